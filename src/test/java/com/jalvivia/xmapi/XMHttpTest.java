/*
 * Calls XMHttp as the app's models do, then checks the replies and their side effects against a
 * local cloud started fresh for each test. pointAtCloud clears the token and listener that XMHttp
 * keeps between calls, so one test's login cannot reach another. Most requests go through send,
 * which passes a Reply to the call and pumps the main looper until end() runs, failing on a
 * timeout or any error string. Results are checked in the reply and also in the cloud's own
 * records of accounts, sent codes and requests.
 */
package com.jalvivia.xmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspBaseHomeInfoV2;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.listener.XmHttpListener;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.jalvivia.xmapi.xm_bean.RspLogin;
import com.quavorio.standin.cloud.CloudStandin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The account jobs through XMHttp, as the app's models call it, against the cloud stand-in on
 * loopback (pointed at by XMHttp.setHostTest; the stand-in makes the JVM trust its key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMHttpTest {
    private CloudStandin cloud;
    private Context context;

    @Before
    public void pointAtCloud() throws Exception {
        cloud = CloudStandin.start();
        context = RuntimeEnvironment.getApplication();
        XMHttp.init(context);
        XMHttp.setHostTest(cloud.baseUrl());
        // XMHttp keeps the token and the listener between calls, so both are cleared before each
        // test.
        XMHttp.setToken(null);
        XMHttp.setXmHttpListener(null);
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    /** Collects what a request's callback receives. */
    abstract static class Reply<T> extends HttpCallBack<T> {
        T response;
        String error;
        /**
         * send waits on ended. response and error stay null unless their callback runs.
         */
        boolean ended;

        @Override
        public void success(T response) {
            this.response = response;
        }

        @Override
        public void error(String error) {
            this.error = error;
        }

        @Override
        public void end() {
            ended = true;
        }
    }

    /** Sends the request and runs the main looper until its callback has ended. */
    private static <R extends Reply<?>> R send(R reply, Function<R, ?> request) throws InterruptedException {
        request.apply(reply);
        // Up to 1000 rounds of 10 ms, about 10 s. The looper is idled each round because callbacks
        // are delivered on it.
        for (int i = 0; i < 1000 && !reply.ended; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", reply.ended);
        // The error text doubles as the failure message, so a failed request shows why it failed.
        assertNull(reply.error, reply.error);
        return reply;
    }

    private String logIn(String phone, String password) throws InterruptedException {
        // The empty anonymous subclass is needed because Reply is abstract.
        Reply<XMRspBase<RspLogin>> login = send(new Reply<XMRspBase<RspLogin>>() {
        }, r -> XMHttp.toUserLogin(phone, password, "CN", "password", r));
        assertTrue(login.response.getMsg(), login.response.isResult());
        // The token is read from the RspLogin payload of the answer.
        return login.response.getPayload(RspLogin.class).getAccess_token();
    }

    @Test
    public void registersWithTheSmsCode() throws Exception {
        String phone = "13800000001";
        Reply<XMRspBase> code = send(new Reply<XMRspBase>() {
        }, r -> XMHttp.toGetPhoneVerifyCode(phone, 1, "CN", r));
        assertTrue(code.response.getMsg(), code.response.isResult());

        Reply<XMRspBase> register = send(new Reply<XMRspBase>() {
        }, r -> XMHttp.toUserRegister(phone, "secret12", "CN", null, null, cloud.lastCode(phone), 0, r));

        assertTrue(register.response.getMsg(), register.response.isResult());
        assertEquals("secret12", cloud.account(phone).password);
    }

    @Test
    public void aHostSetWithoutItsSchemeIsStillReachedAfterARestart() throws Exception {
        XMHttp.setHostTest(null);
        XmHostManager.getInstance().setHost(cloud.baseUrl().replace("https://", ""));
        XmHostManager.getInstance().host = "";
        XmHostManager.getInstance().initialize(context, null);

        String phone = "13800000006";
        Reply<XMRspBase> code = send(new Reply<XMRspBase>() {
        }, r -> XMHttp.toGetPhoneVerifyCode(phone, 1, "CN", r));
        assertTrue(code.response.getMsg(), code.response.isResult());
    }

    @Test
    public void logInSavesTheTokenAndLaterCallsCarryIt() throws Exception {
        cloud.addAccount("13800000002", "secret12");

        String token = logIn("13800000002", "secret12");

        assertFalse(TextUtils.isEmpty(token));
        // The token is kept both in XMHttp and in the "xmapi" shared preferences under xm_token.
        assertEquals(token, XMHttp.getToken());
        assertEquals(token, context.getSharedPreferences("xmapi", 0).getString("xm_token", ""));
        // toGetUserInfo takes no account argument, so getting the right user id back shows the
        // saved token was sent.
        Reply<XMRspBase<RspGetUserInfo>> info = send(new Reply<XMRspBase<RspGetUserInfo>>() {
        }, r -> XMHttp.toGetUserInfo(r));
        assertEquals("13800000002", info.response.getPayload(RspGetUserInfo.class).getUser_id());
    }

    @Test
    public void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
        cloud.addAccount("13800000003", "secret12");

        Reply<XMRspBase<RspLogin>> login = send(new Reply<XMRspBase<RspLogin>>() {
        }, r -> XMHttp.toUserLogin("13800000003", "wrong", "CN", "password", r));

        assertFalse(login.response.isResult());
        // XMHttpError maps the reply's code to the code_200002 string.
        assertEquals(context.getString(R.string.code_200002), XMHttpError.getErrorString(context, login.response));
        // A refused login leaves no token.
        assertTrue(TextUtils.isEmpty(XMHttp.getToken()));
    }

    @Test
    public void readsTheDeviceList() throws Exception {
        cloud.addAccount("13800000004", "secret12");
        // The device belongs to this account, so listing it needs the login below.
        cloud.addDevice("13800000004", "SN0000004", "doorbell", "Front door");
        logIn("13800000004", "secret12");

        Reply<XMRspBase<RspGetUserDeviceList>> list = send(new Reply<XMRspBase<RspGetUserDeviceList>>() {
        }, r -> XMHttp.toGetUserDeviceList(r));

        List<XMRspBaseHomeInfoV2> devices = list.response.getPayload(RspGetUserDeviceList.class).getDevice_list();
        assertEquals(1, devices.size());
        assertEquals("SN0000004", devices.get(0).getDevice_sn());
        assertEquals("Front door", devices.get(0).getDevice_name());
    }

    @Test
    public void anExpiredTokenReachesTheAppListenerAsTheLogoutCode() throws Exception {
        cloud.addAccount("13800000005", "secret12");
        logIn("13800000005", "secret12");
        // After this the cloud refuses the account's token. The test expects the refusal to arrive
        // as code 100401.
        cloud.expireToken("13800000005");
        List<Object> seen = new ArrayList<>();
        XMHttp.setXmHttpListener(new XmHttpListener() {
            @Override
            public boolean onCheckResult(Object data) {
                seen.add(data);
                // Returning true tells XMHttp the listener has handled the reply.
                return true;
            }

            @Override
            public Activity getTopActivity() {
                return null;
            }
        });

        Reply<XMRspBase<RspGetUserInfo>> info = send(new Reply<XMRspBase<RspGetUserInfo>>() {
        }, r -> XMHttp.toGetUserInfo(r));

        assertEquals(1, seen.size());
        assertEquals(100401, ((XMRspBase) seen.get(0)).getCode());
        assertNull("a consumed reply must not reach the screen", info.response);
    }

    @Test
    public void offlineRequestsAnswerNotConnectedWithoutBeingSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, XMHttp treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The log size taken now lets the test show later that no request reached the cloud.
        int before = cloud.log().size();
        Reply<XMRspBase<RspGetUserInfo>> info = new Reply<XMRspBase<RspGetUserInfo>>() {
        };

        // Offline, the call returns null and answers at once, before any looper run, with code
        // 1111112.
        assertNull(XMHttp.toGetUserInfo(info));

        assertNotNull(info.response);
        assertEquals(1111112, info.response.getCode());
        assertEquals(context.getString(R.string.code_1111112), XMHttpError.getErrorString(context, info.response));
        assertEquals(before, cloud.log().size());
    }

    @Test
    public void aFileSentWithoutItsLengthIsDownloaded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            // A length of 0 in sendResponseHeaders makes the JDK server send the body chunked.
            exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[3000]);
            }
        });
        server.start();
        // Registers storage figures for the data directory, 1 << 20 blocks in total and 1 << 19
        // free and available, so StatFs queries on it report room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // One-element arrays let the anonymous callback store results that the test reads
        // afterwards.
        File[] saved = new File[1];
        String[] failed = new String[1];
        try {
            XMHttp.toDownFile("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4",
                    new File(context.getCacheDir(), "clip.mp4").getPath(), new HttpFileCallBack() {
                        public void success(File response) {
                            saved[0] = response;
                        }

                        public void error(String errorStr) {
                            failed[0] = errorStr;
                        }

                        public void progress(long contentLength, long bytesRead) {
                        }
                    });
            // Waits up to about 10 s for either callback to run.
            for (int i = 0; i < 1000 && saved[0] == null && failed[0] == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            // Stops the server even when waiting throws.
            server.stop(0);
        }
        assertNull(failed[0], failed[0]);
        // All 3000 bytes must be saved even though no length was announced.
        assertEquals(3000, saved[0].length());
    }
}
