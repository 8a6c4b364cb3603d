/*
 * Robolectric tests of the group-info screen (`ViewGroupActivity`): what an admin can do to
 * members and to the group, and what a non-admin is denied. In the admin test, two info screens
 * are open on the same group; one acts while the other must pick up each change from Firestore.
 * Groups are seeded directly with `group`, and member state is checked by reading the `members`
 * subcollection. `confirm` presses yes on a confirmation dialog, and `member` settles briefly
 * before each read.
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
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.chatmodule.activity.AddNewMemberActivity;
import com.quaradex.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.quaradex.teacherapp.chatmodule.activity.ViewGroupActivity;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** manage: ViewGroupActivity's member and group actions, and another open view following them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // room for every member row
public class ChatManageJobsTest {

    /**
     * Refreshed before each test and used to seed groups and read back the stored results.
     */
    private FirebaseFirestore firestore;

    @Before
    public void server() {
        AppDriver.server();
        firestore = FirebaseFirestore.getInstance();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    @Test
    public void anAdminPromotesRemovesAddsDisablesExitsAndDeletesWhileASecondViewFollows() {
        AppDriver.logIn("asha", "asha123");
        Application app = RuntimeEnvironment.getApplication();
        // EMP101, the logged-in caller, is both creator and member, so the caller is this group's
        // admin.
        String groupId = group("Staff room " + System.nanoTime(), "EMP101", "EMP101", "EMP102", "ADM5001");
        GroupDetailActivity detail = AppDriver.launch(GroupDetailActivity.class, GroupDetailActivity.newIntent(app, groupId));
        ViewGroupActivity view = openInfo(detail);
        // A second conversation and info screen on the same group that never acts; it only has to
        // reflect changes from Firestore.
        ViewGroupActivity other = openInfo(AppDriver.launch(GroupDetailActivity.class, GroupDetailActivity.newIntent(app, groupId)));
        assertTrue(shows(view, "3 members"));
        // The screen's visible text is the failure message, to show what was on screen if the name
        // is missing.
        assertTrue(AppDriver.visibleText(view), shows(view, "Ravi Kumar"));

        // Ravi made admin: stored as "admin", and the other view shows his admin label.
        tapMember(view, "Ravi Kumar");
        Dialog options = AppDriver.shownDialog();
        assertEquals("Set as admin", ((TextView) options.findViewById(R.id.txtAdmin)).getText().toString());
        options.findViewById(R.id.txtAdmin).performClick();
        // Promotion is stored as the boolean `admin` on the member's own document.
        assertEquals(true, member(groupId, "EMP102").getData().get("admin"));
        assertTrue(AppDriver.waitFor(() -> adminLabelShown(other, "Ravi Kumar"), 3000));

        // Aarav removed.
        tapMember(view, "Aarav Shah");
        AppDriver.shownDialog().findViewById(R.id.txtRemoveMember).performClick();
        // Removal keeps the member document but sets `member` to false.
        assertEquals(false, member(groupId, "ADM5001").getData().get("member"));
        // The count drops from 3 to 2 on the following screen.
        assertTrue(shows(other, "2 members"));
        assertFalse(AppDriver.visibleText(other).contains("Aarav Shah"));

        // Members added: Aarav again and Diya, from Asha's students.
        AppDriver.click(view, R.id.addParticipants);
        Activity add = AppDriver.awaitStart(3000);
        assertTrue(add instanceof AddNewMemberActivity);
        AppDriver.settle(1000);
        AppDriver.click(add, R.id.txtChooseStudents);
        Dialog students = AppDriver.shownDialog();
        assertTrue(shows(add, "Diya Nair"));
        // Select-all picks every listed student, including the one just removed, so that student
        // comes back.
        students.findViewById(R.id.txtSelectAll).performClick();
        students.findViewById(R.id.txtOk).performClick();
        AppDriver.click(add, R.id.ivAddMembers);
        assertTrue(AppDriver.waitFor(() -> "Add new members successfully!!!".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(shows(other, "Diya Nair"));
        assertTrue(shows(other, "Aarav Shah"));

        // Disabling asks first; the other view's switch follows.
        AppDriver.click(view, R.id.layoutDisableGroup);
        confirm();
        assertEquals(true, AppDriver.document(firestore.collection("test_groups").document(groupId)).getData().get("is_group_disabled"));
        // The following screen's switch must turn off once `is_group_disabled` reaches Firestore.
        assertTrue(AppDriver.waitFor(() -> !((SwitchCompat) other.findViewById(R.id.switchGroupEnable)).isChecked(), 3000));

        // Asha exits; she is no longer a member, so both views offer delete instead of exit.
        AppDriver.click(view, R.id.layoutExitGroup);
        confirm();
        assertEquals(false, member(groupId, "EMP101").getData().get("member"));
        // Once the caller is no longer a member, the exit row is replaced by the delete row.
        assertTrue(AppDriver.waitFor(() -> other.findViewById(R.id.layoutDeleteGroup).isShown(), 3000));
        AppDriver.click(view, R.id.layoutDeleteGroup);
        confirm();
        assertTrue(AppDriver.waitFor(view::isFinishing, 3000));
        // Its RESULT_OK closes the conversation too.
        shadowOf(detail).receiveResult(view.getIntent(), shadowOf(view).getResultCode(), null);
        assertTrue(detail.isFinishing());
        // After the delete, the group document's `members` array no longer holds the caller.
        assertFalse(((List<?>) AppDriver.document(firestore.collection("test_groups").document(groupId)).getData().get("members")).contains("EMP101"));
    }

    @Test
    public void aNonAdminGetsNoMemberOptionsNorAddOrDisableAndExitWaitsForYes() {
        AppDriver.logIn("asha", "asha123");
        Application app = RuntimeEnvironment.getApplication();
        // EMP102 is the creator and admin; the caller EMP101 is a plain member.
        String groupId = group("Ravi's club " + System.nanoTime(), "EMP102", "EMP102", "EMP101", "ADM5003");
        ViewGroupActivity view = openInfo(AppDriver.launch(GroupDetailActivity.class, GroupDetailActivity.newIntent(app, groupId)));
        assertTrue(shows(view, "Created by : Ravi Kumar"));
        assertTrue(shows(view, "Kabir Das"));

        tapMember(view, "Kabir Das");
        // A non-admin tapping a member gets no options dialog at all.
        assertNull(AppDriver.shownDialog());
        assertFalse(view.findViewById(R.id.addParticipants).isShown());
        assertFalse(view.findViewById(R.id.layoutDisableGroup).isShown());

        AppDriver.click(view, R.id.layoutExitGroup);
        ((AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(300);
        assertEquals(true, member(groupId, "EMP101").getData().get("member"));
        assertTrue(shows(view, "3 members"));
    }

    // ---- helpers ----

    /** A group as CreateGroupActivity writes it: the creator is its admin. User names come from the school's test_users. */
    private String group(String name, String creator, String... members) {
        long time = System.currentTimeMillis() - 60000;
        String id = firestore.collection("test_groups").document().getId();
        // Unlike `ChatJobsTest.groupBy`, the creator is not appended; callers list the creator
        // among `members` themselves.
        Group group = new Group(name, creator, "Welcome to " + name, creator, time, time, time, new ArrayList<>(Arrays.asList(members)));
        group.setDeleted(false);
        group.setGroupImage("");
        firestore.collection("test_groups").document(id).set(group);
        for (String m : members) {
            firestore.collection("test_groups").document(id).collection("members").document(m)
                    .set(new GroupMember(m, time, 0L, !m.startsWith("ADM"), true, m.equals(creator)));
        }
        AppDriver.settle(300);
        return id;
    }

    /**
     * Clicks repeatedly until a start is recorded, because the info button may do nothing until
     * the group has loaded. The `waitFor` result is ignored, and `awaitStart` then fails or
     * returns.
     */
    private static ViewGroupActivity openInfo(GroupDetailActivity detail) {
        AppDriver.waitFor(() -> {
            AppDriver.click(detail, R.id.ivGroupInfo);
            return shadowOf(detail).peekNextStartedActivity() != null;
        }, 3000);
        return (ViewGroupActivity) AppDriver.awaitStart(3000);
    }

    /**
     * Searches only the rows the `RecyclerView` has attached, so a member scrolled off screen is
     * not found; the tall `h800dp` screen in the class config leaves room for every row.
     */
    private static View memberRow(Activity view, String name) {
        RecyclerView list = view.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static void tapMember(Activity view, String name) {
        // Waits for the row to render, then looks it up again to click it, since the row the
        // lambda found is not kept.
        assertTrue(AppDriver.waitFor(() -> memberRow(view, name) != null, 3000));
        memberRow(view, name).performClick();
        AppDriver.settle(100);
    }

    private static boolean adminLabelShown(Activity view, String name) {
        View row = memberRow(view, name);
        // Inside a row, `txtAdmin` is the admin label; in the member options dialog the same id is
        // the set-as-admin option.
        return row != null && row.findViewById(R.id.txtAdmin).getVisibility() == View.VISIBLE;
    }

    private static void confirm() {
        ((AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(300);
    }

    private DocumentSnapshot member(String groupId, String id) {
        // Settles first so writes the last click started have reached Firestore before the read.
        AppDriver.settle(200);
        return AppDriver.document(firestore.collection("test_groups").document(groupId).collection("members").document(id));
    }
}
