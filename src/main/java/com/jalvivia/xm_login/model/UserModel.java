/*
 * Collects the account-related XMHttp requests and hands each returned call to BaseModel.addCall
 * under a string key. These cover login, several registration variants, password reset, e-mail and
 * phone verification codes, the terms link, and avatar upload and download. The methods add no
 * validation; apart from turning an avatar path into a File, they pass their arguments through in
 * order. The caller's callback receives each response or error.
 */
package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.xm_bean.RspLogin;

import java.io.File;

public class UserModel extends BaseModel {

    public void toLogin(String account, String password, String requestId, HttpCallBack<XMRspBase<RspLogin>> callBack) {
        addCall("toLogin", XMHttp.toUserLogin(account, password, requestId, callBack));
    }

    /**
     * zoneCode is boxed into the slot that toUserRegister fills with an Integer, and option is
     * sent as null, so this is toUserRegister with no option.
     */
    public void toRegister(String email,
                           String code,
                           String userName,
                           String password,
                           int zoneCode,
                           String nick,
                           HttpCallBack<XMRspBase> callBack) {
        addCall("toRegister", XMHttp.toUserRegister(email,code,userName,password,zoneCode,nick,null,callBack));
    }

    /**
     * Calls a separate XMHttp endpoint with the same parameter order as toUserRegister, minus
     * nick.
     */
    public void toUserRegisterNotAuth(String email,
                                      String code,
                                      String userName,
                                      String password,
                                      Integer zoneCode,
                                      Integer option,
                                      HttpCallBack<XMRspBase> callBack) {
        addCall("toUserRegisterNotAuth", XMHttp.toUserRegisterNotAuth(email,code,userName,password,zoneCode,option,callBack));
    }

    public void toUserRegister(String email,
                               String code,
                               String userName,
                               String password,
                               Integer zoneCode,
                               String nick,
                               Integer option,
                               HttpCallBack<XMRspBase> callBack) {
        addCall("toUserRegister", XMHttp.toUserRegister(email,code,userName,password,zoneCode,nick,option,callBack));
    }

    /**
     * Parameters are passed positionally in the order given, and the call is registered under
     * "toChangePassword" rather than the method name.
     */
    public void toUserEmailForgotPassword(String password,
                                          String price,
                                          String rpt_price,
                                          String seller,
                                          HttpCallBack<XMRspBase> callBack) {
        addCall("toChangePassword", XMHttp.toUserEmailForgotPassword(password,price,rpt_price,seller,callBack));
    }

    /**
     * region is sent as the third argument, the slot the other models fill with target in
     * XMHttp.toGetEmailVerifyCode.
     */
    public void toGetEmailVerifyCode(String account, int type, String region, HttpCallBack<XMRspBase> callBack) {
        addCall("GetEmailVerifyCode", XMHttp.toGetEmailVerifyCode(account, type, region, callBack));
    }

    public void toGetPhoneVerifyCode(String countryid,
                                     int type ,
                                     String phone,
                                     HttpCallBack<XMRspBase> callBack){
        addCall("toGetPhoneVerifyCode", XMHttp.toGetPhoneVerifyCode(countryid,type,phone,callBack));
    }

    /**
     * The caller's type argument T fixes the payload type of the response; nothing here checks it.
     */
    public <T> void toGetApplicationTermsLink(HttpCallBack<XMRspBase<T>> xmHttpHttpCallBack){
        addCall("toGetApplicationTermsLink", XMHttp.toGetApplicationTermsLink(xmHttpHttpCallBack));
    }

    /**
     * The path is only wrapped in a File here; whether the file exists is not checked before
     * XMHttp.toUploadAvatarInfo is called.
     */
    public void toUploadAvatarInfo(String id, String avatarFilePath,HttpCallBack<XMRspBase> xmHttpHttpCallBack){
        File avatarFile = new File(avatarFilePath);
        addCall("toUploadAvatarInfo", XMHttp.toUploadAvatarInfo(id,avatarFile,xmHttpHttpCallBack));
    }

    public void toDownUserAvatar(String url, String filePath,HttpFileCallBack httpFileCallBack){
        addCall("toDownUserAvatar", XMHttp.toDownFile(url,filePath,httpFileCallBack));
    }

}
