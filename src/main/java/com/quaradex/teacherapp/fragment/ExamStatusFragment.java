/*
 * Lists the teacher's students with an exam result per row and sends each result change to the
 * server. loadStudents fills the shared students list when the view is created. The adapter
 * listener turns a row's radio choice into one of three paths: Pass or Failed go through
 * updateStatus; Retest goes through a subject-picking activity whose result returns in
 * onActivityResult; Withheld goes through a comment dialog. The Retest and Withheld paths are
 * posted by submitStatus. Each request uses the position the row reported to update the matching
 * record on success. Every outcome ends in notifyDataSetChanged so the rows redraw from the
 * records, and a code or statuskey of 101 logs the user out instead of showing an error.
 */
package com.quaradex.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.ExamStatusHistoryActivity;
import com.quaradex.teacherapp.RetestSubjectActivity;
import com.quaradex.teacherapp.adapter.ExamStatusAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.student2.StudentRecord;
import com.quaradex.teacherapp.pojo.student2.StudentResponse;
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

public class ExamStatusFragment extends BaseFragment {

    RecyclerView studentList;

    /**
     * Backing list for the adapter. It is created in onCreateView and afterwards only cleared and
     * refilled, so the instance handed to the adapter stays the one being edited.
     */
    List<StudentRecord> students;
    ExamStatusAdapter studentAdapter;
    /**
     * The withheld-comment dialog currently built, kept so onPause can close it.
     */
    DialogPlus dialog;
    /**
     * Comment box inside that dialog; it is looked up after each new dialog is shown and read by
     * the dialog's click handler.
     */
    EditText commentInput;

    /**
     * Counts updateStatus calls; it is used only for logging.
     */
    int callCount = 0;

    /**
     * The list created here is replaced again in onCreateView before the adapter is built.
     */
    public ExamStatusFragment() {
        students = new ArrayList<>();
        commentInput = null;
    }

    /**
     * Explains that a comment is required, and on OK shows the same withheld dialog again so the
     * teacher returns to the input.
     */
    private void showCommentRequired(final DialogPlus builder) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity());
        alertDialog.setTitleText(getString(R.string.app_name)).setContentText("Please enter Withheld Comment")
                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                builder.show();
            }
        }).show();
    }

    /**
     * Request code 1 is the one used when opening the retest subject screen. Result code 111 means
     * subjects were chosen: the ids string and the row position come back as extras and default to
     * an empty string and position 0 when missing, and the retest is then submitted. Any other
     * result leaves the record unchanged and only redraws the list from the records.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int pos;
        if (requestCode == 1) {
            if (resultCode == 111) {
                String subjectIds = data != null && data.hasExtra("subjectIds") ? data.getStringExtra("subjectIds") : "";
                pos = 0;
                if (data != null && data.hasExtra("student_position")) {
                    pos = data.getIntExtra("student_position", 0);
                }

                submitStatus(this.students.get(pos), pos, "Retest", subjectIds);
            } else {
                this.studentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_exam_status, container, false);

        this.students = new ArrayList<>();
        this.studentList = (RecyclerView) view.findViewById(R.id.student_list);
        this.studentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener's status argument is the id of the radio button picked, matched against the
        // four button ids below.
        this.studentAdapter = new ExamStatusAdapter(this.getActivity(), this.students, new ExamStatusAdapter.ExamStatusListener() {
            @Override
            public void onItemClicked(StudentRecord student, int position) {
                // A row tap opens that student's history and passes both the record and its
                // position.
                startActivity(new Intent(ExamStatusFragment.this.getActivity(), ExamStatusHistoryActivity.class).putExtra("student", student).putExtra("student_position", position));
            }

            @Override
            public void onStatusChanged(final StudentRecord student, int status, final int position) {
                switch (status) {
                    case R.id.rbtn_failed:
                        // Pass and Failed need no extra input, so they go straight to
                        // updateStatus.
                        updateStatus(student, position, "Failed");
                        break;

                    case R.id.rbtn_pass:
                        updateStatus(student, position, "Pass");
                        break;

                    case R.id.rbtn_retest:
                        // Request code 1 ties the reply to onActivityResult; the position travels
                        // as an extra so the result can find the same record.
                        startActivityForResult(new Intent(getActivity(), RetestSubjectActivity.class).putExtra("student", student).putExtra("student_position", position), 1);
                        break;

                    case R.id.rbtn_withheld:
                        // Withheld needs a comment, so a centered, non-cancelable dialog collects
                        // it before submitStatus runs.
                        ViewHolder customView = new ViewHolder(R.layout.dialog_exam_withheld);
                        ExamStatusFragment.this.dialog = DialogPlus.newDialog(ExamStatusFragment.this.getActivity())
                                .setContentBackgroundResource(R.drawable.rounded_diolague)
                                .setContentHolder(customView)
                                .setGravity(Gravity.CENTER)
                                .setCancelable(false)
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(DialogPlus builder, View view) {
                                        switch (view.getId()) {
                                            // Only the add button is handled. A blank or
                                            // whitespace-only comment closes the dialog and shows
                                            // the reminder, whose OK reopens it. Otherwise the
                                            // untrimmed text is submitted as the comment.
                                            case R.id.add_special_case:
                                                if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                                                    builder.dismiss();
                                                    showCommentRequired(builder);
                                                } else {
                                                    builder.dismiss();
                                                    submitStatus(student, position, "Withheld", commentInput.getText().toString());
                                                }
                                                break;
                                        }
                                    }
                                }).setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogPlus dialogBuilder) {
                                        studentAdapter.notifyDataSetChanged();
                                    }
                                }).create();

                        ExamStatusFragment.this.dialog.show();
                        // The comment box can be looked up only once the dialog exists; it is
                        // prefilled with the student's saved comment.
                        ExamStatusFragment.this.commentInput = (EditText) dialog.findViewById(R.id.et_comment);
                        ExamStatusFragment.this.commentInput.setText(student.getComment());
                        break;
                }
            }

        });
        this.studentList.setAdapter(this.studentAdapter);

        // Students load as soon as the view is built.
        loadStudents();
        return view;
    }

    @Override
    public void onPause() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        super.onPause();
    }

    /**
     * The list is cleared only when a request is actually made, so a reload never duplicates rows.
     * The body sends the teacher, branch and school ids with the fixed year "2018_19". On success
     * the results are appended. Any other reply or a failure leaves the list empty, and every
     * path, no connection included, ends with a redraw.
     */
    public void loadStudents() {
        if (checkConnection()) {
            this.students.clear();
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this.getActivity());
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();

            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            param.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("selected_year", "2018_19");

            CallHelper.enqueue(teacherApi.getExamMyStudents(param), new Callback<StudentResponse>() {
                @Override
                public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // The same error handling is used by all three requests. HTTP code 101 or a
                    // statuskey of "101", case ignored, logs out. Otherwise a dialog shows the
                    // body's message, or the HTTP status message when there is no body.
                    if (response.body() != null && response.body().getStatus()) {
                        ExamStatusFragment.this.students.addAll(response.body().getResults());
                    } else {
                        if (response.code() != 101 && (response.body() == null || response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                            dialog.setTitleText(getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        } else {
                            AppUtils.logout(getActivity());
                        }
                    }

                    studentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<StudentResponse> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    Log.e("TAG : Api Call Failed", t.toString());
                    // The failure dialog is shown only while the activity is alive, but the list
                    // is redrawn either way.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }

                    studentAdapter.notifyDataSetChanged();
                }
            });
        } else {
            this.studentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts Pass or Failed to updateExamStatus with the teacher, school and student ids. The
     * record at arrayPos changes only after a successful reply, and its comment is then cleared.
     * On failure or with no connection the record keeps its old status and the list is redrawn.
     * arrayPos must still index the same student when the reply arrives, because the list is read
     * again at that point.
     */
    public void updateStatus(StudentRecord student, final int arrayPos, final String status) {
        this.callCount++;
        Log.e("Call Count : ", "" + this.callCount);
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this.getActivity());
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();

            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            param.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("selected_year", "2018_19");
            param.addProperty("student_id", student.getStudentId());
            param.addProperty("class_id", student.getStudentClassId());
            param.addProperty("section_id", student.getStudentSectionId());
            param.addProperty("status", status);

            CallHelper.enqueue(teacherApi.updateExamStatus(param), new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (response.body() != null && response.body().getStatus()) {
                        students.get(arrayPos).setStatus(status);
                        students.get(arrayPos).setComment("");
                    } else {
                        if (response.code() != 101 && (response.body() == null || response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                            dialog.setTitleText(getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        } else {
                            AppUtils.logout(getActivity());
                        }
                    }

                    studentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    Log.e("TAG : Api Call Failed", t.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }

                    studentAdapter.notifyDataSetChanged();
                }
            });
        } else {
            this.studentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts Retest or Withheld to updateRetestStatus. value goes out as comment when status is
     * "Withheld" and as subjects otherwise. For example, a Retest sends the subject ids from
     * onActivityResult as subjects.
     */
    public void submitStatus(StudentRecord student, final int arrayPos, final String status, final String value) {
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this.getActivity());
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();

            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            param.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("selected_year", "2018_19");
            param.addProperty("student_id", student.getStudentId());
            param.addProperty("class_id", student.getStudentClassId());
            param.addProperty("section_id", student.getStudentSectionId());
            param.addProperty("status", status);
            if (status.equals("Withheld")) {
                param.addProperty("comment", value);
            } else {
                param.addProperty("subjects", value);
            }

            CallHelper.enqueue(teacherApi.updateRetestStatus(param), new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (response.body() != null && response.body().getStatus()) {
                        students.get(arrayPos).setStatus(status);
                        // Only Withheld stores the comment locally. Retest leaves the record's
                        // existing comment as it was, unlike updateStatus, which clears it.
                        if (status.equals("Withheld")) {
                            students.get(arrayPos).setComment(value);
                        }
                    } else {
                        if (response.code() != 101 && (response.body() == null || response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                            dialog.setTitleText(getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        } else {
                            AppUtils.logout(getActivity());
                        }
                    }

                    studentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
                        dialog.setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }

                    studentAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // With no connection nothing is sent, and the redraw shows the unchanged record.
            this.studentAdapter.notifyDataSetChanged();
        }
    }
}
