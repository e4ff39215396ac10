/*
 * Sends HTTP GET and POST requests with a new Apache HttpClient for each call, and parses the JSON
 * reply into a ResBean with retcode, retmsg and result. Static state under the class lock records
 * the server clock and a token. These are learned from the Timestamp and Sign headers of
 * successful POST replies. Later POSTs carry Timestamp and Sign headers built from that state, so
 * signing starts only after one POST reply has supplied both headers.
 */
package com.base.live.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class NetUtil {
    private final static String TAG = "NetUtil";

    private static final String AUTHEN_KEY = "AUTHEN_KEY_PLACEHOLDER";
    /**
     * Local clock reading taken when utcMsServer was stored; zero until the first server timestamp
     * arrives.
     */
    private static long utcMsTerminal = 0;
    /**
     * Last server timestamp from a POST reply; zero means no sync yet, which turns request signing
     * off.
     */
    private static long utcMsServer = 0;
    /**
     * Decoded from the Sign header of the last successful POST reply.
     */
    private static String token = "";

    /**
     * 取最新的timeStamp
     */
	public static synchronized long getUtcMsServer() {
        // Server time now, from the local time elapsed since the sync; e.g. server 1,000,000
        // stored at local 5,000, local now 8,000 gives 1,003,000.
        return utcMsServer + (System.currentTimeMillis() - utcMsTerminal);
    }

   /**
    * On any encoding error the input comes back unchanged; URLEncoder turns spaces into '+'.
    */
   public static String UrlEncodeUTF8(String str){
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Returns the input unchanged if decoding fails.
	 */
	public static String UrlDecodeUTF8(String str){
		try {
			str = URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}	
	
	/**
	 * The key string is the timestamp followed by AUTHEN_KEY, so the sign differs for every
	 * timestamp; an empty token gives an empty sign.
	 */
	private static String getSign(String token, long utcMs){
		if(TextUtils.isEmpty(token)) return "";

		byte[] bSign = AesUtil.encrypt(token, utcMs + AUTHEN_KEY);
        String sRet = Base64.encodeToString(bSign, 0);
        return sRet;
	}
	
	/**
	 * Inverse of getSign, so utcMs must be the same timestamp the server sent with this Sign.
	 */
	private static String getToken(String sign, long utcMs){
		if(TextUtils.isEmpty(sign)) return "";

		String sRet =  AesUtil.decrypt(Base64.decode(sign, 0), utcMs + AUTHEN_KEY);
        return sRet;
	}
	
	/**
	 * Timeout is used for both connect and socket read; returns null on failure.
	 */
	private static DefaultHttpClient getHttpClient(int timeOutMs) {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
       
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
			HttpProtocolParams.setContentCharset(params, "UTF-8"); 
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, timeOutMs);
			HttpConnectionParams.setSoTimeout(params, timeOutMs); 
       
			SchemeRegistry schReg = new SchemeRegistry(); 
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80)); 
			schReg.register(new Scheme("https", sf, 443));
           
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg); 
       
			return new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
       
		return null;
	}
	
	public static ResBean get(String strReqUrl) {
		return execute(strReqUrl, false);
	}
	
	public static ResBean post(String strReqUrl) {
		return execute(strReqUrl, true);
	}

    public static ResBean post(String strReqUrl, List<BasicNameValuePair> params) {
        if (TextUtils.isEmpty(strReqUrl) || params == null || params.isEmpty()) return execute(strReqUrl, true);
        String query = URLEncodedUtils.format(params, "UTF-8");
        return execute(strReqUrl + (strReqUrl.contains("?") ? "&" : "?") + query, true);
    }
	
	/**
	 * Returns null for empty or non-http URLs or when an error occurs before the response arrives;
	 * any other status yields a bean with only statusCode set.
	 */
	private static ResBean execute(String strReqUrl, boolean bPost) {
		if(TextUtils.isEmpty(strReqUrl)) return null;
        if (!strReqUrl.startsWith("http"))return null;

		ResBean resBean = null;
		HttpClient httpClient = null;
		try {
			Log.i(TAG, "execute reqUrl = "+ strReqUrl);
			httpClient = NetUtil.getHttpClient(10*1000);
			HttpResponse response;

			if(bPost) {
                //POST请求
                String url = strReqUrl;
                String bodyStr = null;
                // Splits at the first '?': the part before is the URL and the rest is the form
                // body.
                if (strReqUrl.contains("?")) {
                    url = strReqUrl.substring(0, strReqUrl.indexOf("?"));
                    bodyStr = strReqUrl.substring(strReqUrl.indexOf("?")+1);
                }
				HttpPost post = new HttpPost(url);

                if (!TextUtils.isEmpty(bodyStr)) {
				    post.setEntity(new StringEntity(bodyStr, "UTF-8"));
				    post.setHeader("Content-Type", "application/x-www-form-urlencoded");
                }

                post.setHeader("Accept", "*/*");
				post.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				post.setHeader("Accept-Encoding", "gzip,deflate");
				post.setHeader("User-Agent", "Android");
				post.setHeader("Connection", "keep-alive");
				// Shares the class lock with the reply update below, so timestamp and token are
				// read as one consistent pair.
				synchronized (NetUtil.class) {
				if (utcMsServer !=0 &&  !TextUtils.isEmpty(token)){
					// Same formula as getUtcMsServer.
					long utcMs = utcMsServer + (System.currentTimeMillis() - utcMsTerminal);
					post.setHeader("Timestamp", utcMs + "");
					post.setHeader("Sign", getSign(token, utcMs));
				}
				}

				response = httpClient.execute(post);
			} else {
                //GET请求
				HttpGet httpGet = new HttpGet(strReqUrl);
				httpGet.setHeader("Accept", "*/*");
				httpGet.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpGet.setHeader("Accept-Encoding", "gzip,deflate");
				httpGet.setHeader("User-Agent", "Android");
				httpGet.setHeader("Connection", "keep-alive");
				
				response = httpClient.execute(httpGet);
			}
			resBean = new ResBean();
			
			resBean.statusCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "execute StatusCode = "+ resBean.statusCode);
			if (resBean.statusCode == 200){
				
				// 服务器时间
				if(bPost && response.containsHeader("Timestamp"))
				{
					// Only 200 POST replies resync. If the Timestamp header fails to parse, the
					// old utcMsServer stays and the token is decoded with it.
					synchronized (NetUtil.class) {
					try{
						String strTimestamp = response.getFirstHeader("Timestamp").getValue();
						utcMsServer = Long.valueOf(strTimestamp);
						utcMsTerminal = System.currentTimeMillis();
					}catch (Exception e){
						e.printStackTrace();
					}

					Header header = response.getFirstHeader("Sign");
					// The token is replaced only when a Sign header is present.
					if (header != null)
						token = getToken(header.getValue(), utcMsServer);
					}
				}
				
				InputStream inputStream = response.getEntity().getContent();
				Header encoding = response.getEntity().getContentEncoding();
				// Decompression follows Content-Encoding, with gzip checked before deflate.
				if (encoding != null && encoding.getValue().toLowerCase().contains("gzip"))
					inputStream = new GZIPInputStream(inputStream);
				else if (encoding != null && encoding.getValue().toLowerCase().contains("deflate"))
					inputStream = new InflaterInputStream(inputStream);
				// Lines are joined without newlines, which is harmless for JSON.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				
				String strTemp;
				while ((strTemp = bufferedReader.readLine()) != null) {
					sbResult.append(strTemp);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "execute jsonResult = "+ jsonResult);
				// An empty body leaves success false and retCode 0.
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jso = new JSONObject(jsonResult);
					// A missing retcode reads as 0 and so counts as success.
					resBean.retCode = jso.optInt("retcode");
					resBean.success = resBean.retCode == 0;
					resBean.retMsg = jso.optString("retmsg");
					if (resBean.success){
						// An object result is preferred; the array is read only when result is not
						// an object.
						resBean.resultObj = jso.optJSONObject("result");
						if (resBean.resultObj == null)
							resBean.resultArray = jso.optJSONArray("result");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Each call makes its own connection manager, so it is shut down here to free its
				// connections.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			} catch (Exception ex) {
			}
		}
		
		return resBean;
	}

}
