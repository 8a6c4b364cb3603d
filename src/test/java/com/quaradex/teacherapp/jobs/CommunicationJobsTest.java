/*
 * Robolectric tests that drive the teacher app's messaging screens end to end: the inbox and a
 * thread's replies and attachments, composing to staff or to students of a section, replying,
 * circulars, compose validation and an ended session. Each test logs in as asha through AppDriver,
 * moves through the real activities and fragments, and then checks two things: what the screen
 * shows, and the records that server.data() holds afterwards. A new SchoolServer is taken before
 * each test, and AppDriver.quiet() runs after it. When one activity returns a result to another,
 * the test hands it over itself with shadowOf(...).receiveResult, in the same order the app chains
 * them: compose, then the role chooser, then MainActivity. The helpers read the newest record,
 * download a served file, and tick items in a multi-choice spinner dialog.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.ChooseRoleActivity;
import com.quaradex.teacherapp.CommunicationComposeActivity;
import com.quaradex.teacherapp.CommunicationDetailActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.fragment.CircularsFragment;
import com.quaradex.teacherapp.fragment.InboxFragment;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** communication inbox, compose or reply, circulars. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationJobsTest {

    /**
     * The server for the current test; its data() is read to check what the app stored, and
     * baseUrl() is used to build the download URLs the app is expected to open.
     */
    private SchoolServer server;

    /**
     * Runs before every test, so each test starts with the server AppDriver returns at that point.
     */
    @Before
    public void server() {
        server = AppDriver.server();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    /**
     * Opening a thread marks it viewed, its attachment opens in WebviewActivity at the server's
     * download URL, and archiving a reply after confirming removes it from the thread and records
     * who archived it.
     */
    @Test
    public void theInboxListsHerThreadsOneOpensWithItsRepliesAndAttachmentAndAReplyIsArchived() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        assertTrue(AppDriver.open(main, R.string.nav_item_teacher_communication) instanceof InboxFragment);
        assertTrue(shows(main, "Grade 5 test dates"));
        assertTrue(shows(main, "Staff meeting on Friday"));
        assertTrue(shows(main, "Lab equipment delivered"));
        // The tv_unread badge on the staff meeting row must read "1" before the thread is opened.
        assertEquals("1", ((TextView) AppDriver.listRow(main, "Staff meeting on Friday").findViewById(R.id.tv_unread)).getText().toString());

        AppDriver.click(AppDriver.listRow(main, "Staff meeting on Friday"));
        Activity thread = AppDriver.awaitStart(8000);
        assertTrue(thread instanceof CommunicationDetailActivity);
        assertTrue(shows(thread, "Re: Staff meeting on Friday"));
        assertTrue(shows(thread, "To\nMeera Iyer"));
        RecyclerView replies = thread.findViewById(R.id.list_reply);
        // The RecyclerView binds only rows near the visible position, so the original message at
        // position 1 is scrolled in and given time to settle before its text is checked.
        replies.scrollToPosition(1);
        AppDriver.settle(300);
        assertTrue(shows(thread, "All teachers please attend the staff meeting on Friday at 2 pm in the library."));

        View first = AppDriver.listRow(thread, "Staff meeting on Friday");
        // The first child of accor_main is the header that expands the row; only after it is
        // clicked does the "From" line appear.
        AppDriver.click(((ViewGroup) first.findViewById(R.id.accor_main)).getChildAt(0));
        assertTrue(shows(thread, "From\nMeera Iyer"));
        // The attachment icon lists the files; "Attachment 1" then starts the viewer, which is
        // read back from the application's queue of started activities.
        AppDriver.click(first.findViewById(R.id.img_attache));
        AppDriver.click(AppDriver.textView(thread, "Attachment 1"));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server.baseUrl() + "api/dl/cm/staff-meeting-agenda.txt", viewer.getStringExtra("URL"));
        // The URL is checked against the server itself, so the test proves the file is really
        // served, not just that the URL string is right.
        assertTrue(fetch("api/dl/cm/staff-meeting-agenda.txt").startsWith("Staff meeting agenda"));

        AppDriver.click(AppDriver.textView(thread, "Close"));
        // The reply row is at position 0; it is scrolled back into view so listRow can find its
        // archive button.
        replies.scrollToPosition(0);
        AppDriver.settle(300);
        AppDriver.click(AppDriver.listRow(thread, "Re: Staff meeting on Friday").findViewById(R.id.lin_archive));
        assertTrue(shows(thread, "Do you want to delete this message?"));
        // Confirms the SweetAlert dialog; the test then expects the reply to disappear from the
        // thread within 8000 ms.
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(thread).contains("Re: Staff meeting on Friday"), 8000));
        // Both records are expected to hold "1", the value tied to the logged-in teacher in these
        // checks: archived_by on reply 3 and viewer on thread 1, which opening the thread set.
        assertEquals("1", server.data().find("communications", "id", "3").get("archived_by").getAsString());
        assertEquals("1", server.data().find("communications", "id", "1").get("viewer").getAsString());
    }

    /**
     * Two sends from the same inbox: first to a chosen teacher with a file, then to one student of
     * a chosen section with no file. Each send is checked in the newest communications record.
     */
    @Test
    public void aMessageGoesToChosenTeachersWithAFileAndToStudentsOfAChosenSection() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_teacher_communication);
        assertTrue(shows(main, "Staff meeting on Friday"));
        AppDriver.click(main.findViewById(R.id.btnCompose));
        Activity roles = AppDriver.awaitStart(8000);
        assertTrue(roles instanceof ChooseRoleActivity);
        AppDriver.click(roles.findViewById(R.id.tv_teaching_staff));
        Activity compose = AppDriver.awaitStart(8000);
        assertTrue(compose instanceof CommunicationComposeActivity);
        // Ravi Kumar is the recipient the test later expects as receiverids "2".
        pick(compose, R.id.tvName, "Ravi Kumar");
        AppDriver.type(compose, R.id.et_subject, "Science fair duties");
        AppDriver.type(compose, R.id.et_desc, "Please take the Grade 6 stalls.");
        // A real file is written in the cache directory so its bytes can be compared after the
        // upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "duty-roster.txt");
        Files.write(file.toPath(), "Stalls 1-4: Grade 6".getBytes(StandardCharsets.UTF_8));
        AppDriver.click(compose.findViewById(R.id.relAttachment));
        // The app starts a file picker for a result; Robolectric runs no picker, so the test
        // answers that request with a file Uri and RESULT_OK.
        Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(shows(compose, file.getAbsolutePath()));
        AppDriver.click(compose.findViewById(R.id.btnSubmit));
        // Compose finishing is the sign that the submit went through.
        assertTrue(AppDriver.waitFor(compose::isFinishing, 8000));

        JsonObject sent = last("communications");
        assertEquals("Science fair duties", sent.get("subject").getAsString());
        assertEquals("Teaching", sent.get("staff_type").getAsString());
        assertEquals("2", sent.get("receiverids").getAsString());
        String stored = sent.get("communication_attachment").getAsString();
        assertTrue(stored.endsWith("duty-roster.txt"));
        // The stored name only needs to end with the original file name; downloading it must give
        // back exactly the bytes written above.
        assertEquals("Stalls 1-4: Grade 6", fetch("api/dl/cm/" + stored));

        // the chooser passes the result on and the inbox reloads with the new thread
        shadowOf(roles).receiveResult(shadowOf(roles).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        // Once the chooser receives compose's result, it must finish and pass that result on to
        // MainActivity, whose reload then lists the new subject.
        assertTrue(roles.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(roles).getResultIntent());
        assertTrue(shows(main, "Science fair duties"));

        // roles is reassigned because the first chooser has finished.
        AppDriver.click(main.findViewById(R.id.btnCompose));
        roles = AppDriver.awaitStart(8000);
        AppDriver.click(roles.findViewById(R.id.tv_student));
        Activity toStudents = AppDriver.awaitStart(8000);
        // The section is picked first because the student name spinner is filled from the chosen
        // sections, as the validation test shows when it unticks the section.
        pick(toStudents, R.id.tvSections, "Grade 5 - B");
        pick(toStudents, R.id.tvName, "Kabir Das");
        assertTrue(shows(toStudents, "1 student selected"));
        AppDriver.type(toStudents, R.id.et_subject, "Plant chart");
        AppDriver.type(toStudents, R.id.et_desc, "Bring your plant chart on Monday.");
        AppDriver.click(toStudents.findViewById(R.id.btnSubmit));
        assertTrue(AppDriver.waitFor(toStudents::isFinishing, 8000));
        sent = last("communications");
        assertEquals("Plant chart", sent.get("subject").getAsString());
        assertEquals("Students", sent.get("staff_type").getAsString());
        assertEquals("2", sent.get("section_id").getAsString());
        assertEquals("Kabir Das", sent.get("receivername").getAsString());
        // With no file chosen, the attachment field is stored as an empty string, not left out.
        assertEquals("", sent.get("communication_attachment").getAsString());
    }

    /**
     * Replying from a thread opens compose with the subject already filled in; the result sent
     * back to the thread makes it reload and show the reply.
     */
    @Test
    public void aReplyToAThreadShowsInTheThread() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_teacher_communication);
        AppDriver.click(AppDriver.listRow(main, "Grade 5 test dates"));
        Activity thread = AppDriver.awaitStart(8000);
        assertTrue(shows(thread, "From\nRavi Kumar"));
        AppDriver.click(AppDriver.listRow(thread, "Grade 5 test dates").findViewById(R.id.tv_reply));
        Activity compose = AppDriver.awaitStart(8000);
        assertTrue(compose instanceof CommunicationComposeActivity);
        assertEquals("Grade 5 test dates", ((TextView) compose.findViewById(R.id.et_subject)).getText().toString());
        AppDriver.type(compose, R.id.et_desc, "The science test is on 18 September.");
        AppDriver.click(compose.findViewById(R.id.btnSubmit));
        assertTrue(AppDriver.waitFor(compose::isFinishing, 8000));

        // The thread started compose for a result; handing the result over here is what makes it
        // show the new reply.
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        assertTrue(shows(thread, "Re: Grade 5 test dates"));
        assertTrue(shows(thread, "To\nRavi Kumar"));
        JsonObject reply = last("communications");
        // reply_id "4" ties the reply to the opened thread's record, and receiverids "2" is the
        // same teacher who appeared as the sender.
        assertEquals("4", reply.get("reply_id").getAsString());
        assertEquals("2", reply.get("receiverids").getAsString());
        assertEquals("The science test is on 18 September.", reply.get("message").getAsString());
    }

    /**
     * Circulars can be filtered by search. Opening one records it as viewed, and it can be shared,
     * viewed or starred; the starred tab lists only starred staff circulars, and unstarring one
     * removes it from that tab.
     */
    @Test
    public void circularsOpenMarkedViewedShareStarAndShowInTheStarredTab() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        assertTrue(AppDriver.open(main, R.string.nav_item_circulars) instanceof CircularsFragment);
        assertTrue(shows(main, "Science fair on 20 September"));
        assertTrue(shows(main, "School closed on 16 September"));
        AppDriver.type(main, R.id.searchText, "fair");
        // The filter may apply later, so the test polls until the non-matching circular is no
        // longer visible.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(main).contains("School closed"), 8000));

        AppDriver.click(AppDriver.listRow(main, "Science fair on 20 September"));
        WebView body = main.findViewById(R.id.web_data);
        // The body reaches the WebView as base64 load data, so it is decoded before its HTML is
        // checked.
        String html = new String(Base64.decode(shadowOf(body).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html.contains("The annual <b>science fair</b> is on 20 September."));
        // Opening is expected to set teacher_ids on the circular; this is polled because the call
        // runs in the background.
        assertTrue(AppDriver.waitFor(() -> server.data().find("teacher_circulars", "id", "1").get("teacher_ids").getAsString().equals("1"), 8000));
        AppDriver.click(main.findViewById(R.id.tv_share));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server.baseUrl() + "api/dl/c/science-fair-2024.txt", share.getStringExtra(Intent.EXTRA_TEXT));

        // The row is clicked again so its View action is shown, which opens the same download URL
        // in WebviewActivity.
        AppDriver.click(AppDriver.listRow(main, "Science fair on 20 September"));
        AppDriver.click(main.findViewById(R.id.tv_view));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server.baseUrl() + "api/dl/c/science-fair-2024.txt", viewer.getStringExtra("URL"));

        AppDriver.click(AppDriver.listRow(main, "Science fair on 20 September").findViewById(R.id.img_star));
        assertTrue(AppDriver.waitFor(() -> server.data().find("teacher_circulars", "id", "1").get("starred_by").getAsString().equals("1"), 8000));
        // The student circulars tab is opened; opening one of them marks teacher_ids on the
        // student_circulars record, and Cancel closes it.
        AppDriver.click(main.findViewById(R.id.lin_student_circiler));
        assertTrue(shows(main, "Sports day practice schedule"));
        AppDriver.click(AppDriver.listRow(main, "Sports day practice schedule"));
        assertTrue(AppDriver.waitFor(() -> server.data().find("student_circulars", "id", "1").get("teacher_ids").getAsString().equals("1"), 8000));
        AppDriver.click(AppDriver.textView(main, "Cancel"));

        AppDriver.click(main.findViewById(R.id.lin_starred));
        assertTrue(shows(main, "Science fair on 20 September"));
        assertTrue(shows(main, "Revised staff handbook"));
        // Only starred staff circulars appear in the starred tab: the seeded "Revised staff
        // handbook" and the one just starred, but not the student circular.
        assertFalse(AppDriver.visibleText(main).contains("Sports day practice schedule"));
        AppDriver.click(AppDriver.listRow(main, "Revised staff handbook").findViewById(R.id.img_star));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(main).contains("Revised staff handbook"), 8000));
        // Unstarring empties starred_by, leaving "", instead of removing the field.
        assertEquals("", server.data().find("teacher_circulars", "id", "2").get("starred_by").getAsString());
    }

    /**
     * Submitting is refused, with a message, while the subject is empty, then while no recipient
     * is chosen, then for students while no section is ticked; the number of communications must
     * not change.
     */
    @Test
    public void composeChecksSubjectRecipientsAndSectionAndAStudentListWithoutSectionIsRefused() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_teacher_communication);
        AppDriver.click(main.findViewById(R.id.btnCompose));
        Activity roles = AppDriver.awaitStart(8000);
        AppDriver.click(roles.findViewById(R.id.tv_branch_admin));
        Activity compose = AppDriver.awaitStart(8000);
        // The recipient spinner's adapter must be loaded first, so the recipient check runs
        // against a filled list.
        assertTrue(AppDriver.waitFor(() -> ((Spinner) compose.findViewById(R.id.tvName)).getAdapter() != null, 8000));
        // The count of communications taken now must still be the same at the end, so no refused
        // submit stored anything.
        int before = server.data().list("communications").size();
        AppDriver.type(compose, R.id.et_desc, "Hello");
        AppDriver.click(compose.findViewById(R.id.btnSubmit));
        // The subject is checked before the recipients: with only a description typed, the subject
        // message is the one that shows.
        assertTrue(shows(compose, "Please enter a subject"));
        AppDriver.confirmSweetAlert();
        AppDriver.type(compose, R.id.et_subject, "Timetable");
        AppDriver.click(compose.findViewById(R.id.btnSubmit));
        assertTrue(shows(compose, "Please select recipients"));
        AppDriver.confirmSweetAlert();

        // for students: unticking the only section gets the recipients refused, and the list is emptied
        AppDriver.click(roles.findViewById(R.id.tv_student));
        Activity toStudents = AppDriver.awaitStart(8000);
        pick(toStudents, R.id.tvSections, "Grade 5 - B");
        pick(toStudents, R.id.tvName, "Kabir Das");
        assertTrue(shows(toStudents, "1 student selected"));
        // Picking the same section a second time unticks it, which must clear the name spinner to
        // "".
        pick(toStudents, R.id.tvSections, "Grade 5 - B");
        assertTrue(AppDriver.waitFor(() -> ((Spinner) toStudents.findViewById(R.id.tvName)).getSelectedItem().equals(""), 8000));
        AppDriver.type(toStudents, R.id.et_subject, "Plant chart");
        AppDriver.type(toStudents, R.id.et_desc, "Bring your plant chart.");
        AppDriver.click(toStudents.findViewById(R.id.btnSubmit));
        assertTrue(shows(toStudents, "Please select a section"));
        assertEquals(before, server.data().list("communications").size());
    }

    /**
     * When the server has ended the stored token, the next inbox load must go to LoginActivity and
     * clear IS_LOGIN.
     */
    @Test
    public void anExpiredSessionOnTheInboxGoesBackToLogin() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        server.endToken(PrefsHelper.getString("TEA_TOKEN", ""));
        AppDriver.open(main, R.string.nav_item_teacher_communication);
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        // The default is true, so this check passes only if the flag is really stored as false.
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", true));
    }

    /** The last entry of a seed list. */
    private JsonObject last(String list) {
        // On an empty list, size() - 1 is -1, and get throws instead of returning null.
        com.google.gson.JsonArray all = server.data().list(list);
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** A file the stand-in serves, as text. */
    private String fetch(String path) throws Exception {
        // try-with-resources closes the stream; the whole body is read and decoded as UTF-8 for
        // exact text comparison.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens a multi-choice spinner, ticks the named items and closes it. */
    private static void pick(Activity activity, int spinnerId, String... names) {
        // The spinner has no adapter until its data loads, and a click before then would show no
        // items.
        assertTrue(AppDriver.waitFor(() -> ((Spinner) activity.findViewById(spinnerId)).getAdapter() != null, 8000));
        AppDriver.click(activity.findViewById(spinnerId));
        Dialog dialog = AppDriver.shownDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Every position whose item equals a name is clicked, so a duplicate is toggled at
                // each position and an unknown name is skipped without failing.
                if (name.equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        // The dialog is dismissed and the test waits 300 ms so the spinner's own handling of the
        // choices can run.
        dialog.dismiss();
        AppDriver.settle(300);
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, or null when
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
