/*
 * Drives the assignment screens of the app end to end under Robolectric, against the SchoolServer
 * that AppDriver.server() hands back. The screens covered are the list, the details panel,
 * deletion, the create and edit form, the form's checks, the lesson dialog, and the submission
 * review. Each test logs in through AppDriver and acts on real views and dialogs. It then checks
 * both the visible text and the rows in the server's data store. The private helpers at the end
 * handle the steps that recur: single-choice pickers, the two-step deadline picker, attaching a
 * local file through the document picker, and closing message dialogs.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.AssignmentHistoryActivity;
import com.quaradex.teacherapp.AssignmentStudentsActivity;
import com.quaradex.teacherapp.AssignmentSubmitActivity;
import com.quaradex.teacherapp.CreateAssignmentActivity;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.fragment.AssignmentListFragment;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** assignments list, details and delete, create and edit, review submissions. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentJobsTest {

    /**
     * Server handle set before each test; assertions read its data store to prove what was saved,
     * changed or deleted.
     */
    private SchoolServer server;

    /**
     * Resets the server before every test (the other test file notes that the reset also ends
     * every token), so no scenario sees another's changes.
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
     * Checks several things about the list and its rows. The list holds only this teacher's
     * assignments, and the essay is asserted absent. A row opens details with the formatted
     * deadline and the marks. An attachment launches the web viewer with a download URL. A
     * confirmed delete removes both the row and assignment 1 on the server.
     */
    @Test
    public void theListShowsTheTeachersAssignmentsOnesDetailsAndAttachmentAndADeleteRemovesIt() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Going back before the list arrives leaves the app running on the screen before.
        AppDriver.leaveBeforeReply("Teacherassignment/get_teacher_assignment",
                () -> main.onItemSelected(main.getString(R.string.nav_item_create_assignment)), main::onBackPressed);
        assertFalse(AppDriver.shownFragment(main) instanceof AssignmentListFragment);
        // A second, normal open must still reach the list, which shows the abandoned request did
        // not leave the screen stuck.
        assertTrue(AppDriver.open(main, R.string.nav_item_create_assignment) instanceof AssignmentListFragment);
        assertTrue(shows(main, "Fractions worksheet"));
        assertTrue(shows(main, "Plant life cycle chart"));
        // An assignment given to two sections shows one class label, with the section letters
        // joined by a comma.
        assertTrue(shows(main, "Grade 5 - A, B"));
        assertFalse(AppDriver.visibleText(main).contains("Essay: My school"));

        // Clicking the row itself, not an icon inside it, opens the details panel.
        AppDriver.click(AppDriver.listRow(main, "Fractions worksheet"));
        assertTrue(shows(main, "Title: Fractions worksheet"));
        assertTrue(shows(main, "Class: Grade 5 - A"));
        assertTrue(shows(main, "Subject: Mathematics"));
        assertTrue(shows(main, "Deadline: 10-Sep-2024 11:59 PM"));
        assertTrue(shows(main, "Marks: 10.00"));
        AppDriver.click(AppDriver.textView(main, "Attachment 1"));
        // The viewer is not actually run; opened() reads the start intent Robolectric recorded and
        // checks that the URL ends in the assignment attachment path.
        assertTrue(opened(WebviewActivity.class).getStringExtra("URL").endsWith("api/dl/a/fractions-worksheet.txt"));
        AppDriver.click(AppDriver.textView(main, "Close"));

        // The delete icon is a child of the row, and the click targets that child because a click
        // on the row would open details instead.
        AppDriver.click(AppDriver.listRow(main, "Fractions worksheet").findViewById(R.id.img_delete));
        assertTrue(shows(main, "Do you want to delete this assignment?"));
        AppDriver.confirmSweetAlert();
        // Deletion waits on a server reply, so the row's disappearance is polled for up to 8
        // seconds instead of being asserted at once.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(main).contains("Fractions worksheet"), 8000));
        assertTrue(shows(main, "Plant life cycle chart"));
        // The server's record must be gone as well, not only the row on screen.
        assertEquals(null, server.data().find("assignments", "assignment_id", "1"));
    }

    /**
     * Creates an assignment for two sections with a lesson, every student of those sections and
     * one uploaded file. It then checks the ids stored on the server and how the assignment shows
     * in the list and details.
     */
    @Test
    public void aNewAssignmentForTwoSectionsWithALessonStudentsAndAFileIsSavedAndListed() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_create_assignment);
        assertTrue(shows(main, "Fractions worksheet"));
        AppDriver.click(main, R.id.iv_add);
        // The add icon starts a separate activity; awaitStart waits up to 8 seconds for it and
        // returns it.
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(form instanceof CreateAssignmentActivity);
        assertTrue(shows(form, "Create Assignment"));

        AppDriver.type(form, R.id.etTitle, "Healthy lunch diary");
        AppDriver.type(form, R.id.etDesc, "Write down what you eat for lunch this week.");
        AppDriver.type(form, R.id.etMarks, "15");
        pickDeadline(form);
        choose(form, R.id.relClass, "Grade 5");
        // Ticking sections A and B loads their students, and all four start ticked. This is shown
        // by the label below without any student being ticked by hand, and by student_ids later
        // reading '1,2,3,4'.
        AppDriver.tick(form, R.id.tvSection, "A", "B");
        choose(form, R.id.relSubject, "Science");
        assertTrue(shows(form, "4 students selected"));
        choose(form, R.id.relLesson, "Food and health");
        // attach() adds one file and fails unless the attachment list then holds the add row plus
        // that file.
        attach(form, R.id.list_attachment, "lunch-plan.txt");

        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Assignment created successfully"));
        AppDriver.confirmSweetAlert();
        assertTrue(form.isFinishing());
        // The form finishes with a result, and returnResult hands it to the main activity so the
        // list shows the new title.
        AppDriver.returnResult(main, form);
        assertTrue(shows(main, "Healthy lunch diary"));

        JsonObject saved = server.data().find("assignments", "title", "Healthy lunch diary");
        // Ids are stored as comma-joined strings, so the two ticked sections become '1,2'.
        assertEquals("1,2", saved.get("section_ids").getAsString());
        assertEquals("1,2,3,4", saved.get("student_ids").getAsString());
        assertEquals("4", saved.get("lesson_id").getAsString());
        assertEquals(1, saved.getAsJsonArray("attachments").size());
        AppDriver.click(AppDriver.listRow(main, "Healthy lunch diary"));
        assertTrue(shows(main, "Subject: Science"));
        assertTrue(shows(main, "Marks: 15"));
        assertTrue(shows(main, "Attachment 1"));
    }

    /**
     * Edits assignment 2 by removing one of its two files and renaming it. The untouched sections
     * and students must be sent back unchanged. It then edits assignment 1 to add section B and
     * checks that the new section's students are left out.
     */
    @Test
    public void editingAnAssignmentRemovesAnAttachmentAndSavesTheNewTitle() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_create_assignment);
        assertTrue(shows(main, "Plant life cycle chart"));
        AppDriver.click(AppDriver.listRow(main, "Plant life cycle chart").findViewById(R.id.img_edit));
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(shows(form, "Edit: Plant life cycle chart"));
        assertTrue(shows(form, "Plant life"));
        RecyclerView files = form.findViewById(R.id.list_attachment);
        // Three items are expected: the add row at position 0 (attach() clicks child 0 to add a
        // file) plus two saved files.
        assertEquals(3, files.getAdapter().getItemCount());

        // Child 2 is the last file row; removing it asks for confirmation first.
        AppDriver.click(files.getChildAt(2).findViewById(R.id.img_remove));
        assertTrue(shows(form, "Do you want to remove this attachment?"));
        AppDriver.confirmSweetAlert();
        // Removal waits on the server, so the count is polled until it reads 2: the add row plus
        // one file. This matches the single attachment asserted on the server below.
        assertTrue(AppDriver.waitFor(() -> files.getAdapter().getItemCount() == 2, 8000));
        AppDriver.type(form, R.id.etTitle, "Bean plant life cycle chart");
        // The saved sections and students are kept without the pickers being opened.
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Assignment updated successfully"));
        AppDriver.confirmSweetAlert();
        assertTrue(form.isFinishing());

        JsonObject saved = server.data().find("assignments", "assignment_id", "2");
        assertEquals("Bean plant life cycle chart", saved.get("title").getAsString());
        assertEquals("1,2", saved.get("section_ids").getAsString());
        assertEquals("1,2,3,4", saved.get("student_ids").getAsString());
        assertEquals(1, saved.getAsJsonArray("attachments").size());
        // Leaving for another screen and coming back makes the list load again, so the new title
        // shown comes from the server.
        AppDriver.open(main, R.string.nav_item_overview);
        AppDriver.open(main, R.string.nav_item_create_assignment);
        assertTrue(shows(main, "Bean plant life cycle chart"));

        // A section added on edit lists its students unticked, and they are not sent.
        AppDriver.click(AppDriver.listRow(main, "Fractions worksheet").findViewById(R.id.img_edit));
        Activity again = AppDriver.awaitStart(8000);
        // Only B is ticked here, and the count stays at the 2 students already saved.
        AppDriver.tick(again, R.id.tvSection, "B");
        assertTrue(shows(again, "2 students selected"));
        AppDriver.click(again, R.id.tv_submit);
        assertTrue(shows(again, "Assignment updated successfully"));
        JsonObject fractions = server.data().find("assignments", "assignment_id", "1");
        // section_ids grows to '1,2' while student_ids stays '1,2', because the new section's
        // students are unticked.
        assertEquals("1,2", fractions.get("section_ids").getAsString());
        assertEquals("1,2", fractions.get("student_ids").getAsString());
    }

    /**
     * Walks the create form's checks in order: title, then deadline, then at least one student.
     * Each message is closed before the next try, and no record with the draft title may exist
     * afterwards.
     */
    @Test
    public void theFormIsCheckedBeforeSendingAndTheServerRefusesAnAssignmentWithoutStudents() {
        Activity form = openNewForm();
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Please enter the assignment title"));
        dismiss();
        AppDriver.type(form, R.id.etTitle, "Shadow puppets");
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Please select a deadline"));
        dismiss();

        // Grade 6 has one subject of hers, so one section picks it and loads its lessons and students.
        pickDeadline(form);
        choose(form, R.id.relClass, "Grade 6");
        AppDriver.tick(form, R.id.tvSection, "A");
        assertTrue(shows(form, "Science"));
        assertTrue(shows(form, "2 students selected"));
        // Unticking both students of the only section leaves none selected, which triggers the
        // last check.
        AppDriver.untick(form, R.id.tvStudent, "Rohan Gupta", "Sara Khan");
        AppDriver.click(form, R.id.tv_submit);
        assertTrue(shows(form, "Please select at least one student"));
        assertEquals(null, server.data().find("assignments", "title", "Shadow puppets"));
    }

    /**
     * Adds a lesson through the form's dialog and checks there that a subject is required. It then
     * picks the new lesson on the form. Finally it tries the same title in other letter case and
     * expects a refusal, with one such lesson stored for subject 5.
     */
    @Test
    public void aLessonAddedFromTheFormCanBeChosenAndARepeatedTitleIsRefused() {
        Activity form = openNewForm();
        choose(form, R.id.relClass, "Grade 6");
        AppDriver.tick(form, R.id.tvSection, "A");
        assertTrue(shows(form, "Science"));

        AppDriver.click(form, R.id.img_add_chapter);
        assertTrue(shows(form, "Add lesson"));
        // Robolectric's latest-dialog record gives the lesson dialog, so its own views can be
        // clicked directly.
        Dialog lesson = ShadowDialog.getLatestDialog();
        AppDriver.click(lesson.findViewById(R.id.tv_submit));
        assertTrue(shows(form, "Please select a subject"));
        dismiss();
        AppDriver.click(lesson.findViewById(R.id.rel_subject));
        // The dialog's subject choices carry class and section in brackets, and chooseInDialog
        // matches that text exactly.
        chooseInDialog("Science (Grade 6-A)");
        ((TextView) lesson.findViewById(R.id.et_title)).setText("Shadows and time");
        AppDriver.click(lesson.findViewById(R.id.tv_submit));
        // Waiting for the dialog to hide is the sign that the lesson was saved; it stays open on
        // the error above.
        assertTrue(AppDriver.waitFor(() -> !lesson.isShowing(), 8000));
        choose(form, R.id.relLesson, "Shadows and time");
        assertEquals("Shadows and time", ((TextView) form.findViewById(R.id.tvLesson)).getText().toString());

        AppDriver.click(form, R.id.img_add_chapter);
        assertTrue(shows(form, "Add lesson"));
        Dialog again = ShadowDialog.getLatestDialog();
        AppDriver.click(again.findViewById(R.id.rel_subject));
        chooseInDialog("Science (Grade 6-A)");
        ((TextView) again.findViewById(R.id.et_title)).setText("shadows and time");
        AppDriver.click(again.findViewById(R.id.tv_submit));
        assertTrue(shows(form, "Lesson already exists"));
        // Counts the lessons of subject 5 whose title matches ignoring case; exactly one proves
        // the repeat was not stored.
        assertEquals(1, server.data().where("lessons", "subject_id", "5").stream()
                .filter(l -> l.get("lesson_title").getAsString().equalsIgnoreCase("shadows and time")).count());
    }

    /**
     * Checks the submissions screen. It filters by section, switches between the submitted and
     * pending tabs, and opens a file and a student's history. It then accepts one submission with
     * a comment and a file, and checks the stored reply.
     */
    @Test
    public void submissionsAreFilteredByClassAStudentsHistoryAndFilesOpenAndAnAcceptIsRecorded() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_create_assignment);
        assertTrue(shows(main, "Plant life cycle chart"));
        AppDriver.click(AppDriver.listRow(main, "Plant life cycle chart").findViewById(R.id.tv_submissions));
        Activity students = AppDriver.awaitStart(8000);
        assertTrue(students instanceof AssignmentStudentsActivity);
        assertTrue(shows(students, "Kabir Das"));
        assertTrue(shows(students, "Aarav Shah"));
        assertTrue(shows(students, "Approved"));

        // Narrowing the filter to section B hides the student of section A; the list changes only
        // after a reply, so it is polled.
        choose(students, R.id.relSubmittedClass, "Grade 5 - B");
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleText(students).contains("Aarav Shah"), 8000));
        assertTrue(shows(students, "Kabir Das"));
        choose(students, R.id.relSubmittedClass, "All");
        assertTrue(shows(students, "Aarav Shah"));
        // The pending tab lists students who have not submitted; the submitted tab is selected
        // again because the steps below act on that list.
        AppDriver.click(students, R.id.linearPending);
        assertTrue(shows(students, "Diya Nair"));
        assertTrue(shows(students, "Meera Iyer"));
        assertTrue(shows(students, "Pending"));
        AppDriver.click(students, R.id.linearSubmitted);

        AppDriver.click(AppDriver.textView(students, "kabir-plant-chart.txt"));
        // Submitted files use a different download path from the assignment attachments checked in
        // the first test.
        assertTrue(opened(WebviewActivity.class).getStringExtra("URL").endsWith("api/dl/ar/kabir-plant-chart.txt"));
        AppDriver.click(AppDriver.listRow(students, "Kabir Das"));
        Activity history = AppDriver.awaitStart(8000);
        assertTrue(history instanceof AssignmentHistoryActivity);
        assertTrue(shows(history, "Well done, neat labels"));
        assertTrue(shows(history, "Submitted"));
        AppDriver.click(((RecyclerView) history.findViewById(R.id.recyclerAttachment)).getChildAt(0).findViewById(R.id.rel_main));
        assertTrue(opened(WebviewActivity.class).getStringExtra("URL").endsWith("api/dl/ar/kabir-plant-chart.txt"));

        // The status label opens the review form, while a click on the rest of the row opens the
        // history.
        AppDriver.click(AppDriver.listRow(students, "Aarav Shah").findViewById(R.id.tv_status));
        Activity review = AppDriver.awaitStart(8000);
        assertTrue(review instanceof AssignmentSubmitActivity);
        AppDriver.click(review, R.id.radioAccept);
        AppDriver.type(review, R.id.editDescription, "Good work, add colours next time");
        attach(review, R.id.recyclerAttachment, "remarks.txt");
        AppDriver.click(review, R.id.btnSubmit);
        assertTrue(shows(review, "Assignment accepted"));
        AppDriver.confirmSweetAlert();
        assertTrue(review.isFinishing());
        AppDriver.returnResult(students, review);
        // The new status shows only after the result returns and the list refreshes, so the label
        // is polled.
        assertTrue(AppDriver.waitFor(() -> ((TextView) AppDriver.listRow(students, "Aarav Shah").findViewById(R.id.tv_status))
                .getText().toString().equals("Approved"), 8000));

        AppDriver.click(AppDriver.listRow(students, "Aarav Shah"));
        Activity after = AppDriver.awaitStart(8000);
        assertTrue(shows(after, "Good work, add colours next time"));
        assertTrue(shows(after, "Asha Menon"));
        JsonObject reply = server.data().find("assignment_replies", "reply_id", "3");
        assertEquals("1", reply.get("status").getAsString());
        assertEquals(2, reply.getAsJsonArray("history").size());
        // Reply 3 must now have status '1' and a second history entry, and that entry must hold
        // the one remarks file attached.
        assertEquals(1, reply.getAsJsonArray("history").get(1).getAsJsonObject().getAsJsonArray("attachment").size());
    }

    /**
     * The review form requires a status and then a non-blank comment, checked in that order. The
     * server refuses any review of a student who has not submitted; the refusal keeps the form
     * open and sets no result.
     */
    @Test
    public void aReviewNeedsAStatusAndACommentAndAPendingStudentCannotBeAccepted() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_create_assignment);
        assertTrue(shows(main, "Fractions worksheet"));
        AppDriver.click(AppDriver.listRow(main, "Fractions worksheet").findViewById(R.id.tv_submissions));
        Activity students = AppDriver.awaitStart(8000);
        AppDriver.click(students, R.id.linearPending);
        assertTrue(shows(students, "Diya Nair"));
        AppDriver.click(AppDriver.listRow(students, "Diya Nair").findViewById(R.id.tv_status));
        Activity review = AppDriver.awaitStart(8000);

        AppDriver.click(review, R.id.btnSubmit);
        assertTrue(shows(review, "Please select status"));
        dismiss();
        AppDriver.click(review, R.id.radioReject);
        // A comment of spaces only counts as empty.
        AppDriver.type(review, R.id.editDescription, "   ");
        AppDriver.click(review, R.id.btnSubmit);
        assertTrue(shows(review, "Please enter description"));
        dismiss();
        AppDriver.type(review, R.id.editDescription, "Please send your work");
        AppDriver.click(review, R.id.btnSubmit);
        assertTrue(shows(review, "The student has not submitted this assignment yet"));
        AppDriver.confirmSweetAlert();
        assertFalse(review.isFinishing());
        // RESULT_CANCELED confirms that the refusal set no success result for the student list.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
    }

    @Test
    public void anExpiredSessionOnTheAssignmentsListLogsTheTeacherOut() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Ends the token the app saved at login, so the next request is made with an expired
        // session.
        server.endToken(PrefsHelper.getString("TEA_TOKEN", ""));
        AppDriver.open(main, R.string.nav_item_create_assignment);
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
        // The default of true makes this pass only when the flag was actually stored as false.
        assertFalse(PrefsHelper.getBoolean("IS_LOGIN", true));
    }

    /** Logs in, opens the assignments and taps add: the empty create form. */
    private static Activity openNewForm() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_create_assignment);
        // Waiting for a seeded title makes sure the list has loaded before the add icon is tapped.
        assertTrue(shows(main, "Fractions worksheet"));
        AppDriver.click(main, R.id.iv_add);
        Activity form = AppDriver.awaitStart(8000);
        assertTrue(form instanceof CreateAssignmentActivity);
        return form;
    }

    /** The intent of the activity the app asked to start (the attachment viewer is not run here). */
    private static Intent opened(Class<? extends Activity> type) {
        // Each call takes the next start from Robolectric's queue, so calls have to come in the
        // same order as the clicks that started the activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens one of the screen's single-choice pickers and confirms the item text. */
    private static void choose(Activity activity, int pickerId, String item) {
        AppDriver.click(activity, pickerId);
        chooseInDialog(item);
    }

    /** Taps the item of the showing single-choice dialog and presses OK. */
    private static void chooseInDialog(String item) {
        AppDriver.settle(300);
        Dialog dialog = AppDriver.shownDialog();
        // A picker may be a platform or an AndroidX AlertDialog, and the two types share no list
        // accessor, so each is cast on its own.
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                // performItemClick with a null view marks the choice as a tap would; pressing the
                // positive button then confirms it.
                list.performItemClick(null, i, i);
                AppDriver.positiveButton(dialog).performClick();
                AppDriver.settle(300);
                return;
            }
        }
        // Reached only when no item's text matches exactly.
        throw new AssertionError("no choice " + item);
    }

    /** Picks the first day the deadline picker offers (tomorrow) and the time it opens at. */
    private static void pickDeadline(Activity form) {
        AppDriver.click(form, R.id.relDeadline);
        // A date dialog comes first and a time dialog second; pressing OK on each accepts the
        // values they open with.
        AppDriver.positiveButton(AppDriver.shownDialog()).performClick();
        AppDriver.settle(300);
        AppDriver.positiveButton(AppDriver.shownDialog()).performClick();
        AppDriver.settle(300);
        // Accepts only two-digit day, three-letter month, four-digit year, two-digit hour and
        // minute, then AM or PM.
        assertTrue(((TextView) form.findViewById(R.id.tvDeadline)).getText().toString().matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d [AP]M"));
    }

    /** Taps the attachment list's add item and returns a picked local file from the document picker. */
    private static void attach(Activity activity, int listId, String name) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // Child 0 of the attachment list is the add row; clicking it starts the document picker
        // for a result.
        AppDriver.click(list.getChildAt(0).findViewById(R.id.rel_main));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A real file in a new temp directory, so the app can read it through its file URI.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), ("Notes for " + name).getBytes("UTF-8"));
        // Feeds the picker's result back to the activity as if the user had chosen the file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.settle(300);
        // Two items means the add row plus the new file; this holds only if the list held just the
        // add row before.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Closes the message dialog on screen. */
    private static void dismiss() {
        // settle gives the dismissal time to finish before the next click.
        AppDriver.shownDialog().dismiss();
        AppDriver.settle(300);
    }
}
