/*
 * Drives the teacher app's exam-related screens under Robolectric against a local school server,
 * and checks both what the UI shows and what the server has stored. Each test logs in through
 * AppDriver and opens a drawer screen. It then acts on rows, dialogs and started activities, and
 * asserts on the visible text or on records read through server.data(). The server is fetched
 * before every test and AppDriver.quiet() runs after it; the server field is the only state the
 * tests share. The helpers find views by text or by type in a view tree, pass a finished
 * activity's result back by hand, and make raw HTTP GETs that replay what a WebView would load.
 */
package com.quaradex.teacherapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.ElectiveSujectActivity;
import com.quaradex.teacherapp.ExamStatusHistoryActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.RetestSubjectActivity;
import com.quaradex.teacherapp.SectionSubjectTeacherActivity;
import com.quaradex.teacherapp.SplashActivity;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.fragment.StudentCornerFragment;
import com.quaradex.teacherapp.fragment.StudentCornerFragment2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolData;
import schoolserver.SchoolServer;

/** student corner, mark entry (web), exam status, electives, subject teachers. */
@RunWith(RobolectricTestRunner.class)
public class ExamsJobsTest {

    /**
     * Reassigned before each test method; status() and the record assertions read this instance's
     * data.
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
    public void studentCornerListsEachPagesFilesPerSubjectAndOpensOneInTheViewer() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Going back before the list arrives leaves the app running on the screen before.
        AppDriver.leaveBeforeReply("Teacherstudentcorner/studentcorner",
                () -> main.onItemSelected(main.getString(R.string.nav_item_student_corner)), main::onBackPressed);
        // The late reply must not switch the screen, so the shown fragment is still not the
        // student corner after going back.
        assertFalse(AppDriver.shownFragment(main) instanceof StudentCornerFragment);
        // The second, normal opening returns the parent fragment, and page() searches its child
        // fragments for each pager page.
        Fragment corner = AppDriver.open(main, R.string.nav_item_student_corner);
        assertTrue(AppDriver.shows(main, "Mathematics (Grade 5 - A)"));
        assertTrue(AppDriver.shows(main, "Science (Grade 6 - A)"));
        assertTrue(AppDriver.visibleText(main).contains("Question Paper with Key"));
        assertFalse(AppDriver.visibleText(main).contains("English (Grade 5 - A)"));

        ExpandableListView syllabus = page(corner, 0);
        // Expanding group 0 makes its child rows exist as views, so that find() inside clickText
        // can reach them.
        syllabus.expandGroup(0);
        assertTrue(AppDriver.shows(main, "Term 1 syllabus"));
        clickText(syllabus, "Term 1 syllabus");
        // Robolectric records a started intent instead of launching it, and getNextStartedActivity
        // pops that recorded intent.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), viewer.getComponent().getClassName());
        String url = viewer.getStringExtra("URL");
        assertEquals(server.baseUrl() + "api/dl/sc/math5-syllabus-term1.pdf", url);
        // A real PDF body begins with the "%PDF" header, so this checks that the URL serves the
        // file itself and not an error page.
        assertTrue(fetch(url, null).body.startsWith("%PDF"));

        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.itemViewPager)).setCurrentItem(2);
        // Gives the pager time to create page 2's fragment; page() throws an AssertionError for a
        // page that does not exist yet.
        AppDriver.settle(300);
        ExpandableListView withKey = page(corner, 2);
        withKey.expandGroup(0);
        assertTrue(AppDriver.shows(main, "Unit test 2"));
        clickText(withKey, "Answer key");
        assertEquals(server.baseUrl() + "api/dl/sc/sci5-unit-test-1-key.pdf",
                shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void markEntryLogsIntoTheWebPortalWithItsTokenAndFollowsTheRedirect() throws Exception {
        // From the launcher, which stores the module settings the drawer is built from.
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash screen must route to the login screen within 8000 ms before logIn can fill it
        // in.
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // drawerItem binds its own holder for the row, so this click runs whatever listener the
        // adapter attached while binding.
        drawerItem(main, main.getString(R.string.nav_item_mark_entry)).performClick();
        AppDriver.settle(300);
        Fragment fragment = AppDriver.shownFragment(main);
        WebView web = fragment.getView().findViewById(R.id.url_webview);
        String login = server.baseUrl() + "teacher-admin/auth/mark_entry_login/";
        // The WebView load is asynchronous, so waitFor polls for up to 8000 ms until the last
        // loaded URL starts with the login prefix.
        assertTrue(AppDriver.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(login), 8000));

        // What the WebView does: the login link answers with a session cookie and a redirect, which
        // the app's client turns into the mark-entry page.
        Reply reply = fetch(shadowOf(web).getLastLoadedUrl(), null);
        // The reply is 302 and not the final page, because fetch turns off redirect following.
        assertEquals(302, reply.code);
        String cookie = reply.cookie;
        // Passing the redirect's Location to the app's WebViewClient lets its own code choose what
        // to load next; the assertion below checks that it loads the mark-entry page.
        shadowOf(web).getWebViewClient().onPageStarted(web, reply.location, null);
        assertEquals(server.baseUrl() + "teacher-admin/mark-entry-web/", shadowOf(web).getLastLoadedUrl());
        // The session cookie from the 302 must be sent, or the page would not be served for this
        // teacher.
        Reply page = fetch(shadowOf(web).getLastLoadedUrl(), cookie);
        assertEquals(200, page.code);
        assertTrue(page.body.contains("Asha Menon (EMP101)"));
        assertTrue(page.body.contains("Grade 5 - A: Mathematics"));
    }

    @Test
    public void examStatusSetsPassFailRetestAndWithheldAndTheHistoryShowsEachChange() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_student_exam_status);
        assertTrue(AppDriver.shows(main, "ADM5002 - Diya Nair, Grade 5 - A"));
        RecyclerView list = main.findViewById(R.id.student_list);
        // This is the starting state: the first row's Pass button is already checked before any
        // change is made.
        assertTrue(((android.widget.RadioButton) row(list, "Aarav Shah").findViewById(R.id.rbtn_pass)).isChecked());

        row(list, "Diya Nair").findViewById(R.id.rbtn_failed).performClick();
        // The save is asynchronous, so the test polls the server record for student id "2" and
        // does not read it once.
        assertTrue(AppDriver.waitFor(() -> "Failed".equals(status("2", "status")), 8000));

        row(list, "Aarav Shah").findViewById(R.id.rbtn_retest).performClick();
        // Choosing Retest opens a subject picker instead of saving at once; the status is saved
        // only after the picker returns.
        Activity retest = AppDriver.awaitStart(4000);
        assertTrue(retest instanceof RetestSubjectActivity);
        assertTrue(AppDriver.shows(retest, "English"));
        // Each click toggles one subject. After Mathematics and Science are picked, the record's
        // subjects read "1,2", as checked below.
        clickText(retest.findViewById(R.id.list_retest_subject), "Mathematics");
        clickText(retest.findViewById(R.id.list_retest_subject), "Science");
        AppDriver.click(retest, R.id.iv_complete);
        // Robolectric does not deliver onActivityResult by itself, and the retest save happens
        // only once the main screen receives the result.
        returnResult(main, retest);
        assertTrue(AppDriver.waitFor(() -> "1,2".equals(status("1", "subjects")), 8000));
        assertEquals("Retest", status("1", "status"));

        row(list, "Diya Nair").findViewById(R.id.rbtn_withheld).performClick();
        // Withheld needs a comment; it is typed first and then sent with add_special_case.
        AppDriver.type(main, R.id.et_comment, "Fees pending");
        AppDriver.click(main, R.id.add_special_case);
        assertTrue(AppDriver.waitFor(() -> "Withheld".equals(status("2", "status")), 8000));
        assertEquals("Fees pending", status("2", "comment"));

        row(list, "Diya Nair").findViewById(R.id.btn_view).performClick();
        Activity history = AppDriver.awaitStart(4000);
        assertTrue(history instanceof ExamStatusHistoryActivity);
        assertTrue(AppDriver.shows(history, "Withheld"));
        String text = AppDriver.visibleText(history);
        assertTrue(text.contains("Failed"));
        // The history lists the newest change first, so "Withheld" must appear before "Failed".
        assertTrue(text.indexOf("Withheld") < text.indexOf("Failed"));
    }

    @Test
    public void electivesArePickedSavedAndShownWhenTheStudentIsReopened() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_electivesubject);
        // A row already shows a student's saved electives before any edit is made.
        assertTrue(AppDriver.shows(main, "French, Computer Science"));
        assertTrue(AppDriver.visibleText(main).contains("Meera Iyer"));

        RecyclerView list = main.findViewById(R.id.list_students);
        row(list, "Aarav Shah").performClick();
        Activity electives = AppDriver.awaitStart(4000);
        assertTrue(electives instanceof ElectiveSujectActivity);
        assertTrue(AppDriver.shows(electives, "Aarav Shah"));
        pick(electives, R.id.tvSubject, "French", "Hindi");
        // The exclusion spinner is a separate multi-select from the electives spinner; Hindi is
        // picked in both.
        pick(electives, R.id.tv_exclude_Subject, "Hindi");
        AppDriver.click(electives, R.id.tv_submit);
        assertTrue(AppDriver.shows(electives, "Elective subjects saved for Aarav Shah"));
        // Confirming the success dialog lets the elective screen finish, which returnResult below
        // asserts.
        AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        returnResult(main, electives);
        assertTrue(AppDriver.shows(main, "French, Hindi"));

        row(list, "Aarav Shah").performClick();
        Activity reopened = AppDriver.awaitStart(4000);
        assertTrue(AppDriver.shows(reopened, "French, Hindi"));
        // Opening and closing the spinner with no names toggles nothing, so the saved exclusion
        // read next must come through unchanged.
        pick(reopened, R.id.tvSubject);
        // spinnerText reads adapter item 0, which is the text the exclusion spinner shows here.
        assertEquals("Hindi", spinnerText(reopened, R.id.tv_exclude_Subject));

        reopened.finish();

        // Saved untouched, a student's electives and exclusion stay as they were.
        row(list, "Diya Nair").performClick();
        Activity untouched = AppDriver.awaitStart(4000);
        AppDriver.click(untouched, R.id.tv_submit);
        assertTrue(AppDriver.shows(untouched, "Elective subjects saved for Diya Nair"));
        // "101,103" and "103" are this student's stored ids; submitting with no changes must write
        // them back as they were.
        JsonObject kept = server.data().find("student_electives", "student_id", "2");
        assertEquals("101,103", kept.get("subject_ids").getAsString());
        assertEquals("103", kept.get("exclude_subjects_ids").getAsString());
    }

    @Test
    public void aSubjectGetsTwoTeachersThatTheSectionShowsWhenReopened() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_assign_subject_teacher);
        assertTrue(AppDriver.shows(main, "Grade 5"));
        RecyclerView sections = main.findViewById(R.id.list_class_teacher_sections);
        // Position 0 is the first section; clicking its row opens that section's subject-teacher
        // screen.
        sections.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity section = AppDriver.awaitStart(4000);
        assertTrue(section instanceof SectionSubjectTeacherActivity);
        assertTrue(AppDriver.shows(section, "EMP102 - Ravi Kumar"));

        setSecondTeacher(section, "Mathematics", "EMP102 - Ravi Kumar");
        // The save is asynchronous, so the test polls the row text; the primary teacher must still
        // be present next to the new secondary one.
        assertTrue(AppDriver.waitFor(() -> rowText(section, "Mathematics").contains("EMP102 - Ravi Kumar"), 8000));
        assertTrue(rowText(section, "Mathematics").contains("EMP101 - Asha Menon"));

        sections.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity reopened = AppDriver.awaitStart(4000);
        assertTrue(AppDriver.shows(reopened, "Mathematics"));
        // The reopened screen loads the section again, so the secondary teacher has to come from
        // the saved data.
        assertTrue(AppDriver.waitFor(() -> rowText(reopened, "Mathematics").contains("EMP102 - Ravi Kumar"), 8000));
    }

    @Test
    public void theAppAsksForAWithheldCommentARetestSubjectAndTwoDifferentTeachers() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_student_exam_status);
        assertTrue(AppDriver.shows(main, "Diya Nair"));
        RecyclerView list = main.findViewById(R.id.student_list);
        row(list, "Diya Nair").findViewById(R.id.rbtn_withheld).performClick();
        // A comment made only of spaces must be refused in the same way as an empty one.
        AppDriver.type(main, R.id.et_comment, "   ");
        AppDriver.click(main, R.id.add_special_case);
        assertTrue(AppDriver.shows(main, "Please enter Withheld Comment"));
        // The warning dialog is dismissed so that later shownDialog() calls do not return it.
        AppDriver.shownDialog().dismiss();

        row(list, "Diya Nair").findViewById(R.id.rbtn_retest).performClick();
        Activity retest = AppDriver.awaitStart(4000);
        assertTrue(AppDriver.shows(retest, "Mathematics"));
        AppDriver.click(retest, R.id.iv_complete);
        assertTrue(AppDriver.shows(retest, "Please select at least one subject."));
        assertFalse(retest.isFinishing());
        // status() gives "" when there is no record or key, so this proves nothing was saved for
        // student "2".
        assertEquals("", status("2", "status"));

        AppDriver.open(main, R.string.nav_item_assign_subject_teacher);
        ((RecyclerView) main.findViewById(R.id.list_class_teacher_sections)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity section = AppDriver.awaitStart(4000);
        assertTrue(AppDriver.shows(section, "English"));
        // Picking the same teacher as both primary and secondary for a subject is rejected with a
        // warning.
        setSecondTeacher(section, "English", "EMP102 - Ravi Kumar");
        assertTrue(AppDriver.shows(section, "Primary & secondry teacher should not be same."));
        // Exactly one teacher_subjects record for subject "3" in section "1" remains, so the
        // refused pick added nothing.
        assertEquals(1, server.data().where("teacher_subjects", "subject_id", "3").stream()
                .filter(t -> SchoolData.str(t, "section_id").equals("1")).count());
    }

    @Test
    public void theServersRefusalIsShownAndAnEndedSessionLogsOut() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_electivesubject);
        assertTrue(AppDriver.shows(main, "Kabir Das"));
        row(main.findViewById(R.id.list_students), "Kabir Das").performClick();
        Activity electives = AppDriver.awaitStart(4000);
        assertTrue(AppDriver.shows(electives, "Kabir Das"));
        // Waits until no dialog is showing, so that the dialog checked after submitting belongs to
        // the submit itself.
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownDialog() == null, 4000));
        AppDriver.click(electives, R.id.tv_submit);
        assertTrue(AppDriver.shows(electives, "Please select at least one elective subject"));
        // The refused submit leaves no elective record for student "3".
        assertTrue(server.data().where("student_electives", "student_id", "3").isEmpty());

        // The test relies on this second server() call ending the app's current session, so the
        // next screen request must lead back to the login screen.
        AppDriver.server();
        AppDriver.open(main, R.string.nav_item_student_exam_status);
        Activity login = AppDriver.awaitStart(8000);
        assertTrue(login instanceof LoginActivity);
    }

    // ---- helpers ----

    /** The value of the student's exam status record in the stand-in ("" if none). */
    private String status(String studentId, String key) {
        JsonObject record = server.data().find("exam_status", "student_id", studentId);
        return SchoolData.str(record, key);
    }

    /** The expandable list of the student corner page at that position. */
    private static ExpandableListView page(Fragment corner, int position) {
        // Pager pages are child fragments of the corner fragment. Only pages that have already
        // been created can match their pagePosition here.
        for (Fragment f : corner.getChildFragmentManager().getFragments()) {
            if (f instanceof StudentCornerFragment2 && ((StudentCornerFragment2) f).pagePosition == position) {
                return f.getView().findViewById(R.id.lvExp);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The list row (direct child) that shows the text. */
    private static View row(View list, String text) {
        View row = rowOrNull(list, text);
        assertNotNull("no row showing " + text, row);
        return row;
    }

    /**
     * Looks only at direct children, which means only rows that are currently laid out. It matches
     * by substring, so "Mathematics" also matches a row reading "Mathematics (Grade 5 - A)". The
     * first matching child wins, and null means no row matched.
     */
    private static View rowOrNull(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            AppDriver.collectText(group.getChildAt(i), texts);
            if (texts.toString().contains(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** The drawer's row with that label, bound as the drawer binds it. */
    private static View drawerItem(MainActivity main, String label) {
        // Creates and binds a fresh holder for each position, because drawer rows that are not
        // laid out are not children of the list.
        RecyclerView drawer = main.findViewById(R.id.drawerList);
        RecyclerView.Adapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(drawer, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (find(holder.itemView, label) != null) {
                return holder.itemView;
            }
        }
        // This second pass only builds the failure message, listing every label the drawer has.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(drawer, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            AppDriver.collectText(holder.itemView, all);
        }
        throw new AssertionError("no drawer item " + label + " in " + all);
    }

    /** The texts of the section screen's row for the subject, "" while it is not shown. */
    private static String rowText(Activity activity, String subject) {
        StringBuilder out = new StringBuilder();
        View row = rowOrNull(activity.findViewById(R.id.list_section_subject), subject);
        if (row != null) {
            AppDriver.collectText(row, out);
        }
        return out.toString();
    }

    /**
     * A depth-first search in child order; the whole text must equal the given text, and the first
     * match is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing exactly that text, or the row holding it when the text itself is not clickable. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view showing " + text, view);
        // Climbs from the text view up to the nearest clickable ancestor, such as a list row, but
        // never above root; if none is clickable, root itself is clicked.
        while (!view.isClickable() && view.getParent() instanceof View && view != root) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.settle(100);
    }

    /** Opens a multi-select spinner, toggles the named items and closes it. */
    private static void pick(Activity activity, int spinnerId, String... names) {
        activity.findViewById(spinnerId).performClick();
        Dialog dialog = AppDriver.shownDialog();
        // Takes the first ListView found in the dialog's view tree; item comparison below uses
        // equals, so the items must be the names as strings.
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).equals(name)) {
                    // Clicking an item toggles it. A name given twice toggles twice and ends
                    // unchanged.
                    list.performItemClick(null, i, i);
                }
            }
        }
        dialog.dismiss();
        AppDriver.settle(100);
    }

    /**
     * The same depth-first search as find by text, but matching on the view's class, including
     * subclasses.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String spinnerText(Activity activity, int spinnerId) {
        android.widget.Spinner spinner = activity.findViewById(spinnerId);
        return String.valueOf(spinner.getAdapter().getItem(0));
    }

    /** In the section screen: opens the subject, picks the teacher as its secondary one and saves. */
    private static void setSecondTeacher(Activity section, String subject, String teacher) {
        row(section.findViewById(R.id.list_section_subject), subject).performClick();
        AppDriver.settle(100);
        Dialog edit = AppDriver.shownDialog();
        edit.findViewById(R.id.rel_secondary_teacher).performClick();
        AppDriver.settle(100);
        Dialog picker = AppDriver.shownDialog();
        RecyclerView teachers = picker.findViewById(R.id.chapterRecycler);
        // The result of the wait is ignored; row() below fails with a message if the teacher never
        // appeared.
        AppDriver.waitFor(() -> find(teachers, teacher) != null, 2000);
        row(teachers, teacher).performClick();
        picker.findViewById(R.id.txtOk).performClick();
        AppDriver.settle(100);
        // Checks that the edit dialog shows the chosen teacher before saving, so a pick that was
        // not applied fails here and not later.
        assertEquals(teacher, ((TextView) edit.findViewById(R.id.tv_secondary_teacher)).getText().toString());
        edit.findViewById(R.id.tv_submit).performClick();
        AppDriver.settle(100);
    }

    /** Hands the finished activity's result to the activity that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        // The result is read from the finished activity, so it must already be finishing.
        // receiveResult is given that activity's own starting intent so it can match the request.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.settle(100);
    }

    /**
     * One GET response; location and cookie are null when the server sends no such header.
     */
    private static final class Reply {
        int code;
        String body;
        String location;
        String cookie;
    }

    /** A GET as the WebView would send it, without following redirects. */
    private static Reply fetch(String url, String cookie) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 code and its Location header stay visible to the
        // test.
        conn.setInstanceFollowRedirects(false);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        Reply reply = new Reply();
        reply.code = conn.getResponseCode();
        reply.location = conn.getHeaderField("Location");
        String setCookie = conn.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first ';', so "sid=x; Path=/" becomes "sid=x",
        // ready to send back as a Cookie header.
        reply.cookie = setCookie == null ? null : setCookie.split(";")[0];
        // getInputStream throws for codes of 400 and above, so the error stream is read instead;
        // it can be null, which leaves the body empty.
        InputStream in = reply.code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(out);
        }
        // ISO-8859-1 maps each byte to one character, so a binary body such as a PDF still keeps
        // its "%PDF" prefix intact.
        reply.body = out.toString(StandardCharsets.ISO_8859_1);
        return reply;
    }
}
