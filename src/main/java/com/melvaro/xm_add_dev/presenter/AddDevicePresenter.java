/*
 * Presenter for the add-device screen, built with an AddDeviceView and its own AddDeviceModel. It
 * checks manual input, sends the version request through the model and hands the result back to
 * the view. It also reads the OTA list to see whether all parts are current and to build a
 * combined next-version label. Page changes are animated as horizontal slides across the full
 * screen width.
 */
package com.melvaro.xm_add_dev.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvaro.xm_add_dev.model.AddDeviceModel;
import com.melvaro.xm_add_dev.view.AddDeviceView;
import com.melvaro.xm_add_dev.view.BasePageView;
import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspDevVersionV1;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.List;

public class AddDevicePresenter extends BasePresenter<AddDeviceView, AddDeviceModel> {
    public AddDevicePresenter(AddDeviceView view) {
        super(view, new AddDeviceModel());
    }

    /**
     * 手动输入配网信息，只校验第一个输入（SSID）非空
     */
    public boolean checkInput(String input, String input2) {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives false; a
        // whitespace-only value such as " " still passes.
        return !TextUtils.isEmpty(input);
    }

    public void to(String target) {
    }

    /**
     * 获取版本信息
     */
    public void toGetDeviceVersion(String deviceType) {
        // Both outcomes reach the same view method: success passes the response as it is, and
        // error wraps the message with XMRspBase.getErrorRspBase, so the view handles a single
        // type.
        mModel.toGetDeviceVersion(deviceType, new HttpCallBack<XMRspBase<XMRspDevVersionV1>>() {
            @Override
            public void success(XMRspBase<XMRspDevVersionV1> data) {
                mView.onGetDeviceVersion(data);
            }

            @Override
            public void error(String message) {
                mView.onGetDeviceVersion(XMRspBase.getErrorRspBase(message));
            }
        });
    }

    /**
     * True only when every entry reports isLatest; an empty list also gives true.
     */
    public boolean isLast(List<XMRspDevVersionV1.OtaListDTO> list) {
        for (XMRspDevVersionV1.OtaListDTO dto : list) {
            if (!dto.isLatest()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the label in a fixed order, DSP then WIFI then GATEWAY, taking one entry per type and
     * joining the parts with "_". Example: DSP "1.2-b3", no WIFI entry, GATEWAY "3.0" gives
     * "1.2_3.0". A missing type adds nothing, and with none present the result is "".
     */
    public String getVersionNew(List<XMRspDevVersionV1.OtaListDTO> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (XMRspDevVersionV1.OtaListDTO dto : list) {
            try {
                if (!"DSP".equals(dto.getOta_type())) {
                    continue;
                }
                // Keeps only the text before the first '-', so "2.1.0-20" becomes "2.1.0"; a value
                // without '-' is kept whole.
                String[] read = dto.getNext_version().split("-");
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(read[0]);
                } else {
                    stringBuffer.append("_").append(read[0]);
                }
                // Stops after the first matching entry. If an exception is thrown, this break is
                // skipped and the loop tries the next entry of the same type.
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        for (XMRspDevVersionV1.OtaListDTO dto : list) {
            try {
                if (!"WIFI".equals(dto.getOta_type())) {
                    continue;
                }
                String[] wifi = dto.getNext_version().split("-");
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(wifi[0]);
                } else {
                    stringBuffer.append("_").append(wifi[0]);
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        for (XMRspDevVersionV1.OtaListDTO dto : list) {
            try {
                if (!"GATEWAY".equals(dto.getOta_type())) {
                    continue;
                }
                String[] gw = dto.getNext_version().split("-");
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(gw[0]);
                } else {
                    stringBuffer.append("_").append(gw[0]);
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Slides the page from x=0 to +width when isRight, otherwise to -width, over 300 ms.
     * Visibility is not changed here, and a null view is ignored.
     */
    public void startAnimationOut(Context context, BasePageView view, boolean isRight) {
        int width = ScreenUtil.getScreenWidth(context);
        Animation anim = null;
        if (view != null) {
            if (isRight) {
                anim = new TranslateAnimation(0, width, 0, 0);
            } else {
                anim = new TranslateAnimation(0, -width, 0, 0);
            }
            anim.setDuration(300);
            view.startAnimation(anim);
        }
    }

    /**
     * Mirror of the outgoing slide: with isRight the page enters from -width (off the left edge)
     * to 0, otherwise from +width, over 300 ms.
     */
    public void startAnimationIn(Context context, BasePageView view, boolean isRight) {
        int width = ScreenUtil.getScreenWidth(context);
        Animation anim = null;
        if (view != null) {
            if (isRight) {
                anim = new TranslateAnimation(-width, 0, 0, 0);
            } else {
                anim = new TranslateAnimation(width, 0, 0, 0);
            }
            anim.setDuration(300);
            view.startAnimation(anim);
            // The view is VISIBLE while the slide runs and once it ends.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

}
