/*
 * Runs form-encoded POSTs off the main thread on one shared cached pool and delivers each response
 * to its ResCallBack through a main-looper Handler, so callbacks may touch views.
 */
package com.fenmera.comms.http;

import android.os.Handler;
import android.os.Looper;

import com.fenmera.comms.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a worker thread and hands the answer to the callback on the main thread.
 */
public class HttpUtil {
	private static final HttpUtil INSTANCE = new HttpUtil();
	private final ExecutorService worker = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static HttpUtil get() {
		return INSTANCE;
	}

	/**
	 * POSTs the key, value pairs form-encoded to url.
	 */
	public void post(final String url, final ResCallBack callBack, String... keyValues) {
		final String params = formEncode(keyValues);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// Whatever requestBytes returns, null included, reaches the callback unchanged.
				final byte[] data = Util.requestBytes(url, "POST", params, 10);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.resData(data);
					}
				});
			}
		});
	}

	/**
	 * Pairs are read two at a time and a trailing odd key is ignored: ("a b", "x", "page", "2")
	 * gives "a+b=x&page=2".
	 */
	private static String formEncode(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
