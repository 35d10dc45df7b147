package com.huawei.vrlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;

import com.huawei.hvr.LibUpdateClient;
import com.huawei.hvr.ServerApp;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HVRPluginTest
{
  private static int language(Locale locale)
  {
    Locale.setDefault(locale);
    int language = HVRPlugin.GetLanguage();
    assertEquals(language == 1, HVRPlugin.isLanguageZh());
    return language;
  }

  @Test
  public void languageIsOneForSimplifiedTwoForTraditionalChinese()
  {
    Locale before = Locale.getDefault();
    try {
      assertEquals(1, language(Locale.SIMPLIFIED_CHINESE));
      assertEquals(2, language(Locale.TRADITIONAL_CHINESE));
      assertEquals(2, language(new Locale("zh", "HK")));
      assertEquals(0, language(Locale.US));
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test
  public void alertBoxShowsItsMessageForThreeSeconds() throws Exception
  {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Thread thread = new Thread(() -> HVRPlugin.AlertBox(activity, "Put on the headset"));
    thread.start();
    AlertDialog dialog = null;
    for (int i = 0; i < 200 && (dialog = ShadowAlertDialog.getLatestAlertDialog()) == null; i++) {
      Thread.sleep(10);
    }

    assertTrue(dialog.isShowing());
    assertEquals("Put on the headset", shadowOf(dialog).getMessage().toString());
    ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    thread.join(5000);
    assertFalse(thread.isAlive());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void alertBoxOnALooperThreadShowsNothing()
  {
    HVRPlugin.AlertBox(Robolectric.buildActivity(Activity.class).setup().get(), "Put on the headset");

    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("Looper is already used, cancel to display AlertBox", ShadowLog.getLogsForTag("AlertBox").get(0).msg);
  }

  private static void addCamera(int facing, int... sizes) throws Exception
  {
    Camera.CameraInfo info = new Camera.CameraInfo();
    info.facing = facing;
    ShadowCamera.addCameraInfo(0, info);
    Camera camera = Camera.open(0);
    ShadowCamera.ShadowParameters parameters = shadowOf(camera.getParameters());
    parameters.initSupportedPreviewSizes();
    for (int i = 0; i < sizes.length; i += 2) {
      parameters.addSupportedPreviewSize(sizes[i], sizes[i + 1]);
    }
    camera.release();
    Context context = RuntimeEnvironment.getApplication();
    ServerApp.install(context, "classes.dex", new byte[] { 1 });
    new LibUpdateClient(context).runUpdate();
    HVRPlugin.InitSafeModePlugin();
  }

  @Test
  public void safeModeCameraTakesTheBackCameraAtTheSizeClosestTo640x480() throws Exception
  {
    addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 352, 288, 800, 600, 720, 480, 1280, 720);

    assertTrue(HVRPlugin.OpenSafeModeCamera());
    assertEquals(720, HVRPlugin.GetSafeModeCameraWidth());
    assertEquals(480, HVRPlugin.GetSafeModeCameraHeight());
    assertFalse(HVRPlugin.GetOpeningCameraStatus());
    assertFalse(HVRPlugin.IsSafeModeCameraReady());
    Object safeModeCamera = ReflectionHelpers.getStaticField(HVRPlugin.class, "mSafeModeCamera");
    Camera camera = ReflectionHelpers.getField(safeModeCamera, "mCamera");
    shadowOf(camera).invokePreviewCallback(new byte[720 * 480 * 3 / 2]);
    assertTrue(HVRPlugin.IsSafeModeCameraReady());
    assertTrue(ShadowLog.getLogsForTag("HVRRuntime").stream()
        .anyMatch(item -> item.msg.equals("nativeDataProcess: 720x480 frame of 518400 bytes, 518400 copied")));

    HVRPlugin.CloseSafeModeCamera();
    assertTrue(shadowOf(camera).isReleased());
    assertEquals(-1, HVRPlugin.GetSafeModeCameraWidth());
    assertEquals(-1, HVRPlugin.GetSafeModeCameraHeight());
  }

  @Test
  public void safeModeCameraOpensNoFrontCamera() throws Exception
  {
    addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, 640, 480);

    assertFalse(HVRPlugin.OpenSafeModeCamera());
    assertFalse(HVRPlugin.GetOpeningCameraStatus());
    Object safeModeCamera = ReflectionHelpers.getStaticField(HVRPlugin.class, "mSafeModeCamera");

    assertNull(ReflectionHelpers.getField(safeModeCamera, "mCamera"));
    assertFalse(HVRPlugin.IsSafeModeCameraReady());
    HVRPlugin.CloseSafeModeCamera();
  }
}
