package com.fenmera.comms.http;

/**
 * Receives a response on the main thread: the returned byte[], or the exception when the request
 * could not be made.
 */
public interface ResCallBack {
	void resData(Object object);
}
