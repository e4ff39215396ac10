/*
 * Three blocking GET helpers that each create a new DefaultHttpClient, run one request, and return
 * the body as a string only when the status is 200. They differ only in the charset used to decode
 * the body: GBK, UTF-8 or GB2312. No state is shared between calls, and network failures reach the
 * caller as exceptions.
 */
package com.telnozo.starfactory.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    /**
     * get http 联网请求（GBK 解码）
     */
    public static String getRequest(String url) throws Exception {
        // Each call gets its own client, so connections are never reused across calls. The finally
        // block shuts the client's connection manager down whether the method returns or throws.
        HttpClient httpClient = new DefaultHttpClient();
        try {
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = httpClient.execute(httpGet);

        // Any other status, such as 404 or 500, returns null instead of throwing, so callers must
        // check for null.
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            // EntityUtils applies the given charset only when the response's Content-Type names no
            // charset of its own.
            String result = EntityUtils.toString(httpResponse.getEntity(), "GBK");
            return result;
        }
        return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * get http 联网请求（utf-8 解码）
     */
    public static String getRequest2(String url) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        try {
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = httpClient.execute(httpGet);

        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            // Same flow as getRequest; only the fallback charset differs.
            String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            return result;
        }
        return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * get http 联网请求（gb2312 解码）
     */
    public static String getRequest3(String url) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        try {
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = httpClient.execute(httpGet);

        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            String result = EntityUtils.toString(httpResponse.getEntity(), "gb2312");
            return result;
        }
        return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

}
