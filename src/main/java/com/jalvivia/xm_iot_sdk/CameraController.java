/*
 * Holds one process-wide camera setup and opens the chosen camera for preview. openCamera needs
 * textureView to be set first. It picks the front or back lens from useFrontCamera and asks for
 * NV21 frames at 15 per second with a 90-degree display turn. It then binds the preview to the
 * view's surface texture and hands each frame to a CameraPreviewCallback built on this controller.
 */
package com.jalvivia.xm_iot_sdk;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;

public final class CameraController {


    public static CameraController instance;

    public Camera camera;

    public TextureView textureView;

    public FrameSink listener;

    public boolean useFrontCamera = true;


    public final void openCamera() {
        // Releasing any open camera first lets a repeated call, such as after changing
        // useFrontCamera, reopen the device without leaving the old camera held.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (textureView == null) {
            return;
        }
        camera = Camera.open(useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPreviewFrameRate(15);
        int orientation = 90;

        try {
            camera.setDisplayOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.setParameters(parameters);
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(new CameraPreviewCallback(this));
        camera.startPreview();
    }




    public static CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

}
