package com.fenmera.comms.ap.inter;

/** Stand-in for the ad SDK: told how the splash ad ended (a status of 4 or less is a failure). */
public interface InterKpNext {
	void goToMainActivity(int status);
}
