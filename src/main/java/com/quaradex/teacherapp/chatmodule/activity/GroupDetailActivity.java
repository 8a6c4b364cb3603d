/*
 * onCreate builds the current user from the teacher's details, hands the shared messages list to
 * ChatDetailAdapter and then opens two Firestore snapshot listeners. The group listener fills
 * group, syncs it to Room and broadcasts the disabled state. The message listener rebuilds
 * messages and moves the read mark. Text is written to Firestore directly, while picked files are
 * copied locally and passed to MediaUploadService. Results from ViewGroupActivity and the file
 * picker come back through onActivityResult, and onDestroy removes both listeners.
 */
package com.quaradex.teacherapp.chatmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.MemberRepository;
import com.quaradex.teacherapp.chatmodule.upload.MediaUploadService;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.n3.adapter.ChatDetailAdapter;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One chat group: its messages from "test_groups/{id}/group_messages", oldest first and kept
 * current by a snapshot listener, and a field to send a text message. The info button opens
 * ViewGroupActivity once the group document has been read.
 */
public class GroupDetailActivity extends InternetAwareActivity implements ChatDetailAdapter.ChatActionListener {

    /**
     * The two request codes let onActivityResult tell the group-info result apart from the
     * file-picker result.
     */
    private static final int REQ_CODE_VIEW_GROUP = 102;
    private static final int REQ_CODE_PICK_FILE = 103;
    ImageView backButton;
    ImageView groupInfoButton;
    TextView groupNameText;
    RecyclerView recyclerView;
    EditText messageInput;
    ImageView sendButton;
    ImageView attachButton;
    ChatDetailAdapter chatAdapter;

    String groupId;
    User currentUser;
    /**
     * Null until the first group snapshot arrives; onGroupInfoClick does nothing while it is null.
     */
    Group group;

    FirebaseFirestore firestore;
    CollectionReference messagesCollection;
    ListenerRegistration messagesListener;
    ListenerRegistration groupListener;
    MemberRepository localUserRepository;

    /**
     * The same list instance is handed to chatAdapter; every snapshot rebuilds it.
     */
    List<MessageItem> messages = new ArrayList<>();

    /**
     * The "groupId" extra is the key onCreate reads back.
     */
    public static Intent newIntent(Context context, String groupId) {
        return new Intent(context, GroupDetailActivity.class).putExtra("groupId", groupId);
    }

    private void onGroupLoaded(DocumentSnapshot snapshot) {
        // The document id is not a stored field, so setId fills it from the snapshot before the
        // group is passed on.
        group = snapshot.toObject(Group.class);
        if (group != null) {
            group.setId(snapshot.getId());
            // The stored name is shown with its Java escapes undone through unescapeJava.
            groupNameText.setText(StringEscapeUtils.unescapeJava(group.getName()));
            // The upload service reads the group from Room.
            new GroupRepository(getApplication()).syncGroup(group, currentUser.documentId);
        }
    }

    /**
     * Keeps the group current and tells an open ViewGroupActivity when it is disabled or enabled
     * by anyone.
     */
    private void onGroupsChanged(QuerySnapshot snapshots, FirebaseFirestoreException error) {
        if (error != null || snapshots == null) {
            return;
        }
        for (QueryDocumentSnapshot d : snapshots) {
            // The listener covers the whole "test_groups" collection, so each snapshot is scanned
            // for this group's document. The broadcast goes out for every snapshot that contains
            // it, carrying the current flag.
            if (d.getId().equals(groupId)) {
                onGroupLoaded(d);
                Intent intent = new Intent("com.quaradex.teacher.disable_group_broadcast")
                        .putExtra("is_group_disabled", group.isDisabled())
                        .putExtra("group_disabled_by", (String) d.getData().get("group_disabled_by"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    private void onMessagesChanged(QuerySnapshot snapshots, FirebaseFirestoreException error) {
        if (error != null) {
            Toast.makeText(this, "Error in get messages: " +
                    error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (snapshots == null) {
            return;
        }
        // Each snapshot holds the full ordered result, so the list is emptied and refilled rather
        // than patched. The adapter sees the change because it holds this same list.
        messages.clear();
        for (QueryDocumentSnapshot d : snapshots) {
            MessageItem messageItem = d.toObject(MessageItem.class);
            messageItem.messageId = d.getId();
            // messageId and groupId are set from the document id and this screen's group after
            // toObject has run.
            messageItem.groupId = groupId;
            messages.add(messageItem);
        }
        chatAdapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            // Ascending order puts the newest message last. With three messages whose last
            // timestamp is 1700, the screen scrolls to position 2 and the read mark becomes 1701.
            recyclerView.scrollToPosition(messages.size() - 1);
            // What is shown is read: the group's read mark moves past its last message.
            new GroupRepository(getApplication()).updateMemberState(groupId, messages.get(messages.size() - 1).timestamp + 1, false);
        }
    }

    /**
     * Writes the message under an auto id and the group's last message fields, as the upload
     * service does for media. The listener then shows the new row.
     */
    private void sendMessage() {
        String text = messageInput.getText().toString().trim();
        // Text is trimmed first, so a blank message is dropped. When offline, the method returns
        // before clearing the input, so the typed text is kept.
        if (TextUtils.isEmpty(text) || !isNetworkConnected()) {
            return;
        }
        long time = System.currentTimeMillis();
        // escapeJava stores a line break as the two characters "\n". Readers such as onGroupLoaded
        // use unescapeJava to undo this.
        String message = StringEscapeUtils.escapeJava(text);
        // One time value is used for the message timestamp and for the group's lastMessageTime and
        // modified_at, so the two sort the same way.
        messagesCollection.add(new MessageItem(message, "message", currentUser.documentId, time));

        Map<String, Object> map = new HashMap<>();
        map.put("lastMessage", message);
        map.put("lastSenderId", currentUser.documentId);
        map.put("lastMessageTime", time);
        map.put("modified_at", time);
        // The merge writes only these four keys and leaves members and the other group fields as
        // they are. Neither write is awaited before the input is cleared.
        firestore
                .collection("test_groups")
                .document(groupId)
                .set(map, SetOptions.merge());
        messageInput.setText("");
    }

    /**
     * Keeps a copy in the sent folder (the adapter shows the sender's rows from it) and hands
     * that copy to MediaUploadService, which uploads it and writes the message under messageId.
     */
    private void sendFile(Uri uri) {
        if (!isNetworkConnected()) {
            return;
        }
        String name = getDisplayName(uri);
        // A file with the same name already in the sent folder is overwritten (REPLACE_EXISTING).
        File copy = new File(FormatUtils.getSentDirectory(this), name);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Toast.makeText(this, "Could not read the file", Toast.LENGTH_SHORT).show();
            // On a read failure no upload is started.
            return;
        }
        // document().getId() makes a new id locally without writing anything; the service later
        // writes the message under that id. media_type is "image" when FileUtils.isImageFile
        // accepts the name and "document" otherwise.
        Intent intent = new Intent(this, MediaUploadService.class)
                .putExtra("messageId", messagesCollection.document().getId())
                .putExtra("groupId", groupId)
                .putExtra("filePath", copy.getAbsolutePath())
                .putExtra("fileOriginalName", name)
                .putExtra("media_type", FileUtils.isImageFile(name) ? "image" : "document");
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * The name the provider shows for the file, or the last path segment when it has none.
     */
    private String getDisplayName(Uri uri) {
        // A null cursor is allowed in try-with-resources: it is simply not closed, and the code
        // falls through to the path.
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                // getName keeps only the last segment, so a provider name such as "docs/a.pdf"
                // becomes "a.pdf" and the copy stays inside the sent folder.
                return new File(c.getString(0)).getName();
            }
        }
        return new File(uri.getPath()).getName();
    }

    private void onGroupInfoClick(View v) {
        if (group != null) {
            startActivityForResult(ViewGroupActivity.newIntent(this, currentUser, group), REQ_CODE_VIEW_GROUP);
        }
    }

    @Override
    public void onMediaClick(int pos, String type, File file) {
        // Images open in FullImageActivity by their path. Any other type gets the open-file intent
        // from FileUtils.
        if (type.equals("image")) {
            startActivity(FullImageActivity.newIntent(this, file.getAbsolutePath()));
        } else {
            startActivity(FileUtils.getOpenFileIntent(this, file));
        }
    }

    // Media downloads and re-sends are not started from this screen (nothing here enqueues them).
    @Override
    public void onDownloadRequested(int pos, MessageItem item) {
    }

    @Override
    public void onDownloadStarted(int pos, MessageItem item) {
    }

    @Override
    public void onResendRequested(int pos, MessageItem item) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ViewGroupActivity returns RESULT_OK once the group has been deleted.
        if (requestCode == REQ_CODE_VIEW_GROUP && resultCode == RESULT_OK) {
            finish();
        }
        // This check runs separately from the one above. A picked file with no Uri (data or
        // getData null) is ignored.
        if (requestCode == REQ_CODE_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendFile(data.getData());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // groupId comes from the extra set by newIntent. Every Firestore path below is built from
        // it.
        groupId = getIntent().getStringExtra("groupId");

        // The same user as CreateGroupActivity writes: the employee id is the member id.
        currentUser = new User();
        currentUser.documentId = Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        currentUser.uniqueId = Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        currentUser.name = Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name();
        currentUser.userType = "teacher";

        // Handed to ChatDetailAdapter below.
        localUserRepository = new MemberRepository(getApplication());

        backButton = findViewById(R.id.img_back);
        groupInfoButton = findViewById(R.id.ivGroupInfo);
        groupNameText = findViewById(R.id.txtGroupName);
        recyclerView = findViewById(R.id.recyclerMessages);
        messageInput = findViewById(R.id.edtMessage);
        sendButton = findViewById(R.id.ivSend);
        attachButton = findViewById(R.id.ivAttach);

        backButton.setOnClickListener(v -> finish());
        groupInfoButton.setOnClickListener(v -> onGroupInfoClick(v));
        sendButton.setOnClickListener(v -> sendMessage());
        attachButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQ_CODE_PICK_FILE));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the live messages list and the user's document id, which it uses
        // alongside the sent folder to treat the user's own rows as sent.
        chatAdapter = new ChatDetailAdapter(this, messages, localUserRepository,
                FirebaseStorage.getInstance().getReference(), currentUser.documentId, this);
        recyclerView.setAdapter(chatAdapter);

        firestore = FirebaseFirestore.getInstance();
        // Set before the listeners and before any send, since sendMessage and sendFile write
        // through it.
        messagesCollection = firestore.collection("test_groups")
                .document(groupId)
                .collection("group_messages");
        // The adapter and views are ready before the listeners are attached, because the first
        // callbacks use chatAdapter, recyclerView and groupNameText.
        groupListener = firestore.collection("test_groups")
                .addSnapshotListener(this::onGroupsChanged);
        messagesListener = messagesCollection
                .orderBy("timestamp", Query.Direction.ASCENDING)
                .addSnapshotListener(this::onMessagesChanged);
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops callbacks from reaching a destroyed screen. Setting the
        // fields to null makes a repeated call do nothing.
        if (messagesListener != null) {
            messagesListener.remove();
            messagesListener = null;
        }
        if (groupListener != null) {
            groupListener.remove();
            groupListener = null;
        }
        super.onDestroy();
    }
}
