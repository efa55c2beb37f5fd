package com.fenmera.lifes.gcw;

import android.app.Application;

import com.fenmera.comms.ap.YySdk;

import org.litepal.LitePal;

/**
 * The app's Application: opens the database and hands the SDK its context, which reads back its
 * stored settings.
 */
public class MApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        YySdk.instance().init(this);
    }

    // 启动SDK前调用
    public static void initSdk() {
        YySdk.instance().setDebug(BuildConfig.DEBUG);
    }
}
