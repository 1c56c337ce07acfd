// Stand-in for the vendor's MQTT broker: a real broker (Moquette) on 127.0.0.1 with TLS only,
// serving the loopback key of the cloud stand-in (LoopbackTls), which runs and tests trust by
// setting. It replaces the broker host that GetUserMQTTS hands out.
package com.quavorio.standin.mqtt;

import com.quavorio.standin.cloud.LoopbackTls;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import javax.net.ssl.SSLContext;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;

/**
 * A client may log in with a login added here (the device stand-ins) or one that appLogins
 * accepts (the cloud stand-in's checkMqttLogin, for the credentials GetUserMQTTS gave an app).
 */
public class MqttBrokerStandin implements AutoCloseable {
    public static final String HOST = "127.0.0.1";

    private final BiPredicate<String, String> appLogins;
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscribed = new ConcurrentHashMap<>();
    private final Server server = new Server();
    private int port;

    public MqttBrokerStandin(BiPredicate<String, String> appLogins) {
        this.appLogins = appLogins;
    }

    /** Starts on a free loopback port. */
    public MqttBrokerStandin start() throws Exception {
        // The broker reports its port before the bind completes, so the free port is found first.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            port = free.getLocalPort();
        }
        return start(port);
    }

    public MqttBrokerStandin start(int sslPort) throws Exception {
        SSLContext ctx = LoopbackTls.serverContext();
        Properties p = new Properties();
        p.setProperty("host", HOST);
        p.setProperty("port", "disabled");
        p.setProperty("ssl_port", String.valueOf(sslPort));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        // The broker tells of a subscription once it holds it, and of a client that has gone.
        AbstractInterceptHandler subscriptions = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.computeIfAbsent(message.getClientID(), id -> ConcurrentHashMap.newKeySet()).add(message.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                subscribed.remove(message.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                subscribed.remove(message.getClientID());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        };
        server.startServer(new MemoryConfig(p), Collections.singletonList(subscriptions),
                () -> new JdkSslContext(ctx, false, ClientAuth.NONE),
                (clientId, username, password) -> username != null && password != null
                        && checkLogin(username, new String(password)),
                new PermitAllAuthorizatorPolicy());
        port = sslPort;
        return this;
    }

    private boolean checkLogin(String username, String password) {
        return password.equals(logins.get(username)) || (appLogins != null && appLogins.test(username, password));
    }

    /** A login the broker accepts from now on (a device's). */
    public void addLogin(String username, String password) {
        logins.put(username, password);
    }

    /** Whether a client still connected has subscribed to the topic filter, so that what is published there reaches it. */
    public boolean subscribed(String topicFilter) {
        return subscribed.values().stream().anyMatch(topics -> topics.contains(topicFilter));
    }

    public String host() {
        return HOST;
    }

    public int port() {
        return port;
    }

    /** ssl://127.0.0.1:PORT, as the app's client builds it from host and port. */
    public String uri() {
        return "ssl://" + HOST + ":" + port;
    }

    @Override
    public void close() {
        server.stopServer();
    }
}
