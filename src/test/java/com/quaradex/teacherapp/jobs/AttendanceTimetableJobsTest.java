/*
 * Drives the attendance, timetable, substitution and own-attendance screens end to end under
 * Robolectric, against the SchoolServer from AppDriver. Tests act on the real fragments and
 * dialogs of a logged-in MainActivity, then compare the screen text with the rows the server
 * stored. The helpers below walk the view tree directly. all() flattens it depth-first, and row,
 * text, find, radio and clickText search that flat list, so the first match in tree order wins.
 * child, pick, choose and confirm work the attendance tab pager, DialogPlus lists, single-choice
 * AlertDialogs and SweetAlert buttons. Timing is handled by 300 ms settle pauses and waitFor polls
 * of up to 8 seconds.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.StudentAttendanceActivity;
import com.quaradex.teacherapp.fragment.AttendanceListFragment;
import com.quaradex.teacherapp.fragment.AttendanceMainFragment;
import com.quaradex.teacherapp.fragment.ClassAttendanceFragment;
import com.quaradex.teacherapp.fragment.EditTimetableFragment;
import com.quaradex.teacherapp.fragment.LeaveListFragment;
import com.quaradex.teacherapp.fragment.MyAttendanceFragment;
import com.quaradex.teacherapp.fragment.SubstitutionFragment;
import com.quaradex.teacherapp.fragment.TimetableFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** take attendance, review/edit it, timetable, add a slot, substitutions, my attendance. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTimetableJobsTest {

    /**
     * Server handle used both to change seed data before an action and to read what the app stored
     * afterwards.
     */
    private SchoolServer server;

    /**
     * Resets the server before every test so seeded rows and counts start the same each time.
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
     * Takes attendance for section A in Science. One student is marked absent, and the other gets
     * sport and early leave with a comment. The test then checks the stored record, the return to
     * the main screen and the new first entry of the attendance list.
     */
    @Test
    public void takeAttendanceMarksAStudentAbsentAndTheListShowsTheRecord() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        ClassAttendanceFragment add = child(AppDriver.open(main, R.string.nav_item_attendance), ClassAttendanceFragment.class);
        assertTrue(shows(main, "Grade 5 - A"));
        pickSubject(main, add, "Science");

        AppDriver.click(main, R.id.tv_submit);
        Activity sheet = AppDriver.awaitStart(8000);
        assertTrue(sheet instanceof StudentAttendanceActivity);
        assertTrue(shows(sheet, "2 - Diya Nair (ADM5002)"));
        row(sheet, "Diya Nair").findViewById(R.id.cbAbsent).performClick();
        // An absent tick leaves the comment box hidden; the box appears once sport and early leave
        // are ticked.
        assertFalse(row(sheet, "Diya Nair").findViewById(R.id.commentText).isShown());
        row(sheet, "Aarav Shah").findViewById(R.id.cbSport).performClick();
        row(sheet, "Aarav Shah").findViewById(R.id.cbEarlyLeave).performClick();
        assertTrue(row(sheet, "Aarav Shah").findViewById(R.id.commentText).isShown());
        ((TextView) row(sheet, "Aarav Shah").findViewById(R.id.commentText)).setText("Football match");
        AppDriver.click(sheet, R.id.btnSubmit);
        assertTrue(shows(sheet, "The students below are marked absent"));
        assertTrue(shows(sheet, "2 - Diya Nair"));
        // This confirmation dialog uses its own tv_confirm button, not the SweetAlert confirm that
        // confirm() presses.
        AppDriver.shownDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shows(sheet, "Attendance submitted successfully"));
        confirm();
        assertTrue(sheet.isFinishing());
        AppDriver.returnResult(main, sheet);
        assertTrue(shows(main, "Latest alerts"));

        // The newest row of student_attendance is the sheet just submitted.
        JsonObject record = last("student_attendance");
        assertEquals(today("yyyy-MM-dd"), record.get("att_date").getAsString());
        assertEquals("2", record.get("subject_id").getAsString());
        // These fields hold student ids, not counts. Student 1 is present with sport, early leave
        // and the comment, and student 2 is absent. Comments are a JSON object keyed by student
        // id.
        assertEquals("1", record.get("presents").getAsString());
        assertEquals("2", record.get("absents").getAsString());
        assertEquals("1", record.get("sports_students").getAsString());
        assertEquals("1", record.get("early_leave_students").getAsString());
        assertEquals("{\"1\":\"Football match\"}", record.get("comments").getAsString());
        AttendanceListFragment list = child(AppDriver.open(main, R.string.nav_item_attendance), AttendanceListFragment.class);
        assertTrue(shows(main, today("dd-MMM-yyyy")));
        // The first record on the list page reads class, then subject, then today's date, one text
        // per line.
        assertTrue(text(list.getView()).startsWith("Grade 5 - A\nScience\n" + today("dd-MMM-yyyy")));
    }

    /**
     * Opens a saved record, reviews its absentees, then edits the sheet to mark the absent student
     * present. The list and the stored presents must then show both students present.
     */
    @Test
    public void reviewAttendanceShowsTheAbsenteesAndAnEditIsResubmitted() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AttendanceListFragment list = child(AppDriver.open(main, R.string.nav_item_attendance), AttendanceListFragment.class);
        assertTrue(shows(main, "03-Sep-2024 09:30 AM"));
        View record = row(list.getView(), "02-Sep-2024 08:00 AM");
        assertEquals("Absent: 1", ((TextView) record.findViewById(R.id.tv_absent)).getText().toString());
        record.findViewById(R.id.tv_absent).performClick();
        // Tapping the absent count opens a dialog that names each absentee with a number in
        // brackets.
        assertTrue(shows(main, "Diya Nair (2)"));
        AppDriver.shownDialog().findViewById(R.id.tv_cancel).performClick();

        // Tapping the record itself opens the sheet in edit mode with its saved ticks and
        // comments.
        record.performClick();
        Activity sheet = AppDriver.awaitStart(8000);
        assertTrue(shows(sheet, "Edit attendance of 02-Sep-2024 for Grade 5 - A"));
        assertTrue(shows(sheet, "Fever"));
        View diya = row(sheet, "Diya Nair");
        assertTrue(((android.widget.CheckBox) diya.findViewById(R.id.cbAbsent)).isChecked());
        diya.findViewById(R.id.cbPresent).performClick();
        AppDriver.click(sheet, R.id.btnSubmit);
        // With nobody absent, the confirmation warns that every student will be marked present.
        assertTrue(shows(sheet, "All students will be marked present"));
        confirm();
        assertTrue(shows(sheet, "Attendance updated successfully"));
        confirm();
        AppDriver.returnResult(main, sheet);

        assertTrue(AppDriver.waitFor(() -> "Absent: 0".equals(((TextView) row(list.getView(), "02-Sep-2024 08:00 AM")
                .findViewById(R.id.tv_absent)).getText().toString()), 8000));
        assertEquals("Present: 2", ((TextView) row(list.getView(), "02-Sep-2024 08:00 AM").findViewById(R.id.tv_present)).getText().toString());
        // Stored presents now lists both student ids.
        assertEquals("1,2", server.data().find("student_attendance", "id", "1").get("presents").getAsString());
    }

    /**
     * Checks the weekly grid cells and that the edit button shows for this teacher. It then
     * deletes a slot through the cell's choice dialog and checks that the cell empties, the other
     * cells stay and the server row is gone.
     */
    @Test
    public void theTimetableShowsTheWeekAndADeletedSlotDisappears() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        assertTrue(AppDriver.open(main, R.string.nav_item_timetable) instanceof TimetableFragment);
        assertTrue(shows(main, "Period 2"));
        // cell() takes a day row id and a zero-based period position; an empty string marks a free
        // period.
        assertEquals("MATH5 (Grade 5 - A)", cell(main, R.id.list1, 0));
        assertEquals("MATH5 (Grade 5 - A)", cell(main, R.id.list5, 1));
        assertEquals("", cell(main, R.id.list1, 1));
        assertEquals("SCI6 (Grade 6 - A)", cell(main, R.id.list3, 0));
        assertTrue(main.findViewById(R.id.timetable_edit).isShown());

        // Tapping a cell shows the slots at that period as radio choices, and one must be chosen
        // before Delete.
        tapCell(main, R.id.list3, 0);
        assertTrue(shows(main, "Science (Grade 6 - A)"));
        radio(main, "Science (Grade 6 - A)").performClick();
        clickText(main, "Delete");
        assertTrue(shows(main, "Do you want to delete this timetable entry?"));
        confirm();
        assertTrue(shows(main, "Timetable slot removed successfully"));
        confirm();
        AppDriver.waitFor(() -> "".equals(cellOrNull(main, R.id.list3, 0)), 8000);
        assertEquals("", cellOrNull(main, R.id.list3, 0));
        assertEquals("MATH5 (Grade 5 - A)", cell(main, R.id.list1, 0));
        // Slot 4 must be gone from the server, not only from the grid.
        assertTrue(server.data().find("timetable", "timetable_id", "4") == null);
    }

    /**
     * Adds a slot on a free period through the edit form and checks the grid and the stored row.
     * It then moves an existing slot to another lecture and checks that the old cell empties.
     */
    @Test
    public void aSlotIsAddedOnAFreePeriodAndTheGridShowsIt() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_timetable);
        assertTrue(shows(main, "SCI6 (Grade 6 - A)"));
        tapCell(main, R.id.list2, 0);
        // Add on a free cell opens the edit form with the cell's day already filled in.
        clickText(main, "Add");
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof EditTimetableFragment, 8000));
        assertTrue(shows(main, "Monday"));

        choose(main, R.id.relClass, "Grade 5");
        // Choosing the class fills in a lecture whose label starts with '1 ('.
        assertTrue(shows(main, "1 ("));
        choose(main, R.id.relSection, "B");
        choose(main, R.id.relSubject, "Science");
        AppDriver.type(main, R.id.tvDiscription, "Water cycle");
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "Timetable saved successfully"));
        confirm();

        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof TimetableFragment
                && "SCI5 (Grade 5 - B)".equals(cellOrNull(main, R.id.list2, 0)), 8000));
        JsonObject slot = last("timetable");
        // Position 0 of list2 is stored as lecture 1 on monday, which ties grid position to
        // lecture number and list2 to that day.
        assertEquals("monday", slot.get("day").getAsString());
        assertEquals("1", slot.get("lecture_no").getAsString());
        assertEquals("Water cycle", slot.get("description").getAsString());

        tapCell(main, R.id.list3, 0);
        radio(main, "Science (Grade 6 - A)").performClick();
        clickText(main, "Edit");
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof EditTimetableFragment, 8000));
        assertTrue(shows(main, "1 (08:00 AM - 08:40 AM)"));
        assertTrue(shows(main, "Magnets"));
        choose(main, R.id.relLecture, "6 (12:00 PM - 12:40 PM)");
        // choose() matches by prefix, so '2 (' picks lecture 2 without spelling out its times.
        choose(main, R.id.relLecture, "2 (");
        AppDriver.click(main, R.id.tv_submit);
        confirm();
        assertTrue(AppDriver.waitFor(() -> "SCI6 (Grade 6 - A)".equals(cellOrNull(main, R.id.list3, 1)), 8000));
        // The moved slot leaves its old period empty.
        assertEquals("", cellOrNull(main, R.id.list3, 0));
    }

    /**
     * First checks that leaving before a failed reply arrives does no harm. It then lists the
     * day's substitution lectures and checks the details one tap shows.
     */
    @Test
    public void substitutionsListTodaysLecturesAndATapTellsWhoIsAbsent() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // Going back before a refusal arrives leaves the app running on the screen before.
        SchoolServer.Handler list = server.handler("Teachersapi/substitutions_list");
        server.on("Teachersapi/substitutions_list", req -> SchoolServer.fail("Substitutions are not ready"));
        try {
            AppDriver.leaveBeforeReply("Teachersapi/substitutions_list",
                    () -> main.onItemSelected(main.getString(R.string.nav_item_substitution)), main::onBackPressed);
        } finally {
            server.on("Teachersapi/substitutions_list", list);
        }
        assertFalse(AppDriver.shownFragment(main) instanceof SubstitutionFragment);
        assertTrue(AppDriver.open(main, R.string.nav_item_substitution) instanceof SubstitutionFragment);
        assertTrue(shows(main, "Lecture 5"));
        String screen = AppDriver.visibleText(main);
        // Each row reads class, subject, lecture, absent teacher and today's date, one per line.
        assertTrue(screen.contains("Grade 5 - A\nEnglish\nLecture 2\nRavi Kumar\n" + today("yyyy-MM-dd")));
        assertTrue(screen.contains("Grade 6 - A\nMathematics\nLecture 5\nRavi Kumar"));
        assertFalse(screen.contains("Lecture 3"));

        row(main, "Lecture 2").performClick();
        // The details give the absent teacher, class, subject, period and a remark, one per line.
        assertTrue(shows(main, "Absent teacher: Ravi Kumar\nClass: Grade 5\nSubject: English\nPeriod: 2\nRemark: " + today("yyyy-MM-dd")));
    }

    /**
     * Compares the calendar's present and absent counts with counts computed from the seed rows of
     * teacher 1. This is done for the current month and again after stepping back one month.
     */
    @Test
    public void myAttendanceCountsTheDaysOfTheMonthShownAndRecountsOnAMonthChange() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        Fragment screen = AppDriver.open(main, R.string.nav_item_myAttendance);
        assertTrue(screen instanceof MyAttendanceFragment);
        assertTrue(shows(main, "Asha Menon"));
        Calendar month = Calendar.getInstance();
        assertTrue(AppDriver.waitFor(() -> counts(main).equals(expectedCounts("1", month)), 8000));

        month.add(Calendar.MONTH, -1);
        ((MaterialCalendarView) main.findViewById(R.id.calendarView)).goToPrevious();
        AppDriver.settle(300);
        assertEquals(expectedCounts("1", month), counts(main));
        // Guards against an empty pass: the previous month must hold at least one seeded day.
        assertFalse(expectedCounts("1", month).equals("0/0"));
    }

    @Test
    public void todayOnMyAttendanceOpensTheLeaveListAndTheDrawerThenOpensAnotherScreen() throws Exception {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_myAttendance);
        assertTrue(shows(main, "Asha Menon"));
        // Tapping today's cell offers to apply for leave; confirming switches to the leave list.
        AppDriver.click(AppDriver.dayCell(main.findViewById(R.id.calendarView), CalendarDay.today()));
        assertTrue(shows(main, "Apply for leave"));
        AppDriver.confirmSweetAlert();
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof LeaveListFragment, 4000));

        // Opening another screen from the drawer must still work after the switch.
        assertTrue(AppDriver.open(main, R.string.nav_item_timetable) instanceof TimetableFragment);
    }

    /**
     * Covers four cases. A subject is required. Re-picking the class clears the picked subject. A
     * second sheet for the same subject on the same date is refused, even with a student lacking a
     * roll number. A class with no subjects answered after going back does no harm.
     */
    @Test
    public void attendanceNeedsASubjectAndTheServerRefusesASecondSheetForTheSameLesson() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        ClassAttendanceFragment add = child(AppDriver.open(main, R.string.nav_item_attendance), ClassAttendanceFragment.class);
        assertTrue(shows(main, "Grade 5 - A"));
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "Please select a subject"));
        confirm();
        AppDriver.settle(300);
        // Picking the class again drops the subject picked for it.
        pickSubject(main, add, "Science");
        pick(main, add, R.id.relClassPicker, "Grade 5 - A");
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "Please select a subject"));
        confirm();

        // Copies seeded record 1 as id 9 dated today, so a sheet for that subject is already taken
        // today.
        JsonObject taken = server.data().find("student_attendance", "id", "1").deepCopy();
        taken.addProperty("id", "9");
        taken.addProperty("att_date", today("yyyy-MM-dd"));
        server.data().list("student_attendance").add(taken);
        // A student without a roll number still has a row on the sheet.
        server.data().find("students", "student_id", "1").addProperty("roll_no", "");
        pickSubject(main, add, "Mathematics");
        AppDriver.click(main, R.id.tv_submit);
        Activity sheet = AppDriver.awaitStart(8000);
        assertTrue(shows(sheet, "Diya Nair"));
        AppDriver.click(sheet, R.id.btnSubmit);
        confirm();
        assertTrue(shows(sheet, "Attendance for this subject on this date is already taken"));
        // Four rows: the three seeded plus the copy, so the refused sheet added none.
        assertEquals(4, server.data().list("student_attendance").size());

        // A class without subjects, answered after the teacher went back, leaves the app running.
        sheet.finish();
        // Removes every subject of class 1, so the subject request for that class returns none.
        server.data().where("subjects", "class_id", "1").forEach(server.data().list("subjects")::remove);
        AppDriver.leaveBeforeReply("Teachersapplication/get_class_subjects", () -> {
            add.getView().findViewById(R.id.relClassPicker).performClick();
            ListView list = find(main.getWindow().getDecorView(), ListView.class);
            // Clicks the first class; the position passed adds the header count, as a ListView
            // counts headers in its positions.
            list.performItemClick(list.getAdapter().getView(0, null, list), list.getHeaderViewsCount(), 0);
        }, main::onBackPressed);
    }

    /**
     * Checks three rules. A teacher without edit rights gets no edit button but can still view a
     * slot. An empty edit form is refused. A section cannot have two lectures in one slot, so the
     * server count stays at 10.
     */
    @Test
    public void timetableRulesReadOnlyWithoutEditRightsAllFieldsNeededAndOneLectureASectionASlot() {
        MainActivity ravi = AppDriver.logIn("ravi", "ravi123");
        AppDriver.open(ravi, R.string.nav_item_timetable);
        assertTrue(shows(ravi, "ENG5 (Grade 5 - A)"));
        assertFalse(ravi.findViewById(R.id.timetable_edit).isShown());
        tapCell(ravi, R.id.list1, 1);
        assertTrue(shows(ravi, "English (Grade 5 - A)"));
        confirm();

        // Logging in as the first teacher gives a fresh MainActivity with edit rights.
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.open(main, R.string.nav_item_timetable);
        assertTrue(shows(main, "SCI6 (Grade 6 - A)"));
        AppDriver.click(main, R.id.timetable_edit);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownFragment(main) instanceof EditTimetableFragment, 8000));
        AppDriver.settle(300);
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "All fields are required"));
        confirm();

        choose(main, R.id.relClass, "Grade 5");
        choose(main, R.id.relSection, "A");
        choose(main, R.id.relSubject, "Science");
        choose(main, R.id.relDay, "Sunday");
        choose(main, R.id.relLecture, "6 (12:00 PM - 12:40 PM)");
        choose(main, R.id.relLecture, "2 (");
        AppDriver.click(main, R.id.tv_submit);
        assertTrue(shows(main, "This section already has a lecture at that time"));
        // Ten rows is the seeded count, so the clashing slot was not added.
        assertEquals(10, server.data().list("timetable").size());
    }

    @Test
    public void anExpiredSessionOnSubstitutionsLogsOut() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        AppDriver.server(); // the reset ends every token, as when the session expires on the server
        AppDriver.open(main, R.string.nav_item_substitution);
        assertTrue(AppDriver.awaitStart(8000) instanceof LoginActivity);
    }

    // ---- helpers for these screens

    /** Turns the attendance tabs to the page of the given type and returns that page. */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        assertTrue(parent instanceof AttendanceMainFragment);
        ViewPager pager = parent.getView().findViewById(R.id.itemViewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (type.isInstance(page)) {
                pager.setCurrentItem(i);
                AppDriver.settle(300);
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the subject picker (a DialogPlus list) and taps the subject. */
    private static void pickSubject(MainActivity main, ClassAttendanceFragment add, String subject) {
        pick(main, add, R.id.relSubjectPicker, subject);
        // The subject label must show the picked subject afterwards.
        assertEquals(subject, ((TextView) add.getView().findViewById(R.id.tvSubject)).getText().toString());
    }

    /** Opens the picker (a DialogPlus list) and taps the item whose first text is the given one. */
    private static void pick(MainActivity main, ClassAttendanceFragment add, int pickerId, String text) {
        AppDriver.settle(300);
        add.getView().findViewById(pickerId).performClick();
        AppDriver.settle(300);
        // The first shown ListView in the window is taken to be the open picker's list.
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            // Builds each item view fresh to read its first TextView, shown or not. Every matching
            // item is clicked, not only the first, with the header count added to the position.
            if (text.equals(((TextView) find(item, TextView.class, false)).getText().toString())) {
                list.performItemClick(item, i + list.getHeaderViewsCount(), i);
            }
        }
        AppDriver.settle(300);
    }

    /** Opens one of the edit form's single-choice pickers and confirms the first item starting with text. */
    private static void choose(MainActivity main, int pickerId, String text) {
        AppDriver.click(main, pickerId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Prefix match, so a label with times attached can be given by its start; the toast
            // text in the failure message tells why a list may be empty.
            if (list.getAdapter().getItem(i).toString().startsWith(text)) {
                list.performItemClick(null, i, i);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.settle(300);
                return;
            }
        }
        throw new AssertionError("no choice " + text + " (toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Presses the confirm button of the SweetAlert dialog on screen. */
    private static void confirm() {
        // The SweetAlert confirm button can exist before it is shown, so the poll waits until it
        // is visible.
        assertTrue(AppDriver.waitFor(() -> AppDriver.shownDialog() != null
                && AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button) != null
                && AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).isShown(), 8000));
        AppDriver.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.settle(300);
    }

    /** The text of a timetable day row's cell, waiting for the row to be filled. */
    private static String cell(MainActivity main, int dayList, int position) {
        // Waits until the day row has laid out a view at that position, then reads it.
        assertTrue(AppDriver.waitFor(() -> cellOrNull(main, dayList, position) != null, 8000));
        return cellOrNull(main, dayList, position);
    }

    /**
     * Returns null while the day list is missing, hidden, has no layout manager yet, or has no
     * view at that position.
     */
    private static String cellOrNull(MainActivity main, int dayList, int position) {
        RecyclerView list = main.findViewById(dayList);
        if (list == null || !list.isShown() || list.getLayoutManager() == null) {
            return null;
        }
        View cell = list.getLayoutManager().findViewByPosition(position);
        return cell == null ? null : ((TextView) cell.findViewById(R.id.tvSubject)).getText().toString();
    }

    private static void tapCell(MainActivity main, int dayList, int position) {
        cell(main, dayList, position);
        RecyclerView list = main.findViewById(dayList);
        // The click goes to the period view inside the cell, which opens the choice dialog.
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.period).performClick();
        AppDriver.settle(300);
    }

    /**
     * Searches the whole window, shown or not, for the first radio button whose text matches
     * exactly.
     */
    private static RadioButton radio(Activity activity, String text) {
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text)) {
                return (RadioButton) v;
            }
        }
        throw new AssertionError("no radio " + text);
    }

    /**
     * Clicks the first shown TextView whose text matches exactly; Button extends TextView, so
     * buttons match too.
     */
    private static void clickText(Activity activity, String text) {
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                AppDriver.settle(300);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The RecyclerView row (item view) that shows the text. */
    private static View row(Activity activity, String text) {
        assertTrue(shows(activity, text));
        return row(activity.getWindow().getDecorView(), text);
    }

    private static View row(View root, String text) {
        for (View v : all(root)) {
            // A row is a shown, direct child of a RecyclerView whose text anywhere below it
            // contains the given text; the first such row in tree order is returned.
            if (v.getParent() instanceof RecyclerView && v.isShown() && text(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Visible text under a view, one text view a line. */
    private static String text(View root) {
        StringBuilder out = new StringBuilder();
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                // A newline goes only between entries, so one text gives no separator.
                out.append(out.length() > 0 ? "\n" : "").append(((TextView) v).getText());
            }
        }
        return out.toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, true);
    }

    /**
     * With shown false, hidden views match too, which pick() needs for item views not attached to
     * the screen.
     */
    private static <T extends View> T find(View root, Class<T> type, boolean shown) {
        for (View v : all(root)) {
            if (type.isInstance(v) && (v.isShown() || !shown)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Pre-order: the root first, then each child's subtree in index order; this order decides
     * which match every finder returns.
     */
    private static java.util.List<View> all(View root) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private JsonObject last(String list) {
        com.google.gson.JsonArray items = server.data().list(list);
        // Fails on an empty list, since index -1 is then asked for.
        return items.get(items.size() - 1).getAsJsonObject();
    }

    private static String today(String pattern) {
        // Locale.US gives English month abbreviations for patterns such as 'dd-MMM-yyyy', whatever
        // the machine's default locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** "present/absent" as the screen shows them. */
    private static String counts(MainActivity main) {
        // Reads the two count labels and joins them with a slash, in the same form expectedCounts
        // builds.
        return ((TextView) main.findViewById(R.id.presentCount)).getText() + "/" + ((TextView) main.findViewById(R.id.absentCount)).getText();
    }

    /** "present/absent" of the teacher's seed days (day_offset from today) that fall in the month. */
    private String expectedCounts(String teacherId, Calendar month) {
        int present = 0;
        int absent = 0;
        for (JsonElement e : server.data().list("my_attendance")) {
            JsonObject day = e.getAsJsonObject();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, day.get("day_offset").getAsInt());
            if (day.get("teacher_id").getAsString().equals(teacherId) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && c.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
                if (day.get("status").getAsString().equals("P")) {
                    present++;
                } else {
                    absent++;
                }
            }
        }
        return present + "/" + absent;
    }
}
