/*
 * Lets the teacher choose retest subjects for one student and returns the choice to the caller.
 * The caller must pass a StudentRecord under "student"; it may also pass "student_position", which
 * is echoed back so it can find the row. onCreate shows the student's details and loads the
 * student's exam subjects into SubjectAdapter. Completing with at least one selection returns
 * result 111 with comma-joined "subjectIds", and pressing back returns 222 with an empty intent.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.SubjectAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.subject2.SubjectItem;
import com.quaradex.teacherapp.pojo.subject2.SubjectResponse;
import com.quaradex.teacherapp.pojo.student2.StudentRecord;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetestSubjectActivity extends BaseActivity{

    TextView studentDetail;
    StudentRecord student;
    RecyclerView subjectList;
    ImageView completeButton;
    /**
     * The adapter is built on this list instance, so loadRetestSubjects must clear and add to it
     * in place, followed by notifyDataSetChanged, rather than assign a new list.
     */
    List<SubjectItem> subjects = new ArrayList<>();
    List<String> selectedSubjectIds = new ArrayList<>();

    String pendingSubjectIds = "";
    String pendingMessage = "";

    SubjectAdapter subjectAdapter;
    /**
     * Stays 0 when the caller does not pass "student_position".
     */
    int studentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_retest_subject);

        completeButton = findViewById(R.id.iv_complete);

        if(getIntent() != null){
            if (getIntent().hasExtra("student")){
                student = (StudentRecord) getIntent().getSerializableExtra("student");
            }

            if (getIntent().hasExtra("student_position")){
                studentPosition = getIntent().getIntExtra("student_position",0);
            }
        }
        studentDetail = findViewById(R.id.tv_student_detail);

        // Needs a non-null student; the activity cannot build this text without the "student"
        // extra. The Name line shows the roll number, then the full name.
        String detail = "Admission No : " + student.getStudentRegisterNo()
                + "\n Name : " + student.getStudentRollNo() + " - " + student.getFullName()
                + "\n Class : "+ student.getClassTitle() + " - " + student.getSectionTitle();
        studentDetail.setText(detail);

        // Both lists are replaced before the adapter is created, so the adapter holds these
        // instances and not the ones from the field initialisers.
        subjects = new ArrayList<>();
        selectedSubjectIds = new ArrayList<>();

        View headerView = findViewById(R.id.headerView);
        TextView title = headerView.findViewById(R.id.titleHeader);
        ImageView backButton = headerView.findViewById(R.id.drawerButton);

        title.setText("Retest Subjects");
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        subjectList = (RecyclerView) findViewById(R.id.list_retest_subject);

        subjectList.setLayoutManager(new LinearLayoutManager(this));
        subjectAdapter = new SubjectAdapter(this, subjects);
        subjectList.setAdapter(subjectAdapter);
        loadRetestSubjects();

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's selection decides the result. For example, selected ids "4" and
                // "9" are joined as "4,9" and sent back with result code 111 and the student
                // position.
                if (subjectAdapter.getSelectedSubjectIds().size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("subjectIds", TextUtils.join(",", subjectAdapter.getSelectedSubjectIds()));
                    intent.putExtra("student_position", studentPosition);
                    setResult(111, intent);
                    finish();
                } else {
                    showSelectSubjectError();
                }
            }
        });
    }

    private void showSelectSubjectError() {
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText("Please select at least one subject.")
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    public void loadRetestSubjects() {
        if (checkConnection()) {
            // Both lists are emptied before the request, so the list shows nothing while loading
            // and no earlier selection carries over.
            subjects.clear();
            selectedSubjectIds.clear();
            final SweetAlertDialog dialog = AppUtils.createLoadingDialog(this);

            TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
            dialog.show();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("selected_year", "2018_19");
            jsonObject.addProperty("student_id",student.getStudentId());
            jsonObject.addProperty("class_id",student.getStudentClassId());

            CallHelper.enqueue(apiService.getExamSubjects(jsonObject),new Callback<SubjectResponse>() {
                @Override
                public void onResponse(Call<SubjectResponse> call, Response<SubjectResponse> response) {
                    System.out.println(response);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Success appends the results. Status 101, from the HTTP code or the body's
                    // status key, logs out. Any other outcome shows the server's message, or the
                    // network message when there is no body.
                    if (response.body() != null && response.body().getStatus()) {
                        subjects.addAll(response.body().getResults());
                    } else if (response.code()==101 || response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")) {
                        AppUtils.logout(RetestSubjectActivity.this);
                    } else {
                        new SweetAlertDialog(RetestSubjectActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    // Runs on every response path, so the list is redrawn even after an error and
                    // then shows no subjects. The adapter is then given the selection list that
                    // was cleared when the load started.
                    subjectAdapter.notifyDataSetChanged();
                    subjectAdapter.setSelectedSubjectIds(selectedSubjectIds);
                }

                @Override
                public void onFailure(Call<SubjectResponse> call, Throwable t) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The dialog is shown only while the activity is not finishing, so its window
                    // is still present.
                    if (RetestSubjectActivity.this != null && !RetestSubjectActivity.this.isFinishing()) {
                        new SweetAlertDialog(RetestSubjectActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    // Redraws the emptied list and resets the selection the same way as on a
                    // response.
                    subjectAdapter.notifyDataSetChanged();
                    subjectAdapter.setSelectedSubjectIds(selectedSubjectIds);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, so the caller
        // receives 222 rather than a cancelled result.
        setResult(222,new Intent());
        super.onBackPressed();
    }
}
