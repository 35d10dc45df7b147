package com.huawei.hvr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The device's state for the runtime's server app: installs it with an APK that holds one entry. */
public final class ServerApp
{
  public static void install(Context context, String entryName, byte[] bytes) throws IOException
  {
    File apk = new File(context.getCacheDir(), "server.apk");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
    {
      zip.putNextEntry(new ZipEntry(entryName));
      zip.write(bytes);
    }
    PackageInfo info = new PackageInfo();
    info.packageName = "com.huawei.hvrsdkserverapp";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    info.applicationInfo.sourceDir = apk.getAbsolutePath();
    shadowOf(context.getPackageManager()).installPackage(info);
  }
}
