/*
 * Gives the app one static entry point to the cloud HTTP API. Two shared static objects are
 * created when the class loads: the session `httpSession` and the request service `httpApi`. Most
 * public methods pass their arguments unchanged to one of them and return the okhttp3 Call it
 * gives back. init must run before setToken and getToken, because it stores the Context they pass
 * on; it also sets up XmHostManager with an optional host code and builds the userAgent string
 * once. Some overloads only fill in defaults (null or ParamKeys.paramPassword) and then call the
 * fuller overload, and JSON type adapters and plain file downloads bypass httpApi.
 */
package com.jalvivia.xmapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.TypeAdapter;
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
import com.jalvivia.xmapi.listener.XmHttpListener;
import com.jalvivia.xmapi.xm_bean.GetEventListParams;
import com.jalvivia.xmapi.xm_bean.HttpConfig;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Every member is static, so the session, service, listener and keys are shared by the whole
 * process. appContext, userAgent, app_key, app_secret, sdkVersion and getAppVersionName are not
 * declared in this class, so they are inherited through AppInfo.
 */
public class XMHttp extends AppInfo {

    /**
     * Session object created eagerly at class load and never null unless a caller assigns it,
     * since the field is public and not final. Token, host, user id, app id and HttpConfig
     * accessors below all read or write through it, so replacing it changes where that state lives
     * for every caller.
     */
    public static AppConfig httpSession = new HttpSessionImpl();

    /**
     * Request service that receives nearly all forwarded API calls; like httpSession it is public,
     * mutable and created at class load. Each wrapper returns whatever Call this object produces,
     * so cancellation and callback delivery depend on its implementation.
     */
    public static XmApiService httpApi = new XMApiImpl();

    /**
     * Holds the listener registered through setXmHttpListener and is returned by
     * getXmHttpListener. It stays null until set, and nothing in this class invokes it.
     */
    public static XmHttpListener listener;

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // Delegates with a null host, so XmHostManager.initialize receives null as its host
        // argument and chooses its own default.
        init(context, null);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context, Integer host) {
        // Stored first, because setToken and getToken later pass appContext to httpSession;
        // calling them before init passes whatever value appContext held before, possibly null.
        appContext = context;
        // The optional host code is handed to the singleton host manager on every init call, so a
        // second init with a different value re-initializes it.
        XmHostManager.getInstance().initialize(context, host);
        // The user agent is built only when still empty, so a second init call, or a value set
        // before init, keeps the existing string instead of rebuilding it.
        if (TextUtils.isEmpty(userAgent)) {
            String vsersionName = getAppVersionName(context);
            String model = Build.MODEL;
            String systemVersion = Build.VERSION.RELEASE;
            // Joins five parts with slashes: the literal "Android", the app version name,
            // Build.BRAND, Build.MODEL and Build.VERSION.RELEASE. For example, version "1.2.3",
            // brand "brandA", model "modelB" and release "13" give
            // "Android/1.2.3/brandA/modelB/13".
            userAgent = "Android" + "/" + vsersionName + "/" + Build.BRAND + "/" + model + "/" + systemVersion;
        }
    }

    /**
     * 网络请求日志是否打印
     *
     * @param debug
     */
    @Deprecated
    public static void setLog(boolean debug) {
        // Deprecated; only the debug flag on the shared HttpConfig changes, and the logger flag
        // set by the two-argument overload is left as it was.
        getHttpConfig().setLog(debug);
    }

    /**
     * 网络请求日志是否打印
     *
     * @param debug
     * @param error
     */
    @Deprecated
    public static void setLog(boolean debug, boolean error) {
        // The debug flag goes to setLog, and the error flag goes to setLogger on the next line;
        // both act on the HttpConfig object the session returns.
        getHttpConfig().setLog(debug);
        getHttpConfig().setLogger(error);
    }

    /**
     * 网络请求 检测服务器是否可用
     *
     * @param check
     */
    public static void setNetworkCheck(boolean check) {
        // Only forwards the flag to httpApi; how the check is performed and when it runs is
        // decided there.
        httpApi.setNetworkCheck(check);
    }

    /**
     * 获取当前请求host值
     */
    public static String getHost() {
        // The value returned here comes from the session's getToken, not from XmHostManager, so it
        // matches whatever the session keeps as its token.
        return httpSession.getToken();
    }

    /**
     * 设置host
     */
    @Deprecated
    public static void setHost(String userId) {
        // Deprecated; the argument is stored as the session user id through setUserId, despite the
        // method's name.
        httpSession.setUserId(userId);
    }

    /**
     * 设置测试host
     */
    public static void setHostTest(String host) {
        // Passes the test host string straight to the session; no validation or normalization
        // happens here.
        httpSession.setHostTest(host);
    }

    /**
     * 设置token
     *
     * @param ttl
     */
    public static void setToken(String ttl) {
        // Persists the value through the session's saveHost together with appContext, so init must
        // have run first for a usable Context to be passed.
        httpSession.saveHost(appContext, ttl);
    }

    /**
     * 获取token
     */
    public static String getToken() {
        // Reads back through the session's readHost with appContext, pairing with setToken above;
        // before init the Context passed may be null.
        return httpSession.readHost(appContext);
    }

    /**
     * HttpConfig
     */
    @Deprecated
    public static HttpConfig getHttpParams() {
        // Deprecated alias that returns exactly what getHttpConfig returns.
        return getHttpConfig();
    }

    /**
     * HttpConfig
     */
    public static HttpConfig getHttpConfig() {
        // setLog, setServiceVersion and getServiceVersion in this class all act on the object
        // returned here, so whatever the session hands back is what they read and change.
        return httpSession.getHttpConfig();
    }

    /**
     * set参数
     *
     * @param apikey
     * @param apiValue
     */
    public static void setAppParameter(String apikey, String apiValue) {
        // Overwrites the inherited static app_key and app_secret; no check for null or empty
        // values, and the last call wins for the whole process.
        app_key = apikey;
        app_secret = apiValue;
    }

    public static int getSeq() {
        // Returns the session's host code as the sequence value; the result is an int taken
        // directly from getHostCode.
        return httpSession.getHostCode();
    }

    /**
     * Synchronized on the XMHttp class, so concurrent calls set the app id one at a time.
     */
    public static synchronized void logFile(String appId) {
        try {
            // Any exception thrown while storing the app id is caught and printed, so callers
            // never see the failure and the previous app id may stay in place.
            httpSession.setAppId(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前SDK版本号
     */
    public static String getSDKVersion() {
        // Returns the inherited sdkVersion field; this class never assigns it.
        return sdkVersion;
    }

    /**
     * 设置Http监听
     *
     * @param httpListener
     */
    public static void setXmHttpListener(XmHttpListener httpListener) {
        // Replaces any earlier listener; passing null clears it, and getXmHttpListener will then
        // return null.
        listener = httpListener;
    }

    /**
     * 获取默认http请求头
     *
     * @param language 当前APP使用语言
     */
    public static Map<String, String> getDefaultHead(String language) {
        // The language string is the only input here; the header map itself is built and owned by
        // httpApi.
        return httpApi.getDefaultHead(language);
    }

    /**
     * 版本控制
     *
     * @param version 服务器版本号-SDK版本号
     */
    public static <T> Call toCheckAPPVersion(String userId, String version, int type, HttpCallBack<XMRspBase<T>> callback) {
        // T is chosen by the caller's callback type, so the same wrapper serves any payload shape
        // inside XMRspBase; userId, version and type are forwarded unchanged.
        return httpApi.toCheckAPPVersion(userId, version, type, callback);
    }

    public static Call toUploadAvatarInfo(String userId, File file, HttpCallBack<XMRspBase> callback) {
        // Passes the File object without checking that it exists or is readable; any failure is
        // reported through the callback by httpApi.
        return httpApi.toUploadAvatarInfo(userId, file, callback);
    }

    /**
     * 【用户-用户登录接口】
     *
     * @param phoneNumber/emile 当前用户邮箱
     * @param pwd               用户密码
     */
    public static <T> Call toUserLogin(String phoneNumber, String pwd, String code, HttpCallBack<XMRspBase<T>> callback) {
        // Short form of login: the field argument defaults to ParamKeys.paramPassword before
        // calling the five-argument overload below.
        return toUserLogin(phoneNumber, pwd, code, ParamKeys.paramPassword, callback);
    }

    /**
     * 【用户-用户登录接口】
     *
     * @param phoneNumber/email 当前用户邮箱
     * @param pwd               用户密码
     */
    public static <T> Call toUserLogin(String phoneNumber, String pwd, String code, String field, HttpCallBack<XMRspBase<T>> callback) {
        // Forwards all four strings in the same order as received; the field value selects what
        // the server treats as the credential type.
        return httpApi.toUserLogin(phoneNumber, pwd, code, field, callback);
    }

    /**
     * 【用户-用户退出登录接口】
     */
    public static Call toUserLogout(HttpCallBack<XMRspBase> callback) {
        return httpApi.toUserLogout(callback);
    }

    /**
     * 【用户-用户注册接口】
     */
    @Deprecated
    public static Call toUserRegister(String mobile, String password, String country, String code,
                                      Integer emailType, String showCountry, HttpCallBack<XMRspBase> callback) {
        // Deprecated overload that passes null for emailUpper, so the request is the same as the
        // full overload below called with emailUpper set to null.
        return toUserRegister(mobile, password, country, code, emailType, showCountry, null, callback);
    }

    /**
     * 【用户-用户注册接口】
     */
    public static Call toUserRegister(String mobile, String password, String country, String code,
                                      Integer emailType, String showCountry, Integer emailUpper, HttpCallBack<XMRspBase> callback) {
        // Forwards all seven values unchanged; emailType, showCountry and emailUpper may be null
        // because they are object types.
        return httpApi.toUserRegister(mobile, password, country, code, emailType, showCountry, emailUpper, callback);
    }

    /**
     * 【用户-用户注册跳转链接接口】
     */
    public static Call toUserRegisterLink(String mobile, String password, String country, String code, Integer type, Integer emailUpper, HttpCallBack<XMRspBase> callback) {
        // Same inputs as registration, minus showCountry and with type in place of emailType;
        // everything is forwarded unchanged to httpApi.
        return httpApi.toUserRegisterLink(mobile, password, country, code, type, emailUpper, callback);
    }

    /**
     * 获取临时无授权认证接口
     */
    @Deprecated
    public static Call toUserRegisterNotAuth(String mobile, String password, String country,
                                             String code, Integer emailType, HttpCallBack<XMRspBase> callback) {
        // Deprecated overload that supplies null for emailUpper and calls the full form below.
        return toUserRegisterNotAuth(mobile, password, country, code, emailType, null, callback);
    }

    /**
     * 获取临时无授权认证接口
     */
    public static Call toUserRegisterNotAuth(String mobile, String password, String country,
                                             String code, Integer emailType, Integer emailUpper, HttpCallBack<XMRspBase> callback) {
        // Forwards all six values in the received order; the two Integer arguments may be null.
        return httpApi.toUserRegisterNotAuth(mobile, password, country, code, emailType, emailUpper, callback);
    }


    /**
     * 【用户-用户删除接口】
     */
    public static Call toUserDelete(HttpCallBack<XMRspBase> callback) {
        // Passes a null field to the two-argument overload, so the server receives no field value
        // from this path.
        return toUserDelete(null, callback);
    }

    /**
     * 【用户-用户删除接口】
     */
    public static Call toUserDelete(String field, HttpCallBack<XMRspBase> callback) {
        // The field value, possibly null, is forwarded unchanged together with the callback.
        return httpApi.toUserDelete(field, callback);
    }

    /**
     * 【用户-用户在线修改密码接口】
     */
    public static Call toUserChangePasswordOnline(String oldpassword, String newPassword, HttpCallBack<XMRspBase> callback) {
        // Convenience overload that sets field to null before delegating.
        return toUserChangePasswordOnline(oldpassword, newPassword, null, callback);
    }

    /**
     * 【用户-用户在线修改密码接口】
     */
    public static Call toUserChangePasswordOnline(String oldpassword, String newPassword, String field, HttpCallBack<XMRspBase> callback) {
        // Old and new passwords are forwarded as given; no local comparison or strength check
        // happens here.
        return httpApi.toUserChangePasswordOnline(oldpassword, newPassword, field, callback);
    }

    /**
     * 获取邮箱验证码
     *
     * @param email
     * @param type
     * @param requestId
     */
    public static Call toGetEmailVerifyCode(String email, int type, String requestId, HttpCallBack<XMRspBase> callback) {
        // type is a primitive int, so it cannot be null; requestId and email are passed through as
        // given.
        return httpApi.toGetEmailVerifyCode(email, type, requestId, callback);
    }

    /**
     * 获取手机验证码
     *
     * @param email
     * @param type
     * @param requestId
     */
    public static Call toGetPhoneVerifyCode(String email, int type, String requestId, HttpCallBack<XMRspBase> callback) {
        // Despite the parameter name email, this value is sent to the phone verification endpoint
        // through httpApi unchanged.
        return httpApi.toGetPhoneVerifyCode(email, type, requestId, callback);
    }

    /**
     * 【用户-用户邮箱/手机-密码重置接口】
     */
    public static Call toUserEmailForgotPassword(String userName,
                                                 String password, String token, String requestId,
                                                 HttpCallBack<XMRspBase> callback) {
        // Forwards user name, new password, token and requestId in that order; token and requestId
        // usually come from an earlier verification step.
        return httpApi.toUserEmailForgotPassword(userName, password, token, requestId, callback);
    }

    /**
     * 【用户-获取用户忘记密码跳转链接接口】
     */
    public static Call toUserForgotPasswordLink(String userName,
                                                String field, HttpCallBack<XMRspBase> callback) {
        // Only the user name and field are sent; the link comes back inside the callback's
        // response.
        return httpApi.toUserForgotPasswordLink(userName, field, callback);
    }

    /**
     * 【用户-用户信息查看接口】
     */
    public static <T> Call toGetUserInfo(HttpCallBack<XMRspBase<T>> callback) {
        // No inputs other than the callback; the request depends on the session state held by
        // httpApi.
        return httpApi.toGetUserInfo(callback);
    }

    /**
     * 【用户-用户信息修改接口】
     */
    public static <T> Call toUpdateUserInfo(Integer gender, String nickName, String avatar, Integer age,
                                            HttpCallBack<XMRspBase<T>> callback) {
        // gender and age are Integer, so null can be passed for either, alongside nickName and
        // avatar.
        return httpApi.toUpdateUserInfo(gender, nickName, avatar, age, callback);
    }

    /**
     * 【第三方帐号-获取所有第三方绑定和登录信息】
     */
    public static <T> Call toGetLinkedAccountsStatus(String source, HttpCallBack<XMRspBase<T>> callback) {
        // source selects which linked account provider is queried; the string is passed unchanged.
        return httpApi.toGetLinkedAccountsStatus(source, callback);
    }

    /**
     * 【第三方帐号-解绑】
     */
    public static Call toUnLinkedAccounts(String source, HttpCallBack<XMRspBase> callback) {
        // Same source identifier as the status query above, used here to request unlinking.
        return httpApi.toUnLinkedAccounts(source, callback);
    }

    public static <T> Call toMacCheckDeviceInfo(String appkey, String lang, String deviceId, HttpCallBack<XMRspBase<T>> callback) {
        // appkey, lang and deviceId are forwarded in the same order; no local check that they are
        // non-empty.
        return httpApi.toMacCheckDeviceInfo(appkey, lang, deviceId, callback);
    }

    /**
     * 通知服务器清除角标接口
     */
    public static Call toNotifyCleanBadge(HttpCallBack<XMRspBase> callback) {
        // Takes only a callback; no badge count is sent from here.
        return httpApi.toNotifyCleanBadge(callback);
    }

    /**
     * 获取用户头像上传地址
     */
    public static <T> Call toGetUploadAvatarURL(HttpCallBack<XMRspBase<T>> callback) {
        // Returns the Call for the URL request only; the later upload itself happens outside this
        // method.
        return httpApi.toGetUploadAvatarURL(callback);
    }

    /**
     * 【意见反馈-获取客服联系方式】
     */
    public static <T> Call toOnlineContactUs(HttpCallBack<XMRspBase<T>> callback) {
        // Signed-in variant of the contact query; the guest variant below uses a separate httpApi
        // method.
        return httpApi.toOnlineContactUs(callback);
    }

    /**
     * 【意见反馈-获取客服联系方式】
     */
    public static <T> Call toGuestContactUs(HttpCallBack<XMRspBase<T>> callback) {
        // Guest variant of the contact query; takes no user identifiers.
        return httpApi.toGuestContactUs(callback);
    }

    /**
     * 【意见反馈-获取反馈上传文件地址】
     */
    public static <T> Call toGetFeedbackUploadFileURL(int lablel, int fileType, HttpCallBack<XMRspBase<T>> callback) {
        // Both label and file type are primitive ints, so callers cannot pass null here.
        return httpApi.toGetFeedbackUploadFileURL(lablel, fileType, callback);
    }

    /**
     * 获取上传用户日志URL地址
     *
     * @param here 文件名称
     */
    public static <T> Call toGetLogcatUploadFileURL(String setId, List<String> here, HttpCallBack<XMRspBase<T>> callback) {
        // setId and the list named here are forwarded unchanged; an empty list is passed through
        // as is.
        return httpApi.toGetLogcatUploadFileURL(setId, here, callback);
    }

    /**
     * 用户在线意见或问题反馈
     *
     * @param email
     * @param content
     * @param name
     */
    public static Call toOnlineFeedback(String email, String content, String name, String problemType, List<String> there, List<String> problems, HttpCallBack<XMRspBase> callback) {
        // The two lists there and problems are forwarded as given, together with email, content,
        // name and problemType.
        return httpApi.toOnlineFeedback(email, content, name, problemType, there, problems, callback);
    }

    public static <T> Call toGetDeviceVersions(String bid, HttpCallBack<XMRspBase<T>> callback) {
        // bid is forwarded unchanged; T is the payload type the caller expects back.
        return httpApi.toGetDeviceVersions(bid, callback);
    }

    /**
     * 获取产品在线帮助文档
     *
     * @param callback
     * @param <T>
     */
    public static <T> Call toGetProductOnlineHelpDoc(HttpCallBack<XMRspBase<T>> callback) {
        // Takes no parameters besides the callback; the document is read from the response
        // payload.
        return httpApi.toGetProductOnlineHelpDoc(callback);
    }


    /**
     * 获取产品直播功能特征
     *
     * @param callback
     * @param <T>
     */
    public static <T> Call toGetProductLiveFeatures(String feature, String voice, HttpCallBack<XMRspBase<T>> callback) {
        // feature and voice are passed as strings in that order.
        return httpApi.toGetProductLiveFeatures(feature, voice, callback);
    }

    /**
     * 获取验证码
     */
    public static Call toGetXnVerifyCode(XmXnGetXnVerifyCodeParams xmXnGetXnVerifyCodeParams, HttpCallBack<XMRspBase> callback) {
        // The whole params object is handed to httpApi; its fields are read there, not here.
        return httpApi.toGetXnVerifyCode(xmXnGetXnVerifyCodeParams, callback);
    }

    /**
     * 用户登录
     */
    public static <T> Call toUserLoginXn(XmXnUserLoginParams xnUserLoginParams, HttpCallBack<XMRspBase<T>> callback) {
        // Login through the params-object form; unlike toUserLogin above, no default field is
        // filled in here.
        return httpApi.toUserLoginXn(xnUserLoginParams, callback);
    }

    /**
     * 用户注册
     */
    public static Call toUserRegisterForXn(XmXnUserRegisterParams xnUserRegisterParams, HttpCallBack<XMRspBase> callback) {
        // Registration through a params object; the callback receives a raw XMRspBase.
        return httpApi.toUserRegisterForXn(xnUserRegisterParams, callback);
    }

    /**
     * 四代极验验证
     */
    public static Call toGeetest4Verify(XmXnGeetest4VerifyParams xmXnGeetest4VerifyParams, HttpCallBack<XMRspBase> callback) {
        // Forwards the verification params object unchanged.
        return httpApi.toGeetest4Verify(xmXnGeetest4VerifyParams, callback);
    }

    /**
     * 【重置密码】
     *
     * @param xmXnUserResetPasswordXnParams
     */
    public static Call toUserResetPasswordXn(XmXnUserResetPasswordXnParams xmXnUserResetPasswordXnParams, HttpCallBack<XMRspBase> callback) {
        // Password reset through a params object, forwarded unchanged.
        return httpApi.toUserResetPasswordXn(xmXnUserResetPasswordXnParams, callback);
    }

    /**
     * 【安全验证】
     *
     * @param xmXnSecurityVerificationParams
     */
    public static <T> Call toSecurityVerification(XmXnSecurityVerificationParams xmXnSecurityVerificationParams, HttpCallBack<XMRspBase<T>> callback) {
        // Generic callback type lets the caller choose the payload class for the verification
        // result.
        return httpApi.toSecurityVerification(xmXnSecurityVerificationParams, callback);
    }

    /**
     * 【用户注销账号】
     *
     * @param xmXnUserUnsubscribeParams
     */
    public static Call toUserUnsubscribe(XmXnUserUnsubscribeParams xmXnUserUnsubscribeParams, HttpCallBack<XMRspBase> callback) {
        // Account cancellation request; the params object is passed as is.
        return httpApi.toUserUnsubscribe(xmXnUserUnsubscribeParams, callback);
    }

    public static void addHttpTypeAdapter(Class clazz, TypeAdapter valueDefaultTypeAdapter) {
        // Registers the adapter in JsonUtils, so it affects JSON handling for that class
        // everywhere JsonUtils is used, not only for one request.
        JsonUtils.registerTypeAdapter(clazz, valueDefaultTypeAdapter);
    }

    public static void removeHttpTypeAdapter(Class clazz) {
        // Removes the adapter registered for the class; later parsing falls back to whatever
        // JsonUtils does without it.
        JsonUtils.unregisterTypeAdapter(clazz);
    }


    public static XmHttpListener getXmHttpListener() {
        // Returns null until setXmHttpListener has stored a listener.
        return listener;
    }

    public static String getServiceVersion() {
        // Reads the service version from the shared HttpConfig, so it reflects the last
        // setServiceVersion call on that object.
        return getHttpConfig().getService_version();
    }

    public static void setServiceVersion(String service_version) {
        // Writes into the same HttpConfig that getServiceVersion reads from.
        getHttpConfig().setServiceVersion(service_version);
    }

    public static String getHttpErrorMsg(int code, String errorBody) {
        // Error text is produced by httpApi from the status code and raw body; this method adds
        // nothing.
        return httpApi.getHttpErrorMsg(code, errorBody);
    }

    /**
     * 【获取售后跳转url】
     */
    public static <T> Call toGetAfterSalesLink(HttpCallBack<XMRspBase<T>> callback) {
        // Only the callback is passed; the link is delivered in the response payload.
        return httpApi.toGetAfterSalesLink(callback);
    }

    /**
     * 【用户-验证码校验接口】
     */
    public static <T> Call toCodeVerify(String userName, String code, HttpCallBack<XMRspBase<T>> callback) {
        // Passes a null field to the three-argument overload below.
        return toCodeVerify(userName, code, null, callback);
    }

    /**
     * 【用户-验证码校验接口】
     */
    public static <T> Call toCodeVerify(String userName, String code, String field, HttpCallBack<XMRspBase<T>> callback) {
        // userName, code and field are forwarded in that order; field may be null.
        return httpApi.toCodeVerify(userName, code, field, callback);
    }

    public static <T> Call toGetDeviceOpenCloudURL(String setId, String here, HttpCallBack<XMRspBase<T>> callback) {
        // setId and here are both single strings in this variant, unlike the list-based logcat URL
        // request above.
        return httpApi.toGetDeviceOpenCloudURL(setId, here, callback);
    }

    /**
     * 上传文件
     *
     * @param userId
     * @param url
     * @param callback
     */
    public static Call toUploadFile(String userId, String url, HttpCallBack<XMRspBase> callback) {
        // The url string is passed as given; no local check that it points to an existing file.
        return httpApi.toUploadFile(userId, url, callback);
    }

    /**
     * 上传录音文件
     *
     * @param userId
     * @param url
     * @param callback
     */
    public static Call toUploadRecord(String userId, String url, HttpCallBack<XMRspBase> callback) {
        // Same parameter shape as toUploadFile but routed to the recording upload method of
        // httpApi.
        return httpApi.toUploadRecord(userId, url, callback);
    }

    /**
     * 下载录音
     *
     * @param url
     */
    public static Call toDownloadRecord(String userId, String url, HttpFileCallBack callback) {
        // Uses HttpFileCallBack rather than HttpCallBack, so the result is a file rather than a
        // parsed XMRspBase.
        return httpApi.toDownloadRecord(userId, url, callback);
    }

    /**
     * 文件下载
     *
     * @param path
     * @param userId
     */
    public static Call toDownFile(String path, String userId, HttpFileCallBack callback) {
        // Bypasses httpApi: builds a download request from path and userId with
        // XmHttpRequest.newDownload and starts it with download, returning that Call.
        return XmHttpRequest.newDownload(path, userId).download(callback);
    }

    public static <T> Call toDoorbellUnLockStatus(String verifyDeviceUUID, String imagePath, HttpCallBack<XMRspBase<T>> callback) {
        // Device UUID and image path are forwarded in that order.
        return httpApi.toDoorbellUnLockStatus(verifyDeviceUUID, imagePath, callback);
    }

    public static <T> Call toGetDeviceSettingLink(String apikey, String language_code, Integer invert, HttpCallBack<XMRspBase<T>> callback) {
        // invert is an Integer, so null can be passed and is forwarded unchanged.
        return httpApi.toGetDeviceSettingLink(apikey, language_code, invert, callback);
    }

    /**
     * toGetMachineCode
     *
     * @param <T>
     * @param callback
     */
    public static <T> Call toGetMachineCode(HttpCallBack<XMRspBase<T>> callback) {
        // Takes no inputs besides the callback; pairs with toCheckMachineCode below.
        return httpApi.toGetMachineCode(callback);
    }

    /**
     * toCheckMachineCode
     *
     * @param userId
     * @param appcore
     * @param callback
     */
    public static Call toCheckMachineCode(String userId, String appcore, HttpCallBack<XMRspBase> callback) {
        // userId and appcore are forwarded unchanged for the machine code check.
        return httpApi.toCheckMachineCode(userId, appcore, callback);
    }

    /**
     * toCreateFamily
     *
     * @param callback
     */
    public static Call toCreateFamily(final String familyName, HttpCallBack<XMRspBase> callback) {
        // The family name is passed as is; no check for empty or duplicate names here.
        return httpApi.toCreateFamily(familyName, callback);
    }

    /**
     * toDeleteFamily
     *
     * @param fid
     * @param callback
     */
    public static Call toDeleteFamily(String fid, HttpCallBack<XMRspBase> callback) {
        // fid identifies the family to remove; forwarded unchanged.
        return httpApi.toDeleteFamily(fid, callback);
    }

    /**
     * toReadFamilyList
     *
     * @param <T>
     * @param callback
     */
    public static <T> Call toReadFamilyList(HttpCallBack<XMRspBase<T>> callback) {
        // Returns the Call for the family list; the list arrives as the payload of type T.
        return httpApi.toReadFamilyList(callback);
    }

    /**
     * toUpdateFamily
     *
     * @param param
     * @param callback
     */
    public static Call toUpdateFamily(final FamilyInfo param, HttpCallBack<XMRspBase> callback) {
        // The whole FamilyInfo object is sent; which fields are used is decided by httpApi.
        return httpApi.toUpdateFamily(param, callback);
    }

    /**
     * toUpdateFamilyDevice
     *
     * @param param
     * @param callback
     */
    public static Call toUpdateFamilyDevice(final UpdateFamilyDeviceParams param, HttpCallBack<XMRspBase> callback) {
        // Device membership changes for a family go through the params object unchanged.
        return httpApi.toUpdateFamilyDevice(param, callback);
    }

    /**
     * toUpdateFamilyUser
     *
     * @param param
     * @param callback
     */
    public static Call toUpdateFamilyUser(final FamilyEdit param, HttpCallBack<XMRspBase> callback) {
        // User membership edits use FamilyEdit, passed through unchanged.
        return httpApi.toUpdateFamilyUser(param, callback);
    }

    /**
     * toShareFamily
     *
     * @param fid
     * @param userId
     * @param time
     * @param callback
     */
    public static Call toShareFamily(final String fid, final String userId, final int time, HttpCallBack<XMRspBase> callback) {
        // time is a primitive int, so a value must always be given, alongside fid and userId.
        return httpApi.toShareFamily(fid, userId, time, callback);
    }

    /**
     * toDeleteShareFamily
     *
     * @param fid
     * @param userId
     * @param callback
     */
    public static Call toDeleteShareFamily(final String fid, final String userId, HttpCallBack<XMRspBase> callback) {
        // Removes a share for the given family and user; both ids are forwarded in that order.
        return httpApi.toDeleteShareFamily(fid, userId, callback);
    }

    /**
     * toExitShareFamily
     *
     * @param fid
     * @param callback
     */
    public static Call toExitShareFamily(final String fid, HttpCallBack<XMRspBase> callback) {
        // Only the family id is sent, so the current session's user is the one leaving.
        return httpApi.toExitShareFamily(fid, callback);
    }

    /**
     * toCheckBindDeviceCode
     *
     * @param moduleType
     * @param callback
     */
    public static <T> Call toCheckBindDeviceCode(final String moduleType, HttpCallBack<XMRspBase<T>> callback) {
        // moduleType is forwarded unchanged; the result payload type is chosen by the caller.
        return httpApi.toCheckBindDeviceCode(moduleType, callback);
    }

    /**
     * toGetBindDeviceCode
     *
     * @param moduleType 模型名称
     * @param callback
     */
    @Deprecated
    public static <T> Call toGetBindDeviceCode(final String moduleType, HttpCallBack<XMRspBase<T>> callback) {
        // Deprecated; both exp and uid default to null, so this matches calling the four-argument
        // overload with toGetBindDeviceCode(moduleType, null, null, callback).
        return toGetBindDeviceCode(moduleType, null, null, callback);
    }

    /**
     * toGetBindDeviceCode
     *
     * @param moduleType 模型名称
     * @param exp        有效时长
     * @param callback
     */
    public static <T> Call toGetBindDeviceCode(final String moduleType, Integer exp, HttpCallBack<XMRspBase<T>> callback) {
        // Adds an expiry but still passes null for uid before reaching the full overload.
        return toGetBindDeviceCode(moduleType, exp, null, callback);
    }

    /**
     * toGetBindDeviceCode
     *
     * @param moduleType 模型名称
     * @param exp        有效时长
     * @param uid        扩展字段
     * @param callback
     */
    public static <T> Call toGetBindDeviceCode(final String moduleType, Integer exp, String uid, HttpCallBack<XMRspBase<T>> callback) {
        // The only overload of this group that calls httpApi; all shorter forms end here.
        return httpApi.toGetBindDeviceCode(moduleType, exp, uid, callback);
    }

    @Deprecated
    public static <T> Call toGetHost(int type, HttpCallBack<XMRspBase<T>> callback) {
        // Deprecated; type is forwarded as an int to httpApi.toGetHost.
        return httpApi.toGetHost(type, callback);
    }

    /**
     * toCallAction
     *
     * @param deviceAddress
     * @param payload
     * @param callback
     */
    public static <T> Call toCallAction(final String deviceAddress, final String payload, HttpCallBack<XMRspBase<T>> callback) {
        // A String payload selects httpApi.toCallActionPayload, while the Map overload below goes
        // to httpApi.toCallAction, so the argument type decides which request is built.
        return httpApi.toCallActionPayload(deviceAddress, payload, callback);
    }

    /**
     * toCallAction
     *
     * @param deviceUuid
     * @param payload
     * @param callback
     */
    public static <T> Call toCallAction(final String deviceUuid, final Map<String, Object> payload, HttpCallBack<XMRspBase<T>> callback) {
        // Map payload form; the map is forwarded without copying or checks here.
        return httpApi.toCallAction(deviceUuid, payload, callback);
    }

    /**
     * toCallActionTest
     *
     * @param deviceAddress
     * @param params
     * @param callback
     */
    public static <T> Call toCallActionTest(final String deviceAddress, final Map<String, Object> params, HttpCallBack<String> callback) {
        // The callback receives a plain String rather than XMRspBase, and the type parameter T is
        // not used by this method.
        return httpApi.toCallActionTest(deviceAddress, params, callback);
    }

    /**
     * toAddUserShareDevices
     *
     * @param uuid
     * @param shareParams
     * @param callback
     */
    public static Call toAddUserShareDevices(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback) {
        // uuid and the list of ShareParams are forwarded unchanged; an empty list is passed as is.
        return httpApi.toAddUserShareDevices(uuid, shareParams, callback);
    }

    /**
     * toAddShareDevice
     *
     * @param uuid
     * @param shareParams
     * @param callback
     */
    public static Call toAddShareDevice(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback) {
        // Same inputs as toAddUserShareDevices but routed to a different httpApi method.
        return httpApi.toAddShareDevice(uuid, shareParams, callback);
    }

    /**
     * toDeleteUserShareDevices
     *
     * @param uuid
     * @param shareParams
     * @param callback
     */
    public static Call toDeleteUserShareDevices(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback) {
        // Deletes the shares described by the list for the given device uuid.
        return httpApi.toDeleteUserShareDevices(uuid, shareParams, callback);
    }

    /**
     * toShareDevice
     *
     * @param product
     * @param shareParams
     * @param callback
     */
    public static Call toShareDevice(String product, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback) {
        // The first argument here is a product string rather than a device uuid.
        return httpApi.toShareDevice(product, shareParams, callback);
    }

    /**
     * toUpdateShareDeviceList
     *
     * @param uuid
     * @param shareParams
     * @param callback
     */
    public static Call toUpdateShareDeviceList(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback) {
        // Replaces or updates the share list for the device uuid with the given entries.
        return httpApi.toUpdateShareDeviceList(uuid, shareParams, callback);
    }

    /**
     * toDeleteShareDevice
     *
     * @param uuid
     * @param callback
     */
    public static Call toDeleteShareDevice(String uuid, HttpCallBack<XMRspBase> callback) {
        // Only the device uuid is sent, so no per-user list is involved.
        return httpApi.toDeleteShareDevice(uuid, callback);
    }

    /**
     * toCheckShareUser
     *
     * @param uuid
     * @param userName
     * @param callback
     */
    public static <T> Call toCheckShareUser(String uuid, String userName, HttpCallBack<XMRspBase<T>> callback) {
        // Checks a user name against a device uuid; both strings are forwarded in that order.
        return httpApi.toCheckShareUser(uuid, userName, callback);
    }

    /**
     * toGetShareDeviceList
     *
     * @param type
     * @param callback
     */
    public static <T> Call toGetShareDeviceList(Integer type, HttpCallBack<XMRspBase<T>> callback) {
        // type is an Integer and may be null.
        return httpApi.toGetShareDeviceList(type, callback);
    }

    /**
     * toReplyShareEvent
     *
     * @param productId
     * @param reply
     * @param eventId
     * @param callback
     */
    public static Call toReplyShareEvent(String productId, boolean reply, String eventId, HttpCallBack<XMRspBase> callback) {
        // reply is a primitive boolean, so the caller must give a yes or no answer.
        return httpApi.toReplyShareEvent(productId, reply, eventId, callback);
    }

    /**
     * toDeleteUserDeviceInfo
     *
     * @param uuid
     * @param callback
     */
    public static Call toDeleteUserDeviceInfo(String uuid, String paramUsername, HttpCallBack<XMRspBase> callback) {
        // uuid and paramUsername are forwarded unchanged.
        return httpApi.toDeleteUserDeviceInfo(uuid, paramUsername, callback);
    }

    /**
     * toAppBindDevice
     *
     * @param genKey
     * @param callback
     */
    public static Call toAppBindDevice(String genKey, HttpCallBack<XMRspBase> callback) {
        // Binds using the generated key only; no device uuid is passed here.
        return httpApi.toAppBindDevice(genKey, callback);
    }

    /**
     * toUserInit
     *
     * @param callback
     */
    public static Call toUserInit(HttpCallBack<XMRspBase> callback) {
        // No inputs besides the callback; the request depends on the session held by httpApi.
        return httpApi.toUserInit(callback);
    }

    /**
     * toUnSubscribeSystemNotify
     *
     * @param callback
     */
    public static Call toUnSubscribeSystemNotify(HttpCallBack<XMRspBase> callback) {
        // Counterpart of toSubscribeSystemNotify below; it takes only the callback.
        return httpApi.toUnSubscribeSystemNotify(callback);
    }

    /**
     * toOrderSubscribe
     *
     * @param orderId
     * @param callback
     */
    public static Call toOrderSubscribe(String orderId, HttpCallBack<XMRspBase> callback) {
        // The order id is forwarded as given.
        return httpApi.toOrderSubscribe(orderId, callback);
    }

    /**
     * toOrderUpdateSubscription
     *
     * @param orderId
     * @param callback
     */
    public static Call toOrderUpdateSubscription(String orderId, HttpCallBack<XMRspBase> callback) {
        // Same single order id input, routed to the update endpoint.
        return httpApi.toOrderUpdateSubscription(orderId, callback);
    }

    /**
     * toOrderUnsubscribe
     *
     * @param orderId
     * @param callback
     */
    public static Call toOrderUnsubscribe(String orderId, HttpCallBack<XMRspBase> callback) {
        // Same single order id input, routed to the unsubscribe endpoint.
        return httpApi.toOrderUnsubscribe(orderId, callback);
    }


    /**
     * toOrderCancelService
     *
     * @param orderId
     * @param callback
     */
    public static Call toOrderCancelService(String orderId, HttpCallBack<XMRspBase> callback) {
        // Same single order id input, routed to the service cancellation endpoint.
        return httpApi.toOrderCancelService(orderId, callback);
    }

    /**
     * toSubscribeSystemNotify
     *
     * @param subscriptionType
     * @param installationId
     * @param callback
     */
    public static Call toSubscribeSystemNotify(String subscriptionType, String installationId, String appId, int days, HttpCallBack<XMRspBase> callback) {
        // Takes more than the doc lists: appId and a primitive int days are forwarded as well, in
        // the order subscriptionType, installationId, appId, days.
        return httpApi.toSubscribeSystemNotify(subscriptionType, installationId, appId, days, callback);
    }

    /**
     * toDeleteMessage
     *
     * @param deviceId
     * @param callback
     */
    public static <T> Call toDeleteMessage(final List<String> deviceId, HttpCallBack<XMRspBase<T>> callback) {
        // The list named deviceId is forwarded unchanged; an empty list is passed as is.
        return httpApi.toDeleteMessage(deviceId, callback);
    }

    /**
     * toDeleteEventList
     *
     * @param deviceId
     * @param callback
     */
    public static Call toDeleteEventList(final List<String> deviceId, HttpCallBack<XMRspBase> callback) {
        // Same list shape as toDeleteMessage but with a raw XMRspBase callback and a separate
        // httpApi method.
        return httpApi.toDeleteEventList(deviceId, callback);
    }

    /**
     * toUpdateMessageToRead
     *
     * @param isRead
     * @param message_id
     * @param callback
     */
    public static <T> Call toUpdateMessageToRead(final List<String> message_id, boolean isRead,
                                                 HttpCallBack<XMRspBase<T>> callback) {
        // The list comes before the flag here, while toReadAllEvents takes the flag first;
        // swapping them will not compile, but keep the order in mind when editing callers.
        return httpApi.toUpdateMessageToRead(message_id, isRead, callback);
    }

    /**
     * toReadAllEvents
     *
     * @param isRead
     * @param deviceId
     * @param callback
     */
    public static <T> Call toReadAllEvents(boolean isRead, final List<String> deviceId, HttpCallBack<XMRspBase<T>> callback) {
        // The flag comes first, then the device id list, and both are forwarded in that order.
        return httpApi.toReadAllEvents(isRead, deviceId, callback);
    }

    /**
     * toGetMessageUnread
     *
     * @param deviceId
     * @param callback
     */
    public static <T> Call toGetMessageUnread(final List<String> deviceId, HttpCallBack<XMRspBase<T>> callback) {
        // Unread counts are requested for the given device id list.
        return httpApi.toGetMessageUnread(deviceId, callback);
    }

    /**
     * toExistEventDateList
     *
     * @param startTime
     * @param endTime
     * @param callback
     */
    public static <T> Call toExistEventDateList(final List<String> deviceId, final long startTime, final long endTime, String
            paramUsername, HttpCallBack<XMRspBase<T>> callback) {
        // startTime and endTime are primitive longs, so they cannot be null, unlike the boxed Long
        // times in toGetEventCount below.
        return httpApi.toExistEventDateList(deviceId, startTime, endTime, paramUsername, callback);
    }

    /**
     * toGetEventList
     *
     * @param callback
     */
    @Deprecated
    public static <T> Call toGetEventList(final int type, List<String> deviceId, final long startTime, final long endTime, HttpCallBack<XMRspBase<T>> callback) {
        // Deprecated; goes to httpApi.toGetEventListByType rather than toGetEventList, which is
        // used by the params-object overload below.
        return httpApi.toGetEventListByType(type, deviceId, startTime, endTime, callback);
    }

    /**
     * 云事件-根据参数获取事件列表
     *
     * @param parameter
     * @param callback
     */
    public static <T> Call toGetEventList(final GetEventListParams parameter, HttpCallBack<XMRspBase<T>> callback) {
        // All filters travel inside GetEventListParams, forwarded unchanged.
        return httpApi.toGetEventList(parameter, callback);
    }

    /**
     * toGetEventUnReadList
     *
     * @param parameter
     * @param callback
     */
    public static <T> Call toGetEventUnReadList(final GetEventListParams parameter, HttpCallBack<XMRspBase<T>> callback) {
        // Same params type as toGetEventList, routed to the unread list endpoint.
        return httpApi.toGetEventUnReadList(parameter, callback);
    }

    /**
     * toGetMessageSystemList
     *
     * @param parameter
     * @param callback
     */
    public static <T> Call toGetMessageSystemList(final XMGetMessageSystemListParams parameter, HttpCallBack<XMRspBase<T>> callback) {
        // The system message query takes its own params type, forwarded unchanged.
        return httpApi.toGetMessageSystemList(parameter, callback);
    }

    /**
     * toGetEventUnread
     *
     * @param callback
     */
    public static <T> Call toGetEventUnread(final List<String> deviceId, HttpCallBack<XMRspBase<T>> callback) {
        // Unread events are queried for the given device id list.
        return httpApi.toGetEventUnread(deviceId, callback);
    }

    /**
     * toGetAllUserShareDeviceEvent
     *
     * @param callback
     */
    public static <T> Call toGetAllUserShareDeviceEvent(HttpCallBack<XMRspBase<T>> callback) {
        // Takes only a callback and asks for shared device events of all users.
        return httpApi.toGetAllUserShareDeviceEvent(callback);
    }

    /**
     * toCheckShareDeviceEvent
     *
     * @param callback
     */
    public static <T> Call toCheckShareDeviceEvent(HttpCallBack<XMRspBase<T>> callback) {
        // Takes only a callback; pairs with the share event queries above.
        return httpApi.toCheckShareDeviceEvent(callback);
    }

    /**
     * toGetEventCount
     *
     * @param startTime
     * @param endTime
     * @param callback
     */
    public static <T> Call toGetEventCount(final List<String> deviceId, final Long startTime, final Long endTime, HttpCallBack<XMRspBase<T>> callback) {
        // startTime and endTime are boxed Long, so null can be passed for either and is forwarded
        // unchanged.
        return httpApi.toGetEventCount(deviceId, startTime, endTime, callback);
    }

    /**
     * toGetEventStatistics
     *
     * @param startTime
     * @param endTime
     * @param parameter
     * @param callback
     */
    public static <T> Call toGetEventStatistics(final List<String> deviceId, final Long startTime, final Long endTime, final int parameter, HttpCallBack<XMRspBase<T>> callback) {
        // parameter is a primitive int placed after the two boxed times.
        return httpApi.toGetEventStatistics(deviceId, startTime, endTime, parameter, callback);
    }

    /**
     * toGetLatestTitleEventList
     *
     * @param startTime
     * @param endTime
     * @param type
     * @param callback
     */
    public static <T> Call toGetLatestTitleEventList(final List<String> deviceId, final Long startTime, final Long endTime, final int type, HttpCallBack<XMRspBase<T>> callback) {
        // type is a primitive int; the times are boxed and may be null.
        return httpApi.toGetLatestTitleEventList(deviceId, startTime, endTime, type, callback);
    }

    /**
     * toGetOrderListEvent
     *
     * @param callback
     */
    public static <T> Call toGetOrderListEvent(final Integer limits, final Integer curpage, final String all, HttpCallBack<XMRspBase<T>> callback) {
        // Paging values limits and curpage are Integer, so null is allowed for both.
        return httpApi.toGetOrderListEvent(limits, curpage, all, callback);
    }

    /**
     * toGetUserDevice
     *
     * @param callback
     */
    public static <T> Call toGetUserDevice(final String appscenes, final String compVersion, HttpCallBack<XMRspBase<T>> callback) {
        // appscenes and compVersion are forwarded unchanged.
        return httpApi.toGetUserDevice(appscenes, compVersion, callback);
    }

    /**
     * toGetUserDeviceShareList
     *
     * @param callback
     * @param <T>
     */
    public static <T> Call toGetUserDeviceShareList(HttpCallBack<XMRspBase<T>> callback) {
        // Takes only the callback; share list for the current user's devices.
        return httpApi.toGetUserDeviceShareList(callback);
    }

    /**
     * toGetUserDeviceList
     *
     * @param callback
     */
    public static <T> Call toGetUserDeviceList(HttpCallBack<XMRspBase<T>> callback) {
        // Takes only the callback; the device list arrives as the payload of type T.
        return httpApi.toGetUserDeviceList(callback);
    }

    /**
     * toGetExploreMallLink
     *
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toGetExploreMallLink(String paramUsername, HttpCallBack<XMRspBase<T>> callback) {
        // paramUsername is passed as is to the mall link request.
        return httpApi.toGetExploreMallLink(paramUsername, callback);
    }

    /**
     * toGetUserRedirectLink
     *
     * @param callback
     */
    public static <T> Call toGetUserRedirectLink(Integer fromType, HttpCallBack<XMRspBase<T>> callback) {
        // fromType is an Integer and may be null.
        return httpApi.toGetUserRedirectLink(fromType, callback);
    }

    /**
     * toGetProductRedirectLink
     *
     * @param callback
     */
    public static <T> Call toGetProductRedirectLink(String oem, Integer fromType, HttpCallBack<XMRspBase<T>> callback) {
        // oem comes before fromType and both are forwarded in that order.
        return httpApi.toGetProductRedirectLink(oem, fromType, callback);
    }

    /**
     * toGetProductEventTypes
     *
     * @param parameter
     * @param callback
     */
    public static <T> Call toGetProductEventTypes(final String parameter, HttpCallBack<XMRspBase<T>> callback) {
        // parameter is a single string forwarded unchanged.
        return httpApi.toGetProductEventTypes(parameter, callback);
    }

    /**
     * toGetProductQuickNames
     *
     * @param parameter
     * @param callback
     */
    public static <T> Call toGetProductQuickNames(final String parameter, HttpCallBack<XMRspBase<T>> callback) {
        // Same single string input as toGetProductEventTypes, routed to the quick names request.
        return httpApi.toGetProductQuickNames(parameter, callback);
    }

    /**
     * toGetRequest
     *
     * @param callback
     */
    public static <T> Call toGetRequest(final String url, HttpCallBack<XMRspBase<T>> callback) {
        // Arbitrary URL request through httpApi; the string is passed without validation here.
        return httpApi.toGetRequest(url, callback);
    }

    /**
     * toGetAddWizardLink
     *
     * @param phoneNumber
     * @param callback
     */
    public static <T> Call toGetAddWizardLink(final String phoneNumber, HttpCallBack<XMRspBase<T>> callback) {
        // The phone number string is forwarded unchanged.
        return httpApi.toGetAddWizardLink(phoneNumber, callback);
    }

    /**
     * toGetAlexaAppLinkURL
     *
     * @param phoneNumber
     * @param callback
     */
    public static <T> Call toGetAlexaAppLinkURL(final String phoneNumber, HttpCallBack<XMRspBase<T>> callback) {
        // Same single string input, routed to the app link request.
        return httpApi.toGetAlexaAppLinkURL(phoneNumber, callback);
    }

    public static <T> Call toGetInstallationWizardLink(String deviceId, HttpCallBack<XMRspBase<T>> callback) {
        // deviceId is forwarded unchanged.
        return httpApi.toGetInstallationWizardLink(deviceId, callback);
    }

    /**
     * toUpdateUserDeviceInfo
     *
     * @param jsonObject
     * @param callback
     */
    public static Call toUpdateUserDeviceInfo(String uuid, String jsonObject, String paramUsername, HttpCallBack<XMRspBase> callback) {
        // The JSON string is forwarded as text; it is not parsed or checked here.
        return httpApi.toUpdateUserDeviceInfo(uuid, jsonObject, paramUsername, callback);
    }

    /**
     * toUpdateDeviceFamilyInfo
     *
     * @param callback
     */
    public static Call toUpdateDeviceFamilyInfo(String uuid, String fid, String paramUsername, HttpCallBack<XMRspBase> callback) {
        // Moves a device to a family: uuid, fid and paramUsername are forwarded in that order.
        return httpApi.toUpdateDeviceFamilyInfo(uuid, fid, paramUsername, callback);
    }

    /**
     * toGetDeviceInfoByP2P
     *
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toGetDeviceInfoByP2P(String paramUsername, HttpCallBack<XMRspBase<T>> callback) {
        // paramUsername is the only input besides the callback.
        return httpApi.toGetDeviceInfoByP2P(paramUsername, callback);
    }

    /**
     * toGetUserDeviceCustom
     *
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toGetUserDeviceCustom(String uuid, String paramUsername, HttpCallBack<XMRspBase<T>> callback) {
        // uuid comes before paramUsername and both are forwarded unchanged.
        return httpApi.toGetUserDeviceCustom(uuid, paramUsername, callback);
    }

    /**
     * toGetDeviceBatteryForLine
     *
     * @param p2pId
     * @param start
     * @param paramUsername
     * @param deviceId
     * @param eventId
     * @param callback
     */
    public static <T> Call toGetDeviceBatteryForLine(long p2pId, Long start, String paramUsername, String deviceId, String eventId, HttpCallBack<XMRspBase<T>> callback) {
        // p2pId is a primitive long while start is a boxed Long that may be null; all five values
        // are forwarded in the received order.
        return httpApi.toGetDeviceBatteryForLine(p2pId, start, paramUsername, deviceId, eventId, callback);
    }

    /**
     * toGetDeviceCloudVideoPlayURL
     *
     * @param paramUsername
     * @param device_id
     * @param event_id
     * @param callback
     */
    public static <T> Call toGetDeviceCloudVideoPlayURL(String paramUsername, String device_id, String event_id, HttpCallBack<XMRspBase<T>> callback) {
        // Three strings are forwarded in the order paramUsername, device_id, event_id.
        return httpApi.toGetDeviceCloudVideoPlayURL(paramUsername, device_id, event_id, callback);
    }

    /**
     * toGetDeviceCustom
     *
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toGetDeviceCustom(String paramUsername, String appscenes, HttpCallBack<XMRspBase<T>> callback) {
        // paramUsername and appscenes are forwarded unchanged.
        return httpApi.toGetDeviceCustom(paramUsername, appscenes, callback);
    }

    /**
     * toGetWebVersion
     *
     * @param callback
     */
    public static <T> Call toGetWebVersion(String paramUsername, String appscenes, HttpCallBack<XMRspBase<T>> callback) {
        // Same two string inputs as toGetDeviceCustom, routed to the web version request.
        return httpApi.toGetWebVersion(paramUsername, appscenes, callback);
    }

    /**
     * toUpdateDeviceCustom
     *
     * @param paramUsername
     * @param jsonObject
     * @param callback
     */
    @Deprecated
    public static <T> Call toUpdateDeviceCustom(String paramUsername, String uuid,
                                                WorkModeBean jsonObject,
                                                List<SceneModeBean> sceneModeList, HttpCallBack<XMRspBase<T>> callback) {
        // Deprecated; routes to httpApi.toUpdateDeviceCustomModes with the work mode object and
        // the scene mode list, not to toUpdateDeviceCustom.
        return httpApi.toUpdateDeviceCustomModes(paramUsername, uuid, jsonObject, sceneModeList, callback);
    }

    /**
     * toUpdateUserDeviceCustom
     *
     * @param paramUsername
     * @param jsonObject
     * @param xmNotifyParams
     * @param snoozeParams
     * @param callback
     */
    public static Call toUpdateUserDeviceCustom(String paramUsername,
                                                String jsonObject,
                                                XMNotifyParams xmNotifyParams,
                                                SnoozeParams snoozeParams, HttpCallBack<XMRspBase> callback) {
        // The JSON string, the notify params and the snooze params are forwarded together
        // unchanged.
        return httpApi.toUpdateUserDeviceCustom(paramUsername, jsonObject, xmNotifyParams, snoozeParams, callback);
    }

    /**
     * toUpdateDeviceCustom
     *
     * @param customParams
     * @param callback
     * @param <T>
     */
    public static <T> Call toUpdateDeviceCustom(UpdateDeviceCustomParams customParams, HttpCallBack<XMRspBase<T>> callback) {
        // Params-object form of the custom update; the callback payload type is chosen by the
        // caller.
        return httpApi.toUpdateDeviceCustom(customParams, callback);
    }

    /**
     * toUpdateDeviceLayout
     *
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toUpdateDeviceLayout(List<DeviceLayoutParams> paramUsername,
                                                Integer type, HttpCallBack<XMRspBase<T>> callback) {
        // The list named paramUsername holds DeviceLayoutParams entries; it is forwarded with
        // type, which may be null.
        return httpApi.toUpdateDeviceLayout(paramUsername, type, callback);
    }

    /**
     * toUpdateLockKeyName
     *
     * @param params
     * @param callback
     */
    public static <T> Call toUpdateLockKeyName(UpdateLockKeyNameParams params, HttpCallBack<XMRspBase<T>> callback) {
        // Forwards the lock key name params unchanged.
        return httpApi.toUpdateLockKeyName(params, callback);
    }

    /**
     * toGetApplicationTermsLink
     */
    public static <T> Call toGetApplicationTermsLink(HttpCallBack<XMRspBase<T>> callback) {
        // Takes only the callback; the terms link arrives in the payload.
        return httpApi.toGetApplicationTermsLink(callback);
    }

    /**
     * toGetOneTimePassword
     *
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toGetOneTimePassword(String paramUsername, String p2pId, String userName, String strDate, HttpCallBack<XMRspBase<T>> callback) {
        // Four strings are forwarded in the order paramUsername, p2pId, userName, strDate.
        return httpApi.toGetOneTimePassword(paramUsername, p2pId, userName, strDate, callback);
    }

    /**
     * toGetDeviceCloudPackages
     *
     * @param callback
     */
    public static <T> Call toGetDeviceCloudPackages(String uuid, HttpCallBack<XMRspBase<T>> callback) {
        // The device uuid is the only input besides the callback.
        return httpApi.toGetDeviceCloudPackages(uuid, callback);
    }

    /**
     * toGetOnlyPasswordList
     *
     * @param callback
     */
    public static <T> Call toGetOnlyPasswordList(String uuid, String jid, HttpCallBack<XMRspBase<T>> callback) {
        // uuid and jid are forwarded in that order.
        return httpApi.toGetOnlyPasswordList(uuid, jid, callback);
    }

    /**
     * toGetEventCountForLine
     *
     * @param bid
     * @param start
     * @param end
     * @param paramUsername
     * @param callback
     */
    public static <T> Call toGetEventCountForLine(List<String> bid, Long start, Long end, String paramUsername,
                                                  HttpCallBack<XMRspBase<T>> callback) {
        // start and end are boxed Long and may be null; the list bid is forwarded unchanged.
        return httpApi.toGetEventCountForLine(bid, start, end, paramUsername, callback);
    }

    public static Call toSnoozeDeviceNotify(String deviceId, Integer period, Long start, Long end, HttpCallBack<XMRspBase> callback) {
        // period, start and end are all boxed, so any of them may be null when forwarded.
        return httpApi.toSnoozeDeviceNotify(deviceId, period, start, end, callback);
    }

}
