package com.huawei.vrlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HVRActivityTest
{
  private HVRActivity launch()
  {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(HVRActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(HVRActivity.class, intent).setup().get();
  }

  private static List<String> messages(String tag)
  {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  @Test
  public void launchShowsTheUnityPlayerAndSurvivesAMissingServerApp()
  {
    HVRActivity activity = launch();

    ViewGroup content = activity.findViewById(android.R.id.content);
    assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    assertTrue(messages("LibUpdateCall").contains("can't find apk"));
  }

  @Test
  public void volumeKeysSendTheirOwnMessageAndOtherKeysNone()
  {
    HVRActivity activity = launch();

    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));

    assertEquals(Arrays.asList("UnitySendMessage HVRCamera.VolumeKeyCallBack(KEYCODE_VOLUME_UP)",
        "UnitySendMessage HVRCamera.VolumeKeyCallBack(KEYCODE_VOLUME_DOWN)"), messages("Unity"));
  }

  @Test
  public void newIntentReplacesTheActivitysIntent()
  {
    HVRActivity activity = launch();
    Intent intent = new Intent("com.huawei.vrlab.AGAIN");

    activity.onNewIntent(intent);

    assertSame(intent, activity.getIntent());
  }
}
