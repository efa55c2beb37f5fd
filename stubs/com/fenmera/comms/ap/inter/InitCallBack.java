package com.fenmera.comms.ap.inter;

/** Stand-in for the ad SDK: told whether the SDK started. */
public interface InitCallBack {
	void initBack(boolean b);
}
