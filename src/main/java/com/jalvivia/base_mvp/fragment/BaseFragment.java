/*
 * Template fragment that inflates its layout once and caches the view. On first creation it calls
 * initExtras, initView and initData in that order; later onCreateView calls return the cached
 * view. Subclasses opt in to EventBus and network watching through isRegisterEventBus and
 * isNetWorkChange. Registration happens when the view is created and is undone in onDestroy.
 * onStringEvent gives EventBus a subscriber method on every subclass, since registering a class
 * without one throws.
 */
package com.jalvivia.base_mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvivia.base_mvp.R;
import com.jalvivia.linaction.helper.NetWorkHelper;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.widget.ErrorTips;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements NetWorkHelper.NetChangeListener {
    private View mContentView;
    protected ErrorTips mErrorTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the fragment keep its view and state across view recreation, such as when it
        // returns from the back stack.
        if (mContentView == null) {
            mContentView = inflater.inflate(getLayoutId(), null);
            initExtras(getArguments());
            initView(mContentView);
            initData();
            AppLog.log(getClass().getName());
        }
        //注册 EventBus
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isNetWorkChange()) {
            // The layout must contain a view with id error_tips; without it mErrorTips is null and
            // onChange does nothing.
            mErrorTips = mContentView.findViewById(R.id.error_tips);
            NetWorkHelper.getInstance().addNetListener(this);
            // Applies the current state at once instead of waiting for the first change event.
            onChange(NetWorkHelper.getInstance().isConnectNetWork());
        }
        return mContentView;
    }

    @Override
    public void onChange(boolean isCan) {
        if (mErrorTips != null) {
            mErrorTips.setVisibility(isCan ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 不做错误提示
     *
     * @param code
     * @return
     */
    public boolean isInterceptError(String code) {
        // For example, "user_cancel" or "close_page" suppress the tip, while null or "timeout" do
        // not.
        return code != null && (code.contains("close") || code.contains("cancel"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same flags as registration, so subclasses must return a constant value for the
        // whole lifetime.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (isNetWorkChange()) {
            NetWorkHelper.getInstance().removeNetListener(this);
        }
    }

    public void initData() {

    }

    /**
     * 子类指定的布局Layout的ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View控件
     */
    protected void initView(View view) {

    }

    /**
     * 接受处理传递过来的参数
     */
    protected void initExtras(Bundle bundle) {

    }

    /**
     * 是否注册eventBus
     *
     * @return true 注册
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 是否需要监听网络
     *
     * @return true 注册
     */
    protected boolean isNetWorkChange() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {

    }
}
