/*
 * Walks the app from SplashActivity the way a person would and records each screen for inspection.
 * Each pass settles the current activity, prints its visible text and saves a numbered PNG,
 * optionally fills in the login screen or picks a drawer item, then waits for the next activity
 * the app starts. The loop ends when no new activity starts, or after ten screens. The login and
 * open properties are used at most once each and then cleared.
 */
package com.quaradex.teacherapp;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.quaradex.teacher.R;

/**
 * The app's start (README): the school server stand-in on loopback, then the app from its launcher
 * activity, each activity it starts launched in turn. Prints each screen's visible text and saves a
 * screenshot of it under target/start/. With -Dstart.login=SCHOOL/USER/PASSWORD the login screen is
 * filled in and submitted; with -Dstart.open=TITLE the drawer item of that title (as the drawer shows
 * it) is then picked on the main screen. Not part of the test suite (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.server();
        // Both properties default to empty, which turns the login and drawer steps off.
        String login = System.getProperty("start.login", "");
        String open = System.getProperty("start.open", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppDriver.launch(SplashActivity.class, launcher);
        int shown = 0;
        // The cap of ten screens bounds the run if the app keeps starting activities.
        while (screen != null && shown < 10) {
            AppDriver.settle(1500);
            show(screen, ++shown);
            // Only a value with exactly three parts, such as SCHOOL/USER/PASSWORD, is used;
            // clearing it afterwards keeps a login screen shown again from being submitted twice.
            if (screen instanceof LoginActivity && login.split("/").length == 3) {
                String[] parts = login.split("/");
                AppDriver.type(screen, R.id.uniqueId, parts[0]);
                AppDriver.type(screen, R.id.edt_email, parts[1]);
                AppDriver.type(screen, R.id.edt_pass, parts[2]);
                AppDriver.click(screen, R.id.btnSubmit);
                login = "";
            }
            // The drawer item is picked by its shown title, then the screen is settled and
            // recorded a second time.
            if (screen instanceof MainActivity && !open.isEmpty()) {
                ((MainActivity) screen).onItemSelected(open);
                open = "";
                AppDriver.settle(1500);
                show(screen, ++shown);
            }
            // awaitStart quiets the app before returning, so the next pass records a loaded
            // screen.
            Activity next = AppDriver.awaitStart(6000);
            if (next == null) {
                // With no new activity, the current screen gets one more settle and record; the
                // null then ends the loop.
                AppDriver.settle(1000);
                show(screen, ++shown);
            }
            screen = next;
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        String name = screen.getClass().getSimpleName();
        // The file is numbered with two digits, as in "03-LoginActivity.png", so the screens sort
        // in the order they were seen.
        File png = AppDriver.screenshot(screen, new File("target/start", String.format("%02d-%s.png", n, name)));
        System.out.println("==== " + name + " (" + png + ")");
        System.out.println(AppDriver.visibleText(screen));
    }
}
