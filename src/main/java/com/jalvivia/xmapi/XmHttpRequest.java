/*
 * Builds, sends and reports HTTP requests over OkHttp. The static factories give a fresh instance
 * with its own client; the fluent setters fill params, headers, files or a JSON body; then
 * execute, uploadFile or download enqueue the call. The OkHttp worker callbacks do not call the
 * caller's callbacks directly: they post messages to mainHandler (for HttpCallBack) or
 * downloadHandler (for HttpFileCallBack), which run on the main looper, usually as START, then
 * SUCCESS or ERROR, then END. Request state lives in instance fields, so a second execute on one
 * instance replaces the first callback. The static log sends text to a configured callback, the
 * optional Logger library or android Log.
 */
package com.jalvivia.xmapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalvivia.xmapi.bean.ResultBean;
import com.jalvivia.xmapi.entity.RspTemp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.listener.XmHttpListener;
import com.jalvivia.xmapi.xm_bean.HttpConfig;
import com.jalvivia.xmapi.xm_bean.RspLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XmHttpRequest {

    public static final int DEFAULT_CONNECT_TIMEOUT = 10; // 默认连接超时时间
    public static final int DEFAULT_READ_TIMEOUT = 30; // 默认读取超时时间
    public static final int DEFAULT_WRITE_TIMEOUT = 30; // 默认写入超时时间

    public static final int METHOD_POST = 1001;
    public static final int METHOD_GET = 1002;
    public static final int METHOD_DELETE = 1003;
    public static final int METHOD_PUT = 1004;
    /**
     * The initial 1000 matches none of the METHOD_ constants, so a request made without a factory
     * builds no Request in execute.
     */
    public int requestMethod = 1000;
    public HttpCallBack callback;
    public String url;
    public OkHttpClient client;
    /**
     * addParam stores String values, while addParams copies values as given; the form branch of
     * execute casts each value to String, so non-String values from addParams fail there.
     */
    public Map<String, Object> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
    public Map<String, File> fileParams = new HashMap<>();
    public RequestBody requestBody;
    /**
     * 300 is neither MODE_JSON nor MODE_MULTIPART, so it selects the form-encoded branch of
     * execute.
     */
    public int requestMode = 300;
    /**
     * Read in execute's onResponse only when the callback formats data; the token is cleared
     * before the response object is built.
     */
    public boolean clearToken = false;
    public String saveDir;
    public String downloadUrl;
    /**
     * Set from saveDir in download, so saveDir is used as the full target file path, not as a
     * folder.
     */
    public File downloadFile;
    public String filePath;
    public final int MODE_JSON = 301;
    public final int MODE_MULTIPART = 302;
    public String jsonBody;
    public HttpFileCallBack fileCallback;
    public MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read on the main thread in mainHandler's MSG_SUCCESS case, after the response has been
     * parsed.
     */
    public boolean extractToken = false;

    /**
     * The four factories differ only in the requestMethod they set; each takes its timeouts and
     * retry settings from newRequest.
     */
    public static XmHttpRequest get(String url) {
        XmHttpRequest request = newRequest();
        request.requestMethod = METHOD_GET;
        request.url = url;
        return request;
    }

    public static XmHttpRequest post(String url) {
        XmHttpRequest request = newRequest();
        request.requestMethod = METHOD_POST;
        request.url = url;
        return request;
    }

    public static XmHttpRequest put(String url) {
        XmHttpRequest request = newRequest();
        request.requestMethod = METHOD_PUT;
        request.url = url;
        return request;
    }

    public static XmHttpRequest delete(String url) {
        XmHttpRequest request = newRequest();
        request.requestMethod = METHOD_DELETE;
        request.url = url;
        return request;
    }

    /**
     * 设置基础url
     *
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 添加参数
     *
     */
    public XmHttpRequest addParam(String key, Object value) {
        // String.valueOf turns a null value into the text "null" rather than a null entry, and
        // keeps the form branch's String cast valid.
        params.put(key, String.valueOf(value));
        return this;
    }

    public XmHttpRequest addParams(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * 添加文件参数
     *
     */
    public XmHttpRequest addFile(String key, File file) {
        fileParams.put(key, file);
        return this;
    }

    public XmHttpRequest setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * 添加头参数
     *
     */
    public XmHttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public XmHttpRequest addHeaders(Map<String, String> headers) {
        // A null or empty map is ignored; matching keys overwrite headers added earlier.
        if (headers != null && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /**
     * If true, the stored token is cleared when a formatted response arrives.
     *
     */
    public XmHttpRequest setClearToken(boolean clearToken) {
        this.clearToken = clearToken;
        return this;
    }

    /**
     *
     * If true, the token is resolved and unpacked from the result.
     *
     */
    public XmHttpRequest setExtractToken(boolean extractToken) {
        this.extractToken = extractToken;
        return this;
    }

    public static final int MSG_DOWNLOAD_PROGRESS = 100005;
    /**
     * Bound to the main looper when the instance is built, so HttpCallBack methods always run on
     * the main thread, whichever OkHttp thread sent the message.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The callback is read into a local and checked first, so messages arriving after
            // cancel, or after an ERROR or END has cleared it, are dropped.
            HttpCallBack callback = XmHttpRequest.this.callback;
            if (callback == null)
                return;
            try {
                ResultBean resultBean = null;
                if(msg.obj != null && msg.obj instanceof ResultBean) {
                    resultBean = (ResultBean) msg.obj;
                }
                switch (msg.what) {
                    case MSG_START:
                        callback.start();
                        break;
                    case MSG_SUCCESS:
                        // SUCCESS does not call end or clear the callback; execute and uploadFile
                        // send a separate MSG_END after it.
                        if(resultBean == null)
                            break;
                        if(resultBean.data instanceof XMRspBase) {
                            XMRspBase rspBase = (XMRspBase) resultBean.data;
                            // A parsed response with a false result still goes on to success; it
                            // is only written to the log file for later study.
                            if(!rspBase.isResult()) {
                                XMHttp.logFile("fail server:" + resultBean.url + "\n" + resultBean.body + "\n" + truncate(resultBean.data.toString()));
                            }
                            if(extractToken) {
                                try {
                                	// The payload is read as RspLogin and its access token is
                                	// stored globally; any failure here is printed and success is
                                	// still delivered.
                                	XMHttp.setToken(((RspLogin) rspBase.getPayload(RspLogin.class)).getAccess_token());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        XmHttpListener listener = XMHttp.getXmHttpListener();
                        if(listener != null) {
                            // A global listener can claim the result by returning true, and then
                            // the request's own success is skipped.
                            if(listener.onCheckResult(resultBean.data)) {
                                break;
                            }
                        }
                        XmHttpRequest.this.callback.success(resultBean.data);
                        break;
                    case MSG_ERROR:
                            // The error text is passed on, and it goes to the log file unless it
                            // contains "Socket closed".
                            if(resultBean != null && resultBean.data != null) {
                                callback.error(resultBean.data.toString());
                                if(!resultBean.data.toString().contains("Socket closed")) {
                                XMHttp.logFile("fail request:" + resultBean.url + "\n" + truncate(resultBean.data.toString()));
                                }
                            }
                        // ERROR ends the exchange itself and clears the callback, so the MSG_END
                        // that onResponse sends after an error finds null and is ignored.
                        XmHttpRequest.this.callback.end();
                        XmHttpRequest.this.callback = null;
                        break;
                    case MSG_END:
                        callback.end();
                        XmHttpRequest.this.callback = null;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Logging here needs both the global log flag and this request's logEnabled.
                if(XMHttp.getHttpConfig().isLog() && logEnabled)
                    log(e.getLocalizedMessage());
            }
        }
    };

    /**
     * Cuts a long text for the log file. For a 1500-character string it returns the first 1000
     * characters plus a marker line. str must not be null, because length is called on it.
     */
    public static String truncate(String str) {
        if(str.length() > 1000)
            return str.substring(0, 1000) + "\n...Only 1000 characters...\n";
        return str;
    }
    public final int MSG_START = 10001;
    public final int MSG_SUCCESS = 10002;
    public final int MSG_ERROR = 10003;
    public final int MSG_END = 10004;
    /**
     * Written on the OkHttp thread during download and sent to the progress callback as a long[]
     * pair.
     */
    public long totalBytes = 0;
    public long downloadedBytes = 0;

    /**
     * The download twin of mainHandler: it runs HttpFileCallBack methods on the main looper and
     * drops messages once fileCallback is null.
     */
    public Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            HttpFileCallBack callback = XmHttpRequest.this.fileCallback;
            if (callback == null)
                return;
            ResultBean bean = null;
            if(msg.obj != null && msg.obj instanceof ResultBean) {
                bean = (ResultBean) msg.obj;
            }
            switch (msg.what) {
                case MSG_DL_START:
                    callback.start();
                    break;
                case MSG_DL_SUCCESS:
                    // Passes the downloadFile field, which download has already written and
                    // flushed before it sends this message.
                    callback.success(downloadFile);
                    break;
                case MSG_DL_ERROR:
                    if(bean != null && bean.data != null) {
                        callback.error(bean.data.toString());
                        if(!bean.data.toString().contains("Socket closed")) {
                        XMHttp.logFile("request fail:" + bean.url + "\n" + truncate(bean.data.toString()));
                        }
                    }
                    // After an error no DL_END follows from download, so the error path calls end
                    // here and clears the callback.
                    fileCallback.end();
                    fileCallback = null;
                    break;
                case MSG_DL_END:
                    callback.end();
                    fileCallback = null;
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    // Progress messages always carry a ResultBean whose data is {downloadedBytes,
                    // totalBytes}; totalBytes is -1 when the server gave no length.
                    long[] result = (long[]) bean.data;
                    callback.progress(result[0], result[1]);
                    break;
            }
        }
    };
    public final int MSG_DL_START = 100001;
    public final int MSG_DL_SUCCESS = 100002;
    public final int MSG_DL_ERROR = 100003;
    public final int MSG_DL_END = 100004;

    /**
     * Routing order: a configured log callback takes the message alone and returns; otherwise the
     * flag value 10010 also copies it to the log file, and the global log flag decides whether it
     * reaches Logger or android Log at the configured level.
     */
    public static void log(String msg) {
        if(msg == null)
                return;
        HttpConfig httpConfig = XMHttp.getHttpConfig();
        if(httpConfig.getXmHttpLogCallback() != null) {
            httpConfig.getXmHttpLogCallback().onLog("xmhttp", msg);
            return;
        }
        if(httpConfig.getFlag() == 10010) {
            XMHttp.logFile(msg);
        }
        if(httpConfig.isLog()) {
            if(httpConfig.isLogger()) {
            	// loggerState caches the class probe: 0 not yet checked, 1 Logger present, -1
            	// absent. The probe runs only once while the logger option stays on.
            	if(loggerState == 0) {
					try {
						Class.forName("com.orhanobut.logger.Logger");
						loggerState = 1;
					} catch (ClassNotFoundException e) {
						loggerState = -1;
					}
				}
            } else loggerState = 0;
			if(loggerState == 1) {
				switch (httpConfig.getHttpLogLevel()) {
					case DEBUG:
						com.orhanobut.logger.Logger.d("xmhttp\n" + msg);
						break;
					case VERBOSE:
						com.orhanobut.logger.Logger.v("xmhttp\n" + msg);
						break;
					case INFO:
						com.orhanobut.logger.Logger.i("xmhttp\n" + msg);
						break;
					case WARN:
						com.orhanobut.logger.Logger.w("xmhttp\n" + msg);
						break;
					case ERROR:
						com.orhanobut.logger.Logger.e("xmhttp\n" + msg);
						break;
				}
            } else {
				switch (httpConfig.getHttpLogLevel()) {
					case DEBUG:
						android.util.Log.d("xmhttp", msg);
						break;
					case VERBOSE:
						android.util.Log.v("xmhttp", msg);
						break;
					case INFO:
						android.util.Log.i("xmhttp", msg);
						break;
					case WARN:
						android.util.Log.w("xmhttp", msg);
						break;
					case ERROR:
						android.util.Log.e("xmhttp", msg);
						break;
				}
			}
        }
    }

	/**
	 * Static and shared by all requests; only log reads or writes it.
	 */
	public static int loggerState;

    /**
     * method is the body mode (MODE_JSON, MODE_MULTIPART or anything else for form), not the HTTP
     * verb, which comes from requestMethod. The result is the enqueued Call, or null when no
     * Request could be built.
     */
    public <T> Call execute(int method, final HttpCallBack<T> callback) {
        this.requestMode = method;
        this.callback = callback;
        // START is posted before anything is built, so the caller's start runs on the main thread
        // even if building fails.
        mainHandler.sendEmptyMessage(MSG_START);
        StringBuffer log = new StringBuffer();
        // lp gathers the request parameters for the log and exists only when global logging is on.
        StringBuffer lp = ((XMHttp.getHttpConfig().isLog())) ? new StringBuffer() : null;
        String jsonStr = null;
        switch (requestMode) {
            case MODE_JSON: // JSON
                try {
                    // An explicit JSON body set with setJsonBody wins over params; otherwise
                    // params are serialized as a JSON object.
                    if (jsonBody != null) {
                        jsonStr = jsonBody;
                    } else {
                        jsonStr = JsonUtils.toJson(params);
                    }
                } catch (Exception e) {
					e.printStackTrace();
                }
                requestBody = RequestBody.create(jsonMediaType, jsonStr);
                if (lp != null) {
                    lp.append(jsonStr);
                }
                break;
            case MODE_MULTIPART:
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                for (String key : params.keySet()) {
                    // Multipart text fields use toString, so any value type works here, unlike the
                    // form branch.
                    multipartBuilder.addFormDataPart(key, params.get(key).toString()); 
                }
                for(String key : fileParams.keySet()) {
                	File file = fileParams.get(key);
                	// Every file part is sent with the image/jpeg type and the file's own name,
                	// whatever its contents.
                	RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                	multipartBuilder.addFormDataPart(key, file.getName(), fileBody);
                }
                requestBody = multipartBuilder.build();
                break;
            default: // form
                FormBody.Builder builder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    builder.add(key, (String) params.get(key));
                }
                if (lp != null) {
                    lp.append(params.toString());
                }
                requestBody = builder.build();
                break;
        }
        Request request = null;
        // Only GET, POST and DELETE build a Request here; GET sends no body, so the body built
        // above is unused for it. Any other requestMethod leaves request null.
        switch (requestMethod) {
            case METHOD_GET:
                log.append("\nGET:" + url);
                request = buildRequestBuilder(log).url(url).get().build();
                break;
            case METHOD_POST:
                log.append("\nPOST:" + url);
                request = buildRequestBuilder(log).url(url).post(requestBody).build();
                break;
            case METHOD_DELETE:
                log.append("\nDELETE:" + url);
                request = buildRequestBuilder(log).url(url).delete(requestBody).build();
                break;
        }
        if (request == null) {
            log.append("\nno definition request method:" + requestMethod);
        }
        if (headers.containsKey("Action")) {
            log.append("\nAction:" + headers.get("Action"));
        }
        if(lp != null) {
            log.append("\nparams:" + lp.toString());
        }
        // With no Request, the collected text is logged and null is returned, without sending END,
        // so the callback has seen only start.
        if (request == null) {
            log(log.toString());
            return null;
        }
        String shortUrl = url;
        try {
        StringBuffer bufferUrl = new StringBuffer();
        XmHttpListener xmHttpListener = XMHttp.getXmHttpListener();
        if(xmHttpListener != null) {
        	Activity activity = xmHttpListener.getTopActivity();
            if(activity != null) {
            	String name = activity.getClass().getSimpleName();
            	bufferUrl.append(name).append(": ");
            }
        }
        // Shortens the URL for the log file by keeping what follows the first "net": a url
        // "xnet/a/b" gives "/a/b". If nothing follows, split returns one element, index 1 throws,
        // and the catch keeps the full url.
        if(url.contains("net")) {
        	String adress = url.split("net")[1];
        	shortUrl = adress;
        }
        if(headers.containsKey(AppInfo.ParamKeys.headerAction)) {
        	String action = headers.get(AppInfo.ParamKeys.headerAction);
            shortUrl = shortUrl + " \n" + AppInfo.ParamKeys.headerAction + "=" + action;
        }
        // The log-file line is the top activity's simple name (when the listener gives one), the
        // short URL with any action header, and the JSON body.
        bufferUrl.append(shortUrl).append("\n").append(jsonStr == null ? "" : jsonStr);
        XMHttp.logFile(bufferUrl.toString());
        } catch (Exception e) {
        	shortUrl = url;
        }
        // Effectively final copies are needed because the anonymous OkHttp callback captures them.
        String shortUrl2 = shortUrl;
        String jsonString = jsonStr;
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled request, whose callback is null, posts nothing.
                if (XmHttpRequest.this.callback == null)
                    return;
                if (logEnabled == true) {
                    log.append("\nonFail:" + XmHttpRequest.this.url + "\n" + e.getMessage());
                    XmHttpRequest.log(log.toString());
                }
                android.os.Message message = new android.os.Message();
                ResultBean resultBean = ResultBean.newInstance(shortUrl2, e.getMessage(),
                        jsonString);
                message.obj = resultBean;
                message.what = MSG_ERROR;
                mainHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (XmHttpRequest.this.callback == null)
                    return;
                try {
                    String result = response.body().string();
                    Object responseObj = result;
                    if (XmHttpRequest.this.logEnabled == true) {
                        log.append("\nresult:" + result);
                        XmHttpRequest.log(log.toString());
                    }
                    // A non-empty body is parsed only when the callback asks for formatted data;
                    // otherwise the raw String is delivered as is.
                    if (!TextUtils.isEmpty(result)) {
                        if (XmHttpRequest.this.callback.isFormatData()) {
                            if (XmHttpRequest.this.callback.mType != null) {
                                // When the callback declares a type, the body is parsed into it.
                                // That type must be an XMRspBase, because a non-null result is
                                // cast to set the raw body on it.
                                responseObj = JsonUtils.fromJsonType(result,
                                        XmHttpRequest.this.callback.mType);
                            } else {
                                responseObj = null;
                            }
                            if (XmHttpRequest.this.clearToken) {
                                XMHttp.setToken(null);
                            }
                            if (responseObj == null) {
                                // Without a declared type, or when parsing gives null, the body is
                                // read through RspTemp into a generic XMRspBase.
                                responseObj = JsonUtils.fromJson(result, RspTemp.class).getXMRspBase();
                            } else {
                            	XMRspBase base = ((XMRspBase) responseObj);
                            	base.setBody(result);
                            }
                        }
                    } else {
                    	// An empty body becomes a made-up successful XMRspBase with code 0 and
                    	// result true, so callers that check the result still see success.
                    	XMRspBase empty = XMRspBase.getErrorRspBase("empty response");
                        empty.setCode(0);
                        empty.setResult(true);
                        responseObj = empty;
                    }
                    android.os.Message message = new android.os.Message();
                    ResultBean resultBean = ResultBean.newInstance(shortUrl2, responseObj,
                            jsonString);
                    message.obj = resultBean;
                    message.what = MSG_SUCCESS;
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Message message = new android.os.Message();
                    ResultBean resultBean = ResultBean.newInstance(shortUrl2, e.getMessage(),
                            jsonString);
                    message.obj = resultBean;
                    message.what = MSG_ERROR;
                    mainHandler.sendMessage(message);
                    logThrowable(e);
                }
                // END always follows; after an ERROR it is dropped, because the handler has
                // already cleared the callback.
                mainHandler.sendEmptyMessage(MSG_END);
            }
        });
        return call;
    }

    /**
     * Catches Exception and Error raised while building the request and calls end directly on the
     * calling thread, returning null; failures after enqueue still come through the handler.
     */
    public <T> Call uploadMultipart(final HttpCallBack<T> callback) {
        try {
            return execute(MODE_MULTIPART, callback);
        } catch (Exception e) {
            e.printStackTrace();
            logThrowable(e);
            if (callback != null)
                callback.end();
        } catch (Error e) {
            e.printStackTrace();
            logThrowable(e);
            if (callback != null)
                callback.end();
        }
        return null;
    }

    /**
     * JSON
     */
    public XmHttpRequest setJsonBody(String json) {
        this.jsonBody = json;
        return this;
    }

    /**
     * Same guard as uploadMultipart, for a JSON body.
     */
    public <T> Call executeJson(final HttpCallBack<T> callback) {
        try {
            return execute(MODE_JSON, callback);
        } catch (Exception e) {
            e.printStackTrace();
            logThrowable(e);
            if (callback != null)
                callback.end();
        } catch (Error e) {
            e.printStackTrace();
            logThrowable(e);
            if (callback != null)
                callback.end();
        }
        return null;
    }

    /**
     * Per-request switch for the request/response log text in execute and for the handler's
     * exception logging; it does not affect log-file writes.
     */
    public boolean logEnabled = true;

    public XmHttpRequest setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    /**
     * Only drops future callbacks; the network call goes on, and the returned Call must be
     * cancelled to stop it.
     */
    public void cancel() {
        this.callback = null;
        this.fileCallback = null;
    }

    /**
     * targetDir is passed to download as the full file path, because download makes the File
     * straight from it.
     */
    public static XmHttpRequest newDownload(String url, String targetDir) {
        XmHttpRequest request = newRequest();
        request.downloadUrl = url;
        request.saveDir = targetDir;
        log("downUrl:" + request.downloadUrl);
        log("fileDir:" + request.saveDir);
        return request;
    }

    /**
     * Each request gets its own OkHttpClient built from the global HttpConfig timeouts, in
     * seconds.
     */
    public static XmHttpRequest newRequest() {
        XmHttpRequest request = new XmHttpRequest();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(XMHttp.getHttpConfig().getRead_time_out(), TimeUnit.SECONDS)
                .connectTimeout(XMHttp.getHttpConfig().getConnect_time_out(), TimeUnit.SECONDS)
                .writeTimeout(XMHttp.getHttpConfig().getWrite_time_out(), TimeUnit.SECONDS);

        ClientBuilderConfig.apply(builder);

        // Set after ClientBuilderConfig.apply, so the config's retry choice overrides whatever
        // apply set for it.
        builder.retryOnConnectionFailure(XMHttp.getHttpConfig().isRetryOnFail());

        request.client = builder.build();
        return request;
    }

    /**
     * No start message is sent for downloads; progress, success, error and end arrive through
     * downloadHandler.
     */
    public Call download(final HttpFileCallBack callback) {
        this.fileCallback = callback;
        Request request = new Request.Builder().url(downloadUrl).build();
        
        String shortUrl = this.downloadUrl;
        
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callback is the captured argument, not the field, so cancel does not stop this
                // write; the handler still drops messages once fileCallback is null.
                if (callback == null) {
                    return;
                }
                android.os.Message message = new android.os.Message();
                ResultBean resultBean = ResultBean.newInstance(shortUrl, e.getMessage(), null);
                message.obj = resultBean;
                message.what = MSG_DL_ERROR;
                downloadHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[1024 * 5];
                FileOutputStream fos = null;
                if (callback == null)
                    return;
                // Only status 200 is written to disk; any other code closes the response and
                // reports "Download Failed".
                if (response.code() == 200) {
                    try {
                        if (saveDir != null) {
                        	downloadFile = new File(saveDir);
                        }
                        // contentLength() is -1 when the server sends no length. The space check
                        // then needs only the padding, and the final check below takes any length.
                        totalBytes = response.body().contentLength();
                 	   	downloadedBytes = 0;
                 	   	// Before writing anything, a failed space check reports "Insufficient
                 	   	// Memory" and closes the response.
                 	   	if(!ensureSpace(totalBytes)) {
                 		   	android.os.Message message = android.os.Message.obtain();
                 		   	ResultBean resultBean = ResultBean.newInstance(shortUrl, "Insufficient Memory", null);
                 		   	message.obj = resultBean;
                 		   	message.what = MSG_DL_ERROR;
                 		   	downloadHandler.sendMessage(message);
                 		   	response.close();
                 		   	return;
                 	   	}
                        is = response.body().byteStream();
                        // Any existing file at the target path is removed first, so the new file
                        // starts empty and is not appended to.
                        downloadFile.delete();
                        fos = new FileOutputStream(downloadFile);
                        int len = 0;
                        // Each read of up to 5120 bytes posts a progress message. A 10000-byte
                        // body read as 5120 and then 4880 posts (5120, 10000) and (10000, 10000).
                        while ((len = is.read(buf)) != -1) {
                            downloadedBytes += len;
                            fos.write(buf, 0, len);
                            
                            android.os.Message message = android.os.Message.obtain();
                            ResultBean resultBean = ResultBean.newInstance(shortUrl, new long[] {downloadedBytes, totalBytes}, null);
                            message.obj = resultBean;
                            message.what = MSG_DOWNLOAD_PROGRESS;
                            downloadHandler.sendMessage(message);
                        }
                        fos.flush();
                        // Success is reported when no length was declared or the received byte
                        // count does not exceed it.
                        if(totalBytes < 0 || totalBytes >= downloadedBytes) {
                        	// SUCCESS and END are posted one after the other, so the caller gets
                        	// success and then end on the main thread.
                        	downloadHandler.sendEmptyMessage(MSG_DL_SUCCESS);
                        	downloadHandler.sendEmptyMessage(MSG_DL_END);
                        } else {
                        	android.os.Message message = android.os.Message.obtain();
                        	ResultBean resultBean = ResultBean.newInstance(shortUrl, "Download Failed", null);
                        	message.obj = resultBean;
                        	message.what = MSG_DL_ERROR;
                        	downloadHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	android.os.Message message = android.os.Message.obtain();
                    	ResultBean resultBean = ResultBean.newInstance(shortUrl, "Download Failed", null);
                    	message.obj = resultBean;
                    	message.what = MSG_DL_ERROR;
                    	downloadHandler.sendMessage(message);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {// end of success
                	response.close();
                	android.os.Message message = android.os.Message.obtain();
                	ResultBean resultBean = ResultBean.newInstance(shortUrl, "Download Failed", null);
                	message.obj = resultBean;
                	message.what = MSG_DL_ERROR;
                	downloadHandler.sendMessage(message);
                }
            }
        });
        return call;
    }

    /**
     * Builds a mixed multipart body whose first part holds the params form-encoded, followed by
     * one part per file with a Content-Disposition header and a MIME type guessed from its
     * extension. It stores that body and the multipart mode on the instance and sends nothing.
     */
    public final <T> void prepareMultipart(final HttpCallBack<T> callback) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}

		FormBody.Builder imageRequestBody = new FormBody.Builder();
		for (String key : params.keySet()) {
			// Values are cast to String, so params added with non-String values through addParams
			// throw here.
			imageRequestBody.add(key, (String) params.get(key));
		}
		RequestBody requestBody = imageRequestBody.build();

		// 多文件上传builder
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.ALTERNATIVE).addPart(requestBody);

		if (fileParams != null) {
			for (String key : fileParams.keySet()) {
				File file = fileParams.get(key);
				String rawFileName = file.getName();
				RequestBody glideRequestBody = RequestBody.create(
						MediaType.parse(guessMimeType(rawFileName)), file);
				Headers glideHeaders = Headers.of("Content-Disposition",
						"form-data; name=\"" + key + "\"; " + "filename="
								+ "\"" + rawFileName + "\"");
				builder.addPart(glideHeaders, glideRequestBody);
			}
		}

		this.requestBody = builder.build();
		this.requestMode = MODE_MULTIPART;
    }
    
    /**
     * Looks the type up by file extension in the JDK file name map; a name with an unknown or
     * missing extension gives application/octet-stream.
     */
    public final String guessMimeType(String filename) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(filename);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    /**
     * Adds the configured headers to a new request builder and records them in the log buffer.
     */
    public final Request.Builder buildRequestBuilder(StringBuffer logBuffer) {
        Request.Builder builder = new Request.Builder();
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // All stored headers are copied onto each request; keys are unique because they
                // come from a map.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (logBuffer != null) {
            logBuffer.append("\nhead:" + headers.toString());
        }
        return builder;
    }
    
    /**
     * Uploads the file at filePath with a PUT request.
     */
    public <T> Call uploadFile(final HttpCallBack<T> callback) {
        this.callback = callback;
        
        final StringBuffer logBuffer = new StringBuffer();

        if (XMHttp.getHttpConfig().isLog()) {
            logBuffer.append("UploadUrl:" + url);
            logBuffer.append("\nFile:" + filePath);
        }

        String shortUrl = url;
        try {
            // The same "net" shortening as execute; a url ending in "net" throws inside the try
            // and leaves the full url.
            if(url.contains("net")) {
                String adress = url.split("net")[1];
                shortUrl = adress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String shortUrl2 = shortUrl;
        if (this.filePath == null) {
            android.os.Message message = new android.os.Message();
            ResultBean resultBean = ResultBean.newInstance(shortUrl2, "file does not exist!", "");
            message.obj = resultBean;
            message.what = MSG_ERROR;
            mainHandler.sendMessage(message);
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            android.os.Message message = new android.os.Message();
            ResultBean resultBean = ResultBean.newInstance(shortUrl2, "file does not exist!", "");
            message.obj = resultBean;
            message.what = MSG_ERROR;
            mainHandler.sendMessage(message);
            return null;
        }
        // 可添加对于文件格式大小等的判断
        if (file.length() > 30 * 1024 * 1024) {
            android.os.Message message = new android.os.Message();
            ResultBean resultBean = ResultBean.newInstance(shortUrl2, "The file size must be <= 30MB!", "");
            message.obj = resultBean;
            message.what = MSG_ERROR;
            mainHandler.sendMessage(message);
            return null;
        }
        MediaType mediaType = MediaType.parse(guessMimeType(filePath));
        RequestBody body = RequestBody.create(mediaType, file);
        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                try {
                    
                    String responseText = response.body().string();
                    logBuffer.append("\nResponse:" + responseText);
                    log(logBuffer.toString());
                    // An empty reply is replaced by a fixed success JSON, so parsing always has
                    // something to read.
                    if (responseText == null || responseText.isEmpty()) {
                    	responseText = "{\"result\":true,\"code\":0,\"msg\":\"success\"}";
                    }
                    Object object = null;
                    // As in execute, the declared type is tried first and the RspTemp route gives
                    // a generic XMRspBase; unlike execute, the body is not set on the result.
                    if (callback.mType != null) {
                        object = JsonUtils.fromJsonType(responseText, callback.mType);
                    }
                    if(object == null) {
                        object = JsonUtils.fromJson(responseText, RspTemp.class).getXMRspBase();
                    }
                    
                    android.os.Message message = new android.os.Message();
                    ResultBean resultBean = ResultBean.newInstance(shortUrl2, object, "");
                    message.obj = resultBean;
                    message.what = MSG_SUCCESS;
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Message message = new android.os.Message();
                    ResultBean resultBean = ResultBean.newInstance(shortUrl2, e.getMessage(), "");
                    message.obj = resultBean;
                    message.what = MSG_ERROR;
                    mainHandler.sendMessage(message);
                    logThrowable(e);
                }
                // END follows every response; after an ERROR it is dropped because the callback is
                // already cleared.
                mainHandler.sendEmptyMessage(MSG_END);
            }
            
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback == null) {
                    return;
                }
                android.os.Message message = new android.os.Message();
                ResultBean resultBean = ResultBean.newInstance(shortUrl2, e.getMessage(), "");
                message.obj = resultBean;
                message.what = MSG_ERROR;
                mainHandler.sendMessage(message);
                logBuffer.append("\nResponse:Fail" + e.getMessage());
                log(logBuffer.toString());
            }
        });
        return call;
    }
    
    /**
     * Turns the full stack trace into text and passes it to log; errors raised while doing so are
     * only printed.
     */
    public void logThrowable(Throwable ex) {
        try {
            if(ex == null) {
                log("logThrowable: ex=null");
                return;
            }
            final StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            log(writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    
    /**
     * Sends a fixed multipart POST with a new default client, not this request's client, and
     * prints the outcome to android Log under the tag "tu".
     */
    public final void debugUpload() {
        OkHttpClient okClient = new OkHttpClient();
        File file = new File("");
        
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("co_id", "333")
                .addFormDataPart("id", "")
                .addFormDataPart("submit_key", "key")
                .addFormDataPart("pic", "head_image", body)
                .build();
        
        Request request = new Request.Builder().url("http://test.api").post(requestBody).build();
        okClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("tu", "getPayOrder_onFailure" + e.getMessage());
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.e("tu", "getPayOrder" + response.body().string());
                }
            }
        });
    }

    /**
     * Checks whether there is room for the download plus 1 MB, preferring the SD card.
     */
    public final boolean ensureSpace(long neededSize) {
		long padding = 1024 * 1024;
		neededSize += padding;
		if (!StorageUtils.isSdCardMounted()) {
			if (StorageUtils.getDataAvailableBytes() <= neededSize) {
				return false;
			} else {
				selectStorage(false);
				return true;
			}
		} else {
			if (StorageUtils.getSdCardAvailableBytes() <= neededSize) {
				if (StorageUtils.getDataAvailableBytes() <= neededSize) {
					return false;
				} else {
					selectStorage(false);
					return true;
				}
			} else {
				selectStorage(true);
				return true;
			}
		}
	}

    /**
     * Receives true when the SD card was chosen and false for data storage.
     */
    public final void selectStorage(boolean sd) {
    }
}
