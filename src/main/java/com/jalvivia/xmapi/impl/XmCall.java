/*
 * Wraps an OkHttp Call together with the XmHttpRequest that owns its callbacks, so that cancelling
 * also cancels that request. Every Call method forwards to delegate. When delegate is null,
 * enqueue does nothing, execute, request, timeout and clone return null, and isCanceled and
 * isExecuted return false.
 */
package com.jalvivia.xmapi.impl;

import com.jalvivia.xmapi.XmHttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.Timeout;

public class XmCall implements Call {
    public XmHttpRequest callbackManager;

    public Call delegate;

    public XmCall(XmHttpRequest callbackManager, Call delegate) {
        this.delegate = delegate;
        this.callbackManager = callbackManager;
    }

    @Override

    public void cancel() {
        // The plain Call cancel always clears the callback side as well.
        cancel(true);
    }

    @Override

    public void enqueue(Callback responseCallback) {
        if (delegate != null) {
            delegate.enqueue(responseCallback);
        }
    }

    @Override

    public Response execute() throws IOException {
        if (delegate != null) {
            return delegate.execute();
        }
        return null;
    }

    @Override

    public boolean isCanceled() {
        if (delegate != null) {
            return delegate.isCanceled();
        }
        return false;
    }

    @Override

    public boolean isExecuted() {
        if (delegate != null) {
            return delegate.isExecuted();
        }
        return false;
    }

    @Override

    public Request request() {
        if (delegate != null) {
            return delegate.request();
        }
        return null;
    }

    @Override

    public Timeout timeout() {
        if (delegate != null) {
            return delegate.timeout();
        }
        return null;
    }

    /**
     * With true, it cancels callbackManager once and nulls it so a repeat call skips that step,
     * then cancels delegate. With false, only delegate is cancelled.
     */
    public void cancel(boolean clearCallback) {
        if (clearCallback) {
            if (callbackManager != null) {
                callbackManager.cancel();
            }
            callbackManager = null;
            XmHttpRequest.log("clearCallback");
        }
        if (delegate != null) {
           delegate.cancel();
        }
    }

    @Override

    public Call clone() {
        // Returns the delegate's own clone, not an XmCall, so the copy has no callbackManager.
        if (delegate != null) {
            return delegate.clone();
        }
        return null;
    }

}
