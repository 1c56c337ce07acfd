/*
 * Base presenter that holds a view and a model, tracks whether the screen is resumed, and receives
 * lifecycle callbacks through ActivityLive. If a subclass returns true from isUseBusEvent, the
 * constructor registers the instance with the default EventBus and onDestroy unregisters it.
 * onDestroy also asks the model to cancel all its calls. showError turns a response into text
 * using the view's activity and shows it as a toast.
 */
package com.jalvivia.base_mvp.presener;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttpError;
import com.jalvivia.xmapi.entity.XMRspBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BasePresenter<T extends BaseView, M extends BaseModel> implements ActivityLive {
    protected T mView;
    private boolean isResume;
    private boolean isRefresh;
    protected M mModel;

    private BasePresenter() {
    }

    public BasePresenter(T view, M model) {
        this.mView = view;
        this.mModel = model;
        // isUseBusEvent is called from the constructor, before a subclass's own fields are set, so
        // an override should return a constant rather than read instance state.
        if (isUseBusEvent()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // isResume is changed only here and in onPause, so it reads false until the first
        // onResume.
        isResume = true;
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStop() {
    }

    public boolean isResume() {
        return isResume;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    @Override
    public void onDestroy() {
        mModel.cancelAllCall();
        // The unregister call sits in a try block, so an exception from it is printed instead of
        // being thrown out of onDestroy.
        try {
            if (isUseBusEvent()) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-sensitive substring match: "Socket closed" gives true, "Canceled" gives false, and null
     * gives false.
     */
    public boolean isInterceptError(String message) {
        if (message != null && message.contains("close")) {
            return true;
        }
        if (message != null && message.contains("cancel")) {
            return true;
        }
        return false;
    }

    public void showError(XMRspBase xmRspBase) {
        // Any exception from building the error text or showing the toast is printed and
        // swallowed.
        try {
            String errorString = XMHttpError.getErrorString(mView.getActivity(), xmRspBase);
            ToastUtils.showToast(errorString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否使用EventBus
     */
    protected boolean isUseBusEvent() {
        return false;
    }

    /**
     * Empty handler that gives EventBus a subscriber method, so register does not fail for
     * subclasses that add none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String msg) {
    }
}
