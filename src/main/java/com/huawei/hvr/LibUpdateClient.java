/*
 * Finds the installed package com.huawei.hvrsdkserverapp, copies its classes.dex into the
 * app-private SdkLibs directory, loads that dex with a DexClassLoader and calls updateAndLoad on a
 * com.huawei.hvr.LibUpdate built with the app Context. runUpdate drives the whole path; getAppPath
 * sets mApkPath, which unzipApk then reads, so that order must hold. The static loadSo, loadClass
 * and NotifyEvent are separate entry points; the last two forward to native methods, which need
 * their native library loaded before they are called.
 */
package com.huawei.hvr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LibUpdateClient
{
  private static final String DEX_NAME = "classes.dex";
  private static final String DEX_CLASS_NAME = "com.huawei.hvr.LibUpdate";
  private static final String DEX_METHOD_NAME = "updateAndLoad";
  private static final String LIB_PACKAGE_NAME = "com.huawei.hvrsdkserverapp";
  private static final String LOG_TAG = "LibUpdateCall";
  private Context mContext;
  private String mLibDirPath;
  private String mApkPath;

  public LibUpdateClient(Context context)
  {
    this.mContext = context;
    // getDir creates the directory if it is missing, so unzipApk can write into it without
    // creating it first.
    this.mLibDirPath = context.getDir("SdkLibs", Context.MODE_PRIVATE).getAbsolutePath();
  }

  public boolean runUpdate()
  {
    this.mApkPath = getAppPath(LIB_PACKAGE_NAME);
    if (this.mApkPath == null) {
      Log.e(LOG_TAG, "can't find apk");
      return false;
    }
    Log.i(LOG_TAG, "get server apkpath ok");
    // unzipApk logs its errors and returns nothing, so the existence check below is what tells
    // whether extraction worked.
    unzipApk(DEX_NAME, this.mLibDirPath);
    String dexPath = this.mLibDirPath + "/" + DEX_NAME;
    if (!new File(dexPath).exists()) {
      Log.e(LOG_TAG, "can't get dex");
      return false;
    }
    if (!call(dexPath))
    {
      Log.e(LOG_TAG, "load dex fail");
      return false;
    }
    return true;
  }

  private boolean call(String dexPath)
  {
    boolean success = true;
    // Optimized output goes to the cache directory, and the app's own loader is the parent, so the
    // loaded class can use the app's classes such as Context.
    DexClassLoader loader = new DexClassLoader(dexPath, this.mContext.getCacheDir().getAbsolutePath(), null, this.mContext.getClassLoader());
    try
    {
      Class<?> updateClass = loader.loadClass(DEX_CLASS_NAME);
      Constructor<?> constructor = updateClass.getConstructor(Context.class);
      Object instance = constructor.newInstance(this.mContext);
      Method invokeMethod = updateClass.getDeclaredMethod(DEX_METHOD_NAME);
      invokeMethod.setAccessible(true);
      invokeMethod.invoke(instance);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure here, such as a missing class, a missing Context constructor or an exception
      // thrown inside updateAndLoad, ends as false.
      success = false;
    }
    return success;
  }

  private String getAppPath(String packageName)
  {
    List<ApplicationInfo> apps = this.mContext.getPackageManager().getInstalledApplications(PackageManager.GET_SIGNATURES);
    Iterator<ApplicationInfo> iterator = apps.iterator();
    String path = null;
    while (iterator.hasNext())
    {
      ApplicationInfo info = iterator.next();
      // Only the first package whose name matches is used; its sourceDir is the APK path.
      if (!info.packageName.equals(packageName)) {
        continue;
      }
      path = info.sourceDir;
      break;
    }
    if (path == null)
    {
      Log.w(LOG_TAG, "can not find server app ,try another way");
      path = getAppPathBack(packageName);
    }
    return path;
  }

  // Fallback: probe the usual install locations of the package.
  private String getAppPathBack(String packageName)
  {
    for (int i = 0; i < 5; i++)
    {
      // For example, an i of 1 gives /data/app/com.huawei.hvrsdkserverapp-1/base.apk; suffixes 0
      // to 4 are tried in order.
      String path = "/data/app/" + packageName + "-" + i + "/base.apk";
      if (new File(path).exists()) {
        return path;
      }
    }
    return null;
  }

  private static void validateFileName(String fileName, String validateKey)
  {
    if (fileName.contains(validateKey)) {
      throw new IllegalStateException("File is outside extraction target directory.");
    }
  }

  private static String sanitzeFileName(String entryName, String intendedDir)
    throws IOException
  {
    // Resolves the entry against intendedDir and compares canonical paths, so "." and ".."
    // segments and links are collapsed before the prefix check; the canonical path is returned.
    File file = new File(intendedDir, entryName);
    String canonicalPath = file.getCanonicalPath();
    File intendedFile = new File(intendedDir);
    String canonicalDir = intendedFile.getCanonicalPath();
    if (!canonicalPath.startsWith(canonicalDir)) {
      throw new IllegalStateException("File is outside extraction target directory.");
    }
    return canonicalPath;
  }

  private void unzipApk(String fileName, String targetDir)
  {
    try (FileInputStream fis = new FileInputStream(this.mApkPath);
         ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis)))
    {
      int bufferSize = 4096;
      while (true)
      {
        ZipEntry entry = zis.getNextEntry();
        if (entry == null) {
          break;
        }
        try
        {
          String entryName = entry.getName();
          // Passing "." makes entryName an absolute canonical path, so the endsWith test below
          // accepts any entry whose path ends in classes.dex, for example classes.dex or
          // a/classes.dex but not classes2.dex.
          validateFileName(entryName, "../");
          entryName = sanitzeFileName(entryName, ".");
          if (!entryName.endsWith(fileName)) {
            continue;
          }
          byte[] data = new byte[bufferSize];
          // Every matching entry writes to the same file, so the last match in the archive is the
          // one that stays.
          String outFileName = targetDir + "/" + fileName;
          validateFileName(outFileName, "../");
          // The returned path is not used here; only a thrown exception matters, and it skips this
          // entry.
          sanitzeFileName(outFileName, ".");
          try (FileOutputStream fos = new FileOutputStream(new File(outFileName));
               BufferedOutputStream dest = new BufferedOutputStream(fos, bufferSize))
          {
            while (true)
            {
              // read returns -1 at the end of the current entry, not the end of the archive, so
              // only this entry is copied.
              int count = zis.read(data, 0, bufferSize);
              if (count == -1) {
                break;
              }
              dest.write(data, 0, count);
            }
            dest.flush();
          }
        }
        catch (Exception entryException)
        {
          // A bad entry is logged and the loop moves on to the next one.
          entryException.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void loadSo(String libPath)
  {
    try
    {
      // System.load needs an absolute file path.
      System.load(libPath);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void loadClass(int index, Object cls)
  {
    try
    {
      // index and cls are passed unchanged to the native side.
      setClass(index, cls);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void NotifyEvent(int eventId, long frameTimeNanos, long frameIntervalNanos)
  {
    setEvent(eventId, frameTimeNanos, frameIntervalNanos);
  }

  private static native void setClass(int index, Object cls);

  private static native void setEvent(int eventId, long frameTimeNanos, long frameIntervalNanos);
}
