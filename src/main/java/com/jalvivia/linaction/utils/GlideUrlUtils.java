package com.jalvivia.linaction.utils;

import com.bumptech.glide.load.model.GlideUrl;

// Uses the URL without its query string as the Glide cache key
public class GlideUrlUtils extends GlideUrl {
    private String mUrl;


    public GlideUrlUtils(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        // Same-path URLs that differ only in the query, such as "a.jpg?t=1" and "a.jpg?t=2", share
        // one cache entry.
        return getToken();
    }

    private String getToken() {
        // A null URL gives the empty key.
        if(mUrl == null){
            return "";
        }
        int index = mUrl.indexOf("?");
        if (index != -1) {
            return mUrl.substring(0, index);
        } else {
            return mUrl;
        }
    }
}
