/*
 * Runs the SDK library update through LibUpdateClient as soon as the Unity activity is created,
 * and sends volume key presses to the Unity object HVRCamera as VolumeKeyCallBack messages.
 */
package com.huawei.vrlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huawei.hvr.LibUpdateClient;
import com.unity3d.player.UnityPlayer;

public class HVRActivity extends UnityPlayerActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LibUpdateClient updateClient = new LibUpdateClient(this);
    // The update runs on the UI thread, and its result is ignored.
    updateClient.runUpdate();
  }

  protected void onNewIntent(Intent intent)
  {
    // Makes a later getIntent return the newest intent.
    setIntent(intent);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
      case KeyEvent.KEYCODE_VOLUME_UP:
        UnityPlayer.UnitySendMessage("HVRCamera", "VolumeKeyCallBack", "KEYCODE_VOLUME_UP");
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        UnityPlayer.UnitySendMessage("HVRCamera", "VolumeKeyCallBack", "KEYCODE_VOLUME_DOWN");
    }
    // The key is still passed to the superclass, so volume keys keep their normal handling there.
    return super.onKeyDown(keyCode, event);
  }
}
