/*
 * Loads one student's details from the server and shows them in a five-tab screen, one fragment
 * per tab. onCreate copies intent extras into the public fields, sets up the header, then calls
 * fetchStudentDetail. That method posts a JSON request built from the logged-in teacher and those
 * fields. On a successful status it stores the results in studentData and calls setupTabs.
 * setupTabs builds the tabs and a listener that maps the selected tab's text to a fragment, which
 * showFragment swaps into container_body.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.fragment.StudentCertificateFragment;
import com.quaradex.teacherapp.fragment.StudentContactFragment;
import com.quaradex.teacherapp.fragment.StudentProfileFragment;
import com.quaradex.teacherapp.fragment.StudentParentFragment;
import com.quaradex.teacherapp.fragment.StudentTransportFragment;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentData;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentDetail;
import com.quaradex.teacherapp.pojo.student.StudentInfo;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentEditActivity extends BaseActivity {

    public TabLayout tabLayout;
    public StudentInfo studentInfo;

    /**
     * Null until a response with a true status arrives; it is assigned just before setupTabs runs.
     */
    public StudentData studentData;

    /**
     * Empty defaults mean the request always carries class_id and section_id, even when the intent
     * lacks those extras.
     */
    public String classId = "";
    public String sectionId = "";

    public String classTitle = "";
    public String sectionTitle= "";

    /**
     * Stays false unless the intent sets student_edit; it only feeds the class-title check in
     * setupTabs.
     */
    public boolean studentEdit = false;

    /**
     * Returns without a dialog or request when checkConnection fails; otherwise it shows a loading
     * dialog and enqueues the call, and the result is handled in the callback.
     */
    public void fetchStudentDetail() {

        if(!checkConnection()) {
            return;
        }

        // createLoadingDialog may return null, so every show and dismiss of this dialog is
        // null-guarded.
        SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        TeacherApi teacherApi = AuthApiClient.getClient().create(TeacherApi.class);

        JSONObject jsonObject = new JSONObject();

        // A JSONException skips the remaining puts, but the request is still sent with whatever
        // keys were added before it.
        try {
            jsonObject.put("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.put("class_id", classId);
            jsonObject.put("section_id", sectionId);
            // The semester is always sent as "1", whatever class or section is chosen.
            jsonObject.put("semester", "1");
            // student_id is left out of the request entirely when no student_info extra was
            // passed.
            if (studentInfo != null) {
                jsonObject.put("student_id", studentInfo.getStudentId());
            }

            jsonObject.put("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.put("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("TAG", "getStudents: " + jsonObject.toString());

        // The JSON text is posted as the raw request body with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        Call<StudentDetail> studentCall = teacherApi.getStudentEdit(body);
        CallHelper.enqueue(studentCall, new Callback<StudentDetail>() {
            @Override
            public void onResponse(Call<StudentDetail> call, Response<StudentDetail> response) {

                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Success needs both a parsed body and a true status. setupTabs adds tabs without
                // clearing old ones, so this branch must run only once per activity.
                if(response.body() != null && response.body().getStatus()) {
                    studentData = response.body().getResults();
                    setupTabs();

                } else {
                    // status 101 means the session is no longer valid
                    if(response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        // Returning here means no error dialog is shown over the logout.
                        AppUtils.logout(StudentEditActivity.this);
                        return;
                    }

                    // A null body, for example from a non-2xx HTTP response, falls back to the
                    // generic network message instead of the server's message.
                    new SweetAlertDialog(StudentEditActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.app_name)+"")
                            .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailure(Call<StudentDetail> call, Throwable throwable) {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.e("TAG",throwable.toString());

                // Skips the dialog if the activity is already closing, so no dialog is attached to
                // a window that is going away.
                if (!isFinishing()) {
                    new SweetAlertDialog(StudentEditActivity.this)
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

    /**
     * Two tab labels come from string resources and three are literals. The listener matches tabs
     * by comparing these exact texts case-insensitively, so all five must stay distinct.
     */
    public void setupTabs() {

        String studentTab = getString(R.string.students_tab_student_information);
        String parentTab = getString(R.string.students_tab_parental_details);
        String transportTab = "Transportation";

        String contactTab = "Contact Detail";
        String certificateTab = "Certificates";

        // The first addTab selects that tab while no listener is attached yet, so no fragment
        // appears until the explicit showFragment call at the end.
        tabLayout.addTab(tabLayout.newTab().setText(studentTab));
        tabLayout.addTab(tabLayout.newTab().setText(parentTab));
        tabLayout.addTab(tabLayout.newTab().setText(transportTab));
        tabLayout.addTab(tabLayout.newTab().setText(contactTab));
        tabLayout.addTab(tabLayout.newTab().setText(certificateTab));

        if(studentEdit) {
            if(classTitle.equals("9") || classTitle.equals("10") || classTitle.equals("11")) {
            } else if(classTitle.equals("12")) {
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Stays null if the selected text matches none of the five labels, and then
                // nothing is shown.
                Fragment fragment = null;

                // reuse an existing fragment for the selected tab if one is already attached
                if(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString()
                        .equalsIgnoreCase(studentTab)) {
                    if (getSupportFragmentManager().findFragmentByTag(StudentProfileFragment.class.toString()) != null) {
                        fragment = getSupportFragmentManager().findFragmentByTag(StudentProfileFragment.class.toString());
                    } else {
                        fragment = new StudentProfileFragment();
                    }
                } else if(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString()
                        .equalsIgnoreCase(transportTab)) {
                    if (getSupportFragmentManager().findFragmentByTag(StudentTransportFragment.class.toString()) != null) {
                        fragment = getSupportFragmentManager().findFragmentByTag(StudentTransportFragment.class.toString());
                    } else {
                        fragment = new StudentTransportFragment();
                    }
                } else if(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString()
                        .equalsIgnoreCase(parentTab)) {
                    if (getSupportFragmentManager().findFragmentByTag(StudentParentFragment.class.toString()) != null) {
                        fragment = getSupportFragmentManager().findFragmentByTag(StudentParentFragment.class.toString());
                    } else {
                        fragment = new StudentParentFragment();
                    }
                } else if(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString()
                        .equalsIgnoreCase(contactTab)) {
                    if (getSupportFragmentManager().findFragmentByTag(StudentContactFragment.class.toString()) != null) {
                        fragment = getSupportFragmentManager().findFragmentByTag(StudentContactFragment.class.toString());
                    } else {
                        fragment = new StudentContactFragment();
                    }
                } else if(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString()
                        .equalsIgnoreCase(certificateTab)) {
                    if (getSupportFragmentManager().findFragmentByTag(StudentCertificateFragment.class.toString()) != null) {
                        fragment = getSupportFragmentManager().findFragmentByTag(StudentCertificateFragment.class.toString());
                    } else {
                        fragment = new StudentCertificateFragment();
                    }
                }

                if(fragment!=null)
                    showFragment(fragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab was selected silently, so the profile fragment is shown directly here.
        // This adds the first back-stack entry.
        showFragment(new StudentProfileFragment());
    }

    /**
     * The class's toString (e.g. "class com.quaradex.teacherapp.fragment.StudentProfileFragment") is
     * both the tag and the back-stack name. That tag is what setupTabs looks up to reuse a
     * fragment. Each tab switch adds one back-stack entry.
     */
    public void showFragment(Fragment fragment){
        if(fragment!=null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body,fragment,fragment.getClass().toString()).addToBackStack(fragment.getClass().toString()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to whatever fragment currently fills container_body. This assumes
        // the container already holds one, which is only true once setupTabs has run.
        getSupportFragmentManager().findFragmentById(R.id.container_body).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // super pops one back-stack entry when one exists, but finish always follows, so back
        // closes the screen instead of stepping through tab history.
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar(getWindow());

        setContentView(R.layout.activity_student_edit);

        // Each extra is read only when present, so a missing one leaves the field at its default.
        if(getIntent().hasExtra("student_info")) {
            studentInfo = (StudentInfo) getIntent().getSerializableExtra("student_info");
        }

        if(getIntent().hasExtra("class_id")) {
            classId = getIntent().getStringExtra("class_id");
        }

        if(getIntent().hasExtra("section_id")) {
            sectionId = getIntent().getStringExtra("section_id");
        }

        if(getIntent().hasExtra("class_title")) {
            classTitle = getIntent().getStringExtra("class_title");
        }

        if(getIntent().hasExtra("section_title")) {
            sectionTitle = getIntent().getStringExtra("section_title");
        }

        if(getIntent().hasExtra("student_edit")) {
            studentEdit = getIntent().getBooleanExtra("student_edit", false);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        View headerView = (View) findViewById(R.id.headerView);
        TextView titleHeader = headerView.findViewById(R.id.titleHeader);
        // The header's drawer button is reused as a back button that simply finishes this
        // activity.
        ImageView drawerButton = headerView.findViewById(R.id.drawerButton);

        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a full name, the title keeps whatever text the layout gives it.
        if(studentInfo != null && studentInfo.getFullName() != null) {
            titleHeader.setText(studentInfo.getFullName());
        }

        // Called last so tabLayout is already found before the response handler calls setupTabs.
        fetchStudentDetail();
    }
}
