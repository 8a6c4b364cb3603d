/*
 * Lets the user pick teachers and students to add to an existing chat group, then writes the
 * additions to Firestore in one batch. On creation it reads the current user, the group and the
 * ids of existing members from the intent. It then fetches teachers and, after that request
 * responds, students, keeping only people not already in the group. Full-screen dialogs tick
 * entries by uniqueId into shared selection lists, and confirming a dialog rebuilds the on-screen
 * summary and the selected count. The add button turns the selected ids into user profiles, member
 * records and an "added" message, commits them together, and finishes with RESULT_OK on success.
 */
package com.quaradex.teacherapp.chatmodule.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageInfo;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;
import com.quaradex.teacherapp.n3.adapter.RemovableTeacherAdapter;
import com.quaradex.teacherapp.n3.adapter.SelectedTeacherAdapter;
import com.quaradex.teacherapp.n3.adapter.SimpleTeacherAdapter;
import com.quaradex.teacherapp.n3.adapter.TeacherSelectionAdapter;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.chat.model.Student;
import com.quaradex.teacherapp.chat.model.StudentListResponse;
import com.quaradex.teacherapp.chat.model.Teacher2;
import com.quaradex.teacherapp.chat.model.TeacherListResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener for every button on the main screen, so all taps are routed
 * through the single onClick switch near the end.
 */
public class AddNewMemberActivity extends InternetAwareActivity implements View.OnClickListener {

    private static final String TAG = "CreateGroupActivity";

    private ImageView backButton;
    private ImageView addMembersButton;
    private TextView chooseTeacherView;
    private TextView chooseStudentsView;
    private TextView selectedCountView;
    private LinearLayout teachersLayout;
    private LinearLayout studentsLayout;
    private TextView deselectAllTeacherView;
    private TextView deselectAllStudentView;

    private RecyclerView teacherRecycler;
    private RecyclerView studentRecycler;

    /**
     * Teachers from the server minus existing group members; feeds the teacher dialog, the teacher
     * summary and the member records built on add.
     */
    private List<Teacher2> teacherList=new ArrayList<>();
    private List<Student> studentList=new ArrayList<>();
    /**
     * Spinner entries for the student dialog: "All" first, then each distinct
     * "<className>-<section>" found in studentList, rebuilt by loadStudents.
     */
    private List<String> classNames =new ArrayList<>();

    /**
     * The same list instance is handed to every teacher adapter built here, and
     * updateSelectedCount reads its size, so it is the single record of which teachers are ticked.
     */
    private List<String> selectedTeacherIds=new ArrayList<>();
    private List<String> selectedStudentIds=new ArrayList<>();

    private User currentUser;
    private Group currentGroup;
    /**
     * Ids already in the group, read from the "members" extra; both load responses call contains
     * on it, so it must be non-null by the time a response arrives.
     */
    private ArrayList<String> existingMemberIds;

    private FirebaseFirestore firestore;
    private CollectionReference usersReference;
    private CollectionReference groupsReference;

    /**
     * Callback given to the student summary adapter so that changes it reports refresh the count
     * label.
     */
    private void onStudentSelectionChanged() {
        updateSelectedCount();
    }

    private void onTeacherSelectionChanged() {
        updateSelectedCount();
    }

    /**
     * Handler for the student dialog's OK button: the summary is rebuilt before the dialog closes.
     */
    private void onStudentDialogOk(Dialog dialog, View view){
        applyStudentSelection();
        dialog.dismiss();
    }

    /**
     * Walks studentList in server order and keeps the students whose id is selected, so the
     * summary follows list order rather than the order of ticking. Example: studentList [A, B, C]
     * and selected ids [C, A] give the summary [A, C], and the count adds 2 to the teacher total.
     * Ids with no matching student are not shown.
     */
    private void applyStudentSelection(){
        List<Student> selectedStudentList=new ArrayList<>();

        for(int i=0;i<studentList.size();i++){
            if(selectedStudentIds.contains(studentList.get(i).getUniqueId())){
                selectedStudentList.add(studentList.get(i));
            }
        }
        updateSelectedCount();
        // A new adapter is built on each call; it receives the shared id list and the callback so
        // that changes it reports update the count.
        SelectedTeacherAdapter adapter=new SelectedTeacherAdapter(selectedStudentList,selectedStudentIds,this::onStudentSelectionChanged);
        studentRecycler.setAdapter(adapter);
    }

    /**
     * Same as applyStudentSelection for teachers; the local teacherList shadows the field, which
     * is reached through this.teacherList.
     */
    private void applyTeacherSelection(){
        List<Teacher2> teacherList =new ArrayList<>();

        for(int i = 0; i< this.teacherList.size(); i++){
            if(selectedTeacherIds.contains(this.teacherList.get(i).getUniqueId())){
                teacherList.add(this.teacherList.get(i));
            }
        }
        updateSelectedCount();
        RemovableTeacherAdapter adapter=new RemovableTeacherAdapter(teacherList, selectedTeacherIds,this::onTeacherSelectionChanged);
        teacherRecycler.setAdapter(adapter);
    }

    /**
     * Builds a new dialog on every open, listing studentList with a text search and a
     * class-section spinner that are applied together.
     */
    private void showStudentSelectionDialog(){
        Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.student_selection_dialog);
        dialog.setCancelable(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch = dialog.findViewById(R.id.edtSearch);
        LinearLayout txtSelectAll = dialog.findViewById(R.id.txtSelectAll);
        Spinner spinnerClass = dialog.findViewById(R.id.spinnerClass);
        // The spinner shows classNames as filled by loadStudents; before students load that list
        // is empty, so the spinner has no selected item.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(spinnerAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog adapter receives the shared selectedStudentIds, so ticks made here are read
        // by applyStudentSelection when OK is pressed.
        TeacherSelectionAdapter adapter = new TeacherSelectionAdapter(studentList,selectedStudentIds);
        recyclerView.setAdapter(adapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using the full current text.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedClass = adapterView.getItemAtPosition(i).toString();
                Log.d(TAG, "spinnerClass : SelectionDialog: " + selectedClass);

                // "All" puts back the full student list, then reapplies the current search text so
                // the search survives a change of class.
                if (selectedClass.equalsIgnoreCase("all")) {
                    adapter.setItems(studentList);
                    adapter.getFilter().filter(edtSearch.getText().toString());
                } else {
                    // Entries are built as "<class>-<section>"
                    String[] selectedClassParts = selectedClass.split("-");
                    // A student matches when "<className>-<section>" equals the spinner text,
                    // ignoring case; students with a null class name never match. Example: "10-a"
                    // matches className "10" with section "A".
                    List<Student> filterList = new ArrayList<>();
                    for (int index = 0; index < studentList.size(); index++) {
                        if (studentList.get(index).getClassName() != null &&
                                (studentList.get(index).getClassName() + "-" + studentList.get(index).getSection()).equalsIgnoreCase(selectedClass)) {

                            filterList.add(studentList.get(index));
                        }
                    }
                    // Swaps in the class subset, then reapplies the search text on top of it.
                    adapter.setItems(filterList);
                    adapter.getFilter().filter(edtSearch.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        txtSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No selected item means classNames was empty when the dialog opened, so
                // select-all does nothing.
                if (spinnerClass.getSelectedItem() == null) {
                    return;
                }
                // With "All", the selection is replaced by every student id, including students
                // hidden by the search text.
                if (spinnerClass.getSelectedItem().toString().equalsIgnoreCase("all")) {
                    selectedStudentIds.clear();
                    for (int index = 0; index < studentList.size(); index++) {
                        selectedStudentIds.add(studentList.get(index).getUniqueId());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    String[] selectedClassParts = spinnerClass.getSelectedItem().toString().split("-");
                    // For one class, only that class's ids are added and earlier picks from other
                    // classes are kept; the contains check prevents duplicate ids.
                    for (int index = 0; index < studentList.size(); index++) {
                        if (studentList.get(index).getClassName() != null &&
                                (studentList.get(index).getClassName() + "-" + studentList.get(index).getSection()).equalsIgnoreCase(spinnerClass.getSelectedItem().toString())) {

                            if (!selectedStudentIds.contains(studentList.get(index).getUniqueId())) {
                                selectedStudentIds.add(studentList.get(index).getUniqueId());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        dialog.findViewById(R.id.txtOk).setOnClickListener(view -> onStudentDialogOk(dialog,view));

        dialog.show();
    }

    /**
     * Teacher counterpart of the student dialog, with a text search but no class filter.
     */
    private void showTeacherSelectionDialog(){
        Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.teacher_selection_dialog);
        dialog.setCancelable(true);

        RecyclerView recyclerView=dialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch=dialog.findViewById(R.id.edtSearch);
        LinearLayout txtSelectAll=dialog.findViewById(R.id.txtSelectAll);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shares selectedTeacherIds with this adapter, so applyTeacherSelection sees the ticks
        // when OK is pressed.
        SimpleTeacherAdapter adapter=new SimpleTeacherAdapter(teacherList, selectedTeacherIds);
        recyclerView.setAdapter(adapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the selection with every teacher id, whatever the search box currently
                // hides.
                selectedTeacherIds.clear();
                for(int index = 0; index< teacherList.size(); index++){
                    selectedTeacherIds.add(teacherList.get(index).getUniqueId());
                }
                adapter.notifyDataSetChanged();
            }
        });

        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the teacher summary and the count before closing.
                applyTeacherSelection();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateSelectedCount(){
        // Counts teachers and students together; Locale.ENGLISH fixes the digit format. Example: 3
        // teachers and 2 students show "(Selected : 5)".
        selectedCountView.setText(String.format(Locale.ENGLISH,"(Selected : %d)", selectedTeacherIds.size()+selectedStudentIds.size()));
    }

    /**
     * Builds everything writeMembersToFirestore needs from the two selection lists. It walks
     * teacherList and studentList rather than the id lists, so only ids that match a loaded person
     * produce records. Every record shares one timestamp, and teacher records differ from student
     * records only in the first boolean argument.
     */
    private void addSelectedMembers(){
        long timestamp = System.currentTimeMillis();

        HashMap<String, GroupMember> selectedMembers = new HashMap<>();
        ArrayList<String> selectedMemberIds = new ArrayList<>();

        for(int index=0;index< teacherList.size();index++){
            if(selectedTeacherIds.contains(teacherList.get(index).getUniqueId())){
                // Member records are keyed by uniqueId; these become the documents in the group's
                // members subcollection.
                selectedMembers.put(teacherList.get(index).getUniqueId(),new GroupMember(
                        teacherList.get(index).getUniqueId(),
                        timestamp,
                        0,
                        true,true,false));

                // Plain id list used for the group's members array and for the system message.
                selectedMemberIds.add(teacherList.get(index).getUniqueId());

                // Profile map merged later into the user's document, tagged with userType
                // "teacher".
                Map<String, String> user = new HashMap<>();

                user.put("uniqueId", teacherList.get(index).getUniqueId());
                user.put("name", teacherList.get(index).getName());
                user.put("userType", "teacher");

                members.add(user);
            }
        }

        for(int index=0;index< studentList.size();index++){
            if(selectedStudentIds.contains(studentList.get(index).getUniqueId())){
                selectedMembers.put(studentList.get(index).getUniqueId(), new GroupMember(
                        studentList.get(index).getUniqueId(),
                        timestamp,
                        0,
                        false,true,false));

                selectedMemberIds.add(studentList.get(index).getUniqueId());

                // Same profile shape as for teachers, with userType "student".
                Map<String, String> user = new HashMap<>();

                user.put("uniqueId", studentList.get(index).getUniqueId());
                user.put("name", studentList.get(index).getName());
                user.put("userType", "student");

                members.add(user);
            }
        }

        // Nothing is written when no selected id matched a loaded person; the user only sees a
        // toast.
        if(selectedMemberIds.size()==0){
            Toast.makeText(this, "Please select minimum 1 member.", Toast.LENGTH_SHORT).show();
            return;
        }

        writeMembersToFirestore(currentGroup.getGroupId(), selectedMemberIds, selectedMembers, timestamp);
    }

    /**
     * The extra keys "user", "group" and "members" must match the ones onCreate reads, and
     * onCreate reads all three with getSerializableExtra.
     */
    public static Intent createIntent(Context context, Group currentGroup, User currentUser, ArrayList<String> existingMemberIds) {
        Intent intent = new Intent(context, AddNewMemberActivity.class);

        intent.putExtra("user", currentUser);
        intent.putExtra("group", currentGroup);
        intent.putExtra("members",existingMemberIds);

        return intent;
    }

    /**
     * Puts every write into one WriteBatch, so the profiles, group fields, member records and
     * message commit together or not at all. The progress indicator stays up until one of the
     * commit callbacks runs.
     */
    private void writeMembersToFirestore(String groupId, ArrayList<String> memberIds, HashMap<String, GroupMember> members, long timestamp) {
        showProgress(true);

        WriteBatch batch = firestore.batch();

        for (int i = 0; i < this.members.size(); i++) {
            // Profiles are merged into the user's document, keyed by uniqueId, so fields not in
            // the map are kept.
            batch.set(usersReference.document(this.members.get(i).get("uniqueId")),this.members.get(i), SetOptions.merge());
        }

        HashMap<String, Object> groupData = new HashMap<>();
        // arrayUnion adds the ids without repeating ones already present, and arrayRemove takes
        // the same ids out of removed_members so re-added people are no longer listed as removed.
        groupData.put("members", FieldValue.arrayUnion(memberIds.toArray()));
        groupData.put("removed_members", FieldValue.arrayRemove(memberIds.toArray()));
        groupData.put("lastMessageTime", timestamp);
        groupData.put("modified_at", timestamp);
        // Merged into the group's document so that only these four fields change; both time fields
        // get the same millisecond value.
        batch.set(firestore.collection("test_groups").document(currentGroup.getGroupId()), groupData, SetOptions.merge());

        for (Iterator<Map.Entry<String, GroupMember>> iterator = members.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, GroupMember> entry = iterator.next();

            // Each member record goes to members/<uniqueId> under the group's document and is set
            // without merge, replacing any existing document with that id.
            DocumentReference reference = groupsReference.document(groupId).collection("members").document(entry.getKey());
            batch.set(reference, entry.getValue());

            iterator.remove();
        }

        // System message recording that members were added, with the acting user's id and the
        // shared timestamp; messageInfo carries the actor and the added ids.
        MessageItem messageItem = new MessageItem(
                "Added",
                "added",
                currentUser.uniqueId,
                timestamp
        );

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.actionBy = currentUser.uniqueId;
        messageInfo.members = memberIds;
        messageItem.messageInfo = messageInfo;

        // document() with no argument gives the message a generated id.
        batch.set(groupsReference.document(groupId).collection("group_messages").document(), messageItem);

        // On success the screen closes; on failure it stays open with the selections unchanged.
        batch.commit()
                .addOnSuccessListener(v -> onMembersAdded(v))
                .addOnFailureListener(e -> onMembersAddFailed(e));
    }

    /**
     * Runs only when isNetworkConnected is true; otherwise no request is made and studentList and
     * classNames stay as they are. Sends the teacher's employee id as a text/plain body and shows
     * a progress dialog until the callback runs.
     */
    private void loadStudents(){
        if (isNetworkConnected()) {

            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            SweetAlertDialog pDialog = AppUtils.createProgressDialog(this);
            pDialog.show();
            Log.e(TAG, Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId()
                    +"    "+Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id()
                    +"     "+Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            CallHelper.enqueue(teacherApi.getChatMyStudents(RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId()
                    )),new

                    Callback<StudentListResponse>() {
                        @Override
                        public void onResponse(Call<StudentListResponse> call, Response<StudentListResponse> response) {
                            System.out.println(response);
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            // A response with no body is treated as a failed load.
                            if (response.body() != null && response.body().isSuccess()) {
                                // A successful response with null data is treated as an empty
                                // list.
                                List<Student> list = response.body().getData();
                                if (list == null)
                                    list = new ArrayList<>();

                                // Appends non-members to studentList instead of replacing it.
                                for(int index=0;index<list.size();index++){
                                    if(!existingMemberIds.contains(list.get(index).getUniqueId())){
                                        studentList.add(list.get(index));
                                    }
                                }

                                // Rebuilds the spinner entries in first-seen order. Example:
                                // students in 10-A, 9-B and 10-A give ["All", "10-A", "9-B"]; a
                                // null section appears as "null" through string concatenation.
                                classNames.clear();
                                classNames.add("All");
                                for (int index = 0; index < studentList.size(); index++) {
                                    String className=studentList.get(index).getClassName()+"-"+studentList.get(index).getSection();
                                    if(!classNames.contains(className)){
                                        classNames.add(className);
                                    }
                                }

                            } else {
                                // A session counts as expired when the HTTP status is 101 or the
                                // body's code is "101", ignoring case; either way the student list
                                // is reset to empty.
                                if (response.code() == 101 || (response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101"))) {
                                    AppUtils.handleSessionExpired(AddNewMemberActivity.this);
                                }
                                studentList = new ArrayList<>();
                            }
                        }

                        @Override
                        public void onFailure(Call<StudentListResponse> call, Throwable t) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            Log.e("TAG : Api Call Failed", t.toString());
                            // The network alert is skipped when the activity is already finishing,
                            // so no dialog is attached to a closing window.
                            if (!isFinishing()) {
                                (new SweetAlertDialog(AddNewMemberActivity.this))
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
        }
    }


    /**
     * Sends the branch id and employee id, filters out existing members the same way as
     * loadStudents, and shows its own progress dialog. The transport-failure path only shows an
     * alert, so students are requested only after a teacher response arrives.
     */
    private void loadTeachers(){
        if (isNetworkConnected()) {

            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            SweetAlertDialog pDialog = AppUtils.createProgressDialog(this);
            pDialog.show();
            Log.e(TAG, Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId()
                    +"    "+Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id()
                    +"     "+Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            CallHelper.enqueue(teacherApi.getChatTeachers(
                    RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id())
                    ,RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId())
                    ),
                    new Callback<TeacherListResponse>() {
                        @Override
                        public void onResponse(Call<TeacherListResponse> call, Response<TeacherListResponse> response) {
                            System.out.println(response);
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            if (response.body() != null && response.body().isSuccess()) {
                                List<Teacher2> list = response.body().getData();
                                if (list == null)
                                    list = new ArrayList<>();

                                for(int index=0;index<list.size();index++){
                                    if(!existingMemberIds.contains(list.get(index).getUniqueId())){
                                        teacherList.add(list.get(index));
                                    }
                                }
                            } else {
                                if (response.code() == 101 || (response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101"))) {
                                    AppUtils.handleSessionExpired(AddNewMemberActivity.this);
                                }
                                // The HTTP 101 or body code "101" check works as in loadStudents;
                                // on any unsuccessful response the teacher list is reset to empty.
                                teacherList = new ArrayList<>();
                            }
                            // Students are fetched once the teacher request has completed
                            loadStudents();
                        }

                        @Override
                        public void onFailure(Call<TeacherListResponse> call, Throwable t) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            Log.e("TAG : Api Call Failed", t.toString());
                            if (!isFinishing()) {
                                (new SweetAlertDialog(AddNewMemberActivity.this))
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Profile maps appended by addSelectedMembers and read by writeMembersToFirestore to update
     * user documents.
     */
    List<Map<String, String>> members = new ArrayList<>();

    /**
     * Must run before any Firestore write; onCreate calls it before loading starts.
     */
    private void initFirebase() {
        firestore = FirebaseFirestore.getInstance();

        // The users and groups collections used by every write in this screen.
        usersReference = firestore.collection("test_users");
        groupsReference = firestore.collection("test_groups");

    }

    private void onMembersAdded(Void v) {
        showProgress(false);

        Toast.makeText(this, "Add new members successfully!!!", Toast.LENGTH_SHORT).show();

        // RESULT_OK lets a caller that started this screen for a result know the batch committed.
        setResult(RESULT_OK);
        finish();
    }

    private void onMembersAddFailed(Exception e) {
        showProgress(false);

        // The screen stays open, so the user can press add again with the same selections.
        Toast.makeText(this, "Add new members failed!!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Routes taps by view id. The two deselect-all cases clear a selection list, then rebuild
        // that summary, which also refreshes the count.
        switch(view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.ivAddMembers:
                addSelectedMembers();
                break;
            case R.id.txtChooseStudents:
                showStudentSelectionDialog();
                break;
            case R.id.txtChooseTeacher:
                showTeacherSelectionDialog();
                break;
            case R.id.txtDeselectAllStudent:
                selectedStudentIds.clear();
                applyStudentSelection();
                break;
            case R.id.txtDeselectAllTeacher:
                selectedTeacherIds.clear();
                applyTeacherSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views and listeners are set up first, and the extras are read before
        // loadTeachers because the responses filter with existingMemberIds. Firebase is set up
        // before any add can run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_members);

        backButton = findViewById(R.id.img_back);
        addMembersButton = findViewById(R.id.ivAddMembers);
        chooseTeacherView = findViewById(R.id.txtChooseTeacher);
        chooseStudentsView = findViewById(R.id.txtChooseStudents);
        selectedCountView = findViewById(R.id.txtSelectedCount);
        teachersLayout = findViewById(R.id.layoutTeachers);
        studentsLayout = findViewById(R.id.layoutStudents);
        deselectAllTeacherView = findViewById(R.id.txtDeselectAllTeacher);
        deselectAllStudentView = findViewById(R.id.txtDeselectAllStudent);
        teacherRecycler = findViewById(R.id.recyclerTeacher);
        studentRecycler = findViewById(R.id.recyclerStudent);

        backButton.setOnClickListener(this);
        addMembersButton.setOnClickListener(this);
        chooseTeacherView.setOnClickListener(this);
        chooseStudentsView.setOnClickListener(this);
        deselectAllTeacherView.setOnClickListener(this);
        deselectAllStudentView.setOnClickListener(this);

        teacherRecycler.setLayoutManager(new LinearLayoutManager(this));
        studentRecycler.setLayoutManager(new LinearLayoutManager(this));

        currentUser = (User) getIntent().getSerializableExtra("user");
        currentGroup = (Group) getIntent().getSerializableExtra("group");
        // The unchecked cast assumes the "members" extra was stored as an ArrayList of String, as
        // createIntent does.
        existingMemberIds = (ArrayList<String>) getIntent().getSerializableExtra("members");

        initFirebase();

        loadTeachers();
    }
}
