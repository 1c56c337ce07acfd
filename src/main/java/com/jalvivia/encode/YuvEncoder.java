/*
 * Encodes raw 4:2:0 frames to H.264 with MediaCodec and hands each encoded chunk to a callback.
 * initEncoder configures and starts the codec and records in isEncodeing whether that worked.
 * toEnCoder then feeds one frame and drains the ready output on the caller's thread, and release
 * frees the codec. Calls must keep that order, because toEnCoder uses the codec without a null
 * check.
 */
package com.jalvivia.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.libyuv.util.YuvBean;

import java.nio.ByteBuffer;

public class YuvEncoder {
    MediaCodec mEncoder;
    private int mWidth;
    private int mHeight;
    private IHanlderCallback mCallback;
    private int mBufferSize;
    private boolean isEncodeing = false;


    public int initEncoder(int width, int height,IHanlderCallback callback){
        return initEncoder(width,height,15,callback);
    }

    private int initEncoder(int width, int height, int fps, IHanlderCallback callback){

        mWidth = width;
        mHeight = height;
        mCallback = callback;
        // One 4:2:0 frame is a full luma plane plus two chroma planes at a quarter size each, so
        // 1.5 bytes per pixel: 640x480 gives 307200 * 3 / 2 = 460800.
        mBufferSize = width * height * 3/2;

        Log.e("encoder init:", "mWidth:" + mWidth + "  mHeight:" + mHeight+" buffesize="+mBufferSize+" nbsample="+mBufferSize/4);

        try {
            mEncoder = MediaCodec.createEncoderByType("video/avc");
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);

            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL,MediaCodecInfo.CodecProfileLevel.AVCLevel31);

            // The bit rate in bits per second equals the pixel count, so 1280x720 asks for 921600
            // bps.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,mWidth * mHeight);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);

            // KEY_I_FRAME_INTERVAL is in seconds, so this asks for a key frame every second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 3);

            // Input frames must use the semi-planar layout: one luma plane followed by interleaved
            // chroma.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            mEncoder.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);

            mEncoder.start();
            isEncodeing = true;
        } catch (Exception e) {
            e.printStackTrace();
            isEncodeing = false;
        }
        // Returns 0 whether or not setup succeeded, so callers must check isEncodeing.
        return 0;
    }

    public boolean isEncodeing() {
        return isEncodeing;
    }

    public void release(){
        if (mEncoder == null){
            return;
        }

        // After release the codec is gone, and encoding again needs a fresh initEncoder call.
        mEncoder.release();
        mEncoder = null;
        isEncodeing = false;
    }

    /**
     * Requires a successful initEncoder, since mEncoder is null otherwise. With a timeout of 0
     * the frame is dropped when no input buffer is free. The method then drains every output
     * buffer that is ready now.
     */
    public void toEnCoder(YuvBean bean){
        ByteBuffer byteBuffer = ByteBuffer.wrap(bean.yuv_nv21);
        int index = mEncoder.dequeueInputBuffer(0);

        mEncoder.getOutputFormat();

        if (index >= 0) {
            ByteBuffer inputBuffer = mEncoder.getInputBuffer(index);
            inputBuffer.clear();
            inputBuffer.put(byteBuffer);
            // The whole array is queued, so it must fit the input buffer or put throws
            // BufferOverflowException. The timestamp is the monotonic clock in microseconds at
            // queue time, not a value derived from the frame rate.
            mEncoder.queueInputBuffer(index, 0, bean.yuv_nv21.length, System.nanoTime() / 1000, 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int mOutIndex = mEncoder.dequeueOutputBuffer(bufferInfo,0);
        // Negative indices mean no output is ready yet or the output format changed, and either
        // one ends the loop.
        while (mOutIndex >= 0 ){
            ByteBuffer outputBuffer = mEncoder.getOutputBuffer(mOutIndex);
            // Copying the bytes out lets the buffer go back to the codec right after the callback.
            byte[] outData = new byte[outputBuffer.limit()];
            outputBuffer.get(outData,0,outputBuffer.limit());

            if (mCallback != null){
                // Output can lag input, so the chunk may come from an earlier frame than bean. The
                // flags mark key frames and codec config data.
                mCallback.onEncoder(bean,outData,bufferInfo.flags,bufferInfo.presentationTimeUs);
            }
            mEncoder.releaseOutputBuffer(mOutIndex,false);
            mOutIndex = mEncoder.dequeueOutputBuffer(bufferInfo,0);
        }
    }
}
