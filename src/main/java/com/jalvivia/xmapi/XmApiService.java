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
    <T> okhttp3.Call requestDefault(HttpCallBack<XMRspBase<T>> callback);

    /**
     * 获取事件列表
     * @param params 事件列表查询参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call getEventList(GetEventListParams params, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按id）
     * @param eventId 事件ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestById(Integer eventId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按int值）
     * @param value 整型参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByInt(int value, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按两个int值）
     * @param first 第一个整型参数
     * @param second 第二个整型参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByIntPair(int first, int second, HttpCallBack<XMRspBase<T>> callback);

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
    <T> okhttp3.Call requestByIntListRange(int value, List<String> ids, long timestampLo, long timestampHi, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按id对）
     * @param imageId 图片或事件ID
     * @param streamId 视频流ID
     * @param did 设备ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByIdPair(Integer imageId, Integer streamId, String did, HttpCallBack<XMRspBase<T>> callback);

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
    <T> okhttp3.Call requestByIdMixed(Integer eventId, String key,
                                       String did, Integer playId,
                                       HttpCallBack<XMRspBase<T>> callback);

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
    <T> okhttp3.Call requestByLongPair(Long timestampLo, Long timestampHi,
                                        String devId, String messageId, String extraKey,
                                        HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + int + string）
     * @param streamToken 流token
     * @param channel 通道号
     * @param userId 用户ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call requestByNameIntString(String streamToken, int channel, String userId, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name）
     * @param streamToken 流token
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByName(String streamToken, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 上传文件
     * @param filePath 文件路径
     * @param file 文件
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call uploadFile(String filePath, File file, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + id）
     * @param streamToken 流token
     * @param eventId 事件ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByNameId(String streamToken, Integer eventId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + id range）
     * @param streamToken 流token
     * @param eventId 事件ID
     * @param rangeStart 起始值
     * @param rangeEnd 结束值
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call requestByNameIdRange(String streamToken, Integer eventId, Long rangeStart, Long rangeEnd, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按name + id + string）
     * @param streamToken 流token
     * @param eventId 事件ID
     * @param extraValue 额外参数
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByNameIdSuffix(String streamToken, Integer eventId, String extraValue, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + string + int）
     * @param streamToken 流token
     * @param fpsInfo 帧率信息
     * @param quality 质量
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByNamePairInt(String streamToken, String fpsInfo, int quality, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + pair）
     * @param deviceId 设备ID
     * @param flagValue 标志值
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByNamePair(String deviceId, String flagValue, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 下载文件
     * @param url 下载URL
     * @param savePath 保存路径
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call downloadFile(String url, String savePath, HttpFileCallBack callback);

    /**
     * 请求（按pair + id）
     * @param recordId 录像ID
     * @param token 设备token
     * @param eventId 事件ID
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByNamePairId(String recordId, String token, Integer eventId, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按name + 三个参数 + int）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param imageId 图片ID
     * @param streamId 流ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call requestByTripleInt(String streamToken, String deviceId, String imageId, int streamId, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按三个字符串参数）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param imageId 图片ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call requestByTriple(String streamToken, String deviceId, String imageId, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按四个字符串参数）
     * @param streamToken 流token
     * @param deviceId 设备ID
     * @param isH265 是否H265
     * @param videoSessionId 视频会话ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call requestByQuad(String streamToken, String deviceId, String isH265, String videoSessionId, HttpCallBack<XMRspBase> callback);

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
    okhttp3.Call requestByQuadIds(String streamToken, String deviceId, String paramA, String paramB, Integer id1, Integer id2, HttpCallBack<XMRspBase> callback);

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
    okhttp3.Call requestByQuadIdMixed(String streamToken, String deviceId, String paramA, String paramB, Integer id1, String extra, Integer id2, HttpCallBack<XMRspBase> callback);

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
    okhttp3.Call requestByQuadLists(String streamToken, String deviceId, String paramA, String paramB, List<String> list1, List<String> list2, HttpCallBack<XMRspBase> callback);

    /**
     * 分享设备
     * @param did 设备ID
     * @param shareList 分享列表
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call shareDevice(String did, List<ShareParams> shareList, HttpCallBack<XMRspBase> callback);

    /**
     * 请求（按devId + 参数Map）
     * @param devId 设备ID
     * @param params 参数Map
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call postParams(String devId, Map<String, Object> params, HttpCallBack<String> callback);

    /**
     * 请求（按devId + flag布尔值）
     * @param devId 设备ID
     * @param flagValue 标志布尔值
     * @param imageId 图片ID
     * @param callback 请求回调
     * @return 请求Call
     */
    okhttp3.Call setFlagOption(String devId, boolean flagValue, String imageId, HttpCallBack<XMRspBase> callback);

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
    <T> okhttp3.Call requestByListRange(List<String> ids, long timestampLo, long timestampHi, String keyName, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按ids列表）
     * @param deviceIds 设备ID列表
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByList(List<String> deviceIds, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 保存设备布局信息
     * @param layoutList 设备布局信息列表
     * @param mode 布局类型
     * @param callback 回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call setDeviceLayout(List<DeviceLayoutParams> layoutList, Integer mode, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 单个设备信息自定义内容参数更新
     * @param updateCustom 参数
     * @param callback 回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call updateDeviceCustom(UpdateDeviceCustomParams updateCustom, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 编辑家
     * @param params 编辑家参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call editFamily(FamilyEdit params, HttpCallBack<XMRspBase> callback);

    /**
     * 保存用户的家信息
     * @param saveFamilyBean 参数
     * @param callback 回调
     * @return 请求Call
     */
    Call saveFamily(FamilyInfo saveFamilyBean, HttpCallBack<XMRspBase> callback);

    /**
     * 更新家中设备
     * @param updateFamilyDevice 参数
     * @param callback 回调
     * @return 请求Call
     */
    Call updateFamilyDevice(UpdateFamilyDeviceParams updateFamilyDevice, HttpCallBack<XMRspBase> callback);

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
    <T> okhttp3.Call requestByListLongsString(List<String> ids, Long timestampLo, Long timestampHi, String keyName, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按List longs）
     * @param ids 字符串列表
     * @param param1 参数1
     * @param param2 参数2
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByListLongs(List<String> ids, Long param1, Long param2, HttpCallBack<XMRspBase<T>> callback);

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
    <T> okhttp3.Call requestByListLongsInt(List<String> ids, Long timestampLo, Long timestampHi, int devList, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按List of strings + flag）
     * @param keys 字符串列表
     * @param continuousFlag 布尔值
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByListFlag(List<String> keys, boolean continuousFlag, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 请求（按flag + List of strings）
     * @param flag 布尔值
     * @param streamTokens 流token列表
     * @param callback 请求回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call requestByFlagList(boolean flag, List<String> streamTokens, HttpCallBack<XMRspBase<T>> callback);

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
    <T> okhttp3.Call setWorkMode(String keys, String workMode, WorkModeBean time, List<SceneModeBean> unit, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 系统消息列表
     * @param requestBean 参数
     * @param callback 回调
     * @param <T> 响应内容类型
     * @return 请求Call
     */
    <T> okhttp3.Call getMessageSystemList(XMGetMessageSystemListParams requestBean, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 通知暂停勿扰
     * @param devId 设备ID
     * @param imgId 事件ID
     * @param notifyParams 通知参数
     * @param snooze 暂停勿扰参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call setNotifySnooze(String devId, String imgId, XMNotifyParams notifyParams, SnoozeParams snooze, HttpCallBack<XMRspBase> callback);

    /**
     * 更新锁按键名称
     * @param updateLockKeyNameBean 更新锁按键名称参数
     * @param callback 回调
     * @return 请求Call
     */
    <T> okhttp3.Call updateLockKeyName(UpdateLockKeyNameParams updateLockKeyNameBean, HttpCallBack<XMRspBase<T>> callback);

    // ==================== 账号接口 ====================

    /**
     * 校验极验4验证码
     * @param params 校验参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call verifyGeetest4(XmXnGeetest4VerifyParams params, HttpCallBack<XMRspBase> callback);

    /**
     * 获取验证码
     * @param params 验证码参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call getVerifyCode(XmXnGetXnVerifyCodeParams params, HttpCallBack<XMRspBase> callback);

    /**
     * 安全验证
     * @param params 校验参数
     * @param callback 回调
     * @return 请求Call
     */
    <T> okhttp3.Call verifySecurity(XmXnSecurityVerificationParams params, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 用户登录
     * @param params 登录参数
     * @param callback 回调
     * @return 请求Call
     */
    <T> okhttp3.Call loginUser(XmXnUserLoginParams params, HttpCallBack<XMRspBase<T>> callback);

    /**
     * 用户注册
     * @param params 注册参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call registerUser(XmXnUserRegisterParams params, HttpCallBack<XMRspBase> callback);

    /**
     * 重置密码
     * @param params 重置密码参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call resetPassword(XmXnUserResetPasswordXnParams params, HttpCallBack<XMRspBase> callback);

    /**
     * 用户注销
     * @param params 注销参数
     * @param callback 回调
     * @return 请求Call
     */
    okhttp3.Call unsubscribeUser(XmXnUserUnsubscribeParams params, HttpCallBack<XMRspBase> callback);

    /**
     * 获取 header
     */
    Map<String, String> getHeaders(String operation);

    /**
     * 按 code 获取消息
     */
    String getMessageForCode(int code, String type);

    /** 设置启用状态 */
    void setEnabled(boolean enabled);

    <T> Call fetchDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call fetchEventList(GetEventListParams params, HttpCallBack<XMRspBase<T>> callback);
    <T> Call fetchById(Integer id, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Call here is the imported okhttp3.Call, the same type the methods above spell out in full,
     * so the caller can stop the request through Call.cancel(). Unlike the generic overloads
     * around it, this takes a callback over the raw XMRspBase. Generic types are invariant, so a
     * HttpCallBack<XMRspBase<SomeType>> does not compile here. The callback must be declared as
     * HttpCallBack<XMRspBase>, and any payload it reads needs an explicit cast.
     */
    Call fetchByNameIntString(String path, int quality, String extra, HttpCallBack<XMRspBase> callback);
    <T> Call fetchByName(String path, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw XMRspBase callback, so the same rule applies: pass HttpCallBack<XMRspBase> and cast the
     * payload yourself. quality is a primitive int, so it can never be null here.
     */
    Call fetchByNamePairInt(String path, String did, int quality, HttpCallBack<XMRspBase> callback);
    <T> Call fetchByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Both strings come before the callback in the order a, b. The signature does not tell them
     * apart, so swapped arguments still compile.
     */
    Call fetchByTriple(String path, String a, String b, HttpCallBack<XMRspBase> callback);
    <T> Call fetchByQuad(String path, String a, String b, String c, HttpCallBack<XMRspBase<T>> callback);
    /**
     * ts and count are boxed Integer here, while fetchByListLongsInt takes Long for its ts and
     * count. A long value does not autobox to Integer and has to be narrowed first.
     */
    Call fetchByQuadIds(String path, String a, String b, String c, Integer ts, Integer count, HttpCallBack<XMRspBase> callback);
    /**
     * Same argument shape as shareDevice: a device id, then the list of share entries. Unlike most
     * fetch variants, its callback is the raw XMRspBase type.
     */
    Call fetchShared(String did, List<ShareParams> shareList, HttpCallBack<XMRspBase> callback);
    <T> Call fetchWithParams(String devId, Map<String, Object> params, HttpCallBack<XMRspBase<T>> callback);
    /**
     * This list variant takes the raw callback, while refreshByList and deleteByList take a
     * generic one. A callback written for one of these three does not fit the others.
     */
    Call fetchByList(List<String> streams, HttpCallBack<XMRspBase> callback);
    <T> Call fetchByListLongsInt(List<String> streams, Long ts, Long count, int extra, HttpCallBack<XMRspBase<T>> callback);

    <T> Call refreshDefault(HttpCallBack<XMRspBase<T>> callback);
    /**
     * In the refresh group only this and refreshByTriple take the raw callback. refreshDefault,
     * refreshByNamePair and refreshByQuad infer T from the callback instead.
     */
    Call refreshByName(String path, HttpCallBack<XMRspBase> callback);
    <T> Call refreshByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, with the arguments in the order path, a, b.
     */
    Call refreshByTriple(String path, String a, String b, HttpCallBack<XMRspBase> callback);
    <T> Call refreshByQuad(String path, String a, String b, String c, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Same did and shareList shape as shareDevice and fetchShared, with a raw XMRspBase callback.
     */
    Call refreshShared(String did, List<ShareParams> shareList, HttpCallBack<XMRspBase> callback);
    <T> Call refreshByList(List<String> streams, HttpCallBack<XMRspBase<T>> callback);

    /**
     * Takes no request arguments; the raw-typed callback is its only input.
     */
    Call deleteDefault(HttpCallBack<XMRspBase> callback);
    <T> Call deleteByName(String path, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, while deleteByName and deleteByTriple are generic in T.
     */
    Call deleteByNamePair(String path, String key, HttpCallBack<XMRspBase> callback);
    <T> Call deleteByTriple(String path, String a, String b, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Same did and shareList shape as shareDevice, with a raw XMRspBase callback.
     */
    Call deleteShared(String did, List<ShareParams> shareList, HttpCallBack<XMRspBase> callback);
    <T> Call deleteByList(List<String> streams, HttpCallBack<XMRspBase<T>> callback);

    <T> Call queryDefault(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Both query lookups by name use the raw callback, whereas queryByTriple and queryByNameList
     * infer T from theirs.
     */
    Call queryByName(String path, HttpCallBack<XMRspBase> callback);
    Call queryByNamePair(String path, String key, HttpCallBack<XMRspBase> callback);
    <T> Call queryByTriple(String path, String a, String b, HttpCallBack<XMRspBase<T>> callback);
    <T> Call queryByNameList(String path, List<String> items, HttpCallBack<XMRspBase<T>> callback);

    <T> Call unbindDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call unbindByName(String path, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Same did and shareList shape as shareDevice. It is the only unbind variant with a raw
     * callback.
     */
    Call unbindShared(String did, List<ShareParams> shareList, HttpCallBack<XMRspBase> callback);
    <T> Call unbindByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);
    <T> Call unbindByTriple(String path, String a, String b, HttpCallBack<XMRspBase<T>> callback);

    <T> Call checkDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call checkByName(String path, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Only the pair variant of the check group uses the raw callback.
     */
    Call checkByNamePair(String path, String key, HttpCallBack<XMRspBase> callback);

    <T> Call syncDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call syncByName(String path, HttpCallBack<XMRspBase<T>> callback);
    <T> Call syncByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    <T> Call modifyDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call modifyByName(String path, HttpCallBack<XMRspBase> callback);
    <T> Call modifyByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    <T> Call resetDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call resetByName(String path, HttpCallBack<XMRspBase<T>> callback);
    <T> Call resetByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    <T> Call cancelDefault(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Both the name and the name-pair cancel calls take the raw callback, while cancelDefault is
     * generic. These are service calls and are separate from cancelling the returned okhttp3 Call.
     */
    Call cancelByName(String path, HttpCallBack<XMRspBase> callback);
    Call cancelByNamePair(String path, String key, HttpCallBack<XMRspBase> callback);

    <T> Call enableDefault(HttpCallBack<XMRspBase> callback);
    <T> Call enableByName(String path, HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, like enableDefault just above.
     */
    Call enableByNamePair(String path, String key, HttpCallBack<XMRspBase> callback);

    /**
     * In the disable group the default and pair variants take the raw callback; only disableByName
     * is generic.
     */
    Call disableDefault(HttpCallBack<XMRspBase> callback);
    <T> Call disableByName(String path, HttpCallBack<XMRspBase<T>> callback);
    Call disableByNamePair(String path, String key, HttpCallBack<XMRspBase> callback);

    <T> Call notifyDefault(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, while notifyDefault and notifyByNamePair are generic in T.
     */
    Call notifyByName(String path, HttpCallBack<XMRspBase> callback);
    <T> Call notifyByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    <T> Call openDefault(HttpCallBack<XMRspBase<T>> callback);
    <T> Call openByName(String path, HttpCallBack<XMRspBase<T>> callback);
    <T> Call openByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    <T> Call pauseDefault(HttpCallBack<XMRspBase<T>> callback);
    /**
     * Raw callback, while pauseDefault and pauseByNamePair are generic in T.
     */
    Call pauseByName(String path, HttpCallBack<XMRspBase> callback);
    <T> Call pauseByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    /**
     * The default and name quit calls take the raw callback; only quitByNamePair is generic.
     */
    Call quitDefault(HttpCallBack<XMRspBase> callback);
    Call quitByName(String path, HttpCallBack<XMRspBase> callback);
    <T> Call quitByNamePair(String path, String key, HttpCallBack<XMRspBase<T>> callback);

    /**
     * revoke, submit, terminate and verify each offer only a by-name form, and all of them take
     * the raw callback.
     */
    Call revokeByName(String path, HttpCallBack<XMRspBase> callback);

    Call submitByName(String path, HttpCallBack<XMRspBase> callback);

    Call terminateByName(String path, HttpCallBack<XMRspBase> callback);

    <T> Call updateByName(String path, HttpCallBack<XMRspBase<T>> callback);

    Call verifyByName(String path, HttpCallBack<XMRspBase> callback);

    <T> Call watchByName(String path, HttpCallBack<XMRspBase<T>> callback);
}
