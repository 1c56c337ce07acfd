package com.quavorio.standin.cloud;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Smoke test of the wiring: the stand-in answers over HTTPS that the JVM trusts by setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudStandinTest {

    @Test
    public void answersOverTrustedHttps() throws Exception {
        try (CloudStandin cloud = CloudStandin.start()) {
            // As MqttPostClient connects: a fresh SSLContext with the default trust.
            SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, null, new SecureRandom());
            HttpsURLConnection con = (HttpsURLConnection) new URL(cloud.baseUrl()).openConnection();
            con.setSSLSocketFactory(ctx.getSocketFactory());
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Action", "GetUserMQTTS");
            con.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
            String body = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("\"code\":100401"));
        }
    }
}
