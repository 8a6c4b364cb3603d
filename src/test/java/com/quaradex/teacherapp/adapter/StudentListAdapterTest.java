/*
 * Checks StudentListAdapter's filter, which takes a section id as its text. A matching id keeps
 * that section's students, "0" keeps everyone and an unknown id keeps no one. The list given to
 * the adapter stays whole.
 */
package com.quaradex.teacherapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.pojo.assignment.StudentAssignment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The class filter of an assignment's submitted and pending lists. */
@RunWith(RobolectricTestRunner.class)
public class StudentListAdapterTest {

    @Test
    public void theClassFilterKeepsOneSectionAndZeroKeepsEveryone() {
        // Three students: two in section 11 and one in section 12, so the expected counts are 2,
        // 1, 3 and 0.
        List<StudentAssignment> students = new Gson().fromJson(
                "[{\"student_id\":\"1\",\"name\":\"Anu\",\"student_section_id\":\"11\"},"
                        + "{\"student_id\":\"2\",\"name\":\"Bala\",\"student_section_id\":\"12\"},"
                        + "{\"student_id\":\"3\",\"name\":\"Chitra\",\"student_section_id\":\"11\"}]",
                new TypeToken<List<StudentAssignment>>() { }.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StudentListAdapter adapter = new StudentListAdapter(activity, students, false, null);

        // Filter runs on a background thread and publishes on the main thread, so each count is
        // awaited with the looper turning.
        adapter.getFilter().filter("11");
        assertTrue(AppDriver.waitFor(() -> adapter.getItemCount() == 2, 3000));
        adapter.getFilter().filter("12");
        assertTrue(AppDriver.waitFor(() -> adapter.getItemCount() == 1, 3000));
        adapter.getFilter().filter("0");
        assertTrue(AppDriver.waitFor(() -> adapter.getItemCount() == 3, 3000));
        adapter.getFilter().filter("99");
        assertTrue(AppDriver.waitFor(() -> adapter.getItemCount() == 0, 3000));
        // The source list still holds all three, so filtering replaces the adapter's shown list
        // rather than removing from the given one.
        assertEquals(3, students.size());
    }
}
