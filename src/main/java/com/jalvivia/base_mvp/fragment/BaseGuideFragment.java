/*
 * Base for guide-flow fragments. On top of MVPFragment it holds a GuideListener and the
 * FragmentBean that describes the fragment. The owner sets both through setters before subclasses
 * read them.
 */
package com.jalvivia.base_mvp.fragment;

import com.jalvivia.base_mvp.entity.FragmentBean;
import com.jalvivia.base_mvp.listener.GuideListener;
import com.jalvivia.base_mvp.presener.BasePresenter;

public abstract class BaseGuideFragment<T extends BasePresenter> extends MVPFragment<T> {
    protected GuideListener mListener;
    protected FragmentBean mFragmentBean;

    public void setFragmentBean(FragmentBean fragmentBean) {
        mFragmentBean = fragmentBean;
    }

    public GuideListener getListener() {
        return mListener;
    }

    public void setListener(GuideListener listener) {
        this.mListener = listener;
    }
}
