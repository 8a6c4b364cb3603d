/*
 * Opens the mark-entry screen for one exam and requests the list of students for it. onCreateView
 * reads the exam, subject, class and section identifiers from the fragment arguments and then
 * calls loadStudentList. loadStudentList posts those identifiers, together with the teacher's ids,
 * to the exam-students endpoint while a loading dialog is shown. On a reply with status true only
 * the result is read; other replies log the teacher out on code 101 or show a message dialog.
 * onResume shows the exam heading and sets the activity title.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.marks.ResultResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkEntryFragment2 extends BaseFragment {


    /**
     * Given a vertical LinearLayoutManager in onCreateView.
     */
    RecyclerView studentList;
    TextView examTitle;

    /**
     * Request parameters and heading: each stays an empty string when the fragment has no
     * arguments, and becomes null when its key is missing from the arguments.
     */
    String title = "", subjectId = "", examId = "", evaluationNo = "", classId = "", sectionId = "", midExam = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(com.quaradex.teacher.R.layout.fragment_student_mark_entry, container, false);
        examTitle = (TextView) mView.findViewById(com.quaradex.teacher.R.id.tv_exam_title);
        studentList = (RecyclerView) mView.findViewById(com.quaradex.teacher.R.id.list_student_list);

        studentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (getArguments() != null) {
            title = getArguments().getString("title");
            subjectId = getArguments().getString("subject_id");
            classId = getArguments().getString("class_id");
            sectionId = getArguments().getString("section_id");

            examId = getArguments().getString("exam_id");
            evaluationNo = getArguments().getString("evaluation_no");

            midExam = getArguments().getString("mid_exam");

        }

        // Must run after the arguments are read, since the request body is built from these
        // fields.
        loadStudentList();

        return mView;
    }

    /**
     * The cast requires the host to be MainActivity, and the title is cleared so the next screen
     * starts blank.
     */
    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setTitle("");
        super.onPause();
    }

    @Override
    public void onResume() {
        // examTitle already exists because onCreateView runs before onResume; the heading is set
        // again on every resume.
        examTitle.setText(title);
        ((MainActivity) getActivity()).setTitle(getString(com.quaradex.teacher.R.string.nav_item_mark_entry));
        super.onResume();
    }


    public void loadStudentList() {
        // With no connection no request is sent and no dialog is shown.
        if (BaseFragment.checkConnection()) {
            final SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());
            TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

            dialog.show();


            JsonObject jsObj = new JsonObject();
            jsObj.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsObj.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsObj.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // The academic year is a fixed string rather than a user choice.
            jsObj.addProperty("selected_year", "2018_19");
            jsObj.addProperty("class_id", classId);
            jsObj.addProperty("section_id", sectionId);
            // midExam is sent exactly as it came from the arguments.
            jsObj.addProperty("mid_exam", midExam);
            // The semester is always sent as "1".
            jsObj.addProperty("semester", "1");
            jsObj.addProperty("exam_id", examId);
            jsObj.addProperty("subject_id", subjectId);


            Call<ResultResponse> call = apiService.getExamStudents(jsObj);

            CallHelper.enqueue(call, new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                    // Prints the raw Retrofit response to standard output before any handling.
                    System.out.println(response);
                    // The loading dialog is dismissed only if it is still showing.
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    // Boolean.TRUE.equals treats a null status as failure instead of throwing when
                    // it is unboxed.
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {

                        // ResultData carries no fields, so there is nothing to list
                        response.body().getResult();

                    } else {

                        // An HTTP code of 101 or a status key equal to "101", ignoring case, logs
                        // the teacher out; the key check is skipped when there is no body.
                        if (response.code() == 101 || (response.body() != null && null != response.body().getStatuskey() && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(com.quaradex.teacher.R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(com.quaradex.teacher.R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(com.quaradex.teacher.R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog
                                                    .dismiss();
                                        }
                                    }).show();

                        }

                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {

                    if (dialog.isShowing())
                        dialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());

                    // The error dialog is shown only when the activity is alive and not finishing;
                    // the log line above is written either way.
                    if (getActivity() != null && !getActivity().isFinishing())

                    {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(com.quaradex.teacher.R.string.app_name))
                                .setContentText(getString(com.quaradex.teacher.R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(com.quaradex.teacher.R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        sDialog.dismiss();

                                    }
                                }).show();
                    }
                }
            });

        }

    }


}
