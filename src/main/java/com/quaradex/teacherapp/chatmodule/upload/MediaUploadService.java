/*
 * Runs as a foreground service that uploads chat media files one at a time to Firebase Storage,
 * saves each one as a chat message in Firestore and sends push notifications to the group's
 * members. Each start command becomes a JSON task added to taskQueue, and the head of the queue is
 * always the upload in progress. The path for each task runs from storage upload with progress
 * notifications, to fetching the download URL, to writing the message document, to merging the
 * group summary, to HTTP pushes on a background thread. finishCurrentTask reports the outcome
 * through the local database and a local broadcast, drops the head, then starts the next task or
 * stops the service.
 */
package com.quaradex.teacherapp.chatmodule.upload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.ChatGroup;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MediaInfo;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.MemberRepository;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.core.prefs.PrefsManager;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadService extends Service {

    private static final String TAG = MediaUploadService.class.getSimpleName();

    /**
     * Holds only the most recently started storage upload; each new task replaces it.
     */
    private UploadTask uploadTask;
    private NotificationManager notificationManager;
    PrefsManager prefs;
    String userId;
    User currentMember;
    /**
     * Set once the first task starts, so later start commands only queue their task instead of
     * starting a second upload alongside the running one.
     */
    boolean processing = false;
    /**
     * FIFO of pending uploads. Index 0 is the task being processed, and finishCurrentTask relies
     * on that when it reads and removes it.
     */
    List<JSONObject> taskQueue = new ArrayList<>();

    private MemberRepository memberDatabase;
    private GroupRepository chatDatabase;

    private FirebaseFirestore firestore;
    /**
     * Points at the same "test_groups" collection that onUploadSuccess addresses directly, so
     * message documents and the group summary live under the same group document.
     */
    private CollectionReference groupsCollection;

    private StorageReference storageRef;

    /**
     * With isIndeterminate the bar max is 0 and value is ignored, giving a spinner-style bar.
     * Otherwise value is shown out of 100. For example, value 25 shows a quarter-full bar.
     */
    private Notification buildProgressNotification(int value, boolean isIndeterminate) {
        String channelId = "channel_send_file";
        String uploadMessage = "Sending file";

        String title = getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // setOngoing keeps the notification from being swiped away while uploads run, and
        // setOnlyAlertOnce stops every progress update from alerting again.
        builder
                .setContentTitle(title)
                .setContentText("Sending file")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(0)
                .setSmallIcon(R.drawable.icsk_launcher_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setTicker(uploadMessage)
                .setProgress(isIndeterminate ? 0 : 100, value, isIndeterminate)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(uploadMessage))
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

    /**
     * Must run before any notify call, because it is the only place notificationManager is
     * assigned. That is why onCreate calls it before startForeground.
     */
    private void createChannel() {
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Create channel to show notifications.
        String channelId = "channel_send_file";
        String uploadChannel = "Channel Upload";

        // Channels exist only from Android O. Deleting and recreating the channel on each service
        // creation reapplies the low importance and disabled vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId);

            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    uploadChannel,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Runs after the message document is written. It merges the last-message fields into the group
     * document without overwriting its other fields, then fans out pushes. The aVoid argument is
     * unused.
     */
    private void onUploadSuccess(String lastMessage, long currentTime, ChatGroup group, String finalContent, Void aVoid) {
        Map<String, Object> mapGroup = new HashMap<>();
        mapGroup.put("lastMessage", lastMessage);
        mapGroup.put("lastSenderId", currentMember.documentId);
        mapGroup.put("lastMessageTime", currentTime);
        mapGroup.put("modified_at", currentTime);
        // The merge is not awaited and has no listeners, so a failure here does not change the
        // task's outcome.
        firestore.collection("test_groups").document(group.getDocumentId())
                .set(mapGroup, SetOptions.merge());

        // OkHttp's execute() blocks until the response arrives, so all four push requests are sent
        // from this separate thread rather than the listener's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each member's groupIds and friendIds entries are collected as push tokens,
                    // split by userType into teacher and student lists. Members of any other type
                    // contribute nothing.
                    List<User> membersList = memberDatabase.getMembersByGroup(group.getDocumentId());

                    List<String> teacherGroupTokens = new ArrayList<>();
                    List<String> teacherTokens = new ArrayList<>();
                    List<String> studentGroupTokens = new ArrayList<>();
                    List<String> studentTokens = new ArrayList<>();

                    for (int i = 0; i < membersList.size(); i++) {
                        User user = membersList.get(i);

                        if (user.userType.equalsIgnoreCase("teacher") && user.groupIds != null && user.groupIds.size() > 0) {
                            teacherGroupTokens.addAll(user.groupIds);
                        }

                        if (user.userType.equalsIgnoreCase("teacher") && user.friendIds != null && user.friendIds.size() > 0) {
                            teacherTokens.addAll(user.friendIds);
                        }

                        if (user.userType.equalsIgnoreCase("student") && user.groupIds != null && user.groupIds.size() > 0) {
                            studentGroupTokens.addAll(user.groupIds);
                        }

                        if (user.userType.equalsIgnoreCase("student") && user.friendIds != null && user.friendIds.size() > 0) {
                            studentTokens.addAll(user.friendIds);
                        }
                    }

                    // The sender does not notify its own devices
                    if (currentMember.groupIds != null && currentMember.groupIds.size() > 0) {
                        // Only the teacher lists are filtered against the sender's own ids; the
                        // student lists are sent as collected. For example, teacher tokens [a, b,
                        // c] with the sender's groupIds [b] become [a, c].
                        teacherGroupTokens.removeAll(currentMember.groupIds);
                    }

                    if (currentMember.friendIds != null && currentMember.friendIds.size() > 0) {
                        teacherTokens.removeAll(currentMember.friendIds);
                    }

                    // groupIds-derived tokens get the group-chat style push with the escaped
                    // lastMessage. friendIds-derived tokens get the message style push with the
                    // raw content. Teacher and student lists use different authorization keys.
                    if (teacherGroupTokens.size() > 0) {
                        sendGroupChatPush(group, lastMessage, currentTime, teacherGroupTokens, "key=<TEACHER_FCM_SERVER_KEY>");
                    }

                    if (teacherTokens.size() > 0) {
                        sendMessagePush(group, finalContent, currentTime, teacherTokens, "key=<TEACHER_FCM_SERVER_KEY>");
                    }

                    if (studentGroupTokens.size() > 0) {
                        sendGroupChatPush(group, lastMessage, currentTime, studentGroupTokens, "key=<STUDENT_FCM_SERVER_KEY>");
                    }

                    if (studentTokens.size() > 0) {
                        sendMessagePush(group, finalContent, currentTime, studentTokens, "key=<STUDENT_FCM_SERVER_KEY>");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Called right away, without waiting for the push thread, so the next upload can start
        // while pushes are still being sent.
        finishCurrentTask(true);
    }

    /**
     * Called when writing the message document fails, after the file is already in storage. The
     * task is reported with status 2.
     */
    private void onUploadFailure(Exception e) {
        e.printStackTrace();
        Toast.makeText(this, "Send media failed!", Toast.LENGTH_SHORT).show();
        finishCurrentTask(false);
    }

    private void onUploadProgress(UploadTask.TaskSnapshot taskSnapshot) {
        // Percentage of bytes sent. For example, 512 of 2048 bytes gives 25.0, shown as 25 after
        // the int cast in the notify call.
        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
        Log.d(TAG, "onProgress: -=-=-=-=-=-=>>>> Upload is " + progress + "% done");
        // Reuses the foreground notification's id, so the progress bar replaces the notification
        // shown by startForeground instead of adding a new one.
        notificationManager.notify(-1027, buildProgressNotification((int) progress, false));
    }

    /**
     * The storage upload itself failed. No message is saved and the task is reported as failed.
     */
    private void onStorageFailure(Exception exception) {
        Log.e(TAG, "uploadImageToStorage: Failed -=-=-=-=-=-=>>>> ", exception);
        finishCurrentTask(false);
    }

    /**
     * The upload succeeded and a download URL is available. It builds the message with media info
     * that includes that URL and hands it to saveMessage.
     */
    private void onDownloadUrlReady(StorageReference name, String fileType, String originalFileName, String finalExtension, String mediaSize, String messageId, ChatGroup group, Uri downloadUri) {

        Log.d(TAG, "uploadImageToStorage: -=-=-=-=-=-=>>>> " + name.getPath());
        Log.d(TAG, "uploadImageToStorage: -=-=-=-=-=-=>>>> " + downloadUri.toString());

        long currentTime = System.currentTimeMillis();

        String finalContent;

        // Any media_type other than "image" or "video" is labelled as a document.
        if (fileType.equals("image")) {
            finalContent = "\uD83D\uDCF7 " + "Photo";
        } else if (fileType.equals("video")) {
            finalContent = "\uD83C\uDFA5 " + "Video";
        } else {
            finalContent = "\uD83D\uDCC2 " + "Document";
        }


        // The stored message text is the Java-escaped form of the label, while the raw label is
        // passed on separately for the push body.
        MessageItem messageItem = new MessageItem(org.apache.commons.lang3.StringEscapeUtils.escapeJava(finalContent), fileType, currentMember.documentId, currentTime);

        MediaInfo mediaInfo = new MediaInfo(name.getPath(),
                originalFileName,
                finalExtension,
                mediaSize);
        // This is the only field that differs from the failure path in onDownloadUrlFailed.
        mediaInfo.downloadUrl = downloadUri.toString();
        messageItem.mediaInfo = mediaInfo;

        saveMessage(messageId,
                group,
                org.apache.commons.lang3.StringEscapeUtils.escapeJava(finalContent),
                finalContent,
                messageItem,
                currentTime);
    }

    /**
     * Fetching the URL failed but the file is in storage, so the message is still saved. Its media
     * info has the storage path but no downloadUrl.
     */
    private void onDownloadUrlFailed(String fileType, StorageReference name, String originalFileName, String finalExtension, String mediaSize, String messageId, ChatGroup group, Exception e) {

        String finalContent;
        long currentTime = System.currentTimeMillis();

        if (fileType.equals("image")) {
            finalContent = "\uD83D\uDCF7 " + "Photo";
        } else if (fileType.equals("video")) {
            finalContent = "\uD83C\uDFA5 " + "Video";
        } else {
            finalContent = "\uD83D\uDCC2 " + "Document";
        }

        MessageItem messageItem = new MessageItem(org.apache.commons.lang3.StringEscapeUtils.escapeJava(finalContent), fileType, currentMember.documentId, currentTime);
        MediaInfo mediaInfo = new MediaInfo(name.getPath(),
                originalFileName,
                finalExtension,
                mediaSize);
        messageItem.mediaInfo = mediaInfo;

        saveMessage(messageId,
                group,
                org.apache.commons.lang3.StringEscapeUtils.escapeJava(finalContent),
                finalContent,
                messageItem,
                currentTime);
    }

    /**
     * Runs after a successful storage upload. The snapshot is not used; the outcome is decided by
     * the URL lookup, and both branches continue to saveMessage.
     */
    private void fetchDownloadUrl(StorageReference name, String fileType,
                                  String originalFileName,
                                  String finalExtension,
                                  String mediaSize, String messageId, ChatGroup group, UploadTask.TaskSnapshot taskSnapshot) {
        name.getDownloadUrl()
                .addOnSuccessListener(uri -> onDownloadUrlReady(name, fileType, originalFileName, finalExtension, mediaSize, messageId, group, uri))
                .addOnFailureListener(e -> onDownloadUrlFailed(fileType, name, originalFileName, finalExtension, mediaSize, messageId, group, e));
    }

    /**
     * Assumes the head of taskQueue is the task just handled. If its ids cannot be read, the
     * status report is skipped, but the head is still removed so the queue keeps moving.
     */
    private void finishCurrentTask(boolean isSuccess) {
        try {
            JSONObject jsonObject = taskQueue.get(0);
            String messageId = jsonObject.getString("messageId");
            String groupId = jsonObject.getString("groupId");
            // 3 marks a finished upload, 2 a failed one
            broadcastUploadStatus(messageId, groupId, isSuccess ? 3 : 2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        taskQueue.remove(0);

        if (taskQueue.size() > 0) {
            startUpload(taskQueue.get(0));
        } else {
            // With the queue empty, removing the foreground notification and stopping the service
            // ends the session. A later start command runs onCreate again.
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * The message id from the start command is used as the Firestore document id, so the message
     * lands under the id the caller already knows. set replaces any existing document with that
     * id.
     */
    private void saveMessage(String messageId, ChatGroup group, String lastMessage, String finalContent, MessageItem messageItem, long currentTime) {
        groupsCollection
                .document(group.getDocumentId())
                .collection("group_messages")
                .document(messageId)
                .set(messageItem)
                .addOnSuccessListener(aVoid -> onUploadSuccess(lastMessage, currentTime, group, finalContent, aVoid))
                .addOnFailureListener(this::onUploadFailure);
    }

    /**
     * Sends one request for all tokens via registration_ids. The notification block sits only
     * inside data, with the sender, the unescaped group name and the message in the body.
     */
    private void sendGroupChatPush(ChatGroup group, String lastMessage, long currentTime, List<String> pushTokens, String authKey) throws JSONException {

        JSONArray registrationIds = new JSONArray();

        for (int i = 0; i < pushTokens.size(); i++) {
            registrationIds.put(pushTokens.get(i));
        }

        JSONObject json = new JSONObject();

        JSONObject customObject = new JSONObject();
        customObject.put("type", "group_chat");
        customObject.put("group_id", group.getDocumentId());
        customObject.put("last_message_time", String.valueOf(currentTime));

        JSONObject notificationObject = new JSONObject();
        notificationObject.put("title", "Group chat");
        notificationObject.put("body", currentMember.name + " @ " + org.apache.commons.lang3.StringEscapeUtils.unescapeJava(group.getName()) + ": " + lastMessage);
        notificationObject.put("badge", "1");
        notificationObject.put("sound", "default");

        customObject.put("notification", notificationObject);

        json.put("data", customObject);
        json.put("registration_ids", registrationIds);

        Log.d(TAG, "sendNotification2: PARAMS " + json.toString());

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        // The endpoint can be overridden by the "teacher.fcmUrl" system property. Otherwise it is
        // the base URL plus "apis/fcm/send".
        Request request = new Request.Builder()
                .url(System.getProperty("teacher.fcmUrl", com.quaradex.teacherapp.retrofit.NDKFiles.getBaseUrl() + "apis/fcm/send"))
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", authKey)
                .build();

        try {
            // The response is only checked for success and logged. Neither a failure nor an
            // IOException affects the upload task's status.
            if (client.newCall(request).execute().isSuccessful()) {
                Log.d(TAG, "sendNotification2: Notification success !!!!!!!");
            } else {
                Log.d(TAG, "sendNotification2: Notification failed !!!!!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendGroupChatPush, the same notification object is placed both at the top level and
     * inside data. The title names the sender and group, and the body is the raw media label.
     */
    private void sendMessagePush(ChatGroup group, String finalContent, long currentTime, List<String> pushTokens, String authKey) throws JSONException {

        JSONArray registrationIds = new JSONArray();

        for (int i = 0; i < pushTokens.size(); i++) {
            registrationIds.put(pushTokens.get(i));
        }

        JSONObject json = new JSONObject();

        JSONObject customObject = new JSONObject();
        customObject.put("type", "group_chat");
        customObject.put("group_id", group.getDocumentId());
        customObject.put("last_message_time", String.valueOf(currentTime));

        JSONObject notificationObject = new JSONObject();
        notificationObject.put("title", currentMember.name + " @ " + org.apache.commons.lang3.StringEscapeUtils.unescapeJava(group.getName()));
        notificationObject.put("body", finalContent);
        notificationObject.put("badge", "1");
        notificationObject.put("sound", "default");

        customObject.put("notification", notificationObject);

        json.put("notification", notificationObject);
        json.put("data", customObject);
        json.put("registration_ids", registrationIds);

        Log.d(TAG, "sendNotification2: PARAMS " + json.toString());

        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        Request request = new Request.Builder()
                .url(System.getProperty("teacher.fcmUrl", com.quaradex.teacherapp.retrofit.NDKFiles.getBaseUrl() + "apis/fcm/send"))
                .post(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", authKey)
                .build();

        try {
            if (client.newCall(request).execute().isSuccessful()) {
                Log.d(TAG, "sendNotification2: Notification success !!!!!!!");
            } else {
                Log.d(TAG, "sendNotification2: Notification failed !!!!!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the status in the local database first, then tells in-process listeners through
     * LocalBroadcastManager. A screen opened after the broadcast can still read the saved status.
     */
    private void broadcastUploadStatus(String messageId, String groupId, int uploadStatus) {
        chatDatabase.updateDownloadStatus(messageId, uploadStatus);

        Intent intent = new Intent("com.quaradex.teacher.uploadBroadcast");
        intent.putExtra("messageId", messageId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("uploadStatus", uploadStatus);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Reads the task's fields, resets the notification to an indeterminate bar and starts the
     * storage upload. Its listeners continue the chain asynchronously, so this returns before the
     * upload ends.
     */
    private void startUpload(JSONObject jsonObject) {
        String messageId;
        String groupId;
        String filePath;
        String originalFileName;
        final String fileType;

        try {
            messageId = jsonObject.getString("messageId");
            groupId = jsonObject.getString("groupId");
            filePath = jsonObject.getString("filePath");
            originalFileName = jsonObject.getString("fileOriginalName");
            fileType = jsonObject.getString("media_type");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // A malformed task is reported as failed and skipped, so one bad entry does not stall
            // the queue.
            finishCurrentTask(false);
            return;
        }


        notificationManager.notify(-1027, buildProgressNotification(0, true));

        // The group is looked up locally by the id from the task, and its document id becomes the
        // storage folder.
        ChatGroup group = chatDatabase.getChatDao().getGroupById(groupId);
        final File file = new File(filePath);
        String mediaSize = FormatUtils.formatFileSize(file.length());
        // The extension is upper-cased. For example, "notes.pdf" gives "PDF", and "app.apk" gives
        // "APK", which selects the explicit package content type below.
        String finalExtension = org.apache.commons.io.FilenameUtils.getExtension(file.getAbsolutePath()).toUpperCase();
        String mediaType = finalExtension;
        // The object path is the group document id, a slash, then the file's own name on disk, not
        // the original file name.
        final StorageReference name = storageRef
                .child(group.getDocumentId() + "/" + file.getName());

        if (mediaType.equalsIgnoreCase("APK")) {
            StorageMetadata storageMetadata = new StorageMetadata.Builder()
                    .setContentType("application/vnd.android.package-archive")
                    .build();
            uploadTask = name.putFile(Uri.fromFile(file), storageMetadata);
        } else {
            uploadTask = name.putFile(Uri.fromFile(file));
        }

        // Failure ends the task through onStorageFailure. Success moves on to the download URL
        // lookup, which decides the final status.
        uploadTask.addOnProgressListener(taskSnapshot -> onUploadProgress(taskSnapshot))
                .addOnFailureListener(exception -> onStorageFailure(exception))
                .addOnSuccessListener(taskSnapshot -> fetchDownloadUrl(name, fileType, originalFileName, finalExtension, mediaSize, messageId, group, taskSnapshot));
    }

    @Override
    public void onCreate() {
        createChannel();
        // Starts in the foreground at once with the same notification id that later progress
        // updates reuse.
        startForeground(-1027, buildProgressNotification(0, true));

        prefs = PrefsManager.getInstance(this);
        // The stored user id selects currentMember, the sender used for message authorship, push
        // titles and filtering out the sender's own tokens.
        userId = prefs.getString("user_id", "");

        memberDatabase = new MemberRepository(getApplication());
        chatDatabase = new GroupRepository(getApplication());

        currentMember = memberDatabase.getUserById(userId);

        firestore = FirebaseFirestore.getInstance();
        groupsCollection = firestore.collection("test_groups");

        storageRef = FirebaseStorage.getInstance().getReference();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");

        // Each start command's extras are copied into a JSON task so they can wait in the queue.
        // Keys are copied as given, and a missing extra is stored as absent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageId", intent.getExtras().getString("messageId"));
            jsonObject.put("groupId", intent.getExtras().getString("groupId"));
            jsonObject.put("filePath", intent.getExtras().getString("filePath"));
            jsonObject.put("fileOriginalName", intent.getExtras().getString("fileOriginalName"));
            jsonObject.put("media_type", intent.getExtras().getString("media_type"));

            taskQueue.add(jsonObject);

            if (!processing) {
                processing = true;
                startUpload(taskQueue.get(0));
            } else {
                Log.d(TAG, "onStartCommand: Added in queue.... Total tasks : { " + taskQueue.size() + " } -> " + jsonObject.toString());
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service, and tasks still in the queue are not resumed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through start commands, not binding.
        return null;
    }

    @Override
    public void onDestroy() {
    }
}
