/*
 * Receives Firebase Cloud Messaging pushes and turns them into Android notifications. A data push
 * of type group_chat runs a chain: syncGroup2 compares the pushed last-message time with the
 * stored one, fetches the group and the user's membership documents from Firestore when needed,
 * queries the group's messages in a time window, saves them through GroupRepository, and then
 * rebuilds the chat notifications from local unread counts. Any other data push, and any push that
 * carries only a notification payload, posts one notification whose tap opens MainActivity with an
 * "open_frag" extra chosen from the push type. The chatRepository, sharedPrefs and firestore
 * fields are set inside syncGroup2 and read later by the Firestore callbacks, so the chat path has
 * to start there.
 */
package com.quaradex.teacherapp.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.chatmodule.activity.GroupDetailActivity;
import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.NotificationMessage;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.core.prefs.PrefsManager;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Each Firestore step hands off to the next one from its completion listener, so the chat sync
 * runs as a chain of callbacks and not as one method.
 */
public class MyFirebaseMessagingServiceNew extends FirebaseMessagingService {
    /**
     * Channel for the general (non-chat) notifications; showNotification creates it and posts on
     * it.
     */
    String channelId = "iies_teacher";
    /**
     * Channel for the chat summary and, from Android 9 on, for the per-group chat notifications;
     * createNotificationChannels registers it on Android 8 and above.
     */
    String chatChannelId = "Channel_CHAT_DEMO";
    /**
     * Low-importance channel for per-group chat notifications; it is registered only when the API
     * level is at least 26 and below 28.
     */
    String chatSubChannelId = "Channel_CHAT_DEMO_SUB";
    /**
     * Used both as the chat channel's display name and as the group key that bundles the per-group
     * notifications under the summary.
     */
    String chatChannelName = "IIES Chat";
    String chatGroupChannelName = "IIES Chat Group";

    /**
     * Set in syncGroup2 before any Firestore call, because the member document path needs the
     * stored user_id.
     */
    PrefsManager sharedPrefs;
    FirebaseFirestore firestore;
    /**
     * Replaced with a new GroupRepository on every chat push; the notification builders read
     * counts and messages through its DAO.
     */
    GroupRepository chatRepository;

    /**
     * Final step of the chat chain, run as the message query's completion listener. Each document
     * becomes a MessageItem whose messageId comes from the document id and whose groupId comes
     * from the argument. Notifications are rebuilt only when at least one message arrived; an
     * empty result or a failed task is only logged.
     */
    private void handleGroupMessages(String groupId, Task task) {
        if (task.isSuccessful()) {
            QuerySnapshot querySnapshot = (QuerySnapshot) task.getResult();
            if (!querySnapshot.isEmpty()) {
                List<MessageItem> messages = new ArrayList<>();
                for (DocumentSnapshot queryDocumentSnapshot : querySnapshot) {
                    MessageItem messageItem = queryDocumentSnapshot.toObject(MessageItem.class);
                    messageItem.messageId = queryDocumentSnapshot.getId();
                    messageItem.groupId = groupId;
                    messages.add(messageItem);
                }

                Log.d("MyFirebaseMsgService", ":-=-=-=-=-=-=-=-=- >>>>> " + groupId + "(" + messages.size() + ")\n" + messages.toString());
                // The save is issued before the rebuild because showGroupNotification2 reads
                // unread counts and message text back from the database.
                chatRepository.saveMessages(messages);
                showGroupNotification2();
            } else
                Log.d("MyFirebaseMsgService", "syncGroupMessages() onComplete() called with: task = isEmpty [" + ((QuerySnapshot) task.getResult()).isEmpty() + "]");
        } else
            Log.d("MyFirebaseMsgService", "syncGroupMessages() onComplete() called with: task = isCanceled [" + task.isCanceled() + "]");

    }

    /**
     * Both bounds are inclusive: randomInt(100, 9999) calls nextInt(9900), which gives 0 to 9899,
     * and adding 100 gives 100 to 9999. max must not be less than min, or nextInt gets a bound of
     * zero or below and throws IllegalArgumentException.
     */
    public static int randomInt(final int min, final int max) {
        final int random = new Random().nextInt((max - min) + 1) + min;

        return random;
    }

    private void applyNotificationFlags(Intent defaultHomeActivity) {
        // CLEAR_TASK takes effect only together with NEW_TASK; together they make the launched
        // activity the new root of a fresh task, so tapping a notification does not stack screens
        // on an older task.
        defaultHomeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /**
     * Posts the chat notification for Android below 7.0 as one inbox-style notification that
     * covers all groups; on 7.0 and above it hands off to the per-group bundled version.
     */
    private void showGroupNotification2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showMessagingStyleNotification2();
            return;
        }
        // One unread count per group. Only positive counts are added, so counts of [3, 0, 2] give
        // a total of 5 from 2 groups and a title of "5 messages from 2 groups".
        List<Integer> groupUnreadCount = chatRepository.getChatDao().getUnreadCounts();
        Log.d("MyFirebaseMsgService", "showGroupNotification() called ---->>> " + groupUnreadCount.toString());
        int totalUnreadCount = 0, groupCount = 0;
        for (int i = 0; i < groupUnreadCount.size(); i++) {
            if (groupUnreadCount.get(i) > 0) {
                totalUnreadCount += groupUnreadCount.get(i);
                groupCount++;
            }
        }

        // With nothing unread the method returns without posting, so an earlier chat notification
        // stays as it was.
        if (totalUnreadCount == 0) return;
        String title1 = MessageFormat.format("{0} {1} from {2} {3}", totalUnreadCount, totalUnreadCount > 1 ? "messages" : "message", groupCount, groupCount > 1 ? "groups" : "group");
        List<NotificationMessage> notificationMessages = chatRepository.getChatDao().getNotificationMessages();

        Log.d("MyFirebaseMsgService", "showGroupNotification() called ---->>> " + notificationMessages.toString());
        // The DAO list is reversed before its lines are added, so the inbox lines appear in the
        // opposite order to the query result.
        Collections.reverse(notificationMessages);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (int i = 0; i < notificationMessages.size(); i++) {
            NotificationMessage notificationMessage = notificationMessages.get(i);
            inboxStyle.addLine(StringEscapeUtils.unescapeJava(notificationMessage.sender + " @ " + notificationMessage.name + ": " + notificationMessage.message));
        }

        inboxStyle.setBigContentTitle(title1);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Fixed id, also used by the summary in the 7.0+ path, so every rebuild replaces the one
        // chat notification instead of adding another.
        int requestID = 2019;
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_communication));

        applyNotificationFlags(intent);
        Intent[] intents = new Intent[]{intent};
        // FLAG_ONE_SHOT lets the PendingIntent fire only once; each rebuild creates a new one for
        // the next tap.
        PendingIntent resultIntent = PendingIntent.getActivities(
                getApplicationContext(),
                requestID,
                intents,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), chatChannelId)
                .setContentIntent(resultIntent)
                .setSound(defaultSoundUri);

        mBuilder.setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setTicker(title1)
                .setContentText(title1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(0xffffffff)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_app_logo_trans)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setNumber(totalUnreadCount)
                .setStyle(inboxStyle);

        Notification notification = mBuilder.build();
        /// Check if Set Badge Supported Launcher
        if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
            mNotificationManager.notify(requestID, notification);
            ShortcutBadger.applyCount(getApplicationContext(), totalUnreadCount);
        } else {
            /// Launcher Not Set Notification Badge
            Log.e("MyFirebaseMsgService", "showMessagingStyleNotification: Not supported !!!!");
            ShortcutBadger.applyNotification(getApplicationContext(), notification, totalUnreadCount);
            mNotificationManager.notify(requestID, notification);
        }
    }


    /**
     * Posts one notification per group, each listing that group's recent lines, plus a summary
     * notification with the same group key so the system bundles them. Unread totals are counted
     * the same way as in showGroupNotification2.
     */
    private void showMessagingStyleNotification2() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_communication));

        applyNotificationFlags(intent);
        Intent[] intents = new Intent[]{intent};
        List<Integer> groupUnreadCount = chatRepository.getChatDao().getUnreadCounts();
        Log.d("MyFirebaseMsgService", "showMessagingStyleNotification() called ---->>> " + groupUnreadCount.toString());
        int totalUnreadCount = 0, groupCount = 0;
        for (int i = 0; i < groupUnreadCount.size(); i++) {
            if (groupUnreadCount.get(i) > 0) {
                totalUnreadCount += groupUnreadCount.get(i);
                groupCount++;
            }
        }
        // Nothing unread means no per-group notifications and no summary are posted.
        if (totalUnreadCount == 0) return;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        String title1 = MessageFormat.format("{0} {1} from {2} {3}", totalUnreadCount, totalUnreadCount > 1 ? "messages" : "message", groupCount, groupCount > 1 ? "groups" : "group");


        // The latest notification messages across all groups; the order the DAO returns matters
        // below, because it decides which message of each group is treated as representative.
        List<NotificationMessage> notificationMessages = chatRepository.getChatDao().getLatestNotificationMessages();
        Log.d("MyFirebaseMsgService", "showMessagingStyleNotification() called ---->>> " + notificationMessages.toString());


        // Group the messages by group name, keeping at most 7 per group
        HashMap<String, List<NotificationMessage>> groups = new HashMap<>();
        // Keys are the name field, not groupId. The first message seen for a name starts its list,
        // and each later one is inserted at the front while the list holds fewer than 7. For A1,
        // A2, A3 in DAO order the list becomes [A3, A2, A1], so the first-seen message always
        // stays at the last index.
        for (int n = 0; n < notificationMessages.size(); n++) {
            NotificationMessage notificationMessage = notificationMessages.get(n);
            if (!groups.containsKey(notificationMessage.name)) {
                List<NotificationMessage> notifies = new ArrayList<>();
                notifies.add(notificationMessage);
                groups.put(notificationMessage.name, notifies);
            } else {
                List<NotificationMessage> notifies = groups.get(notificationMessage.name);
                if (notifies.size() < 7) {
                    notifies.add(0, notificationMessage);
                    groups.put(notificationMessage.name, notifies);
                }
            }
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title1);

        String chanID;
        // HashMap iteration order is unspecified, so the order of summary lines, and which group's
        // intents the summary ends up with, does not follow message time.
        Iterator<Map.Entry<String, List<NotificationMessage>>> iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<NotificationMessage>> item = iterator.next();
            String groupID = item.getKey();
            List<NotificationMessage> notificationMessageValues = item.getValue();
            // Entries are removed as they are read; the map is not used after this loop.
            iterator.remove();
            // The last-index entry, which is the first message seen for this name, supplies the
            // summary line, the content text, the timestamp and the groupId used for the id and
            // the tap target.
            NotificationMessage notificationMessage = notificationMessageValues.get(notificationMessageValues.size() - 1);
            String groupID1 = notificationMessage.name;
            String name = notificationMessage.sender;
            // Summary lines have the form "name @ sender: message"; the per-group lines below drop
            // the name because it is already the title.
            inboxStyle.addLine(StringEscapeUtils.unescapeJava(groupID1 + " @ " + name + ": " + notificationMessage.message));
            NotificationCompat.InboxStyle inboxStyle1 = new NotificationCompat.InboxStyle();
            for (int i = 0; i < notificationMessageValues.size(); i++) {
                NotificationMessage msg2 = notificationMessageValues.get(i);
                inboxStyle1.addLine(StringEscapeUtils.unescapeJava(msg2.sender + ": " + msg2.message));
            }
            // Below Android 9 each child goes to the low-importance sub-channel with PRIORITY_MIN,
            // so the children stay quiet while the summary alerts; from 9 on they use the main
            // chat channel with priority 1.
            chanID = chatChannelId;
            int priority = 1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Pre-Android 9.0
                chanID = chatSubChannelId;
                priority = NotificationCompat.PRIORITY_MIN;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), chanID);
            // This stored per-group id is both the notification id and the PendingIntent request
            // code, so a later push replaces that group's notification, and groups with different
            // ids keep separate PendingIntents.
            int id = chatRepository.getChatDao().getNotificationId(notificationMessage.groupId);

            Intent intent2 = GroupDetailActivity.newIntent(getApplicationContext(), notificationMessage.groupId);
            // Back stack for the tap: MainActivity on the communication fragment sits below the
            // group's detail screen, so pressing back from the chat returns to the main screen.
            Intent[] intents2 = new Intent[]{intent, intent2};
            builder.setContentIntent(PendingIntent.getActivities(
                    getApplicationContext(),
                    id,
                    intents2,
                    PendingIntent.FLAG_ONE_SHOT));

            // The group's own unread count; it is used only when the launcher does not support
            // badge counts and the count is attached to this notification.
            int index = chatRepository.getChatDao().getUnreadCount(notificationMessage.groupId);
            Notification summaryNotification = builder
                    .setAutoCancel(true)
                    .setContentTitle(StringEscapeUtils.unescapeJava(groupID1))
                    .setContentText(StringEscapeUtils.unescapeJava(notificationMessage.sender + ": " + notificationMessage.message))
                    .setSmallIcon(R.mipmap.ic_app_logo_trans)
                    .setPriority(priority)
                    .setCategory("msg")
                    .setWhen(notificationMessage.timestamp)
                    .setGroup(chatChannelName)
                    .setStyle(inboxStyle1).build();


            /// Check if Set Badge Supported Launcher
            if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
                ShortcutBadger.applyCount(getApplicationContext(), totalUnreadCount);
            } else {
                /// Launcher Not Set Notification Badge
                Log.e("MyFirebaseMsgService", "showMessagingStyleNotification: Not supported !!!!");
                ShortcutBadger.applyNotification(getApplicationContext(), summaryNotification, index);
            }

            notificationManager.notify(id, summaryNotification);
            // The summary opens the same activity stack as the last group
            intents = intents2;
        }


        /// Add Summary
        chanID = chatChannelId;
        NotificationCompat.Builder builder_summary = new NotificationCompat.Builder(getApplicationContext(), chanID);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // From Android 8 the channel settings decide the sound, so the sound is set on the builder
        // only below that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            /// Pre-Android 8.0
            builder_summary.setSound(defaultSoundUri);
        }
        // Same fixed id as the legacy path, so the summary replaces itself on each rebuild.
        int id = 2019;
        builder_summary.setContentIntent(PendingIntent.getActivities(
                getApplicationContext(),
                id,
                intents,
                PendingIntent.FLAG_ONE_SHOT));

        Notification summaryNotification = builder_summary
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title1)
                .setSmallIcon(R.mipmap.ic_app_logo_trans)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(0xffffffff)
                .setCategory("msg")
                .setWhen(notificationMessages.get(0).timestamp)
                .setGroup(chatChannelName)
                .setGroupSummary(true)
                .setStyle(inboxStyle).build();

        /// Check if Set Badge Supported Launcher
        if (ShortcutBadger.isBadgeCounterSupported(getApplicationContext())) {
            ShortcutBadger.applyCount(getApplicationContext(), totalUnreadCount);
        } else /// Launcher Not Set Notification Badge
            Log.e("MyFirebaseMsgService", "showMessagingStyleNotification: Not supported !!!!");

        notificationManager.notify(id, summaryNotification);
    }


    /**
     * Posts one general notification on channelId. homeIntent may be null, and then the
     * notification opens nothing when tapped.
     */
    private void showNotification(Context applicationContext, String title, String message, Intent homeIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();
        bigTextStyle.addLine(message);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.mipmap.ic_app_logo_trans)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app_logo_trans))
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(bigTextStyle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        // A random id from 100 to 9999 makes successive general notifications usually show as
        // separate entries; the same number is the PendingIntent request code.
        int notifyID = randomInt(100, 9999);

        if (homeIntent != null) {
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // required; FLAG_CANCEL_CURRENT drops any matching earlier PendingIntent before this
            // one is made.
            PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, notifyID, homeIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(channelId);
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The channel is created on every call. Creating a channel whose id already exists changes
        // at most its name or description, so the vibration, lock-screen and sound settings here
        // apply only when the channel is first made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            String name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Create Channel
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            mChannel.enableVibration(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setSound(defaultSoundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());

            // Submit Channel in System Notification Manager for Creating
            mNotificationManager.createNotificationChannel(mChannel);
        }
        //issue the notification.
        mNotificationManager.notify(notifyID, mBuilder.build());

    }

    /**
     * Entry point of the chat sync. The groupId argument is the Firestore group document id, and
     * lastMessageTime is the time sent in the push.
     */
    private void syncGroup2(String phoneCallerOrGroupId, long lastMessageTime) {
        chatRepository = new GroupRepository(getApplication());

        // Locally stored time of the group's last change; it, and not the pushed time, is carried
        // down the chain as the start of the message window.
        long fsGroup = chatRepository.getLastModifiedTime(phoneCallerOrGroupId);
        Log.d("MyFirebaseMsgService", "syncGroup() called with: fsGroup = [" + (lastMessageTime - fsGroup) + "ms ]");

        // Equal times mean there is nothing new to fetch, so only the notifications are rebuilt
        // from local data.
        if (lastMessageTime == fsGroup) {
            showGroupNotification2();
            return;
        }
        sharedPrefs = PrefsManager.getInstance(getApplicationContext());
        firestore = FirebaseFirestore.getInstance();
        // An unknown group is fetched and inserted first, and the member step follows from that
        // callback; a known group goes straight to the member step.
        if (!chatRepository.hasGroup(phoneCallerOrGroupId)) {
            firestore.collection("test_groups")
                    .document(phoneCallerOrGroupId)
                    .get()
                    .addOnCompleteListener(task -> {
                        onGroupMembersFetched(phoneCallerOrGroupId, fsGroup, task);
                    });
        } else {
            syncGroupMembers(phoneCallerOrGroupId, fsGroup);
        }
    }

    /**
     * Reads the current user's membership document, keyed by the stored user_id, under the group's
     * members subcollection. It depends on firestore and sharedPrefs having been set by
     * syncGroup2.
     */
    private void syncGroupMembers(String phoneCallerOrGroupId, long fsGroup) {
        firestore.collection("test_groups")
                .document(phoneCallerOrGroupId)
                .collection("members")
                .document(sharedPrefs.getString("user_id", ""))
                .get()
                .addOnCompleteListener(task -> {
                    onGroupInfoFetched(phoneCallerOrGroupId, fsGroup, task);
                });
    }

    /**
     * Handles the group document: it is mapped to Group, given its document id, stored for the
     * current user, and the chain moves on to the membership fetch. A failed task ends the chain
     * with no notification.
     */
    private void onGroupMembersFetched(String groupId, long lastMessageTime, Task task) {
        if (task.isSuccessful()) {
            Group group = ((DocumentSnapshot) task.getResult()).toObject(Group.class);
            group.setId(((DocumentSnapshot) task.getResult()).getId());
            chatRepository.insertGroup(group, sharedPrefs.getString("user_id", ""));
            syncGroupMembers(groupId, lastMessageTime);
        }
    }

    /**
     * Saves the membership and picks the message window from its added and removed times; a failed
     * task ends the chain silently.
     */
    private void onGroupInfoFetched(String groupId, long lastMessageTime, Task task) {
        if (task.isSuccessful()) {
            GroupMember member = ((DocumentSnapshot) task.getResult()).toObject(GroupMember.class);
            member.groupId = groupId;
            chatRepository.saveMember(member);
            // Sync from the later of the member's start time and the last stored message, up to the end time if set
            if (lastMessageTime == 0L) {
                // With no stored time the window starts at addedAt - 1, because the query uses a
                // strict greater-than; a message stamped exactly at addedAt is still included.
                syncGroupMessages2(groupId, member.getAddedAt() - 1L, member.getRemovedAt());
            } else if (member.getRemovedAt() > 0L) {
                // Example with addedAt 1000 and removedAt 5000: a stored time of 3000 gives the
                // window (3000, 5000), and a stored time of 500 gives (999, 5000). If removedAt is
                // not later than the stored time, nothing newer can be visible to this user, so
                // only the notifications are refreshed.
                if (member.getRemovedAt() > lastMessageTime) {
                    syncGroupMessages2(groupId, lastMessageTime < member.getAddedAt() ? member.getAddedAt() - 1L : lastMessageTime, member.getRemovedAt());
                } else {
                    showGroupNotification2();
                }
            } else {
                // A removedAt of 0 means the user is still a member, so the window has no upper
                // bound.
                syncGroupMessages2(groupId, lastMessageTime < member.getAddedAt() ? member.getAddedAt() - 1L : lastMessageTime, 0L);
            }
        }
    }

    /***
     * @param lastMessageTime start of the message time range
     * @param endTime end of the message time range, or 0 for no upper bound
     */
    private void syncGroupMessages2(String groupId, long lastMessageTime, long endTime) {
        Log.d("MyFirebaseMsgService", "syncGroupMessages() called with: groupId = [" + groupId + "], startTime = [" + lastMessageTime + "], endTime = [" + endTime + "]");
        Query query;
        // Both bounds are strict, so a message stamped exactly at endTime is left out; results are
        // ordered by ascending timestamp, so messages are saved oldest first.
        if (endTime > 0) {
            query = firestore.collection("test_groups")
                    .document(groupId)
                    .collection("group_messages")
                    .whereGreaterThan("timestamp", lastMessageTime)
                    .whereLessThan("timestamp", endTime)
                    .orderBy("timestamp", Query.Direction.ASCENDING);
        } else {
            query = firestore.collection("test_groups")
                    .document(groupId)
                    .collection("group_messages")
                    .whereGreaterThan("timestamp", lastMessageTime)
                    .orderBy("timestamp", Query.Direction.ASCENDING);
        }
        query
                .get() // Asynchronously retrieve the documents
                .addOnCompleteListener(task -> {
                    handleGroupMessages(groupId, task);
                });
    }


    /**
     * Does nothing below Android 8, where channels do not exist. It runs on every push, and
     * registering an existing channel again leaves its importance unchanged.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel =
                    new NotificationChannel(chatChannelId, chatChannelName, NotificationManager
                            .IMPORTANCE_DEFAULT);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notiManager.createNotificationChannel(mChannel);


            /// Create Sub Channel
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                notiManager.createNotificationChannel(new NotificationChannel(
                        chatSubChannelId,
                        chatGroupChannelName,
                        NotificationManager.IMPORTANCE_LOW
                ));
            }
        }
    }

    /**
     * Routes a data payload. Every exception is caught at the end and only logged, so a push with
     * a missing or badly formed field is dropped without a notification.
     */
    private void handlePushData(Map<String, String> pushJson) {
        Log.e("MyFirebaseMsgService", "push json: " + pushJson.toString());
        try {
            String type = pushJson.get("type"); // teachers, circulars ,etc
            // A missing type makes this line throw NullPointerException, which the catch below
            // logs. The match here ignores case, but the switch further down is case-sensitive.
            if (type.equalsIgnoreCase("group_chat")) {
                String chatID = pushJson.get("group_id");
                // last_message_time must be a decimal long; a missing or invalid value throws
                // NumberFormatException and the push is dropped.
                long lastTime = Long.parseLong(pushJson.get("last_message_time"));
                String extraData = pushJson.get("notification");
                ChatDatabase chatDao = ChatDatabase.getInstance(getApplicationContext());
                // A muted group is neither synced nor notified.
                if (chatDao.groupDao().isNotificationMuted(chatID)) {
                    return;
                } else {
                    syncGroup2(chatID, lastTime);
                    return;
                }

            } else {
                JSONObject p = null;
                String extraData = pushJson.get("notification");
                if (!TextUtils.isEmpty(extraData)) {
                    // The notification field holds a JSON string; getString below throws
                    // JSONException when title or body is missing.
                    p = new JSONObject((String) pushJson.get("notification"));
                }


                String title = p.getString("title");
                String message = p.getString("body");

                Log.d("MyFirebaseMsgService", "title: " + title);
                Log.d("MyFirebaseMsgService", "message: " + message);
                Log.d("MyFirebaseMsgService", "type: " + type);
                Log.d("MyFirebaseMsgService", "extraData: " + extraData);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                // Several types lead to the same screen; some add a boolean extra so MainActivity
                // can pick a filtered view.
                switch (type) {
                    case "circulars": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_circulars));
                        break;
                    }
                    case "circular": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_circulars));
                        break;
                    }
                    case "student-circulars": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_circulars));
                        intent.putExtra("is_student_circular", true);
                        break;
                    }
                    case "class_note":
                    case "class-note": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_classnotes));
                        break;
                    }
                    case "timetable": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_timetable));
                        break;
                    }
                    case "teachers": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));
                        break;
                    }
                    case "fees": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));
                        break;
                    }
                    case "assignments": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_create_assignment));
                        break;
                    }
                    case "communications": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_communication));
                        break;
                    }
                    case "attendance": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_myAttendance));
                        break;
                    }

                    case "substittution": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_substitution));
                        break;
                    }
                    case "photo-gallery":
                    case "photo_gallery": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_gallery));
                        break;
                    }
                    case "lesson-plan":
                    case "lesson_plan": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_lesson_plan));
                        intent.putExtra("is_not_approved", true);
                        break;
                    }
                    case "lesson-plan-Approved":
                    case "lesson_plan_Approved": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_lesson_plan));
                        break;
                    }
                    case "teacher_lesson_plan":
                    case "teacher-lesson-plan": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_teacher_lesson_plan));
                        intent.putExtra("teacher_lesson_plan_is_not_approved", true);
                        break;
                    }
                    case "assign-subject":
                    case "assign-class": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_timetable));
                        break;
                    }
                    case "leave":
                    case "leave-management": {
                        intent.putExtra("open_frag", getString(R.string.nav_item_apply_for_leave));
                        break;
                    }
                    case "dynamic_notice": {
                        // dynamic_notice reads a second JSON string from the data key. When it has
                        // data_dynamic, the URL and page title are passed on and open_frag is the
                        // raw type string, not a string resource.
                        JSONObject data = new JSONObject(pushJson.get("data"));
                        if (data.has("data_dynamic")) {
                            JSONObject dData = data.getJSONObject("data_dynamic");
                            intent.putExtra("dynamicLinkUrl", dData.getString("dynamic_url"));
                            intent.putExtra("dynamicLinkTitle", dData.getString("page_title"));
                            intent.putExtra("open_frag", type);
                        } else
                            intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));

                        break;
                    }

                    // Any type not listed opens the alerts screen.
                    default:
                        intent.putExtra("open_frag", getString(R.string.nav_item_noti_alerts));
                }

                showNotification(getApplicationContext(), title, message, intent);
            }


        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;
        // Channels are registered before anything is posted, so the chat channels exist on Android
        // 8 and above by the time a chat notification uses them.
        createNotificationChannels();

        // A data payload takes precedence; only a push without data reads the notification
        // payload, and it falls back to the app name when the title is empty.
        if (remoteMessage.getData().size() > 0) {
            handlePushData(remoteMessage.getData());
        } else {
            // Check if message contains a notification payload.
            String title = !TextUtils.isEmpty(remoteMessage.getNotification().getTitle()) ? remoteMessage.getNotification().getTitle() : getString(R.string.app_name);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            showNotification(getApplicationContext(), title, remoteMessage.getNotification().getBody(), intent);
        }


    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("MyFirebaseMsgService", "onNewToken:=====>>>> token refreshed");
        PrefsHelper.saveString("FCM_TOKEN", s);
    }


}
