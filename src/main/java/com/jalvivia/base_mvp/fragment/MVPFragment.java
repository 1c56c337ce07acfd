/*
 * Unlike MVPActivity, it creates the presenter after super.onCreate. That is still before the view
 * exists, because a fragment's onCreate comes before onCreateView. Each lifecycle override calls
 * super first and then the presenter. There is no back-press forwarding.
 */
package com.jalvivia.base_mvp.fragment;

import android.os.Bundle;
import android.view.View;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.base_mvp.widget.EmptyView;

/**
 * A fragment with a presenter: created before the view, and told of each lifecycle step.
 */
public abstract class MVPFragment<P extends BasePresenter> extends BaseFragment implements BaseView {
    protected P mPresenter;

    protected abstract P getPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    public View getEmptyView(int resId, String text, View.OnClickListener listener) {
        // getActivity() is non-null only while the fragment is attached, so this must be called
        // while attached.
        return new EmptyView(getActivity(), resId, text, listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
