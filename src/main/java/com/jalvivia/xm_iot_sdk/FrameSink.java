package com.jalvivia.xm_iot_sdk;

/**
 * Receiver of the camera's preview frames during a video call.
 */
public interface FrameSink {
}
