package com.fenmera.comms.ap.csj;

import android.app.Activity;

/** Stand-in for the ad SDK's interstitial: shows nothing and calls back with false. */
public class ShowInsAd {
	private CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void star(Activity activity, String code, int width, int height) {
		if (callBack != null) {
			callBack.callBack(false);
		}
	}

	public interface CallBack {
		void callBack(boolean show);
	}
}
