/*
 * getPresenter() runs before super.onCreate, so the presenter already exists when BaseActivity
 * calls initView and initData. Every lifecycle override calls super first and then the presenter.
 * onBackPressed is the exception: it tells the presenter before the activity handles back.
 */
package com.jalvivia.base_mvp.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.base_mvp.widget.EmptyView;

/**
 * An activity with a presenter: created before initView, and told of each lifecycle step.
 */
public abstract class MVPActivity<P extends BasePresenter> extends BaseActivity implements BaseView {
    /**
     * getPresenter() must not return null, because the forwarding calls below do not check it.
     */
    protected P mPresenter;

    protected abstract P getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getEmptyView(int resId, String text, View.OnClickListener listener) {
        // Each call builds a new EmptyView.
        return new EmptyView(this, resId, text, listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onBackPressed() {
        mPresenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
