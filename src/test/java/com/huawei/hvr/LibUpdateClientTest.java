package com.huawei.hvr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibUpdateClientTest
{
  private final Context context = RuntimeEnvironment.getApplication();
  private final byte[] dex = "dex\n035\0 runtime".getBytes();

  @Test
  public void updateTakesTheDexOutOfTheServerAppAndLoadsTheRuntime() throws Exception
  {
    ServerApp.install(context, "classes.dex", dex);

    assertTrue(new LibUpdateClient(context).runUpdate());
    assertArrayEquals(dex, Files.readAllBytes(new File(context.getDir("SdkLibs", Context.MODE_PRIVATE), "classes.dex").toPath()));

    LibUpdateClient.loadClass(3, String.class);
    LibUpdateClient.NotifyEvent(1, 2000L, 16L);
    List<String> lines = ShadowLog.getLogsForTag("HVRRuntime").stream().map(item -> item.msg).collect(Collectors.toList());
    assertTrue(lines.contains("setClass: index 3 keeps class java.lang.String"));
    assertEquals("setEvent: event 1 at 2000 ns, interval 16 ns", lines.get(lines.size() - 1));
  }

  @Test
  public void updateFailsWithoutAServerAppOrItsDex() throws Exception
  {
    assertFalse(new LibUpdateClient(context).runUpdate());

    ServerApp.install(context, "lib/other.so", dex);
    assertFalse(new LibUpdateClient(context).runUpdate());

    ServerApp.install(context, "../classes.dex", dex);
    assertFalse(new LibUpdateClient(context).runUpdate());
    assertFalse(new File(context.getDir("SdkLibs", Context.MODE_PRIVATE), "classes.dex").exists());
  }
}
