/*
 * Stand-in for Unity's player, which the Unity engine provides at run time and which is not rebuilt here.
 * Its view shows nothing; UnitySendMessage logs (tag "Unity") the message that it would deliver.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View
{
  public UnityPlayer(Context context)
  {
    super(context);
  }

  public static void UnitySendMessage(String gameObject, String methodName, String message)
  {
    Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
  }
}
