/*
 * Holds the user info in a lazily created singleton. The first get() loads it from SpUtils, and
 * gc() drops the instance so the next get() loads it again.
 */
package com.jalvivia.linaction.manager;

import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public class XmUserManager {
    /**
     * Created on the first get() and cleared by gc().
     */
    static XmUserManager mUserBean;
    RspGetUserInfo mXmRspUserInfo;
    String mUserAvatar;

    public static XmUserManager get(){
        if(mUserBean == null){
            mUserBean = new XmUserManager();
        }
        return mUserBean;
    }

    /**
     * Reading from SpUtils here means each new instance starts from the stored user info.
     */
    private XmUserManager(){
        setXmRspUserInfo(SpUtils.getUserInfo());
    }

    public RspGetUserInfo getXmRspUserInfo() {
        return mXmRspUserInfo;
    }

    public void setXmRspUserInfo(RspGetUserInfo mXmRspUserInfo) {
        this.mXmRspUserInfo = mXmRspUserInfo;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }

    public void setUserAvatar(String mUserAvatar) {
        this.mUserAvatar = mUserAvatar;
    }

    /**
     * Returns null while no user info is held; otherwise it returns the info's nickname.
     */
    public String getUserNiceName() {
        if(mXmRspUserInfo == null){
            return null;
        }
        return mXmRspUserInfo.getNickname();
    }

    /**
     * Returns the info's user_id field, or null while no user info is held.
     */
    public String getEmail() {
        if(mXmRspUserInfo == null){
            return null;
        }
        return mXmRspUserInfo.getUser_id();
    }

    public void gc() {
        mUserBean = null;
    }
}
