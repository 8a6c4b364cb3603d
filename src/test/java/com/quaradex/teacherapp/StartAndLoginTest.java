package com.quaradex.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** launch and routing, log in, forgot password, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void server() {
        AppDriver.server();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    private static Activity logIn(String school, String user, String password) {
        Activity login = AppDriver.launch(LoginActivity.class, new Intent());
        AppDriver.type(login, R.id.uniqueId, school);
        AppDriver.type(login, R.id.edt_email, user);
        AppDriver.type(login, R.id.edt_pass, password);
        AppDriver.click(login, R.id.btnSubmit);
        return login;
    }

    private static boolean shows(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.visibleText(activity).contains(text), 8000);
    }

    @Test
    public void launchStoresTheModuleSettingsAndTokenThenRoutesByLogin() {
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        assertTrue(PrefsHelper.getString("pref_dynamic_module", "").contains("1002"));
        assertFalse(PrefsHelper.getString("FCM_TOKEN", "").isEmpty());

        assertTrue(logIn("DEMO01", "asha", "asha123") != null);
        assertTrue(AppDriver.awaitStart(8000) instanceof MainActivity);
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppDriver.awaitStart(8000) instanceof MainActivity);
    }

    @Test
    public void theSeedTeacherLogsInAndSeesTheDashboardWithHerName() {
        logIn("DEMO01", "asha", "asha123");
        Activity main = AppDriver.awaitStart(8000);
        assertTrue(main instanceof MainActivity);
        assertTrue(PrefsHelper.getBoolean("IS_LOGIN", false));
        // The password is kept nowhere in the app's settings.
        assertFalse(main.getSharedPreferences(PrefsHelper.PREFS_NAME, 0).getAll().containsValue("asha123"));
        assertTrue(shows(main, "Asha Menon"));
        assertTrue(shows(main, "Your attendance for July is available"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyUserSendsNothing() {
        Activity login = logIn("DEMO01", "asha", "wrong");
        assertTrue(shows(login, "Invalid username or password"));
        assertNull(AppDriver.followStart());
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", false));
        AppDriver.shownDialog().dismiss();

        logIn("DEMO01", "", "asha123");
        AppDriver.settle(1000);
        assertNull(AppDriver.followStart());
        assertNull(AppDriver.shownDialog());
    }

    @Test
    public void forgotPasswordSendsTheResetMessageForAKnownLoginOnly() {
        Activity forgot = AppDriver.launch(ForgotActivity.class, new Intent());
        AppDriver.type(forgot, R.id.edt_email, "nobody");
        AppDriver.click(forgot, R.id.btnSubmit);
        assertTrue(shows(forgot, "No teacher found with this login"));
        AppDriver.shownDialog().dismiss();

        AppDriver.type(forgot, R.id.edt_email, "asha");
        AppDriver.click(forgot, R.id.btnSubmit);
        assertTrue(shows(forgot, "Password reset link sent"));
        Dialog sent = AppDriver.shownDialog();
        sent.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Activity back = AppDriver.awaitStart(4000);
        assertEquals(LoginActivity.class, back.getClass());
    }
}
