/*
 * Shows the students of one assignment in two tabs, submitted and pending, each with its own
 * RecyclerView, adapter and class filter. onCreate wires the views and adapters, then calls
 * loadSubmissions. That method clears the three shared lists, posts the school, teacher and
 * assignment ids, refills the lists from the response and reapplies each tab's stored class
 * filter. The class dialogs set those filter ids, so later reloads keep the chosen class. A status
 * tap on a submitted student opens AssignmentSubmitActivity with request code 511, and a RESULT_OK
 * return calls loadSubmissions again.
 */
package com.quaradex.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.assignment.Assignment;
import com.quaradex.teacherapp.pojo.assignment.AssignmentStatusResponse;
import com.quaradex.teacherapp.pojo.assignment.SectionOption;
import com.quaradex.teacherapp.pojo.assignment.StudentAssignment;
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

public class AssignmentStudentsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    LinearLayout submittedStudentsLayout;
    LinearLayout pendingStudentsLayout;

    RelativeLayout submittedClassLayout;
    RelativeLayout pendingClassLayout;

    TextViewLatoReg submittedClassText;
    TextViewLatoReg pendingClassText;

    ImageView submitIcon;

    LinearLayout submittedTab;
    AppCompatCheckBox allCheckBox;

    RecyclerView submittedRecycler;
    RecyclerView pendingRecycler;

    RelativeLayout pendingTab;

    /**
     * Index picked in the open class dialog: -1 means nothing picked yet, 0 means "All", and k > 0
     * means classes.get(k - 1). It is reset to -1 each time the dialog opens.
     */
    int submittedClassIndex = -1;
    int pendingClassIndex = -1;
    /**
     * Section id passed to the adapter filter, with "0" standing for "All". It is kept across
     * reloads, so loadSubmissions applies the same class again after refreshing the lists.
     */
    String submittedClassId = "0";
    String pendingClassId = "0";

    /**
     * The adapters are built with these list objects, and loadSubmissions clears and refills them
     * in place instead of assigning new lists.
     */
    private List<StudentAssignment> submittedList;
    private List<StudentAssignment> pendingList;
    /**
     * Filled only by a successful load; while it is empty, neither class dialog opens.
     */
    private List<SectionOption> classes;

    private Assignment assignment;

    private com.quaradex.teacherapp.adapter.StudentListAdapter submittedAdapter;
    private com.quaradex.teacherapp.adapter.StudentListAdapter pendingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_assignment_students);

        View actionBar = findViewById(R.id.headerView);
        TextView titleTxt = actionBar.findViewById(R.id.titleHeader);
        TextView subTitleTxt = actionBar.findViewById(R.id.subTitleHeader);
        ImageView drawerImg = actionBar.findViewById(R.id.drawerButton);
        titleTxt.setText("Assignment");
        subTitleTxt.setText("");
        subTitleTxt.setVisibility(View.GONE);
        drawerImg.setImageResource(R.drawable.ic_back);
        drawerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submittedList = new ArrayList<>();
        pendingList = new ArrayList<>();
        classes = new ArrayList<>();

        // Required extra: loadSubmissions reads the assignment id from it, so start this activity
        // through newIntent.
        assignment = (Assignment) getIntent().getSerializableExtra("assignment");

        submittedStudentsLayout = findViewById(R.id.lin_submitted_student);
        pendingStudentsLayout = findViewById(R.id.lin_remaining_student);

        submittedClassLayout = findViewById(R.id.relSubmittedClass);
        pendingClassLayout =  findViewById(R.id.relRemainingClass);
        submittedClassText = findViewById(R.id.tvSubmittedClass);
        pendingClassText = findViewById(R.id.tvRemainingClass);

        submitIcon = findViewById(R.id.ivSubmit);
        submittedTab = findViewById(R.id.linearSubmitted);
        pendingTab = findViewById(R.id.linearPending);
        allCheckBox = findViewById(R.id.checkbox_all);
        submittedRecycler = findViewById(R.id.recyclerSubmitted);
        pendingRecycler = findViewById(R.id.recyclerPending);

        submittedRecycler.setLayoutManager(new LinearLayoutManager(this));
        pendingRecycler.setLayoutManager(new LinearLayoutManager(this));

        submittedTab.setOnClickListener(this::showSubmittedTab);
        pendingTab.setOnClickListener(this::showPendingTab);

        // Starts on the submitted tab, where full alpha marks the active tab and half alpha the
        // inactive one.
        submittedTab.setAlpha(1.0f);
        pendingTab.setAlpha(.5f);
        submittedStudentsLayout.setVisibility(View.VISIBLE);
        pendingStudentsLayout.setVisibility(View.GONE);
        submitIcon.setVisibility(View.GONE);

        submitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Row callbacks for the submitted list. A file tap opens a web view at the base URL plus
        // "api/dl/ar/" plus the file name, for example "a.pdf" gives <base>api/dl/ar/a.pdf. A
        // status tap starts the submit screen for result 511, which onActivityResult handles.
        submittedAdapter = new com.quaradex.teacherapp.adapter.StudentListAdapter(this, submittedList, false, new com.quaradex.teacherapp.adapter.StudentListAdapter.ItemActionListener() {
            @Override
            public void onStudentClick(int position, StudentAssignment student) {
                startActivity(AssignmentHistoryActivity.newIntent(AssignmentStudentsActivity.this, student));
            }

            @Override
            public void onFileClick(String file) {
                String url = NDKFiles.getBaseUrl() + "api/dl/ar/";
                startActivity(WebviewActivity.createIntent(AssignmentStudentsActivity.this, url+file, file, ""));
            }

            @Override
            public void onStatusClick(int position, StudentAssignment student) {
                startActivityForResult(AssignmentSubmitActivity.newIntent(AssignmentStudentsActivity.this, student), 511);

            }
        });
        pendingAdapter = new com.quaradex.teacherapp.adapter.StudentListAdapter(this, pendingList, true, new AssignmentStudentsClickHandler(this));
        // Changes to the select-all box go to onCheckedChanged, which acts only on the pending
        // adapter.
        allCheckBox.setOnCheckedChangeListener(this);
        submittedRecycler.setAdapter(submittedAdapter);
        pendingRecycler.setAdapter(pendingAdapter);

        submittedClassLayout.setOnClickListener(this::showSubmittedClassDialog);
        pendingClassLayout.setOnClickListener(this::showPendingClassDialog);

        loadSubmissions();
    }

    /**
     * Clearing first means a reload never duplicates rows, and after a failed call the lists stay
     * empty. The loading dialog is dismissed on both the response path and the failure path.
     */
    private void loadSubmissions() {

        submittedList.clear();
        pendingList.clear();
        classes.clear();

        SweetAlertDialog pDialog = AppUtils.createLoadingDialog(this);
        pDialog.show();

        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("assignment_id", assignment.getAssignmentId());

        CallHelper.enqueue(apiService.getAssignmentStudentList(jsonObject), new Callback<AssignmentStatusResponse>() {
            @Override
            public void onResponse(Call<AssignmentStatusResponse> call, Response<AssignmentStatusResponse> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    // A true status appends the submitted, remaining and class lists from the
                    // body.
                    if (response.body().getStatus()) {
                        submittedList.addAll(response.body().getSubmitted());
                        pendingList.addAll(response.body().getRemaining());
                        classes.addAll(response.body().getClasses());
                    } else {
                        // A false status logs the user out when the code or statusKey is "101".
                        // Any other false status shows the server's message.
                        if (response.code() == 101 || (response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(AssignmentStudentsActivity.this);
                        } else {
                            new SweetAlertDialog(AssignmentStudentsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText("Okay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    // Skips the dialog while the activity is finishing, since it can no longer be
                    // shown there.
                    if (!isFinishing()) {
                        new SweetAlertDialog(AssignmentStudentsActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                .show();
                    }
                }
                // Runs after every response, successful or not. Filtering again with the stored
                // ids keeps a class chosen before the reload in effect on the refreshed lists.
                submittedAdapter.notifyDataSetChanged();
                pendingAdapter.notifyDataSetChanged();
                submittedAdapter.getFilter().filter(submittedClassId);
                pendingAdapter.getFilter().filter(pendingClassId);
            }

            @Override
            public void onFailure(Call<AssignmentStatusResponse> call, Throwable t) {
                pDialog.dismiss();
                Log.e("TAG", t.toString());
                if (!isFinishing()) {
                    new SweetAlertDialog(AssignmentStudentsActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText("OK")
                            .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                            .show();
                }
                // The failure path only refreshes the adapters and leaves the filters as they
                // were.
                submittedAdapter.notifyDataSetChanged();
                pendingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the Assignment as the serializable "assignment" extra that onCreate reads back.
     */
    public static Intent newIntent(Context context, Assignment data) {
        Intent intent = new Intent(context, AssignmentStudentsActivity.class);
        intent.putExtra("assignment", data);
        return intent;
    }

    private void showSubmittedTab(View view) {
        submittedTab.setAlpha(1.0f);
        pendingTab.setAlpha(.5f);
        submittedStudentsLayout.setVisibility(View.VISIBLE);
        pendingStudentsLayout.setVisibility(View.GONE);
        submitIcon.setVisibility(View.GONE);
        // Select-all affects only the pending list, so the box is made unclickable on this tab and
        // clickable again on the pending tab.
        allCheckBox.setClickable(false);
    }

    private void showPendingTab(View view) {
        pendingTab.setAlpha(1.0f);
        submittedTab.setAlpha(.5f);
        pendingStudentsLayout.setVisibility(View.VISIBLE);
        submittedStudentsLayout.setVisibility(View.GONE);
        submitIcon.setVisibility(View.GONE);
        allCheckBox.setClickable(true);
    }

    /**
     * Only records the radio choice; nothing changes until OK is pressed.
     */
    private void setSubmittedSelection(DialogInterface dialog, int which) {
        submittedClassIndex = which;
    }

    /**
     * Opens only once classes has loaded. With classes [A, B] the items are ["All", "A", "B"], and
     * picking "B" (which = 2) maps to classes.get(1). OK with no pick, or Cancel, leaves the
     * filter unchanged.
     */
    private void showSubmittedClassDialog(View view) {

        if (classes.size() > 0) {

            submittedClassIndex = -1;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose class to view submissions");

            // index 0 is "All", class i is at index i
            String[] items = new String[classes.size() + 1];
            items[0] = "All";
            for (int i = 1; i <= classes.size(); i++) {
                items[i] = classes.get(i - 1).getLabel();
            }
            builder.setSingleChoiceItems(items, -1, (dialog, which) -> setSubmittedSelection(dialog, which));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (submittedClassIndex == -1) {
                        dialog.dismiss();
                        return;
                    }

                    // An index above 0 is shifted down by one to skip the "All" entry, while 0
                    // resets the filter to "0".
                    if (submittedClassIndex > 0) {
                        submittedClassId = classes.get(submittedClassIndex - 1).getSectionId();
                        submittedClassText.setText(classes.get(submittedClassIndex - 1).getLabel());
                    } else {
                        submittedClassId = "0";
                        submittedClassText.setText("All");
                    }

                    if (submittedAdapter != null) {
                        submittedAdapter.getFilter().filter(submittedClassId);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.create().show();
        }
    }

    private void setPendingSelection(DialogInterface dialog, int which) {
        pendingClassIndex = which;
    }

    /**
     * Works like the submitted dialog, but sets pendingClassIndex and pendingClassId and filters
     * pendingAdapter.
     */
    private void showPendingClassDialog(View view) {

        if (classes.size() > 0) {

            pendingClassIndex = -1;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose class to view submissions");

            String[] items = new String[classes.size() + 1];
            items[0] = "All";
            for (int i = 1; i <= classes.size(); i++) {
                items[i] = classes.get(i - 1).getLabel();
            }
            builder.setSingleChoiceItems(items, -1, (dialog, which) -> setPendingSelection(dialog, which));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pendingClassIndex == -1) {
                        dialog.dismiss();
                        return;
                    }

                    if (pendingClassIndex > 0) {
                        pendingClassId = classes.get(pendingClassIndex - 1).getSectionId();
                        pendingClassText.setText(classes.get(pendingClassIndex - 1).getLabel());
                    } else {
                        pendingClassId = "0";
                        pendingClassText.setText("All");
                    }

                    if (pendingAdapter != null) {
                        pendingAdapter.getFilter().filter(pendingClassId);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.create().show();
        }
    }

    /**
     * 511 matches the status-tap request. Only RESULT_OK triggers a reload, which the submit
     * screen sets when the server accepts the change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 511 && resultCode == Activity.RESULT_OK) {
            loadSubmissions();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            pendingAdapter.selectAll();
        } else {
            pendingAdapter.deselectAll();
        }
    }

}
