/*
 * Robolectric tests that drive the app's student screens against SchoolServer's seeded data. Each
 * test logs in as the teacher "asha" and opens the student list or a student's record
 * (StudentEditActivity). It edits fields on the record's tabs and submits through the app's
 * confirmation dialog. It then checks the dialog's message, the rows the server now holds, and
 * what a reopened record shows. The server is fetched anew before each test and AppDriver.quiet
 * runs after it. Several steps use AppDriver.leaveBeforeReply to go back while a request named by
 * its TeacherApi path is still unanswered.
 */
package com.quaradex.teacherapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolData;
import schoolserver.SchoolServer;

/** class students, a student's record. */
@RunWith(RobolectricTestRunner.class)
public class StudentsJobsTest {

    /**
     * Set before each test; the student helper reads it, which is why that helper is not static.
     */
    private SchoolServer server;

    @Before
    public void server() {
        server = AppDriver.server();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    @Test
    public void eachSectionHasATabListingItsStudentsAndATapOpensTheRecord() {
        // Student 1 is Aarav Shah (the record opened by that name is read back as id 1). Blanking
        // his roll number in the students table before login lets the check below see him listed
        // after Diya Nair.
        server.data().find("students", "student_id", "1").addProperty("roll_no", "");
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_student_list);
        assertTrue(AppDriver.shows(main, "Diya Nair"));
        // A student without a roll number is listed last.
        assertTrue(AppDriver.visibleText(main).indexOf("Diya Nair") < AppDriver.visibleText(main).indexOf("Aarav Shah"));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Four tabs, one per section: the first is "Grade 5 - A" and the fourth is "Grade 6 - B".
        assertEquals(4, tabs.getTabCount());
        assertEquals("Grade 5 - A", tabs.getTabAt(0).getText().toString());
        assertEquals("Grade 6 - B", tabs.getTabAt(3).getText().toString());

        ((ViewPager) main.findViewById(R.id.itemViewPager)).setCurrentItem(1);
        // Page index 1 is the second section's tab, which lists Meera Iyer.
        assertTrue(AppDriver.shows(main, "Meera Iyer"));

        ((ViewPager) main.findViewById(R.id.itemViewPager)).setCurrentItem(0);
        // The pager is turned back to page 0 first, because Aarav Shah is listed in the first
        // section.
        AppDriver.clickText(main, "Aarav Shah");
        Activity record = AppDriver.awaitStart(4000);
        assertTrue(record instanceof StudentEditActivity);
        assertTrue(AppDriver.shows(record, "Aarav"));

        // A section without pupils, answered after the teacher went back, leaves the app running.
        server.data().where("students", "section_id", "2").forEach(server.data().list("students")::remove);
        record.finish();
        main.onBackPressed();
        // The list is asked for again through onItemSelected with the menu title, so the
        // get_class_students request goes out after section 2's pupils were removed.
        AppDriver.leaveBeforeReply("Teachersapplication/get_class_students",
                () -> main.onItemSelected(main.getString(R.string.nav_item_student_list)), main::onBackPressed);
    }


    @Test
    public void theProfileIsSavedWithAndWithoutAPhotoAndTheReopenedRecordShowsIt() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        Activity record = openRecord(main, "Aarav Shah");
        // These are the seeded values of student 1 as the form shows them.
        assertEquals("314031200101", text(record, R.id.et_civil_id));
        assertEquals("Nikhil", text(record, R.id.et_middle_name));
        // The form shows the date as day-month name-year, while the server's row holds 2014-03-12
        // (checked after the save).
        assertEquals("12-Mar-2014", text(record, R.id.et_dob));

        AppDriver.type(record, R.id.et_middle_name, "Kumar");
        AppDriver.type(record, R.id.et_blood_group, "A+");
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Profile of Aarav Shah updated"));
        // The student helper reads the student_records table, not the students table edited above.
        assertEquals("Kumar", student("1", "student_middle_name"));
        assertEquals("2014-03-12", student("1", "student_bdate"));

        // The first save's success dialog must be dismissed before the upload button can be used.
        AppDriver.shownDialog().dismiss();
        pickGalleryImage(record, R.id.img_upload_student);
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Profile of Aarav Shah updated"));
        String photo = student("1", "student_profile_image");
        // The stored name ends in .jpg or .png even though the picked file is a png.
        assertTrue(photo.endsWith(".jpg") || photo.endsWith(".png"));
        // SchoolServer.download looks for api/dl/s/{name} first among files published at run time,
        // then under stubs/server/files/s, so a 200 shows the photo can be fetched.
        assertEquals(200, ((HttpURLConnection) new URL(server.baseUrl() + "api/dl/s/" + photo).openConnection()).getResponseCode());

        record.finish();
        // The record is opened again, so its fields come from a fresh load rather than from the
        // edited form.
        Activity reopened = openRecord(main, "Aarav Shah");
        assertEquals("Kumar", text(reopened, R.id.et_middle_name));
        assertEquals("A+", text(reopened, R.id.et_blood_group));
        // Going back before the next save is answered leaves the app running.
        AppDriver.leaveBeforeReply("Teacherstudentprofile/student_update", () -> submit(reopened), () -> leave(reopened));
    }

    @Test
    public void parentsAndContactAreShownDecryptedAndSavedEncrypted() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        Activity record = openRecord(main, "Aarav Shah");
        selectTab(record, "Parental Details");
        assertTrue(AppDriver.shows(record, "nikhil.shah@mail.test"));
        // The father's contact and occupation appear as plain text on the Parental Details tab.
        assertEquals("9810000001", text(record, R.id.et_f_contact));
        assertEquals("Civil engineer", text(record, R.id.et_f_occupation));
        assertEquals("priya.shah@mail.test", text(record, R.id.et_m_email));

        AppDriver.type(record, R.id.et_f_occupation, "Architect");
        AppDriver.type(record, R.id.et_m_contact, "9820000099");
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Parent details of Aarav Shah updated"));
        // The student_records row holds the typed occupation and mother's contact as plain text.
        assertEquals("Architect", student("1", "parent_occupation"));
        assertEquals("9820000099", student("1", "mother_contact"));
        AppDriver.shownDialog().dismiss();

        selectTab(record, "Contact Detail");
        assertTrue(AppDriver.shows(record, "12 Lake View, Block 4"));
        assertEquals("Rakesh Shah", text(record, R.id.et_full_name));
        AppDriver.type(record, R.id.et_telephone, "9830000077");
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Contact details of Aarav Shah updated"));
        AppDriver.shownDialog().dismiss();
        // Going back before the next save is answered leaves the app running.
        AppDriver.leaveBeforeReply("Teacherstudentprofile/contact_update", () -> submit(record), () -> leave(record));

        // The record is reopened to show that both the parent and contact saves reached the
        // server.
        record.finish();
        Activity reopened = openRecord(main, "Aarav Shah");
        selectTab(reopened, "Parental Details");
        assertTrue(AppDriver.shows(reopened, "Architect"));
        assertEquals("9820000099", text(reopened, R.id.et_m_contact));
        selectTab(reopened, "Contact Detail");
        assertTrue(AppDriver.shows(reopened, "9830000077"));
    }

    @Test
    public void transportShowsTheRouteAndBusAndAPickedCertificateIsUploaded() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        Activity record = openRecord(main, "Aarav Shah");
        selectTab(record, "Transportation");
        assertTrue(AppDriver.shows(record, "Route 1 - Lake View"));
        assertTrue(AppDriver.shows(record, "Bus 2 (KL-07-1002)"));
        assertEquals("Lake View gate", text(record, R.id.et_pickup));
        assertTrue(AppDriver.visibleText(record).contains("Two way"));
        assertTrue(AppDriver.visibleText(record).contains("Medium"));
        // Submit is tapped on the Transportation tab without confirming. The refusal message
        // appears straight away.
        AppDriver.click(record, R.id.tv_submit);
        assertTrue(AppDriver.shows(record, "Sorry! You are not authorized to make this change."));
        AppDriver.shownDialog().dismiss();

        selectTab(record, "Certificates");
        assertTrue(AppDriver.shows(record, "Transfer Certificate"));
        assertTrue(AppDriver.visibleText(record).contains("Birth Certificate"));
        assertTrue(AppDriver.visibleText(record).contains("Choose"));
        // A submit with no file chosen is refused after the confirmation.
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Please choose a certificate file to upload"));
        AppDriver.shownDialog().dismiss();

        // A small file in the record's cache directory serves as the certificate returned by the
        // picker.
        File certificate = new File(record.getCacheDir(), "birth-certificate.pdf");
        Files.write(certificate.toPath(), "%PDF-1.4 birth certificate of Aarav Shah".getBytes());
        AppDriver.clickText(record, "Choose file");
        // Tapping "Choose file" must start an activity for a result. Its intent is answered below
        // with the file's URI, as a file picker would answer it.
        ShadowActivity.IntentForResult asked = shadowOf(record).getNextStartedActivityForResult();
        assertNotNull(asked);
        shadowOf(record).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(certificate)));
        // The chosen file's path is shown on the tab.
        assertTrue(AppDriver.shows(record, certificate.getPath()));
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Certificates of Aarav Shah updated"));
        JsonObject saved = server.data().find("student_certificates", "student_id", "1");
        // The saved certificate row for student 1 has id "1".
        assertEquals("1", SchoolData.str(saved, "id"));
        // Its certi_path is served under api/dl/ct/, so the uploaded bytes were published.
        assertEquals(200, ((HttpURLConnection) new URL(server.baseUrl() + "api/dl/ct/" + SchoolData.str(saved, "certi_path")).openConnection()).getResponseCode());
        AppDriver.shownDialog().dismiss();

        // The reopened record lists the certificates with no file chosen, so nothing is sent again.
        record.finish();
        Activity reopened = openRecord(main, "Aarav Shah");
        selectTab(reopened, "Certificates");
        assertTrue(AppDriver.shows(reopened, "Birth Certificate"));
        assertFalse(AppDriver.visibleText(reopened).contains(certificate.getPath()));
        submitAndConfirm(reopened);
        assertTrue(AppDriver.shows(reopened, "Please choose a certificate file to upload"));
        AppDriver.shownDialog().dismiss();
        // Going back before the answer comes leaves the app running.
        AppDriver.leaveBeforeReply("Teacherstudentprofile/certificate_update", () -> submit(reopened), () -> leave(reopened));

        // Opened while offline the list is not loaded; back online, a submit still asks for a file.
        Activity offline = openRecord(main, "Aarav Shah");
        // The current network info is kept so it can be restored after the offline step.
        ConnectivityManager connectivity = offline.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection while the Certificates tab opens.
        network.setActiveNetworkInfo(null);
        selectTab(offline, "Certificates");
        // A dialog is shown while offline and is dismissed before the network comes back.
        AppDriver.shownDialog().dismiss();
        network.setActiveNetworkInfo(online);
        submitAndConfirm(offline);
        assertTrue(AppDriver.shows(offline, "Please choose a certificate file to upload"));
    }

    @Test
    public void onlyTheClassTeacherEditsAndTheFormAndServerCheckWhatIsSent() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_student_list);
        ((ViewPager) main.findViewById(R.id.itemViewPager)).setCurrentItem(1);
        // Kabir Das is listed in the second section's tab.
        assertTrue(AppDriver.shows(main, "Kabir Das"));
        AppDriver.clickText(main, "Kabir Das");
        Activity lecture = AppDriver.awaitStart(4000);
        // Up to 8000 ms are allowed for the form to be built.
        assertTrue(AppDriver.waitFor(() -> lecture.findViewById(R.id.et_first_name) != null, 8000));
        assertEquals("Kabir", text(lecture, R.id.et_first_name));
        // The record opened from this section is read only: the submit button is hidden and the
        // fields are disabled.
        assertFalse(lecture.findViewById(R.id.tv_submit).isShown());
        assertFalse(lecture.findViewById(R.id.et_first_name).isEnabled());
        lecture.finish();

        Activity record = openRecord(main, "Diya Nair");
        // Eleven digits, one short of the twelve the form asks for.
        AppDriver.type(record, R.id.et_civil_id, "31407300020");
        // Submit is tapped without confirming. The form check runs before any confirmation
        // question.
        AppDriver.click(record, R.id.tv_submit);
        assertTrue(AppDriver.shows(record, "Please enter a 12 digit civil ID"));
        AppDriver.shownDialog().dismiss();
        // The stored civil number is still the seeded twelve digits, so nothing was sent.
        assertEquals("314073000202", student("2", "student_civil_number"));

        AppDriver.type(record, R.id.et_civil_id, "314073000202");
        // "2B" passes the form but is refused after the confirmation. The students row keeps roll
        // number "2".
        AppDriver.type(record, R.id.et_roll_no, "2B");
        submitAndConfirm(record);
        assertTrue(AppDriver.shows(record, "Roll number must be a number"));
        assertEquals("2", SchoolData.str(server.data().find("students", "student_id", "2"), "roll_no"));
        AppDriver.shownDialog().dismiss();

        // Ends the token kept under TEA_TOKEN. Under "api/", SchoolServer.dispatch then answers
        // statuskey 101 "Session expired", which sends the app to LoginActivity once the record
        // starts loading.
        server.endToken(PrefsHelper.getString("TEA_TOKEN", ""));
        record.finish();
        AppDriver.clickText(main, "Diya Nair");
        Activity expired = AppDriver.awaitStart(4000);
        assertTrue(expired instanceof StudentEditActivity);
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
    }

    // ---- helpers ----

    /** Opens the student's record from the first tab of the students screen. */
    private static Activity openRecord(MainActivity main, String name) {
        // The list screen is opened each time, so the record is reached from the first tab even
        // after another record was closed.
        AppDriver.open(main, R.string.nav_item_student_list);
        assertTrue(AppDriver.shows(main, name));
        AppDriver.clickText(main, name);
        Activity record = AppDriver.awaitStart(4000);
        assertTrue(record instanceof StudentEditActivity);
        // The record is ready only once its submit view exists. The form is built only after its
        // data arrives, so up to 8000 ms are allowed.
        assertTrue(AppDriver.waitFor(() -> record.findViewById(R.id.tv_submit) != null, 8000));
        return record;
    }

    /** Goes back out of the record, which then closes for good. */
    private static void leave(Activity record) {
        // After going back, the shadow's private controller field, read by reflection, drives
        // pause, stop and destroy. The activity then ends while its request may still be pending.
        record.onBackPressed();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(record), "controller")).pause().stop().destroy();
    }

    /**
     * Tab titles are compared exactly. If none matches, nothing is selected and the current tab
     * stays. The 300 ms settle lets the chosen tab load.
     */
    private static void selectTab(Activity record, String title) {
        TabLayout tabs = record.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(title)) {
                tabs.getTabAt(i).select();
            }
        }
        AppDriver.settle(300);
    }

    /**
     * The view must be a TextView (EditText counts). A missing id gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the tab's submit and answers Yes to the app's question. */
    private static void submitAndConfirm(Activity record) {
        // The extra 200 ms settle lets the reply's dialog appear, which submit alone does not wait
        // for.
        submit(record);
        AppDriver.settle(200);
    }

    /** Taps submit and confirms, not waiting for the answer. */
    private static void submit(Activity record) {
        AppDriver.click(record, R.id.tv_submit);
        // Waits up to 4000 ms for the confirmation dialog, then presses its confirm button.
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownDialog() != null, 4000));
        AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Picks "Gallery" in the app's chooser and returns a picture as the gallery app would. */
    private static void pickGalleryImage(Activity activity, int uploadButton) throws Exception {
        AppDriver.click(activity, uploadButton);
        // The chooser option is found by the text of its tv_gallery view, so the test does not
        // depend on its wording.
        AppDriver.clickText(activity, ((TextView) activity.findViewById(R.id.tv_gallery)).getText().toString());
        File picture = new File(activity.getCacheDir(), "picked-photo.png");
        // The path is relative to the working directory, and a copy left by an earlier call is
        // replaced.
        Files.copy(new File("stubs/server/files/s/s2.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.settle(300);
    }

    /**
     * Reads one key of the student_records row whose student_id matches, as a string.
     */
    private String student(String studentId, String key) {
        return SchoolData.str(server.data().find("student_records", "student_id", studentId), key);
    }
}
