/*
 * Lists the students of the teacher's classes for elective handling and lets the teacher open one
 * of them. loadStudents posts the teacher, school and branch ids plus the comma-joined
 * section-class ids of every class the teacher heads, then stores the returned students.
 * refreshList builds a new adapter from that list and attaches it to the RecyclerView. Tapping a
 * row opens ElectiveSujectActivity with the student as JSON under request code 11, and a RESULT_OK
 * return reloads the list through onActivityResult. The students field is shared between the
 * network callbacks and refreshList, so it must be assigned before refreshList runs.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.ElectiveSujectActivity;
import com.quaradex.teacherapp.adapter.StudentListAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.ClassSection;
import com.quaradex.teacherapp.pojo.studentlist.Student;
import com.quaradex.teacherapp.pojo.studentlist.StudentListResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectiveStudentFragment extends BaseFragment {
    RecyclerView studentList;
    /**
     * Created empty in onCreateView, then replaced after each reply by the server's list or by a
     * new empty list; refreshList reads whatever it holds when it runs.
     */
    List<Student> students;

    StudentListAdapter studentAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches the one used when a student row is tapped; a cancelled return or
        // any other code leaves the list as it is.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            loadStudents();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before loadStudents runs, because loadStudents calls clear() on it straight
        // away.
        students = new ArrayList<>();

        View rootView = inflater.inflate(R.layout.fragment_elective_student, container, false);

        studentList = (RecyclerView) rootView.findViewById(R.id.list_students);
        studentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        studentList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The first fetch starts while the view is built. No adapter is attached until a callback
        // calls refreshList, so the list is blank until the reply arrives.
        loadStudents();

        return rootView;
    }

    public void loadStudents() {
        // With no connection the method returns without touching the list or showing any dialog.
        if (BaseFragment.checkConnection()) {

            students.clear();

            final SweetAlertDialog loadingDialog = AppUtils.getLoadingDialog(getActivity());
            loadingDialog.show();

            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);

            // Collects the section-class id of each class the teacher heads; TextUtils.join turns
            // ids 4 and 9 into the string "4,9" sent as class_ids.
            List<String> class_ids = new ArrayList<>();
            for (ClassSection cs : Campus360App.getInstance().getTeacherDetails().getClassTeacher()) {
                class_ids.add(cs.getSectionClassId());
            }

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());

            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject2.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject2.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject2.addProperty("class_ids", TextUtils.join(",", class_ids));

            CallHelper.enqueue(teacherApi.getStudentListElective(jsonObject2), new Callback<StudentListResponse>() {
                @Override
                public void onFailure(Call<StudentListResponse> call, Throwable t) {
                    loadingDialog.dismiss();
                    // The list is redrawn from the one cleared before the request, so a failed
                    // load shows no students.
                    refreshList();

                    Log.e("TAG", t.toString());

                    // The alert is shown only while the fragment still has an activity that is not
                    // finishing, since the reply can arrive after the user has left.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<StudentListResponse> call, Response<StudentListResponse> response) {
                    loadingDialog.dismiss();

                    // Success needs both a body and a true status; a missing body or a false
                    // status goes to the error branch.
                    if (response.body() != null && response.body().getStatus()) {
                        students = response.body().getResults();
                        refreshList();
                    } else {
                        // Emptying the list here makes the final refreshList show no students
                        // after an error or an expired session.
                        students = new ArrayList<>();
                        // 101 as HTTP or response code: the session is no longer valid
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(getActivity());
                        } else {
                            // type 1 is the error dialog
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }

                    // Runs on every reply path, so the RecyclerView ends up showing the final
                    // value of students.
                    refreshList();
                }
            });

        }
    }

    public void refreshList() {
        // Skips the redraw if students is null, which happens when getResults returned null.
        if (students != null) {
            studentAdapter = new StudentListAdapter(getActivity(), "", students, new StudentListAdapter.OnStudentClickListener() {
                @Override
                public void onStudentClick(int position, Student student) {
                    Intent i = new Intent(getActivity(), ElectiveSujectActivity.class);
                    // The Student is passed as a Gson JSON string under the extra Student_Ele, and
                    // request code 11 routes the result back to onActivityResult.
                    i.putExtra("Student_Ele", new Gson().toJson(student));
                    startActivityForResult(i, 11);
                }
            });
            studentList.setAdapter(studentAdapter);
        }
    }
}
