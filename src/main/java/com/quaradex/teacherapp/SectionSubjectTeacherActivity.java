/*
 * Lets a user view and change the primary and secondary teacher of each subject in one class
 * section. Loading posts the section and class ids with the signed-in teacher's ids, fills the
 * shared subjects and teachers lists and refreshes the subject list; tapping a subject opens a
 * SubjectTeacherDialog seeded from that subject. Choosing a teacher hides that dialog and opens a
 * searchable full-screen picker; on OK the picker writes the picked id back and reshows the same
 * dialog instance. Submit sends both ids to the server: success dismisses the dialog and reloads
 * everything, while a failure response or network failure reshows the dialog with its choices
 * intact.
 */
package com.quaradex.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.SubjectAdapter3;
import com.quaradex.teacherapp.adapter.TeacherAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.Subject;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.SubjectTeacher;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.Teacher;
import com.quaradex.teacherapp.pojo.StatusResponse;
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

public class SectionSubjectTeacherActivity extends BaseActivity {
    RecyclerView subjectRecycler;
    TextView tvBranchAdmin;
    TextView tvTeachingStaff;
    TextView tvNonTeachingStaff;
    TextView tvStudent;

    /**
     * The dialog for the subject last tapped. It is replaced on each tap and used by the picker's
     * OK handler and by the save callbacks to hide, reshow or dismiss it, so it must be set before
     * either of them runs.
     */
    SubjectTeacherDialog subjectTeacherDialog;
    /**
     * Section, class and their titles come from intent extras and default to "" when an extra is
     * absent. They are sent with both requests, and the titles also build the dialog heading.
     */
    String sectionId = "";
    String classId = "";
    String sectionTitle = "";
    String classTitle = "";
    SubjectAdapter3 subjectAdapter;
    /**
     * Shared by the subject adapter, both dialogs and the load callback. They are cleared at the
     * start of every load and refilled only on a successful response, so they stay empty after a
     * failed one.
     */
    List<Subject> subjects = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activuty_section_subject_teacher);

        if (getIntent() != null) {
            sectionId = getIntent().hasExtra("section_id") ? getIntent().getStringExtra("section_id") : "";
            classId = getIntent().hasExtra("class_id") ? getIntent().getStringExtra("class_id") : "";
            sectionTitle = getIntent().hasExtra("section_title") ? getIntent().getStringExtra("section_title") : "";
            classTitle = getIntent().hasExtra("class_title") ? getIntent().getStringExtra("class_title") : "";
        }
        tvBranchAdmin = findViewById(R.id.tv_branch_admin);
        tvTeachingStaff = findViewById(R.id.tv_teaching_staff);
        tvNonTeachingStaff = findViewById(R.id.tv_non_teaching_staff);
        tvStudent = findViewById(R.id.tv_student);
        View header = findViewById(R.id.headerView);
        subjectRecycler = findViewById(R.id.list_section_subject);
        subjectRecycler.setLayoutManager(new LinearLayoutManager(SectionSubjectTeacherActivity.this));


        TextView titleHeader, subTitleHeader;
        titleHeader = header.findViewById(R.id.titleHeader);
        subTitleHeader = header.findViewById(R.id.subTitleHeader);
        ImageView drawerButton = header.findViewById(R.id.drawerButton);
        titleHeader.setText(getString(R.string.nav_item_assign_subject_teacher));

        // The subtitle is hidden and the header's drawer button is reused as a back button.
        subTitleHeader.setVisibility(View.GONE);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter must exist before loading starts, because every load callback calls
        // subjectAdapter.refreshList().
        setupSubjectAdapter();
        loadSubjectTeachers();
    }


    /**
     * Opens a full-screen, non-cancelable picker over the whole teachers list. A non-empty
     * preSelectedId is passed as the single preselected id, and forvariable is forwarded unchanged
     * to setSelectedTeacher so the result lands in the primary or secondary slot. The only handler
     * set here is on txtOk, so that button is the way back to the hidden SubjectTeacherDialog.
     */
    private void showTeacherSelectionDialog(String preSelectedId, String forvariable) {
        Dialog dialog = new Dialog(SectionSubjectTeacherActivity.this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subject_teacher_selection_dialog);
        dialog.setCancelable(false);
        RecyclerView chapterRecycler = dialog.findViewById(R.id.chapterRecycler);
        EditText edtSearch = dialog.findViewById(R.id.edtSearch);
        chapterRecycler.setLayoutManager(new LinearLayoutManager(SectionSubjectTeacherActivity.this));
        List<String> preselectedItems = new ArrayList<>();
        if (preSelectedId != null && !TextUtils.isEmpty(preSelectedId)) {
            preselectedItems.add("" + preSelectedId);
        }
        TeacherAdapter teacherAdapter = new TeacherAdapter(teachers, preselectedItems);
        chapterRecycler.setAdapter(teacherAdapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter with the whole current text, so the
                // list narrows as the user types.
                teacherAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected ids are handed back before the picker closes. The subject dialog
                // was only hidden, so show() brings it back with its earlier text and ids.
                subjectTeacherDialog.setSelectedTeacher(teacherAdapter.getSelectedTeacherIds(), forvariable);
                dialog.dismiss();
                subjectTeacherDialog.show();

            }
        });
        dialog.show();
    }


    /**
     * Edits one subject's two teachers. As an inner class it reads the activity's teachers and
     * subjects lists and titles, and its listeners reach this dialog through the activity's
     * subjectTeacherDialog field.
     */
    public class SubjectTeacherDialog extends Dialog {

        Activity activity;
        public TextView titleView, primaryTeacherView, secondaryTeacherView;
        Subject subject;
        RelativeLayout primaryTeacherLayout, secondaryTeacherLayout;
        public TextView cancelView, submitView;
        String sectionId = "";
        String classId = "";
        /**
         * "0" is what is sent when no current teacher was matched and none was picked.
         * setSelectedTeacher sets "" instead when the picker returns no ids.
         */
        String primaryTeacherId = "0", secondaryTeacherId = "0";
        int primaryTeacherIndex = -1, secondaryTeacherIndex = -1;

        public SubjectTeacherDialog(Activity activity, Subject subject) {
            super(activity);
            this.activity = activity;
            this.subject = subject;
        }

        /**
         * Needs the views made in onCreate, so it works only after the dialog has been shown once.
         * For each returned id it scans teachers, and the last match wins, showing "employeeId -
         * name". Ids with no match leave the slot unchanged, an empty list clears the slot to "",
         * and a _for other than the two tags passed by the layout listeners is ignored.
         */
        public void setSelectedTeacher(List<String> teacherIds, String _for) {
            if (_for.equals("primary_teacher")) {
                if (teacherIds.size() > 0) {
                    for (int i = 0; i < teacherIds.size(); i++) {
                        for (Teacher _teacher : teachers) {
                            if (_teacher.getTeacherId().equals(teacherIds.get(i))) {
                                primaryTeacherView.setText(_teacher.getEmployeeId() + " - " + _teacher.getName());
                                primaryTeacherId = _teacher.getTeacherId();
                            }

                        }
                    }

                } else {
                    primaryTeacherView.setText("");
                    primaryTeacherId = "";
                }
            } else if (_for.equals("secondary_teacher")) {
                if (teacherIds.size() > 0) {
                    for (int i = 0; i < teacherIds.size(); i++) {
                        for (Teacher _teacher : teachers) {
                            if (_teacher.getTeacherId().equals(teacherIds.get(i))) {
                                secondaryTeacherView.setText(_teacher.getEmployeeId() + " - " + _teacher.getName());
                                secondaryTeacherId = _teacher.getTeacherId();

                            }

                        }
                    }

                } else {
                    secondaryTeacherView.setText("");
                    secondaryTeacherId = "";
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTheme(R.style.mydialog);
            setCancelable(false);
            setContentView(R.layout.dialog_edit_subject_teacher);
            String teacherSpinner[] = new String[teachers.size()];
            // Matches the subject's current primary and secondary teacher ids against the loaded
            // list to seed the ids. If an assigned teacher is missing from teachers, that id stays
            // "0".
            for (int i = 0; i < teachers.size(); i++) {
                teacherSpinner[i] = teachers.get(i).getEmployeeId() + " - " + teachers.get(i).getName();

                if (subject.getPrimaryTeacher() != null && !TextUtils.isEmpty(subject.getPrimaryTeacher().getTeacherId()) && subject.getPrimaryTeacher().getTeacherId().equals(teachers.get(i).getTeacherId())) {
                    primaryTeacherIndex = i;
                    primaryTeacherId = teachers.get(i).getTeacherId();
                }
                if (subject.getSecondaryTeacher() != null && !TextUtils.isEmpty(subject.getSecondaryTeacher().getTeacherId()) && subject.getSecondaryTeacher().getTeacherId().equals(teachers.get(i).getTeacherId())) {
                    secondaryTeacherIndex = i;
                    secondaryTeacherId = teachers.get(i).getTeacherId();
                }

            }
            titleView = findViewById(R.id.tv_title);
            primaryTeacherView = findViewById(R.id.tv_primary_teacher);
            secondaryTeacherView = findViewById(R.id.tv_secondary_teacher);

            // The heading shows the subject title followed by class and section, e.g. "Maths (5 -
            // A)".
            titleView.setText(subject.getSubjectTitle() + " (" + classTitle + " - " + sectionTitle + ")");

            submitView = findViewById(R.id.tv_submit);

            primaryTeacherLayout = findViewById(R.id.rel_primary_teacher);
            secondaryTeacherLayout = findViewById(R.id.rel_secondary_teacher);

            // This text comes straight from the subject's own teacher object, so it shows even
            // when that teacher was not matched in the loop above.
            if (subject.getPrimaryTeacher() != null && !TextUtils.isEmpty(subject.getPrimaryTeacher().getName())) {
                primaryTeacherView.setText(subject.getPrimaryTeacher().getEmployeeId() + " - " + subject.getPrimaryTeacher().getName());
            }

            if (subject.getSecondaryTeacher() != null && !TextUtils.isEmpty(subject.getSecondaryTeacher().getName())) {
                secondaryTeacherView.setText(subject.getSecondaryTeacher().getEmployeeId() + " - " + subject.getSecondaryTeacher().getName());
            }

            primaryTeacherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no subjects loaded, the tap does nothing.
                    if (subjects.size() == 0) {
                        return;
                    }
                    // hide() rather than dismiss() keeps this instance and its state, so the
                    // picker's OK can show it again unchanged.
                    subjectTeacherDialog.hide();
                    showTeacherSelectionDialog(primaryTeacherId, "primary_teacher");
                }
            });
            secondaryTeacherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subjects.size() == 0) {
                        return;
                    }
                    subjectTeacherDialog.hide();
                    showTeacherSelectionDialog(secondaryTeacherId, "secondary_teacher");
                }
            });


            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is hidden first; it is reshown by the save callbacks on failure
                    // or by the alert below.
                    subjectTeacherDialog.hide();
                    // Saving goes ahead when the primary id is empty or differs from the
                    // secondary. Otherwise the alert is shown instead: for example, when both are
                    // still "0" because nothing was assigned or picked, or when both name the same
                    // teacher.
                    if (TextUtils.isEmpty(primaryTeacherId) || TextUtils.isEmpty(primaryTeacherId) || !primaryTeacherId.equals(secondaryTeacherId)) {
                        saveSubjectTeacher(subject.getSubjectId(), primaryTeacherId, secondaryTeacherId);
                    } else {
                        new SweetAlertDialog(SectionSubjectTeacherActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Primary & secondry teacher should not be same.")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        subjectTeacherDialog.show();
                                    }
                                }).show();
                    }
                }
            });

            cancelView = (TextView) findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel discards unsaved picks, and the next subject tap builds a fresh
                    // dialog.
                    dismiss();
                }
            });
        }
    }


    /**
     * Does nothing without a connection. Otherwise it empties both lists, shows a blocking loader,
     * and posts the signed-in teacher's teacher, school and branch ids together with section_id
     * and class_id.
     */
    public void loadSubjectTeachers() {
        if (!checkConnection()) {
            return;
        }
        subjects.clear();
        teachers.clear();
        final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(SectionSubjectTeacherActivity.this);
        loadingDialog.show();


        TeacherApi apiService = AuthApiClient.getClient().create(TeacherApi.class);
        JsonObject loginBody = new JsonObject();
        loginBody.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        loginBody.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        loginBody.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        loginBody.addProperty("section_id", sectionId);
        loginBody.addProperty("class_id", classId);


        CallHelper.enqueue(apiService.getAssignedSubjectTeacher(loginBody), new Callback<SubjectTeacher>() {
            @Override
            public void onResponse(Call<SubjectTeacher> call, Response<SubjectTeacher> response) {
                loadingDialog.dismiss();
                // The lists are filled only when the body reports a true status. The adapter
                // refresh at the end runs on every response path, so the list also shows the
                // cleared state.
                if (response.body() != null && response.body().isStatus()) {
                    subjects.addAll(response.body().getSubjects());
                    teachers.addAll(response.body().getTeachers());

                } else {
                    // An HTTP code of 101, or a statuskey of "101" in any letter case, ends the
                    // session through AppUtils.logout. Any other failure shows the body's message,
                    // or the network message when there is no body, and the alert's OK leaves the
                    // screen.
                    if (response.code() == 101 ||
                            (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))
                    ) {
                        AppUtils.logout(SectionSubjectTeacherActivity.this);
                    } else {
                        new SweetAlertDialog(SectionSubjectTeacherActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        onBackPressed();
                                    }
                                }).show();
                    }
                }
                subjectAdapter.refreshList();
            }

            @Override
            public void onFailure(Call<SubjectTeacher> call, Throwable t) {

                loadingDialog.dismiss();
                Log.e("TAG", t.toString());
                subjectAdapter.refreshList();
                // The alert is skipped when the activity is already finishing. Its OK also leaves
                // the screen.
                if (isFinishing() == false)
                    new SweetAlertDialog(SectionSubjectTeacherActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    onBackPressed();
                                }
                            }).show();
            }
        });
    }

    /**
     * The adapter is given the subjects field itself, and the load callback changes that list and
     * then calls refreshList(). Each tap builds a new dialog for the tapped subject and stores it
     * in subjectTeacherDialog.
     */
    public void setupSubjectAdapter() {
        subjectAdapter = new SubjectAdapter3(this, subjects, new SubjectAdapter3.OnSubjectClickListener() {
            @Override
            public void onSubjectClick(int pos, Subject subject) {
                subjectTeacherDialog = new SubjectTeacherDialog(SectionSubjectTeacherActivity.this, subject);
                subjectTeacherDialog.show();

            }
        });
        subjectRecycler.setAdapter(subjectAdapter);
    }


    /**
     * Sends one subject's primary and secondary ids as ss_teacher_id and ss_teacher_id_2, along
     * with the session ids, section, class and their titles.
     */
    public void saveSubjectTeacher(String subjectId, String teacherId, String teacherId2) {
        if (!checkConnection()) {
            return;
        }
        final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(SectionSubjectTeacherActivity.this);
        loadingDialog.show();
        TeacherApi apiService = AuthApiClient.getClient().create(TeacherApi.class);
        JsonObject loginBody = new JsonObject();
        loginBody.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        loginBody.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        loginBody.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        loginBody.addProperty("section_id", sectionId);
        loginBody.addProperty("subject_id", subjectId);
        loginBody.addProperty("class_id", classId);
        loginBody.addProperty("class_title", classTitle);
        loginBody.addProperty("section_title", sectionTitle);
        loginBody.addProperty("ss_teacher_id", teacherId);
        loginBody.addProperty("ss_teacher_id_2", teacherId2);

        CallHelper.enqueue(apiService.submitSubjectTeacher(loginBody), new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                loadingDialog.dismiss();
                // On success the dialog is closed, and a full reload replaces both lists with the
                // server's new assignments.
                if (response.body() != null && response.body().getStatus()) {
                    if (subjectTeacherDialog != null) {
                        subjectTeacherDialog.dismiss();
                    }
                    loadSubjectTeachers();
                } else {
                    // On failure the hidden dialog is shown again so the same picks can be
                    // resubmitted. Unlike loading, the error alert's OK only closes the alert, and
                    // the screen stays open.
                    if (subjectTeacherDialog != null) {
                        subjectTeacherDialog.show();
                    }
                    if (response.code() == 101 ||
                            (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))
                    ) {
                        AppUtils.logout(SectionSubjectTeacherActivity.this);
                    } else {
                        new SweetAlertDialog(SectionSubjectTeacherActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                    }

                }

                subjectAdapter.refreshList();
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {

                loadingDialog.dismiss();
                // A network failure likewise reshows the dialog before the alert appears.
                if (subjectTeacherDialog != null) {
                    subjectTeacherDialog.show();
                }
                Log.e("TAG", t.toString());
                subjectAdapter.refreshList();
                if (isFinishing() == false)
                    new SweetAlertDialog(SectionSubjectTeacherActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
            }
        });
    }

}
