/*
 * Volley POST requests that send getParams() as a form-urlencoded body while still parsing the
 * response as JSON. Both request types route getBody through encode and report FORM as the content
 * type. A subclass therefore only needs to override getParams.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * JSON requests that POST their getParams() as a form body (Volley's JSON requests send only a
 * JSON body), answered with a JSON object or array.
 */
public final class FormRequests {
    static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * Joins the entries as key=value pairs separated by '&', URL-encoding both sides as UTF-8, in
     * the map's iteration order; a null value becomes empty, so {a:"x y", b:null} gives
     * "a=x+y&b=".
     */
    static byte[] encode(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            // A null body makes Volley send no request body at all when the parameter map is empty
            // or missing.
            return null;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static class ObjectRequest extends JsonObjectRequest {
        public ObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            // The null JSON body leaves the parent class with no payload of its own; getBody below
            // supplies the form body in its place.
            super(Method.POST, url, null, listener, errorListener);
        }

        @Override
        public String getBodyContentType() {
            return FORM;
        }

        /** JsonRequest.getBody() may not throw AuthFailureError, so it is rethrown unchecked. */
        @Override
        public byte[] getBody() {
            try {
                return encode(getParams());
            } catch (AuthFailureError e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class ArrayRequest extends JsonArrayRequest {
        public ArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, null, listener, errorListener);
        }

        @Override
        public String getBodyContentType() {
            return FORM;
        }

        @Override
        public byte[] getBody() {
            try {
                return encode(getParams());
            } catch (AuthFailureError e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
