/*
 * Shows the students of one class section, named through fragment arguments, in a divided
 * RecyclerView. loadStudents posts the teacher, class, section and school ids as a JSON body. It
 * sorts the returned students by numeric roll number and then by name, then calls updateList.
 * updateList builds a new adapter and switches between the list and the error text. Tapping a
 * student opens StudentEditActivity with that student and the same class and section arguments.
 * students, errorView and recyclerView are set in onCreateView, so the load callbacks rely on the
 * view having been created.
 */
package com.quaradex.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.adapter.StudentAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.student.StudentInfo;
import com.quaradex.teacherapp.pojo.student.StudentsResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentListFragment extends BaseFragment implements StudentAdapter.OnStudentClickListener {

    RecyclerView recyclerView;
    TextView errorView;
    /**
     * Start as empty strings and are replaced in onCreate. Bundle.getString gives null for a key
     * that was never put.
     */
    String classId = "", sectionId = "", classTitle = "", sectionTitle = "";
    /**
     * Replaced with a new list on each load. updateList reads whichever list is current.
     */
    List<StudentInfo> students;
    StudentAdapter adapter;
    private boolean loading = false;
    /**
     * Only passed along to StudentEditActivity.
     */
    private boolean studentEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment must be built with a bundle such
        // as the one newInstance sets.
        classId = getArguments().getString("class_id");
        sectionId = getArguments().getString("section_id");
        classTitle = getArguments().getString("class_title");
        sectionTitle = getArguments().getString("section_title");
        studentEdit = getArguments().getBoolean("student_edit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sec_student_list, container, false);

        // Starts empty so updateList has a non-null list before any load.
        students = new ArrayList<>();
        errorView = (TextView) view.findViewById(R.id.tv_error_msg);

        recyclerView = (RecyclerView) view.findViewById(R.id.list_student);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStudentClick(int position, StudentInfo student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student_info", student);
        bundle.putString("class_id", classId);
        bundle.putString("section_id", sectionId);
        bundle.putString("class_title", classTitle);
        bundle.putString("section_title", sectionTitle);
        bundle.putBoolean("student_edit", studentEdit);

        Intent intent = new Intent(getActivity(), StudentEditActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    public void loadStudents() {
        // Returns without an activity because the dialog and the reply handling need one. When
        // offline, nothing is sent.
        if (getActivity() == null) return;
        if (BaseFragment.checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.createLoadingDialog(getActivity());


            if (progressDialog != null)
                progressDialog.show();

            // Reset before the request, so a failed call leaves an empty list and updateList shows
            // the error view.
            students = new ArrayList<>();
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                jsonObject.put("class_id", classId);
                jsonObject.put("section_id", sectionId);
                // The semester is always sent as the string "1".
                jsonObject.put("semester", "1");
                jsonObject.put("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent as a raw JSON RequestBody with a UTF-8 content type, not as a Gson object.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            Log.d("TAG", "getStudents: " + jsonObject.toString());

            Call<StudentsResponse> call = teacherApi.getClassStudents(body);


            CallHelper.enqueue(call, new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> response) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    if (response.body() != null && response.body().getStatus()) {
                        students = response.body().getResults();

                        // An empty result sets the "no student" text; updateList below then makes
                        // errorView visible.
                        if (students.size() < 1) errorView.setText(getString(R.string.assign_no_student_found));
                        else
                            // Order by roll number, then by name
                            Collections.sort(students, (studentInfo, t1) -> {
                                // Roll numbers are compared as ints, so "9" sorts before "10". A
                                // string compare would put "10" first. A student without a
                                // numeric roll number comes last. Equal roll numbers fall back to
                                // name order.
                                int compare = Integer.compare(FormatUtils.rollNumber(studentInfo.getStudentRollNo()), FormatUtils.rollNumber(t1.getStudentRollNo()));
                                if (compare == 0) compare = studentInfo.getStudentFullName().compareTo(t1.getStudentFullName());
                                return compare;
                            });

                    } else {

                        // Logs out when either the HTTP code is 101 or the body's status key
                        // equals "101" (ignoring case).
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101")))
                            AppUtils.logout(getActivity());
                        else {
                            // Any exception while building or showing the alert is printed and
                            // does not stop the steps below.
                            try {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.app_name))
                                        .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // On this path errorView's text is cleared, and students is still the
                        // empty list from before the call. updateList therefore shows an empty
                        // error view.
                        errorView.setText("");
                    }
                    // Runs for every reply that reaches this point, success or not, so the visible
                    // state always follows students.
                    updateList();
                }

                @Override
                public void onFailure(Call<StudentsResponse> call, Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // Called before the activity check, so the list switches to the empty state
                    // even when no alert can be shown.
                    updateList();

                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(SweetAlertDialog::dismiss)
                                .show();
                }
            });
        }

    }

    /**
     * Puts the five values under the same keys onCreate reads back.
     */
    public StudentListFragment newInstance(String classId, String sectionId, String classTitle, String sectionTitle, boolean studentEdit) {
        StudentListFragment fragment = new StudentListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("class_id", classId);
        bundle.putString("section_id", sectionId);
        bundle.putString("class_title", classTitle);
        bundle.putString("section_title", sectionTitle);
        bundle.putBoolean("student_edit", studentEdit);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Creates a fresh StudentAdapter over the current students list each time, passing an empty
     * string as its second argument.
     */
    public void updateList() {
        adapter = new StudentAdapter(getActivity(), "", students, this);
        recyclerView.setAdapter(adapter);

        // Exactly one of the two views is visible. For example, with zero students errorView shows
        // and the list is hidden, and with one or more it is the other way round.
        if (students.size() < 1) {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
