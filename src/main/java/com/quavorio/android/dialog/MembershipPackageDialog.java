/*
 * A centered, non-cancelable-by-default card showing a notice from one of two bean types, filled
 * through the two info overloads after construction. Each overload records its bean and sets the
 * title, text, icon, buttons, close icon and cancelability from it. The learn-more button's action
 * depends on which bean was recorded, and the SystemNotifyBean is checked first. Both overloads
 * return this so they can be chained before show().
 */
package com.quavorio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavorio.android.R;
import com.quavorio.android.entity.SystemNoticeBean;
import com.quavorio.android.entity.SystemNotifyBean;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.utils.GlideUrlUtils;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.ScreenUtil;

public class MembershipPackageDialog extends Dialog {

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvSurpriseTips;
    private TextView mTvLearnMore;
    private ImageView mIvClose;
    private TextView mTvCancel;

    public MembershipPackageDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_membership_package);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 70% of screen width in integer math, e.g. 1080 * 7 / 10 = 756 px; height is
        // left as the window's default.
        layoutParams.width = ScreenUtil.getScreenWidth(getContext()) * 7 / 10;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.color.transparency);
        initView();
        // Not cancelable until an info overload sets cancelability from its bean.
        setCancelable(false);
    }

    private void initView() {
        mIvIcon = findViewById(R.id.iv_icon);
        mTvTitle = findViewById(R.id.tv_title);
        mTvSurpriseTips = findViewById(R.id.tv_surprise_tips);
        mTvLearnMore = findViewById(R.id.tv_learn_more);
        mIvClose = findViewById(R.id.iv_close);
        mTvCancel = findViewById(R.id.tv_cancel);
        // Cancel and the close icon both just dismiss.
        mTvCancel.setOnClickListener(view -> {
            dismiss();
        });
        mIvClose.setOnClickListener(view -> {
            dismiss();
        });
        // With a notify bean: flag 1 dismisses only when required is not 1, and otherwise does
        // nothing; style 2 opens WebActivity on its url and leaves the dialog open; anything else
        // dismisses. With only a notice bean, WebActivity opens on the redirect url with the
        // feedback extra. With neither bean, nothing happens.
        mTvLearnMore.setOnClickListener(view -> {
            if (mSystemNotifyBean != null) {
                if (mSystemNotifyBean.flag == 1) {
                    if (mSystemNotifyBean.required != 1) {
                        dismiss();
                    }
                } else if (mSystemNotifyBean.style == 2) {
                    String loading = getContext().getString(R.string.loading);
                    WebActivity.startWebActivity(getContext(), mSystemNotifyBean.url, loading);
                } else {
                    dismiss();
                }
            } else if (mSystemNoticeBean != null) {
                String loading = getContext().getString(R.string.loading);
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", mSystemNoticeBean.getRedirect_url());
                intent.putExtra("key_intent_show_feedback", true);
                intent.putExtra("title", loading);
                getContext().startActivity(intent);
            }
        });
    }


    private SystemNotifyBean mSystemNotifyBean;

    /**
     * Each button is shown only when the bean's dialog part gives it non-empty text, and both are
     * hidden when that part is null; the close icon is hidden when required is 1.
     */
    public MembershipPackageDialog info(SystemNotifyBean systemNotifyBean) {
        mSystemNotifyBean = systemNotifyBean;
        if (systemNotifyBean.dialog != null) {
            if (TextUtils.isEmpty(systemNotifyBean.dialog.confirm)) {
                mTvLearnMore.setVisibility(View.GONE);
            } else {
                mTvLearnMore.setText(systemNotifyBean.dialog.confirm);
                mTvLearnMore.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(systemNotifyBean.dialog.cancel)) {
                mTvCancel.setVisibility(View.GONE);
            } else {
                mTvCancel.setText(systemNotifyBean.dialog.cancel);
                mTvCancel.setVisibility(View.VISIBLE);
            }
        } else {
            mTvLearnMore.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
        }
        // The launcher icon is used as the placeholder while the remote icon loads.
        GlideUtils.loadImage(new GlideUrlUtils(systemNotifyBean.icon), mIvIcon, R.mipmap.ic_launcher);
        mTvTitle.setText(systemNotifyBean.title);
        mTvSurpriseTips.setText(systemNotifyBean.content);
        mIvClose.setVisibility(systemNotifyBean.required == 1 ? View.GONE : View.VISIBLE);
        setCancelable(systemNotifyBean.isCanCancel);
        return this;
    }

    private SystemNoticeBean mSystemNoticeBean;

    /**
     * Notice variant: the cancel button is always hidden, the icon is hidden when its URL is
     * empty, and the close icon shows only when isClose is true.
     */
    public MembershipPackageDialog info(SystemNoticeBean systemNoticeBean) {
        mSystemNoticeBean = systemNoticeBean;
        if (TextUtils.isEmpty(systemNoticeBean.getButton())) {
            mTvLearnMore.setVisibility(View.GONE);
        } else {
            mTvLearnMore.setText(systemNoticeBean.getButton());
            mTvLearnMore.setVisibility(View.VISIBLE);
        }
        mTvCancel.setVisibility(View.GONE);
        if (TextUtils.isEmpty(systemNoticeBean.getIcon())) {
            mIvIcon.setVisibility(View.GONE);
        } else {
            mIvIcon.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(new GlideUrlUtils(systemNoticeBean.getIcon()), mIvIcon, R.mipmap.ic_launcher);
        }
        mTvTitle.setText(systemNoticeBean.getTitle());
        mTvSurpriseTips.setText(systemNoticeBean.getContent());
        mIvClose.setVisibility(systemNoticeBean.isClose() ? View.VISIBLE : View.GONE);
        setCancelable(systemNoticeBean.isCanCancel());
        return this;
    }
}
