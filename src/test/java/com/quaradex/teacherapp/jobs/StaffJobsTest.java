/*
 * Drives the teacher app's screens under Robolectric and checks both what they show and what ends
 * up in the in-process school server's data. Each test logs in through AppDriver, opens a
 * navigation item, acts on views or dialogs, then asserts on visible text and on server records
 * read through SchoolData. Some tests seed or change server data before or during a run, such as
 * bus positions, payments and handlers, to steer what the app loads next. The private helpers at
 * the bottom cover picking dates, returning activity results, answering the camera and gallery,
 * reading map markers by reflection and collecting a list row's text. A test that swaps a server
 * handler restores it in a finally block so that the rest of the test sees the normal responses.
 */
package com.quaradex.teacherapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.ApplyForLeaveActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.fragment.LibraryFragment2;
import com.quaradex.teacherapp.fragment.SearchBookFragment;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolData;
import schoolserver.SchoolServer;

/** leave, my profile, library, events, bus tracking, transport payments, help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StaffJobsTest {

    /**
     * Assigned before every test by server(); tests seed and inspect its data and swap its
     * handlers, and teacher() reads through it, so it is an instance field rather than a static
     * one.
     */
    private SchoolServer server;

    /**
     * JUnit runs this before each test, so every test works against whatever server
     * AppDriver.server() returns at that point.
     */
    @Before
    public void server() {
        server = AppDriver.server();
    }

    /**
     * Runs after each test whether it passed or failed.
     */
    @After
    public void quiet() {
        AppDriver.quiet();
    }

    @Test
    public void aLeaveIsAppliedForThenCancelledAndTheListShowsEachChange() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_apply_for_leave);
        assertTrue(AppDriver.shows(main, "22-Dec-2030 to 24-Dec-2030"));
        assertTrue(AppDriver.visibleText(main).contains("Sick Leave"));
        assertTrue(AppDriver.visibleText(main).contains("Rejected"));

        AppDriver.click(main, R.id.iv_add_leave);
        Activity apply = AppDriver.awaitStart(4000);
        assertTrue(apply instanceof ApplyForLeaveActivity);
        Spinner types = apply.findViewById(R.id.spinner);
        // The leave types arrive asynchronously, so the test waits for all three entries before
        // selecting; selecting earlier would act on an adapter that is still filling.
        assertTrue(AppDriver.waitFor(() -> types.getCount() == 3, 8000));
        // Index 1 is the type the test later expects to read as Sick Leave in the new row.
        types.setSelection(1);
        AppDriver.settle(100);
        // The dates are relative to today so the new leave always lies in the future; on day 5 of
        // a 31-day month they become days 25 and 26.
        Calendar from = inDays(20);
        Calendar to = inDays(21);
        pickDate(apply, R.id.fromDate, from);
        pickDate(apply, R.id.toDate, to);
        AppDriver.type(apply, R.id.commentText, "Dental surgery");
        AppDriver.click(apply, R.id.submitBtn);
        assertTrue(AppDriver.waitFor(apply::isFinishing, 8000));
        // Robolectric does not deliver the finished activity's result by itself, so the test hands
        // it back before it looks for the new row.
        returnResult(main, apply);
        // display() formats with the same dd-MMM-yyyy pattern the list uses, so this string
        // matches the row exactly.
        String dates = display(from) + " to " + display(to);
        assertTrue(AppDriver.shows(main, dates));
        assertTrue(rowText(main, dates).contains("Sick Leave"));
        // The row holds the type, the status and the teacher's comment, so one rowText call can
        // confirm all three.
        assertTrue(rowText(main, dates).contains("Pending"));
        assertTrue(rowText(main, dates).contains("Dental surgery"));

        AppDriver.clickText(main, dates);
        AppDriver.clickText(main, "Cancel Leave");
        Dialog cancel = AppDriver.shownDialog();
        ((TextView) cancel.findViewById(R.id.commentText)).setText("Surgery postponed");
        cancel.findViewById(R.id.submitBtn).performClick();
        // Cancelling is answered asynchronously, so the test polls the row text rather than
        // checking it once.
        assertTrue(AppDriver.waitFor(() -> rowText(main, "Dental surgery").contains("Cancelled"), 8000));
        // The record is found by its comment because the test never learns the id the server gave
        // it.
        JsonObject saved = server.data().find("teacher_leaves", "comment", "Dental surgery");
        // The server record must change as well as the row: status_code becomes "3" and the cancel
        // comment is stored in admin_comment.
        assertEquals("3", SchoolData.str(saved, "status_code"));
        assertEquals("Surgery postponed", SchoolData.str(saved, "admin_comment"));
    }

    @Test
    public void theProfileShowsDecryptedContactAndIsSavedWithAndWithoutAPhoto() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_view_profile);
        // The contact number must appear as plain digits before the other fields are read.
        assertTrue(AppDriver.shows(main, "9800000101"));
        assertEquals("asha.menon@school.test", text(main, R.id.et_email));
        assertEquals("Lakshmi", text(main, R.id.et_middle_name));
        assertEquals("14-Feb-1986", text(main, R.id.tv_birth_date));
        assertTrue(AppDriver.visibleText(main).contains("Senior Teacher"));
        assertTrue(AppDriver.visibleText(main).contains("Route 1 - Lake View"));
        // Fields stay disabled until view_edit is tapped.
        assertFalse(main.findViewById(R.id.et_contact).isEnabled());

        AppDriver.click(main, R.id.view_edit);
        AppDriver.type(main, R.id.et_contact, "9800000199");
        AppDriver.type(main, R.id.et_qualification, "Ph.D.");
        submitAndConfirm(main);
        assertTrue(AppDriver.shows(main, "Profile updated successfully"));
        // The change is checked in the teachers table, not just on screen.
        assertEquals("9800000199", SchoolData.str(teacher("1"), "teacher_contact"));
        AppDriver.shownDialog().dismiss();

        // After a save the form is locked but the edit toggle keeps its state: the second tap unlocks it.
        AppDriver.click(main, R.id.view_edit);
        AppDriver.click(main, R.id.view_edit);
        // takePhoto writes PNG bytes to the capture path, yet the stored name is asserted to end
        // in .jpg, while the gallery path below expects .png.
        takePhoto(main, R.id.img_upload_teacher);
        AppDriver.type(main, R.id.et_email, "asha.m@school.test");
        submitAndConfirm(main);
        assertTrue(AppDriver.shows(main, "Profile updated successfully"));
        String photo = SchoolData.str(teacher("1"), "teacher_profile_image");
        assertTrue(photo.endsWith(".jpg"));
        assertEquals("asha.m@school.test", SchoolData.str(teacher("1"), "teacher_email"));
        AppDriver.shownDialog().dismiss();

        // A gallery that gives no file path: the picture is copied and sent.
        Uri picked = Uri.parse("content://com.example.gallery/photos/class-photo.png");
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/t/t2.png"));
        // The supplier builds a new stream on each call, so every open of the URI starts reading
        // from the first byte.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        AppDriver.click(main, R.id.view_edit);
        AppDriver.click(main, R.id.view_edit);
        AppDriver.click(main, R.id.img_upload_teacher);
        // The option's label is read from tv_gallery, so the tap follows the app's own wording
        // rather than a fixed string.
        AppDriver.clickText(main, ((TextView) main.findViewById(R.id.tv_gallery)).getText().toString());
        // The app's pending pick request is answered with RESULT_OK and the content URI as data,
        // just as a gallery returns it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        submitAndConfirm(main);
        assertTrue(AppDriver.shows(main, "Profile updated successfully"));
        assertTrue(SchoolData.str(teacher("1"), "teacher_profile_image").endsWith(".png"));
        AppDriver.shownDialog().dismiss();

        // Switching to another screen and back forces the profile to load again, so these checks
        // see what the server saved rather than what was typed.
        AppDriver.open(main, R.string.nav_item_overview);
        AppDriver.open(main, R.string.nav_item_view_profile);
        assertTrue(AppDriver.shows(main, "Ph.D."));
        assertEquals("9800000199", text(main, R.id.et_contact));
        assertEquals("asha.m@school.test", text(main, R.id.et_email));
    }

    @Test
    public void issuedBooksAreListedAndFilteredAndTheCatalogueIsSearchedByTitle() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_library);
        assertShows(main, "A Brief History of Time");
        assertTrue(AppDriver.visibleText(main).contains("Teaching Mathematics Today"));
        assertTrue(AppDriver.visibleText(main).contains("Wings of Fire"));
        // The title exists only in the catalogue, so the issued list must not show it.
        assertFalse(AppDriver.visibleText(main).contains("The Selfish Gene"));
        // The issued-books page is found among the library fragment's child fragments.
        Fragment issued = page(main, LibraryFragment2.class);
        ((TextView) issued.getView().findViewById(R.id.searchText)).setText("wings");
        // Filtering happens as the text changes, so the test waits for the other title to
        // disappear.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(main).contains("A Brief History of Time"), 4000));
        assertTrue(AppDriver.visibleText(main).contains("Wings of Fire"));

        ((ViewPager) main.findViewById(R.id.itemViewPager)).setCurrentItem(1);
        Fragment search = page(main, SearchBookFragment.class);
        ((TextView) search.getView().findViewById(R.id.searchText)).setText("selfish");
        assertTrue(AppDriver.shows(main, "The Selfish Gene"));
        assertTrue(AppDriver.visibleText(main).contains("Richard Dawkins"));
        // The availability line reports copies free out of copies held, here none of one.
        assertTrue(AppDriver.visibleText(main).contains("0 of 1 available"));

        ((TextView) search.getView().findViewById(R.id.searchText)).setText("Quantum Knitting");
        // An empty search echoes the query in quotes.
        assertTrue(AppDriver.shows(main, "No book found for \"Quantum Knitting\""));

        AppDriver.open(main, R.string.nav_item_timetable);
        // Reopening the library must bring back the full issued list, not the filtered one.
        AppDriver.open(main, R.string.nav_item_library);
        assertShows(main, "A Brief History of Time");
    }

    @Test
    public void theCalendarShowsTodaysEventsAndAnotherMonthsDayWhenTapped() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_events);
        assertShows(main, "Reading Week");
        assertTrue(AppDriver.visibleText(main).contains("Staff Meeting"));
        // This event falls in the next month, so it must not show until that month is opened.
        assertFalse(AppDriver.visibleText(main).contains("Science Fair"));

        MaterialCalendarView calendar = main.findViewById(R.id.calendarView);
        calendar.goToNext();
        AppDriver.settle(300);
        // Setting day 1 before adding the month and then day 12 always gives the 12th of next
        // month, the page goToNext opened; on March 31 it goes to March 1, then April 1, then
        // April 12.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 12);
        tapDay(calendar, day);
        assertTrue(AppDriver.shows(main, "Science Fair"));
        assertTrue(AppDriver.visibleText(main).contains("Projects from Grades 5 and 6"));
        assertFalse(AppDriver.visibleText(main).contains("Reading Week"));

        // The 14th of the same month has no events, so the no-event text must appear and the
        // earlier event must go.
        day.set(Calendar.DAY_OF_MONTH, 14);
        tapDay(calendar, day);
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.txtNoEvent).isShown(), 4000));
        assertFalse(AppDriver.visibleText(main).contains("Science Fair"));
    }

    @Test
    public void theBusOfTheTripIsTrackedOnTheMapAndPolledForNewPositions() throws Exception {
        // Contrast with the value 0 in the later bus test, which tracks the final bus; the two
        // values select which bus is followed.
        server.data().school().addProperty("morning_middle_time", 24);
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Permissions are granted on the application before the tracking screen opens.
        grantLocation();
        Fragment tracking = AppDriver.open(main, R.string.nav_item_school_bus_tracking);
        assertTrue(AppDriver.shows(main, "2024-09-02 15:21:05"));
        // Advancing the main looper's clock by eight seconds lets timed work run so that the
        // marker is placed.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(new LatLng(9.9351, 76.2712), busPosition(tracking));

        // A newer position for the same bus is added to the server's table; later polls are
        // expected to pick it up.
        JsonObject next = new JsonObject();
        next.addProperty("id", "104");
        next.addProperty("bus_id", "1");
        next.addProperty("latitude", 9.9370);
        next.addProperty("longitude", 76.2730);
        next.addProperty("time", "2024-09-02 15:21:35");
        server.data().list("bus_locations").add(next);
        // Three seconds on, the time text must show the new row.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(AppDriver.shows(main, "2024-09-02 15:21:35"));
        // Ten more seconds must also move the marker to the new coordinates.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(new LatLng(9.9370, 76.2730), busPosition(tracking));

        // Tapping the bus info reveals the contact number.
        AppDriver.click(main, R.id.studentInfo);
        AppDriver.settle(300);
        assertTrue(main.findViewById(R.id.contactNum).isShown());
    }

    @Test
    public void transportPaymentsShowEachReceiptAndTheTotals() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_transport_payment);
        assertShows(main, "TR-2024-0131");
        assertTrue(AppDriver.visibleText(main).contains("TR-2024-0007"));
        // One row shows its fee and its paid amount joined by a comma.
        assertTrue(AppDriver.visibleText(main).contains("KD 45.500,KD 45.500"));
        assertEquals("KD 136.500", text(main, R.id.tv_total_fees));
        assertEquals("KD 136.500", text(main, R.id.tv_total_paid_fees));

        // A receipt without fee details adds its payment but no fee; a device in French still
        // shows the totals with a decimal point.
        JsonObject lump = server.data().find("transport_payments", "recp_no", "TR-2024-0007").deepCopy();
        // deepCopy keeps the original receipt unchanged while the copy gets a new number and
        // amount.
        lump.addProperty("recp_no", "TR-2024-0200");
        lump.addProperty("paid_amount", "10.000");
        // Without meta the receipt carries no fee details, so it raises paid by 10.000 and leaves
        // the fee total alone: 136.500 plus 10.000 gives 146.500.
        lump.remove("meta");
        server.data().list("transport_payments").add(lump);
        // Going to another screen and back under the French locale reloads the payments; French
        // formatting uses a comma as the decimal mark, so locale-dependent formatting would print
        // 146,500.
        AppDriver.open(main, R.string.nav_item_library);
        AppDriver.inLocale(Locale.FRANCE, () -> {
            main.onBackPressed();
            AppDriver.settle(300);
        });
        assertShows(main, "KD 146.500");
        assertEquals("KD 136.500", text(main, R.id.tv_total_fees));
        assertEquals("KD 146.500", text(main, R.id.tv_total_paid_fees));
    }

    @Test
    public void helpListsTheTeachersTutorialsAndAVideoOpensInYouTube() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_help);
        assertTrue(AppDriver.shows(main, "Getting started"));
        assertTrue(AppDriver.visibleText(main).contains("Attendance"));
        // Tutorials meant for the other app are left out of the list.
        assertFalse(AppDriver.visibleText(main).contains("Parents app"));

        ExpandableListView list = main.findViewById(R.id.list_tutorials);
        // Group 0 must be expanded before its tutorials and dates exist as views.
        list.expandGroup(0);
        assertTrue(AppDriver.shows(main, "Editing your profile"));
        assertTrue(AppDriver.visibleText(main).contains("02-May-2024"));
        // The loop climbs from the title's view to the first ancestor that holds a play button,
        // which is the tutorial's row.
        View row = AppDriver.findText(main.getWindow().getDecorView(), "Signing in and the dashboard");
        while (row.findViewById(R.id.img_play) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.img_play).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        // The play button starts a view intent whose data string carries the tutorial's video id
        // after its scheme.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:tch1intro01", video.getDataString());
    }

    @Test
    public void leaveNeedsAReasonFreeDatesAndACancelCommentAndOnlyAPendingOneCanBeCancelled() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_apply_for_leave);
        assertShows(main, "08-Jul-2024 to 09-Jul-2024");
        AppDriver.clickText(main, "08-Jul-2024 to 09-Jul-2024");
        assertTrue(AppDriver.visibleText(main).contains("Status: Approved"));
        // The detail view is taken as the parent of the admin comment view, so both comment fields
        // are read from the same dialog.
        View detail = (View) main.findViewById(R.id.tv_admin_comment).getParent();
        assertEquals("Comment : Get well soon", ((TextView) detail.findViewById(R.id.tv_admin_comment)).getText().toString());
        // The admin's comment must not leak into the teacher's comment field.
        assertFalse(((TextView) detail.findViewById(R.id.tv_comment)).getText().toString().contains("Get well soon"));
        // An approved leave offers no cancel option.
        assertFalse(AppDriver.visibleText(main).contains("Cancel Leave"));
        AppDriver.clickText(main, "Close");

        AppDriver.clickText(main, "22-Dec-2030 to 24-Dec-2030");
        AppDriver.clickText(main, "Cancel Leave");
        Dialog cancel = AppDriver.shownDialog();
        cancel.findViewById(R.id.submitBtn).performClick();
        // An empty comment sets an error on the field and the dialog stays open.
        assertEquals("Please enter a comment", String.valueOf(((TextView) cancel.findViewById(R.id.commentText)).getError()));
        assertTrue(cancel.isShowing());
        cancel.dismiss();

        AppDriver.click(main, R.id.iv_add_leave);
        Activity apply = AppDriver.awaitStart(4000);
        Spinner types = apply.findViewById(R.id.spinner);
        assertTrue(AppDriver.waitFor(() -> types.getCount() == 3, 8000));
        Calendar day = Calendar.getInstance();
        // This day lies inside the pending leave already listed, so the dates overlap.
        day.set(2030, Calendar.DECEMBER, 23);
        pickDate(apply, R.id.fromDate, day);
        pickDate(apply, R.id.toDate, day);
        AppDriver.click(apply, R.id.submitBtn);
        // With no reason given, that message comes first and the overlap is not reported yet.
        assertShows(apply, "Please mention reason for leave");
        AppDriver.shownDialog().dismiss();

        AppDriver.type(apply, R.id.commentText, "Wedding");
        AppDriver.click(apply, R.id.submitBtn);
        // The overlap message writes dates as dd-MM-yyyy, unlike the dd-MMM-yyyy list.
        assertShows(apply, "You already have a leave from 22-12-2030 to 24-12-2030");
        assertFalse(apply.isFinishing());
        // The count staying at 4 shows that neither refused submit stored a record.
        assertEquals(4, server.data().list("teacher_leaves").size());
    }

    @Test
    public void theProfileFormAndServerCheckTheCivilIdAndEmailAndAnEndedSessionLogsOut() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // A profile that did not load cannot be edited.
        SchoolServer.Handler profile = server.handler("Teachers_profile/get_teachers");
        server.on("Teachers_profile/get_teachers", req -> SchoolServer.fail("Profile not available"));
        try {
            AppDriver.open(main, R.string.nav_item_view_profile);
            assertShows(main, "Profile not available");
            AppDriver.shownDialog().dismiss();
            AppDriver.click(main, R.id.view_edit);
            // When the profile failed to load, the edit toggle does not unlock the fields.
            assertFalse(main.findViewById(R.id.et_civil_id).isEnabled());
        } finally {
            server.on("Teachers_profile/get_teachers", profile);
        }
        // Reopening the screen loads the profile again through the restored handler.
        AppDriver.open(main, R.string.nav_item_overview);
        AppDriver.open(main, R.string.nav_item_view_profile);
        assertShows(main, "9800000101");
        AppDriver.click(main, R.id.view_edit);
        // This value has 11 characters and is refused; the next one has 12, four of prefix and
        // eight digits, and gets past the form.
        AppDriver.type(main, R.id.et_civil_id, "CIV-8812010");
        AppDriver.click(main, R.id.tv_submit);
        assertShows(main, "Please enter a 12 digit civil ID number");
        AppDriver.shownDialog().dismiss();

        AppDriver.type(main, R.id.et_civil_id, "CIV-88120101");
        AppDriver.type(main, R.id.et_email, "asha.at.school");
        submitAndConfirm(main);
        // The e-mail is refused only after confirming, and the stored address stays as it was.
        assertShows(main, "Invalid e-mail address: asha.at.school");
        assertEquals("asha.menon@school.test", SchoolData.str(teacher("1"), "teacher_email"));
        AppDriver.shownDialog().dismiss();

        // The token saved at login is ended on the server, so the app's next requests are refused.
        server.endToken(PrefsHelper.getString("TEA_TOKEN", ""));
        AppDriver.open(main, R.string.nav_item_overview);
        AppDriver.followStart();
        AppDriver.open(main, R.string.nav_item_view_profile);
        // The refused request sends the app back to LoginActivity.
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
    }

    @Test
    public void afterTheMiddleHourTheFinalBusIsTrackedUntilItsTripEndsAndNoBusShowsTheMessage() throws Exception {
        server.data().school().addProperty("morning_middle_time", 0);
        // Marking bus 2's trip as ended makes the tracking screen announce the end once it polls.
        server.data().find("buses", "bus_id", "2").addProperty("trip_ended", true);
        MainActivity main = AppDriver.logIn("asha", "asha123");
        grantLocation();
        Fragment tracking = AppDriver.open(main, R.string.nav_item_school_bus_tracking);
        assertShows(main, "2024-09-02 15:25:40");
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertShows(main, "Bus 2 (KL-07-1002) has completed its trip");
        // The marker stays at the bus's last known position while the message shows.
        assertEquals(new LatLng(9.9840, 76.3021), busPosition(tracking));
        AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.settle(100);
        // After the message is confirmed, no marker remains on the map.
        assertEquals(0, markers(tracking).size());

        // The second login has no bus transport and gets a message in place of the map.
        MainActivity ravi = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(ravi, R.string.nav_item_school_bus_tracking);
        assertShows(ravi, "You have not opted for bus transport");
    }

    @Test
    public void transportTotalsStayRightOnReturnAndATeacherWithoutTransportIsTurnedBack() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_transport_payment);
        assertShows(main, "TR-2024-0007");
        AppDriver.open(main, R.string.nav_item_library);
        // Back returns to the payments screen, which loads again; the totals must still read
        // 136.500 each.
        main.onBackPressed();
        AppDriver.settle(300);
        assertShows(main, "TR-2024-0007");
        assertEquals("KD 136.500", text(main, R.id.tv_total_fees));
        assertEquals("KD 136.500", text(main, R.id.tv_total_paid_fees));

        MainActivity ravi = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(ravi, R.string.nav_item_transport_payment);
        assertShows(ravi, "You have not opted for school transport");
        // With no transport the paid total is shown as zero with three decimals.
        assertEquals("KD 0.000", text(ravi, R.id.tv_total_paid_fees));
        // Refused after he went back, the app goes on.
        AppDriver.confirmSweetAlert();
        AppDriver.leaveBeforeReply("teachers-fees/get-transport-payment",
                () -> ravi.onItemSelected(ravi.getString(R.string.nav_item_transport_payment)), ravi::onBackPressed);
    }

    // ---- helpers ----

    private static void assertShows(Activity activity, String text) {
        assertTrue("does not show " + text + " but:\n" + AppDriver.visibleText(activity), AppDriver.shows(activity, text));
    }

    /** The page of the library's pager of that type. */
    private static Fragment page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : AppDriver.shownFragment(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps the calendar's day cell of that date, as a finger would. */
    private static void tapDay(MaterialCalendarView calendar, Calendar day) throws Exception {
        View cell = AppDriver.dayCell(calendar, CalendarDay.from(day));
        assertNotNull("no cell for " + day.getTime(), cell);
        cell.performClick();
        AppDriver.settle(200);
    }

    /**
     * Grants fine and coarse location on the application, so permission checks made by the app
     * pass.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Where the bus marker the screen put on its map stands (the Maps stand-in keeps the markers). */
    private static LatLng busPosition(Fragment tracking) throws Exception {
        List<Marker> list = markers(tracking);
        assertEquals(1, list.size());
        return list.get(0).getPosition();
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Fragment tracking) throws Exception {
        SupportMapFragment mapFragment = (SupportMapFragment) tracking.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        AppDriver.settle(50);
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map[0]);
    }

    /**
     * Calendar.add rolls over month and year, so twenty days after the 25th of a 30-day month
     * gives the 15th of the next month.
     */
    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /**
     * Uses the default locale, so month abbreviations match the app's only while both format under
     * the same locale.
     */
    private static String display(Calendar c) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c.getTime());
    }

    /** Opens the date field's picker, sets the date and presses OK. */
    private static void pickDate(Activity activity, int field, Calendar date) {
        AppDriver.click(activity, field);
        AppDriver.settle(100);
        DatePickerDialog picker = (DatePickerDialog) AppDriver.shownDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
    }

    /**
     * The finished activity's own intent serves as the request intent, with the result code and
     * data it set.
     */
    private static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.settle(100);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the screen's submit and answers Yes to the app's question. */
    private static void submitAndConfirm(Activity activity) {
        AppDriver.click(activity, R.id.tv_submit);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownDialog() != null, 4000));
        AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.settle(200);
    }

    /** Picks "Camera" in the app's chooser and, as the camera app, writes a picture where the app asked. */
    private static void takePhoto(Activity activity, int uploadButton) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AppDriver.click(activity, uploadButton);
        AppDriver.clickText(activity, ((TextView) activity.findViewById(R.id.tv_camera)).getText().toString());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider's "external_files" root is the app's external files directory (res/xml/provider_paths).
        File target = new File(activity.getExternalFilesDir(null), output.getPath().substring("/external_files/".length()));
        Files.copy(Paths.get("stubs/server/files/t/t2.png"), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppDriver.settle(300);
    }

    /**
     * Not static because it reads through the server field.
     */
    private JsonObject teacher(String id) {
        return server.data().find("teachers", "teacher_id", id);
    }

    /** The text of the list row (a direct child of a RecyclerView) that shows the given text. */
    private static String rowText(Activity activity, String text) {
        View view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        StringBuilder out = new StringBuilder();
        AppDriver.collectText(view, out);
        return out.toString();
    }
}
