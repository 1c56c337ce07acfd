package com.jalvivia.encode;

import com.libyuv.util.YuvBean;

/**
 * Receives what YuvEncoder produces: each encoded H.264 buffer with the frame it came from, its
 * MediaCodec flags and presentation time.
 */
public interface IHanlderCallback {
    void onEncoder(YuvBean bean, byte[] data, int flags, long presentationTimeUs);

    void onSuccess(Object... objs);

    void onFail(Object... objs);
}
