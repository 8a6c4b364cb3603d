/*
 * Robolectric tests for the app's home flows: logging out, the dashboard, the navigation drawer,
 * web pages whose address the server supplies, the privacy policy link, the vendor auto-start
 * prompt, the alerts list and push messages. Most tests start the app from SplashActivity through
 * the private logIn, so the launcher's stored settings exist before AppDriver logs in. Each test
 * then drives the screens and checks both the views and the stub server's data. Push tests hand a
 * RemoteMessage to the FCM service, run the service that starts, and compare the notification
 * manager's posted list before and after. The chat database persists across tests, so the group
 * one test fills is cleared after every test.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.DynamicLinkWebActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.SplashActivity;
import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.chatmodule.roomdb.dao.ChatDao;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.ChatGroup;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.PendingGroupEvent;
import com.quaradex.teacherapp.fcm.MyFirebaseMessagingServiceNew;
import com.quaradex.teacherapp.fragment.DashboardFragment;
import com.quaradex.teacherapp.fragment.DocumentListFragment;
import com.quaradex.teacherapp.fragment.NotificationFragment;
import com.quaradex.teacherapp.fragment.StudentEditTabsFragment;
import com.quaradex.teacherapp.fragment.TimetableFragment;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * log out, dashboard, drawer, server-defined web page, privacy policy,
 * auto-start prompt, alerts list, push.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Stub server whose teachers and notifications entries the tests read and change. It is set
     * before every test.
     */
    private SchoolServer server;

    @Before
    public void server() {
        server = AppDriver.server();
    }

    /** The chat database outlives a test: once the app is quiet, the group the drawer test adds goes again. */
    @After
    public void removeChatGroup() {
        AppDriver.quiet();
        // Clears the same group id that addChatMessages fills, so the badge count in a later test
        // is not raised by these rows.
        ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).chatDao().clearGroup(CHAT_GROUP);
    }

    /**
     * Group id used only by the drawer test's seeded messages and by the cleanup after every test.
     */
    private static final String CHAT_GROUP = "home-test-grade5-staff";

    @Test
    public void logoutConfirmedEndsTheSessionAndTheOldTokenIsRefusedWithALogout() {
        MainActivity main = logIn("asha", "asha123");
        // The session token is kept so it can be put back after logout, which shows the server has
        // ended it.
        String token = PrefsHelper.getString("TEA_TOKEN", "");
        // Logging in must have stored a device token for teacher 1 on the server.
        assertFalse(field(server, "1", "device_token").isEmpty());
        AppDriver.open(main, R.string.nav_item_logout);
        assertTrue(shows(main, "Do you want to log out?"));
        AppDriver.click(AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        // Logout puts back the placeholder token, clears IS_LOGIN and empties the device token on
        // the server.
        assertEquals("BASE_TOKEN_PLACEHOLDER", PrefsHelper.getString("TEA_TOKEN", ""));
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", true));
        assertEquals("", field(server, "1", "device_token"));

        // The old token, sent again (the dashboard's profile call), gets 101 and the app logs out.
        PrefsHelper.saveString("TEA_TOKEN", token);
        // With the old token and the login flag restored, MainActivity starts as if still logged
        // in. Ending up at LoginActivity again therefore comes from the server's refusal, not from
        // local preferences.
        PrefsHelper.saveBoolean("IS_LOGIN", true);
        AppDriver.launch(MainActivity.class, new Intent());
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", true));
    }

    @Test
    public void logoutCancelledKeepsTheSession() {
        MainActivity main = logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_logout);
        assertTrue(shows(main, "Do you want to log out?"));
        AppDriver.click(AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
        // Cancelling starts nothing, and the session still works: the alerts list loads from the
        // server.
        assertNull(AppDriver.followStart());
        assertTrue(PrefsHelper.getBoolean("IS_LOGIN", false));
        assertTrue(AppDriver.open(main, R.string.nav_item_noti_alerts) instanceof NotificationFragment);
        assertTrue(shows(main, "The staff handbook has been revised"));
    }

    @Test
    public void dashboardShowsTheTeacherHerModulesAndLatestAlertsAndEachOpensItsScreen() {
        MainActivity main = logIn("asha", "asha123");
        assertTrue(AppDriver.shownFragment(main) instanceof DashboardFragment);
        assertTrue(shows(main, "Asha Menon"));
        assertTrue(shows(main, "Staff ID: asha"));
        assertTrue(shows(main, "Branch: Main Campus"));
        assertTrue(shows(main, "Reference Material"));
        assertTrue(shows(main, "Teacher Lesson Plans"));
        assertTrue(shows(main, "The staff handbook has been revised"));
        assertTrue(shows(main, "Your attendance for July is available"));
        // The counter wraps the number in three spaces on each side; here the number is 8.
        assertEquals("   8   ", ((TextView) main.findViewById(R.id.tv_notification_counter)).getText().toString());
        // An alert meant for another teacher must not appear on this teacher's dashboard.
        assertFalse(AppDriver.visibleText(main).contains("Your leave request for 10 September was approved"));

        // A module tile is tapped through its title's parent view, which is the tile itself.
        AppDriver.click((View) text(main, "Reference Material").getParent());
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof DocumentListFragment, 4000));
        backToDashboard(main);
        AppDriver.click(text(main, "Students"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof StudentEditTabsFragment, 4000));
        backToDashboard(main);
        // Tapping a dashboard alert opens the screen for that alert, here TimetableFragment.
        AppDriver.click(text(main, "Your timetable for Grade 6 B was updated"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof TimetableFragment, 4000));
        backToDashboard(main);
        // "View all" is also tapped through its parent and leads to the full alerts list.
        AppDriver.click((View) text(main, "View all").getParent());
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof NotificationFragment, 4000));
    }

    @Test
    public void aTeacherWhoIsNotHodGetsNoTeacherLessonPlansAndOnlyHerAlerts() {
        MainActivity main = logIn("ravi", "ravi123");
        assertTrue(shows(main, "Ravi"));
        assertTrue(shows(main, "Your leave request for 10 September was approved"));
        assertTrue(shows(main, "Reference Material"));
        // This teacher sees Reference Material but not Teacher Lesson Plans, on the dashboard or
        // in the drawer. The drawer still offers Lesson Plan, a separate entry.
        assertFalse(AppDriver.visibleText(main).contains("Teacher Lesson Plans"));
        assertFalse(AppDriver.visibleText(main).contains("The staff handbook has been revised"));
        assertFalse(titles(drawerList(main)).contains("Teacher Lesson Plans"));
        assertTrue(titles(drawerList(main)).contains("Lesson Plan"));
    }

    @Test
    public void drawerListsModulesAndPagesInOrderFiltersByTextShowsUnreadChatAndOpensThePick() {
        ChatDao chat = ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).chatDao();
        // Two messages are seeded before login so the Communication badge has something to show.
        // The expected count is read from the DAO, because the database may hold other unread
        // rows.
        addChatMessages(chat, CHAT_GROUP, 2);
        int unread = chat.getUnreadCount();
        MainActivity main = logIn("asha", "asha123");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        AppDriver.click(main.findViewById(R.id.drawerButton));
        // drawerButton only starts the slide. slides() then steps it until the drawer reports
        // fully open.
        assertTrue(slides(drawer, true));
        assertTrue(shows(main, "Version: 1.2"));

        RecyclerView list = drawerList(main);
        List<String> titles = titles(list);
        // The order checks fix the first row and some relative positions, require Mark Register to
        // follow Staff Handbook directly, and require Privacy Policy and Logout to end the list.
        assertEquals("Overview", titles.get(0));
        assertTrue(titles.indexOf("Circulars") < titles.indexOf("Timetable"));
        assertTrue(titles.indexOf("My Profile") < titles.indexOf("Staff Handbook"));
        assertEquals(titles.indexOf("Staff Handbook") + 1, titles.indexOf("Mark Register"));
        assertEquals("Privacy Policy", titles.get(titles.size() - 2));
        assertEquals("Logout", titles.get(titles.size() - 1));
        // Notification Settings is absent here because this device needs no auto-start.
        assertFalse(titles.contains("Notification Settings"));
        View communication = row(list, "Communication");
        TextView badge = communication.findViewById(R.id.badge_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(unread), badge.getText().toString());

        // A filter that matches nothing empties the list. Clearing it must bring back the full
        // count read before.
        AppDriver.type(main, R.id.editSearch, "zzz");
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 0, 4000));
        AppDriver.click(main.findViewById(R.id.imgClear));
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == titles.size(), 4000));
        // Filtering ignores case, so "NOTI" leaves only the Notifications row.
        AppDriver.type(main, R.id.editSearch, "NOTI");
        assertTrue(AppDriver.waitFor(() -> titles(list).equals(java.util.Arrays.asList("Notifications")), 4000));
        // rel_main is the row's tap target. Picking it shows the fragment, slides the drawer shut
        // and sets the toolbar title.
        AppDriver.click(row(list, "Notifications").findViewById(R.id.rel_main));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof NotificationFragment, 4000));
        assertTrue(slides(drawer, false));
        assertEquals("Notifications", main.titleView.getText().toString());
    }

    @Test
    public void aServerDefinedPageOpensWithATokenFromTheServerOrItsOwnHttpLink() throws Exception {
        MainActivity main = logIn("asha", "asha123");
        // The drawer title is passed straight to onItemSelected instead of tapping a row.
        main.onItemSelected("Mark Register");
        Activity page = AppDriver.awaitStart(4000);
        assertTrue(page instanceof DynamicLinkWebActivity);
        assertTrue(shows(page, "Mark Register"));
        WebView web = page.findViewById(R.id.url_webview);
        // The page URL is the base URL, then mark-register/, then the web_token the server stored
        // for teacher 1. The wait covers the token request made before loading.
        assertTrue(AppDriver.waitFor(() -> (server.baseUrl() + "mark-register/" + field(server, "1", "web_token"))
                .equals(shadowOf(web).getLastLoadedUrl()), 8000));
        // Fetching that URL confirms the server renders the teacher's name and her two class
        // subjects.
        String html = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("Asha Menon"));
        assertTrue(html.contains("Grade 5 A: Mathematics"));
        assertTrue(html.contains("Grade 6 B: Science"));

        main.onItemSelected("Staff Handbook");
        Activity handbook = AppDriver.awaitStart(4000);
        WebView handbookWeb = handbook.findViewById(R.id.url_webview);
        // Staff Handbook comes with its own http link and is loaded exactly as given, with no
        // token request.
        assertEquals(server.baseUrl() + "api/dl/c/staff-handbook.html", shadowOf(handbookWeb).getLastLoadedUrl());
        assertTrue(get(shadowOf(handbookWeb).getLastLoadedUrl()).length() > 0);
    }

    @Test
    public void theWebTokenIsRefusedForAnotherEmployeeAndAnEndedSessionLogsOut() {
        MainActivity main = logIn("asha", "asha123");
        // Changing teacher 1's employee_id on the server makes the token check fail, so the page
        // shows the mismatch text and never loads a URL.
        server.data().find("teachers", "teacher_id", "1").addProperty("employee_id", "EMP999");
        main.onItemSelected("Mark Register");
        Activity page = AppDriver.awaitStart(4000);
        assertTrue(shows(page, "Employee id does not match this login"));
        assertNull(shadowOf((WebView) page.findViewById(R.id.url_webview)).getLastLoadedUrl());

        // Ends the session on the server so the next page request is refused.
        server.endToken(PrefsHelper.getString("TEA_TOKEN", ""));
        main.onItemSelected("Mark Register");
        // The first awaitStart takes the web activity. The second sees LoginActivity, started
        // after the refusal.
        AppDriver.awaitStart(4000);
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", true));
    }

    @Test
    public void privacyPolicyOpensTheBrowserAtThePageTheServerServes() throws Exception {
        MainActivity main = logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_privacy_policy);
        // The app opens the policy with an external ACTION_VIEW, so the intent is read from the
        // application shadow while the dashboard stays shown.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "privacy-policy.html", browser.getDataString());
        String html = get(browser.getDataString());
        assertTrue(html.contains("Privacy Policy"));
        assertTrue(html.contains("Demo Public School"));
        assertTrue(AppDriver.shownFragment(main) instanceof DashboardFragment);
    }

    @Test
    public void autoStartIsAskedOnAVendorThatNeedsItUntilSettingsIsChosenAndFromItsDrawerItem() {
        // Setting the vendor brand and registering the vendor's auto-start activity with a filter
        // makes the device one that needs the prompt.
        ShadowBuild.setBrand("Xiaomi");
        ComponentName vendor = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(vendor);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(vendor, new android.content.IntentFilter());

        logIn("asha", "asha123");
        AlertDialog prompt = autoStartPrompt();
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("to auto start"));
        // The negative button leaves is_auto_start_asked false, so the prompt comes back on the
        // next launch.
        AppDriver.click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(prefs().getBoolean("is_auto_start_asked", false));

        MainActivity again = AppDriver.launch(MainActivity.class, new Intent());
        prompt = autoStartPrompt();
        assertTrue(prompt.isShowing());
        // The positive button starts the vendor component and records the flag, so later launches
        // stay silent.
        AppDriver.click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(vendor, settings.getComponent());
        assertTrue(prefs().getBoolean("is_auto_start_asked", false));

        // prompts() counts every AlertDialog shown so far. A third launch must add none, yet the
        // Notification Settings drawer item shows the prompt again.
        int asked = prompts();
        AppDriver.launch(MainActivity.class, new Intent());
        assertEquals(asked, prompts());
        assertTrue(titles(drawerList(again)).contains("Notification Settings"));
        again.onItemSelected("Notification Settings");
        assertEquals(asked + 1, prompts());
        assertTrue(autoStartPrompt().isShowing());
    }

    @Test
    public void aDeviceThatNeedsNoAutoStartIsNeverAsked() {
        MainActivity main = logIn("asha", "asha123");
        // With no vendor activity, login sets the flag without any prompt, and the drawer item
        // stays hidden.
        assertTrue(prefs().getBoolean("is_auto_start_asked", false));
        assertEquals(0, prompts());
        assertFalse(titles(drawerList(main)).contains("Notification Settings"));
    }

    @Test
    public void alertsPageThroughAndOpeningAnUnreadOneMarksItReadAndOpensItsScreen() {
        MainActivity main = logIn("asha", "asha123");
        assertTrue(AppDriver.open(main, R.string.nav_item_noti_alerts) instanceof NotificationFragment);
        RecyclerView list = main.findViewById(R.id.list_notification);
        assertTrue(shows(main, "The staff handbook has been revised"));
        // row() scrolls until the row is bound, which proves the first page of alerts loaded.
        row(list, "3 students submitted the Grade 5 A science assignment");
        // The sixth and later alerts come with page 2, asked for when the list's end shows.
        assertTrue(AppDriver.waitFor(() -> {
            // Each poll scrolls to the current last item, so the list reaches its end and asks for
            // page 2.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.visibleText(main).contains("Your attendance for July is available");
        }, 8000));
        // Eight alerts in all once page 2 is in. Notification 2 starts unread, with an empty
        // is_read.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("", field(server, "notifications", "2", "is_read"));

        list.scrollToPosition(0);
        AppDriver.click(row(list, "Your timetable for Grade 6 B was updated").findViewById(R.id.lin_main_row));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof TimetableFragment, 4000));
        // Opening the alert marks it read on the server, with is_read set to "1".
        assertTrue(AppDriver.waitFor(() -> "1".equals(field(server, "notifications", "2", "is_read")), 4000));
    }

    @Test
    public void anAlertWithNoScreenShowsItsTextAndOneWithALinkOpensThePage() {
        MainActivity main = logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_noti_alerts);
        RecyclerView list = main.findViewById(R.id.list_notification);
        assertTrue(AppDriver.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.visibleText(main).contains("Fee reminders were sent to Grade 5 A parents");
        }, 8000));
        AppDriver.click(row(list, "Fee reminders were sent to Grade 5 A parents").findViewById(R.id.lin_main_row));
        // The alert's text shows in a dialog while NotificationFragment stays shown, and the alert
        // is still marked read.
        assertTrue(shows(main, "[dialog]"));
        assertTrue(AppDriver.shownFragment(main) instanceof NotificationFragment);
        assertTrue(AppDriver.waitFor(() -> "1".equals(field(server, "notifications", "10", "is_read")), 4000));
        // The dialog is dismissed so the next tap reaches the list.
        AppDriver.shownDialog().dismiss();

        list.scrollToPosition(0);
        // An alert carrying a link opens DynamicLinkWebActivity at that URL.
        AppDriver.click(row(list, "The staff handbook has been revised").findViewById(R.id.lin_main_row));
        Activity page = AppDriver.awaitStart(4000);
        assertTrue(page instanceof DynamicLinkWebActivity);
        assertEquals(server.baseUrl() + "api/dl/c/staff-handbook.html",
                shadowOf((WebView) page.findViewById(R.id.url_webview)).getLastLoadedUrl());
    }

    @Test
    public void aPushPostsItsNotificationWhichOpensTheScreenItsTypeNames() {
        logIn("asha", "asha123");
        Application app = RuntimeEnvironment.getApplication();
        // The "notification" value is a JSON string whose body becomes the posted notification's
        // text.
        Notification posted = push(new RemoteMessage.Builder("teacher-app")
                .addData("type", "timetable")
                .addData("notification", "{\"title\":\"Timetable\",\"body\":\"Your timetable for Grade 5 A was updated\"}")
                .build());
        assertEquals("Your timetable for Grade 5 A was updated", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent behind the content PendingIntent targets MainActivity, and open_frag
        // names the screen chosen for type "timetable".
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Timetable", open.getStringExtra("open_frag"));
        MainActivity main = AppDriver.launch(MainActivity.class, open);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof TimetableFragment, 4000));
        assertEquals("Timetable", main.titleView.getText().toString());

        // A dynamic_notice carries a nested "data" JSON whose dynamic_url and page_title open the
        // web page. MainActivity stays on the dashboard behind it.
        Notification page = push(new RemoteMessage.Builder("teacher-app")
                .addData("type", "dynamic_notice")
                .addData("notification", "{\"title\":\"Notice\",\"body\":\"The staff handbook has been revised\"}")
                .addData("data", "{\"data_dynamic\":{\"dynamic_url\":\"" + server.baseUrl() + "api/dl/c/staff-handbook.html\",\"page_title\":\"Staff Handbook\"}}")
                .build());
        Intent openPage = shadowOf(page.contentIntent).getSavedIntent();
        MainActivity home = AppDriver.launch(MainActivity.class, openPage);
        Activity web = AppDriver.awaitStart(4000);
        assertTrue(web instanceof DynamicLinkWebActivity);
        assertTrue(shows(web, "Staff Handbook"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(home) instanceof DashboardFragment, 4000));

        // A NEW_TOKEN intent started on the service stores the token under FCM_TOKEN, checked once
        // the service stops itself.
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").setClass(app, MyFirebaseMessagingServiceNew.class)
                .putExtra("token", "fcm-token-2");
        MyFirebaseMessagingServiceNew service = Robolectric.buildService(MyFirebaseMessagingServiceNew.class, newToken)
                .create().startCommand(0, 1).get();
        assertTrue(AppDriver.waitFor(() -> shadowOf(service).isStoppedBySelf(), 4000));
        assertEquals("fcm-token-2", PrefsHelper.getString("FCM_TOKEN", ""));
    }

    @Test
    public void aPushWithoutItsNotificationTextIsDroppedAndAnUnknownTypeOpensTheAlerts() {
        logIn("asha", "asha123");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A message without the notification field posts nothing.
        deliver(new RemoteMessage.Builder("teacher-app").addData("type", "circulars").build());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // A type the app does not map falls back to open_frag "Notifications".
        Notification posted = push(new RemoteMessage.Builder("teacher-app")
                .addData("type", "exam-results")
                .addData("notification", "{\"title\":\"Exams\",\"body\":\"Results are out\"}")
                .build());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("Notifications", open.getStringExtra("open_frag"));
        MainActivity main = AppDriver.launch(MainActivity.class, open);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof NotificationFragment, 4000));
    }

    // ---- helpers ----

    /** Starts the app from its launcher (which stores the module settings), then logs in. */
    private static MainActivity logIn(String user, String password) {
        // SplashActivity must hand over to LoginActivity before AppDriver.logIn runs.
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        return AppDriver.logIn(user, password);
    }

    /** Delivers the message as FCM would, runs the service it starts and waits until it is done. */
    private static void deliver(RemoteMessage message) {
        Application app = RuntimeEnvironment.getApplication();
        // deliver leaves a started-service intent on the application shadow. Running that intent
        // through create and startCommand executes the handler, and the wait lasts until the
        // service stops itself.
        FirebaseMessagingService.deliver(app, MyFirebaseMessagingServiceNew.class, message);
        Intent started = shadowOf(app).getNextStartedService();
        MyFirebaseMessagingServiceNew service = Robolectric.buildService(MyFirebaseMessagingServiceNew.class, started)
                .create().startCommand(0, 1).get();
        assertTrue(AppDriver.waitFor(() -> shadowOf(service).isStoppedBySelf(), 4000));
    }

    /** Delivers the message and returns the one notification it posts. */
    private static Notification push(RemoteMessage message) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notifications that earlier pushes posted are removed from the copy, so exactly one new
        // notification must remain.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        deliver(message);
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        posted.removeAll(before);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static void addChatMessages(ChatDao chat, String groupId, int count) {
        ChatGroup group = new ChatGroup();
        group.setDocumentId(groupId);
        group.setName("Grade 5 staff");
        // The group's earlier conversations are deleted first, so repeated runs do not add up to
        // more unread messages.
        chat.deleteConversations(group);
        chat.insertDraft(new PendingGroupEvent(groupId, 0, 1000L, false));
        for (int i = 0; i < count; i++) {
            // Message i gets time 2000 + i and the id groupId-i, so the second message is
            // "home-test-grade5-staff-1" and each index has its own id.
            MessageItem message = new MessageItem("Meeting at " + (i + 2) + " pm", "text", "2", 2000L + i);
            message.groupId = groupId;
            message.messageId = groupId + "-" + i;
            chat.insertMessage(message);
        }
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file where is_auto_start_asked is read from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AutoStartPermission", Context.MODE_PRIVATE);
    }

    /** How many auto-start prompts have been shown. */
    private static int prompts() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every AlertDialog counts, so the number is right only while the auto-start prompt is
            // the only AlertDialog the app shows.
            count += dialog instanceof AlertDialog ? 1 : 0;
        }
        return count;
    }

    /** The auto-start prompt shown last. */
    private static AlertDialog autoStartPrompt() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards and returns the first AlertDialog.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        throw new AssertionError("no auto-start prompt");
    }

    private static String field(SchoolServer server, String teacherId, String key) {
        return field(server, "teachers", teacherId, key);
    }

    /** A field of a seed entry by its id (teacher_id for teachers, id otherwise), "" if unset. */
    private static String field(SchoolServer server, String list, String id, String key) {
        // Teachers are keyed by teacher_id and other lists by id, so field(server,
        // "notifications", "2", "is_read") looks up the notification with id 2.
        return schoolserver.SchoolData.str(server.data().find(list, list.equals("teachers") ? "teacher_id" : "id", id), key);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 response fails before the body is read. The body is decoded as UTF-8.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void backToDashboard(MainActivity main) {
        // Back must return to DashboardFragment, and "Latest alerts" confirms the dashboard
        // content shows again.
        main.onBackPressed();
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof DashboardFragment, 4000));
        assertTrue(shows(main, "Latest alerts"));
    }

    /** Runs the drawer's slide as frames drawn would, until it is open (or closed). */
    private static boolean slides(DrawerLayout drawer, boolean open) {
        return AppDriver.waitFor(() -> {
            drawer.computeScroll();
            // Open needs isDrawerOpen true and, since !visible != true, visible true. Closed needs
            // both false. computeScroll steps the slide on each poll.
            return drawer.isDrawerOpen(GravityCompat.START) == open && !drawer.isDrawerVisible(GravityCompat.START) != open;
        }, 4000);
    }

    private static RecyclerView drawerList(MainActivity main) {
        return main.findViewById(R.id.drawerList);
    }

    /** The title each row of the list shows, bound off screen, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound off screen through the adapter, so rows scrolled out
            // of view still give their titles. Every row type must contain R.id.title.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The row view of the list showing the text, scrolled into place. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls to each position in turn, waits 50 ms, and searches the attached children,
            // shown or not. The first child holding the exact text is returned.
            list.scrollToPosition(i);
            AppDriver.settle(50);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (find(list.getChildAt(c), text, false) != null) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View text(Activity activity, String text) {
        assertTrue(shows(activity, text));
        // Only views that are shown are searched, so a hidden copy of the same text is never
        // returned.
        View found = find(activity.getWindow().getDecorView(), text, true);
        if (found == null) {
            throw new AssertionError("no text " + text);
        }
        return found;
    }

    private static View find(View view, String text, boolean shownOnly) {
        // With shownOnly, a hidden view's whole subtree is skipped.
        if (shownOnly && !view.isShown()) {
            return null;
        }
        // Matching is exact after trimming, so a TextView reading "   8   " matches "8".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children in order, returning the first match found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
