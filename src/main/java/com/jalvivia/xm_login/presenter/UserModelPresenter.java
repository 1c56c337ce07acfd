/*
 * Android presenter for account screens: each public method forwards a request for login, logout,
 * registration, verification codes, password reset, profile edits, account deletion or avatar
 * transfer to UserModel or straight to XMHttp, and passes the outcome to one UserModelView
 * callback. Every error callback wraps the error string with XMRspBase.getErrorRspBase, so a view
 * method gets an XMRspBase on both paths and must check its result flag rather than rely on which
 * callback fired. getCountryZipCode and getHidePhone run synchronously, and the country lookup
 * reads resources through mView.getActivity(), so the view must have an Activity when it is
 * called.
 */
package com.jalvivia.xm_login.presenter;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.R;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.entity.ApplicationTermsLinkBean;
import com.jalvivia.xm_login.model.UserModel;
import com.jalvivia.xm_login.view.UserModelView;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.jalvivia.xmapi.xm_bean.RspLogin;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 *  用户账号相关操作
 */
public class UserModelPresenter extends BasePresenter<UserModelView, UserModel> {


    /**
     * Each presenter builds its own UserModel and pairs it with the given view.
     */
    public UserModelPresenter(UserModelView userModelView) {
        super(userModelView, new UserModel());
    }

    /**
     *  获取国家名字的区号,
     * @param country
     * @return
     */
    public  int   getCountryZipCode(String country){
        //遍历国家区号集合
        if(country == null){
            // A null country returns 1 before any resource is read.
            return  1;
        }
        // Each CountryCodes entry is read as "code,name": split(",") must yield at least two
        // parts, or countryItem[1] throws ArrayIndexOutOfBoundsException.
        String[] countryArray  =  mView.getActivity().getResources().getStringArray(R.array.CountryCodes);
        String     countryCode ="";
        for(int  i =0;i <  countryArray.length ;i++ ){
             String [] countryItem= countryArray[i].split(",");
             // Both names are trimmed, so an entry "44, United Kingdom" matches the argument
             // "United Kingdom " and stores "44"; the loop stops at the first match.
             if(countryItem[1].trim().equals(country.trim())){
                 countryCode = countryItem[0];
                 break;
             }
        }
        // The code part is parsed untrimmed; when no entry matches, countryCode stays "" and
        // Integer.valueOf throws NumberFormatException, and a code with surrounding spaces fails
        // the same way.
        return  Integer.valueOf(countryCode);
    }

    /**
     *  定义函数为手机号隐藏中间部分位数
     * @param   phoen
     */
    public  String  getHidePhone(String  phoen){
        // Masking is done entirely by ValidatorUtil; this only lets views reach it through the
        // presenter.
        return  ValidatorUtil.getHidePhone(phoen);
    }


    /***
     * 上傳用戶頭像信息
     *
     * @param filePath
     */
    public void toUploadAvatarInfo(final String filePath) {
        ((UserModel) mModel).toUploadAvatarInfo("filename",filePath, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                // Only on a server-side success is the chosen file copied over the local avatar
                // path from XmUserManager; copying first means the view callback and the EventBus
                // event both run after the stored avatar file has been replaced.
                if(xmRspBase.isResult()){
                    AppFileUtil.copyFile(filePath.toString(), XmUserManager.get().getUserAvatar());
                    ((UserModelView) mView).onUploadAvatarInfo(xmRspBase);
                    // The event is a plain String, so subscribers must listen for String events
                    // and compare against this exact text.
                    EventBus.getDefault().post("bus_update_avatar");
                }else{
                     ((UserModelView) mView).onUploadAvatarInfo(xmRspBase);
                }
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUploadAvatarInfo(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * 加载用户头像信息
     *
     * @param userAvatarUrl
     * @param filePath
     */
    public void toDownUserAvatar(String  userAvatarUrl,String filePath) {
        // Download progress is ignored; only completion or failure reaches the view.
        mModel.toDownUserAvatar(userAvatarUrl,filePath, new HttpFileCallBack() {
            @Override
            public void progress(long progress, long total) {
            }

            @Override
            public void success(File file) {

                // A success response is built from the error factory by setting result to true and
                // code to 0, and it goes to onUploadAvatarInfo, so the view handles finished
                // downloads and uploads in the same callback.
                XMRspBase   base = XMRspBase.getErrorRspBase();
                base.setResult(true);
                base.setCode(0);
                ((UserModelView) mView).onUploadAvatarInfo(base);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUploadAvatarInfo(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * 用户或者用户邮箱登录
     *
     * @param account
     * @param pwd
     */
    public void toLogin(String account, String pwd, String countryCode) {
        ((UserModel) mModel).toLogin(account, pwd, countryCode, new HttpCallBack<XMRspBase<RspLogin>>() {
            @Override
            public void success(XMRspBase<RspLogin> result) {
                ((UserModelView) mView).onLoginResult(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onLoginResult(XMRspBase.getErrorRspBase(error));
            }
        });
    }


    /**
     * 注销登录
     */
    public void toLogout() {
        // Logout goes straight to XMHttp instead of through UserModel and takes no arguments.
        XMHttp.toUserLogout(new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onLogout(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onLogout(XMRspBase.getErrorRspBase(error));
            }
        });
    }


    /**
     * 用户通过邮箱注册用户账号
     *
     * @param userAccount
     * @param pwd
     * @param nickname
     * @param verifyCode
     */
    public void toRegister(String userAccount, String pwd, String nickname, String email, int countryCode, String verifyCode) {
        ((UserModel) mModel).toRegister(userAccount, pwd,email, nickname, countryCode,verifyCode, new HttpCallBack<XMRspBase>() {
            // UserModel.toRegister takes email before nickname, so the call above reorders those
            // two arguments relative to this method's parameters.
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onRegister(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onRegister(XMRspBase.getErrorRspBase(error));
            }
        });
    }


    /**
     * 用户发送注册请求并存储待验证用户
     * @param userAccount   邮箱成者电话号码；
     * @param userPassword
     * @param nickName
     * @param email
     * @param countryCode
     * @param verifyCode
     * @param verifyType
     */
    public void toUserRegister(String userAccount, String userPassword, String nickName, String email, Integer countryCode, String verifyCode, Integer verifyType) {
        ((UserModel) mModel).toUserRegister(userAccount, userPassword,nickName,email, countryCode,verifyCode,verifyType,new HttpCallBack<XMRspBase>() {
            // This method and toUserRegisterNotAuth both report to onUserRegisterNotAuth, so the
            // callback alone does not tell the view which of the two requests finished.
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onUserRegisterNotAuth(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUserRegisterNotAuth(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * 未登录状态下注册用户
     * @param email
     * @param userPassword
     * @param userName
     * @param verifyCode
     */
    public void  toUserRegisterNotAuth(String email, String userName, String verifyCode, String userPassword, Integer countryCode, Integer verifyType) {
        ((UserModel) mModel).toUserRegisterNotAuth(email, userName, verifyCode, userPassword, countryCode,verifyType, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onUserRegisterNotAuth(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUserRegisterNotAuth(XMRspBase.getErrorRspBase(error));
            }
        });
    }
    /**
     * 用户邮箱在用户未登录状态下忘记密码,根据验证码重置新密码
     * @param email
     * @param userPassword
     * @param userName
     * @param verifyCode
     */

    public void toUserEmailForgotPassword(String email, String userName, String verifyCode, String userPassword) {
        ((UserModel) mModel).toUserEmailForgotPassword(email, userName, verifyCode, userPassword, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onUserEmailForgotPassword(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUserEmailForgotPassword(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * Maps a dialling code to a language tag: only 86 gives "CN"; any other value, such as 44 or
     * 0, gives "en".
     */
    private String getLanguage(int countryCode) {
        if (countryCode == 86) {
            return "CN";
        }
        return "en";
    }



    /**
     * 获取验证邮箱的验证码
     *
     * @param email
     * @param verifyType
     */
    public void toGetEmailVerifyCode(String email, int countryCode, String verifyType) {
        ((UserModel) mModel).toGetEmailVerifyCode(email, countryCode, verifyType, new HttpCallBack<XMRspBase>() {
            // Email and phone code requests share onGetVerifyCode, so the view must track which
            // kind it asked for.
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onGetVerifyCode(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onGetVerifyCode(XMRspBase.getErrorRspBase(error));
            }
        });
    }



    /**
     * 获取手机验证码
     *
     * @param phone
     * @param verifyType
     */
    public void toGetPhoneVerifyCode(String phone, int countryCode, String verifyType) {
        ((UserModel) mModel).toGetPhoneVerifyCode(phone, countryCode, verifyType, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onGetVerifyCode(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onGetVerifyCode(XMRspBase.getErrorRspBase(error));
            }
        });
    }





    /**
     * 用户修改信息
     */
    public void toUpdateUserInfo(Integer userId,  String nickname, String userAddress, Integer sex) {
        // Profile edits bypass UserModel; on success onUpdateUserInfo receives the RspGetUserInfo
        // payload from the reply.
        XMHttp.toUpdateUserInfo(userId,nickname,userAddress, sex,new HttpCallBack<XMRspBase<RspGetUserInfo>>() {
            @Override
            public void success(XMRspBase<RspGetUserInfo> result) {
                ((UserModelView) mView).onUpdateUserInfo(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUpdateUserInfo(XMRspBase.getErrorRspBase(error));
            }
        });
    }


    /**
     * 用户删除账号
     */
    public void toUserDelete() {
        // Deletion takes no arguments and, like logout, bypasses UserModel.
        XMHttp.toUserDelete(new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((UserModelView) mView).onUserDelete(result);
            }

            @Override
            public void error(String error) {
                ((UserModelView) mView).onUserDelete(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    public void toGetApplicationTermsLink(){
        ((UserModel) mModel).toGetApplicationTermsLink(new HttpCallBack<XMRspBase<ApplicationTermsLinkBean>>() {
            @Override
            public void success(XMRspBase<ApplicationTermsLinkBean> result) {

            }

            @Override
            public void error(String error) {

            }
        });
    }
}
