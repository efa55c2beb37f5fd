package com.fenmera.comms.ap.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenmera.comms.ap.inter.InterKpNext;

/** Stand-in for the ad SDK's splash-ad loader: shows no ad and reports the failure status 1. */
public class KpAd {
	public void loadKp(Activity activity, ViewGroup container, InterKpNext next) {
		next.goToMainActivity(1);
	}
}
