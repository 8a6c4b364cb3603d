/*
 * Shows the exam status history of one student passed in by the caller. onCreate reads a
 * serializable StudentRecord from the student extra and writes its admission number, roll number,
 * name, class and section into a detail line. It then binds an ExamHistoryAdapter to the
 * examHistory list and calls loadExamHistory. That method clears the list, posts the teacher,
 * branch, school and student ids to getExamHistory and appends the returned records to the same
 * list. The adapter is refreshed whether the call succeeded or not.
 */
package com.quaradex.teacherapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.ExamHistoryAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.attendance2.AttendanceRecord;
import com.quaradex.teacherapp.pojo.attendance2.AttendanceResponse;
import com.quaradex.teacherapp.pojo.student2.StudentRecord;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamStatusHistoryActivity extends BaseActivity
{
    TextView studentDetailView;
    StudentRecord student;
    ExamHistoryAdapter historyAdapter;
    RecyclerView historyList;
    /**
     * Shared with historyAdapter. It is filled in place with clear and addAll, so the adapter
     * keeps seeing the same list object.
     */
    List<AttendanceRecord> examHistory = new ArrayList<AttendanceRecord> ();

    /**
     * Does nothing without a connection. Otherwise the list is emptied before the request, so a
     * rejected or failed reply leaves an empty history on screen after the refresh.
     */
    public void loadExamHistory()
    {
        if (checkConnection ())
        {
            this.examHistory.clear ();
            SweetAlertDialog progress = AppUtils.createLoadingDialog (this);
            TeacherApi mApiClient = AuthApiClient.getRetrofit ().create (TeacherApi.class);
            progress.show ();

            JsonObject params = new JsonObject ();
            params.addProperty ("teacher_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());
            params.addProperty ("branch_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getBranch_id ());
            params.addProperty ("school_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherSchoolId ());
            params.addProperty ("student_id", this.student.getStudentId ());
            params.addProperty ("selected_year", "2018_19");

            CallHelper.enqueue (
                    mApiClient.getExamHistory (params),
                    new Callback<AttendanceResponse> ()
                    {
                        @Override
                        public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response)
                        {
                            System.out.println (response);
                            // The progress dialog is dismissed only while it is still showing.
                            if (progress.isShowing ()) progress.dismiss ();

                            if (response.body () != null && response.body ().getStatus ())
                            {
                                // Results are appended to the list the adapter already holds;
                                // because it was cleared first, each load shows only the latest
                                // records.
                                examHistory.addAll (response.body ().getResults ());
                            }
                            else
                            {
                                // A 101 HTTP code or status key, in any case, ends the session
                                // through AppUtils.logout rather than showing a message.
                                if (response.code () == 101 || (response.body () != null && response.body ().getStatuskey () != null && response.body ().getStatuskey ().equalsIgnoreCase ("101")))
                                {
                                    AppUtils.logout (ExamStatusHistoryActivity.this);
                                }
                                else
                                {
                                    // Without a body, the generic network message is shown instead
                                    // of the server's message.
                                    new SweetAlertDialog (ExamStatusHistoryActivity.this)
                                            .setTitleText (getString (R.string.app_name))
                                            .setContentText (response.body () != null ? response.body ().getMessage () : getString (R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText (getString (R.string.button_ok))
                                            .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                                {
                                                    sweetAlertDialog.dismiss ();
                                                }
                                            })
                                            .show ();
                                }

                            }

                            // Runs on every reply, including errors, so the list cleared at the
                            // start is redrawn either way.
                            historyAdapter.refresh ();
                        }

                        @Override
                        public void onFailure(Call<AttendanceResponse> call, Throwable t)
                        {
                            if (progress.isShowing ()) progress.dismiss ();
                            Log.e ("TAG : Api Call Failed", t.toString ());
                            // No dialog is built once the activity is finishing.
                            if (ExamStatusHistoryActivity.this != null && !ExamStatusHistoryActivity.this.isFinishing ())
                            {
                                new SweetAlertDialog (ExamStatusHistoryActivity.this)
                                        .setTitleText (getString (R.string.app_name))
                                        .setContentText (getString (R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText (getString (R.string.button_ok))
                                        .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                        {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog)
                                            {
                                                sweetAlertDialog.dismiss ();
                                            }
                                        })
                                        .show ();
                            }

                            // Also refreshed on failure, so the view drops the rows cleared at the
                            // start of the load.
                            historyAdapter.refresh ();

                        }
                    }
            );
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed ();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setupTransparentStatusBar (getWindow ());
        setContentView (R.layout.activity_student_exam_history);
        // Assigned before the adapter is created further down; replacing the list after that point
        // would leave the adapter holding the old one.
        this.examHistory = new ArrayList<AttendanceRecord> ();

        if (this.getIntent () != null)
        {
            // The student must arrive as a Serializable under student. It is read right below to
            // build the detail line, so a missing extra throws there.
            if (this.getIntent ().hasExtra ("student"))
            {
                this.student = (StudentRecord) this.getIntent ().getSerializableExtra ("student");
            }
        }

        View headerView = findViewById (R.id.headerView);

        TextView title = headerView.findViewById (R.id.titleHeader);
        ImageView drawerButton = headerView.findViewById (R.id.drawerButton);

        this.studentDetailView = (TextView) this.findViewById (R.id.tv_student_detail);

        // The Name line puts the roll number before the full name; a roll number of 12 gives "12 -
        // " followed by the name.
        String studentDetail = "Admission No : " + student.getStudentRegisterNo () + "\n Name : " + student.getStudentRollNo () + " - " + student.getFullName ()
                + "\n Class : " + student.getClassTitle () + " - " + student.getSectionTitle ();
        this.studentDetailView.setText (studentDetail);

        title.setText ("Exam Status History");
        drawerButton.setImageResource (R.drawable.ic_back);
        drawerButton.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick(View view)
            {
                ExamStatusHistoryActivity.this.finish ();
            }
        });

        this.historyList = (RecyclerView) findViewById (R.id.list_history);
        this.historyList.setLayoutManager (new LinearLayoutManager (this));

        this.historyAdapter = new ExamHistoryAdapter (ExamStatusHistoryActivity.this, examHistory);
        this.historyList.setAdapter (historyAdapter);

        // Loaded once, after the adapter is attached, so refresh has a list view to update.
        loadExamHistory ();

    }
}
