/*
 * A TextureView that plays a URL through a MediaPlayer drawing onto its own surface texture.
 * initPlayer builds the player only once both the texture and the url are known, so the texture
 * callback and setPlayUrl can arrive in either order. A start request made before the player
 * exists sets flag, and initPlayer then prepares the url itself. When preparation finishes,
 * playback starts, and a main-thread runnable reports duration and position every 500 ms. START,
 * END and STOP states go to the OnVideoListener; release stops the polling and frees the player.
 */
package com.quavorio.xm_live_iot.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.quavorio.xm_live_iot.bean.VideoState;
import com.quavorio.xm_live_iot.listener.OnVideoListener;
import com.jalvivia.linaction.utils.AppLog;

import java.io.IOException;

public class MyTextureView extends TextureView {

    private String TAG = "MyTextureView";
    private MediaPlayer mMediaPlayer;
    private String url;
    /**
     * Set once initPlayer gets past its guards and never cleared in this class, so the player is
     * created at most once per view.
     */
    private boolean isInit;
    /**
     * Bound to the main looper, so player callbacks and the progress polling reach the listener on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by start when there is no player yet or it is already playing; initPlayer reads it to
     * decide whether to prepare the url straight away.
     */
    private boolean flag;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private OnVideoListener mOnVideoListener;
    private VideoState mVideoState;
    /**
     * On the available callback, the texture is stored and any existing player is given a new
     * Surface; initPlayer then returns early if the player was already built.
     */
    private TextureView.SurfaceTextureListener mListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            log("initPlayer");
            mSurfaceTexture = surface;
            if (mMediaPlayer != null) {
                mSurface = new Surface(surface);
                mMediaPlayer.setSurface(mSurface);
            }
            initPlayer();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Detaches and frees the surface; returning true tells TextureView to release the
            // SurfaceTexture itself.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            mSurfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    /**
     * Remembered so that a setVolume made before the player exists is applied when initPlayer
     * runs.
     */
    private boolean isVolume = true;

    public MyTextureView(Context context) {
        super(context);
        init();
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSurfaceTextureListener(mListener);
    }


    private void setUrl(String url) {
        this.url = url;
    }

    public void initPlayer() {
        // Each of these guards means a call made too early is harmless; a later call from the
        // texture callback or from setPlayUrl retries.
        if (mSurfaceTexture == null) return;
        if (url == null) return;
        if (isInit) return;
        isInit = true;
        try {
            mMediaPlayer = new MediaPlayer();
            mSurface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setDataSource(getContext(), Uri.parse(url));
            log("initPlayer url:" + url);
            // 设置准备监听
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 准备完成后执行
                    start(3);
                    log("onPrepared:"+mp.getDuration()+" "+mp.getCurrentPosition());
                    mHandler.post(() -> {
                        if (mOnVideoListener != null) {
                            mOnVideoListener.onState(VideoState.START);
                            mVideoState = VideoState.START;
                        }
                    });
                }
            });
            // 设置结束监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    log("onCompletion");
                    mHandler.post(() -> {
                        if (mOnVideoListener != null) {
                            // Sends one last progress update before END, so the listener sees the
                            // final position.
                            onDuration(1);
                            mOnVideoListener.onState(VideoState.END);
                            mVideoState = VideoState.END;
                        }
                    });
                }
            });
            // 设置错误监听
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    log("onError - what: " + what + " | extra: " + extra);
                    mHandler.post(() -> {
                        if (mOnVideoListener != null) {
                            mOnVideoListener.onState(VideoState.STOP);
                            mVideoState = VideoState.STOP;
                        }
                    });

                    // Returning false means MediaPlayer also calls the completion listener after
                    // this error.
                    return false;
                }
            });
            setVolume(isVolume);
            // Prepares at once only if start was requested before the player existed; otherwise
            // setPlayUrl's own playVideo call does it.
            if (flag) {
                playVideo(Uri.parse(url));
            }
            log("initPlayer over flag:" + flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放视频
     */
    public void setPlayUrl(String url) {
        setUrl(url);
        log("setUrl:" + url);
        // An empty url is still stored, but nothing is played.
        if (TextUtils.isEmpty(url)) return;

        initPlayer();
        // With no surface yet, the player does not exist; the url stays stored for initPlayer.
        if (mMediaPlayer == null) return;
        playVideo(Uri.parse(url));
    }


    public void pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        // STOP is reported even when nothing was playing, and the progress polling keeps running.
        if (mOnVideoListener != null) {
            mOnVideoListener.onState(VideoState.STOP);
            mVideoState = VideoState.STOP;
        }
    }

    /**
     * The tag is only logged. If the player is missing or already playing, the request is recorded
     * in flag instead.
     */
    public void start(int tag) {
        log("start tag:" + tag + "  " + (mMediaPlayer == null));
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            log("start2");
            mMediaPlayer.start();
            if (mOnVideoListener != null) {
                mOnVideoListener.onState(VideoState.START);
                mVideoState = VideoState.START;
            }
        } else {
            flag = true;
        }
        // Removing first keeps a single polling loop, whatever the number of calls to start.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 500L);
    }

    private void stopPlay() {
        mHandler.removeCallbacks(mRunnable);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public void release() {
        stopPlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 设置播放资源
     */
    private void playVideo(Uri videoUri) {
        try {
            log("playVideo");
            // 先停止播放
            if (null == mMediaPlayer) return;
            // reset returns the player to idle, which setDataSource requires; prepareAsync then
            // leads to onPrepared, which starts playback.
            mMediaPlayer.reset();
            // 重新赋值资源
            mMediaPlayer.setDataSource(getContext(), videoUri);
            // 准备播放
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void log(String message) {
        if (message != null)
            AppLog.log(TAG + " :" + message);
    }

    public boolean isOpenVolume() {
        return isVolume;
    }

    public void setSeek(int current) {
        if (mMediaPlayer != null) {
            // The position is in milliseconds, as MediaPlayer.seekTo takes.
            mMediaPlayer.seekTo(current);
        }

    }

    public void setVolume(boolean volume) {
        isVolume = volume;
        if (mMediaPlayer != null) {
            // The same gain goes to both channels, so false mutes fully and true plays at full
            // volume.
            mMediaPlayer.setVolume(volume ? 1f : 0f, volume ? 1f : 0f);
        }
    }

    public void setOnVideoProgressListener(OnVideoListener listener) {
        mOnVideoListener = listener;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules before doing any work, so an exception while reading the player does not
            // end the polling; progress is sent only while playing.
            mHandler.postDelayed(mRunnable, 500L);
            try {

                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    onDuration(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void onDuration(int tag) {
        try {
            if (mOnVideoListener != null && mMediaPlayer != null) {
                int duration = mMediaPlayer.getDuration();
                int currentPosition = mMediaPlayer.getCurrentPosition();
                mOnVideoListener.onProgress(duration, currentPosition);
                // Polling stops once the position reaches the duration, for example duration 10000
                // and position 10000.
                if (currentPosition >= duration) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
