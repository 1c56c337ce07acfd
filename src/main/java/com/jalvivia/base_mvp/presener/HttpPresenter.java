/*
 * Sends account, avatar, device-layout and feedback requests and passes each result to the
 * matching HttpView callback. Every callback's success and error branches call the same view
 * method, and error text is wrapped by XMRspBase.getErrorRspBase, so the view handles one response
 * type either way. Most requests go through the model, but user-info update, delete and logout
 * call XMHttp directly. After a successful avatar change, the image is copied to the user's avatar
 * path and the string "bus_update_avatar" is posted on EventBus. filePath is state shared between
 * calls: toUploadFile stores it and toUpdateUserInfo later copies from it, so the upload has to
 * come first.
 */
package com.jalvivia.base_mvp.presener;

import com.jalvivia.base_mvp.model.HttpModel;
import com.jalvivia.base_mvp.view.HttpView;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceLayoutParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspFeebackFileBen;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HttpPresenter extends BasePresenter<HttpView, HttpModel> {
    /**
     * Last path passed to toUploadFile, read by toUpdateUserInfo when an avatar URL is given; it
     * is null until an upload has been started.
     */
    private String filePath;

    public HttpPresenter(HttpView view, HttpModel model) {
        super(view, model);
    }

    public void toUpdateUserInfo(final Integer userId, String nickname, final String avatar_url, final Integer gender) {
        XMHttp.toUpdateUserInfo(userId, nickname, avatar_url, gender, new HttpCallBack<XMRspBase<RspGetUserInfo>>() {
            @Override
            public void success(XMRspBase<RspGetUserInfo> rspGetUserInfoXMRspBase) {
                // A non-null avatar_url marks an avatar change: the file stored by toUploadFile is
                // copied to the avatar path, the view gets onUploadAvatar, and the bus event is
                // posted. A null avatar_url marks a profile edit, which is reported through
                // onUpdateUserInfo.
                if (avatar_url != null) {
                    AppFileUtil.copyFile(filePath, XmUserManager.get().getUserAvatar());
                    mView.onUploadAvatar(rspGetUserInfoXMRspBase);
                    // The String event reaches @Subscribe methods taking a String, such as
                    // onStringEvent overrides in presenters that registered on the bus.
                    EventBus.getDefault().post("bus_update_avatar");
                } else {
                    mView.onUpdateUserInfo(rspGetUserInfoXMRspBase);
                }

            }

            @Override
            public void error(String message) {
                // Failures go to the same view method that success would use, chosen by
                // avatar_url, so the view sees either outcome on the one callback it waits on.
                if (avatar_url != null) {
                    mView.onUploadAvatar(XMRspBase.getErrorRspBase(message));
                } else {
                    mView.onUpdateUserInfo(XMRspBase.getErrorRspBase(message));
                }
            }
        });
    }

    public void toUserDelete() {
        // Calls XMHttp directly rather than through mModel, as toLogout does.
        XMHttp.toUserDelete(new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase baseRsp) {
                mView.onUserDelete(baseRsp);
            }

            @Override
            public void error(String msg) {
                mView.onUserDelete(XMRspBase.getErrorRspBase(msg));
            }
        });
    }

    public void toLogout() {
        XMHttp.toUserLogout(new HttpCallBack<XMRspBase>() {
                            @Override
                            public void success(XMRspBase baseRsp) {
                                mView.onLogout(baseRsp);
                            }

                            @Override
                            public void error(String msg) {
                                mView.onLogout(XMRspBase.getErrorRspBase(msg));
                            }
                        }
        );
    }


    public void toGetEmailVerifyCode(String email, int type, String lang) {
        // email, type and lang are passed to the model unchanged; any checking of them happens
        // outside this method.
        mModel.toGetEmailVerifyCode(email, type, lang, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase baseRsp) {
                mView.onGetEmailVerifyCode(baseRsp);
            }

            @Override
            public void error(String msg) {
                mView.onGetEmailVerifyCode(XMRspBase.getErrorRspBase(msg));
            }
        });
    }

    public void toUserEmailForgotPassword(String email, String code, String password, String confirmPassword) {
        mModel.toUserEmailForgotPassword(email, code, password, confirmPassword, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase baseRsp) {
                mView.onUserEmailForgotPassword(baseRsp);
            }

            @Override
            public void error(String msg) {
                mView.onUserEmailForgotPassword(XMRspBase.getErrorRspBase(msg));
            }
        });
    }

    public void toUploadFile(String userId, String filePath) {
        // Stored before the request starts so that a later toUpdateUserInfo with an avatar URL can
        // copy this file; a second upload overwrites it.
        this.filePath = filePath;
        mModel.toUploadFile(userId, filePath, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                mView.onUploadFile(xmRspBase);
            }

            @Override
            public void error(String message) {
                mView.onUploadFile(XMRspBase.getErrorRspBase(message));
            }
        });
    }

    public void toUploadAvatarInfo(String path, final File file) {
        mModel.toUploadAvatarInfo(path, file, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                // Only a response with isResult true copies the file and posts the bus event; a
                // false result still reaches onUploadAvatar so the view can show the failure.
                if (xmRspBase.isResult()){
                    // file.toString() gives the File's path, which is used here as the copy
                    // source.
                    AppFileUtil.copyFile(file.toString(), XmUserManager.get().getUserAvatar());
                    mView.onUploadAvatar(xmRspBase);
                    EventBus.getDefault().post("bus_update_avatar");
                } else {
                    mView.onUploadAvatar(xmRspBase);
                }
            }

            @Override
            public void error(String message) {
                mView.onUploadAvatar(XMRspBase.getErrorRspBase(message));
            }
        });
    }

    public void toUpdateDisplayOrder(List<DeviceLayoutParams> deviceLayoutList, Integer userId) {
        // Sends the layout list with the user id as a device-layout update; the result reaches the
        // view through onUpdateDeviceLayout.
        mModel.toUpdateDeviceLayout(deviceLayoutList, userId, new HttpCallBack<XMRspBase<Object>>() {
            @Override
            public void success(XMRspBase<Object> xmRspBase) {
                mView.onUpdateDeviceLayout(xmRspBase);
            }

            @Override
            public void error(String message) {
                mView.onUpdateDeviceLayout(XMRspBase.getErrorRspBase(message));
            }
        });
    }

    public void toGetFeedbackUploadFileURL(int type, int count) {
        // type and count are passed through unchanged; the view receives a response whose payload
        // is XMRspFeebackFileBen on success, or a wrapped error message.
        mModel.toGetFeedbackUploadFileURL(type, count, new HttpCallBack<XMRspBase<XMRspFeebackFileBen>>() {
            @Override
            public void success(XMRspBase<XMRspFeebackFileBen> base) {
                mView.onGetFeedbackUploadFileURL(base);
            }

            @Override
            public void error(String message) {
                mView.onGetFeedbackUploadFileURL(XMRspBase.getErrorRspBase(message));
            }
        });
    }

    public void toOnlineFeedback(String title, String content, String contact,
                                 String reply_email, List<String> picture_keys,
                                 List<String> file_names) {
        // All fields and both lists go to the model as given; this method does no check for null
        // or empty values.
        mModel.toOnlineFeedback(title, content, contact, reply_email, picture_keys, file_names, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                mView.onOnlineFeedback(xmRspBase);
            }

            @Override
            public void error(String message) {
                mView.onOnlineFeedback(XMRspBase.getErrorRspBase(message));
            }
        });

    }
}
