/*
 * Screen showing a group's details and its live member list, stored in Firestore under
 * test_groups/{groupId}/members. onCreate reads the User and Group extras put there by newIntent
 * and wires the views. It then registers a local broadcast receiver and a snapshot listener. Each
 * snapshot rebuilds the members list given to the adapter and decides which action rows the
 * current user sees from their admin and member flags. Admin actions such as toggling admin,
 * removing a member or disabling the group write merged fields to Firestore and patch the local
 * list at once; removals also add a system message to the group's group_messages. The listener and
 * the receiver are released in onDestroy.
 */
package com.quaradex.teacherapp.chatmodule.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageInfo;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.MemberRepository;
import com.quaradex.teacherapp.n3.adapter.GroupMemberAdapter;
import com.quaradex.teacherapp.interfaces.dialog.ConfirmAction;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewGroupActivity extends InternetAwareActivity
        implements GroupMemberAdapter.MemberClickListener {

    /**
     * Request code for AddNewMemberActivity; onActivityResult only forwards to super, so the
     * returned result is not read on this screen.
     */
    private static final int REQ_CODE_ADD_PEOPLE = 101;
    LinearLayout addParticipantsLayout;
    LinearLayout exitGroupLayout;
    LinearLayout deleteGroupLayout;
    LinearLayout disableGroupLayout;
    RecyclerView recyclerView;
    TextView groupNameText;
    TextView createdByText;
    TextView createdAtText;
    TextView participantsText;
    SwitchCompat groupEnableSwitch;
    GroupMemberAdapter memberAdapter;


    User currentUser;
    Group group;
    /**
     * The current user's own member document from the latest snapshot, kept even when its member
     * flag is false. It is null until a snapshot containing the user arrives, and it is not
     * cleared when a later snapshot lacks that document.
     */
    GroupMember currentMember;

    FirebaseFirestore firestore;
    CollectionReference membersCollection;
    ListenerRegistration membersListener;
    MemberRepository localUserRepository;
    GroupRepository localGroupRepository;
    GroupDisabledReceiver groupDisabledReceiver;

    /**
     * The list handed to memberAdapter. onMembersChanged clears and refills it, and removeMember
     * and toggleAdmin edit it in place; each of them calls refreshList afterwards.
     */
    List<GroupMember> members = new ArrayList<>();

    private void removeMemberAndClose(GroupMember groupMember, Dialog dialog, View v) {
        removeMember(groupMember);
        dialog.dismiss();
    }

    /**
     * The receiver only updates the enable switch; onDestroy unregisters it.
     */
    private void registerGroupReceiver() {
        groupDisabledReceiver = new GroupDisabledReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                groupDisabledReceiver, new IntentFilter("com.quaradex.teacher.disable_group_broadcast")
        );
    }

    /**
     * Makes three Firestore writes without waiting for any of them: it soft-removes the member
     * document by clearing its flags and stamping removedAt, adds the name to the group's
     * removed_members and bumps its times, and posts a system message. The local list and count
     * change right away, and the next snapshot rebuilds them from server state.
     */
    private void removeMember(GroupMember groupMember) {
        long time = System.currentTimeMillis();
        groupMember.setAdmin(false);
        groupMember.setRemovedAt(time);
        groupMember.setMember(false);
        // Member documents are keyed by getName(), the same value this class compares with
        // currentUser.documentId.
        membersCollection
                .document(groupMember.getName())
                .set(groupMember, SetOptions.merge());

        Map<String, Object> map = new HashMap<>();
        // arrayUnion adds the name only if it isn't already in the array, so removing the same
        // user twice leaves one entry.
        map.put("removed_members", FieldValue.arrayUnion(groupMember.getName()));
        map.put("lastMessageTime", time);
        map.put("modified_at", time);
        firestore
                .collection("test_groups")
                .document(group.getId())
                .set(map, SetOptions.merge());

        MessageItem messageItem;
        // When the removed member is the current user this records a "left_group" message,
        // otherwise a "removed" one; in both cases the actor is the current user.
        if (groupMember.getName().equals(currentUser.documentId)) {
            messageItem = new MessageItem(
                    "Left",
                    "left_group",
                    currentUser.documentId, time
            );
        } else {
            messageItem = new MessageItem(
                    "Removed",
                    "removed",
                    currentUser.documentId, time
            );
        }

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.actionBy = currentUser.documentId;
        // Double-brace initialization creates an anonymous ArrayList subclass holding the single
        // affected name.
        messageInfo.members = new ArrayList<String>() {{
            add(groupMember.getName());
        }};
        messageItem.messageInfo = messageInfo;
        firestore
                .collection("test_groups")
                .document(group.getId())
                .collection("group_messages")
                .add(messageItem);

        // Only the first entry with a matching name is removed.
        for (int i = 0; i < members.size(); i++) {
            if (groupMember.getName().equals(members.get(i).getName())) {
                members.remove(i);
                break;
            }
        }
        // With 5 members listed, removing one shows "4 members".
        participantsText.setText(members.size() + " members");
        memberAdapter.refreshList();
    }

    /**
     * Opens a full-screen options dialog for another member. The admin toggle is shown only for
     * teachers, and its label reflects their current admin flag. Tapping the root layout closes
     * the dialog.
     */
    private void showMemberOptions(final GroupMember groupMember) {
        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chapter_selection_dialog);
        dialog.setCancelable(true);
        FrameLayout mainLayout = dialog.findViewById(R.id.rootLayout);
        TextView txtType = dialog.findViewById(R.id.txtType);
        TextView txtAdmin = dialog.findViewById(R.id.txtAdmin);
        TextView removeMember = dialog.findViewById(R.id.txtRemoveMember);
        if (groupMember.isTeacher()) {
            txtType.setText("TEACHER");
        } else {
            txtType.setText("STUDENT");
        }
        if (groupMember.isTeacher()) {
            if (groupMember.isAdmin()) {
                txtAdmin.setText("Dismiss as admin");
            } else {
                txtAdmin.setText("Set as admin");
            }
            txtAdmin.setVisibility(View.VISIBLE);
        } else {
            txtAdmin.setVisibility(View.GONE);
        }
        txtAdmin.setOnClickListener(v -> toggleAdminAndClose(groupMember, dialog, v));
        removeMember.setOnClickListener(v -> removeMemberAndClose(groupMember, dialog, v));
        mainLayout.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The flag is flipped on the passed object before the write, so the stored "admin" and the
     * list entry both get the new value. The loop also covers a list entry that is a different
     * object with the same name.
     */
    private void toggleAdmin(GroupMember groupMember) {
        groupMember.setAdmin(!groupMember.isAdmin());
        Map<String, Object> map = new HashMap<>();
        // The merge write sends only the admin field, so the rest of the member document is left
        // as it is.
        map.put("admin", groupMember.isAdmin());
        membersCollection
                .document(groupMember.getName())
                .set(map, SetOptions.merge());
        for (int i = 0; i < members.size(); i++) {
            if (groupMember.getName().equals(members.get(i).getName())) {
                members.get(i).setAdmin(groupMember.isAdmin());
                break;
            }
        }
        memberAdapter.refreshList();
    }

    /**
     * The switch shows "enabled", so it is set to the inverse of isDisabled before the write. For
     * example, isDisabled=true sets the switch off and writes is_group_disabled=true with
     * group_disabled_by set to the current user's id; re-enabling writes an empty disabled_by.
     */
    private void setGroupDisabled(boolean isDisabled) {
        groupEnableSwitch.setChecked(!isDisabled);
        Map<String, Object> map = new HashMap<>();
        map.put("is_group_disabled", isDisabled);
        map.put("group_disabled_by", isDisabled ? currentUser.documentId : "");
        firestore
                .collection("test_groups")
                .document(group.getId())
                .set(map, SetOptions.merge());
    }

    /**
     * User and Group travel as extras that onCreate reads back with getSerializableExtra and
     * casts, so both must be Serializable.
     */
    public static Intent newIntent(Context context, User user, Group group) {
        Intent intent = new Intent(context, ViewGroupActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("group", group);
        return intent;
    }

    /**
     * Removes the current user's id from both the members and removed_members arrays of the group
     * document. Only after the write succeeds does it delete the local group row, return RESULT_OK
     * and finish. On failure it shows a toast and the screen stays open.
     */
    private void deleteGroup() {
        showProgress(true);
        Map<String, Object> map = new HashMap<>();
        map.put("members", FieldValue.arrayRemove(currentUser.documentId));
        map.put("removed_members", FieldValue.arrayRemove(currentUser.documentId));

        firestore
                .collection("test_groups")
                .document(group.getId())
                .set(map, SetOptions.merge())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            localGroupRepository.deleteGroup(group.getId());
                            showProgress(false);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showProgress(false);
                            Toast.makeText(ViewGroupActivity.this,
                                    "Deleting group failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The registration is kept so onDestroy can stop the callbacks.
     */
    private void listenToMembers() {
        membersListener = membersCollection
                .addSnapshotListener(this::onMembersChanged);
    }

    /**
     * The names of the currently listed members, passed to AddNewMemberActivity.
     */
    private ArrayList<String> getMemberIds() {
        ArrayList<String> memberIds = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            memberIds.add(members.get(i).getName());
        }
        return memberIds;
    }

    private void onMembersChanged(QuerySnapshot snapshots, FirebaseFirestoreException error) {
        if (error != null) {
            Toast.makeText(this, "Error in get members: " +
                    error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (snapshots == null) {
            return;
        }
        // The list is fully rebuilt on every snapshot, so local edits from removeMember or
        // toggleAdmin are replaced by server state.
        members.clear();
        if (!snapshots.isEmpty()) {
            for (QueryDocumentSnapshot d : snapshots) {
                Log.d("ViewGroupActivity", ":====>>>>> " + d.getData());
                GroupMember groupMember = d.toObject(GroupMember.class);
                // The snapshot's document id is matched against the user id, which is the same key
                // used for member documents.
                if (currentUser.documentId.equals(d.getId())) {
                    // The current user is always listed first
                    if (groupMember.isMember()) {
                        members.add(0, groupMember);
                    }
                    // Recorded even when the user is no longer a member, so the rows below can
                    // switch from "exit" to "delete".
                    currentMember = groupMember;
                } else {
                    if (groupMember.isMember()) {
                        members.add(d.toObject(GroupMember.class));
                    }
                }
            }
        }
        // If no snapshot has held the user's document yet, only the count and the list update; the
        // action rows keep their layout defaults.
        if (currentMember == null) {
            participantsText.setText(members.size() + " members");
            memberAdapter.refreshList();
            return;
        }
        // Only admins see the add-participants and disable-group rows.
        addParticipantsLayout.setVisibility(currentMember.isAdmin() ? View.VISIBLE : View.GONE);
        disableGroupLayout.setVisibility(currentMember.isAdmin() ? View.VISIBLE : View.GONE);
        participantsText.setText(members.size() + " members");
        // A current member can exit; a former member, whose member flag is false, is offered
        // delete instead.
        if (currentMember.isMember()) {
            exitGroupLayout.setVisibility(View.VISIBLE);
            deleteGroupLayout.setVisibility(View.GONE);
        } else {
            exitGroupLayout.setVisibility(View.GONE);
            deleteGroupLayout.setVisibility(View.VISIBLE);
        }
        memberAdapter.refreshList();
    }

    private void onAddParticipantsClick(View v) {
        // When offline, isNetworkConnected has already shown the no-internet alert, so this just
        // returns.
        if (!isNetworkConnected()) {
            return;
        }
        startActivityForResult(
                AddNewMemberActivity.createIntent(this, group, currentUser, getMemberIds()),
                REQ_CODE_ADD_PEOPLE
        );
    }

    private void onExitGroupClick(View v) {
        if (!isNetworkConnected()) {
            return;
        }
        showConfirmDialog("Are you sure you want to exit group?",
                new ConfirmAction() {
                    @Override
                    public void onConfirm() {
                        // When the last admin leaves, the group gets disabled
                        if (currentMember.isAdmin()) {
                            // Counts admins among the listed members. For example, with admins A
                            // (the current user) and B the count is 2 and the group stays enabled.
                            // With only A, the count is 1 and the group is disabled before A is
                            // removed.
                            int count = 0;
                            for (int i = 0; i < members.size(); i++) {
                                if (members.get(i).isAdmin()) {
                                    count++;
                                }
                            }
                            if (count == 1) {
                                setGroupDisabled(true);
                            }
                        }
                        // Passing the current user's own record makes removeMember post a
                        // "left_group" message.
                        removeMember(currentMember);
                    }
                });
    }

    private void onDeleteGroupClick(View v) {
        if (!isNetworkConnected()) {
            return;
        }
        showConfirmDialog("Are you sure you want to delete group?",
                new ConfirmAction() {
                    @Override
                    public void onConfirm() {
                        // The group is left open or closed by deleteGroup's own completion
                        // listener.
                        deleteGroup();
                    }
                });
    }

    private void toggleAdminAndClose(GroupMember groupMember, Dialog dialog, View v) {
        toggleAdmin(groupMember);
        dialog.dismiss();
    }


    @Override
    public void onMemberClicked(GroupMember groupMember) {
        // Options open only for another member, only when the current user is an admin, and only
        // when online. The network check comes last, so the offline alert appears only once the
        // first two conditions pass.
        if (!currentUser.documentId.equals(groupMember.getName())
                && currentMember.isAdmin() && isNetworkConnected()) {
            showMemberOptions(groupMember);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_group);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Group details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // These extras are the ones put by newIntent.
        currentUser = (User) getIntent().getSerializableExtra("user");
        group = (Group) getIntent().getSerializableExtra("group");

        localUserRepository = new MemberRepository(getApplication());
        localGroupRepository = new GroupRepository(getApplication());

        groupNameText = findViewById(R.id.txtGroupName);
        createdByText = findViewById(R.id.txtCreatedBy);
        createdAtText = findViewById(R.id.txtCreatedAt);
        participantsText = findViewById(R.id.txtParticipants);
        addParticipantsLayout = findViewById(R.id.addParticipants);
        exitGroupLayout = findViewById(R.id.layoutExitGroup);
        deleteGroupLayout = findViewById(R.id.layoutDeleteGroup);
        disableGroupLayout = findViewById(R.id.layoutDisableGroup);
        groupEnableSwitch = findViewById(R.id.switchGroupEnable);
        recyclerView = findViewById(R.id.recyclerView);
        // The switch starts from the Group passed in. Afterwards only setGroupDisabled and the
        // broadcast receiver change it; the member snapshots don't.
        groupEnableSwitch.setChecked(!group.isDisabled());
        disableGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected()) {
                    return;
                }
                // A checked switch means the group is enabled. Disabling asks for confirmation
                // first, while re-enabling happens at once.
                if (groupEnableSwitch.isChecked()) {
                    showConfirmDialog("Are you sure you want to disable group?",
                            new ConfirmAction() {
                                @Override
                                public void onConfirm() {
                                    setGroupDisabled(true);
                                }
                            });
                } else {
                    setGroupDisabled(false);
                }
            }
        });
        addParticipantsLayout.setOnClickListener(v -> onAddParticipantsClick(v));
        exitGroupLayout.setOnClickListener(v -> onExitGroupClick(v));
        deleteGroupLayout.setOnClickListener(v -> onDeleteGroupClick(v));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // The adapter gets the shared members list, the current user id, the local repository and
        // this activity as its click listener.
        memberAdapter = new GroupMemberAdapter(members,
                currentUser.documentId,
                localUserRepository,
                this);
        recyclerView.setAdapter(memberAdapter);
        groupNameText.setText("Group Name : "
                + org.apache.commons.lang3.StringEscapeUtils.unescapeJava(group.getName()));
        if (group.getCreatedBy().equals(currentUser.documentId)) {
            createdByText.setText("Created by : You");
        } else {
            createdByText.setText("Created by : "
                    + localUserRepository.resolveUserId(group.getCreatedBy()));
        }

        createdAtText.setText("Created at : " + FormatUtils.format(group.getCreatedAt()));
        firestore = FirebaseFirestore.getInstance();
        // Same reference as collection("test_groups").document(id).collection("members"), built
        // from a slash path.
        membersCollection = firestore.collection("test_groups/"
                + group.getId()
                + "/members");
        // Started last because both callbacks touch the views, and the listener needs
        // membersCollection to be set.
        registerGroupReceiver();
        listenToMembers();
    }

    @Override
    protected void onDestroy() {
        // Stops snapshot callbacks so they no longer reach this finished activity's views.
        if (membersListener != null) {
            membersListener.remove();
            membersListener = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupDisabledReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The Up button closes the screen; the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GroupDisabledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the extra is present. The switch shows "enabled", so the flag is
            // inverted.
            if (intent.hasExtra("is_group_disabled")) {
                boolean isGroupDisabled = intent.getBooleanExtra("is_group_disabled", false);
                String disabledBy = intent.getStringExtra("group_disabled_by");
                groupEnableSwitch.setChecked(!isGroupDisabled);
            }
        }
    }
}
