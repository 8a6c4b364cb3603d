/*
 * Loads the students of one class, subject and date from the teacher API, lets the teacher mark
 * each student's attendance, and submits the result as either a new record or an update. Whether
 * the screen creates or edits depends on the ATTENDANCE_ID intent extra. That choice selects the
 * load request and later the submit request. The load step fills the per-status id lists and the
 * student list, then hands them to an AttendanceAdapter2. The submit and absentee dialogs read
 * those same field lists, gather comments and excuses from each student, and post everything as
 * one JSON payload.
 */
package com.quaradex.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.AbsenteeAdapter;
import com.quaradex.teacherapp.adapter.AttendanceAdapter2;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.AttendanceStudent.AttendanceData;
import com.quaradex.teacherapp.pojo.AttendanceStudent.EditMainStudent;
import com.quaradex.teacherapp.pojo.AttendanceStudent.MainStudent;
import com.quaradex.teacherapp.pojo.AttendanceStudent.Result;
import com.quaradex.teacherapp.pojo.ClassSection;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.NDKFiles;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity state lives in plain fields shared by the load callbacks, the dialogs and the submit
 * builders. A load must have succeeded before anything can be shown or submitted, because
 * attendanceAdapter is only assigned inside a successful load response and both dialog entry
 * points check it first.
 */
public class StudentAttendanceActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the class-teacher list from the app singleton; the initial empty
     * list only matters if that replacement is skipped.
     */
    List<ClassSection> classTeachers = new ArrayList<>();

    RecyclerView studentList;
    AttendanceAdapter2 attendanceAdapter;
    TextView sectionView;
    TextView absenteeView;
    Button submitButton;

    String classId;
    String sectionId;
    /**
     * Empty means a new attendance record. onCreate's title choice and
     * onConfirmSubmit/submitAttendance both branch on TextUtils.isEmpty of this value.
     */
    String attendanceId = "";
    String classTitle;
    String sectionTitle;
    /**
     * Replaced wholesale by each successful load response, then read in place by the dialogs and
     * by the comment/excuse collection before submit.
     */
    ArrayList<Result> students = new ArrayList<>();
    String attendanceDate;
    String subjectId;
    String subjectTitle;
    String thumbUrl = "";

    /**
     * One list of student id strings per attendance status. The load methods fill them and the
     * same list objects go to the adapter. The submit builders turn each one into a JSON array, so
     * a status change only reaches the server if it ends up in these lists.
     */
    private ArrayList<String> presentIds = new ArrayList<>();
    private ArrayList<String> absentIds = new ArrayList<>();
    private ArrayList<String> leaveIds = new ArrayList<>();
    private ArrayList<String> sportIds = new ArrayList<>();
    private ArrayList<String> lateIds = new ArrayList<>();
    /**
     * Filled only on the edit path, from students whose excuse JSON entry gives a non-empty excuse
     * type.
     */
    private ArrayList<String> excuseIds = new ArrayList<>();
    private ArrayList<String> earlyLeaveIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.student_attendance_fragment);


        // getClassTeacher() must not return null, since size() is called on the result right after
        // for the debug log.
        classTeachers = Campus360App.getInstance().getTeacherDetails().getClassTeacher();

        Log.d("Class Teacher Array Size :- " , String.valueOf(classTeachers.size()));

        View header = findViewById(R.id.headerView);
        TextView title = header.findViewById(R.id.titleHeader);
        ImageView btDrawer = header.findViewById(R.id.drawerButton);
        btDrawer.setImageResource(R.drawable.ic_back);
        btDrawer.setOnClickListener(this::onBackClick);

        studentList = (RecyclerView) findViewById(R.id.listStudent);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        absenteeView = (TextView) findViewById(R.id.iv_absentee);
        sectionView = (TextView) findViewById(R.id.tvSection);

        // Reads every extra before choosing a loader, because both loaders build their request
        // from classId, subjectId, attendanceDate and sectionId.
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("CLASS_ID");
            sectionId = getIntent().getStringExtra("SECTION_ID");
            classTitle = getIntent().getStringExtra("CLASS_TITLE");
            sectionTitle = getIntent().getStringExtra("SECTION_TITLE");
            attendanceDate = getIntent().getStringExtra("ATTE_DATE");
            subjectId = getIntent().getStringExtra("SUBJECT_ID");
            subjectTitle = getIntent().getStringExtra("SUBJECT_TITLE");
            // An existing attendance id means the attendance is being edited
            if(getIntent().hasExtra("ATTENDANCE_ID")){
                // Set before loadEditAttendance runs, so the edit request includes attendance_id.
                // Later, at submit, the non-empty value routes to submitAttendanceUpdate.
                attendanceId = getIntent().getStringExtra("ATTENDANCE_ID");
                loadEditAttendance();
            }else{
                loadNewAttendance();
            }
        }

        // Picks the title once, at creation, from attendanceId. For example, with no ATTENDANCE_ID
        // extra the "add attendance" format string is filled with the date, class title and
        // section title, in that order.
        if(TextUtils.isEmpty(attendanceId))
            title.setText(String.format(getString(R.string.class_atten_add_attendance_of),attendanceDate,classTitle,sectionTitle));
        else
            title.setText(String.format(getString(R.string.class_atten_edit_attendance_of),attendanceDate,classTitle,sectionTitle));

        // The layout manager is attached here, but the adapter only arrives later in the load
        // callback, so the list stays empty until a response comes back.
        studentList.setLayoutManager(new LinearLayoutManager(this));


        // Both buttons only take effect once the adapter exists; before that their handlers return
        // without showing anything.
        absenteeView.setOnClickListener(this::onAbsenteeClick);
        submitButton.setOnClickListener(this::onSubmitClick);

    }


    /**
     * Fetches the stored attendance for an existing record. It rebuilds the status lists, comments
     * and excuses from the response and installs an edit-mode adapter. Nothing happens when
     * checkConnection() is false: no dialog, no request. The loading dialog is dismissed in both
     * onResponse and onFailure.
     */
    private void loadEditAttendance() {
        if (checkConnection()) {
            Log.e("Edit Attandance : ", attendanceDate);
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
            loadingDialog.show();


            // If a put throws JSONException, the exception is printed and the request is still
            // sent with whatever keys were added before the failure.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", classId);
                jsonObject.put("subject_id", subjectId);
                jsonObject.put("attendance_date", attendanceDate);
                jsonObject.put("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                jsonObject.put("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

                // sectionId may hold several comma-separated ids and is sent as a JSON array. For
                // example, "3,4" becomes ["3","4"]. sectionId must be non-null here, because split
                // is called on it directly.
                List<String> listSection = new ArrayList<>(Arrays.asList(sectionId.split(",")));
                jsonObject.put("section_id", new JSONArray(listSection));
                // In practice always true on this path, because loadEditAttendance is only called
                // after attendanceId has been read from the extra.
                if (!TextUtils.isEmpty(attendanceId))
                    jsonObject.put("attendance_id", attendanceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The service method takes a Gson JsonObject, so the org.json payload is serialized to
            // a string and reparsed into Gson's type.
            JsonParser jsonParser = new JsonParser();
            JsonObject gsonObject = (JsonObject) jsonParser.parse(jsonObject.toString());

            TeacherApi service = AuthApiClient.getRetrofit().create(TeacherApi.class);
            Call<EditMainStudent> call = service.getAttendanceStudentsEdit(gsonObject);
            CallHelper.enqueue(call, new Callback<EditMainStudent>() {
                @Override
                public void onResponse(Call<EditMainStudent> call, Response<EditMainStudent> response) {
                    loadingDialog.dismiss();
                    // A null body can come from an HTTP error status or an empty response. It
                    // shows the generic network message and returns before any field is touched.
                    if (response.body() == null) {
                        showAlert(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    // A false status falls through to the 101 logout check or the server message
                    // below, and leaves students and the id lists unchanged.
                    if (response.body().getStatus()) {
                        // The returned list is cast and stored as the shared student list, so any
                        // List type the body returns must be an ArrayList.
                        students = (ArrayList<Result>) response.body().getResult();
                        AttendanceData result = response.body().getAttendance();

                        // Each status arrives as one comma-separated id string. For example,
                        // "5,7,9" becomes ["5","7","9"]. The isEmpty guard keeps an empty string
                        // from producing a list with one empty id, and leaves the field's existing
                        // list in place instead.
                        if (!TextUtils.isEmpty(result.getPresents()))
                            presentIds = new ArrayList<>(Arrays.asList(result.getPresents().split(",")));

                        if (!TextUtils.isEmpty(result.getAbsents()))
                            absentIds = new ArrayList<String>(Arrays.asList(result.getAbsents().split(",")));

                        if (!TextUtils.isEmpty(result.getOnLeaveStudent()))
                            leaveIds = new ArrayList<String>(Arrays.asList(result.getOnLeaveStudent().split(",")));

                        if (!TextUtils.isEmpty(result.getSportsStudents()))
                            sportIds = new ArrayList<String>(Arrays.asList(result.getSportsStudents().split(",")));

                        if (!TextUtils.isEmpty(result.getLateStudents()))
                            lateIds = new ArrayList<String>(Arrays.asList(result.getLateStudents().split(",")));

                        if (!TextUtils.isEmpty(result.getEarlyLeaveStudents()))
                            earlyLeaveIds = new ArrayList<String>(Arrays.asList(result.getEarlyLeaveStudents().split(",")));

                        // Comments and excuses arrive as JSON object strings keyed by student id.
                        // If either fails to parse, it stays null and that kind of data is skipped
                        // for every student.
                        JSONObject commentJson = null;
                        JSONObject excuseJson = null;
                        if (!TextUtils.isEmpty(result.getComments())) {
                            try {
                                commentJson = new JSONObject(result.getComments());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(result.getExcuseStudents())) {
                            try {
                                excuseJson = new JSONObject(result.getExcuseStudents());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Copies the per-student comment and excuse onto each Result. For example,
                        // comments {"12":"sick"} gives student 12 the comment "sick".
                        // onConfirmSubmit later reads these values back from the Result objects.
                        for (int i = 0; i < students.size(); i++) {
                            if (commentJson != null && commentJson.has(students.get(i).getStudentId())) {
                                try {
                                    students.get(i).setComment(commentJson.getString(students.get(i).getStudentId()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A student counts as excused only if the excuse entry is present and
                            // non-empty. excuseIds is appended to, not replaced, so it grows with
                            // each successful edit load.
                            if (excuseJson != null && excuseJson.has(students.get(i).getStudentId())) {
                                try {
                                    students.get(i).setExcuseType(excuseJson.getString(students.get(i).getStudentId()));
                                    if (!TextUtils.isEmpty(students.get(i).getExcuseType()))
                                        excuseIds.add(students.get(i).getStudentId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        thumbUrl = response.body().getThumb_url();
                        // The boolean true marks the adapter as edit mode (the new-attendance path
                        // passes false). The adapter gets the same list objects the submit code
                        // reads.
                        attendanceAdapter = new AttendanceAdapter2(StudentAttendanceActivity.this, NDKFiles.getBaseUrl() + "api/dl/s/", true, students, presentIds, absentIds, leaveIds, sportIds, lateIds, earlyLeaveIds, excuseIds);
                        studentList.setAdapter(attendanceAdapter);
                        // An empty student list still installs the adapter, so the absentee and
                        // submit buttons stay active; this error dialog only informs the user.
                        if (students.size() < 1) {
                            new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(getString(R.string.class_atten_no_student_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    } else {
                        // Logs out when either the HTTP code is 101 or the body's statuskey equals
                        // "101" ignoring case. Any other failure shows the server's message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(StudentAttendanceActivity.this);
                        } else {
                            new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<EditMainStudent> call, Throwable t) {
                    loadingDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // Skips the dialog when the activity is already finishing, so no alert is
                    // attached to a window that is going away.
                    if (!isFinishing()) {
                        new SweetAlertDialog(StudentAttendanceActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        }
    }

    /**
     * Fetches the student list for a fresh attendance. Every student starts as present except
     * those the server flags as on leave. The request body is built the same way as in
     * loadEditAttendance.
     */
    private void loadNewAttendance() {
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
            loadingDialog.show();
            TeacherApi service = AuthApiClient.getRetrofit().create(TeacherApi.class);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", classId);
                jsonObject.put("subject_id", subjectId);
                jsonObject.put("attendance_date", attendanceDate);
                jsonObject.put("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                jsonObject.put("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

                // Same comma split as the edit load. For example, a single section "3" becomes
                // ["3"].
                List<String> listSection =  new ArrayList<>(Arrays.asList(sectionId.split(",")));

                jsonObject.put("section_id", new JSONArray(listSection));
                if (!TextUtils.isEmpty(attendanceId))
                    jsonObject.put("attendance_id", attendanceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses the static JsonParser.parseString for the same org.json-to-Gson conversion that
            // the other methods do through a JsonParser instance.
            JsonObject gsonObject = (JsonObject) JsonParser.parseString(jsonObject.toString());

            Call<MainStudent> call = service.getAttendanceStudents(gsonObject);
            CallHelper.enqueue(call, new Callback<MainStudent>() {
                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    loadingDialog.dismiss();
                    if (response.body() == null) {
                        showAlert(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Defaults the marks. For example, three students with one isOn_leave()
                        // true give presentIds two ids and leaveIds one. The lists are appended
                        // to, not cleared, so they start from whatever they already hold, normally
                        // the empty field initializers.
                        students = (ArrayList<Result>) response.body().getResult();
                        for (int i = 0; i < students.size(); i++) {
                            Result result = students.get(i);
                            if(result.isOn_leave()){
                                leaveIds.add(result.getStudentId());
                            }else{
                                presentIds.add(result.getStudentId());
                            }
                        }
                        thumbUrl = response.body().getThumb_url();
                        // The boolean false marks the adapter as new-attendance mode, paired with
                        // the edit loader's true. All status lists are passed even though only
                        // present and leave were filled here.
                        attendanceAdapter = new AttendanceAdapter2(StudentAttendanceActivity.this, NDKFiles.getBaseUrl() + "api/dl/s/", false, students, presentIds, absentIds, leaveIds,
                                sportIds, lateIds, earlyLeaveIds, excuseIds);
                        studentList.setAdapter(attendanceAdapter);
                        if (students.size() < 1) {
                            new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(getString(R.string.class_atten_no_student_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .show();
                        }
                    } else {
                        // Same logout rule as the edit load: HTTP code 101 or statuskey "101"
                        // ignoring case. Otherwise the server message is shown without a confirm
                        // listener.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(StudentAttendanceActivity.this);
                        } else {
                            new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    loadingDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // Goes through BaseActivity's showAlert rather than building a
                    // SweetAlertDialog as the edit loader's failure path does.
                    if (!isFinishing()) {
                        showAlert(getString(R.string.NETWORK_ISSUE_MSG));
                    }
                }
            });
        }
    }


    /**
     * Used by the "all present" confirmation. It dismisses that dialog first, then does the same
     * work as submitAttendance: it collects comments and excuses and routes to the create or
     * update call.
     */
    private void onConfirmSubmit(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        JSONObject comments = new JSONObject();
        JSONObject excuses = new JSONObject();
        // Only non-empty values are added. For example, students 4 (comment "late bus") and 5 (no
        // comment) give comments {"4":"late bus"}. Students without an excuse type are left out of
        // excuses in the same way.
        for (int i = 0; i < students.size(); i++) {
            try {
                if (!TextUtils.isEmpty(students.get(i).getComment()))
                    comments.put(students.get(i).getStudentId(), students.get(i).getComment());
                if (!TextUtils.isEmpty(students.get(i).getExcuseType()))
                    excuses.put(students.get(i).getStudentId(), students.get(i).getExcuseType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty attendanceId sends a new submission; any other value sends an update for that
        // record.
        if (TextUtils.isEmpty(attendanceId))
            submitNewAttendance(comments,excuses);
        else
            submitAttendanceUpdate(comments,excuses);
    }

    /**
     * Shows a list of the students whose ids appear in the absent or leave lists given to it. It
     * has two uses. Built without a listener, it only views; built with one, its confirm button
     * runs the listener, which the submit flow uses to post attendance.
     */
    public static class AbsenteesDialog extends Dialog {

        RecyclerView absenteeList;
        Activity activity;
        TextView cancelView;
        TextView titleView;
        TextView confirmView;
        ArrayList<Result> students;
        /**
         * Built in onCreate from students filtered by absentIds and leaveIds, then handed to the
         * AbsenteeAdapter.
         */
        ArrayList<Result> absentees = new ArrayList<>();
        List<String> absentIds;
        List<String> leaveIds;
        String title = "";
        String imageUrl;
        OnConfirmListener listener;

        /**
         * View-only form: listener stays null, so onCreate hides the confirm button and only
         * cancel remains.
         */
        public AbsenteesDialog(Activity activity, String pic,
                               ArrayList<Result> students, ArrayList<String> absentees, ArrayList<String> ll) {
            super(activity);
            this.activity = activity;
            this.students = students;
            this.absentIds = absentees;
            this.leaveIds = ll;
            this.imageUrl = pic;
        }


        /**
         * Dismisses before notifying, so the listener's work (a submit request with its own
         * loading dialog) starts after this dialog closes. listener is non-null whenever this
         * runs, because the confirm view is hidden when there is none.
         */
        private void onConfirmClick(View view) {
            dismiss();
            listener.onConfirm();
        }


        private void onCancelClick(View view) {
            dismiss();
        }



        @Override
        public void dismiss() {
            super.dismiss();
        }

        /**
         * Confirm form: a non-null listener keeps the confirm button visible, and a non-empty
         * title replaces the layout's default title text.
         */
        public AbsenteesDialog(Activity activity, String pic,
                               ArrayList<Result> students, ArrayList<String> absentees, ArrayList<String> ll,String title, OnConfirmListener listener) {
            super(activity);
            this.activity = activity;
            this.students = students;
            this.absentIds = absentees;
            this.leaveIds = ll;
            this.imageUrl = pic;
            this.listener = listener;
            this.title = title;
        }

        /**
         * Called once when the user taps confirm; the submit flow passes a lambda that calls
         * submitAttendance.
         */
        interface OnConfirmListener{
            void onConfirm();
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called before setContentView, since window features must be requested before content
            // is set.
            requestWindowFeature(1);
            setContentView(R.layout.dialog_view_absentees);
            this.cancelView = (TextView) findViewById(R.id.tv_cancel);
            this.confirmView = (TextView) findViewById(R.id.tv_confirm);
            this.titleView = (TextView) findViewById(R.id.tv_title);
            absenteeList = (RecyclerView) findViewById(R.id.list_absentees);
            absenteeList.setLayoutManager(new LinearLayoutManager(this.activity));
            // Without a listener the dialog only lists the absentees
            if(listener == null)
                confirmView.setVisibility(View.GONE);
            confirmView.setOnClickListener(this::onConfirmClick);
            cancelView.setOnClickListener(this::onCancelClick);
            if(!TextUtils.isEmpty(title))
                titleView.setText(title);

            // Keeps the order of students and adds each student at most once even if its id is in
            // both lists. For example, students [1,2,3] with absent ["2"] and leave ["3"] gives
            // absentees [2,3].
            for (int i = 0; i < this.students.size(); i++) {
                if (absentIds.contains(this.students.get(i).getStudentId()) || this.leaveIds.contains(this.students.get(i).getStudentId())) {
                    this.absentees.add(this.students.get(i));
                }
            }
            // Uses the same image base URL string the activity passes to AttendanceAdapter2.
            AbsenteeAdapter absenteeAdapter = new AbsenteeAdapter(this.activity, this.imageUrl, this.absentees);
            absenteeList.setAdapter(absenteeAdapter);
        }


    }

    /**
     * Closes the screen without calling setResult, so the caller receives no RESULT_OK, unlike the
     * success path after a submit.
     */
    private void onBackClick(View view) {
       finish(); 
    }

    /**
     * Opens the view-only absentee list; only shown once a load has installed the adapter.
     */
    private void onAbsenteeClick(View view) {
        showAbsenteesDialog();
    }

    /**
     * Opens the submit confirmation, which ends in either the "all present" prompt or the absentee
     * confirmation dialog.
     */
    private void onSubmitClick(View view) {
        showSubmitDialog();
    }

    ///////////////// Submit Attendance API

   
    private void submitNewAttendance(JSONObject comments,JSONObject excuses) {
        // Posts a new attendance record built from the current status lists plus the comment and
        // excuse maps from onConfirmSubmit or submitAttendance. Nothing is sent when
        // checkConnection() is false.
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
            loadingDialog.show();
            TeacherApi service = AuthApiClient.getRetrofit().create(TeacherApi.class);

            Log.d("Teacher Branch Id :: ", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            // Any JSONException is printed and the partially built payload is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", classId);
                jsonObject.put("subject_id", subjectId);
                jsonObject.put("attendance_date", attendanceDate);
                jsonObject.put("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                List<String> stringList = new ArrayList<>(Arrays.asList(sectionId));
                jsonObject.put("section_id", new JSONArray(stringList));
                // Each status list is wrapped into a JSON array. For example, presentIds ["1","3"]
                // becomes "present":["1","3"], and an empty list becomes [].
                jsonObject.put("present", new JSONArray(presentIds));
                jsonObject.put("absent", new JSONArray(absentIds));
                jsonObject.put("leave", new JSONArray(leaveIds));
                jsonObject.put("sports", new JSONArray(sportIds));
                jsonObject.put("early_leave_students", new JSONArray(earlyLeaveIds));
                // The comment map goes out under leave_comment and the excuse map under excuse,
                // both keyed by student id.
                jsonObject.put("leave_comment", comments);
                jsonObject.put("excuse", excuses);
                jsonObject.put("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
                jsonObject.put("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

                // Normally skipped on this path, since the router only calls it when attendanceId
                // is empty.
                if (!TextUtils.isEmpty(attendanceId))
                    jsonObject.put("attendance_id", attendanceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same org.json-to-Gson round trip as the loaders, needed because submitAttendance
            // takes a Gson JsonObject.
            JsonParser jsonParser = new JsonParser();
            JsonObject gsonObject = (JsonObject) jsonParser.parse(jsonObject.toString());
            Call<MainStudent> call = service.submitAttendance(gsonObject);
            CallHelper.enqueue(call, new Callback<MainStudent>() {
                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    loadingDialog.dismiss();
                    // Only this combined check leads to the server message. Anything else,
                    // including a null object from body(), shows the generic network message. A 101
                    // still logs out.
                    if (response.isSuccessful() && response.body() != null) {
                        // HTTP code 101 or statuskey "101" logs the teacher out. Any other
                        // successful reply shows the server message, which can read "null" because
                        // it is concatenated onto an empty string.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(StudentAttendanceActivity.this);
                        } else {
                            new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(""+response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The caller receives RESULT_OK with extra result=OK
                                            // only after the teacher taps OK on the server
                                            // message; the activity then finishes.
                                            Intent intent = new Intent();
                                            intent.putExtra("result","OK");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }).show();
                        }
                    } else {
                        new SweetAlertDialog(StudentAttendanceActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    loadingDialog.dismiss();
                    t.printStackTrace();
                    // The isFinishing guard keeps the failure alert from being shown on a closing
                    // activity.
                    if (!isFinishing()) {
                        new SweetAlertDialog(StudentAttendanceActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                    }
                }
            });
        }
    }
    
    /**
     * Sends the edited record to the update endpoint. It is built like submitNewAttendance but
     * adds the late list, and reaches here only when attendanceId is non-empty.
     */
    private void submitAttendanceUpdate(JSONObject comments,JSONObject excuses) {
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
            loadingDialog.show();
            TeacherApi service = AuthApiClient.getRetrofit().create(TeacherApi.class);

            Log.d("Teacher Branch Id :: ", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            // As with the new submission, a JSONException still lets the partially built payload
            // go out.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", classId);
                jsonObject.put("subject_id", subjectId);
                jsonObject.put("attendance_date", attendanceDate);
                jsonObject.put("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                List<String> stringList = new ArrayList<>(Arrays.asList(sectionId));
                jsonObject.put("section_id", new JSONArray(stringList));
                jsonObject.put("present", new JSONArray(presentIds));
                jsonObject.put("absent", new JSONArray(absentIds));
                jsonObject.put("leave", new JSONArray(leaveIds));
                jsonObject.put("sports", new JSONArray(sportIds));
                jsonObject.put("late", new JSONArray(lateIds));
                jsonObject.put("early_leave_students", new JSONArray(earlyLeaveIds));
                jsonObject.put("leave_comment", comments);
                jsonObject.put("excuse", excuses);
                jsonObject.put("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
                jsonObject.put("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

                // Always true on this path, so the update names the record by attendance_id.
                if (!TextUtils.isEmpty(attendanceId))
                    jsonObject.put("attendance_id", attendanceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Converts the payload to Gson's JsonObject for updateAttendanceSubmit, the same way
            // as the other requests.
            JsonParser jsonParser = new JsonParser();
            JsonObject gsonObject = (JsonObject) jsonParser.parse(jsonObject.toString());
            Call<MainStudent> call = service.updateAttendanceSubmit(gsonObject);
            CallHelper.enqueue(call, new Callback<MainStudent>() {
                @Override
                public void onResponse(Call<MainStudent> call, Response<MainStudent> response) {
                    loadingDialog.dismiss();
                    // A failing HTTP status or a null body shows the generic network message. Only
                    // a successful reply with a body reaches the 101 logout check or the server
                    // message.
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(StudentAttendanceActivity.this);
                        } else {
                            new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(""+response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The same RESULT_OK handoff as the new submission, so
                                            // the caller handles a create and an update alike.
                                            Intent intent = new Intent();
                                            intent.putExtra("result","OK");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }).show();
                        }
                    } else {
                        new SweetAlertDialog(StudentAttendanceActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<MainStudent> call, Throwable t) {
                    loadingDialog.dismiss();
                    t.printStackTrace();
                    if (!isFinishing()) {
                        new SweetAlertDialog(StudentAttendanceActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                    }
                }
            });
        }
    }

   
    /**
     * Listener target for the absentee confirmation dialog. It repeats onConfirmSubmit's
     * collection and routing but has no SweetAlertDialog to dismiss, since AbsenteesDialog already
     * dismissed itself.
     */
    private void submitAttendance() {
        JSONObject comments = new JSONObject();
        JSONObject excuses = new JSONObject();
        for (int i = 0; i < students.size(); i++) {
            try {
                if (!TextUtils.isEmpty(students.get(i).getComment()))
                    comments.put(students.get(i).getStudentId(), students.get(i).getComment());
                if (!TextUtils.isEmpty(students.get(i).getExcuseType()))
                    excuses.put(students.get(i).getStudentId(), students.get(i).getExcuseType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Routes on attendanceId exactly as onConfirmSubmit does: empty means create, anything
        // else means update.
        if (TextUtils.isEmpty(attendanceId))
            submitNewAttendance(comments,excuses);
        else
            submitAttendanceUpdate(comments,excuses);
    }

    /**
     * Shows one of two confirmations before submitting. With no absent and no leave ids, a "marked
     * present" prompt appears. Otherwise the absentee list appears with a confirm button. Nothing
     * happens until a load has created the adapter.
     */
    public void showSubmitDialog() {
        if (attendanceAdapter != null) {
            Log.d("Present Student : ", presentIds.toString());
            Log.d("Absent Student : ", absentIds.toString());
            Log.d("Leave Student : ", leaveIds.toString());
            Log.d("Sport Student : ", sportIds.toString());

            ArrayList<Result> Absentees = new ArrayList<>();
            Absentees.clear();
            for(Result result : students){
                if(absentIds.contains(result.getStudentId()) || leaveIds.contains(result.getStudentId())){
                    Absentees.add(result);
                }
            }



            // Example: absentIds [] and leaveIds [] gives the prompt, whose submit button calls
            // onConfirmSubmit. Any id in either list goes to the else branch instead.
            if (absentIds.size() <= 0 && leaveIds.size() <= 0) {
                new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.class_atten_all_marked_present))
                        .setConfirmText(getString(R.string.button_submit))
                        .setCancelText(getString(R.string.button_cancel))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                onConfirmSubmit(sweetAlertDialog);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            } else{
                // Passes the shared lists so the dialog shows the marks as they are now.
                // Confirming calls submitAttendance; cancelling only closes the dialog and leaves
                // every mark unchanged.
                AbsenteesDialog dialog = new AbsenteesDialog(StudentAttendanceActivity.this, NDKFiles.getBaseUrl() + "api/dl/s/", students, absentIds, leaveIds
                        ,getString(R.string.class_atten_marked_below_students_absentee),()->submitAttendance());
                dialog.show();
            }
        }
    }

    /**
     * Lets the teacher review absentees without submitting; like showSubmitDialog, it does nothing
     * until a load has created the adapter.
     */
    public void showAbsenteesDialog() {
        if (attendanceAdapter != null) {
            // With both lists empty, an informational dialog appears instead of an empty absentee
            // list.
            if (absentIds.size() <= 0 && leaveIds.size() <= 0) {
                new SweetAlertDialog(StudentAttendanceActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.class_atten_no_absentees))
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
            } else {
                // Uses the five-argument constructor, so there is no listener, the confirm button
                // is hidden and only cancel closes the dialog.
                AbsenteesDialog absenteesDialog = new AbsenteesDialog(StudentAttendanceActivity.this, NDKFiles.getBaseUrl() + "api/dl/s/", students, absentIds, leaveIds);
                absenteesDialog.show();
            }
        }
    }
}
