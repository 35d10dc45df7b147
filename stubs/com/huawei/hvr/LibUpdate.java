/*
 * Stand-in for the class that the VR runtime's server app (com.huawei.hvrsdkserverapp) ships in its
 * classes.dex; the server app is not rebuilt here. updateAndLoad() loads the runtime's native library,
 * whose path is the system property hvr.runtime.lib, and hands the runtime a class, through the statics
 * of LibUpdateClient that exist for it.
 */
package com.huawei.hvr;

import android.content.Context;

public class LibUpdate
{
  private Context mContext;

  public LibUpdate(Context context)
  {
    this.mContext = context;
  }

  public void updateAndLoad()
  {
    LibUpdateClient.loadSo(System.getProperty("hvr.runtime.lib"));
    LibUpdateClient.loadClass(0, this.mContext.getClass());
  }
}
