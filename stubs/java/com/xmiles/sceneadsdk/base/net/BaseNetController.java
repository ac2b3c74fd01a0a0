package com.xmiles.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Stand-in of the scene ad SDK's network base (an ad service, not rebuilt): subclasses name their
 * service and URLs, and build JSON requests that Volley sends.
 */
public abstract class BaseNetController {
    private final RequestQueue mRequestQueue;

    protected BaseNetController(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    protected abstract String getUrl(String path);

    protected abstract String getFunName();

    protected RequestBuilder requestBuilder() {
        return new RequestBuilder(mRequestQueue);
    }

    public static final class RequestBuilder {
        private final RequestQueue mRequestQueue;
        private String mUrl;
        private JSONObject mJson;
        private Response.Listener<JSONObject> mSuccess;
        private Response.ErrorListener mFail;
        private int mMethod;

        RequestBuilder(RequestQueue requestQueue) {
            mRequestQueue = requestQueue;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder json(JSONObject json) {
            mJson = json;
            return this;
        }

        public RequestBuilder success(Response.Listener<JSONObject> success) {
            mSuccess = success;
            return this;
        }

        public RequestBuilder fail(Response.ErrorListener fail) {
            mFail = fail;
            return this;
        }

        /** A Volley method code: 0 GET, 1 POST (the JSON is then the body). */
        public RequestBuilder method(int method) {
            mMethod = method;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(mRequestQueue,
                    new JsonObjectRequest(mMethod, mUrl, mJson, mSuccess, mFail));
        }
    }

    public static final class NetRequest {
        private final RequestQueue mRequestQueue;
        private final JsonObjectRequest mRequest;

        NetRequest(RequestQueue requestQueue, JsonObjectRequest request) {
            mRequestQueue = requestQueue;
            mRequest = request;
        }

        /** Sends the request; the answer or the error reaches the listeners on the main thread. */
        public void request() {
            mRequestQueue.add(mRequest);
        }
    }
}
