/*
 * Lets a teacher choose elective subjects for one student, plus subjects to exclude, and saves
 * both choices to the server. onCreate reads the student, wires the views and gives both spinners
 * empty rows. onResume then loads the class subjects and the saved ids, ticks the matching rows in
 * the subject spinner and builds the exclude spinner from the subjects ticked there. Each change
 * in the subject spinner rebuilds the exclude spinner. Submitting posts the ticked ids as
 * comma-joined strings, and a confirmed success returns RESULT_OK to the caller. The two id
 * strings, the saved server strings and selectedSubjects are shared between the callbacks.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.ElectiveSubjects.ClassSubjects;
import com.quaradex.teacherapp.pojo.ElectiveSubjects.ElectiveSubjectsMain;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.studentlist.Student;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectiveSujectActivity extends BaseActivity
{
    TextView submitButton;
    MultiSpinnerSearch subjectSpinner, excludeSpinner;
    /**
     * Filled in onCreate from the JSON in the Student_Ele extra. Every request reads its id, so it
     * must be set before onResume triggers the first load.
     */
    Student student = null;
    /**
     * Rows of the subject spinner, rebuilt by populateSubjectSpinner. Each row's object is the
     * ClassSubjects it shows, and loadElectiveSubjects casts it back to read the ticks.
     */
    List<KeyPairBoolData> subjectItems = new ArrayList<KeyPairBoolData> ();
    /**
     * Rows of the exclude spinner, replaced on each populateExcludeSpinner call.
     */
    List<KeyPairBoolData> excludeItems = new ArrayList<KeyPairBoolData> ();
    /**
     * Subjects currently ticked in the subject spinner; this list is the source of the exclude
     * spinner's rows.
     */
    List<ClassSubjects> selectedSubjects = new ArrayList<ClassSubjects> ();
    /**
     * Comma-joined subject ids with no trailing comma, such as "3,5". The saved pair holds what
     * the server returned on the last load; the other pair is what submitElective sends.
     */
    String selectedSubjectIds = "", excludeSubjectIds = "", savedSubjectIds = "", savedExcludeIds = "";

    /**
     * Posts the teacher, school and branch ids, the student's id and both id strings to
     * addElective, behind a loading dialog. Nothing is sent without a connection. A true status
     * shows the server message; HTTP code 101 or a status key of "101" logs out; any other reply
     * or a failed call shows an error dialog.
     */
    public void submitElective()
    {
        if (checkConnection ())
        {
            SweetAlertDialog loading = AppUtils.createLoadingDialog (ElectiveSujectActivity.this);
            loading.show ();

            TeacherApi api = AuthApiClient.getRetrofit ().create (TeacherApi.class);

            JsonObject params = new JsonObject (), header = new JsonObject ();
            header.addProperty ("teacher_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());

            params.addProperty ("teacher_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());
            params.addProperty ("school_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherSchoolId ());
            params.addProperty ("branch_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getBranch_id ());
            params.addProperty ("student_id", student.getStudentId ());
            // Both lists go out as plain strings, empty when nothing is ticked. excludeSubjectIds
            // is rewritten by the exclude spinner's callback and whenever that spinner is rebuilt,
            // so it holds the ticks shown there.
            params.addProperty ("subject_ids", selectedSubjectIds);
            params.addProperty ("exclude_subjects_ids", excludeSubjectIds);

            RequestBody body = toRequestBody (params.toString ());

            CallHelper.enqueue (api.addElective (params),
                    new Callback<StatusResponse> ()
                    {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response)
                        {
                            loading.dismiss ();

                            // A body with status true is the only success path; a null body falls
                            // through to the else branch.
                            if (response.body () != null && response.body ().getStatus ())
                            {
                                new SweetAlertDialog (ElectiveSujectActivity.this)
                                        .setTitleText (getResources ().getString (R.string.app_name))
                                        .setContentText (response.body ().getMessage ())
                                        .setConfirmText (ElectiveSujectActivity.this.getString (R.string.button_ok))
                                        .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                        {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog)
                                            {
                                                sweetAlertDialog.dismissWithAnimation ();
                                                Intent data = new Intent ();
                                                data.putExtra ("result", "OK");
                                                // The caller gets RESULT_OK plus a result extra of
                                                // "OK", but only after the user taps confirm, not
                                                // when the reply arrives.
                                                setResult (RESULT_OK, data);
                                                finish ();
                                            }
                                        })
                                        .show ();
                            }
                            else
                            {
                                // 101 is checked both as the HTTP code and as the body's status
                                // key, ignoring case. Either one ends the session instead of
                                // showing the message.
                                if (response.code () == 101 || (response.body () != null && response.body ().getStatuskey () != null && response.body ().getStatuskey ().equalsIgnoreCase ("101")))
                                {
                                    AppUtils.logout (ElectiveSujectActivity.this);
                                }
                                else
                                {
                                    // With no body, the generic network message is shown instead
                                    // of the server's message.
                                    new SweetAlertDialog (ElectiveSujectActivity.this, 1)
                                            .setTitleText (getResources ().getString (R.string.app_name))
                                            .setContentText (response.body () != null ? response.body ().getMessage () : getString (R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText (ElectiveSujectActivity.this.getString (R.string.button_ok))
                                            .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                                {
                                                    sweetAlertDialog.dismissWithAnimation ();
                                                }
                                            })
                                            .show ();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable t)
                        {
                            loading.dismiss ();
                            Log.e ("TAG", t.toString ());
                            // No dialog is built once the activity is finishing, so nothing is
                            // attached to a screen that is closing.
                            if (!isFinishing ())
                            {

                                new SweetAlertDialog (ElectiveSujectActivity.this)
                                        .setTitleText (getString (R.string.app_name))
                                        .setContentText (getString (R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText (ElectiveSujectActivity.this.getString (R.string.button_ok))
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

                    }
            );
        }
    }

    public RequestBody toRequestBody( String value)
    {
        RequestBody body = RequestBody.create (MediaType.parse ("multipart/form-document"),value);
        return body;
    }

    /**
     * Fetches the student's class subjects together with the ids already saved for them, then
     * rebuilds both spinners from that data behind a loading dialog. Error handling matches
     * submitElective: a 101 code or status key logs out, and other failures show a dialog.
     */
    public void loadElectiveSubjects()
    {
        if (checkConnection ())
        {
            SweetAlertDialog loading = AppUtils.createLoadingDialog (ElectiveSujectActivity.this);
            loading.show ();

            TeacherApi api = AuthApiClient.getRetrofit ().create (TeacherApi.class);

            JsonObject params = new JsonObject (), header = new JsonObject ();
            header.addProperty ("teacher_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());

            params.addProperty ("teacher_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherId ());
            params.addProperty ("school_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getTeacherSchoolId ());
            params.addProperty ("branch_id", Campus360App.getInstance ().getTeacherDetails ().getDetails ().getBranch_id ());
            params.addProperty ("student_id", student.getStudentId ());

            CallHelper.enqueue (api.getOptionalSubjects (params),
                    new Callback<ElectiveSubjectsMain> ()
                    {
                        @Override
                        public void onResponse(Call<ElectiveSubjectsMain> call, Response<ElectiveSubjectsMain> response)
                        {
                            loading.dismiss ();

                            if (response.body () != null && response.body ().getStatus ())
                            {
                                // Stored before the populate calls, because populateSubjectSpinner
                                // reads savedSubjectIds to tick rows and populateExcludeSpinner
                                // reads savedExcludeIds.
                                savedSubjectIds = response.body ().getResults ().getSelected_subjects_ids ();
                                savedExcludeIds = response.body ().getResults ().getExclude_subjects ();
                                populateSubjectSpinner (response.body ().getResults ().getClass_subjects ());
                                // Taken as the raw server string, not rebuilt from the rows that
                                // matched. Ids missing from class_subjects are therefore still
                                // sent on submit until the user changes the subject ticks.
                                selectedSubjectIds = savedSubjectIds;
                                // Rebuilt from the rows populateSubjectSpinner just ticked, so it
                                // must follow that call. For example, with saved "3,5" and class
                                // subjects 3, 4 and 5, rows 3 and 5 are ticked and the exclude
                                // spinner offers only 3 and 5.
                                selectedSubjects.clear ();
                                for (KeyPairBoolData d : subjectItems)
                                    if (d.isSelected ())
                                        selectedSubjects.add ((ClassSubjects) d.getObject ());
                                populateExcludeSpinner (selectedSubjects);
                            }
                            else
                            {
                                if (response.code () == 101 || (response.body () != null && response.body ().getStatuskey () != null && response.body ().getStatuskey ().equalsIgnoreCase ("101")))
                                {
                                    AppUtils.logout (ElectiveSujectActivity.this);
                                }
                                else
                                {
                                    new SweetAlertDialog (ElectiveSujectActivity.this, 1)
                                            .setTitleText (getResources ().getString (R.string.app_name))
                                            .setContentText (response.body () != null ? response.body ().getMessage () : getString (R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText (ElectiveSujectActivity.this.getString (R.string.button_ok))
                                            .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                                {
                                                    sweetAlertDialog.dismissWithAnimation ();
                                                }
                                            })
                                            .show ();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ElectiveSubjectsMain> call, Throwable t)
                        {
                            loading.dismiss ();
                            Log.e ("TAG", t.toString ());
                            if (!isFinishing ())
                            {

                                new SweetAlertDialog (ElectiveSujectActivity.this)
                                        .setTitleText (getString (R.string.app_name))
                                        .setContentText (getString (R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText (ElectiveSujectActivity.this.getString (R.string.button_ok))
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

                    }
            );
        }
    }

    /**
     * Replaces the exclude spinner's rows with one row per given subject and ticks those whose id
     * appears in savedExcludeIds. It also resets excludeSubjectIds to only those ticked ids. Ticks
     * come from the saved server string, not from the previous rows, so each rebuild restores the
     * saved exclusions that are still on offer and drops any unsaved ones.
     */
    public void populateExcludeSpinner(List<ClassSubjects> classSubjects)
    {
        excludeItems = new ArrayList<KeyPairBoolData> ();
        excludeSubjectIds = "";

        // savedExcludeIds must be non-null here, as split would throw. Each piece is compared
        // whole with equals, so a space after a comma stops that id from matching.
        String exclude[] = savedExcludeIds.split (",");

        for (int i = 0; i < classSubjects.size (); i++)
        {
            KeyPairBoolData d = new KeyPairBoolData ();
            // Row ids are 1-based positions in this list, not subject ids; the subject itself
            // travels as the row object.
            d.setId (i + 1);
            d.setName (classSubjects.get (i).getSubject_full_name ());
            d.setObject (classSubjects.get (i));
            // Example: with savedExcludeIds "3,7" and subjects 3 and 5, only the row for 3 is
            // ticked and excludeSubjectIds ends as "3".
            if (Arrays.asList (exclude).contains (classSubjects.get (i).getSubject_id ()))
            {
                d.setSelected (true);
                excludeSubjectIds += classSubjects.get (i).getSubject_id () + ",";
            }
            else
                d.setSelected (false);
            excludeItems.add (d);
        }
        // Strips the single trailing comma the loop leaves, e.g. "3,5," becomes "3,5"; a string
        // with no ids stays as it is.
        excludeSubjectIds = excludeSubjectIds.replaceAll (",$", "");

        excludeSpinner.setItems (excludeItems, -1, new MultiSpinnerListener ()
        {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> allSelectedItem)
            {
                // Rebuilt from scratch on each change, keeping only the rows the library reports
                // as selected.
                excludeSubjectIds = "";

                for (int i = 0; i < allSelectedItem.size (); i++)
                {
                    ClassSubjects subject = ((ClassSubjects) allSelectedItem.get (i).getObject ());
                    if (allSelectedItem.get (i).isSelected ())
                    {
                        Log.i ("Exclude Subject Ids : ", i + " : " + subject.getSubject_id () + " : " + allSelectedItem.get (i).isSelected ());
                        excludeSubjectIds += subject.getSubject_id () + ",";
                        selectedSubjects.add (subject);
                    }
                }
                excludeSubjectIds = excludeSubjectIds.replaceAll (",$", "");
                Log.i ("Exclude Subject Ids : ", excludeSubjectIds);
            }
        });
    }

    /**
     * Replaces the subject spinner's rows and ticks those whose id is in savedSubjectIds, using
     * the same whole-piece matching as populateExcludeSpinner. Its change listener rebuilds
     * selectedSubjectIds and selectedSubjects from the ticked rows, then rebuilds the exclude
     * spinner. The exclude choices therefore always follow the current subject ticks.
     */
    public void populateSubjectSpinner(List<ClassSubjects> classSubjects)
    {
        subjectItems = new ArrayList<KeyPairBoolData> ();

        String exclude[] = savedSubjectIds.split (",");

        for (int i = 0; i < classSubjects.size (); i++)
        {
            KeyPairBoolData d = new KeyPairBoolData ();
            d.setId (i + 1);
            d.setName (classSubjects.get (i).getSubject_full_name ());
            d.setObject (classSubjects.get (i));
            if (Arrays.asList (exclude).contains (classSubjects.get (i).getSubject_id ()))
                d.setSelected (true);
            else
                d.setSelected (false);
            subjectItems.add (d);
        }

        subjectSpinner.setItems (subjectItems, -1, new MultiSpinnerListener ()
        {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> allSelectedItem)
            {
                // The id string and the list are both cleared first, so deselected subjects drop
                // out.
                selectedSubjectIds = "";
                selectedSubjects.clear ();

                for (int i = 0; i < allSelectedItem.size (); i++)
                {
                    ClassSubjects subject = ((ClassSubjects) allSelectedItem.get (i).getObject ());
                    if (allSelectedItem.get (i).isSelected ())
                    {
                        Log.i ("Subject Ids : ", i + " : " + subject.getSubject_id () + " : " + allSelectedItem.get (i).isSelected ());
                        selectedSubjectIds += subject.getSubject_id () + ",";
                        selectedSubjects.add (subject);
                    }
                }
                // Trailing comma removed, e.g. "4,5," becomes "4,5".
                selectedSubjectIds = selectedSubjectIds.replaceAll (",$", "");
                Log.i ("Section Ids : ", selectedSubjectIds);
                // Runs after the list is rebuilt, so the exclude spinner offers only the subjects
                // ticked now, and its own ticks restart from savedExcludeIds.
                populateExcludeSpinner (selectedSubjects);
            }
        });
    }

    /**
     * Sets up the layout, reads the student, wires the back and submit buttons and gives both
     * spinners empty rows; the real data arrives later from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setupTransparentStatusBar (getWindow ());
        setContentView (R.layout.activity_electice_subejcts);

        this.selectedSubjects = new ArrayList<ClassSubjects> ();
        this.subjectItems = new ArrayList<KeyPairBoolData> ();
        this.excludeItems = new ArrayList<KeyPairBoolData> ();

        if (this.getIntent () != null)
        {
            // The student arrives as a JSON string under Student_Ele. Without it, student stays
            // null and the title line below throws, so callers must pass this extra.
            if (this.getIntent ().hasExtra ("Student_Ele"))
                this.student = new Gson ().fromJson (this.getIntent ().getStringExtra ("Student_Ele"), Student.class);
        }

        View headerView = findViewById (R.id.headerView);
        TextView title = headerView.findViewById (R.id.titleHeader);
        ImageView drawerButton = headerView.findViewById (R.id.drawerButton);

        title.setText (this.student.getFullName ());
        drawerButton.setImageResource (R.drawable.ic_back);
        drawerButton.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick(View view)
            {
                ElectiveSujectActivity.this.finish ();
            }

        });

        subjectSpinner = (MultiSpinnerSearch) findViewById (R.id.tvSubject);
        excludeSpinner = (MultiSpinnerSearch) findViewById (R.id.tv_exclude_Subject);
        submitButton = (TextView) findViewById (R.id.tv_submit);
        // Empty lists give both spinners their rows and listeners before any server data exists.
        populateSubjectSpinner (new ArrayList<ClassSubjects> ());
        populateExcludeSpinner (new ArrayList<ClassSubjects> ());

        submitButton.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick(View v)
            {
                submitElective ();
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume ();
        // Loading here rather than in onCreate means each return to this screen refetches from the
        // server, replacing any ticks that were not submitted.
        loadElectiveSubjects ();
    }
}
