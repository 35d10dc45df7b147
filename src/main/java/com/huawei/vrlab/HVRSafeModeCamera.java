/*
 * Opens the first back-facing camera, sends its preview into an offscreen SurfaceTexture, and
 * passes each frame to HVRPlugin.mSafeModeNative.dataProcess. openSafeModeCamera and
 * closeSafeModeCamera are synchronized and pair dataInit with dataDestroy. isPreviewDataReady
 * turns true on the first frame handled, and mOpenCameraThreadStatus is true only while an open
 * call is running.
 */
package com.huawei.vrlab;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

public class HVRSafeModeCamera implements Camera.PreviewCallback {
    private static final String TAG = "SafeModeCamera";
    private static final int SURFACE_TEXTURE_ID = 1234;
    private Camera mCamera;
    private boolean cameraOpenFlag = false;
    private int cameraIdx = -1;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    private boolean isPreviewDataReady = false;

    private Thread mOpenCameraThread = null;
    /**
     * Not synchronized in its getter, so other threads can poll it while openSafeModeCamera holds
     * the lock.
     */
    private boolean mOpenCameraThreadStatus = false;

    private SurfaceTexture surfacetexture = null;

    public synchronized boolean openSafeModeCamera() {
        boolean OpenCameraStatus = true;
        // An already open camera is not reopened, and the call returns true.
        if (!cameraOpenFlag) {
            try {
                surfacetexture = new SurfaceTexture(SURFACE_TEXTURE_ID);
            } catch (Surface.OutOfResourcesException e) {
                Log.e(TAG, "Failed to create SurfaceTexture");
                e.printStackTrace();
                return false;
            }
            mOpenCameraThreadStatus = true;
            boolean initCameraStatus = initCamera();
            if (initCameraStatus) {
                if (connectCamera()) {
                    cameraOpenFlag = true;
                    if (HVRPlugin.mSafeModeNative != null) {
                        HVRPlugin.mSafeModeNative.dataInit(mPreviewWidth, mPreviewHeight);
                    }
                }
            }
            mOpenCameraThreadStatus = false;
            // Returns false if no back camera was found or the connection failed; the texture is
            // still kept until closeSafeModeCamera.
            OpenCameraStatus = cameraOpenFlag;
        }
        return OpenCameraStatus;
    }

    public synchronized void closeSafeModeCamera() {
        if (cameraOpenFlag) {
            isPreviewDataReady = false;
            disconnectCamera();
            if (HVRPlugin.mSafeModeNative != null) {
                HVRPlugin.mSafeModeNative.dataDestroy();
            }
            cameraOpenFlag = false;
        }
        // Runs even if the camera never opened, so a texture left by a failed open is freed here.
        if (surfacetexture != null) {
            surfacetexture.release();
        }
        surfacetexture = null;
    }

    public boolean getOpeningCameraStatus() {
        return mOpenCameraThreadStatus;
    }

    private boolean initCamera() {
        // Returns -1 if no back-facing camera is found, for example on a device with only a front
        // camera.
        cameraIdx = findBckCamera();
        if (cameraIdx == -1) {
            Log.e(TAG, "initCamera failed");
            return false;
        }
        return true;
    }

    private int findBckCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        final int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    private boolean connectCamera() {
        try {
            mCamera = Camera.open(cameraIdx); // attempt to get a Camera instance
            mCamera.setPreviewCallback(this);
            mCamera.setPreviewTexture(surfacetexture);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to open camera");
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "Failed to setPreviewTexture");
            e.printStackTrace();
            // The camera was opened before setPreviewTexture failed, so it must be released here.
            mCamera.release();
            mCamera = null;
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        int previewsum = 12000;
        int basewidth_ = 640;
        int baseheight_ = 480;
        mPreviewWidth = basewidth_;
        mPreviewHeight = baseheight_;

        List<Camera.Size> mPreviewSizeList = parameters.getSupportedPreviewSizes();

        // Pick the supported preview size closest to 640x480.
        for (int i = 0; i < mPreviewSizeList.size(); i++) {
            Camera.Size previewSize_ = mPreviewSizeList.get(i);
            int previewsum_ = Math.abs(previewSize_.width - basewidth_) +
                    Math.abs(previewSize_.height - baseheight_);

            // Distance is |w-640|+|h-480|; for example 640x480 scores 0 and 1280x720 scores 880.
            // The start value of 12000 is larger than either, and with <= a later size with an
            // equal score replaces an earlier one.
            if(previewsum_ <= previewsum){
                previewsum = previewsum_;
                mPreviewWidth = previewSize_.width;
                mPreviewHeight = previewSize_.height;
            }
        }

        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);

        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        mCamera.setParameters(parameters);
        // From here the camera calls onPreviewFrame for each frame.
        mCamera.startPreview();

        return true;
    }

    private void disconnectCamera() {
        // Only called while cameraOpenFlag is true, which means connectCamera succeeded and
        // mCamera is set.
        if (cameraIdx != -1) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public boolean isCameraDataReady() {
        return isPreviewDataReady;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while there is no native wrapper, and the ready flag then stays
        // false.
        if (HVRPlugin.mSafeModeNative != null) {
            HVRPlugin.mSafeModeNative.dataProcess(data, mPreviewWidth , mPreviewHeight);
            if (!isPreviewDataReady) {
                isPreviewDataReady = true;
            }
        }
    }
}
