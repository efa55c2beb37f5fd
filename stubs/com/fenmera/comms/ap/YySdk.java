package com.fenmera.comms.ap;

import android.app.Activity;
import android.content.Context;

import com.fenmera.comms.ap.csj.KpAd;
import com.fenmera.comms.ap.inter.InitCallBack;
import com.fenmera.comms.util.Util;
import com.fenmera.comms.util.UtilFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad SDK, which is an outside ad service: no ads are served here (isad() is
 * false), start() reports success and the splash-ad loader reports a failure. Its settings are
 * real: kept as JSON in a file through UtilFile and read back by init(context).
 */
public class YySdk {
	private static final String SETTINGS_FILE = "yysdk.cfg";
	private static final YySdk INSTANCE = new YySdk();

	private JSONObject settings = new JSONObject();
	private boolean debug;

	public static YySdk instance() {
		return INSTANCE;
	}

	/** Reads back the stored settings; none stored means none set. */
	public void init(Context context) {
		settings = new JSONObject();
		byte[] stored = UtilFile.read(context, SETTINGS_FILE);
		if (stored != null) {
			try {
				settings = new JSONObject(new String(stored, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				// unreadable settings count as none: settings stays empty
			}
		}
	}

	public String gother(String key) {
		return Util.getString(key, "", settings);
	}

	public int gint(String key, int def) {
		return Util.getInt(key, def, settings);
	}

	public void set(String key, String value) {
		Util.putJsonString(settings, key, value);
	}

	public void save(Context context) {
		UtilFile.save(context, SETTINGS_FILE, settings.toString().getBytes(StandardCharsets.UTF_8));
	}

	public boolean isad() {
		return false;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void start(Activity activity, InitCallBack callBack) {
		callBack.initBack(true);
	}

	public KpAd getKp() {
		return new KpAd();
	}
}
