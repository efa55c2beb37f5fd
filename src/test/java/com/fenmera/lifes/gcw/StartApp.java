/*
 * Runs the app by hand inside Robolectric and reports what the last screen shows. The launcher
 * activity is built first, and a stack mirrors the activities the app has open. After every tap,
 * settle() gives the app time, pushes each activity it started and pops the finished ones, so each
 * tap goes to the top of the stack.
 */
package com.fenmera.lifes.gcw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host, not part of the test suite: starts the list server, launches the
 * activity that the manifest names as launcher, taps the views named in -Dtaps (ids, a list's
 * item as id#position, a swipe of a list to a position as id@position, or "back"),
 * then prints the texts the opened screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The top is the screen the next tap goes to; the launcher at the bottom is never popped.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        AppHost.startListServer();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get());
        settle();
        // An unset property splits to one empty string, which is skipped but still settles once.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.equals("back")) {
                stack.peek().onBackPressed();
            } else if (!tap.isEmpty()) {
                System.out.println("tap " + tap + " on " + stack.peek().getClass().getSimpleName());
                // "fj_recyclerView#2" splits to [fj_recyclerView, 2]; a bare id splits to itself
                // alone.
                String[] idAndItem = tap.split("[#@]");
                View view = stack.peek().findViewById(app.getResources().getIdentifier(idAndItem[0], "id", app.getPackageName()));
                // For id@position the list is scrolled instead of tapped; continue skips both the
                // click and the settle below, since one has already run.
                if (tap.contains("@")) {
                    ((RecyclerView) view).smoothScrollToPosition(Integer.parseInt(idAndItem[1]));
                    settle();
                    continue;
                }
                if (idAndItem.length > 1) {
                    // id#position taps the item view bound at that adapter position.
                    view = ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(idAndItem[1])).itemView;
                }
                view.performClick();
            }
            settle();
        }
        Activity top = stack.peek();
        System.out.println("screen: " + top.getClass().getSimpleName());
        printTexts(top.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = top.getWindow().getDecorView();
        // NATIVE graphics mode lets draw() paint real pixels into a bitmap the size of the
        // window's root view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the app run for a while, opens what it started and drops what it finished. */
    private void settle() {
        runAWhile();
        // Each activity that followStart returns is pushed and given time to run, until it returns
        // null.
        for (Activity next; (next = AppHost.followStart()) != null; ) {
            stack.push(next);
            runAWhile();
        }
        // Popping stops at one entry, so peek() always has an activity even when the first one
        // finishes.
        while (stack.size() > 1 && stack.peek().isFinishing()) {
            stack.pop();
        }
    }

    private static void runAWhile() {
        // A fixed 1500 ms of wall-clock time per call, so every tap costs at least that long.
        long until = System.currentTimeMillis() + 1500;
        AppHost.waitUntil(() -> System.currentTimeMillis() > until);
    }

    private static void printTexts(View view) {
        // isShown() is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
