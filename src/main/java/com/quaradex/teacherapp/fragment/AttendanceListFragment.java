/*
 * Shows the teacher's attendance records in a list and lets them open a record or view its
 * absentees. loadAttendance posts the teacher, branch and school ids from the app's stored teacher
 * details. On success it replaces attendanceList and rebuilds the adapter through setupAdapter;
 * otherwise it shows a message in errorText or logs out. Tapping a row starts
 * StudentAttendanceActivity with request code 11, and onActivityResult reloads the list when that
 * activity returns RESULT_OK. Tapping a record's absentee count calls loadAbsentees, which fetches
 * the absent students for that record's id and shows them in an AbsenteesDialog.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.StudentAttendanceActivity;
import com.quaradex.teacherapp.adapter.AbsenteeAdapter2;
import com.quaradex.teacherapp.adapter.AttendanceAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.absentee.Absentee;
import com.quaradex.teacherapp.pojo.absentee.ListResponse;
import com.quaradex.teacherapp.pojo.attendance.AttendanceRecord;
import com.quaradex.teacherapp.pojo.attendance.AttendanceResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.NDKFiles;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceListFragment extends BaseFragment {

    /**
     * Each successful load replaces this list rather than appending to it, so setupAdapter binds
     * the latest server result; the empty list made in onCreateView is not handed to any adapter.
     */
    List<AttendanceRecord> attendanceList;
    AttendanceAdapter adapter;
    RecyclerView recyclerView;
    TextView errorText;
    ImageView addButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11: returning from StudentAttendanceActivity
        if (requestCode == 11) {
            // Only RESULT_OK triggers a reload; a cancelled return leaves the current list as it
            // is.
            if (resultCode == Activity.RESULT_OK) {
                loadAttendance();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        attendanceList = new ArrayList<>();
        recyclerView = root.findViewById(R.id.list_attendance);
        errorText = root.findViewById(R.id.tv_error);
        addButton = root.findViewById(R.id.img_add_attedance);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list is fetched every time the view is created, after the layout manager is set,
        // because a RecyclerView without one lays out no rows once setupAdapter attaches the
        // adapter.
        loadAttendance();
        return root;
    }

    /**
     * Does nothing when checkConnection reports no connection. Otherwise it sends the same three
     * teacher ids as loadAttendance plus the record id under "id". The loading dialog is shown
     * before the request and dismissed in both callbacks.
     */
    public void loadAbsentees(String attendanceId) {
        if (checkConnection()) {

            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

            loadingDialog.show();
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("id", attendanceId);

            CallHelper.<ListResponse>enqueue(
                    api.getAbsentStudents(object),
                    new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                            System.out.println(response);
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Success needs both a body and a true status; the result list goes
                            // straight into a new dialog hosted by the current activity.
                            if (response.body() != null && response.body().getStatus()) {
                                new AbsenteesDialog(getActivity(), response.body().getResult()).show();
                            } else {

                                // A 101 HTTP code, or a status key equal to "101" ignoring case,
                                // ends the session through AppUtils.logout instead of showing an
                                // error; the null checks keep a missing body from reaching
                                // getStatuskey.
                                if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {

                                    AppUtils.logout(getActivity());

                                } else {

                                    // Any other failure shows an OK-only alert with the server's
                                    // message, or the network issue text when there is no body.
                                    new SweetAlertDialog(getActivity())
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();

                                                }
                                            }).show();


                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<ListResponse> call, Throwable t) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Log.e("TAG : Api Call Failed", t.toString());

                            // The alert is built only while the fragment has a live activity,
                            // since the dialog needs that activity as its context.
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
                                        })
                                        .show();

                            }

                        }
                    });

        }
    }

    /**
     * Uses the same connection check and teacher id payload as loadAbsentees, without the id
     * field; the results replace the whole list.
     */
    public void loadAttendance() {
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

            loadingDialog.show();
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            CallHelper.<AttendanceResponse>enqueue(
                    api.getAttendanceList(object),
                    new Callback<AttendanceResponse>() {
                        @Override
                        public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {

                            System.out.println(response);
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // On success the list and adapter are both replaced, the error text is
                            // cleared and the list is shown, so exactly one of the two views is
                            // visible.
                            if (response.body() != null && response.body().getStatus()) {
                                attendanceList = response.body().getResults();
                                setupAdapter();
                                errorText.setText("");
                                errorText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {

                                // Same logout rule as in loadAbsentees, read here through
                                // getStatusKey.
                                if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                                    AppUtils.logout(getActivity());

                                } else {

                                    // Errors appear inline in errorText rather than in a dialog,
                                    // and the list is hidden.
                                    errorText.setText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                                    errorText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Log.e("TAG : Api Call Failed", t.toString());
                            // The views are touched only while an activity is attached; the error
                            // view then shows the app name string and the list is hidden.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                errorText.setText(getString(R.string.app_name));
                                errorText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    });

        }
    }

    /**
     * Builds a new AttendanceAdapter over the current attendanceList on each call and attaches it,
     * so it must run after attendanceList has been replaced; the listener routes row taps back
     * into this fragment.
     */
    public void setupAdapter() {

        adapter = new AttendanceAdapter(getActivity(), attendanceList, new AttendanceAdapter.AttendanceListener() {
            @Override
            public void onAbsenteesClick(int position, AttendanceRecord record) {
                // A record with zero absents ignores the tap, so no request is made for an empty
                // list.
                if (record.getTotalAbsents() > 0) {
                    loadAbsentees(record.getId());
                }
            }

            @Override
            public void onItemClick(int position, AttendanceRecord record) {

                // Passes the record's class, section, subject and attendance ids and titles to
                // StudentAttendanceActivity under fixed string keys.
                Bundle bundle = new Bundle();
                bundle.putString("CLASS_ID", record.getClassId());
                bundle.putString("SECTION_ID", record.getSectionId());
                bundle.putString("ATTENDANCE_ID", record.getId());
                // The record's date arrives as yyyy-MM-dd and is passed on in dd-MMM-yyyy form:
                // day number, short month name and four-digit year, joined by hyphens.
                bundle.putString("ATTE_DATE", AppUtils.reformatDate(record.getAttDate(),
                        "yyyy-MM-dd", "dd-MMM-yyyy"));
                bundle.putString("CLASS_TITLE", record.getClassTitle());
                bundle.putString("SECTION_TITLE", record.getSectionName());
                bundle.putString("SUBJECT_ID", record.getSubjectId());
                bundle.putString("SUBJECT_TITLE", record.getSubjectFullName());

                // Request code 11 is the value onActivityResult checks to reload the list after
                // this activity finishes with RESULT_OK.
                startActivityForResult(new Intent(getActivity(), StudentAttendanceActivity.class)
                        .putExtras(bundle), 11);

            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Untitled dialog that lists absent students through AbsenteeAdapter2. It is built with the
     * hosting activity and the absentee list, and its views are looked up in onCreate when the
     * dialog is first shown.
     */
    public static class AbsenteesDialog extends Dialog {

        Activity activity;
        TextView cancelButton, confirmButton, titleView;
        ConfirmListener confirmListener;
        RecyclerView absenteeList;
        /**
         * Stays empty unless assigned before onCreate; while it is empty, the layout's own title
         * text is kept.
         */
        String title = "";
        String downloadUrl;
        List<Absentee> absentees;

        public AbsenteesDialog(Activity activity, List<Absentee> absentees) {
            super(activity);
            this.activity = activity;
            this.absentees = absentees;
        }


        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_view_absentees);
            // The adapter receives a download base formed by appending "api/dl/s/" directly to
            // NDKFiles.getBaseUrl(), with no separator added.
            downloadUrl = NDKFiles.getBaseUrl() + "api/dl/s/";
            cancelButton = findViewById(R.id.tv_cancel);
            confirmButton = findViewById(R.id.tv_confirm);
            titleView = findViewById(R.id.tv_title);
            absenteeList = findViewById(R.id.list_absentees);
            absenteeList.setLayoutManager(new LinearLayoutManager(activity));
            // Without a ConfirmListener the confirm button is hidden, so its click handler, which
            // calls the listener, cannot run; the cancel button only dismisses.
            if (confirmListener == null) {
                confirmButton.setVisibility(View.GONE);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closed.
                    AbsenteesDialog.this.dismiss();
                    confirmListener.onConfirm();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbsenteesDialog.this.dismiss();
                }
            });
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            absenteeList.setAdapter(new AbsenteeAdapter2(activity, downloadUrl, absentees));

        }

        /**
         * Callback for the confirm button; it is package-private, so only code in this package can
         * implement it.
         */
        interface ConfirmListener {
            void onConfirm();
        }
    }

}
