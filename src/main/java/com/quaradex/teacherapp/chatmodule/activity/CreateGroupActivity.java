/*
 * Lets a teacher build a chat group by picking teachers and students, then writes the group to
 * Firestore. On start it loads the current user from the application's stored teacher details. It
 * then fetches the teacher list and, once that request answers, the student list, which also
 * yields the class-section choices. Two full-screen dialogs edit the shared id lists
 * selectedTeacherIds and selectedStudentIds in place, and their OK buttons rebuild the main-screen
 * lists from those ids. createGroup turns the selection plus the creator into member records, and
 * saveGroupData commits profiles, group, first message and members in one batch, closing the
 * screen on success.
 */
package com.quaradex.teacherapp.chatmodule.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.n3.adapter.RemovableTeacherAdapter;
import com.quaradex.teacherapp.n3.adapter.SelectedTeacherAdapter;
import com.quaradex.teacherapp.n3.adapter.SimpleTeacherAdapter;
import com.quaradex.teacherapp.n3.adapter.TeacherSelectionAdapter;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.chat.model.Student;
import com.quaradex.teacherapp.chat.model.StudentListResponse;
import com.quaradex.teacherapp.chat.model.Teacher2;
import com.quaradex.teacherapp.chat.model.TeacherListResponse;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageInfo;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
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

public class CreateGroupActivity extends InternetAwareActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView createGroupButton;
    private EditText groupNameInput;
    private TextView chooseTeacherText;
    private TextView chooseStudentsText;
    private TextView selectedCountText;
    private LinearLayout teachersLayout;
    private LinearLayout studentsLayout;
    private TextView deselectAllTeacherText;
    private TextView deselectAllStudentText;
    private RecyclerView teacherRecycler;
    private RecyclerView studentRecycler;

    private CollectionReference usersCollection;
    private CollectionReference groupsCollection;
    private FirebaseFirestore firestore;
    private com.quaradex.teacherapp.chatmodule.roomdb.entity.User currentUser;

    /**
     * Empty until the teacher response arrives and then replaced by a new list object, so a dialog
     * opened before that is built on the empty list.
     */
    private List<Teacher2> teacherList = new ArrayList<>();
    private List<Student> studentList = new ArrayList<>();
    /**
     * Spinner entries for the student dialog: "All" first, then each distinct "class-section"
     * pair; rebuilt in fetchStudentList and read when the student dialog opens.
     */
    private List<String> classList = new ArrayList<>();
    /**
     * Chosen ids, passed by reference to both the dialog adapters and the main-screen adapters, so
     * every one of them reads and writes this same list.
     */
    private List<String> selectedTeacherIds = new ArrayList<>();
    private List<String> selectedStudentIds = new ArrayList<>();
    /**
     * Name, id and role of each selected member; filled by createGroup and merged into the users
     * collection by saveGroupData.
     */
    List<Map<String, String>> memberInfoList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; the deselect-all cases empty the shared id list first, so
        // the rebuilt main list comes out empty and the count drops to the other role's total.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ivCreateGroup:
                createGroup();
                break;
            case R.id.txtChooseStudents:
                showStudentSelectionDialog();
                break;
            case R.id.txtChooseTeacher:
                showTeacherSelectionDialog();
                break;
            case R.id.txtDeselectAllStudent:
                selectedStudentIds.clear();
                refreshStudentList();
                break;
            case R.id.txtDeselectAllTeacher:
                selectedTeacherIds.clear();
                refreshTeacherList();
                break;
        }
    }

    /**
     * Rebuilds the main-screen student list from the ids, in studentList order; an id with no
     * loaded student is not shown but still counts in updateSelectedCount.
     */
    private void refreshStudentList() {
        List<Student> list = new ArrayList<>();
        for (int i = 0; i < studentList.size(); i++) {
            if (selectedStudentIds.contains(studentList.get(i).getUniqueId())) {
                list.add(studentList.get(i));
            }
        }

        updateSelectedCount();
        // The adapter gets the same selectedStudentIds list and a callback that only refreshes the
        // count label.
        SelectedTeacherAdapter selectedTeacherAdapter = new SelectedTeacherAdapter(list, selectedStudentIds, this::onStudentSelectionChanged);
        studentRecycler.setAdapter(selectedTeacherAdapter);
    }

    /**
     * Same rebuild for teachers, in teacherList order, using the removable adapter.
     */
    private void refreshTeacherList() {
        List<Teacher2> list = new ArrayList<>();
        for (int i = 0; i < teacherList.size(); i++) {
            if (selectedTeacherIds.contains(teacherList.get(i).getUniqueId())) {
                list.add(teacherList.get(i));
            }
        }

        updateSelectedCount();
        RemovableTeacherAdapter removableTeacherAdapter = new RemovableTeacherAdapter(list, selectedTeacherIds, this::onTeacherSelectionChanged);
        teacherRecycler.setAdapter(removableTeacherAdapter);
    }

    private void onStudentSelectionChanged() {
        updateSelectedCount();
    }

    private void onTeacherSelectionChanged() {
        updateSelectedCount();
    }

    /**
     * The main list is rebuilt before the dialog closes so it shows the selection made inside the
     * dialog.
     */
    private void onStudentDialogOk(Dialog dialog, View view) {
        refreshStudentList();
        dialog.dismiss();
    }

    /**
     * Opens a student picker over the whole studentList, with a search box, a class-section
     * spinner and a select-all row, all editing selectedStudentIds directly.
     */
    private void showStudentSelectionDialog() {
        Dialog studentDialog = new Dialog(this, R.style.full_screen_dialog);
        studentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        studentDialog.setContentView(R.layout.student_selection_dialog);
        studentDialog.setCancelable(true);

        RecyclerView recyclerView1 = studentDialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch = studentDialog.findViewById(R.id.edtSearch);
        LinearLayout txtSelectAll = studentDialog.findViewById(R.id.txtSelectAll);
        Spinner spinnerClass = studentDialog.findViewById(R.id.spinnerClass);

        // The spinner reads classList as it stands when the dialog opens; if the student request
        // has not answered yet, only an empty list is there.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(arrayAdapter);

        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        TeacherSelectionAdapter selectionAdapter = new TeacherSelectionAdapter(studentList, selectedStudentIds);
        recyclerView1.setAdapter(selectionAdapter);

        // Each keystroke re-runs the adapter's filter with the full search text.
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectionAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {

                String str = parent.getItemAtPosition(pos).toString();
                Log.d("CreateGroupActivity", "spinnerClass : SelectionDialog: " + str);
                // "All", matched ignoring case, restores the whole list; the current search text
                // is then reapplied so the class choice and the search narrow the list together.
                if (str.equalsIgnoreCase("all")) {

                    selectionAdapter.setItems(studentList);
                    selectionAdapter.getFilter().filter(edtSearch.getText().toString());

                } else {
                    // Spinner entries are "class-section"
                    String[] arrClass = str.split("-");
                    // Example: "5-A" splits into "5" and "A", so only students whose class is 5
                    // and section is A, ignoring case, are kept; students with no class name are
                    // skipped.
                    List<Student> filterList = new ArrayList<>();
                    for (int i = 0; i < studentList.size(); i++) {
                        if (studentList.get(i).getClassName() != null) {
                            if (studentList.get(i).getClassName().equalsIgnoreCase(arrClass[0]) && studentList.get(i).getSection().equalsIgnoreCase(arrClass[1])) {
                                filterList.add(studentList.get(i));
                            }
                        }
                    }

                    selectionAdapter.setItems(filterList);
                    selectionAdapter.getFilter().filter(edtSearch.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        txtSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no spinner entries there is no selection, so the click does nothing.
                if (spinnerClass.getSelectedItem() == null) {
                    return;
                }
                // With "All" the selection is replaced by every student id, in studentList order.
                if (spinnerClass.getSelectedItem().toString().equalsIgnoreCase("all")) {
                    selectedStudentIds.clear();
                    for (int i = 0; i < studentList.size(); i++) {
                        selectedStudentIds.add(studentList.get(i).getUniqueId());
                    }
                    selectionAdapter.notifyDataSetChanged();

                } else {
                    // For a class-section choice, that class's students are added to the existing
                    // selection without duplicates, so picks from other classes stay selected.
                    String[] arrClass = spinnerClass.getSelectedItem().toString().split("-");
                    for (int i = 0; i < studentList.size(); i++) {
                        if (studentList.get(i).getClassName() != null) {
                            if (studentList.get(i).getClassName().equalsIgnoreCase(arrClass[0]) && studentList.get(i).getSection().equalsIgnoreCase(arrClass[1])) {
                                if (!selectedStudentIds.contains(studentList.get(i).getUniqueId())) {
                                    selectedStudentIds.add(studentList.get(i).getUniqueId());
                                }
                            }
                        }
                    }
                    selectionAdapter.notifyDataSetChanged();
                }
            }
        });
        // OK rebuilds the main student list and closes the dialog.
        studentDialog.findViewById(R.id.txtOk).setOnClickListener(view -> onStudentDialogOk(studentDialog, view));

        studentDialog.show();
    }

    /**
     * Teacher picker built like the student dialog but without a class spinner; it edits
     * selectedTeacherIds in place.
     */
    private void showTeacherSelectionDialog() {
        Dialog teacherDialog = new Dialog(this, R.style.full_screen_dialog);
        teacherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        teacherDialog.setContentView(R.layout.teacher_selection_dialog);
        teacherDialog.setCancelable(true);

        RecyclerView recyclerView = teacherDialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch = teacherDialog.findViewById(R.id.edtSearch);
        LinearLayout txtSelectAll = teacherDialog.findViewById(R.id.txtSelectAll);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleTeacherAdapter selectionAdapter = new SimpleTeacherAdapter(teacherList, selectedTeacherIds);
        recyclerView.setAdapter(selectionAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectionAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        txtSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all replaces the selection with every teacher id; there is no class
                // filter here.
                selectedTeacherIds.clear();
                for (int i = 0; i < teacherList.size(); i++) {
                    selectedTeacherIds.add(teacherList.get(i).getUniqueId());
                }
                selectionAdapter.notifyDataSetChanged();
            }
        });

        // OK rebuilds the main teacher list from the ids before dismissing.
        teacherDialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshTeacherList();
                teacherDialog.dismiss();
            }
        });

        teacherDialog.show();
    }

    private void updateSelectedCount() {
        // Both id lists are counted together and the creator is not included; e.g. 2 teachers and
        // 3 students give "(Selected : 5)". Locale.ENGLISH keeps Western digits whatever the
        // device locale.
        selectedCountText.setText(String.format(Locale.ENGLISH, "(Selected : %d)", selectedTeacherIds.size() + selectedStudentIds.size()));
    }

    /**
     * Validates the name, converts the selection into member records and hands everything to
     * saveGroupData; nothing is written when the name is blank or no one is selected.
     */
    private void createGroup() {

        // Thanks to trim, a name of only spaces counts as empty.
        if (TextUtils.isEmpty(groupNameInput.getText().toString().trim())) {
            Toast.makeText(this, "Enter Group name", Toast.LENGTH_SHORT).show();
            return;
        }

        String groupName = org.apache.commons.lang3.StringEscapeUtils.escapeJava(groupNameInput.getText().toString().trim());

        // One timestamp is shared by every member record and the group's time fields, so they all
        // match.
        long currentTime = System.currentTimeMillis();
        HashMap<String, GroupMember> membersMap = new HashMap<>();
        ArrayList<String> membersList = new ArrayList<>();
        // Walks teacherList rather than the id list, so only ids that still match a loaded teacher
        // become members.
        for (int i = 0; i < teacherList.size(); i++) {
            if (selectedTeacherIds.contains(teacherList.get(i).getUniqueId())) {
                // Teacher and student records differ only in the fourth GroupMember flag, true
                // here and false for students; the map is keyed by id, so a repeated id replaces
                // the earlier entry.
                membersMap.put(teacherList.get(i).getUniqueId(),
                        new GroupMember(teacherList.get(i).getUniqueId(), currentTime, 0L, true, true, false));
                membersList.add(teacherList.get(i).getUniqueId());
                Map<String, String> map = new HashMap<>();
                map.put("uniqueId", teacherList.get(i).getUniqueId());
                map.put("name", teacherList.get(i).getName());
                map.put("userType", "teacher");
                memberInfoList.add(map);
            }
        }

        // Same conversion for students, with userType "student".
        for (int i = 0; i < studentList.size(); i++) {
            if (selectedStudentIds.contains(studentList.get(i).getUniqueId())) {
                membersMap.put(studentList.get(i).getUniqueId(),
                        new GroupMember(studentList.get(i).getUniqueId(), currentTime, 0L, false, true, false));
                membersList.add(studentList.get(i).getUniqueId());
                Map<String, String> map = new HashMap<>();
                map.put("uniqueId", studentList.get(i).getUniqueId());
                map.put("name", studentList.get(i).getName());
                map.put("userType", "student");
                memberInfoList.add(map);
            }
        }

        // Checked before the creator is added, so the creator alone never makes a group.
        if (membersMap.size() == 0) {
            Toast.makeText(this, "Please select minimum 1 member.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The creator joins as an admin member
        membersMap.put(currentUser.documentId,
                new GroupMember(currentUser.documentId, currentTime, 0L, true, true, true));
        membersList.add(currentUser.documentId);

        // The group takes the escaped name, the creator's document id in two fields, a welcome
        // line built from the escaped name, the shared timestamp three times and the member list
        // including the creator.
        Group group = new Group(groupName,
                currentUser.documentId,
                "Welcome to " + groupName,
                currentUser.documentId,
                currentTime,
                currentTime,
                currentTime,
                membersList);

        group.setDeleted(false);
        group.setGroupImage("");

        // document() with no path only creates a fresh random id on the client; nothing is stored
        // until the batch commits.
        saveGroupData(group, groupName, groupsCollection.document().getId(), membersMap, membersList, currentTime);
    }

    // Writes member profiles, the group, its first message and its members in one batch
    private void saveGroupData(Group group, String groupName, String docId, HashMap<String, GroupMember> membersMap, ArrayList<String> membersList, long currentTime) {
        // The progress indicator stays up until the commit completes.
        showProgress(true);
        WriteBatch batch = firestore.batch();

        // Each member profile is merged into the user document keyed by its uniqueId, so fields
        // already stored there but absent from the map are kept.
        for (int i = 0; i < memberInfoList.size(); i++) {
            DocumentReference userRef = usersCollection.document(memberInfoList.get(i).get("uniqueId"));
            batch.set(userRef, memberInfoList.get(i), SetOptions.merge());
        }

        // The group document is written whole under the new id.
        batch.set(groupsCollection.document(docId), group);
        // The first message has type "create_group" and records who acted and the full member
        // list, creator included.
        MessageItem messageItem = new MessageItem(groupName,
                "create_group",
                currentUser.documentId, currentTime);
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.actionBy = currentUser.documentId;
        messageInfo.members = membersList;
        messageItem.messageInfo = messageInfo;
        batch.set(groupsCollection.document(docId).collection("group_messages").document(), messageItem);

        // One document per member under the group's members subcollection, keyed by member id;
        // removing each entry as it is queued leaves the caller's membersMap empty afterwards.
        Iterator<Map.Entry<String, GroupMember>> it = membersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, GroupMember> pair = it.next();
            batch.set(groupsCollection.document(docId).collection("members").document(pair.getKey()), pair.getValue());
            it.remove();
        }

        // A Firestore batch commits all queued writes or none, so a failed commit leaves no
        // partial group; the progress indicator is cleared either way.
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                showProgress(false);
                if (task.isSuccessful()) {
                    // The screen closes only on success; on failure it stays open with the
                    // selection intact, so the user can try again.
                    Toast.makeText(CreateGroupActivity.this, "Group " + org.apache.commons.lang3.StringEscapeUtils.unescapeJava(groupName) + " created successfully.", Toast.LENGTH_SHORT).show();
                    CreateGroupActivity.this.finish();
                } else {
                    Toast.makeText(CreateGroupActivity.this, "Group " + org.apache.commons.lang3.StringEscapeUtils.unescapeJava(groupName) + " creation failed!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Order matters: views and listeners first, then the current user, then the Firestore
     * references, then the teacher fetch that chains the student fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        backButton = findViewById(R.id.img_back);
        createGroupButton = findViewById(R.id.ivCreateGroup);
        groupNameInput = findViewById(R.id.edtCreateGroup);
        chooseTeacherText = findViewById(R.id.txtChooseTeacher);
        chooseStudentsText = findViewById(R.id.txtChooseStudents);
        selectedCountText = findViewById(R.id.txtSelectedCount);
        teachersLayout = findViewById(R.id.layoutTeachers);
        studentsLayout = findViewById(R.id.layoutStudents);
        deselectAllTeacherText = findViewById(R.id.txtDeselectAllTeacher);
        deselectAllStudentText = findViewById(R.id.txtDeselectAllStudent);
        teacherRecycler = findViewById(R.id.recyclerTeacher);
        studentRecycler = findViewById(R.id.recyclerStudent);

        backButton.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
        chooseTeacherText.setOnClickListener(this);
        chooseStudentsText.setOnClickListener(this);
        deselectAllTeacherText.setOnClickListener(this);
        deselectAllStudentText.setOnClickListener(this);

        teacherRecycler.setLayoutManager(new LinearLayoutManager(this));
        studentRecycler.setLayoutManager(new LinearLayoutManager(this));


        // The current user is built locally from the stored teacher details; its employee id
        // serves as both documentId and uniqueId and is what createGroup adds as the admin member.
        currentUser = new com.quaradex.teacherapp.chatmodule.roomdb.entity.User();
        currentUser.documentId = Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        currentUser.uniqueId = Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        currentUser.name = Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name();
        currentUser.userType = "teacher";

        // Must run before createGroup or saveGroupData can be used, since both rely on the
        // collection fields set here.
        initFirebase();
        fetchTeacherList();
    }

    /**
     * Fetches the current teacher's students by employee id and derives classList; it is called
     * only from the teacher response handler, so it always runs after teacher loading. Without a
     * network connection nothing is requested and the lists stay as they were.
     */
    private void fetchStudentList() {
        if (isNetworkConnected()) {
            TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

            cn.pedant.SweetAlert.SweetAlertDialog pDialog = AppUtils.createLoadingDialog(CreateGroupActivity.this);
            pDialog.show();
            Log.e("CreateGroupActivity", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    "
                    + Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     "
                    + Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // The employee id is sent as a plain-text request body.
            RequestBody employee_id = RequestBody.create(MediaType.parse("text/plain"),
                    Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId());
            Call<StudentListResponse> call = apiService.getChatMyStudents(employee_id);
            CallHelper.enqueue(call, new Callback<StudentListResponse>() {
                @Override
                public void onResponse(Call<StudentListResponse> call, Response<StudentListResponse> response) {
                    System.out.println(response);
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    if (response.body() != null && response.body().isSuccess()) {
                        studentList = response.body().getData();
                        if (studentList == null) {
                            studentList = new ArrayList<>();
                        }
                        // classList is rebuilt in first-seen order; e.g. students in 5/A, 5/A and
                        // 6/B give ["All", "5-A", "6-B"]. A null class or section appears as the
                        // text "null" through string concatenation.
                        classList.clear();
                        classList.add("All");
                        for (int i = 0; i < studentList.size(); i++) {
                            String str = studentList.get(i).getClassName() + "-" + studentList.get(i).getSection();
                            if (!classList.contains(str)) {
                                classList.add(str);
                            }
                        }
                    } else {

                        // A code of 101, either as the HTTP status or in the body's code field,
                        // logs the user out; any other failure just leaves an empty student list.
                        if (response.code() == 101 ||
                                response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101")) {
                            AppUtils.logout(CreateGroupActivity.this);
                        }
                        studentList = new ArrayList<>();
                    }
                }

                @Override
                public void onFailure(Call<StudentListResponse> call, Throwable t) {

                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The network error alert is shown only while the activity is not finishing,
                    // since a dialog cannot be shown on a window that is going away.
                    if (!isFinishing()) {
                        new cn.pedant.SweetAlert.SweetAlertDialog(CreateGroupActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();

                                    }
                                })
                                .show();
                    }

                }
            });


        }

    }

    /**
     * Fetches the teachers for the group: the first request body carries the branch id despite its
     * variable name, the second the current employee id.
     */
    private void fetchTeacherList() {
        if (isNetworkConnected()) {
            TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

            cn.pedant.SweetAlert.SweetAlertDialog pDialog = AppUtils.createLoadingDialog(CreateGroupActivity.this);
            pDialog.show();
            Log.e("CreateGroupActivity", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    "
                    + Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id() + "     "
                    + Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            RequestBody employee_id = RequestBody.create(MediaType.parse("text/plain"),
                    Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id()
            );
            RequestBody uniqueId = RequestBody.create(MediaType.parse("text/plain"),
                    Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId());
            Call<TeacherListResponse> call = apiService.getChatTeachers(employee_id, uniqueId);
            CallHelper.enqueue(call, new Callback<TeacherListResponse>() {
                @Override
                public void onResponse(Call<TeacherListResponse> call, Response<TeacherListResponse> response) {
                    System.out.println(response);
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    if (response.body() != null && response.body().isSuccess()) {
                        teacherList = response.body().getData();
                        if (teacherList == null) {
                            teacherList = new ArrayList<>();
                        }
                    } else {
                        if (response.code() == 101 ||
                                response.body() != null && response.body().getCode() != null && response.body().getCode().equalsIgnoreCase("101")) {
                            AppUtils.logout(CreateGroupActivity.this);
                        }
                        teacherList = new ArrayList<>();
                    }
                    // The student request is chained here, after either a success or an error
                    // response, but not from onFailure, so a transport failure leaves students
                    // unloaded too.
                    fetchStudentList();

                }

                @Override
                public void onFailure(Call<TeacherListResponse> call, Throwable t) {

                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (!isFinishing()) {
                        new cn.pedant.SweetAlert.SweetAlertDialog(CreateGroupActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();

                                    }
                                })
                                .show();
                    }

                }
            });


        }

    }

    /**
     * Points both collection references at fixed collection names; every write this screen makes
     * goes through them.
     */
    private void initFirebase() {
        firestore = FirebaseFirestore.getInstance();
        usersCollection = firestore.collection("test_users");
        groupsCollection = firestore.collection("test_groups");
    }
}
