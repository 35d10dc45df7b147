/*
 * Static entry points for the safe-mode camera and for language detection. The class holds one
 * HVRSafeModeCamera and one HVRSafeModeNative; the camera reads mSafeModeNative directly, so
 * InitSafeModePlugin must be called before OpenSafeModeCamera or frames and setup never reach
 * native code. The camera getters return -1 or false while no camera exists.
 */
package com.huawei.vrlab;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class HVRPlugin {
	private static final String TAG = "HVRPlugin";

    private static HVRSafeModeCamera mSafeModeCamera = null;

    public static HVRSafeModeNative mSafeModeNative = null;

    public static void AlertBox(Activity mActivity,String messageStr) {
        // Only a thread with no Looper shows the box; the thread is blocked in Looper.loop until
        // the delayed Runnable quits the looper after 3000 ms, so the call returns only after the
        // dialog is dismissed.
        if (Looper.myLooper() == null) {//There is no Looper on this thread.
            Looper.prepare();//Create a Looper for Handler.
            Looper alertBoxLooper = Looper.myLooper();

            final AlertDialog mAlertDialog =
                    new AlertDialog.Builder(mActivity)
                            .setMessage(messageStr)
                            .create();
            mAlertDialog.show();

            new Handler().postDelayed(new Runnable(){
                public void run() {
                    mAlertDialog.dismiss();
                    if(alertBoxLooper != null){
                        alertBoxLooper.quit();
                    }
                }
            }, 3000);

            Looper.loop();
        }else{
            Log.e("AlertBox", "Looper is already used, cancel to display AlertBox");
        }
    }

    public static void InitSafeModePlugin() {
        try{
            mSafeModeNative = new HVRSafeModeNative();
        }catch (Exception ex) {
            Log.e(TAG, "loadLibrary failed");
            ex.printStackTrace();
            return;
        }
    }

    public static boolean OpenSafeModeCamera() {
        // Releases any earlier camera and its texture first, so at most one camera is held.
        CloseSafeModeCamera();
        mSafeModeCamera = new HVRSafeModeCamera();
        if (mSafeModeCamera != null) {
            return mSafeModeCamera.openSafeModeCamera();
        }
        return false;
    }

    public static void CloseSafeModeCamera() {
        if (mSafeModeCamera != null) {
            mSafeModeCamera.closeSafeModeCamera();
            mSafeModeCamera = null;
        }
    }

    public static boolean GetOpeningCameraStatus(){
        if(mSafeModeCamera != null){
            return mSafeModeCamera.getOpeningCameraStatus();
        }
        return false;
    }

    public static int GetSafeModeCameraWidth() {
        if (mSafeModeCamera != null) {
            return mSafeModeCamera.getPreviewWidth();
        }
        return -1;
    }

    public static int GetSafeModeCameraHeight() {
        if (mSafeModeCamera != null) {
            return mSafeModeCamera.getPreviewHeight();
        }
        return -1;
    }

    public static boolean IsSafeModeCameraReady() {
        if (mSafeModeCamera != null) {
            return mSafeModeCamera.isCameraDataReady();
        }
        return false;
    }

    public static boolean isLanguageZh(){
        String languageString = Locale.getDefault().toString();
        // Locale.toString gives forms such as zh_CN, so contains also matches longer forms that
        // begin with it.
        if (languageString.contains("zh_CN")) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns 1 for zh_CN, 2 for zh_HK or zh_TW, and 0 for any other locale.
     */
    public static int GetLanguage(){
        String languageString = Locale.getDefault().toString();
        if (languageString.contains("zh_CN")) {
            return 1;
        }else if(languageString.contains("zh_HK") || languageString.contains("zh_TW")){
            return 2;
        }else{
            return 0;
        }
    }

}
