/*
 * Robolectric tests of the lesson plan screens against a SchoolServer whose lesson_plans records
 * the assertions read and change through server.data(). They cover a teacher's plans split by
 * approval; sending, withdrawing, deleting, creating and editing a plan; its detail and history;
 * and an HOD verifying plans or sending them back. Tests alter server records mid-run to reach
 * refusals, such as removing a plan before its delete or setting a status before a withdraw. The
 * helpers act by visible text: row and rowText climb to a RecyclerView row, and action taps a row
 * and then a named action. comment and sendComment fill the comment dialog, and tick, choices and
 * chooseInDialog work the choice dialogs, settling or idling the main looper after each tap.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static com.quaradex.teacherapp.AppDriver.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.fragment.LessonHistoryFragment;
import com.quaradex.teacherapp.fragment.LessonPlanFragment;
import com.quaradex.teacherapp.fragment.LessonPlanFragment2;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolData;
import schoolserver.SchoolServer;

/** my lesson plans, create and edit a plan, a plan's detail and history, the HOD's review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LessonPlanJobsTest {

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
    public void myPlansAreSplitByApprovalAndOneIsSentToAnHodPickedByBranchOneWithdrawnAndOneDeleted() {
        // The approved tab shows Story writing only; lin_unapproved switches to the tab holding
        // Letter writing and Integers.
        MainActivity main = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(main, R.string.nav_item_lesson_plan);
        assertTrue(shows(main, "Story writing"));
        assertFalse(visibleText(main).contains("Letter writing"));
        AppDriver.click(main, R.id.lin_unapproved);
        assertTrue(shows(main, "Letter writing"));
        assertTrue(visibleText(main).contains("Integers"));
        assertFalse(visibleText(main).contains("Story writing"));

        // The HOD is picked after the branch. Submitting moves the row to Waiting For Approval,
        // closes the dialog and stores hod_id 1 on plan 2.
        action(main, "Letter writing", "Send for approval");
        Dialog send = AppDriver.shownDialog();
        pickInList(main, send, R.id.rel_branch, "Main Campus");
        pickInList(main, send, R.id.rel_hod, "Asha Menon");
        send.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> rowText(main, "Letter writing").contains("Waiting For Approval"), 8000));
        assertFalse(send.isShowing());
        assertEquals("1", plan("2", "hod_id"));

        // Withdrawing with a comment appends it to the plan's history, read back as the last
        // entry.
        action(main, "Integers", "Withdraw");
        comment("Wrong week, I will send it again");
        assertTrue(AppDriver.waitFor(() -> rowText(main, "Integers").contains("Withdrawn"), 8000));
        assertEquals("Wrong week, I will send it again", lastHistory("3", "plan_comment"));

        // Plan 4 is taken out of the server data, so its delete is refused with "Lesson plan not
        // found" and the row stays. The same object is then added back, at the end of the list,
        // for a real delete that removes both the row and the record.
        JsonObject poems = server.data().find("lesson_plans", "id", "4");
        server.data().list("lesson_plans").remove(poems);
        action(main, "Poems and rhymes", "Delete");
        AppDriver.confirmSweetAlert();
        assertTrue(shows(main, "Lesson plan not found"));
        AppDriver.confirmSweetAlert();
        assertTrue(visibleText(main).contains("Poems and rhymes"));
        server.data().list("lesson_plans").add(poems);

        action(main, "Poems and rhymes", "Delete");
        assertTrue(shows(main, "Are you sure want to delete?"));
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> !visibleText(main).contains("Poems and rhymes"), 8000));
        assertNull(server.data().find("lesson_plans", "id", "4"));
    }

    @Test
    public void aNewPlanWithALessonAddedOnTheWayIsSavedThenEditedWithoutItsAttachment() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_lesson_plan);
        assertTrue(shows(main, "Fractions, Decimals"));
        AppDriver.click(main, R.id.iv_add);
        AppDriver.settle(300);
        assertTrue(AppDriver.shownFragment(main) instanceof LessonPlanFragment);

        // The date is confirmed while the default locale is French. The expected text is formatted
        // with Locale.US as dd-MMM-yyyy, so the field must hold English month abbreviations.
        AppDriver.click(main, R.id.rel_from_date);
        AppDriver.settle(300);
        // On a device in French the picked dates are still read in English.
        AppDriver.inLocale(Locale.FRANCE, () -> positive(AppDriver.shownDialog()));
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
        assertEquals(today, ((TextView) main.findViewById(R.id.tv_from_date)).getText().toString());
        // Chapters load only after a subject is ticked, so choices is polled until Decimals
        // appears; each poll opens and dismisses the chapter dialog.
        tick(main, R.id.tv_subject, "Mathematics (Grade 5 - A)");
        assertTrue(AppDriver.waitFor(() -> choices(main, R.id.tv_chapter).contains("Decimals"), 8000));

        // The add-lesson dialog names the subject without the spaces of the spinner's label. The
        // new lesson must then appear among the chapters before both chapters are ticked.
        AppDriver.click(main, R.id.img_add_chapter);
        Dialog addLesson = AppDriver.shownDialog();
        addLesson.findViewById(R.id.rel_subject).performClick();
        AppDriver.settle(300);
        chooseInDialog("Mathematics (Grade 5-A)");
        ((EditText) addLesson.findViewById(R.id.et_title)).setText("Percentages");
        addLesson.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> choices(main, R.id.tv_chapter).contains("Percentages"), 8000));
        tick(main, R.id.tv_chapter, "Fractions", "Percentages");

        // Tapping Sunday in French must still show today's date in the day dialog in the English
        // form.
        AppDriver.inLocale(Locale.FRANCE, () -> AppDriver.click(main, R.id.lin_sun));
        Dialog day = AppDriver.shownDialog();
        assertEquals(today, ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        ((EditText) day.findViewById(R.id.et_periods)).setText("3");
        ((EditText) day.findViewById(R.id.et_portion)).setText("Percent as a fraction of 100");
        ((EditText) day.findViewById(R.id.et_methodology)).setText("Hundred grid");
        day.findViewById(R.id.tv_submit).performClick();
        AppDriver.settle(100);
        AppDriver.type(main, R.id.tv_assignment, "Shade 25 percent of a grid.");
        AppDriver.type(main, R.id.tv_portion, "Decimals");
        attach(main, "percent-grid.txt");
        AppDriver.click(main, R.id.tv_submit);

        assertTrue(AppDriver.waitFor(() -> !(AppDriver.shownFragment(main) instanceof LessonPlanFragment), 8000));
        // The new plan gets id 7, status Pending, section ids ["1"] and one attachment. The first
        // day's meta_id is kept so the edit can be shown to update that day rather than add
        // another.
        JsonObject saved = server.data().find("lesson_plans", "id", "7");
        assertEquals("Pending", SchoolData.str(saved, "status"));
        assertEquals("[\"1\"]", saved.get("section_ids").toString());
        assertEquals(1, saved.getAsJsonArray("attachments").size());
        String metaId = SchoolData.str(saved.getAsJsonArray("days").get(0).getAsJsonObject(), "meta_id");
        AppDriver.click(main, R.id.lin_unapproved);
        assertTrue(shows(main, "Fractions, Percentages"));

        // Editing fills the form asynchronously, so the assignment and chapters are waited for
        // before they are checked.
        action(main, "Fractions, Percentages", "Edit");
        assertTrue(AppDriver.waitFor(() -> "Shade 25 percent of a grid.".equals(text(main, R.id.tv_assignment)), 8000));
        assertEquals(today, text(main, R.id.tv_from_date));
        assertTrue(AppDriver.waitFor(() -> shownChoice(main, R.id.tv_chapter).equals("Fractions, Percentages"), 8000));
        assertEquals("Mathematics (Grade 5 - A)", shownChoice(main, R.id.tv_subject));
        RecyclerView files = main.findViewById(R.id.list_attachment);
        // Position 0 of the attachment list is the add item (see attach), so two items mean one
        // saved file. Removing it deletes it on the server at once, which is seen through the same
        // saved object.
        assertEquals(2, files.getAdapter().getItemCount());
        files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_remove).performClick();
        assertTrue(AppDriver.waitFor(() -> files.getAdapter().getItemCount() == 1, 8000));
        assertEquals(0, saved.getAsJsonArray("attachments").size());

        // The Sunday dialog reopens with the saved methodology, which is then changed.
        AppDriver.click(main, R.id.lin_sun);
        Dialog sameDay = AppDriver.shownDialog();
        assertEquals("Hundred grid", ((TextView) sameDay.findViewById(R.id.et_methodology)).getText().toString());
        ((EditText) sameDay.findViewById(R.id.et_methodology)).setText("Hundred grid and money");
        sameDay.findViewById(R.id.tv_submit).performClick();
        AppDriver.type(main, R.id.tv_assignment, "Shade 40 percent of a grid.");
        AppDriver.click(main, R.id.tv_submit);
        // Saving the edit writes the new assignment, and the day keeps its meta_id; a count of 7
        // plans shows that no new plan was created.
        assertTrue(AppDriver.waitFor(() -> "Shade 40 percent of a grid.".equals(plan("7", "assignments")), 8000));
        AppDriver.quiet();
        JsonObject edited = server.data().find("lesson_plans", "id", "7").getAsJsonArray("days").get(0).getAsJsonObject();
        assertEquals(metaId, SchoolData.str(edited, "meta_id"));
        assertEquals("Hundred grid and money", SchoolData.str(edited, "methodology"));
        assertEquals(7, server.data().list("lesson_plans").size());

        // A new plan after the edit keeps none of the edited plan's subjects or lessons.
        AppDriver.click(main, R.id.iv_add);
        AppDriver.settle(300);
        AppDriver.click(main, R.id.rel_from_date);
        AppDriver.settle(300);
        positive(AppDriver.shownDialog());
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "Please select subject"));
    }

    @Test
    public void aPlansDayByDayDetailAndItsApprovalHistoryAreShown() {
        MainActivity main = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(main, R.string.nav_item_lesson_plan);
        assertTrue(shows(main, "Story writing"));
        action(main, "Story writing", "View");
        // View opens LessonPlanFragment2 with the plan's subject, assignment, topic, day date and
        // methodology.
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof LessonPlanFragment2, 4000));
        assertTrue(shows(main, "English (Grade 5 - A)"));
        String detail = visibleText(main);
        assertTrue(detail.contains("Write a story of ten lines."));
        assertTrue(detail.contains("Parts of a story"));
        assertTrue(detail.contains("27-Aug-2024"));
        assertTrue(detail.contains("Writing from a prompt"));
        // Tapping the attachment starts an activity whose "URL" extra is the server's download
        // address for the plan's file.
        AppDriver.click(AppDriver.textView(main, "Attachment 1"));
        Activity file = AppDriver.awaitStart(8000);
        assertEquals(server.baseUrl() + "api/dl/lp/story-writing-plan.txt", file.getIntent().getStringExtra("URL"));

        main.onBackPressed();
        AppDriver.settle(300);
        assertTrue(shows(main, "Story writing"));
        // History lists the sending and the HOD's verification before the principal's approval,
        // with times in dd-MMM-yyyy hh:mm a form.
        action(main, "Story writing", "History");
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof LessonHistoryFragment, 4000));
        assertTrue(shows(main, "Approved by the principal"));
        String history = visibleText(main);
        assertTrue(history.contains("Sent to Asha Menon"));
        assertTrue(history.indexOf("Verified by HOD") < history.indexOf("Approved by the principal"));
        assertTrue(history.contains("24-Aug-2024 12:00 PM"));

        main.onBackPressed();
        AppDriver.settle(300);
        // The row tap and the History action run inside leaveBeforeReply for lesson_plan_history,
        // with a back press; afterwards the list is still on screen.
        AppDriver.leaveBeforeReply("Teachersapplication/lesson_plan_history", () -> {
            row(main, "Story writing").performClick();
            AppDriver.settle(300);
            AppDriver.findText(main.getWindow().getDecorView(), "History").performClick();
        }, main::onBackPressed);
        assertTrue(shows(main, "Story writing"));
    }

    @Test
    public void theHodVerifiesOnePlanAndAsksForAnotherAgainAndTheTeacherSeesBoth() {
        // The HOD screen lists plans under the teacher's name, with each row's title prefixed by
        // its section.
        MainActivity hod = AppDriver.logIn("asha", "asha123");
        AppDriver.open(hod, R.string.nav_item_teacher_lesson_plan);
        assertTrue(shows(hod, "Ravi Kumar"));
        assertTrue(visibleText(hod).contains("Grade 5 - A: Story writing"));
        AppDriver.click(hod, R.id.lin_unapproved);
        assertTrue(shows(hod, "Grade 6 - A: Integers"));

        // Verify and Request resubmission each take a comment and end in a SweetAlert message, and
        // they change the statuses of plans 3 and 4 on the server. The verified plan then leaves
        // the unapproved tab and shows under lin_approved.
        action(hod, "Grade 6 - A: Integers", "Verify");
        comment("Good use of the number line");
        assertTrue(shows(hod, "Lesson plan verified"));
        AppDriver.confirmSweetAlert();
        assertEquals("Verified by HOD", plan("3", "status"));
        action(hod, "Grade 6 - A: Poems and rhymes", "Request resubmission");
        comment("Add a writing task");
        assertTrue(shows(hod, "Resubmission requested"));
        AppDriver.confirmSweetAlert();
        assertEquals("Resubmission Requested by HOD", plan("4", "status"));
        assertFalse(visibleText(hod).contains("Grade 6 - A: Integers"));
        AppDriver.click(hod, R.id.lin_approved);
        assertTrue(AppDriver.waitFor(() -> rowText(hod, "Grade 6 - A: Integers").contains("Verified by HOD"), 8000));
        // Sent again, the plan goes back once more while the HOD leaves the screen before the answer.
        server.data().find("lesson_plans", "id", "4").addProperty("status", "Waiting For Approval");
        hod.onBackPressed();
        AppDriver.open(hod, R.string.nav_item_teacher_lesson_plan);
        AppDriver.click(hod, R.id.lin_unapproved);
        assertTrue(shows(hod, "Grade 6 - A: Poems and rhymes"));
        AppDriver.leaveBeforeReply("Teacherlesson_popup_cont/lessonpopup", () -> {
            action(hod, "Grade 6 - A: Poems and rhymes", "Request resubmission");
            sendComment("Add a writing task");
        }, hod::onBackPressed);

        // As the teacher, both statuses show. Deleting the verified plan succeeds and removes
        // record 3, and the HOD's comment is in the other plan's history.
        MainActivity teacher = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(teacher, R.string.nav_item_lesson_plan);
        AppDriver.click(teacher, R.id.lin_unapproved);
        assertTrue(AppDriver.waitFor(() -> rowText(teacher, "Poems and rhymes").contains("Resubmission Requested by HOD"), 8000));
        assertTrue(rowText(teacher, "Integers").contains("Verified by HOD"));
        action(teacher, "Integers", "Delete");
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> !visibleText(teacher).contains("Integers"), 8000));
        assertTrue(visibleText(teacher).contains("Letter writing"));
        assertNull(server.data().find("lesson_plans", "id", "3"));
        action(teacher, "Poems and rhymes", "History");
        assertTrue(shows(teacher, "Add a writing task"));
    }

    @Test
    public void theAppAsksForADateAnEarlierDayAndACommentAndTheServerRefusesABranchWithoutThatHod() {
        MainActivity main = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(main, R.string.nav_item_lesson_plan);
        assertTrue(shows(main, "Story writing"));
        AppDriver.click(main, R.id.iv_add);
        AppDriver.settle(300);
        // With no from date the form refuses to submit. Tapping Monday without an earlier day's
        // plan shows its own message.
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "Please select from date"));
        AppDriver.confirmSweetAlert();
        AppDriver.click(main, R.id.lin_mon);
        assertTrue(shows(main, "Please enter previous day plan"));
        AppDriver.confirmSweetAlert();
        main.onBackPressed();
        AppDriver.settle(300);

        AppDriver.click(main, R.id.lin_unapproved);
        assertTrue(shows(main, "Integers"));
        action(main, "Integers", "Withdraw");
        // OK with an empty comment sets the field's error to "Comment" and keeps the dialog open;
        // cancelling leaves plan 3 waiting.
        AlertDialog input = (AlertDialog) AppDriver.shownDialog();
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Comment", String.valueOf(editText(input).getError()));
        assertTrue(input.isShowing());
        input.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Waiting For Approval", plan("3", "status"));

        action(main, "Letter writing", "Send for approval");
        Dialog send = AppDriver.shownDialog();
        // Junior Wing gives no HOD to pick, so submit shows "Please select HOD", the dialog stays
        // open and plan 2 stays Pending.
        pickInList(main, send, R.id.rel_branch, "Junior Wing");
        send.findViewById(R.id.tv_submit).performClick();
        assertTrue(shows(main, "Please select HOD"));
        AppDriver.confirmSweetAlert();
        assertTrue(send.isShowing());
        assertEquals("Pending", plan("2", "status"));
        send.findViewById(R.id.tv_cancel).performClick();

        // With plan 3 set to Verified by HOD, the server refuses the withdraw; once the message is
        // confirmed, no dialog is left showing.
        server.data().find("lesson_plans", "id", "3").addProperty("status", "Verified by HOD");
        action(main, "Integers", "Withdraw");
        comment("Wrong week");
        assertTrue(shows(main, "Only a lesson plan waiting for approval can be withdrawn"));
        AppDriver.confirmSweetAlert();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Refused after the teacher went back, the withdraw leaves the app running.
        AppDriver.leaveBeforeReply("Teachersapplication/submit_cancel_form", () -> {
            action(main, "Integers", "Withdraw");
            sendComment("Wrong week");
        }, main::onBackPressed);

        AppDriver.open(main, R.string.nav_item_lesson_plan);
        AppDriver.click(main, R.id.iv_add);
        AppDriver.settle(300);
        AppDriver.click(main, R.id.rel_from_date);
        AppDriver.settle(300);
        // Recreating the activity while the date picker is open must still leave a
        // DatePickerDialog showing.
        main.recreate();
        AppDriver.settle(300);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DatePickerDialog && d.isShowing()));
    }

    @Test
    public void anEndedSessionOnTheHodScreenLogsOut() {
        MainActivity hod = AppDriver.logIn("asha", "asha123");
        // A second AppDriver.server() call sits between login and opening the HOD screen, and the
        // next started activity is expected to be LoginActivity.
        AppDriver.server();
        AppDriver.open(hod, R.string.nav_item_teacher_lesson_plan);
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
    }

    // ---- helpers ----

    private String plan(String id, String key) {
        // Reads one field of the plan with that id as a string through SchoolData.str.
        return SchoolData.str(server.data().find("lesson_plans", "id", id), key);
    }

    private String lastHistory(String id, String key) {
        // The last element of the plan's history array, which is the newest entry when entries are
        // appended.
        JsonArray history = server.data().find("lesson_plans", "id", id).getAsJsonArray("history");
        return SchoolData.str(history.get(history.size() - 1).getAsJsonObject(), key);
    }

    /** Taps the list row showing the text and then the action of that text in the row's dialog. */
    private static void action(Activity activity, String row, String action) {
        // After the row tap, the action is searched for by its text across the whole activity
        // window; a null result fails with the action's name.
        row(activity, row).performClick();
        AppDriver.settle(300);
        View button = AppDriver.findText(activity.getWindow().getDecorView(), action);
        assertNotNull("no action " + action, button);
        button.performClick();
        AppDriver.settle(300);
    }

    /** Types the comment into the showing input dialog and confirms it, once the answer is handled. */
    private static void comment(String text) {
        // The short settle lets the reply be handled, and a closed dialog afterwards shows that
        // the comment was accepted.
        AlertDialog input = sendComment(text);
        AppDriver.settle(100);
        assertFalse(input.isShowing());
    }

    /** Types the comment into the showing input dialog and confirms it, not waiting for the answer. */
    private static AlertDialog sendComment(String text) {
        // The first shown EditText in the AppCompat dialog takes the text, and BUTTON_POSITIVE
        // sends it. The dialog is returned so callers can check whether it closed.
        AlertDialog input = (AlertDialog) AppDriver.shownDialog();
        editText(input).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return input;
    }

    private static EditText editText(Dialog dialog) {
        // The first visible EditText in the dialog's window, searched depth first.
        return (EditText) first(dialog.getWindow().getDecorView(), EditText.class);
    }

    /** In the send dialog: opens the picker row and taps the list item showing the text. */
    private static void pickInList(Activity activity, Dialog send, int rowId, String item) {
        // The row is clicked again on each poll until the send dialog is hidden, which happens
        // when the picker list appears. Only shown ListViews in the activity's window are
        // searched, and an item matches only when its collected text is exactly the name plus one
        // newline. After the click, the send dialog must be showing again.
        assertTrue(AppDriver.waitFor(() -> {
            send.findViewById(rowId).performClick();
            return !send.isShowing();
        }, 8000));
        AppDriver.settle(300);
        List<ListView> lists = new ArrayList<>();
        listViews(activity.getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                StringBuilder label = new StringBuilder();
                AppDriver.collectText(adapter.getView(i, null, list), label);
                if (label.toString().equals(item + "\n")) {
                    list.performItemClick(null, i, i);
                    AppDriver.settle(300);
                    assertTrue(send.isShowing());
                    return;
                }
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Taps the item of the showing single-choice dialog and presses OK. */
    private static void chooseInDialog(String item) {
        // A framework, not AppCompat, AlertDialog: the first item whose toString equals the text
        // is clicked, then OK.
        android.app.AlertDialog dialog = (android.app.AlertDialog) AppDriver.shownDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(null, i, i);
                positive(dialog);
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    private static void positive(Dialog dialog) {
        // Both the framework and AppCompat AlertDialog classes are handled, since Dialog itself
        // has no getButton; a DatePickerDialog takes the first branch. Idling the main looper runs
        // the work the button's handler posted.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a multi-select spinner, ticks the items and closes it. */
    private static void tick(Activity activity, int spinnerId, String... items) {
        // Every index whose item matches is clicked, so duplicate names are all ticked; OK closes
        // the dialog once, after all the items.
        AppDriver.click(activity, spinnerId);
        Dialog dialog = AppDriver.shownDialog();
        ListView list = (ListView) first(dialog.getWindow().getDecorView(), ListView.class);
        for (String item : items) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(item)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        positive(dialog);
    }

    /** The names a multi-select spinner offers, one a line. */
    private static String choices(Activity activity, int spinnerId) {
        // Returns "" when no dialog or visible ListView is found. Otherwise each item ends with a
        // newline, so contains("Decimals") would also match a longer name holding that word. The
        // dialog is dismissed and the looper idled so the next poll starts clean.
        AppDriver.click(activity, spinnerId);
        Dialog dialog = AppDriver.shownDialog();
        ListView list = dialog == null ? null : (ListView) first(dialog.getWindow().getDecorView(), ListView.class);
        if (list == null) {
            return "";  // another dialog (loading, or one closing) is in front: the caller waits and asks again
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(list.getAdapter().getItem(i)).append('\n');
        }
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return out.toString();
    }

    /** The selection a spinner shows. */
    private static String shownChoice(Activity activity, int spinnerId) {
        // Reads the adapter's item 0, not the selected item, so the spinner's adapter must carry
        // the shown label first.
        android.widget.Spinner spinner = activity.findViewById(spinnerId);
        return String.valueOf(spinner.getAdapter().getItem(0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the attachment list's add item and returns a picked local file from the document picker. */
    private static void attach(MainActivity main, String name) throws Exception {
        RecyclerView list = main.findViewById(R.id.list_attachment);
        // Adapter position 0 is the add tile. The picker result carries a file URI to a short text
        // file in a temp directory, and the list then holds the tile plus that file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_main).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), ("Notes for " + name).getBytes("UTF-8"));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.settle(300);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The shown list row (a direct child of a RecyclerView) holding a view with exactly that text. */
    private static View row(Activity activity, String text) {
        // shows must report the text first, and a missing view fails with the text; the climb
        // stops at the RecyclerView's direct child.
        assertTrue(shows(activity, text));
        View view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The texts of the shown row holding that text, "" while there is none. */
    private static String rowText(Activity activity, String text) {
        // Unlike row this asserts nothing, so it can be polled with waitFor: the loop stops on a
        // null view, and the text is collected from whatever view it ends on.
        View view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        StringBuilder out = new StringBuilder();
        AppDriver.collectText(view, out);
        return out.toString();
    }

    private static void listViews(View view, List<ListView> out) {
        // Walks depth first, adding every shown ListView, including one nested inside another.
        if (view instanceof ListView && view.isShown()) {
            out.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View first(View view, Class<?> type) {
        // Preorder depth-first search that returns the first shown view of the type, or null when
        // there is none.
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
