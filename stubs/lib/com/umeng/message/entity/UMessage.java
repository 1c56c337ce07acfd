// Stand-in for the Umeng push SDK (a push service is not rebuilt): one message, read from its JSON
// the way the service delivers it ({"display_type": ..., "body": {"title", "text", "ticker", "custom"}}).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        display_type = raw.optString("display_type", "notification");
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            ticker = body.optString("ticker");
        }
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
