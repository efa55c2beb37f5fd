/*
 * Static helpers shared across the app: an HTTP fetch chain, lenient readers and writers for Map
 * or JSONObject values, a Base64-then-XOR string decoder and a debug log hook. Requests flow
 * requestText → requestString → requestBytes → requestBytesWithType, which does the work and
 * returns null on any failure, so each caller must check for null. The static fields are
 * process-wide and keep their values until a setter overwrites them.
 */
package com.fenmera.comms.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("All")
public class Util {
	private static String apiKey = "";
	private static String apiSecret = "";
	private static int protocolVersion = 105;

	public static void setApiKey(String key) {
		apiKey = key;
	}

	public static void setApiSecret(String apiSecret) {
		Util.apiSecret = apiSecret;
	}

	public static int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Decodes Base64 first, then XORs each byte with the low eight bits of code (the int result is
	 * cast back to byte), and builds the string with the platform default charset; a str that is
	 * not valid Base64 makes Base64.decode throw.
	 */
	public static String xorBase64Decode(String str, int code) {
		String result = null;
		byte[] x = Base64.decode(str, Base64.DEFAULT);
		for (int i = 0; i < x.length; i++) {
			x[i] = (byte) (x[i] ^ code);
		}
		result = new String(x);
		return result;
	}

	public static void debugLog(String info) {
		YySdkLog.d(info);
	}

	/**
	 * Uses a 10 second connect and read timeout and sends no parameters.
	 */
	public static String requestText(String url, String method) {
		return requestString(url, method, null, 10);
	}

	public static String requestText(String url, String method, int timeout) {
		return requestString(url, method, null, timeout);
	}

	public static byte[] requestBytes(String url, String method, String params, int timeout) {
		return requestBytesWithType(url, method, params, null, timeout);
	}

	public static byte[] requestBytesWithType(String url, String method, String params, String contentType, int timeout) {

		// Any method starting with "P" (POST, PUT, PATCH) sends params as the body; all other
		// methods append them to the URL.
		boolean isPost = method != null && method.startsWith("P");
		long contentLength = 0;
		HttpURLConnection conn = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int readLength;

		try {
			String sendUrl = url;

			if (!isPost && params != null && params.length() > 1) {
				if (sendUrl.indexOf("?") > 0) {
					if (sendUrl.endsWith("&")) {
						sendUrl += params;
					} else {
						sendUrl += "&" + params;
					}
				} else {
					sendUrl += "?" + params;
				}
			}

			YySdkLog.d("sendUrl=[" + sendUrl + "]");

			YySdkLog.d("[" + method + "]");
			YySdkLog.d("paramData=[" + params + "]");

			conn = (HttpURLConnection) new URL(sendUrl).openConnection();
			// timeout is in seconds; both limits are set from it in milliseconds.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);

			if (isPost) {
				conn.setDoOutput(true);
			}

			if (contentType != null && !contentType.equals("")) {
				conn.setRequestProperty("Content-Type", contentType);
			}

			conn.setDoInput(true);

			conn.setRequestMethod(method);
			conn.setIfModifiedSince(999999999);
			conn.connect();

			// 发送POST数据 提交
			if (isPost && params != null && params.length() > 0) {
				OutputStream os = conn.getOutputStream();
				try {
					// The body is encoded with the platform default charset.
					os.write(params.getBytes());
				} catch (Exception e) {
				}
				os.flush();
				os.close();
			}
			// 接收数据
			InputStream is = conn.getInputStream();
			// Reads in 1 KB chunks until read returns -1 at the end of the stream.
			while ((readLength = is.read(buffer, 0, bufferSize)) > 0) {
				bos.write(buffer, 0, readLength);
			}
			// The header length is only used in the log line below; -1 means the server sent none.
			contentLength = conn.getContentLength();
			is.close();
		} catch (Exception e) {
			YySdkLog.d(Log.getStackTraceString(e));
			// 请求失败时返回 null，不把异常信息当作数据
			bos = null;
			YySdkLog.d(e.getMessage());
			YySdkLog.d(Log.getStackTraceString(e));
		}

		// The connection is disconnected on both the success and the failure path.
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {

			}
		}

		if (bos == null) {
			return null;
		}
		YySdkLog.d("pay >>" + contentLength + "==" + bos.toByteArray().length);

		return bos.toByteArray();
	}

	public static String requestString(String url, String method, String params, int timeout) {
		byte[] bytes = requestBytes(url, method, params, timeout);
		// Bytes are turned into text with the platform default charset.
		return bytes == null ? null : new String(bytes);
	}

	public static void putJsonString(JSONObject jsonObject, String key, String value) {
		if (jsonObject != null && key != null && value != null) {

			try {
				jsonObject.put(key, value);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * object must be a Map or a JSONObject. Any other type fails the cast and yields def, and so
	 * does a missing JSONObject key (get throws) or a missing or null Map entry. A present value
	 * is returned through toString, e.g. Integer 5 gives "5".
	 */
	public static String getString(String key, String def, Object object) {
		if (object == null)
			return def;
		String result = null;
		Object obj = null;
		try {
			if (object instanceof Map) {
				Map map = (Map) object;
				obj = map.get(key);
			} else {
				JSONObject jo = (JSONObject) object;
				obj = jo.get(key);
			}
			if (obj == null)
				return def;
			result = String.valueOf(obj.toString());
		} catch (Exception e) {
			result = def;
		}
		return result;
	}

	public static int getInt(String key, int def, Object object) {
		int result = 0;
		try {
			// A missing key yields "", which parseInt rejects, so def is returned; "12" gives 12
			// but "12.5" gives def.
			String str = getString(key, "", object);
			result = Integer.parseInt(str);
		} catch (Exception e) {
			result = def;
		}
		return result;
	}

	public static long getLong(String key, long def, Object object) {
		long result = 0;
		try {
			String str = getString(key, "", object);
			result = Long.parseLong(str);
		} catch (Exception e) {
			result = def;
		}
		return result;
	}

	public static boolean getBoolean(String key, boolean def, Object object) {
		boolean result = false;
		try {
			// parseBoolean never throws and returns true only for "true" in any letter case. A
			// present value such as "yes" therefore yields false, not def; only a missing key
			// yields def.
			String str = getString(key, String.valueOf(def), object);
			result = Boolean.parseBoolean(str);
		} catch (Exception e) {
			result = def;
		}
		return result;
	}

	/**
	 * Returns null for a missing key, a null or unsupported object, or any lookup error.
	 */
	public static Object getValue(String key, Object object) {
		Object result = null;
		try {
			if (object instanceof Map) {
				Map map = (Map) object;
				result = map.get(key);
			} else {
				JSONObject jo = (JSONObject) object;
				result = jo.get(key);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void putJsonValue(JSONObject jsonObject, String key, Object value) {

		if (key == null || key.equals("")) {
			return;
		}
		if (value == null) {
			return;
		}
		// Skips the put when an equal value is already stored under key; with a null jsonObject,
		// getValue returns null and the put then fails silently.
		if (value.equals(getValue(key, jsonObject))) {
			return;
		} else {
			try {
				jsonObject.put(key, value);
			} catch (Exception e) {

			}
		}
	}

	public static int getConfigCode() {
		return 182;
	}


}
