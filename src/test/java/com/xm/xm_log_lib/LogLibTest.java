/*
 * Checks the log library's on/off switches, its password-protected zip of the log folder, and its
 * uploads to a log server. The upload tests start a JDK HttpServer on a free local port, and its
 * handler queues each request body. The test polls that queue with a timeout, so asynchronous
 * uploads are awaited without fixed sleeps. HttpsClient's server URL points at that port during
 * the test and is set back to null in finally.
 */
package com.xm.xm_log_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.xm.xm_log_lib.sdk_stat.FunBean;
import com.xm.xm_log_lib.sdk_stat.SDKLog;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogLibTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void switchesDecideWhatIsWrittenAndTheZipReadsBack() throws Exception {
        // TemporaryFolder deletes this folder after the test, so only files written here are
        // counted.
        File logDir = tmp.newFolder("log");
        LogFileManager logs = LogFileManager.get();
        // With the master switch on, the HTTP log on and the push log off, only the HTTP line
        // among the three puts below may reach a file.
        logs.setLog(true);
        logs.setLog_dir(logDir.getPath());
        logs.setLogHttp(true);
        logs.setLogPush(false);
        logs.putHttpLog("GET /device/list 200");
        logs.putPushLog("push is off");
        // With the master switch off, the BLE line is dropped even though no BLE switch was
        // touched.
        logs.setLog(false);
        logs.putBleLog("master switch is off");
        logs.setLog(true);
        // Closing the writers flushes them, so the file length and content read below are final.
        logs.closeAllLogWriter();

        File[] files = logDir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("http_"));
        // Only the end of the line is fixed: a space, the message and a newline.
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).endsWith(" GET /device/list 200\n"));

        File zip = new File(tmp.getRoot(), "log.zip");
        LogZipper.zipFolder(logDir.getPath(), zip.getPath());
        File out = tmp.newFolder("unzipped");
        // zip4j must extract with this password, and the equal length shows the single log file
        // survived the round trip.
        new ZipFile(zip, "ZIP_PASSWORD_PLACEHOLDER".toCharArray()).extractAll(out.getPath());
        assertEquals(files[0].length(), new File(out, files[0].getName()).length());
    }

    @Test
    public void bleStatisticsAreUploadedToTheLogServer() throws Exception {
        // The queue is bounded at 4, so the handler's add would throw on a fifth body.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        // Port 0 lets the OS choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 tells HttpExchange that the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpsClient.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
            LogStatisticsManager.getInstance().setLog(true);
            // Records a BLE statistic for this MAC, stage and version, adds one function entry,
            // then builds the log for SN0001, which triggers the upload. The version passed here
            // must appear as header.version in the JSON body.
            SDKLog.get().toNewBleStat("AA:BB:CC:DD:EE:FF", "pairing", "1.1.03");
            SDKLog.get().addFunBean(new FunBean());
            SDKLog.get().toBuildBleLog("SN0001");

            // If nothing arrives within 10 s, body is null and the JSONObject constructor throws,
            // failing the test.
            String body = received.poll(10, TimeUnit.SECONDS);
            JSONObject json = new JSONObject(body);
            assertEquals("BLE", json.getString("event_type"));
            assertEquals("1.1.03", json.getJSONObject("header").getString("version"));
            assertFalse(body.isEmpty());
        } finally {
            server.stop(0);
            HttpsClient.setServerUrl(null);
        }
    }

    @Test
    public void aLogStillUploadingIsNotSentAgainWhenAnotherIsCommitted() throws Exception {
        // Holds back every response until it is counted down, so the first upload is still waiting
        // for its answer when the second is committed.
        CountDownLatch answer = new CountDownLatch(1);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the second request be handled while the first handler blocks; the
        // default executor handles exchanges one at a time on the server's own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpsClient.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
            new LogUploader();
            SDKLog.get().getSDKHttpListener().toCommitLog("first");
            assertEquals("first", received.poll(10, TimeUnit.SECONDS));
            Thread.sleep(1100); // past the second between two flushes
            SDKLog.get().getSDKHttpListener().toCommitLog("second");
            // "second" arrives while "first" is still unanswered, so the two commits go out
            // concurrently rather than one after the other.
            assertEquals("second", received.poll(10, TimeUnit.SECONDS));
            answer.countDown();
            // After both requests are answered, no third body arrives within 1.5 s, so "first" is
            // not sent again.
            assertNull(received.poll(1500, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
            HttpsClient.setServerUrl(null);
        }
    }
}
