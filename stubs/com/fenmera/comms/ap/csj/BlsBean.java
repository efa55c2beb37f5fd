package com.fenmera.comms.ap.csj;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the ad SDK's banner: shows nothing. */
public class BlsBean {
	public void loadAd(Activity activity, ViewGroup container, String code, int width, int height) {
	}
}
