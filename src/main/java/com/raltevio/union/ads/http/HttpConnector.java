/*
 * Sends GET or POST requests with form-encoded parameters and hands the response body to a
 * ResponseListener. doRequest repeats tryRequest up to maxRetries times. Each try opens a
 * connection, reads a 2xx body as a string and delivers it, while the errorNotified flag limits
 * failed opens to one failure report per doRequest. Timeouts and the user agent are static, so
 * changing them on one instance affects every later request. Here all work runs on the caller's
 * thread; subclasses override doRequest and the deliver methods to move it elsewhere.
 */
package com.raltevio.union.ads.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnector {
	private static final String logTag = "AsyncHttpConnect";

    /**
     * GET请求方式
     */
    private static final String METHOD_GET = "GET";

    /**
     * POST请求方式
     */
    private static final String METHOD_POST = "POST";

    
    private static int readTimeout = 3000;
    private static int connectTimeout = 2000;

	private static int maxRetries = 1;

	private static String userAgent = "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0";
    
    /**
     * Replaces the browser-style default with "package_versionCode_apiLevel", for example
     * "example.app_12_28"; if the package lookup fails, the previous agent is kept.
     */
    public static void initUserAgent(Context context) {
        String pkg = context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
            StringBuilder sb = new StringBuilder();
            sb.append(pkg).append("_");
            sb.append(pi.versionCode).append("_");
            sb.append(Build.VERSION.SDK_INT); //API Level
            setUserAgent(sb.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    public static void setUserAgent(String agent) {
    	userAgent = agent;
    }

	public void get(String url, Map<String, String> params, ResponseListener listener) {
		doRequest(METHOD_GET, url, params, listener);
	}
	
	/**
	 * Casting to ResponseListener selects the other overload instead of recursing into this one.
	 */
	public void get(String url, Map<String, String> params, JsonResponseHandler jsonHandler) {
		get(url, params, (ResponseListener) jsonHandler);
	}
	
	/**
	 * The result is discarded, because with a null listener both delivery methods return at once.
	 */
	public void fetch(final String url, final Map<String, String> params) {
		doRequest(METHOD_GET, url, params, null);
	}
	
	public void post(String url, Map<String, String> params, ResponseListener listener) {
		doRequest(METHOD_POST, url, params, listener);
	}
	
	public void post(String url, Map<String, String> params, JsonResponseHandler jsonHandler) {
		post(url, params, (ResponseListener) jsonHandler);
	}
	
	public void setDefaultTimeouts() {
		readTimeout = 3000;
		connectTimeout = 2000;
	}
	public void setLongTimeouts() {
		readTimeout = 30000;
		connectTimeout = 30000;
	}
	
	private HttpURLConnection openGetConnection(String url, String encodedParams) {
        HttpURLConnection urlConnection = null;
    	try {
    		URL strURL = null;
			if(url.contains("?")){
				strURL = new URL(url+encodedParams);
			}else{
				strURL = new URL(url+"?"+encodedParams);
			}
			urlConnection = (HttpURLConnection) strURL.openConnection();
			urlConnection.setRequestMethod(METHOD_GET);
			urlConnection.setReadTimeout(readTimeout);
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setRequestProperty("User-Agent", userAgent);
		} catch (IOException e) {
			Log.w(logTag, "getHttpURLConnectionGet  IOException " + e.getMessage());
		}
		return urlConnection;
	}
	
	/**
	 * Unlike GET, this sends the body at once: getOutputStream connects, and the parameters are
	 * written in the platform default charset, with Content-Length taken from the same bytes. Any
	 * IOException here yields null.
	 */
	private HttpURLConnection openPostConnection(String url, String encodedParams) {
        HttpURLConnection urlConnection = null;
        try {
    		urlConnection = (HttpURLConnection) new URL(url).openConnection();
    		//设置请求方式
    		urlConnection.setRequestMethod(METHOD_POST);
            //设置超时时间
    		urlConnection.setReadTimeout(readTimeout);
    		urlConnection.setConnectTimeout(connectTimeout);
    		//设置运行输入输出
    		urlConnection.setRequestProperty("accept", "*/*");
    		urlConnection.setRequestProperty("connection", "Keep-Alive");
    		urlConnection.setDoOutput(true);
    		urlConnection.setDoInput(true);
    		urlConnection.setRequestProperty("Content-Length", Integer.toString(encodedParams.getBytes().length));
    		//构造输出流并写入
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(encodedParams.getBytes());
            outputStream.flush();
            outputStream.close();
		} catch (IOException e) {
			urlConnection = null;
			Log.w(logTag, "urlConntction is null  : " + e.getMessage());
		}        
		return urlConnection;
	}
	
	private HttpURLConnection openConnection(String requestMethod, String url, String encodedParams) {
    	if (requestMethod.equals(METHOD_GET))
			return openGetConnection(url, encodedParams);
		else if (requestMethod.equals(METHOD_POST))
			return openPostConnection(url, encodedParams);
		else
			return null;
	}
	
	/**
	 * read the response of the connection
	 */
	private String readResponse(HttpURLConnection urlConnection) {
		// Returns the body only for statuses 200–299, decoded with the default charset; other
		// statuses and read errors give null, which tryRequest counts as a failed attempt.
		String result = null;
		try {
			// 获取返回的数据
			if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {
				InputStream inputStream = urlConnection.getInputStream();  
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				int count = 0;
				byte[] buffer = new byte[1024];
				while ((count = inputStream.read(buffer)) != -1) {
					bo.write(buffer, 0, count);
				}
				inputStream.close();
				bo.close();
				result = new String(bo.toByteArray());
			} else {
				Log.w(logTag, "urlConnection.getResponseCode()  " + urlConnection.getResponseCode());
			}
		} catch (IOException e) {
			Log.w(logTag, "get request IOException  " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 编码参数
	 */
	private String encodeParams(Map<String, String> params) {
		// Only values are URL-encoded, so {q: "a b"} gives "q=a+b"; keys are appended as given,
		// and a null map gives "".
		if (null == params)
			return "";
		
        StringBuffer requestParams = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				requestParams.append(entry.getKey()).append("=");
				//URL编码方式
				requestParams.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				Log.w(logTag, "getParams UnsupportedEncodingException  " + e.getMessage());
			}
		}
		//参数替换，去除最后一个“&”符号
		if (requestParams.length() > 0)
			requestParams.deleteCharAt(requestParams.length() - 1);
		//得到请求连接中参数对象
		return requestParams.toString();
	}
	
	protected void doRequest(final String method, final String url, final Map<String, String> params, final ResponseListener listener) {
		// Reset per call so that failed opens report at most one failure, however many attempts
		// fail.
		errorNotified = true;
		for (int i = 0; i < maxRetries; i++)
			if (tryRequest(method, url, params, listener))
				break;
	}
	
	/**
	 * Returns true only when a body was read. If the connection opened, the result is delivered
	 * even when null, so each such attempt reports a failure; if opening failed, only the first
	 * attempt per doRequest reports it.
	 */
	private boolean tryRequest(String method, String url, Map<String, String> params, ResponseListener listener) {
		HttpURLConnection urlConnection = openConnection(method, url, encodeParams(params));
		if (null != urlConnection) {
			String result = readResponse(urlConnection);
			urlConnection.disconnect();
			deliverResult(result, listener);
			return (result != null);
		} else if (errorNotified) {
			deliverError(listener);
			errorNotified = false;
		}
		return false;
	}
	
	private boolean errorNotified = true;

	/**
	 * A null or empty body goes to onFailure. Exceptions thrown by the listener are caught and
	 * printed, so they never reach the retry loop.
	 */
	protected void deliverResult(final String result, final ResponseListener listener) {
		if (null == listener)
			return;

		try {
			if (!TextUtils.isEmpty(result))
				listener.onSuccess(result);
			else
				listener.onFailure("error");
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	protected void deliverError(final ResponseListener listener) {
		if (null == listener)
			return;

		try {
			listener.onFailure("error");
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
}
