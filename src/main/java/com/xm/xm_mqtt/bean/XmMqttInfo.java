package com.xm.xm_mqtt.bean;

/**
 * The cloud's answer to GetUserMQTTS / GetMQTTWakeSDK: the broker and the topics of this client.
 * Code 100401 means the authorization was refused.
 */
public class XmMqttInfo {
    private boolean result;
    private int code;
    private Payload payload;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        private String host;
        private int port;
        private String client_id;
        private String username;
        private String password;
        private String publish;
        private String subscribe;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPublish() {
            return publish;
        }

        public String getSubscribe() {
            return subscribe;
        }
    }
}
