package com.fenmera.comms.http;

/**
 * Receives a response on the main thread: the returned byte[], or null when the request failed.
 */
public interface ResCallBack {
	void resData(Object object);
}
