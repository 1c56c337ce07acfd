/*
 * Connects a TextureView's surface to the player and relays every texture event to the app's own
 * listener when one is set. When the texture becomes available, it wraps it in a Surface, stores
 * that on the IotManager, gives it to the player and calls playerListener.onReady. When the
 * texture is destroyed, it calls onDestroy.
 */
package com.jalvivia.xm_iot_sdk;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public final class SurfaceListener implements TextureView.SurfaceTextureListener {

    public final IotManager iotManager;

    public SurfaceListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (iotManager.appTextureListener != null)
            iotManager.appTextureListener.onSurfaceTextureAvailable(surface, width, height);
        // The app listener is told first, even for a null texture; a null texture then skips the
        // player setup and the onReady call.
        if (surface == null) {
            return;
        }
        iotManager.surface = new Surface(surface);
        iotManager.player.setSurface(iotManager.surface);
        iotManager.log("onSurfaceTextureAvailable " + surface.hashCode());
        if (iotManager.playerListener != null)
            iotManager.playerListener.onReady();
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (iotManager.appTextureListener != null)
            iotManager.appTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        iotManager.log("onSurfaceTextureDestroyed:" + surface.hashCode());
        if (iotManager.playerListener != null)
            iotManager.playerListener.onDestroy();
        // The result comes from the app listener; with none set, false is returned, and under
        // TextureView rules the texture is then not released by the view.
        return iotManager.appTextureListener != null && iotManager.appTextureListener.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (iotManager.appTextureListener != null)
            iotManager.appTextureListener.onSurfaceTextureUpdated(surface);
    }
}
