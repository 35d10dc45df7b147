/*
 * Thin instance wrappers around static native methods for starting, feeding and ending per-frame
 * processing, in the order dataInit, then dataProcess for each frame, then dataDestroy.
 */
package com.huawei.vrlab;

public class HVRSafeModeNative {

    public void dataInit(int mPreviewWidth, int mPreviewHeight) {
        nativeDataInit(mPreviewWidth, mPreviewHeight);
    }

    public void dataProcess(byte[] mYUV420_src ,int mPreviewWidth, int mPreviewHeight) {
        nativeDataProcess(mYUV420_src, mPreviewWidth, mPreviewHeight);
    }

    public void dataDestroy() {
        nativeDataDestroy();
    }

    private static native void nativeDataInit(int mPreviewWidth, int mPreviewHeight);
    private static native void nativeDataProcess(byte[] mYUV420_src ,int mPreviewWidth, int mPreviewHeight);
    private static native void nativeDataDestroy();
}
