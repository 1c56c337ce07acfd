/*
 * Builds the user tab. initView binds the header and menu rows and sizes a spacer to the status
 * bar height. initData fills in the nickname, a device count and the avatar from the cached user
 * and device managers, and onStringEvent reruns it when the bus reports device or profile changes.
 * Each click either opens a native activity directly or goes through toGetAppWebUrl, which asks
 * the server for a redirect link by key and opens the returned URL in WebActivity. The isLoading
 * flag is shared by onClick and that request, so no further click is handled until the request's
 * end callback clears it.
 */
package com.quavorio.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaro.xm_share.activity.InviteMainActivity;
import com.quavorio.android.R;
import com.quavorio.android.activity.SettingsActivity;
import com.quavorio.android.activity.basics.UserInfoActivity;
import com.quavorio.android.entity.RedirectLink;
import com.quavorio.android.entity.WebSettingBean;
import com.quavorio.xm_live_iot.activity.VideoPlayerActivity;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.base_mvp.fragment.BaseFragment;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XMHttpError;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public class TabUserFragment extends BaseFragment implements View.OnClickListener {
    private View mViewStatus;
    private RelativeLayout mLayoutUserInfo;
    private ImageView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserPhone;
    private ImageView mIvUserSetting;
    private LinearLayout mLayoutAbout;
    private LinearLayout mLayoutFaq;
    private LinearLayout mLayoutMyService;
    private LinearLayout mLayoutShareDevice;
    /**
     * Keeps the decoded avatar so the next initData call can recycle it before decoding a new one.
     */
    private Bitmap mBitmap;
    /**
     * Set to true when a redirect-link request starts and cleared in its end() callback; onClick
     * ignores every click while it is true.
     */
    private boolean isLoading;
    private RedirectLink mRedirectLink;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mViewStatus = view.findViewById(R.id.view_status);
        mLayoutUserInfo = view.findViewById(R.id.layout_user_info);

        mIvUserIcon = view.findViewById(R.id.iv_user_icon);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvUserPhone = view.findViewById(R.id.tv_user_phone);
        mIvUserSetting = view.findViewById(R.id.iv_user_setting);

        mLayoutShareDevice = view.findViewById(R.id.layout_share_device);
        mLayoutMyService = view.findViewById(R.id.layout_my_service);
        mLayoutFaq = view.findViewById(R.id.layout_faq);
        mLayoutAbout = view.findViewById(R.id.layout_about);

        view.findViewById(R.id.layout_setup_notify).setOnClickListener(this::onClick);
        mLayoutUserInfo.setOnClickListener(this::onClick);
        mIvUserSetting.setOnClickListener(this::onClick);
        mLayoutShareDevice.setOnClickListener(this::onClick);
        mLayoutMyService.setOnClickListener(this::onClick);
        mLayoutFaq.setOnClickListener(this::onClick);
        mLayoutAbout.setOnClickListener(this::onClick);
        // A spacer view with no layout params gets new RelativeLayout params. Its height is then
        // overwritten with the status bar height, so the content below starts under the status
        // bar.
        ViewGroup.LayoutParams layoutParams = mViewStatus.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = ScreenUtil.getStatusHeight(getActivity());
        mViewStatus.setLayoutParams(layoutParams);

        view.findViewById(R.id.layout_make_install).setOnClickListener(this::onClick);
        view.findViewById(R.id.layout_make_after_sale).setOnClickListener(this::onClick);
        view.findViewById(R.id.layout_make_maintain).setOnClickListener(this::onClick);
        view.findViewById(R.id.layout_make_activate).setOnClickListener(this::onClick);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        // With no cached user info the header is left as the layout defined it.
        RspGetUserInfo rspUserInfo = XmUserManager.get().getXmRspUserInfo();

        if (rspUserInfo != null) {
            try {
                mTvUserName.setText(rspUserInfo.getNickname());

                String string = getString(R.string.text_user_device_number);
                // The second header line shows the number of entries in the camera map, formatted
                // into text_user_device_number; with 3 cameras the string is formatted with 3.
                mTvUserPhone.setText(String.format(string, XmDeviceManager.get().getMapCamera().size()));
                // initData runs again on every handled bus event, so the previous bitmap is
                // recycled before it is replaced.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = BitmapFactory.decodeFile(XmUserManager.get().getUserAvatar());
                // decodeFile yields null when the avatar path cannot be decoded, and then the
                // default mipmap icon is shown instead.
                if (mBitmap != null) {
                    GlideUtils.loadCircleImage(mBitmap, mIvUserIcon);
                } else {
                    mIvUserIcon.setImageResource(R.mipmap.user_icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStringEvent(String event) {
        // All three listed events lead to the same full reload; any other event string is ignored.
        switch (event) {
            case "bus_refresh_device_list":
                initData();
                break;
            case "bus_update_user_info":
            case "bus_update_avatar":
                initData();
                break;
        }
    }

    /**
     * An 11-character string keeps its first 3 and last 3 characters with four asterisks between
     * them, so "01234567890" becomes "012****890". Any other length is returned unchanged.
     */
    private String getHidePhone(String phone) {
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(8, 11);
        }
        return phone;
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever DateUtils.isInterceptor() reports true, before the loading check
        // is made.
        if (DateUtils.isInterceptor()) {
            return;
        }

        // Blocks a second redirect request while the first is still in flight.
        if (isLoading) {
            return;
        }
        // Ids with no matching case fall through and do nothing.
        switch (v.getId()) {
            case R.id.layout_user_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.layout_test:
                startActivity(new Intent(getActivity(), VideoPlayerActivity.class));
                break;
            case R.id.iv_user_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.layout_share_device:
                startActivity(new Intent(getActivity(), InviteMainActivity.class));
                break;
            case R.id.layout_my_service:
                toGetAppWebUrl(RedirectLink.LINK_MY_SERVICE);
                break;
            case R.id.layout_about:
                toGetAppWebUrl(RedirectLink.LINK_ABOUT_US);
                break;
            case R.id.layout_faq:
                toGetAppWebUrl(RedirectLink.LINK_HELPER_FEEDBACK);
                break;
            case R.id.layout_make_install:
                toGetAppWebUrl(RedirectLink.LINK_MAKE_INSTALL);
                break;
            case R.id.layout_make_after_sale:
                toGetAppWebUrl(RedirectLink.LINK_SALES_SERVICE);
                break;
            case R.id.layout_make_maintain:
                toGetAppWebUrl(RedirectLink.LINK_BREAKDOWN_MAINTENANCE);
                break;
            case R.id.layout_make_activate:
                toGetAppWebUrl(RedirectLink.LINK_PRODUCT_ACTIVATION);
                break;
            case R.id.layout_setup_notify:
                toGetAppWebUrl(RedirectLink.LINK_NOTIFY_SETUP);
                break;
        }
    }

    private void toGetAppWebUrl(RedirectLink key) {
        // Raised before the request is sent and lowered only by end(), which unlocks onClick
        // again.
        isLoading = true;
        mRedirectLink = key;
        XMHttp.toGetUserRedirectLink(key.getValue(), new HttpCallBack<XMRspBase<WebSettingBean>>() {
            @Override
            public void success(XMRspBase<WebSettingBean> rsp) {
                // When the response result is false, the toast shows the error text that
                // XMHttpError derives from the response.
                if (rsp.isResult()) {
                    WebSettingBean webSettingBean = rsp.getPayload(WebSettingBean.class);
                    String link = webSettingBean.getLink();
                    String string = getString(R.string.loading);
                    // The link from the payload is opened with the loading string as the second
                    // argument.
                    WebActivity.startWebActivity(getContext(), link, string);
                } else {
                    ToastUtils.showToast(XMHttpError.getErrorString(getActivity(), rsp));
                }
            }

            @Override
            public void end() {
                isLoading = false;
            }

            @Override
            public void error(String msg) {
                // Transport errors show a generic failure toast instead of the server's message.
                ToastUtils.showToast(R.string.text_operate_fail);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }
}
