/*
 * Builds MyStringRequest objects for GET, POST and raw-source GET and hands them to the shared
 * RequestNetQueue. Each Volley outcome becomes one onSuccess or onError call on the caller's
 * listener. The typed variants pass the body to AppUtil.parse with the given Type and treat a null
 * result as failure. The source variant returns the body string unchanged. Network, timeout and
 * HTTP errors all become the argument-less onError, so the cause is not passed on.
 */
package com.telnozo.starfactory.http.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnozo.starfactory.utils.AppUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 发送联网请求 （volley底层框架）
 */

public class VolleyRequest {

    private static final String TAG = VolleyRequest.class.getSimpleName();

    /**
     * The cast to T is unchecked, so t must describe T; a mismatch only shows up where the
     * listener uses the value. The params map is forwarded to MyStringRequest unchanged.
     */
    public static <T> void newGetRequest(Context ctx, String url, final IVolleyResListener<T> volleyResListenerfinal, HashMap<String, String> params, final Type t) {
        Log.e(TAG, "request url:" + url);
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.GET,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Log.d(TAG,"responseStr:" + responseStr);
                // The body goes to the parser with no emptiness check. Whatever AppUtil.parse
                // returns decides the callback, and null maps to onError.
                T o = (T) AppUtil.parse(responseStr, t);
                if (o != null) {
                    volleyResListenerfinal.onSuccess(o);
                } else {
                    volleyResListenerfinal.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is discarded, so the listener cannot tell a timeout from a
                // server error.
                volleyResListenerfinal.onError();
            }
        });

        // Enqueuing applies the shared retry policy. The callbacks run later, on the main thread
        // by default, not inside this call.
        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }

    public static <T> void newPostRequest(Context ctx, String url, final IVolleyResListener<T> volleyResListenerfinal, HashMap<String, String> params, final Type t) {
        Log.e(TAG, "request url:" + url);
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Log.d(TAG, "responseStr:" + responseStr);
                // TextUtils.isEmpty also covers null, so a missing or empty body reaches onError
                // without the parser being called.
                if (!TextUtils.isEmpty(responseStr)) {
                    T o = (T) AppUtil.parse(responseStr, t);
                    if (o != null) {
                        volleyResListenerfinal.onSuccess(o);
                    } else {
                        volleyResListenerfinal.onError();
                    }
                } else {
                    volleyResListenerfinal.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyResListenerfinal.onError();
            }
        });

        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }

    /**
     * 取网络加载源码，原样回调响应字符串
     */
    public static <T> void newGetRequestWithSource(Context ctx, String url, final IVolleyResListener<T> volleyResListenerfinal, HashMap<String, String> params) {
        Log.e(TAG, "request url:" + url);
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.GET,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Log.d(TAG, "responseStr:" + responseStr);
                // An empty body is reported as onError.
                if (!TextUtils.isEmpty(responseStr)) {
                    // The raw body is passed through as is, so this cast is only sound when T is
                    // String.
                    T t = (T) responseStr;
                    volleyResListenerfinal.onSuccess(t);
                } else {
                    volleyResListenerfinal.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyResListenerfinal.onError();
            }
        });

        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }

    /**
     * volley 请求监听接口回调
     */
    public interface IVolleyResListener<T> {
        /**
         * 请求成功调用
         */
        void onSuccess(T t);

        /**
         * Called for transport failures, timeouts, non-2xx statuses, empty bodies where they are
         * checked, and null parse results.
         */
        void onError();
    }
}
