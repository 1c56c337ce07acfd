/*
 * Holds process-wide static values for the SDK: the application context, user agent, SDK version
 * string, and app key and secret. It also has helpers that read the device model, brand, OS
 * release and the app's version name. Three nested classes group string constants: the host lookup
 * address, remote method names, and request header and parameter keys. Every field is a non-final
 * public static, so any code can reassign it and all later readers see the new value. appContext
 * and userAgent are null, and app_key and app_secret are empty, until something assigns them.
 */
package com.jalvivia.xmapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    /**
     * Null until assigned; getContext returns it as-is, so a caller that reads it before
     * assignment gets null.
     */
    public static Context appContext;
    /**
     * Null until assigned; getUserAgent returns it unchanged.
     */
    public static String userAgent;
    /**
     * Version string of this SDK; like every field here it is reassignable at runtime.
     */
    public static String sdkVersion = "V1.1.10-20240402";
    public static String app_key = "";
    public static String app_secret = "";

    /**
     * Values from android.os.Build are fixed for the device, so this and the other Build readers
     * return the same string on every call.
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Looks up this package's info through the application context's PackageManager with no extra
     * flags. If the lookup throws NameNotFoundException, the stack trace is printed and the
     * initial empty string is returned. A package that declares no version name can yield null
     * rather than an empty string.
     */
    public static String getAppVersionName(Context mContext) {
        String versionName = "";
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * Plain mutable static holding the host lookup address; it is not final, so reassigning it
     * changes the address for every later reader.
     */
    public static class HostUrls {
        public static String hostLookupUrl="https://root.sdk-host.example/v1/api/app/host";

    }

    /**
     * Each value equals its field name minus the api prefix, e.g. apiUserInit holds "UserInit",
     * and that match holds for every entry below. Values are case-sensitive, as in
     * apiCheckAPPVersion and apiUnLinkedAccounts.
     */
    public static final class ApiMethods {
        public static String apiUserInit = "UserInit";
        public static String apiGetAllUserShareDeviceEvent = "GetAllUserShareDeviceEvent";
        public static String apiCodeVerify = "CodeVerify";
        public static String apiReplyShareEvent = "ReplyShareEvent";
        public static String apiGetMachineCode = "GetMachineCode";
        public static String apiCheckShareUser = "CheckShareUser";
        public static String apiCheckMachineCode = "CheckMachineCode";
        public static String apiExitShareFamily = "ExitShareFamily";
        public static String apiUserLogout = "UserLogout";
        public static String apiGetDeviceVersions = "GetDeviceVersions";
        public static String apiUserDelete = "UserDelete";
        public static String apiCheckAPPVersion = "CheckAPPVersion";
        public static String apiGetUserInfo = "GetUserInfo";
        public static String apiGetWebVersion = "GetWebVersion";
        public static String apiUpdateUserInfo = "UpdateUserInfo";
        public static String apiGetFeedbackUploadFileURL = "GetFeedbackUploadFileURL";
        public static String apiSubscribeSystemNotify = "SubscribeSystemNotify";
        public static String apiOnlineFeedback = "OnlineFeedback";
        /**
         * Capital S in "UnSubscribe" here, unlike apiOrderUnsubscribe and apiUserUnsubscribe,
         * which use "Unsubscribe".
         */
        public static String apiUnSubscribeSystemNotify = "UnSubscribeSystemNotify";
        public static String apiOnlineContactUs = "OnlineContactUs";
        public static String apiSnoozeDeviceNotify = "SnoozeDeviceNotify";
        public static String apiGetLogcatUploadFileURL = "GetLogcatUploadFileURL";
        public static String apiNotifyCleanBadge = "NotifyCleanBadge";
        public static String apiGetExploreMallLink = "GetExploreMallLink";
        public static String apiDoorbellUnLockStatus = "DoorbellUnLockStatus";
        public static String apiGetAddWizardLink = "GetAddWizardLink";
        public static String apiAppBindDevice = "AppBindDevice";
        public static String apiGetInstallationWizardLink = "GetInstallationWizardLink";
        public static String apiGetBindDeviceCode = "GetBindDeviceCode";
        public static String apiGetProductRedirectLink = "GetProductRedirectLink";
        public static String apiCheckBindDeviceCode = "CheckBindDeviceCode";
        public static String apiGuestContactUs = "GuestContactUs";
        public static String apiGetUserDeviceList = "GetUserDeviceList";
        public static String apiMacCheckDeviceInfo = "MacCheckDeviceInfo";
        public static String apiGetUserDevice = "GetUserDevice";
        public static String apiGetDeviceSettingLink = "GetDeviceSettingLink";
        public static String apiUpdateLockKeyName = "UpdateLockKeyName";
        public static String apiGetAfterSalesLink = "GetAfterSalesLink";
        public static String apiGetDeviceInfoByP2P = "GetDeviceInfoByP2P";
        public static String apiGetUserRedirectLink = "GetUserRedirectLink";
        public static String apiUpdateDeviceFamilyInfo = "UpdateDeviceFamilyInfo";
        public static String apiGetProductQuickNames = "GetProductQuickNames";
        public static String apiUserForgotPasswordLink = "UserForgotPasswordLink";
        public static String apiGetProductEventTypes = "GetProductEventTypes";
        public static String apiUpdateUserDeviceInfo = "UpdateUserDeviceInfo";
        public static String apiGetProductLiveFeatures = "GetProductLiveFeatures";
        public static String apiDeleteUserDeviceInfo = "DeleteUserDeviceInfo";
        public static String apiGetDeviceOpenCloudURL = "GetDeviceOpenCloudURL";
        public static String apiGetEventList = "GetEventList";
        public static String apiGetOrderListEvent = "GetOrderListEvent";
        public static String apiDeleteEventList = "DeleteEventList";
        public static String apiOrderUnsubscribe = "OrderUnsubscribe";
        public static String apiGetEmailVerifyCode = "GetEmailVerifyCode";
        /**
         * The casing differs from apiGetEventUnReadList below: "Unread" here, "UnRead" there.
         */
        public static String apiGetEventUnread = "GetEventUnread";
        public static String apiOrderSubscribe = "OrderSubscribe";
        public static String apiGetPhoneVerifyCode = "GetPhoneVerifyCode";
        public static String apiExistEventDateList = "ExistEventDateList";
        public static String apiOrderUpdateSubscription = "OrderUpdateSubscription";
        /**
         * apiUserRegister, apiUserRegisterLink, apiUserRegisterNotAuth and apiUserRegisterForXn
         * are four separate names sharing a prefix, so pick by exact value.
         */
        public static String apiUserRegister = "UserRegister";
        public static String apiGetEventUnReadList = "GetEventUnReadList";
        public static String apiGetDeviceCloudPackages = "GetDeviceCloudPackages";
        public static String apiUserRegisterLink = "UserRegisterLink";
        public static String apiReadAllEvents = "ReadAllEvents";
        public static String apiOrderCancelService = "OrderCancelService";
        public static String apiUserRegisterNotAuth = "UserRegisterNotAuth";
        public static String apiGetEventCount = "GetEventCount";
        public static String apiGetDeviceCloudVideoPlayURL = "GetDeviceCloudVideoPlayURL";
        /**
         * Distinct from apiUserLoginXn further down; the two values differ only by the Xn suffix.
         */
        public static String apiUserLogin = "UserLogin";
        public static String apiGetEventStatistics = "GetEventStatistics";
        public static String apiGetDeviceCustom = "GetDeviceCustom";
        public static String apiUserEmailForgotPassword = "UserEmailForgotPassword";
        public static String apiGetEventCountForLine = "GetEventCountForLine";
        public static String apiUpdateDeviceCustom = "UpdateDeviceCustom";
        public static String apiUserChangePasswordOnline = "UserChangePasswordOnline";
        public static String apiGetLatestTitleEventList = "GetLatestTitleEventList";
        public static String apiGetUserDeviceCustom = "GetUserDeviceCustom";
        public static String apiGetUploadAvatarURL = "GetUploadAvatarURL";
        public static String apiGetDeviceBatteryForLine = "GetDeviceBatteryForLine";
        public static String apiUpdateUserDeviceCustom = "UpdateUserDeviceCustom";
        public static String apiUploadAvatarInfo = "UploadAvatarInfo";
        public static String apiCreateFamily = "CreateFamily";
        public static String apiGetUserCustom = "GetUserCustom";
        public static String apiGetAlexaAppLinkURL = "GetAlexaAppLinkURL";
        public static String apiUpdateFamily = "UpdateFamily";
        public static String apiUpdateUserCustom = "UpdateUserCustom";
        public static String apiUnLinkedAccounts = "UnLinkedAccounts";
        public static String apiDeleteFamily = "DeleteFamily";
        public static String apiUpdateDeviceLayout = "UpdateDeviceLayout";
        public static String apiGetLinkedAccountsStatus = "GetLinkedAccountsStatus";
        public static String apiReadFamilyList = "ReadFamilyList";
        public static String apiGetOneTimePassword = "GetOneTimePassword";
        public static String apiGetApplicationTermsLink = "GetApplicationTermsLink";
        public static String apiUpdateFamilyUser = "UpdateFamilyUser";
        public static String apiGetOnlyPasswordList = "GetOnlyPasswordList";
        public static String apiGetProductOnlineHelpDoc = "GetProductOnlineHelpDoc";
        public static String apiUpdateFamilyDevice = "UpdateFamilyDevice";
        public static String apiAddLocalDevice = "AddLocalDevice";
        public static String apiGetMessageSystemList = "GetMessageSystemList";
        public static String apiShareFamily = "ShareFamily";
        public static String apiSyncLocalDeviceProperty = "SyncLocalDeviceProperty";
        public static String apiGetMessageUnread = "GetMessageUnread";
        public static String apiDeleteShareFamily = "DeleteShareFamily";
        public static String apiSyncLocalDeviceEvent = "SyncLocalDeviceEvent";
        public static String apiDeleteMessage = "DeleteMessage";
        public static String apiShareDevice = "ShareDevice";
        public static String apiToDeviceAssociates = "ToDeviceAssociates";
        public static String apiUpdateMessageToRead = "UpdateMessageToRead";
        public static String apiAddShareDevice = "AddShareDevice";
        public static String apiCheckDeviceAssociates = "CheckDeviceAssociates";
        public static String apiGetXnVerifyCode = "GetXnVerifyCode";
        public static String apiAddUserShareDevices = "AddUserShareDevices";
        public static String apiGeetest4Verify = "Geetest4Verify";
        public static String apiDeleteShareDevice = "DeleteShareDevice";
        public static String apiUserRegisterForXn = "UserRegisterForXn";
        public static String apiDeleteUserShareDevices = "DeleteUserShareDevices";
        public static String apiUserLoginXn = "UserLoginXn";
        public static String apiGetShareDeviceList = "GetShareDeviceList";
        public static String apiSecurityVerification = "SecurityVerification";
        public static String apiGetUserDeviceShareList = "GetUserDeviceShareList";
        public static String apiUserResetPasswordXn = "UserResetPasswordXn";
        public static String apiUpdateShareDeviceList = "UpdateShareDeviceList";
        public static String apiUserUnsubscribe = "UserUnsubscribe";
        public static String apiCheckShareDeviceEvent = "CheckShareDeviceEvent";
    }

    /**
     * Keys for request parameters and HTTP headers, plus one header value. Every param* value is
     * lower snake_case, while every header* value is capitalised.
     */
    public static class ParamKeys {
        public static String paramSign = "sign";
        public static String paramToken = "token";

        /**
         * HTTP header names. Several share a word with a parameter key but differ in case, e.g.
         * headerTimestamp "Timestamp" vs paramTimestamp "timestamp", headerLang "Lang" vs
         * paramLang "lang", headerVersion "Version" vs paramVersion "version".
         */
        public static String headerUserAgent = "User-Agent";
        public static String headerContentType = "Content-Type";
        public static String headerLang = "Lang";
        public static String headerAuthorization = "Authorization";
        public static String headerTimestamp = "Timestamp";
        public static String headerAction = "Action";
        public static String headerSignature = "Signature";
        public static String headerSecretId = "SecretId";
        public static String headerVersion = "Version";
        public static String headerRequestId = "RequestId";
        /**
         * A header value, not a name: the Content-Type for JSON bodies encoded as UTF-8.
         */
        public static String contentTypeJson = "application/json; charset=utf-8";


        public static String paramLastName = "last_name";
        public static String paramEventId = "event_id";
        public static String paramSecurityCode = "security_code";
        /**
         * paramAppKey "app_key" and paramAppId "app_id" below are distinct keys.
         */
        public static String paramAppKey = "app_key";
        public static String paramTimeZone = "time_zone";
        public static String paramUserId = "user_id";
        public static String paramDeviceSn = "device_sn";
        public static String paramShareId = "share_id";
        public static String paramGenTime = "gen_time";
        public static String paramIssues = "issues";
        public static String paramPictures = "pictures";
        public static String paramContact = "contact";
        public static String paramVideos = "videos";
        public static String paramZoneName = "zone_name";
        public static String paramNotify = "notify";
        public static String paramFileNames = "file_names";
        public static String paramHash = "hash";
        public static String paramSize = "size";
        public static String paramMasterName = "master_name";
        /**
         * paramNickName is "nick_name" while paramNickname further down is "nickname"; they are
         * different keys and not interchangeable.
         */
        public static String paramNickName = "nick_name";
        public static String paramRealName = "real_name";
        public static String paramFamilyName = "family_name";
        public static String paramFamilyId = "family_id";
        public static String paramMobile = "mobile";
        public static String paramEmail = "email";
        public static String paramSex = "sex";
        public static String paramVerNum = "ver_num";
        public static String paramBleMac = "ble_mac";
        public static String paramWifiMac = "wifi_mac";
        public static String paramOrderId = "order_id";
        public static String paramAppId = "app_id";
        public static String paramPushToken = "push_token";
        public static String paramName = "name";
        public static String paramKey = "key";
        public static String paramReadAll = "read_all";
        public static String paramProduct = "product";
        /**
         * paramSn "sn" is a separate key from paramDeviceSn "device_sn".
         */
        public static String paramSn = "sn";
        public static String paramRegion = "region";
        public static String paramOldPassword = "old_password";
        public static String paramNewPassword = "new_password";
        public static String paramAvatarPath = "avatar_path";
        public static String paramCountryCode = "country_code";
        public static String paramMethod = "method";
        public static String paramScope = "scope";
        public static String paramPassword = "password";
        public static String paramNumber = "number";
        public static String paramStartTime = "start_time";
        public static String paramEndTime = "end_time";
        public static String paramStatus = "status";
        public static String paramChild = "child";
        public static String paramList = "list";
        public static String paramInvite = "invite";
        public static String paramShareList = "share_list";
        public static String paramVerify = "verify";
        public static String paramUuid = "uuid";
        public static String paramShareLevel = "share_level";
        public static String paramSubscribe = "subscribe";
        public static String paramToFamily = "to_family";
        public static String paramToUser = "to_user";
        public static String paramLang = "lang";
        public static String paramPlatform = "platform";
        public static String paramRelease = "release";
        public static String paramSystem = "system";
        public static String paramCompile = "compile";
        public static String paramVersion = "version";
        public static String paramTag = "tag";
        /**
         * paramVideo and paramImage are singular ("video", "image"); paramVideos and paramImages
         * are separate plural keys.
         */
        public static String paramVideo = "video";
        public static String paramImage = "image";
        public static String paramCaptchaOutput = "captcha_output";
        public static String paramLotNumber = "lot_number";
        public static String paramPassToken = "pass_token";
        public static String paramCaptchaId = "captcha_id";
        public static String paramGrantType = "grant_type";
        public static String paramSnoozeStart = "snooze_start";
        public static String paramSnoozeEnd = "snooze_end";
        public static String paramSnooze = "snooze";
        public static String paramSnoozeState = "snooze_state";
        public static String paramNickname = "nickname";


        public static String paramBleName = "ble_name";
        public static String paramVideoPath = "video_path";
        public static String paramLogDate = "log_date";
        public static String paramOffset = "offset";
        public static String paramLimit = "limit";
        public static String paramRedirect = "redirect";
        public static String paramDeviceType = "device_type";
        public static String paramValue = "value";
        public static String paramType = "type";
        public static String paramAdminPassword = "admin_password";
        public static String paramDeputyCamera = "deputy_camera";
        public static String paramFilters = "filters";
        public static String paramAccount = "account";
        public static String paramLogonMode = "logon_mode";
        public static String paramSceneList = "scene_list";
        public static String paramService = "service";
        public static String paramDevices = "devices";
        public static String paramCode = "code";
        public static String paramWork = "work";
        /**
         * paramSignTs "sign_ts" is separate from paramTimestamp "timestamp" and from the Timestamp
         * header.
         */
        public static String paramSignTs = "sign_ts";
        public static String paramAllSafety = "all_safety";
        public static String paramHistoryList = "history_list";
        public static String paramAccept = "accept";
        public static String paramAge = "age";
        public static String paramClientToken = "client_token";
        public static String paramContent = "content";
        public static String paramDeviceList = "device_list";
        public static String paramDeviceName = "device_name";
        public static String paramEnabled = "enabled";
        public static String paramEventType = "event_type";
        public static String paramExp = "exp";
        public static String paramGender = "gender";
        public static String paramIds = "ids";
        public static String paramImages = "images";
        public static String paramInterval = "interval";
        public static String paramLogs = "logs";
        public static String paramMemberId = "member_id";
        /**
         * page_num and page_size form a key pair distinct from offset and limit above.
         */
        public static String paramPageNum = "page_num";
        public static String paramPageSize = "page_size";
        public static String paramPushPlatform = "push_platform";
        public static String paramPushType = "push_type";
        public static String paramRole = "role";
        public static String paramTimestamp = "timestamp";
        public static String paramTitle = "title";
        public static String paramUserName = "user_name";
        public static String paramValueName = "value_name";
        public static String paramValueNumber = "value_number";

    }
}
