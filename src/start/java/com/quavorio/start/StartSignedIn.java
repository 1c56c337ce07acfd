package com.quavorio.start;

import com.jalvivia.linaction.utils.SpManager;
import com.quavorio.android.APP;

import org.robolectric.annotation.Config;

/**
 * ./start --signed-in: the phone as an earlier run left it. The consent is in the app's storage
 * before the app starts (APP reads it once, at its start, to start push); the login then stores
 * the demo account and its token.
 */
@Config(application = StartSignedIn.EarlierRun.class)
public class StartSignedIn extends StartApp {

    @Override
    protected boolean signedIn() {
        return true;
    }

    /** The app, started with the consent that an earlier run stored. */
    public static class EarlierRun extends APP {
        @Override
        public void onCreate() {
            SpManager.get().init(this);
            SpManager.get().put("key_agree", 1);
            super.onCreate();
        }
    }
}
