/*
 * Preview callback that turns each NV21 camera frame into a 270x480 NV12 frame for the video-call
 * encoder. The controller's listener must be a YuvFrameHolder. It owns the scratch buffers that
 * are reused across frames and links back to the manager that holds the YuvEncoder. Frames are
 * skipped while no listener is set.
 */
package com.jalvivia.xm_iot_sdk;

import android.hardware.Camera;

import com.libyuv.util.YuvBean;
import com.libyuv.util.YuvUtil;
import com.jalvivia.encode.YuvEncoder;

public final class CameraPreviewCallback implements Camera.PreviewCallback{
    public final CameraController manager;

    public CameraPreviewCallback(CameraController manager) {
        this.manager = manager;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera){
        if (manager.listener != null && data != null) {
            // Despite its name, this is the preview width. The rotate and scale calls below pair
            // it with the height.
            final int previewSize = camera.getParameters().getPreviewSize().width;
            final int previewHeight = camera.getParameters().getPreviewSize().height;
            final String focusMode = camera.getParameters().getFocusMode();
            StackLogger.logCaller();

            // Throws ClassCastException if the controller's listener is any other type.
            YuvFrameHolder holder = (YuvFrameHolder) manager.listener;
            boolean useFrontCamera = manager.useFrontCamera;
            long startTime = System.currentTimeMillis();
            // Buffers are allocated once, on the first frame. rotatedData matches the input frame
            // length, and 194400 = 270 x 480 x 1.5, the size of one 270x480 I420 or NV12 frame.
            if (holder.yuvBean == null) {
                holder.rotatedData = new byte[data.length];
                YuvBean bean = new YuvBean();
                holder.yuvBean = bean;
                bean.height = 480;
                bean.width = 270;
                bean.yuv_i420 = new byte[194400];
                bean.yuv_nv21 = new byte[194400];
            }
            // NV21转I420后旋转，前置摄像头270度，后置摄像头90度
            YuvUtil.rotateYuv420(YuvUtil.yuvNV21_yuvI420(data, previewSize, previewHeight), previewSize, previewHeight, holder.rotatedData, useFrontCamera ? 270 : 90);
            YuvBean yuvBean = holder.yuvBean;
            // 缩放到编码尺寸后镜像，再转为NV12交给编码器
            YuvUtil.yuvScale(holder.rotatedData, yuvBean.yuv_nv21, previewHeight, previewSize, yuvBean.width, yuvBean.height, 1);
            // The mirror writes into yuv_i420. The NV12 conversion then reuses yuv_nv21 as its
            // output, and that NV12 data is what the encoder reads from the bean.
            YuvUtil.mirrorI420(yuvBean.yuv_nv21, yuvBean.width, yuvBean.height, yuvBean.yuv_i420);
            YuvUtil.yuvI420_yuvNV12(yuvBean.yuv_i420, yuvBean.yuv_nv21, yuvBean.width, yuvBean.height);
            YuvEncoder encoder = holder.manager.yuvEncoder;
            // Frames that arrive while no encoder exists are converted but dropped.
            if (encoder != null) {
                encoder.toEnCoder(holder.yuvBean);
            }
            long endTime = System.currentTimeMillis();
            StackLogger.logCaller();
        }
    }
}
