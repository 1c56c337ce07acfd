package com.jalvivia.base_mvp.presener;

/**
 * Lifecycle steps the hosting screen passes on to its presenter.
 */
public interface ActivityLive {
    void onStart();

    void onResume();

    void onPause();

    void onBackPressed();

    void onStop();

    void onDestroy();
}
