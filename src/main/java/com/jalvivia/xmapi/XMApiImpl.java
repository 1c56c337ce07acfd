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
 * in a header from getHeaders. Optional arguments are left out of the map rather than sent as
 * null. Arguments the method always puts are sent even when null.
 */
public class XMApiImpl implements XmApiService {
    /**
     * Static, so it switches the fixed timestamp and the debug sign for every instance at once.
     */
    public static boolean debug;
    // Fixed timestamp sent instead of the current time when debug is on
    public static long debugTimestamp = 1638949494862L;
    /**
     * Set on the first getHeaders call, just before HttpManager is initialised with the app key.
     */
    public boolean keyInitialized;
    /**
     * One map shared by every call that sends no parameters. It is passed as is to addParams, so
     * any entry put into it would appear in all later such requests.
     */
    public Map emptyParams;
    // When true, requests fail fast with an error response if no network is available
    public boolean networkCheck;

    /**
     * The network check is on by default.
     */
    public XMApiImpl() {
        emptyParams = new HashMap();
        networkCheck = true;
    }

    /**
     * Only switches the offline check in executeRequest. With false, requests go out without any
     * connectivity test.
     */
    @Override
    public void setEnabled(boolean bool) {
        networkCheck = bool;
    }

    /**
     * The security code is sent only when it is non-empty.
     */
    @Override
    public Call refreshByTriple(String platform, String authCode, String securityCode, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramPlatform, platform);
        params.put(AppInfo.ParamKeys.paramAuthCode, authCode);
        if (!TextUtils.isEmpty(securityCode)) {
            params.put(AppInfo.ParamKeys.paramSecurityCode, securityCode);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetAllUserShareDeviceEvent);
    }

    @Override
    public Call deleteByNamePair(String uuid, String verify, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUuid, uuid);
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckMachineCode);
    }

    @Override
    public Call queryByNamePair(String sn, String product, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteUserDeviceInfo);
    }

    /**
     * The type is left out when null or empty.
     */
    @Override
    public <T> Call unbindByTriple(String verify, String userId, String type, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        if (!TextUtils.isEmpty(type)) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCodeVerify);
    }

    @Override
    public <T> Call checkByName(String token, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToken, token);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckBindDeviceCode);
    }

    /**
     * The caller supplies both the method name and the finished JSON body. Only headers are added.
     */
    @Override
    public <T> Call syncByNamePair(String method, String json, HttpCallBack<XMRspBase<T>> callBack) {
        return executeRequest(OrderLink.postAny(XMHttp.getHost()).setJsonBody(json).addHeaders(getHeaders(method)), callBack);
    }

    @Override
    public <T> Call modifyDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUserInfo);
    }

    /**
     * Sends a GET to the caller's URL unchanged, outside executeRequest. The standard headers are
     * added, but there is no method header and no network check.
     */
    @Override
    public <T> Call resetByName(String url, HttpCallBack<XMRspBase<T>> callBack) {
        return OrderLink.getAny(url).addHeaders(getHeaders((String) null)).executeJson(callBack);
    }

    @Override
    public Call cancelByNamePair(String userId, String region, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserForgotPasswordLink);
    }

    @Override
    public <T> Call enableDefault(HttpCallBack<XMRspBase> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiUserInit);
    }

    @Override
    public Call disableDefault(HttpCallBack<XMRspBase> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiNotifyCleanBadge);
    }

    @Override
    public <T> Call notifyByNamePair(String userId, String region, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckShareUser);
    }

    @Override
    public <T> Call openDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiOnlineContactUs);
    }

    @Override
    public <T> Call pauseDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiApplicationTermsLink);
    }

    @Override
    public Call quitDefault(HttpCallBack<XMRspBase> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiUnSubscribeSystemNotify);
    }

    /**
     * The family id is left out when null, and the server then gets an empty body.
     */
    @Override
    public Call revokeByName(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramFamilyId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderCancelService);
    }

    @Override
    public Call submitByName(String zoneName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramZoneName, zoneName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUnLinkedAccounts);
    }

    @Override
    public Call terminateByName(String verify, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (verify != null) {
            params.put(AppInfo.ParamKeys.paramVerify, verify);
        }
        // Marked as a logout request. A null verify sends an empty body.
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserDelete, false, true);
    }

    @Override
    public <T> Call updateByName(String sign, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSign, sign);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceCloudPackages);
    }

    @Override
    public Call verifyByName(String toUser, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceFamilyInfo);
    }

    @Override
    public <T> Call watchByName(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetExploreMallLink);
    }

    /**
     * A null context counts as offline. With networkCheck on, every request would then stop in
     * executeRequest. ConnectivityManager is taken from the application context.
     */
    public final boolean isNetworkAvailable(Context context)
    {
        if (context != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * The caller's method and params are passed through unfiltered, so null values are sent as
     * given.
     */
    @Override
    public <T> Call fetchWithParams(String method, Map<String, Object> params, HttpCallBack<XMRspBase<T>> callBack) {
        return executeRequest(OrderLink.postAny(XMHttp.getHost()).addParams(params).addHeaders(getHeaders(method)), callBack);
    }

    @Override
    public <T> Call fetchDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetMachineCode);
    }

    @Override
    public <T> Call modifyByNameId(String sn, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiAppBindDevice);
    }

    @Override
    public <T> Call syncDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUserDeviceList);
    }

    @Override
    public <T> Call enableByName(String masterName, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramMasterName, masterName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceInfoByP2P);
    }

    @Override
    public <T> Call disableByName(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetProductEventTypes);
    }

    @Override
    public <T> Call openByName(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetInstallationWizardLink);
    }

    @Override
    public <T> Call pauseByNamePair(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceByPair);
    }

    @Override
    public Call quitByName(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramFamilyId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderSubscribe);
    }

    /**
     * type is a primitive, so it is always sent.
     */
    @Override
    public Call fetchByNameIntString(String userId, int type, String region, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramType, type);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetUserDeviceShareList);
    }

    @Override
    public <T> Call syncByName(String sn, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceVersions);
    }

    @Override
    public <T> Call resetByNamePair(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetOrderListEvent);
    }

    @Override
    public Call checkByNamePair(String toUser, String memberId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetWebVersion);
    }

    @Override
    public Call deleteDefault(HttpCallBack<XMRspBase> callBack) {
        // Marked as a logout request, with no parameters.
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiUserLogout, false, true);
    }

    @Override
    public <T> Call queryDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetEventCount);
    }

    /**
     * par1 and par2 are each sent only when non-null. Both null sends an empty map.
     */
    @Override
    public <T> Call modifyByNamePair(String par1, String par2, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (par1 != null) {
            params.put(AppInfo.ParamKeys.paramPushToken, par1);
        }
        if (par2 != null) {
            params.put(AppInfo.ParamKeys.paramWifiMac, par2);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserDeviceInfo);
    }

    @Override
    public Call cancelByName(String memberId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetLatestTitleEventList);
    }

    /**
     * Builds the request from deviceIdentifier and fills eventType into its placeholder. It
     * bypasses executeRequest, so there is no network check and no XmCall wrapper.
     */
    @Override
    public Call enableByNamePair(String deviceIdentifier, String eventType, HttpCallBack<XMRspBase> callBack) {
        return OrderLink.newRequest(deviceIdentifier).put2Placeholder(eventType).execute(callBack);
    }

    /**
     * Same request shape as enableByNamePair, also outside executeRequest.
     */
    @Override
    public Call disableByNamePair(String deviceIdentifier, String eventType, HttpCallBack<XMRspBase> callBack) {
        return OrderLink.newRequest(deviceIdentifier).put2Placeholder(eventType).execute(callBack);
    }

    @Override
    public Call notifyByName(String memberId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventUnread);
    }

    @Override
    public <T> Call openByNamePair(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceCustom);
    }

    /**
     * Nearly every request passes through this gate. When networkCheck is on and no network is
     * active, nothing is sent. The callback gets an error response through success() and the
     * method returns null, so callers must accept a null Call.
     */
    public final Call executeRequest(OrderLink request, HttpCallBack callBack) {
        if (networkCheck && !isNetworkAvailable(HttpManager.getInstance().getContext())) {
            XMRspBase errorRspBase = XMRspBase.getErrorRspBase("Not connected to the internet");
            // An offline result arrives through success() like a server reply. Callers can tell it
            // apart only by this code.
            errorRspBase.setCode(1111112);
            callBack.success(errorRspBase);
            return null;
        }
        // Before HttpManager is ready, the request goes to its queue instead of running at once.
        // Either way, the returned XmCall pairs the request with whichever call came back.
        Call call = HttpManager.getInstance().isReady() ? request.executeJson(callBack) : HttpManager.getInstance().enqueue(request, callBack);
        return new XmCall(request, call);
    }

    @Override
    public <T> Call deleteByName(String zoneName, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramZoneName, zoneName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteEventList);
    }

    @Override
    public <T> Call queryByNameList(String eventId, List<String> fileNames, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramEventId, eventId);
        // fileNames is optional. The event id is always put.
        if (fileNames != null) {
            params.put(AppInfo.ParamKeys.paramFileNames, fileNames);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventUnReadList);
    }

    @Override
    public Call pauseByName(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramFamilyId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiOrderUpdateSubscription);
    }

    @Override
    public <T> Call quitByNamePair(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetUserDeviceCustom);
    }

    @Override
    public <T> Call refreshDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiRefreshUserDeviceList);
    }

    @Override
    public Call refreshShared(String toUser, List<ShareParams> sharedList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, sharedList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateFamily);
    }

    @Override
    public Call updateUserProfile(String userId, String password, String region, String userName, Integer gender,
            Integer age, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramPassword, password);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        if (userName != null) {
            params.put(AppInfo.ParamKeys.paramUserName, userName);
        }
        // A gender of -1 means unset and is kept out of the request, the same as null.
        if (gender != null && gender.intValue() != -1) {
            params.put(AppInfo.ParamKeys.paramGender, gender);
        }
        if (age != null) {
            params.put(AppInfo.ParamKeys.paramAge, age);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserProfile);
    }

    @Override
    public <T> Call refreshByList(List<String> devices, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramDevices, devices);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventCountForLine);
    }

    @Override
    public <T> Call resetDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetUploadAvatarURL);
    }

    @Override
    public <T> Call loadDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiLoadDefault);
    }

    @Override
    public <T> Call readDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiReadDefault);
    }

    @Override
    public <T> Call deleteByList(List<String> deviceList, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramDeviceList, deviceList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiReadFamilyList);
    }

    @Override
    public Call refreshByName(String familyName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramFamilyName, familyName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCreateFamily);
    }

    @Override
    public <T> Call refreshByTripleTail(String model, String firmware, String hardware, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (model != null) {
            params.put(AppInfo.ParamKeys.paramModel, model);
        }
        if (firmware != null) {
            params.put(AppInfo.ParamKeys.paramFirmware, firmware);
        }
        if (hardware != null) {
            params.put(AppInfo.ParamKeys.paramHardware, hardware);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiRefreshByTripleTail);
    }

    @Override
    public <T> Call refreshByNameIdPlaceholder(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetDeviceSettingLink);
    }

    @Override
    public Call fetchShared(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiShareDevice);
    }

    @Override
    public Call removeShared(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiRemoveShared);
    }

    @Override
    public <T> Call listDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiListDefault);
    }

    @Override
    public <T> Call refreshByNamePair(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCheckAPPVersion);
    }

    @Override
    public <T> Call lockByTriple(String operation, String sn, String userKey, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramUserKey, userKey);
        params.put(AppInfo.ParamKeys.paramOperation, operation);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiLockByTriple);
    }

    /**
     * Only the data is encrypted, with the given key. The key itself is never put in the request.
     */
    @Override
    public <T> Call uploadEncrypted(String key, String data, String dataId, String dataKey, HttpCallBack<XMRspBase<T>> callBack) {
        Encryptor encryptor = new Encryptor(key);
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramEncryptedData, encryptor.encrypt(data));
        params.put(AppInfo.ParamKeys.paramDataId, dataId);
        params.put(AppInfo.ParamKeys.paramDataKey, dataKey);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUploadEncrypted);
    }

    @Override
    public Call closeByName(String familyId, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        if (familyId != null) {
            params.put(AppInfo.ParamKeys.paramFamilyId, familyId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCloseByName);
    }

    /**
     * Both stored tokens are emptied before getHeaders runs, so this request never carries a
     * previous session's token.
     */
    @Override
    public <T> Call login(String userId, String password, String region, String type, HttpCallBack<XMRspBase<T>> callBack) {
        HttpManager.getInstance().setSessionToken("");
        XMHttp.setToken("");
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramPassword, password);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        if (!TextUtils.isEmpty(type)) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        // Marked as a login request on OrderLink. The three-argument requestWithMap sets neither
        // flag.
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUserLogin, true, false);
    }

    /**
     * JSON-body counterpart of requestWithMap. The body text is sent exactly as passed.
     */
    public final Call requestWithJson(String json, HttpCallBack callBack, String method) {
        return executeRequest(OrderLink.postAny(XMHttp.getHost()).setJsonBody(json).addHeaders(getHeaders(method)), callBack);
    }

    public final Call requestWithMap(Map params, HttpCallBack callBack, String method) {
        return executeRequest(OrderLink.postAny(XMHttp.getHost()).addParams(params).addHeaders(getHeaders(method)), callBack);
    }

    /**
     * Same as the three-argument form, but also sets OrderLink's login and logout flags. Both
     * logins pass login true. Logout, user delete and unsubscribe pass logout true.
     */
    public final Call requestWithMap(Map params, HttpCallBack callBack, String method, boolean loginRequest, boolean logoutRequest) {
        return executeRequest(OrderLink.postAny(XMHttp.getHost()).addParams(params).addHeaders(getHeaders(method))
                .setLogoutRequest(logoutRequest).setLoginRequest(loginRequest), callBack);
    }

    /**
     * Raw-string variant. Turning the format flag off makes the callback receive the body text
     * instead of a parsed XMRspBase. A null callback is skipped here.
     */
    @Override
    public <T> Call requestRaw(String method, Map<String, Object> params, HttpCallBack<String> callBack) {
        if (callBack != null) {
            callBack.setFormatData(false);
        }
        return executeRequest(OrderLink.postAny(XMHttp.getHost()).addParams(params).addHeaders(getHeaders(method)), callBack);
    }

    /**
     * Builds the header set for every request. The server-side method name travels here, not in
     * the body. A new map is made on each call, so callers may add to it without affecting other
     * requests.
     */
    @Override
    public Map<String, String> getHeaders(String method) {
        // The flag is set before init runs, so init with the app key is attempted only once per
        // instance, on the first header build.
        if (!keyInitialized) {
            keyInitialized = true;
            HttpManager.getInstance().init(AppInfo.app_key);
        }
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> headers = new HashMap<>();
        headers.put(AppInfo.ParamKeys.headerUserAgent, AppInfo.getUserAgent());
        // In debug mode the timestamp header is pinned to debugTimestamp. The long goes out as its
        // decimal text, e.g. 1638949494862 becomes "1638949494862".
        headers.put(AppInfo.ParamKeys.headerTimestamp, new StringBuilder("").append(debug ? debugTimestamp : currentTimeMillis).toString());
        headers.put(AppInfo.ParamKeys.headerServiceVersion, XMHttp.getServiceVersion());
        headers.put(AppInfo.ParamKeys.headerAppKey, AppInfo.app_key);
        headers.put(AppInfo.ParamKeys.headerSign, SignUtil.sign(AppInfo.app_key, AppInfo.app_secret, currentTimeMillis));
        // If reading the config fails, only the language header is dropped; the request still goes
        // out.
        try {
            String lang = XMHttp.getHttpConfig().getLang();
            // The configured language comes first, then the device locale's language. If both are
            // empty, the header is left out.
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
            // Each header build gets its own random request id.
            headers.put(AppInfo.ParamKeys.headerRequestId, UUID.randomUUID().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers that pass null, such as the direct-URL GET and the app-token request, get no
        // method header.
        if (!TextUtils.isEmpty(method)) {
            headers.put(AppInfo.ParamKeys.headerMethod, method);
        }
        // The token header is added only when a token is stored. The password login clears the
        // token first, so its request carries no token.
        if (!TextUtils.isEmpty(XMHttp.getToken())) {
            headers.put(AppInfo.ParamKeys.headerToken, XMHttp.getToken());
        }
        headers.put(AppInfo.ParamKeys.headerFormat, AppInfo.ParamKeys.formatValue);
        return headers;
    }

    @Override
    public <T> Call loadByNamePair(String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiLoadByNamePair);
    }

    @Override
    public <T> Call getDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiGetDefault);
    }

    @Override
    public Call fetchByTriple(String sn, String product, String valueName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramValueName, valueName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetOnlyPasswordList);
    }

    /**
     * eventParams must not be null. Null event and label lists on the caller's own filters object
     * are replaced by empty lists, so the filters always serialize with both lists present.
     */
    @Override
    public <T> Call getEventList(GetEventListParams eventParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        // Size and both time bounds are always put, even when null.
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventList);
    }

    @Override
    public Call deleteByIds(List<String> ids, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramIds, ids);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiDeleteByIds);
    }

    @Override
    public <T> Call countByRange(List<String> devices, Long startTime, Long endTime, int size, HttpCallBack<XMRspBase<T>> callBack) {
        // Null devices becomes an empty list, so the devices key is always sent.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        params.put(AppInfo.ParamKeys.paramSize, size);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCountByRange);
    }

    @Override
    public Call updateMemberRole(String toUser, String memberId, int role, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        params.put(AppInfo.ParamKeys.paramRole, role);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateMemberRole);
    }

    @Override
    public Call addShared(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiAddShared);
    }

    /**
     * Posts to the auth URL, not the XMHttp host, and skips executeRequest. There is no network
     * check and no queueing while HttpManager is not ready. The plain Call is returned, not an
     * XmCall.
     */
    @Override
    public <T> Call requestAppToken(int code, HttpCallBack<XMRspBase<T>> callBack) {
        long timestamp;
        // The same timestamp feeds both the sign and the timestamp param, so the two match. In
        // debug, both the timestamp and the sign are fixed values.
        if (debug) {
            timestamp = debugTimestamp;
        } else {
            timestamp = System.currentTimeMillis();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(AppInfo.ParamKeys.paramCode, code);
        params.put(AppInfo.ParamKeys.paramAppKey, AppInfo.app_key);
        params.put(AppInfo.ParamKeys.paramSign, debug ? "YOUR_DEBUG_SIGN" : SignUtil.sign(AppInfo.app_key, AppInfo.app_secret, timestamp));
        params.put(AppInfo.ParamKeys.paramTimestamp, timestamp);
        return OrderLink.postAny(AppInfo.Urls.authUrl).addParams(params).addHeaders(getHeaders((String) null)).executeJson(callBack);
    }

    @Override
    public <T> Call getByType(Integer type, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (type != null) {
            params.put(AppInfo.ParamKeys.paramType, type);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetByType);
    }

    @Override
    public <T> Call getByProduct(String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetByProduct);
    }

    @Override
    public Call updateByNameIntString(String userId, int type, String region, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramType, type);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateByNameIntString);
    }

    @Override
    public Call updateUserProfileWithVerify(String userId, String password, String region, String userName, Integer gender,
            String verify, Integer age, HttpCallBack<XMRspBase> callBack) {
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
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserProfileWithVerify);
    }

    @Override
    public Call saveUserProfile(String userId, String password, String region, String userName, Integer gender,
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiSaveUserProfile);
    }

    @Override
    public Call bindAccount(String userId, String region, String verify, String authCode, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramUserId, userId);
        params.put(AppInfo.ParamKeys.paramAuthCode, authCode);
        params.put(AppInfo.ParamKeys.paramRegion, region);
        params.put(AppInfo.ParamKeys.paramVerify, verify);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiBindAccount);
    }

    /**
     * Multipart upload of one file under the given part name. It bypasses executeRequest and its
     * network check; the method name is fixed in the headers.
     */
    @Override
    public Call uploadFile(String name, File file, HttpCallBack<XMRspBase> callBack) {
        return OrderLink.postAny(XMHttp.getHost()).addFile(name, file).addHeaders(getHeaders(AppInfo.ApiMethods.apiUploadFile)).executeUpload(callBack);
    }

    /**
     * Blank fields are left out, and a null params object sends an empty body. Marked as a logout
     * request.
     */
    @Override
    public Call unsubscribe(XmXnUserUnsubscribeParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnUnsubscribe, false, true);
    }

    /**
     * Only non-empty fields are sent. A null params object means an empty map.
     */
    @Override
    public Call getVerifyCode(XmXnGetXnVerifyCodeParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnGetVerifyCode);
    }

    /**
     * Only non-empty fields are sent. A null params object means an empty map.
     */
    @Override
    public Call geetest4Verify(XmXnGeetest4VerifyParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnGeetest4Verify);
    }

    /**
     * Only non-empty fields are sent. A null params object means an empty map.
     */
    @Override
    public Call register(XmXnUserRegisterParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnRegister);
    }

    /**
     * Marked as a login request like the password login. Unlike that one, the stored tokens are
     * not cleared first. Only non-empty fields are sent.
     */
    @Override
    public <T> Call login(XmXnUserLoginParams xnParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnLogin, true, false);
    }

    /**
     * Only non-empty fields are sent. A null params object means an empty map.
     */
    @Override
    public <T> Call securityVerification(XmXnSecurityVerificationParams xnParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnSecurityVerification);
    }

    /**
     * Only non-empty fields are sent. A null params object means an empty map.
     */
    @Override
    public Call resetPassword(XmXnUserResetPasswordXnParams xnParams, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiXnResetPassword);
    }

    /**
     * Empty strings count as absent for the name and avatar. A gender of -1 and a null age are
     * also left out, so an all-empty call sends an empty map.
     */
    @Override
    public <T> Call updateUserInfo(Integer gender, String userName, String avatar, Integer age, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (gender != null && gender.intValue() != -1) {
            params.put(AppInfo.ParamKeys.paramGender, gender);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put(AppInfo.ParamKeys.paramUserName, userName);
        }
        if (age != null) {
            params.put(AppInfo.ParamKeys.paramAge, age);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put(AppInfo.ParamKeys.paramAvatar, avatar);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateUserInfo);
    }

    @Override
    public Call registerPush(String clientToken, String pushPlatform, String appId, int pushType, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramClientToken, clientToken);
        params.put(AppInfo.ParamKeys.paramPushPlatform, pushPlatform);
        params.put(AppInfo.ParamKeys.paramAppId, appId);
        params.put(AppInfo.ParamKeys.paramPushType, pushType);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiRegisterPush);
    }

    @Override
    public Call getRecordList(String sn, Integer recordType, Long recordStart, Long recordEnd, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramRecordType, recordType);
        params.put(AppInfo.ParamKeys.paramRecordStart, recordStart);
        params.put(AppInfo.ParamKeys.paramRecordEnd, recordEnd);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetRecordList);
    }

    @Override
    public <T> Call getByZoneName(String zoneName, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramZoneName, zoneName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetByZoneName);
    }

    @Override
    public <T> Call initDefault(HttpCallBack<XMRspBase<T>> callBack) {
        return requestWithMap(emptyParams, callBack, AppInfo.ApiMethods.apiInitDefault);
    }

    /**
     * A null argument is replaced by a default params object, so size and the time keys are always
     * sent. Filters are copied into a new map holding only non-null entries. A filters object with
     * every entry null still sends an empty map.
     */
    @Override
    public <T> Call getSystemMessageList(XMGetMessageSystemListParams messageParams, HttpCallBack<XMRspBase<T>> callBack) {
        if (messageParams == null) {
            messageParams = new XMGetMessageSystemListParams();
        }
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSize, messageParams.getSize());
        params.put(AppInfo.ParamKeys.paramStartTime, messageParams.getStart_time());
        params.put(AppInfo.ParamKeys.paramEndTime, messageParams.getEnd_time());
        if (messageParams.getFilters() != null) {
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetSystemMessageList);
    }

    @Override
    public <T> Call readByList(List<String> deviceList, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (deviceList != null) {
            params.put(AppInfo.ParamKeys.paramDeviceList, deviceList);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiReadByList);
    }

    /**
     * The device list is optional. The enabled flag is always sent.
     */
    @Override
    public <T> Call markByList(List<String> deviceList, boolean enabled, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (deviceList != null) {
            params.put(AppInfo.ParamKeys.paramDeviceList, deviceList);
        }
        params.put(AppInfo.ParamKeys.paramEnabled, enabled);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiMarkByList);
    }

    /**
     * category and memberId are optional. The message is always put.
     */
    @Override
    public <T> Call submitFeedback(String message, Integer category, String memberId, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramMessage, message);
        if (category != null) {
            params.put(AppInfo.ParamKeys.paramCategory, category);
        }
        if (memberId != null) {
            params.put(AppInfo.ParamKeys.paramMemberId, memberId);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiSubmitFeedback);
    }

    /**
     * keyParams must not be null. The nested value map is put into params before it is filled;
     * later puts still reach the request because it is the same map object. value_number is always
     * sent.
     */
    @Override
    public <T> Call updateLockKeyName(UpdateLockKeyNameParams keyParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (keyParams.getSn() != null) {
            params.put(AppInfo.ParamKeys.paramSn, keyParams.getSn());
        }
        if (keyParams.getKey() != null) {
            params.put(AppInfo.ParamKeys.paramKey, keyParams.getKey());
        }
        // Sent as an object under the value key, not as flat fields.
        Map value = new HashMap();
        params.put(AppInfo.ParamKeys.paramValue, value);
        if (keyParams.getValue_name() != null) {
            value.put(AppInfo.ParamKeys.paramValueName, keyParams.getValue_name());
        }
        value.put(AppInfo.ParamKeys.paramValueNumber, keyParams.getValue_number());
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateLockKeyName);
    }

    @Override
    public Call updateDeviceName(String sn, String product, String deviceName, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramDeviceName, deviceName);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceName);
    }

    /**
     * The devices list is put as given, even when null.
     */
    @Override
    public <T> Call getEventListByRange(int size, List<String> devices, long startTime, long endTime, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSize, size);
        params.put(AppInfo.ParamKeys.paramDevices, devices);
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventList);
    }

    @Override
    public <T> Call getEventsByType(List<String> devices, long startTime, long endTime, String eventType, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramDevices, devices);
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramEventType, eventType);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventsByType);
    }

    /**
     * Same building rules as getEventList, including the in-place filter fix-up, sent to a
     * different method.
     */
    @Override
    public <T> Call getEventListFiltered(GetEventListParams eventParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventListFiltered);
    }

    @Override
    public <T> Call markAllByDevices(boolean enabled, List<String> devices, HttpCallBack<XMRspBase<T>> callBack) {
        // Null devices becomes an empty list, so the key is always present.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramEnabled, enabled);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiMarkAllByDevices);
    }

    @Override
    public <T> Call countEvents(List<String> devices, Long startTime, Long endTime, HttpCallBack<XMRspBase<T>> callBack) {
        // Null devices becomes an empty list. The time bounds are put even when null.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCountEvents);
    }

    @Override
    public <T> Call countEventsByInterval(List<String> devices, Long startTime, Long endTime, int interval, HttpCallBack<XMRspBase<T>> callBack) {
        // Null devices becomes an empty list. The interval is always sent.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        params.put(AppInfo.ParamKeys.paramInterval, interval);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCountEventsByInterval);
    }

    @Override
    public <T> Call countEventsByType(List<String> devices, Long startTime, Long endTime, String eventType, HttpCallBack<XMRspBase<T>> callBack) {
        // Null devices becomes an empty list. The event type is put even when null.
        List deviceList = devices == null ? new ArrayList<>() : devices;
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        params.put(AppInfo.ParamKeys.paramDevices, deviceList);
        params.put(AppInfo.ParamKeys.paramEventType, eventType);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCountEventsByType);
    }

    /**
     * The end time is optional. Start time, event type, product and sn are always put.
     */
    @Override
    public <T> Call getEventsByDevice(Long startTime, Long endTime, String eventType, String sn, String product, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramStartTime, startTime);
        if (endTime != null) {
            params.put(AppInfo.ParamKeys.paramEndTime, endTime);
        }
        params.put(AppInfo.ParamKeys.paramEventType, eventType);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetEventsByDevice);
    }

    /**
     * JsonUtil serializes the whole object, which is sent as the JSON body rather than as a param
     * map.
     */
    @Override
    public Call saveFamily(FamilyInfo info, HttpCallBack<XMRspBase> callBack) {
        return requestWithJson(JsonUtil.toJson(info), callBack, AppInfo.ApiMethods.apiSaveFamily);
    }

    @Override
    public Call editFamily(FamilyEdit edit, HttpCallBack<XMRspBase> callBack) {
        return requestWithJson(JsonUtil.toJson(edit), callBack, AppInfo.ApiMethods.apiEditFamily);
    }

    @Override
    public Call updateFamilyDevice(UpdateFamilyDeviceParams deviceParams, HttpCallBack<XMRspBase> callBack) {
        return requestWithJson(JsonUtil.toJson(deviceParams), callBack, AppInfo.ApiMethods.apiUpdateFamilyDevice);
    }

    @Override
    public Call cancelShared(String toUser, List<ShareParams> shareList, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramToUser, toUser);
        params.put(AppInfo.ParamKeys.paramShareList, shareList);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiCancelShared);
    }

    /**
     * sn is optional. The accept flag and the share id are always sent.
     */
    @Override
    public Call replyShare(String shareId, boolean accept, String sn, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramAccept, accept);
        params.put(AppInfo.ParamKeys.paramShareId, shareId);
        if (sn != null) {
            params.put(AppInfo.ParamKeys.paramSn, sn);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiReplyShare);
    }

    @Override
    public <T> Call getPage(int pageNum, int pageSize, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramPageNum, pageNum);
        params.put(AppInfo.ParamKeys.paramPageSize, pageSize);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetPage);
    }

    @Override
    public <T> Call getByProductAndSn(String product, String sn, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramSn, sn);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetByProductAndSn);
    }

    /**
     * Every field is optional. A call with all nulls sends an empty map.
     */
    @Override
    public Call submitReport(String type, String title, String content, String product, List<String> images, List<String> logs,
            HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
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
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiSubmitReport);
    }

    @Override
    public <T> Call getByProductAndMode(String product, Integer mode, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramProduct, product);
        params.put(AppInfo.ParamKeys.paramMode, mode);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetByProductAndMode);
    }

    /**
     * product, sn and mode are each sent only when non-null.
     */
    @Override
    public <T> Call queryByProductSnMode(String product, String sn, Integer mode, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (product != null) {
            params.put(AppInfo.ParamKeys.paramProduct, product);
        }
        if (sn != null) {
            params.put(AppInfo.ParamKeys.paramSn, sn);
        }
        if (mode != null) {
            params.put(AppInfo.ParamKeys.paramMode, mode);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiQueryByProductSnMode);
    }

    @Override
    public <T> Call getByMode(Integer mode, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (mode != null) {
            params.put(AppInfo.ParamKeys.paramMode, mode);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetByMode);
    }

    /**
     * offset, limit and eventType are each sent only when non-null.
     */
    @Override
    public <T> Call getPageByType(Integer offset, Integer limit, String eventType, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (offset != null) {
            params.put(AppInfo.ParamKeys.paramOffset, offset);
        }
        if (limit != null) {
            params.put(AppInfo.ParamKeys.paramLimit, limit);
        }
        if (eventType != null) {
            params.put(AppInfo.ParamKeys.paramEventType, eventType);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiGetPageByType);
    }

    @Override
    public <T> Call updatePush(String pushToken, String pushChannel, int pushState, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramPushToken, pushToken);
        params.put(AppInfo.ParamKeys.paramPushChannel, pushChannel);
        params.put(AppInfo.ParamKeys.paramPushState, pushState);
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdatePush);
    }

    /**
     * Work and scene modes are left out when null. sn and product are always sent.
     */
    @Override
    public <T> Call updateDeviceCustom(String sn, String product, WorkModeBean work, List<SceneModeBean> sceneModes,
            HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        if (work != null) {
            params.put(AppInfo.ParamKeys.paramWork, work);
        }
        if (sceneModes != null) {
            params.put(AppInfo.ParamKeys.paramSceneMode, sceneModes);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceCustom);
    }

    /**
     * A null params object sends an empty request to the same method as the other overload. sn and
     * product are put even when null.
     */
    @Override
    public <T> Call updateDeviceCustom(UpdateDeviceCustomParams customParams, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        if (customParams != null) {
            params.put(AppInfo.ParamKeys.paramSn, customParams.getSn());
            params.put(AppInfo.ParamKeys.paramProduct, customParams.getProduct());
            if (customParams.getWork() != null) {
                params.put(AppInfo.ParamKeys.paramWork, customParams.getWork());
            }
            if (customParams.getSceneMode() != null) {
                params.put(AppInfo.ParamKeys.paramSceneMode, customParams.getSceneMode());
            }
            if (customParams.getDeputy_camera() != null) {
                params.put(AppInfo.ParamKeys.paramDeputyCamera, customParams.getDeputy_camera());
            }
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceCustom);
    }

    @Override
    public Call updateNotify(String sn, String product, XMNotifyParams notify, SnoozeParams snooze, HttpCallBack<XMRspBase> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramSn, sn);
        params.put(AppInfo.ParamKeys.paramProduct, product);
        if (notify != null) {
            params.put(AppInfo.ParamKeys.paramNotify, notify);
        }
        if (snooze != null) {
            params.put(AppInfo.ParamKeys.paramSnooze, snooze);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateNotify);
    }

    /**
     * The layout list goes under the device-list key. Size is optional.
     */
    @Override
    public <T> Call updateDeviceLayout(List<DeviceLayoutParams> layouts, Integer size, HttpCallBack<XMRspBase<T>> callBack) {
        Map params = new HashMap();
        params.put(AppInfo.ParamKeys.paramDeviceList, layouts);
        if (size != null) {
            params.put(AppInfo.ParamKeys.paramSize, size);
        }
        return requestWithMap(params, callBack, AppInfo.ApiMethods.apiUpdateDeviceLayout);
    }

    /**
     * Downloads the URL to the given local path. No API headers are added and there is no network
     * check.
     */
    @Override
    public Call downloadFile(String url, String path, HttpFileCallBack callBack) {
        return OrderLink.newDownload(url, path).startDownload(callBack);
    }

    /**
     * Looks up a string resource named "code_" plus the code, e.g. 1111112 becomes "code_1111112".
     * getIdentifier returns 0 when no such resource exists, and then defaultMessage is returned.
     */
    @Override
    public String getCodeMessage(int code, String defaultMessage) {
        int identifier = AppInfo.getContext().getResources()
                .getIdentifier("code_" + code, "string", AppInfo.getContext().getPackageName());
        return identifier != 0 ? AppInfo.getContext().getResources().getString(identifier) : defaultMessage;
    }

    @Override
    public <T> Call fetchByNamePair(String userId, String password, HttpCallBack<XMRspBase<T>> callBack) {
        return null;
    }
}
