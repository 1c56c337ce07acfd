package com.jalvivia.xmapi;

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
import com.jalvivia.xmapi.xm_bean.GetEventListParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * XMAPI服务接口
 */
public interface XmApiService {

    /**
     * 请求（仅回调）
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetProductOnlineHelpDoc(HttpCallBack<XMRspBase<T>> callback);

    /**
     * 获取事件列表
     * @param params 事件列表查询参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetEventList(GetEventListParams parameter, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按id）
     * @param eventId 事件ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetShareDeviceList(Integer type, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按int值）
     * @param value 整型参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetHost(int type, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按两个int值）
     * @param first 第一个整型参数
     * @param second 第二个整型参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetFeedbackUploadFileURL(int lablel, int fileType, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按int值 + List range）
     * @param value 整型参数
     * @param ids 字符串列表
     * @param timestampLo 起始时间戳
     * @param timestampHi 结束时间戳
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetEventListByType(int type, List<String> deviceId, long startTime, long endTime, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按id对）
     * @param imageId 图片或事件ID
     * @param streamId 视频流ID
     * @param did 设备ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetOrderListEvent(Integer limits, Integer curpage, String all, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按id混合键值）
     * @param eventId 事件ID
     * @param key 参数名
     * @param did 设备ID
     * @param playId 播放流ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toUpdateUserInfo(Integer gender, String nickName, String avatar, Integer age, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按timestamp范围）
     * @param timestampLo 起始时间戳
     * @param timestampHi 结束时间戳
     * @param devId 设备ID
     * @param messageId 消息ID
     * @param extraKey 额外key字段
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetDeviceBatteryForLine(long p2pId, Long start, String paramUsername, String deviceId, String eventId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + int + string）
     * @param streamToken 流token
     * @param channel 通道号
     * @param userId 用户ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toGetEmailVerifyCode(String email, int type, String requestId, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name）
     * @param streamToken 流token
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetLinkedAccountsStatus(String source, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 上传文件
     * @param filePath 文件路径
     * @param file 文件
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toUploadAvatarInfo(String userId, File file, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + id）
     * @param streamToken 流token
     * @param eventId 事件ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetProductRedirectLink(String oem, Integer fromType, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + id range）
     * @param streamToken 流token
     * @param eventId 事件ID
     * @param rangeStart 起始值
     * @param rangeEnd 结束值
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toSnoozeDeviceNotify(String deviceId, Integer period, Long start, Long end, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + id + string）
     * @param streamToken 流token
     * @param eventId 事件ID
     * @param extraValue 额外参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetBindDeviceCode(String moduleType, Integer exp, String uid, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + string + int）
     * @param streamToken 流token
     * @param fpsInfo 帧率信息
     * @param quality 质量
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toCheckAPPVersion(String userId, String version, int type, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + pair）
     * @param deviceId 设备ID
     * @param flagValue 标志值
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetUserDevice(String appscenes, String compVersion, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 下载文件
     * @param url 下载URL
     * @param savePath 保存路径
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toDownloadRecord(String userId, String url, HttpFileCallBack callback);

    /**
     * 请求（按pair + id）
     * @param recordId 录像ID
     * @param token 设备token
     * @param eventId 事件ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetDeviceSettingLink(String apikey, String language_code, Integer invert, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + 三个参数 + int）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param imageId 图片ID
     * @param streamId 流ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toSubscribeSystemNotify(String subscriptionType, String installationId, String appId, int days, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按三个字符串参数）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param imageId 图片ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toUpdateUserDeviceInfo(String uuid, String jsonObject, String paramUsername, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按四个字符串参数）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param isH265 是否H265
     * @param videoSessionId 视频会话ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toUserEmailForgotPassword(String userName, String password, String token, String requestId, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + IDs）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param paramA 参数A
     * @param paramB 参数B
     * @param id1 ID1
     * @param id2 ID2
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toUserRegisterLink(String mobile, String password, String country, String code, Integer type, Integer emailUpper, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + IDs + string）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param paramA 参数A
     * @param paramB 参数B
     * @param id1 ID1
     * @param extra 额外字符串
     * @param id2 ID2
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toUserRegister(String mobile, String password, String country, String code, Integer emailType, String showCountry, Integer emailUpper, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + 多个List参数）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param paramA 参数A
     * @param paramB 参数B
     * @param list1 第一个列表
     * @param list2 第二个列表
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toOnlineFeedback(String email, String content, String name, String problemType, List<String> there, List<String> problems, HttpCallBack<XMRspBase> callback);

    /**
     * 分享设备
     * @param did 设备ID
     * @param shareList 分享列表
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toAddUserShareDevices(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按devId + 参数Map）
     * @param devId 设备ID
     * @param params 参数Map
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toCallActionTest(String deviceAddress, Map<String, Object> params, HttpCallBack<String> callback);

    /**
     * 请求（按devId + flag布尔值）
     * @param devId 设备ID
     * @param flagValue 标志布尔值
     * @param imageId 图片ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call toReplyShareEvent(String productId, boolean reply, String eventId, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按List range）
     * @param ids 字符串列表
     * @param timestampLo 起始时间戳
     * @param timestampHi 结束时间戳
     * @param keyName 字段名
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toExistEventDateList(List<String> deviceId, long startTime, long endTime, String paramUsername, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按ids列表）
     * @param deviceIds 设备ID列表
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetMessageUnread(List<String> deviceId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 保存设备布局信息
     * @param layoutList 设备布局信息列表
     * @param mode 布局类型
     * @param callback 回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toUpdateDeviceLayout(List<DeviceLayoutParams> paramUsername, Integer type, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 单个设备信息自定义内容参数更新
     * @param updateCustom 参数
     * @param callback 回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toUpdateDeviceCustom(UpdateDeviceCustomParams customParams, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 编辑家
     * @param params 编辑家参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toUpdateFamilyUser(FamilyEdit param, HttpCallBack<XMRspBase> callback);

    /**
     * 保存用户的家信息
     * @param saveFamilyBean 参数
     * @param callback 回调
     * @return 请求Call
     */
    Call toUpdateFamily(FamilyInfo param, HttpCallBack<XMRspBase> callback);

    /**
     * 更新家中设备
     * @param updateFamilyDevice 参数
     * @param callback 回调
     * @return 请求Call
     */
    Call toUpdateFamilyDevice(UpdateFamilyDeviceParams param, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按List range + string字段）
     * @param ids 字符串列表
     * @param timestampLo 起始时间戳
     * @param timestampHi 结束时间戳
     * @param keyName 字段名
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetEventCountForLine(List<String> bid, Long start, Long end, String paramUsername, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按List longs）
     * @param ids 字符串列表
     * @param param1 参数1
     * @param param2 参数2
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetEventCount(List<String> deviceId, Long startTime, Long endTime, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按List longs + int）
     * @param ids 字符串列表
     * @param timestampLo 起始时间戳
     * @param timestampHi 结束时间戳
     * @param devList 整型参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetEventStatistics(List<String> deviceId, Long startTime, Long endTime, int parameter, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按List of strings + flag）
     * @param keys 字符串列表
     * @param continuousFlag 布尔值
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toUpdateMessageToRead(List<String> message_id, boolean isRead, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按flag + List of strings）
     * @param flag 布尔值
     * @param streamTokens 流token列表
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toReadAllEvents(boolean isRead, List<String> deviceId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 设置工作模式
     * @param keys 参数
     * @param workMode 参数
     * @param time 工作模式参数
     * @param unit 场景模式列表
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    @Deprecated
    <T> okhttp3.Call toUpdateDeviceCustomModes(String paramUsername, String uuid, WorkModeBean jsonObject, List<SceneModeBean> sceneModeList, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 系统消息列表
     * @param requestBean 参数
     * @param callback 回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call toGetMessageSystemList(XMGetMessageSystemListParams parameter, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 通知暂停勿扰
     * @param devId 设备ID
     * @param imgId 事件ID
     * @param notifyParams 通知参数
     * @param snooze 暂停勿扰参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toUpdateUserDeviceCustom(String paramUsername, String jsonObject, XMNotifyParams xmNotifyParams, SnoozeParams snoozeParams, HttpCallBack<XMRspBase> callback);

    /**
     * 更新锁按键名称
     * @param updateLockKeyNameBean 更新锁按键名称参数
     * @param callback 回调
     * @return 请求Call
     */
    <T> okhttp3.Call toUpdateLockKeyName(UpdateLockKeyNameParams params, HttpCallBack<XMRspBase<T>> callback);

    // ==================== 账号接口 ====================

    /**
     * 校验极验4验证码
     * @param params 校验参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toGeetest4Verify(XmXnGeetest4VerifyParams xmXnGeetest4VerifyParams, HttpCallBack<XMRspBase> callback);

    /**
     * 获取验证码
     * @param params 验证码参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toGetXnVerifyCode(XmXnGetXnVerifyCodeParams xmXnGetXnVerifyCodeParams, HttpCallBack<XMRspBase> callback);

    /**
     * 安全验证
     * @param params 校验参数
     * @param callback 回调
     * @return 请求Call
     */
    <T> okhttp3.Call toSecurityVerification(XmXnSecurityVerificationParams xmXnSecurityVerificationParams, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 用户登录
     * @param params 登录参数
     * @param callback 回调
     * @return 请求Call
     */
    <T> okhttp3.Call toUserLoginXn(XmXnUserLoginParams xnUserLoginParams, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 用户注册
     * @param params 注册参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toUserRegisterForXn(XmXnUserRegisterParams xnUserRegisterParams, HttpCallBack<XMRspBase> callback);

    /**
     * 重置密码
     * @param params 重置密码参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toUserResetPasswordXn(XmXnUserResetPasswordXnParams xmXnUserResetPasswordXnParams, HttpCallBack<XMRspBase> callback);

    /**
     * 用户注销
     * @param params 注销参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call toUserUnsubscribe(XmXnUserUnsubscribeParams xmXnUserUnsubscribeParams, HttpCallBack<XMRspBase> callback);

    /**
     * 获取 header
     */
    Map<String, String> getDefaultHead(String language);

    /**
     * 按 code 获取消息
     */
    String getHttpErrorMsg(int code, String errorBody);

    /** 设置启用状态 */
    void setNetworkCheck(boolean check);

    <T> Call toGetMachineCode(HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetEventUnReadList(GetEventListParams parameter, HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetUserRedirectLink(Integer fromType, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Call here is the imported okhttp3.Call, the same type the methods above spell out in full,
     * so the caller can stop the request through Call.cancel(). Unlike the generic overloads
     * around it, this takes a callback over the raw XMRspBase. Generic types are invariant, so a
     * HttpCallBack<XMRspBase<SomeType>> does not compile here. The callback must be declared as
     * HttpCallBack<XMRspBase>, and any payload it reads needs an explicit cast.
     */
    Call toGetPhoneVerifyCode(String email, int type, String requestId, HttpCallBack<XMRspBase> callback);
    <T> Call toGetProductQuickNames(String parameter, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw XMRspBase callback, so the same rule applies: pass HttpCallBack<XMRspBase> and cast the
     * payload yourself. quality is a primitive int, so it can never be null here.
     */
    Call toShareFamily(String fid, String userId, int time, HttpCallBack<XMRspBase> callback);
    <T> Call toGetOnlyPasswordList(String uuid, String jid, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Both strings come before the callback in the order a, b. The signature does not tell them
     * apart, so swapped arguments still compile.
     */
    Call toUpdateDeviceFamilyInfo(String uuid, String fid, String paramUsername, HttpCallBack<XMRspBase> callback);
    <T> Call toUserLogin(String phoneNumber, String pwd, String code, String field, HttpCallBack<XMRspBase<T>> callback);
    /**
     * ts and count are boxed Integer here, while fetchByListLongsInt takes Long for its ts and
     * count. A long value does not autobox to Integer and has to be narrowed first.
     */
    Call toUserRegisterNotAuth(String mobile, String password, String country, String code, Integer emailType, Integer emailUpper, HttpCallBack<XMRspBase> callback);
    /**
     * Same argument shape as shareDevice: a device id, then the list of share entries. Unlike most
     * fetch variants, its callback is the raw XMRspBase type.
     */
    Call toShareDevice(String product, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback);
    <T> Call toCallAction(String deviceUuid, Map<String, Object> payload, HttpCallBack<XMRspBase<T>> callback);
    /**
     * This list variant takes the raw callback, while refreshByList and deleteByList take a
     * generic one. A callback written for one of these three does not fit the others.
     */
    Call toDeleteEventList(List<String> deviceId, HttpCallBack<XMRspBase> callback);
    <T> Call toGetLatestTitleEventList(List<String> deviceId, Long startTime, Long endTime, int type, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGetUserDeviceShareList(HttpCallBack<XMRspBase<T>> callback);
    /**
     * In the refresh group only this and refreshByTriple take the raw callback. refreshDefault,
     * refreshByNamePair and refreshByQuad infer T from the callback instead.
     */
    Call toCreateFamily(String familyName, HttpCallBack<XMRspBase> callback);
    <T> Call toGetDeviceOpenCloudURL(String setId, String here, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, with the arguments in the order path, a, b.
     */
    Call toUserChangePasswordOnline(String oldpassword, String newPassword, String field, HttpCallBack<XMRspBase> callback);
    <T> Call toGetOneTimePassword(String paramUsername, String p2pId, String userName, String strDate, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Same did and shareList shape as shareDevice and fetchShared, with a raw XMRspBase callback.
     */
    Call toUpdateShareDeviceList(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback);
    <T> Call toGetEventUnread(List<String> deviceId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * Takes no request arguments; the raw-typed callback is its only input.
     */
    Call toUserLogout(HttpCallBack<XMRspBase> callback);
    <T> Call toGetAlexaAppLinkURL(String phoneNumber, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, while deleteByName and deleteByTriple are generic in T.
     */
    Call toCheckMachineCode(String userId, String appcore, HttpCallBack<XMRspBase> callback);
    <T> Call toMacCheckDeviceInfo(String appkey, String lang, String deviceId, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Same did and shareList shape as shareDevice, with a raw XMRspBase callback.
     */
    Call toAddShareDevice(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback);
    <T> Call toDeleteMessage(List<String> deviceId, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGuestContactUs(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Both query lookups by name use the raw callback, whereas queryByTriple and queryByNameList
     * infer T from theirs.
     */
    Call toDeleteFamily(String fid, HttpCallBack<XMRspBase> callback);
    Call toDeleteUserDeviceInfo(String uuid, String paramUsername, HttpCallBack<XMRspBase> callback);
    <T> Call toGetDeviceCloudVideoPlayURL(String paramUsername, String device_id, String event_id, HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetLogcatUploadFileURL(String setId, List<String> here, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGetAfterSalesLink(HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetAddWizardLink(String phoneNumber, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Same did and shareList shape as shareDevice. It is the only unbind variant with a raw
     * callback.
     */
    Call toDeleteUserShareDevices(String uuid, List<ShareParams> shareParams, HttpCallBack<XMRspBase> callback);

    <T> Call toCodeVerify(String userName, String code, String field, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toReadFamilyList(HttpCallBack<XMRspBase<T>> callback);
    <T> Call toCheckBindDeviceCode(String moduleType, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Only the pair variant of the check group uses the raw callback.
     */
    Call toDeleteShareFamily(String fid, String userId, HttpCallBack<XMRspBase> callback);

    <T> Call toGetUserDeviceList(HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetDeviceVersions(String bid, HttpCallBack<XMRspBase<T>> callback);
    <T> Call toCallActionPayload(String deviceAddress, String payload, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGetUserInfo(HttpCallBack<XMRspBase<T>> callback);
    Call toAppBindDevice(String genKey, HttpCallBack<XMRspBase> callback);
    <T> Call toGetWebVersion(String paramUsername, String appscenes, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGetUploadAvatarURL(HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetRequest(String url, HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetProductLiveFeatures(String feature, String voice, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGetAllUserShareDeviceEvent(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Both the name and the name-pair cancel calls take the raw callback, while cancelDefault is
     * generic. These are service calls and are separate from cancelling the returned okhttp3 Call.
     */
    Call toExitShareFamily(String fid, HttpCallBack<XMRspBase> callback);
    Call toUserForgotPasswordLink(String userName, String field, HttpCallBack<XMRspBase> callback);

    Call toUserInit(HttpCallBack<XMRspBase> callback);
    <T> Call toGetDeviceInfoByP2P(String paramUsername, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, like enableDefault just above.
     */
    Call toUploadFile(String userId, String url, HttpCallBack<XMRspBase> callback);

    /**
     * In the disable group the default and pair variants take the raw callback; only disableByName
     * is generic.
     */
    Call toNotifyCleanBadge(HttpCallBack<XMRspBase> callback);
    <T> Call toGetProductEventTypes(String parameter, HttpCallBack<XMRspBase<T>> callback);
    Call toUploadRecord(String userId, String url, HttpCallBack<XMRspBase> callback);

    <T> Call toCheckShareDeviceEvent(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, while notifyDefault and notifyByNamePair are generic in T.
     */
    Call toOrderUnsubscribe(String orderId, HttpCallBack<XMRspBase> callback);
    <T> Call toCheckShareUser(String uuid, String userName, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toOnlineContactUs(HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetInstallationWizardLink(String deviceId, HttpCallBack<XMRspBase<T>> callback);
    <T> Call toGetDeviceCustom(String paramUsername, String appscenes, HttpCallBack<XMRspBase<T>> callback);

    <T> Call toGetApplicationTermsLink(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, while pauseDefault and pauseByNamePair are generic in T.
     */
    Call toOrderUpdateSubscription(String orderId, HttpCallBack<XMRspBase> callback);
    <T> Call toDoorbellUnLockStatus(String verifyDeviceUUID, String imagePath, HttpCallBack<XMRspBase<T>> callback);

    /**
     * The default and name quit calls take the raw callback; only quitByNamePair is generic.
     */
    Call toUnSubscribeSystemNotify(HttpCallBack<XMRspBase> callback);
    Call toOrderSubscribe(String orderId, HttpCallBack<XMRspBase> callback);
    <T> Call toGetUserDeviceCustom(String uuid, String paramUsername, HttpCallBack<XMRspBase<T>> callback);

    /**
     * revoke, submit, terminate and verify each offer only a by-name form, and all of them take
     * the raw callback.
     */
    Call toOrderCancelService(String orderId, HttpCallBack<XMRspBase> callback);

    Call toUnLinkedAccounts(String source, HttpCallBack<XMRspBase> callback);

    Call toUserDelete(String field, HttpCallBack<XMRspBase> callback);

    <T> Call toGetDeviceCloudPackages(String uuid, HttpCallBack<XMRspBase<T>> callback);

    Call toDeleteShareDevice(String uuid, HttpCallBack<XMRspBase> callback);

    <T> Call toGetExploreMallLink(String paramUsername, HttpCallBack<XMRspBase<T>> callback);
}
