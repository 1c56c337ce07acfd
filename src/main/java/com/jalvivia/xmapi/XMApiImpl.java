/*
 * Turns each service call into an HTTP request for the XMHttp host and passes the reply to the
 * caller's HttpCallBack. Most methods fill a HashMap of named values and hand it to
 * requestWithMap; a few serialise a bean with JsonUtils and use requestWithJson. Both lead to
 * executeRequest, which checks connectivity when networkCheck is on, waits on XmHostManager when
 * no host is known, and otherwise runs or enqueues the request through HttpManager. Most requests
 * get their headers from getDefaultHead, whose first call also initialises HttpManager. The login
 * and logout calls flag their requests with setExtractToken or setClearToken. Uploads, downloads,
 * plain GETs and the host lookup build their requests directly and skip executeRequest.
 */
package com.jalvivia.xmapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalvivia.xmapi.bean.DeviceLayoutParams;
import com.jalvivia.xmapi.bean.FamilyEdit;
import com.jalvivia.xmapi.bean.FamilyInfo;
import com.jalvivia.xmapi.bean.SceneModeBean;
import com.jalvivia.xmapi.bean.SnoozeParams;
import com.jalvivia.xmapi.bean.UpdateFamilyDeviceParams;
import com.jalvivia.xmapi.bean.UpdateLockKeyNameParams;
import com.jalvivia.xmapi.bean.WorkModeBean;
import com.jalvivia.xmapi.bean.XMGetMessageSystemListParams;
import com.jalvivia.xmapi.bean.XMNotifyParams;
import com.jalvivia.xmapi.bean.xn.XmXnGeetest4VerifyParams;
import com.jalvivia.xmapi.bean.xn.XmXnGetXnVerifyCodeParams;
import com.jalvivia.xmapi.bean.xn.XmXnSecurityVerificationParams;
import com.jalvivia.xmapi.bean.xn.XmXnUserLoginParams;
import com.jalvivia.xmapi.bean.xn.XmXnUserRegisterParams;
import com.jalvivia.xmapi.bean.xn.XmXnUserResetPasswordXnParams;
import com.jalvivia.xmapi.bean.xn.XmXnUserUnsubscribeParams;
import com.jalvivia.xmapi.entity.ShareParams;
import com.jalvivia.xmapi.entity.UpdateDeviceCustomParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.impl.XmCall;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * Each call becomes a parameter map or a JSON body posted to the XMHttp host, with the method name
 * in a header from getDefaultHead. Optional arguments are left out of the map rather than sent as
 * null. Arguments the method always puts are sent even when null.
 */
public class XMApiImpl implements XmApiService {
    /**
     * Static, so switching it on affects every instance at once: getDefaultHead and toGetHost then
     * use debugTimestamp in place of the clock for the timestamp they send.
     */
    public static boolean debug;
    // Fixed timestamp sent instead of the current time when debug is on
    public static long debugTimestamp = 1638949494862L;
    /**
     * Set on the first getDefaultHead call, just before HttpManager is initialised with the app key.
     */
    public boolean keyInitialized;
    /**
     * One map shared by every call that sends no parameters. It is created once in the constructor
     * and nothing here puts into it, so anything that added entries would send them with all of
     * those calls.
     */
    public Map emptyParams;
    // When true, requests fail fast with an error response if no network is available
    public boolean networkCheck;

    /**
     * Network checking starts on, so requests fail fast while offline until setNetworkCheck(false)
     * is called.
     */
    public XMApiImpl() {
        emptyParams = new HashMap();
        networkCheck = true;
    }

    @Override
    public void setNetworkCheck(boolean bool) {
        // executeRequest reads the flag on each call, so a change applies to the next request and
        // not to any already built or queued.
        networkCheck = bool;
    }

    @Override
    public Call toUserChangePasswordOnline(String platform, String authCode, String securityCode, HttpCallBack<XMRspBase> callBack) {
        // The first argument is sent as the old password and the second as the new one. The
        // security code is optional: TextUtils.isEmpty is true for both null and "", so either one
        // leaves the key out.
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramOldPassword, platform);
        params.put(AppInfo.ParamKeys.paramNewPassword, authCode);
        if (!TextUtils.isEmpty(securityCode)) {
            params.put(AppInfo.ParamKeys.paramSecurityCode, securityCode);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserChangePasswordOnline);
    }

    @Override
    public Call toCheckMachineCode(String uuid, String verify, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUuid, uuid);
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckMachineCode);
    }

    @Override
    public Call toDeleteUserDeviceInfo(String sn, String product, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteUserDeviceInfo);
    }

    @Override
    public <T> Call toCodeVerify(String userId, String verify, String type, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        // type is sent only when non-empty. An empty string counts as missing, the same as null.
        if (!TextUtils.isEmpty(type)) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCodeVerify);
    }

    @Override
    public <T> Call toCheckBindDeviceCode(String token, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToken, token);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckBindDeviceCode);
    }

    @Override
    public <T> Call toCallActionPayload(String method, String json, HttpCallBack<XMRspBase<T>> callBack) {
        // Sends a JSON string the caller built, under any method name, so the caller owns the
        // body's shape. It still passes through executeRequest, with its network check and host
        // wait.
        return executeRequest(XmHttpRequest.post(XMHttp.getHost()).setJsonBody(json).addHeaders(getDefaultHead(method)), callBack);
    }

    @Override
    public <T> Call toGetUserInfo(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUserInfo);
    }

    @Override
    public <T> Call toGetRequest(String url, HttpCallBack<XMRspBase<T>> callBack) {
        // Uses the given URL as is rather than the XMHttp host and calls executeJson directly, so
        // it skips the network check, the host lookup and the XmCall wrapper. A null method leaves
        // the action header out, because getDefaultHead skips empty methods.
        return XmHttpRequest.get(url).addHeaders(getDefaultHead((String) null)).executeJson(callBack);
    }

    @Override
    public Call toUserForgotPasswordLink(String userId, String region, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserForgotPasswordLink);
    }

    @Override
    public Call toUserInit(HttpCallBack<XMRspBase> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiUserInit);
    }

    @Override
    public Call toNotifyCleanBadge(HttpCallBack<XMRspBase> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiNotifyCleanBadge);
    }

    @Override
    public <T> Call toCheckShareUser(String userId, String region, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckShareUser);
    }

    @Override
    public <T> Call toOnlineContactUs(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiOnlineContactUs);
    }

    @Override
    public <T> Call toGetApplicationTermsLink(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetApplicationTermsLink);
    }

    @Override
    public Call toUnSubscribeSystemNotify(HttpCallBack<XMRspBase> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiUnSubscribeSystemNotify);
    }

    @Override
    public Call toOrderCancelService(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // familyId is sent under the order id key and only when non-null, so a null argument posts
        // an empty map.
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramOrderId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderCancelService);
    }

    @Override
    public Call toUnLinkedAccounts(String zoneName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramZoneName, zoneName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUnLinkedAccounts);
    }

    @Override
    public Call toUserDelete(String verify, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (verify != null) {
            params.put(AppInfo.ParamKeys.paramVerify, verify);
        }
        // logoutRequest is true here, so this request gets setClearToken(true) just as
        // toUserLogout does. verify is left out when null.
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserDelete, false, true);
    }

    @Override
    public <T> Call toGetDeviceCloudPackages(String sign, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // The sign argument is sent under the serial number key.
        params.put(AppInfo.ParamKeys.paramSn, sign);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceCloudPackages);
    }

    @Override
    public Call toDeleteShareDevice(String toUser, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteShareDevice);
    }

    @Override
    public <T> Call toGetExploreMallLink(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetExploreMallLink);
    }

    /**
     * Reports false for a null context instead of throwing, so executeRequest treats a missing
     * context as offline. Otherwise it asks ConnectivityManager for the active network, which must
     * exist and report itself available.
     */
    public final boolean isNetworkAvailable(Context context)
    {
        if (context != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so the null test has to
            // come before isAvailable.
            return networkInfo != null && networkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public <T> Call toCallAction(String method, Map<String, Object> params, HttpCallBack<XMRspBase<T>> callBack) {
        // General entry for any method name with a map the caller built. It is sent exactly as the
        // three-argument requestWithMap sends it, with no token flags.
        return executeRequest(XmHttpRequest.post(XMHttp.getHost()).addParams(params).addHeaders(getDefaultHead(method)), callBack);
    }

    @Override
    public <T> Call toGetMachineCode(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetMachineCode);
    }

    @Override
    public Call toAppBindDevice(String sn, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiAppBindDevice);
    }

    @Override
    public <T> Call toGetUserDeviceList(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUserDeviceList);
    }

    @Override
    public <T> Call toGetDeviceInfoByP2P(String masterName, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramMasterName, masterName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceInfoByP2P);
    }

    @Override
    public <T> Call toGetProductEventTypes(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetProductEventTypes);
    }

    @Override
    public <T> Call toGetInstallationWizardLink(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetInstallationWizardLink);
    }

    @Override
    public <T> Call toDoorbellUnLockStatus(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDoorbellUnLockStatus);
    }

    @Override
    public Call toOrderSubscribe(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramOrderId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderSubscribe);
    }

    @Override
    public Call toGetPhoneVerifyCode(String userId, int type, String region, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        // type is a primitive int, boxed when put, so it is always sent and 0 is sent as 0 rather
        // than skipped.
        params.put(AppInfo.ParamKeys.paramType, type);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetPhoneVerifyCode);
    }

    @Override
    public <T> Call toGetDeviceVersions(String sn, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceVersions);
    }

    @Override
    public <T> Call toGetProductLiveFeatures(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetProductLiveFeatures);
    }

    @Override
    public Call toDeleteShareFamily(String toUser, String memberId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteShareFamily);
    }

    @Override
    public Call toUserLogout(HttpCallBack<XMRspBase> callBack) {
        // Logout sends no parameters. Its only difference from a plain call is the clear-token
        // flag.
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiUserLogout, false, true);
    }

    @Override
    public <T> Call toGuestContactUs(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGuestContactUs);
    }

    @Override
    public <T> Call toGetWebVersion(String par1, String par2, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // Each argument is added only when non-null, par1 under the version key and par2 under the
        // release key, so a call with two nulls posts an empty map.
        if (par1 != null) {
            params.put(AppInfo.ParamKeys.paramVersion, par1);
        }
        if (par2 != null) {
            params.put(AppInfo.ParamKeys.paramRelease, par2);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetWebVersion);
    }

    @Override
    public Call toExitShareFamily(String memberId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // memberId is sent under the family id key.
        params.put(AppInfo.ParamKeys.paramFamilyId, memberId);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiExitShareFamily);
    }

    /**
     * PUTs the file at the path in the first argument to the upload URL in the second. It
     * bypasses executeRequest, so there is no network check and no XmCall wrapper.
     */
    @Override
    public Call toUploadFile(String deviceIdentifier, String eventType, HttpCallBack<XMRspBase> callBack) {
        return XmHttpRequest.put(eventType).setFilePath(deviceIdentifier).uploadFile(callBack);
    }

    /**
     * Same request shape as toUploadFile, also outside executeRequest.
     */
    @Override
    public Call toUploadRecord(String deviceIdentifier, String eventType, HttpCallBack<XMRspBase> callBack) {
        return XmHttpRequest.put(eventType).setFilePath(deviceIdentifier).uploadFile(callBack);
    }

    @Override
    public Call toOrderUnsubscribe(String memberId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // Unlike the cancel, subscribe and update order calls, this one puts the order id even
        // when it is null.
        params.put(AppInfo.ParamKeys.paramOrderId, memberId);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderUnsubscribe);
    }

    @Override
    public <T> Call toGetDeviceCustom(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceCustom);
    }

    /**
     * Shared tail of almost every call here, running three steps in order: the offline check, then
     * the host wait, then the send. Offline, the callback's success method gets an error response
     * with code http_code_1111112 and the method returns null. Callers must therefore cope with a
     * null Call and read the response code rather than wait for a failure callback.
     */
    public final Call executeRequest(XmHttpRequest request, HttpCallBack callBack) {
        if (networkCheck && !isNetworkAvailable(HttpManager.getInstance().getContext())) {
            XMRspBase errorRspBase = XMRspBase.getErrorRspBase("Not connected to the internet");
            errorRspBase.setCode(XMHttpCode.http_code_1111112);
            // A null callback is allowed. The offline failure is then silent and only the null
            // return shows it.
            if (callBack != null) {
                callBack.success(errorRspBase);
            }
            return null;
        }
        // With no host saved or set, the host is looked up first and the request is sent to it.
        if (!XmHostManager.getInstance().hasHost()) {
            return new XmCall(request, XmHostManager.getInstance().fetchHost(request, callBack));
        }
        // When HttpManager is ready, executeJson runs the request now. Otherwise
        // HttpManager.enqueue holds it together with its callback. Either way the Call is wrapped
        // in an XmCall along with the request.
        Call call = HttpManager.getInstance().isReady() ? request.executeJson(callBack) : HttpManager.getInstance().enqueue(request, callBack);
        return new XmCall(request, call);
    }

    @Override
    public <T> Call toGetAlexaAppLinkURL(String zoneName, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramZoneName, zoneName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetAlexaAppLinkURL);
    }

    @Override
    public <T> Call toGetLogcatUploadFileURL(String eventId, List<String> fileNames, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramEventId, eventId);
        // eventId is always put, even when null, while fileNames is added only when non-null.
        if (fileNames != null) {
            params.put(AppInfo.ParamKeys.paramFileNames, fileNames);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetLogcatUploadFileURL);
    }

    @Override
    public Call toOrderUpdateSubscription(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramOrderId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderUpdateSubscription);
    }

    @Override
    public <T> Call toGetUserDeviceCustom(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetUserDeviceCustom);
    }

    @Override
    public <T> Call toGetUserDeviceShareList(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUserDeviceShareList);
    }

    @Override
    public Call toUpdateShareDeviceList(String toUser, List<ShareParams> sharedList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        // The share list is put into the map as the list object itself. How it becomes part of the
        // body is left to addParams.
        params.put(AppInfo.ParamKeys.paramShareList, sharedList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateShareDeviceList);
    }

    @Override
    public Call toUserRegisterNotAuth(String userId, String password, String region, String userName, Integer gender,
            Integer age, HttpCallBack<XMRspBase> callBack) {
        // userId, password and region are always sent. userName, gender and age are optional.
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramPassword, password);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        if (userName != null) {
            params.put(AppInfo.ParamKeys.paramUserName, userName);
        }
        // -1 means no gender, the same as null, so neither sends the key. A gender of 0 is sent as
        // 0, but -1 is dropped.
        if (gender != null && gender.intValue() != -1) {
            params.put(AppInfo.ParamKeys.paramGender, gender);
        }
        if (age != null) {
            params.put(AppInfo.ParamKeys.paramAge, age);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserRegisterNotAuth);
    }

    @Override
    public <T> Call toGetEventUnread(List<String> devices, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // devices is put even when null. toGetEventCount and similar calls replace a null list
        // with an empty one instead.
        params.put(AppInfo.ParamKeys.paramDevices, devices);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventUnread);
    }

    @Override
    public <T> Call toGetUploadAvatarURL(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUploadAvatarURL);
    }

    @Override
    public <T> Call toGetProductOnlineHelpDoc(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetProductOnlineHelpDoc);
    }

    @Override
    public <T> Call toReadFamilyList(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiReadFamilyList);
    }

    @Override
    public <T> Call toDeleteMessage(List<String> deviceList, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // The device list is always put, even when null.
        params.put(AppInfo.ParamKeys.paramDeviceList, deviceList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteMessage);
    }

    @Override
    public Call toCreateFamily(String familyName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramFamilyName, familyName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCreateFamily);
    }

    @Override
    public <T> Call toMacCheckDeviceInfo(String model, String firmware, String hardware, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // model is sent under the BLE MAC key, firmware under the product key and hardware under
        // the key key. Each is added only when non-null, so all three null posts an empty map.
        if (model != null) {
            params.put(AppInfo.ParamKeys.paramBleMac, model);
        }
        if (firmware != null) {
            params.put(AppInfo.ParamKeys.paramProduct, firmware);
        }
        if (hardware != null) {
            params.put(AppInfo.ParamKeys.paramKey, hardware);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiMacCheckDeviceInfo);
    }

    @Override
    public <T> Call toGetAddWizardLink(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetAddWizardLink);
    }

    @Override
    public Call toShareDevice(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiShareDevice);
    }

    @Override
    public Call toDeleteUserShareDevices(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteUserShareDevices);
    }

    @Override
    public <T> Call toGetAllUserShareDeviceEvent(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetAllUserShareDeviceEvent);
    }

    @Override
    public <T> Call toGetDeviceOpenCloudURL(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceOpenCloudURL);
    }

    @Override
    public <T> Call toGetDeviceCloudVideoPlayURL(String operation, String sn, String userKey, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // userKey goes under the event id key and operation under the video path key. All three
        // values are sent even when null.
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramEventId, userKey);
        params.put(AppInfo.ParamKeys.paramVideoPath, operation);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceCloudVideoPlayURL);
    }

    @Override
    public <T> Call toGetOneTimePassword(String key, String data, String dataId, String dataKey, HttpCallBack<XMRspBase<T>> callBack) {
        // data is encrypted with an AesCipher built from key before it is sent as the admin
        // password, so the plain value never enters the map. dataId goes under the type key and
        // dataKey under the serial number key.
        AesCipher encryptor = new AesCipher(key);
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramAdminPassword, encryptor.encrypt(data));
        params.put(AppInfo.ParamKeys.paramType, dataId);
        params.put(AppInfo.ParamKeys.paramSn, dataKey);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetOneTimePassword);
    }

    @Override
    public Call toDeleteFamily(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // familyId is left out when null, which posts an empty map.
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramFamilyId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteFamily);
    }

    /**
     * Both stored tokens are emptied before getDefaultHead runs, so this request never carries a
     * previous session's token.
     */
    @Override
    public <T> Call toUserLogin(String userId, String password, String region, String type, HttpCallBack<XMRspBase<T>> callBack) {
        HttpManager.getInstance().setSessionToken("");
        XMHttp.setToken("");
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramPassword, password);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        if (!TextUtils.isEmpty(type)) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        // Marked as a login request, so the token is taken from the reply. The three-argument requestWithMap sets neither
        // flag.
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserLogin, true, false);
    }

    /**
     * Posts the string as the JSON body to the XMHttp host with the method in the action header.
     * The toUpdateFamily calls pass JsonUtils.toJson of a bean here.
     */
    public final Call requestWithJson(String json, HttpCallBack callBack, String method) {
        return executeRequest(XmHttpRequest.post(XMHttp.getHost()).setJsonBody(json).addHeaders(getDefaultHead(method)), callBack);
    }

    /**
     * Used by most calls. Headers are built now, at call time, so the timestamp, request id and
     * token reflect this moment even when HttpManager queues the request for later.
     */
    public final Call requestWithMap(Map params, HttpCallBack callBack, String method) {
        return executeRequest(XmHttpRequest.post(XMHttp.getHost()).addParams(params).addHeaders(getDefaultHead(method)), callBack);
    }

    /**
     * Same as the three-argument form, but also sets the request's token extract (login) and clear (logout) flags. Both
     * logins pass login true. Logout, user delete and unsubscribe pass logout true.
     */
    public final Call requestWithMap(Map params, HttpCallBack callBack, String method, boolean loginRequest, boolean logoutRequest) {
        // Both flags are set on the request after the headers are added. This method does not
        // itself read or change any stored token.
        return executeRequest(XmHttpRequest.post(XMHttp.getHost()).addParams(params).addHeaders(getDefaultHead(method))
                .setClearToken(logoutRequest).setExtractToken(loginRequest), callBack);
    }

    /**
     * Turns off the callback's data formatting before the request is sent, for a callback typed to
     * receive a String. A null callback skips that step, and the request is still sent.
     */
    @Override
    public <T> Call toCallActionTest(String method, Map<String, Object> params, HttpCallBack<String> callBack) {
        if (callBack != null) {
            callBack.setFormatData(false);
        }
        return executeRequest(XmHttpRequest.post(XMHttp.getHost()).addParams(params).addHeaders(getDefaultHead(method)), callBack);
    }

    @Override
    public Map<String, String> getDefaultHead(String method) {
        // The flag is set before init, so on one instance only the first call here runs
        // HttpManager.init with the app key. Every path that builds headers through this method
        // therefore triggers that init on first use.
        if (!keyInitialized) {
            keyInitialized = true;
            HttpManager.getInstance().init(AppInfo.app_key);
        }
        // The clock is read once, so when debug is off the timestamp header and the signature
        // share the same reading.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> headers = new HashMap<>();
        headers.put(AppInfo.ParamKeys.headerUserAgent, AppInfo.getUserAgent());
        // debug picks debugTimestamp over the clock reading. Either long is written as its decimal
        // text, so 1234 would become "1234".
        headers.put(AppInfo.ParamKeys.headerTimestamp, new StringBuilder("").append(debug ? debugTimestamp : currentTimeMillis).toString());
        headers.put(AppInfo.ParamKeys.headerVersion, XMHttp.getServiceVersion());
        headers.put(AppInfo.ParamKeys.headerSecretId, AppInfo.app_key);
        // The signature is computed by Md5Util.signRequest from the app key, the app secret and
        // currentTimeMillis.
        headers.put(AppInfo.ParamKeys.headerSignature, Md5Util.signRequest(AppInfo.app_key, AppInfo.app_secret, currentTimeMillis));
        try {
            // The configured language comes first, then the device locale's language code, so with
            // no configured language on a device set to French the header is "fr". The try keeps a
            // failure here from stopping the rest of the headers; the language header is then left
            // out.
            String lang = XMHttp.getHttpConfig().getLang();
            if (TextUtils.isEmpty(lang)) {
                lang = Locale.getDefault().getLanguage();
            }
            if (!TextUtils.isEmpty(lang)) {
                headers.put(AppInfo.ParamKeys.headerLang, lang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A new random UUID on each call gives every request its own id, including a request
            // built again through this method.
            headers.put(AppInfo.ParamKeys.headerRequestId, UUID.randomUUID().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty method, as passed by toGetRequest and toGetHost, leaves the action
        // header out.
        if (!TextUtils.isEmpty(method)) {
            headers.put(AppInfo.ParamKeys.headerAction, method);
        }
        // The token is read from XMHttp on each call. After toUserLogin empties it, no
        // authorization header is sent until a new token is stored.
        if (!TextUtils.isEmpty(XMHttp.getToken())) {
            headers.put(AppInfo.ParamKeys.headerAuthorization, XMHttp.getToken());
        }
        headers.put(AppInfo.ParamKeys.headerContentType, AppInfo.ParamKeys.contentTypeJson);
        return headers;
    }

    @Override
    public <T> Call toGetOnlyPasswordList(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetOnlyPasswordList);
    }

    @Override
    public <T> Call toCheckShareDeviceEvent(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiCheckShareDeviceEvent);
    }

    @Override
    public Call toUpdateDeviceFamilyInfo(String sn, String product, String valueName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        // The second argument is sent under the family id key, not the product key.
        params.put(AppInfo.ParamKeys.paramFamilyId, product);
        params.put(AppInfo.ParamKeys.paramValueName, valueName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceFamilyInfo);
    }

    @Override
    public <T> Call toGetEventList(GetEventListParams eventParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // eventParams must be non-null, since getSize is called on it first. Size and both times
        // are always put; devices and filters only when present.
        params.put(AppInfo.ParamKeys.paramSize, eventParams.getSize());
        if (eventParams.getDevices() != null) {
            params.put(AppInfo.ParamKeys.paramDevices, eventParams.getDevices());
        }
        params.put(AppInfo.ParamKeys.paramStartTime, eventParams.getStart_time());
        params.put(AppInfo.ParamKeys.paramEndTime, eventParams.getEnd_time());
        if (eventParams.getFilters() != null) {
            // Null event and label lists are replaced with empty lists on the caller's own filter
            // object, so both fields are sent as arrays and the caller sees the change afterwards.
            if (eventParams.getFilters().getEvent() == null) {
                eventParams.getFilters().setEvent(new ArrayList<>());
            }
            if (eventParams.getFilters().getLabel() == null) {
                eventParams.getFilters().setLabel(new ArrayList<>());
            }
            params.put(AppInfo.ParamKeys.paramFilters, eventParams.getFilters());
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventList);
    }

    @Override
    public Call toDeleteEventList(List<String> ids, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramIds, ids);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteEventList);
    }

    @Override
    public <T> Call toGetLatestTitleEventList(List<String> devices, Long startTime, Long endTime, int size, HttpCallBack<XMRspBase<T>> callBack) {
        // A null device list becomes an empty list, so the devices key is always present.
        // startTime and endTime are boxed Longs and are put even when null.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        params.put(AppInfo.ParamKeys.paramSize, size);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetLatestTitleEventList);
    }

    @Override
    public Call toShareFamily(String toUser, String memberId, int role, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        params.put(AppInfo.ParamKeys.paramRole, role);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiShareFamily);
    }

    @Override
    public Call toAddShareDevice(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiAddShareDevice);
    }

    @Override
    public <T> Call toGetHost(int code, HttpCallBack<XMRspBase<T>> callBack) {
        // Uses the same debug switch as getDefaultHead, so in debug mode the body timestamp and
        // the header timestamp carry the same fixed value.
        long timestamp;
        if (debug) {
            timestamp = debugTimestamp;
        } else {
            timestamp = System.currentTimeMillis();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(AppInfo.ParamKeys.paramCode, code);
        params.put(AppInfo.ParamKeys.paramAppKey, AppInfo.app_key);
        // Without debug, the sign is computed from the same timestamp that is sent next to it, so
        // the two always match.
        params.put(AppInfo.ParamKeys.paramSign, debug ? "YOUR_DEBUG_SIGN" : Md5Util.signRequest(AppInfo.app_key, AppInfo.app_secret, timestamp));
        params.put(AppInfo.ParamKeys.paramTimestamp, timestamp);
        // Posts to the fixed lookup URL rather than XMHttp.getHost and calls executeJson directly.
        // It skips executeRequest, with its network check and host wait, and sets no action
        // header.
        return XmHttpRequest.post(AppInfo.HostUrls.hostLookupUrl).addParams(params).addHeaders(getDefaultHead((String) null)).executeJson(callBack);
    }

    @Override
    public <T> Call toGetShareDeviceList(Integer type, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // type is optional here, and only null leaves it out. 0 is sent.
        if (type != null) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetShareDeviceList);
    }

    @Override
    public <T> Call toGetProductQuickNames(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetProductQuickNames);
    }

    @Override
    public Call toGetEmailVerifyCode(String userId, int type, String region, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramType, type);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEmailVerifyCode);
    }

    @Override
    public Call toUserRegister(String userId, String password, String region, String userName, Integer gender,
            String verify, Integer type, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramPassword, password);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        if (userName != null) {
            params.put(AppInfo.ParamKeys.paramUserName, userName);
        }
        // The same -1 rule as toUserRegisterNotAuth applies to gender.
        if (gender != null && gender.intValue() != -1) {
            params.put(AppInfo.ParamKeys.paramGender, gender);
        }
        if (type != null) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        // verify is always put, even when null, while type is optional.
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserRegister);
    }

    @Override
    public Call toUserRegisterLink(String userId, String password, String region, String userName, Integer gender,
            Integer age, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramPassword, password);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        if (userName != null) {
            params.put(AppInfo.ParamKeys.paramUserName, userName);
        }
        if (gender != null && gender.intValue() != -1) {
            params.put(AppInfo.ParamKeys.paramGender, gender);
        }
        if (age != null) {
            params.put(AppInfo.ParamKeys.paramAge, age);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserRegisterLink);
    }

    @Override
    public Call toUserEmailForgotPassword(String userId, String region, String verify, String authCode, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        // authCode is sent as the password and verify as the verification code.
        params.put(AppInfo.ParamKeys.paramPassword, authCode);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserEmailForgotPassword);
    }

    @Override
    public Call toUploadAvatarInfo(String name, File file, HttpCallBack<XMRspBase> callBack) {
        // Builds a multipart upload of the file under the given part name and sends it straight to
        // the XMHttp host, so it skips executeRequest's network check and host wait. The action
        // header still names the upload method.
        return XmHttpRequest.post(XMHttp.getHost()).addFile(name, file).addHeaders(getDefaultHead(AppInfo.ApiMethods.apiUploadAvatarInfo)).uploadMultipart(callBack);
    }

    @Override
    public Call toUserUnsubscribe(XmXnUserUnsubscribeParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // Every field is copied only when non-empty, and a null params object posts an empty map.
        // The request is sent with the logout flag, like toUserLogout.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getSecurity_code())) {
                params.put(AppInfo.ParamKeys.paramSecurityCode, xnParams.getSecurity_code());
            }
            if (!TextUtils.isEmpty(xnParams.getMobile())) {
                params.put(AppInfo.ParamKeys.paramMobile, xnParams.getMobile());
            }
            if (!TextUtils.isEmpty(xnParams.getCountry_code())) {
                params.put(AppInfo.ParamKeys.paramCountryCode, xnParams.getCountry_code());
            }
            if (!TextUtils.isEmpty(xnParams.getEmail())) {
                params.put(AppInfo.ParamKeys.paramEmail, xnParams.getEmail());
            }
            if (!TextUtils.isEmpty(xnParams.getLogon_mode())) {
                params.put(AppInfo.ParamKeys.paramLogonMode, xnParams.getLogon_mode());
            }
            if (!TextUtils.isEmpty(xnParams.getType())) {
                params.put(AppInfo.ParamKeys.paramType, xnParams.getType());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserUnsubscribe, false, true);
    }

    @Override
    public Call toGetXnVerifyCode(XmXnGetXnVerifyCodeParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // The same copy pattern: only non-empty fields are sent, and null params send nothing.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getMobile())) {
                params.put(AppInfo.ParamKeys.paramMobile, xnParams.getMobile());
            }
            if (!TextUtils.isEmpty(xnParams.getEmail())) {
                params.put(AppInfo.ParamKeys.paramEmail, xnParams.getEmail());
            }
            if (!TextUtils.isEmpty(xnParams.getCountry_code())) {
                params.put(AppInfo.ParamKeys.paramCountryCode, xnParams.getCountry_code());
            }
            if (!TextUtils.isEmpty(xnParams.getType())) {
                params.put(AppInfo.ParamKeys.paramType, xnParams.getType());
            }
            if (!TextUtils.isEmpty(xnParams.getLogon_mode())) {
                params.put(AppInfo.ParamKeys.paramLogonMode, xnParams.getLogon_mode());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetXnVerifyCode);
    }

    @Override
    public Call toGeetest4Verify(XmXnGeetest4VerifyParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // Copies only the non-empty verification result fields. A null argument posts an empty
        // map.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getUser_id())) {
                params.put(AppInfo.ParamKeys.paramUserId, xnParams.getUser_id());
            }
            if (!TextUtils.isEmpty(xnParams.getGen_time())) {
                params.put(AppInfo.ParamKeys.paramGenTime, xnParams.getGen_time());
            }
            if (!TextUtils.isEmpty(xnParams.getLot_number())) {
                params.put(AppInfo.ParamKeys.paramLotNumber, xnParams.getLot_number());
            }
            if (!TextUtils.isEmpty(xnParams.getCaptcha_output())) {
                params.put(AppInfo.ParamKeys.paramCaptchaOutput, xnParams.getCaptcha_output());
            }
            if (!TextUtils.isEmpty(xnParams.getPass_token())) {
                params.put(AppInfo.ParamKeys.paramPassToken, xnParams.getPass_token());
            }
            if (!TextUtils.isEmpty(xnParams.getCaptcha_id())) {
                params.put(AppInfo.ParamKeys.paramCaptchaId, xnParams.getCaptcha_id());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGeetest4Verify);
    }

    @Override
    public Call toUserRegisterForXn(XmXnUserRegisterParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // Each of the twelve fields is copied only when non-empty, so the server receives only the
        // fields the caller filled in.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getMobile())) {
                params.put(AppInfo.ParamKeys.paramMobile, xnParams.getMobile());
            }
            if (!TextUtils.isEmpty(xnParams.getEmail())) {
                params.put(AppInfo.ParamKeys.paramEmail, xnParams.getEmail());
            }
            if (!TextUtils.isEmpty(xnParams.getCountry_code())) {
                params.put(AppInfo.ParamKeys.paramCountryCode, xnParams.getCountry_code());
            }
            if (!TextUtils.isEmpty(xnParams.getType())) {
                params.put(AppInfo.ParamKeys.paramType, xnParams.getType());
            }
            if (!TextUtils.isEmpty(xnParams.getCode())) {
                params.put(AppInfo.ParamKeys.paramCode, xnParams.getCode());
            }
            if (!TextUtils.isEmpty(xnParams.getSecurity_code())) {
                params.put(AppInfo.ParamKeys.paramSecurityCode, xnParams.getSecurity_code());
            }
            if (!TextUtils.isEmpty(xnParams.getPassword())) {
                params.put(AppInfo.ParamKeys.paramPassword, xnParams.getPassword());
            }
            if (!TextUtils.isEmpty(xnParams.getLogon_mode())) {
                params.put(AppInfo.ParamKeys.paramLogonMode, xnParams.getLogon_mode());
            }
            if (!TextUtils.isEmpty(xnParams.getNick_name())) {
                params.put(AppInfo.ParamKeys.paramNickName, xnParams.getNick_name());
            }
            if (!TextUtils.isEmpty(xnParams.getReal_name())) {
                params.put(AppInfo.ParamKeys.paramRealName, xnParams.getReal_name());
            }
            if (!TextUtils.isEmpty(xnParams.getLast_name())) {
                params.put(AppInfo.ParamKeys.paramLastName, xnParams.getLast_name());
            }
            if (!TextUtils.isEmpty(xnParams.getRegion())) {
                params.put(AppInfo.ParamKeys.paramRegion, xnParams.getRegion());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserRegisterForXn);
    }

    @Override
    public <T> Call toUserLoginXn(XmXnUserLoginParams xnParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // Copies grant type, scope, app id, account and password when non-empty, and flags the
        // request as a login. Unlike toUserLogin, it does not empty the stored tokens first, so
        // any token still held is sent in the authorization header.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getGrant_type())) {
                params.put(AppInfo.ParamKeys.paramGrantType, xnParams.getGrant_type());
            }
            if (!TextUtils.isEmpty(xnParams.getScope())) {
                params.put(AppInfo.ParamKeys.paramScope, xnParams.getScope());
            }
            if (!TextUtils.isEmpty(xnParams.getApp_id())) {
                params.put(AppInfo.ParamKeys.paramAppId, xnParams.getApp_id());
            }
            if (!TextUtils.isEmpty(xnParams.getAccount())) {
                params.put(AppInfo.ParamKeys.paramAccount, xnParams.getAccount());
            }
            if (!TextUtils.isEmpty(xnParams.getPassword())) {
                params.put(AppInfo.ParamKeys.paramPassword, xnParams.getPassword());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserLoginXn, true, false);
    }

    @Override
    public <T> Call toSecurityVerification(XmXnSecurityVerificationParams xnParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // The same non-empty copy rule as the other calls that take a params object. A null
        // argument sends an empty map.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getMobile())) {
                params.put(AppInfo.ParamKeys.paramMobile, xnParams.getMobile());
            }
            if (!TextUtils.isEmpty(xnParams.getEmail())) {
                params.put(AppInfo.ParamKeys.paramEmail, xnParams.getEmail());
            }
            if (!TextUtils.isEmpty(xnParams.getCountry_code())) {
                params.put(AppInfo.ParamKeys.paramCountryCode, xnParams.getCountry_code());
            }
            if (!TextUtils.isEmpty(xnParams.getType())) {
                params.put(AppInfo.ParamKeys.paramType, xnParams.getType());
            }
            if (!TextUtils.isEmpty(xnParams.getCode())) {
                params.put(AppInfo.ParamKeys.paramCode, xnParams.getCode());
            }
            if (!TextUtils.isEmpty(xnParams.getLogon_mode())) {
                params.put(AppInfo.ParamKeys.paramLogonMode, xnParams.getLogon_mode());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiSecurityVerification);
    }

    @Override
    public Call toUserResetPasswordXn(XmXnUserResetPasswordXnParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // Password and security code follow the same non-empty rule as the other fields, so a
        // reset with an empty password sends no password key.
        if (xnParams != null) {
            if (!TextUtils.isEmpty(xnParams.getMobile())) {
                params.put(AppInfo.ParamKeys.paramMobile, xnParams.getMobile());
            }
            if (!TextUtils.isEmpty(xnParams.getEmail())) {
                params.put(AppInfo.ParamKeys.paramEmail, xnParams.getEmail());
            }
            if (!TextUtils.isEmpty(xnParams.getCountry_code())) {
                params.put(AppInfo.ParamKeys.paramCountryCode, xnParams.getCountry_code());
            }
            if (!TextUtils.isEmpty(xnParams.getType())) {
                params.put(AppInfo.ParamKeys.paramType, xnParams.getType());
            }
            if (!TextUtils.isEmpty(xnParams.getSecurity_code())) {
                params.put(AppInfo.ParamKeys.paramSecurityCode, xnParams.getSecurity_code());
            }
            if (!TextUtils.isEmpty(xnParams.getLogon_mode())) {
                params.put(AppInfo.ParamKeys.paramLogonMode, xnParams.getLogon_mode());
            }
            if (!TextUtils.isEmpty(xnParams.getPassword())) {
                params.put(AppInfo.ParamKeys.paramPassword, xnParams.getPassword());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserResetPasswordXn);
    }

    @Override
    public <T> Call toUpdateUserInfo(Integer gender, String userName, String avatar, Integer age, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // Here gender goes under the sex key and userName under the nickname key. -1 and null both
        // leave gender out, and empty strings leave out the name and the avatar path.
        if (gender != null && gender.intValue() != -1) {
            params.put(AppInfo.ParamKeys.paramSex, gender);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put(AppInfo.ParamKeys.paramNickname, userName);
        }
        if (age != null) {
            params.put(AppInfo.ParamKeys.paramAge, age);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put(AppInfo.ParamKeys.paramAvatarPath, avatar);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserInfo);
    }

    @Override
    public Call toSubscribeSystemNotify(String clientToken, String pushPlatform, String appId, int pushType, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramClientToken, clientToken);
        params.put(AppInfo.ParamKeys.paramPushPlatform, pushPlatform);
        params.put(AppInfo.ParamKeys.paramAppId, appId);
        // pushType is a primitive int and is always sent. The three strings are put even when
        // null.
        params.put(AppInfo.ParamKeys.paramPushType, pushType);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiSubscribeSystemNotify);
    }

    @Override
    public Call toSnoozeDeviceNotify(String sn, Integer recordType, Long recordStart, Long recordEnd, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // recordType is sent as the snooze state, and the two Longs as its start and end. All four
        // are put even when null.
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramSnoozeState, recordType);
        params.put(AppInfo.ParamKeys.paramSnoozeStart, recordStart);
        params.put(AppInfo.ParamKeys.paramSnoozeEnd, recordEnd);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiSnoozeDeviceNotify);
    }

    @Override
    public <T> Call toGetLinkedAccountsStatus(String zoneName, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramZoneName, zoneName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetLinkedAccountsStatus);
    }

    @Override
    public <T> Call toGetAfterSalesLink(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetAfterSalesLink);
    }

    @Override
    public <T> Call toGetMessageSystemList(XMGetMessageSystemListParams messageParams, HttpCallBack<XMRspBase<T>> callBack) {
        // A null argument is replaced by a default-built params object, so size and both times are
        // still sent with whatever values that object holds.
        if (messageParams == null) {
            messageParams = new XMGetMessageSystemListParams();
        }
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSize, messageParams.getSize());
        params.put(AppInfo.ParamKeys.paramStartTime, messageParams.getStart_time());
        params.put(AppInfo.ParamKeys.paramEndTime, messageParams.getEnd_time());
        if (messageParams.getFilters() != null) {
            // Filters are copied into a new map that holds only the non-null fields. The caller's
            // filter object is not changed, unlike in toGetEventList, which sends the filter
            // object itself after filling its lists.
            Map filters = new HashMap();
            if (messageParams.getFilters().getStatus() != null) {
                filters.put(AppInfo.ParamKeys.paramStatus, messageParams.getFilters().getStatus());
            }
            if (messageParams.getFilters().getTag() != null) {
                filters.put(AppInfo.ParamKeys.paramTag, messageParams.getFilters().getTag());
            }
            if (messageParams.getFilters().getType() != null) {
                filters.put(AppInfo.ParamKeys.paramType, messageParams.getFilters().getType());
            }
            params.put(AppInfo.ParamKeys.paramFilters, filters);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetMessageSystemList);
    }

    @Override
    public <T> Call toGetMessageUnread(List<String> deviceList, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (deviceList != null) {
            params.put(AppInfo.ParamKeys.paramDeviceList, deviceList);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetMessageUnread);
    }

    @Override
    public <T> Call toUpdateMessageToRead(List<String> deviceList, boolean enabled, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (deviceList != null) {
            params.put(AppInfo.ParamKeys.paramDeviceList, deviceList);
        }
        // enabled is always sent. The device list is sent only when non-null.
        params.put(AppInfo.ParamKeys.paramEnabled, enabled);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateMessageToRead);
    }

    @Override
    public <T> Call toGetBindDeviceCode(String message, Integer category, String memberId, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // message is always sent under the time zone key. category goes under the exp key and
        // memberId under the user id key, each only when non-null.
        params.put(AppInfo.ParamKeys.paramTimeZone, message);
        if (category != null) {
            params.put(AppInfo.ParamKeys.paramExp, category);
        }
        if (memberId != null) {
            params.put(AppInfo.ParamKeys.paramUserId, memberId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetBindDeviceCode);
    }

    @Override
    public <T> Call toUpdateLockKeyName(UpdateLockKeyNameParams keyParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // keyParams must be non-null, since getSn is called on it directly.
        if (keyParams.getSn() != null) {
            params.put(AppInfo.ParamKeys.paramSn, keyParams.getSn());
        }
        if (keyParams.getKey() != null) {
            params.put(AppInfo.ParamKeys.paramKey, keyParams.getKey());
        }
        // The nested value map is put into params before it is filled. The map is held by
        // reference, so the entries added below still reach the request. value_number is always
        // added; value_name only when non-null.
        Map value = new HashMap();
        params.put(AppInfo.ParamKeys.paramValue, value);
        if (keyParams.getValue_name() != null) {
            value.put(AppInfo.ParamKeys.paramValueName, keyParams.getValue_name());
        }
        value.put(AppInfo.ParamKeys.paramValueNumber, keyParams.getValue_number());
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateLockKeyName);
    }

    @Override
    public Call toUpdateUserDeviceInfo(String sn, String product, String deviceName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramDeviceName, deviceName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserDeviceInfo);
    }

    @Override
    public <T> Call toGetEventListByType(int size, List<String> devices, long startTime, long endTime, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // The size argument is sent under the type key, and the method name is the same one
        // toGetEventList uses. startTime and endTime are primitive longs, so both are always sent.
        params.put(AppInfo.ParamKeys.paramType, size);
        params.put(AppInfo.ParamKeys.paramDevices, devices);
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventList);
    }

    @Override
    public <T> Call toExistEventDateList(List<String> devices, long startTime, long endTime, String eventType, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramDevices, devices);
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        // eventType is sent under the time zone key.
        params.put(AppInfo.ParamKeys.paramTimeZone, eventType);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiExistEventDateList);
    }

    @Override
    public <T> Call toGetEventUnReadList(GetEventListParams eventParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // The same body as toGetEventList, including filling in the caller's null filter lists,
        // but sent with the unread list method.
        params.put(AppInfo.ParamKeys.paramSize, eventParams.getSize());
        if (eventParams.getDevices() != null) {
            params.put(AppInfo.ParamKeys.paramDevices, eventParams.getDevices());
        }
        params.put(AppInfo.ParamKeys.paramStartTime, eventParams.getStart_time());
        params.put(AppInfo.ParamKeys.paramEndTime, eventParams.getEnd_time());
        if (eventParams.getFilters() != null) {
            if (eventParams.getFilters().getEvent() == null) {
                eventParams.getFilters().setEvent(new ArrayList<>());
            }
            if (eventParams.getFilters().getLabel() == null) {
                eventParams.getFilters().setLabel(new ArrayList<>());
            }
            params.put(AppInfo.ParamKeys.paramFilters, eventParams.getFilters());
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventUnReadList);
    }

    @Override
    public <T> Call toReadAllEvents(boolean enabled, List<String> devices, HttpCallBack<XMRspBase<T>> callBack) {
        // A null device list is sent as an empty list. enabled is always sent.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramReadAll, enabled);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiReadAllEvents);
    }

    @Override
    public <T> Call toGetEventCount(List<String> devices, Long startTime, Long endTime, HttpCallBack<XMRspBase<T>> callBack) {
        // A null device list becomes an empty list. The boxed times are put even when null.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventCount);
    }

    @Override
    public <T> Call toGetEventStatistics(List<String> devices, Long startTime, Long endTime, int interval, HttpCallBack<XMRspBase<T>> callBack) {
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        // interval is a primitive int and is always sent, alongside the same device and time
        // fields as toGetEventCount.
        params.put(AppInfo.ParamKeys.paramInterval, interval);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventStatistics);
    }

    @Override
    public <T> Call toGetEventCountForLine(List<String> devices, Long startTime, Long endTime, String eventType, HttpCallBack<XMRspBase<T>> callBack) {
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        params.put(AppInfo.ParamKeys.paramEventType, eventType);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventCountForLine);
    }

    @Override
    public <T> Call toGetDeviceBatteryForLine(long startTime, Long endTime, String eventType, String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // startTime is a primitive long and is always sent. endTime is a Long and is left out when
        // null.
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        if (endTime != null) {
            params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        }
        params.put(AppInfo.ParamKeys.paramEventType, eventType);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceBatteryForLine);
    }

    @Override
    public Call toUpdateFamily(FamilyInfo info, HttpCallBack<XMRspBase> callBack) {
        // The whole bean becomes the JSON body through JsonUtils, so the fields sent depend on
        // that serialisation rather than on a map built here.
        return requestWithJson(JsonUtils.toJson(info), callBack, AppInfo.ApiMethods.apiUpdateFamily);
    }

    @Override
    public Call toUpdateFamilyUser(FamilyEdit edit, HttpCallBack<XMRspBase> callBack) {
        // Same JSON route as toUpdateFamily, with a FamilyEdit bean.
        return requestWithJson(JsonUtils.toJson(edit), callBack, AppInfo.ApiMethods.apiUpdateFamilyUser);
    }

    @Override
    public Call toUpdateFamilyDevice(UpdateFamilyDeviceParams deviceParams, HttpCallBack<XMRspBase> callBack) {
        return requestWithJson(JsonUtils.toJson(deviceParams), callBack, AppInfo.ApiMethods.apiUpdateFamilyDevice);
    }

    @Override
    public Call toAddUserShareDevices(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiAddUserShareDevices);
    }

    @Override
    public Call toReplyShareEvent(String shareId, boolean accept, String sn, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // accept and shareId are always sent; sn only when non-null.
        params.put(AppInfo.ParamKeys.paramAccept, accept);
        params.put(AppInfo.ParamKeys.paramShareId, shareId);
        if (sn != null) {
            params.put(AppInfo.ParamKeys.paramSn, sn);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiReplyShareEvent);
    }

    @Override
    public <T> Call toGetFeedbackUploadFileURL(int pageNum, int pageSize, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // pageNum and pageSize are primitive ints and are always sent.
        params.put(AppInfo.ParamKeys.paramPageNum, pageNum);
        params.put(AppInfo.ParamKeys.paramPageSize, pageSize);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetFeedbackUploadFileURL);
    }

    @Override
    public <T> Call toGetUserDevice(String product, String sn, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetUserDevice);
    }

    @Override
    public Call toOnlineFeedback(String type, String title, String content, String product, List<String> images, List<String> logs,
            HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // All six arguments are optional and null leaves the key out. Empty strings and empty
        // lists are still sent, because these tests check for null rather than using
        // TextUtils.isEmpty.
        if (type != null) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        if (title != null) {
            params.put(AppInfo.ParamKeys.paramTitle, title);
        }
        if (content != null) {
            params.put(AppInfo.ParamKeys.paramContent, content);
        }
        if (product != null) {
            params.put(AppInfo.ParamKeys.paramProduct, product);
        }
        if (images != null) {
            params.put(AppInfo.ParamKeys.paramImages, images);
        }
        if (logs != null) {
            params.put(AppInfo.ParamKeys.paramLogs, logs);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOnlineFeedback);
    }

    @Override
    public <T> Call toGetProductRedirectLink(String product, Integer mode, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        // mode is put even when null here. toGetDeviceSettingLink and toGetUserRedirectLink skip a
        // null mode instead.
        params.put(AppInfo.ParamKeys.paramRedirect, mode);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetProductRedirectLink);
    }

    @Override
    public <T> Call toGetDeviceSettingLink(String product, String sn, Integer mode, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // product, sn and mode are each added only when non-null.
        if (product != null) {
            params.put(AppInfo.ParamKeys.paramProduct, product);
        }
        if (sn != null) {
            params.put(AppInfo.ParamKeys.paramSn, sn);
        }
        if (mode != null) {
            params.put(AppInfo.ParamKeys.paramRedirect, mode);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceSettingLink);
    }

    @Override
    public <T> Call toGetUserRedirectLink(Integer mode, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (mode != null) {
            params.put(AppInfo.ParamKeys.paramRedirect, mode);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetUserRedirectLink);
    }

    @Override
    public <T> Call toGetOrderListEvent(Integer offset, Integer limit, String eventType, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // offset, limit and eventType are each optional, so a call with three nulls posts an empty
        // map.
        if (offset != null) {
            params.put(AppInfo.ParamKeys.paramOffset, offset);
        }
        if (limit != null) {
            params.put(AppInfo.ParamKeys.paramLimit, limit);
        }
        if (eventType != null) {
            params.put(AppInfo.ParamKeys.paramEventType, eventType);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetOrderListEvent);
    }

    @Override
    public <T> Call toCheckAPPVersion(String pushToken, String pushChannel, int pushState, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // pushToken is sent as the version, pushChannel as the platform and pushState as the
        // version number.
        params.put(AppInfo.ParamKeys.paramVersion, pushToken);
        params.put(AppInfo.ParamKeys.paramPlatform, pushChannel);
        params.put(AppInfo.ParamKeys.paramVerNum, pushState);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckAPPVersion);
    }

    @Override
    public <T> Call toUpdateDeviceCustomModes(String sn, String product, WorkModeBean work, List<SceneModeBean> sceneModes,
            HttpCallBack<XMRspBase<T>> callBack) {
        // Shares its method name with toUpdateDeviceCustom. sn and product are always put; work
        // and the scene list only when non-null.
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        if (work != null) {
            params.put(AppInfo.ParamKeys.paramWork, work);
        }
        if (sceneModes != null) {
            params.put(AppInfo.ParamKeys.paramSceneList, sceneModes);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceCustom);
    }

    @Override
    public <T> Call toUpdateDeviceCustom(UpdateDeviceCustomParams customParams, HttpCallBack<XMRspBase<T>> callBack) {
        // A null params object posts an empty map. Otherwise sn and product are always put, even
        // when null, and work, scene mode and deputy camera are optional.
        Map params = new HashMap();
        if (customParams != null) {
            params.put(AppInfo.ParamKeys.paramSn, customParams.getSn());
            params.put(AppInfo.ParamKeys.paramProduct, customParams.getProduct());
            if (customParams.getWork() != null) {
                params.put(AppInfo.ParamKeys.paramWork, customParams.getWork());
            }
            if (customParams.getSceneMode() != null) {
                params.put(AppInfo.ParamKeys.paramSceneList, customParams.getSceneMode());
            }
            if (customParams.getDeputy_camera() != null) {
                params.put(AppInfo.ParamKeys.paramDeputyCamera, customParams.getDeputy_camera());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceCustom);
    }

    @Override
    public Call toUpdateUserDeviceCustom(String sn, String product, XMNotifyParams notify, SnoozeParams snooze, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        // sn and product are always sent. notify and snooze are sent only when non-null.
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        if (notify != null) {
            params.put(AppInfo.ParamKeys.paramNotify, notify);
        }
        if (snooze != null) {
            params.put(AppInfo.ParamKeys.paramSnooze, snooze);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserDeviceCustom);
    }

    @Override
    public <T> Call toUpdateDeviceLayout(List<DeviceLayoutParams> layouts, Integer size, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // The layout list is always put, even when null. size is optional.
        params.put(AppInfo.ParamKeys.paramDeviceList, layouts);
        if (size != null) {
            params.put(AppInfo.ParamKeys.paramSize, size);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceLayout);
    }

    @Override
    public Call toDownloadRecord(String url, String path, HttpFileCallBack callBack) {
        // Downloads url into path through a download request with a file callback. No headers are
        // added and executeRequest is not used, so there is no network check.
        return XmHttpRequest.newDownload(url, path).download(callBack);
    }

    @Override
    public String getHttpErrorMsg(int code, String defaultMessage) {
        // Looks for a string resource named "code_" plus the code in the app's own package. For
        // code 404 it looks up the string resource code_404.
        int identifier = AppInfo.getContext().getResources()
                .getIdentifier("code_" + code, "string", AppInfo.getContext().getPackageName());
        // getIdentifier returns 0 when no such resource exists, and that is the only case that
        // falls back to defaultMessage.
        return identifier != 0 ? AppInfo.getContext().getResources().getString(identifier) : defaultMessage;
    }
}
