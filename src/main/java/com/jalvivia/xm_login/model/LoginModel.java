/*
 * Builds the login-screen requests through XMHttp (login, host lookup, redirect link) and hands
 * each returned call to BaseModel.addCall under a string key. Results go back only through the
 * callback the presenter supplies.
 */
package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.linaction.bean.LinkBean;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspLogin;
import com.jalvivia.xmapi.xm_bean.XMRspUrl;

public class LoginModel extends BaseModel {

    /**
     * Both overloads register under the same key "toLogin". This one also sends requestId, placed
     * third, ahead of type.
     */
    public void toLogin(String account, String password, String type, String requestId, HttpCallBack<XMRspBase<RspLogin>> callBack) {
        addCall("toLogin", XMHttp.toUserLogin(account, password, requestId, type, callBack));
    }

    public void toLogin(String account, String password, String type,
                        HttpCallBack<XMRspBase<RspLogin>> callBack) {
        addCall("toLogin", XMHttp.toUserLogin(account, password, type, callBack));
    }

    public void toGetHost(int zoneCode, String account, HttpCallBack<XMRspBase<XMRspUrl>> callBack) {
        addCall("toGetHost", XMHttp.toGetHost(zoneCode, callBack));
    }

    public void toGetUserRedirectLink(int countrySmsAreaCode, HttpCallBack<XMRspBase<LinkBean>> callBack) {
        addCall("GetUserRedirectLink", XMHttp.toGetUserRedirectLink(countrySmsAreaCode, callBack));
    }
}
