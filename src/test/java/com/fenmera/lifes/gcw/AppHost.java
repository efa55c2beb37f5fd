package com.fenmera.lifes.gcw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenmera.comms.ap.YySdk;
import com.fenmera.comms.util.UtilFile;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import listserver.ListServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the phone does for the app in tests and in StartApp: its server, its clock, its starts. */
public final class AppHost {
    private AppHost() {
    }

    private static HttpServer listServer;

    /** Starts the list server at MData.BASE_HOST unless one answers there already. */
    public static void startListServer() throws IOException {
        try {
            listServer = ListServer.start(URI.create(MData.BASE_HOST).getPort());
        } catch (BindException alreadyRunning) {
            // one started earlier in this run serves the same catalogue
        }
    }

    /** Stops the list server that startListServer started, so that loads fail. */
    public static void stopListServer() {
        listServer.stop(0);
        listServer = null;
    }

    /** Forgets what the SDK stored (the consent among it), as after a fresh install. */
    public static void clearSettings() {
        Context context = RuntimeEnvironment.getApplication();
        File[] files = new File(UtilFile.getHomePath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        YySdk.instance().init(context);
    }

    /** Runs the main thread, its clock going with real time, until the condition holds (20 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action and tells whether it asked to end the process (System.exit), which is stopped. */
    @SuppressWarnings("removal")
    public static boolean endsProcess(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Starts the activity that the app last asked for, as the system would; null if none. */
    public static Activity followStart() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
