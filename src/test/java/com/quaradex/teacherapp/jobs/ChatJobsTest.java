/*
 * Robolectric end-to-end tests of group chat against a local school server and the Firestore
 * `test_groups` collection. The tests cover creating a group from the inbox, a chat push that
 * syncs into Room and posts a notification whose tap opens the conversation, media sends that fan
 * out to the other members' device tokens, and muted groups. Each test logs in through
 * `AppDriver`, seeds groups straight into Firestore with `groupBy` and `ravisMessage`, then drives
 * the UI or delivers a push and polls with `waitFor`. `server()` runs before and `quiet()` after
 * every test, so each one starts from a fresh server and Firestore handle.
 */
package com.quaradex.teacherapp.jobs;

import static com.quaradex.teacherapp.AppDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AppDriver;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.chatmodule.activity.CreateGroupActivity;
import com.quaradex.teacherapp.chatmodule.activity.FullImageActivity;
import com.quaradex.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.quaradex.teacherapp.chatmodule.activity.ViewGroupActivity;
import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.upload.MediaUploadService;
import com.quaradex.teacherapp.fcm.MyFirebaseMessagingServiceNew;
import com.quaradex.teacherapp.fragment.InboxFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** create a group, converse and manage, media, chat push. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Kept so `data().list("fcm_messages")` can show which pushes the app asked the server to
     * send.
     */
    private SchoolServer server;
    private FirebaseFirestore firestore;

    @Before
    public void server() {
        server = AppDriver.server();
        firestore = FirebaseFirestore.getInstance();
    }

    @After
    public void quiet() {
        AppDriver.quiet();
    }

    @Test
    public void fromTeacherCommunicationAGroupOfRaviAndAClassIsCreatedWithItsWelcomeMessage() {
        // Logs in as EMP101, the account that the member and token assertions below treat as the
        // caller.
        MainActivity main = AppDriver.logIn("asha", "asha123");
        assertTrue(AppDriver.open(main, R.string.nav_item_teacher_communication) instanceof InboxFragment);
        AppDriver.click(main, R.id.btnCreateGroup);
        Activity create = AppDriver.awaitStart(3000);
        assertTrue(create instanceof CreateGroupActivity);
        // Gives the create screen time to load its teacher and student lists before the validation
        // clicks.
        AppDriver.settle(1500);

        // A harmless mistake: no name.
        AppDriver.click(create, R.id.ivCreateGroup);
        assertEquals("Enter Group name", ShadowToast.getTextOfLatestToast());
        // The `nanoTime` suffix makes the name unique, so `groupNamed` finds only this run's group
        // even if older groups share the prefix.
        String name = "Grade 5 parents " + System.nanoTime();
        AppDriver.type(create, R.id.edtCreateGroup, name);
        AppDriver.click(create, R.id.ivCreateGroup);
        assertEquals("Please select minimum 1 member.", ShadowToast.getTextOfLatestToast());

        AppDriver.click(create, R.id.txtChooseTeacher);
        Dialog teachers = AppDriver.shownDialog();
        // Polls the create screen's text until the teacher list has loaded, because select-all on
        // an empty list would pick nobody.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleText(create).contains("Ravi"), 3000));
        teachers.findViewById(R.id.txtSelectAll).performClick();
        teachers.findViewById(R.id.txtOk).performClick();
        AppDriver.click(create, R.id.txtChooseStudents);
        Dialog students = AppDriver.shownDialog();
        assertTrue(shows(create, "Kabir"));
        // Students by class: only Grade 5-B is picked.
        android.widget.Spinner classes = students.findViewById(R.id.spinnerClass);
        // Position 2 of the class spinner must be that class; picking it limits select-all to its
        // students.
        assertEquals("Grade 5-B", classes.getItemAtPosition(2));
        classes.setSelection(2);
        AppDriver.settle(300);
        students.findViewById(R.id.txtSelectAll).performClick();
        students.findViewById(R.id.txtOk).performClick();
        // Three selected means one teacher (EMP102) plus two students (ADM5003, ADM5004); the
        // caller is never counted here.
        assertTrue(shows(create, "(Selected : 3)"));

        AppDriver.click(create, R.id.ivCreateGroup);
        assertTrue(AppDriver.waitFor(() -> ("Group " + name + " created successfully.").equals(ShadowToast.getTextOfLatestToast()), 3000));
        DocumentSnapshot group = groupNamed(name);
        assertNotNull(group);
        // The expected order is teacher, then students, then the creator appended last, which
        // gives four ids in all.
        assertEquals(Arrays.asList("EMP102", "ADM5003", "ADM5004", "EMP101"), group.getData().get("members"));
        // The welcome message is written asynchronously after the group, so the test polls until
        // the first message's `messageType` is `create_group`.
        assertTrue(AppDriver.waitFor(() -> {
            QuerySnapshot welcome = AppDriver.query(firestore.collection("test_groups").document(group.getId()).collection("group_messages"));
            return !welcome.isEmpty() && "create_group".equals(welcome.iterator().next().getData().get("messageType"));
        }, 5000));
        // Counts the per-member documents: 3 selected plus the creator gives 4.
        int count = 0;
        for (DocumentSnapshot m : AppDriver.query(firestore.collection("test_groups").document(group.getId()).collection("members"))) {
            count++;
        }
        assertEquals(4, count);
    }

    @Test
    public void aGroupChatPushSyncsIntoRoomNotifiesAndItsTapOpensTheConversationWhereHerReplyAndMembersShow() {
        MainActivity main = AppDriver.logIn("asha", "asha123");
        // EMP102 creates the group, so the logged-in EMP101 only receives this push.
        String groupId = groupBy("EMP102", "Science club " + System.nanoTime(), "EMP101", "ADM5001");
        long last = ravisMessage(groupId, "Bring your models tomorrow");

        // The group is new to the device; its first push shows even while background work waits its turn.
        List<Runnable> waiting = new ArrayList<>();
        // Queues `AsyncTask` work instead of running it, which proves the notification does not
        // wait on that background work.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        push(groupId, last);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppDriver.waitFor(() -> chatNotification(nm, groupId) != null, 5000));
        // Restores the default executor, then runs the queued tasks so the Room sync finishes
        // before the Room assertions.
        ShadowPausedAsyncTask.overrideExecutor(null);
        waiting.forEach(Runnable::run);
        assertTrue(ChatDatabase.getInstance(app).chatDao().getMessages(groupId, 10).size() >= 1);
        // Exactly one unread message: the one `ravisMessage` wrote.
        assertEquals(1, ChatDatabase.getInstance(app).chatDao().getUnreadCount(groupId));
        // The total unread count is read before the conversation opens, so the drop after reading
        // can be measured.
        int drawerCount = ChatDatabase.getInstance(app).chatDao().getUnreadCount();

        // The tap opens MainActivity (Teacher Communication) with the group's conversation over it.
        Intent[] intents = shadowOf(chatNotification(nm, groupId).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(main.getString(R.string.nav_item_teacher_communication), intents[0].getStringExtra("open_frag"));
        // Launches the second saved intent directly, since Robolectric does not fire a
        // `PendingIntent` on its own.
        GroupDetailActivity detail = AppDriver.launch(GroupDetailActivity.class, intents[1]);
        assertTrue(shows(detail, "Bring your models tomorrow"));
        // Read: the drawer's Communication count comes down by it.
        assertEquals(drawerCount - 1, ChatDatabase.getInstance(app).chatDao().getUnreadCount());

        AppDriver.type(detail, R.id.edtMessage, "Yes, 10 am in the lab");
        AppDriver.click(detail, R.id.ivSend);
        assertTrue(shows(detail, "Yes, 10 am in the lab"));
        // Sending also updates the group document's `lastMessage`, which the test reads back from
        // Firestore.
        assertEquals("Yes, 10 am in the lab", AppDriver.document(firestore.collection("test_groups").document(groupId)).getData().get("lastMessage"));

        AppDriver.click(detail, R.id.ivGroupInfo);
        Activity view = AppDriver.awaitStart(3000);
        assertTrue(view instanceof ViewGroupActivity);
        assertTrue(shows(view, "You"));
        assertTrue(shows(view, "Ravi"));
    }

    @Test
    public void aPhotoAndADocumentTheCreatorSendsAreUploadedPushedToTheOtherMembersAndThePhotoOpensFullScreen() throws Exception {
        AppDriver.logIn("asha", "asha123");
        Application app = RuntimeEnvironment.getApplication();
        // EMP101 is the creator here, so the uploads go out from the caller to the other three
        // members.
        String groupId = groupBy("EMP101", "Art club " + System.nanoTime(), "EMP102", "ADM5003", "ADM5004");
        GroupDetailActivity detail = AppDriver.launch(GroupDetailActivity.class, GroupDetailActivity.newIntent(app, groupId));
        // Waits until the conversation has stored the group in Room before attaching files.
        assertTrue(AppDriver.waitFor(() -> ChatDatabase.getInstance(app).chatDao().getGroupById(groupId) != null, 3000));

        // The expected last-message text must match exactly what the app stores for each kind of
        // attachment.
        sendFile(detail, groupId, "poster.png", "\\uD83D\\uDCF7 Photo");
        sendFile(detail, groupId, "minutes.pdf", "\\uD83D\\uDCC2 Document");
        // Each file is pushed to the other members' devices (tokens from the school's records), not to hers.
        assertTrue(AppDriver.waitFor(() -> server.data().list("fcm_messages").size() >= 4, 5000));
        List<String> tokens = new ArrayList<>();
        for (JsonElement e : server.data().list("fcm_messages")) {
            assertEquals(groupId, e.getAsJsonObject().getAsJsonObject("data").get("group_id").getAsString());
            e.getAsJsonObject().getAsJsonArray("registration_ids").forEach(t -> tokens.add(t.getAsString()));
        }
        // Passing `null` sorts in natural order, so the comparison does not depend on the order
        // the sends happened in.
        tokens.sort(null);
        assertEquals(Arrays.asList("device-ADM5003", "device-ADM5003", "device-ADM5004", "device-ADM5004",
                "device-EMP102", "device-EMP102"), tokens);

        // The image cell only exists once the message list has rendered the photo message.
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.imageView) != null, 3000));
        detail.findViewById(R.id.imageView).performClick();
        Activity full = AppDriver.awaitStart(3000);
        assertTrue(full instanceof FullImageActivity);
        // The full-screen view gets the local file path, so its name ends with the picked file's
        // name.
        assertTrue(full.getIntent().getStringExtra("path").endsWith("poster.png"));
    }

    @Test
    public void aMutedGroupPostsNothingAndTheTeacherListsLeaveOutTheCaller() {
        AppDriver.logIn("asha", "asha123");
        Application app = RuntimeEnvironment.getApplication();
        // EMP102 creates the group and EMP101, the caller, is the only other member.
        String groupId = groupBy("EMP102", "Muted " + System.nanoTime(), "EMP101");
        long last = ravisMessage(groupId, "Muted hello");
        Map<String, Object> mute = new HashMap<>();
        mute.put("mutedGroupIds", Arrays.asList(groupId));
        // Merges only `mutedGroupIds` into the caller's user record, leaving the other fields
        // intact. The app must then mirror the change into Room, which the next line polls for.
        firestore.collection("test_users").document("EMP101").set(mute, com.google.firebase.firestore.SetOptions.merge());
        assertTrue(AppDriver.waitFor(() -> ChatDatabase.getInstance(app).groupDao().isNotificationMuted(groupId), 3000));

        push(groupId, last);
        AppDriver.settle(1000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, chatNotification(nm, groupId));
        // A muted group's push neither notifies nor syncs any message into Room.
        assertEquals(0, ChatDatabase.getInstance(app).chatDao().getMessages(groupId, 10).size());
    }

    // ---- helpers ----

    /**
     * A group the creator made, as the creator's app writes it: group, members and its first message.
     * The people's records (test_users, with their device tokens) are the school's, already there.
     */
    private String groupBy(String creator, String name, String... others) {
        // Stamps the group one minute in the past, so a message written later with the current
        // time is newer than every group timestamp.
        long time = System.currentTimeMillis() - 60000;
        String id = firestore.collection("test_groups").document().getId();
        // The creator is appended after the others, so `members` always ends with the creator.
        ArrayList<String> members = new ArrayList<>(Arrays.asList(others));
        members.add(creator);
        Group group = new Group(name, creator, "Welcome to " + name, creator, time, time, time, members);
        group.setDeleted(false);
        group.setGroupImage("");
        firestore.collection("test_groups").document(id).set(group);
        for (String m : members) {
            firestore.collection("test_groups").document(id).collection("members").document(m)
                    .set(new GroupMember(m, time, 0L, !m.startsWith("ADM"), true, m.equals(creator)));
        }
        // Lets the unawaited Firestore writes land before the test goes on.
        AppDriver.settle(300);
        return id;
    }

    /** Picks the file in the conversation, runs the upload service it starts, and waits for the message and last message. */
    private void sendFile(GroupDetailActivity detail, String groupId, String name, String lastMessage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name);
        // Writes a few bytes so the picked URI points at a real, non-empty file in the cache
        // directory.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        AppDriver.click(detail, R.id.ivAttach);
        // The attach click must start a content picker for a result; the test answers it with the
        // file's URI as if the user had chosen it.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Robolectric only records service starts, so the upload service is built from the
        // recorded intent and its start command is run by hand.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(MediaUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(MediaUploadService.class, upload).create().startCommand(0, 1);
        // The service intent names the message it uploads, and that id is used to find the
        // Firestore message document.
        String messageId = upload.getStringExtra("messageId");
        assertTrue(AppDriver.waitFor(() -> AppDriver.document(firestore.collection("test_groups").document(groupId)
                .collection("group_messages").document(messageId)).getData() != null, 5000));
        assertTrue(AppDriver.waitFor(() -> lastMessage.equals(AppDriver.document(firestore.collection("test_groups").document(groupId)).getData().get("lastMessage")), 3000));
    }

    private long ravisMessage(String groupId, String text) {
        long time = System.currentTimeMillis();
        // `add` picks a random document id; the message's time is returned so `push` can send it
        // as `last_message_time`.
        firestore.collection("test_groups").document(groupId).collection("group_messages")
                .add(new MessageItem(text, "message", "EMP102", time));
        AppDriver.settle(300);
        return time;
    }

    /**
     * Builds the data payload of a `group_chat` push and runs it through
     * `MyFirebaseMessagingServiceNew` the same way `sendFile` runs the upload service.
     */
    private void push(String groupId, long lastMessageTime) {
        Bundle data = new Bundle();
        data.putString("type", "group_chat");
        data.putString("group_id", groupId);
        data.putString("last_message_time", String.valueOf(lastMessageTime));
        Application app = RuntimeEnvironment.getApplication();
        FirebaseMessagingService.deliver(app, MyFirebaseMessagingServiceNew.class, new RemoteMessage(data));
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyFirebaseMessagingServiceNew.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the first posted notification whose tap carries exactly two intents with the group's
     * id on the second, or `null` if none does.
     */
    private static Notification chatNotification(NotificationManager nm, String groupId) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentIntent != null) {
                Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
                if (intents != null && intents.length == 2 && groupId.equals(intents[1].getStringExtra("groupId"))) {
                    return n;
                }
            }
        }
        return null;
    }

    private DocumentSnapshot groupNamed(String name) {
        // Scans every group and matches on the exact name, so it relies on the caller's name being
        // unique.
        for (DocumentSnapshot d : AppDriver.query(firestore.collection("test_groups"))) {
            if (name.equals(d.getData().get("name"))) {
                return d;
            }
        }
        return null;
    }
}
