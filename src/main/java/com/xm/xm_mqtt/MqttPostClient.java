/*
 * Fetches MQTT connection data by sending one signed HTTPS POST with an empty JSON body to a host
 * obtained from XMHttp, and returns the response text. doPost resolves the host, picks the Action
 * and Authorization headers from whichever token is available, signs the request with the app key,
 * secret and a timestamp, then reads the reply. A failed host lookup or an empty host yields "{}"
 * instead of an exception, and the static rootHostState remembers a lookup failure so later calls
 * return "{}" without retrying.
 */
package com.xm.xm_mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.jalvivia.xmapi.XMHttp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public abstract class MqttPostClient {

    /**
     * Starts at -1, meaning not yet tried. Both -1 and 1 lead to a fresh XMHttp lookup on each
     * call; only 0 short-circuits doPost.
     */
    private static int rootHostState = -1;// 0标识未获取，1标识已获取

    /**
     * Gates logDebug and the response dump in doPost; while false, neither writes anything.
     */
    private static boolean debugEnabled = false;

    /**
     * Throws on connection, HTTP or I/O failure, including any status of 300 or above; only a
     * failed host lookup or an empty host becomes a "{}" result.
     */
    public static String doPost() throws Exception {
        HttpsURLConnection connection = null;
        OutputStream outputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        StringBuffer message = new StringBuffer();
        String postUrl = null;
        String postVersion = "1.0";
        String paraJson = "";
        try {
            logDebug("start doPost 1");
            if (rootHostState == 0) {
                postUrl = null;
            } else {
                try {
                    // Class.forName turns a missing XMHttp class into a ClassNotFoundException
                    // that the catch below handles; without it, the direct XMHttp calls would fail
                    // with NoClassDefFoundError, an Error this catch does not see.
                    Class.forName("com.jalvivia.xmapi.XMHttp");
                    XmMqttClient.getInstance().log("get root host start");
                    postUrl = XMHttp.getHost();
                    rootHostState = 1;
                    XmMqttClient.getInstance().log("get root host succeed :" + postUrl);
                    postVersion = XMHttp.getServiceVersion();
                } catch (Exception e) {
                    // Recording 0 makes every later doPost skip the lookup and return "{}".
                    rootHostState = 0;
                    XmMqttClient.getInstance().log("get root host error");
                    e.printStackTrace();
                    return "{}";
                }
            }
            logDebug("start doPost 6 :" + postUrl);
            XmMqttClient.getInstance().log("root host:" + postUrl);
            // 没有域名直接返回
            if (TextUtils.isEmpty(postUrl)) {
                return "{}";
            }
            JSONObject requestJson = new JSONObject();
            // The body is always the empty object, so paraJson is "{}" and the Content-Length
            // header below is 2; those two ASCII characters also encode to 2 UTF-8 bytes.
            paraJson = requestJson.toString();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory ssf_srs = sslContext.getSocketFactory();

            URL url = new URL(postUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(ssf_srs);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setReadTimeout(10000);
            String token = null;
            // XMHttp's token is used only when the config links it and the host lookup succeeded;
            // otherwise, or if that token is empty, the client's own authorization is tried.
            if (XmMqttManager.get().getMqttConfigSetting().isLinkedHttpToken() && rootHostState == 1) {
                token = XMHttp.getToken();
            }
            if (TextUtils.isEmpty(token)) {
                token = XmMqttClient.getInstance().getAuthorization();
            }
            // With a token, the request asks for GetUserMQTTS and carries the token; without one,
            // it asks for GetMQTTWakeSDK and sends no Authorization header.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Action", "GetUserMQTTS");
                connection.setRequestProperty("Authorization", token);
            } else {
                connection.setRequestProperty("Action", "GetMQTTWakeSDK");
            }
            // The token itself is never written to the log
            String maskedToken = TextUtils.isEmpty(token) ? token : "***";
            message.append("mqtt url:" + new String(postUrl));
            message.append("\nAction:" + connection.getRequestProperty("Action"));
            message.append("\nVersion:" + postVersion);
            message.append("\nAuthorization:" + maskedToken);
            XmMqttClient.getInstance().log("mqtt url:" + new String(postUrl));
            XmMqttClient.getInstance().log("mqtt Action:" + connection.getRequestProperty("Action"));
            XmMqttClient.getInstance().log("mqtt Http Version:" + postVersion);
            XmMqttClient.getInstance().log("mqtt Authorization:" + maskedToken);

            connection.setRequestProperty("RequestId", UUID.randomUUID().toString());
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(paraJson.length()));
            connection.setRequestProperty("Content-Type", "application/json");
            // The same time value feeds both the Timestamp header and the Signature, so both
            // describe one instant.
            long time = System.currentTimeMillis();
            connection.setRequestProperty("Timestamp", time + "");
            connection.setRequestProperty("Version", postVersion);
            connection.setRequestProperty("SecretId", XmMqttClient.getInstance().getAppKey());
            connection.setRequestProperty("Signature", Md5Utils.sign(XmMqttClient.getInstance().getAppSecret(), XmMqttClient.getInstance().getAppKey(), time));
            connection.connect();
            XmMqttClient.getInstance().log(message.toString());

            outputStream = connection.getOutputStream();
            // Send the request
            outputStream.write(paraJson.getBytes("utf-8"));
            outputStream.close();

            // Check the connection status
            int statusCode = connection.getResponseCode();
            // Any status from 300 up, redirects included, is treated as a failure and thrown.
            if (statusCode >= 300) {
                throw new Exception("https post failed, response code "
                        + connection.getResponseCode());
            }

            inputStream = connection.getInputStream();

            inputStreamReader = new InputStreamReader(inputStream, "utf-8");

            // Buffer the result into a string
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line breaks, so a reply of "a", a newline and "b" is returned as
            // "ab".
            while ((line = reader.readLine()) != null)
                sb.append(line);

            outputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }
            inputStreamReader.close();
            reader.close();
            String responseData = sb.toString();
            if (debugEnabled) {
                Log.e("mqtt response:", "" + responseData);
            }
            return responseData;
        } finally {
            if (connection != null)
                connection.disconnect();
            if (outputStream != null)
                outputStream.close();
            if (inputStream != null)
                inputStream.close();
            if (inputStreamReader != null)
                inputStreamReader.close();
            if (reader != null)
                reader.close();
        }

    }

    /**
     * Writes to Logcat at error level under the doPost tag, only when debugging is on and the
     * message is non-null.
     */
    private static void logDebug(String message) {
        if (debugEnabled && message != null) {
            Log.e("mqtt doPost()", message);
        }
    }
}
