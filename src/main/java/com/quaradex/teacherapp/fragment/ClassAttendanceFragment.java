/*
 * Lets a teacher pick a date, one of their class-teacher sections and a subject, then opens the
 * student attendance screen for that choice. The section list comes from the app-wide teacher
 * details. Choosing a section, or having exactly one, calls loadSubjects, which clears and refills
 * the shared subjectList behind subjectAdapter. submitAttendance stops until both a class and a
 * subject are chosen, then passes their ids, titles and the date label to
 * StudentAttendanceActivity with request code 11. A RESULT_OK reply for that code sends
 * MainActivity to the overview item.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.StudentAttendanceActivity;
import com.quaradex.teacherapp.adapter.CategoryAdapter2;
import com.quaradex.teacherapp.adapter.PairListAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.ClassSection;
import com.quaradex.teacherapp.pojo.attendance.SubjectListResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Response;

public class ClassAttendanceFragment extends BaseFragment {
    RelativeLayout datePickerLayout;
    RelativeLayout classPickerLayout;
    RelativeLayout subjectPickerLayout;
    TextView dateText;
    TextView sectionText;
    TextView subjectText;
    TextView submitText;


    PairListAdapter classAdapter;
    /**
     * Replaced in onCreateView by the teacher's class-teacher list; picker positions are looked up
     * here, so it must stay the same list that classAdapter was built with.
     */
    List<ClassSection> classTeacherList = new ArrayList<>();
    /**
     * Handed to subjectAdapter once; loadSubjects clears and fills it in place instead of
     * replacing it, which keeps the adapter pointing at the current contents.
     */
    List<com.quaradex.teacherapp.pojo.attendance.Subject2> subjectList = new ArrayList<>();
    CategoryAdapter2 subjectAdapter;
    /**
     * Null until a section is picked; submitAttendance refuses to continue while this or
     * selectedSubject is null, and loadSubjects resets selectedSubject to null.
     */
    private ClassSection selectedClass = null;
    private com.quaradex.teacherapp.pojo.attendance.Subject2 selectedSubject = null;
    /**
     * Day, three-letter month and four-digit year; the same pattern parses the label back in
     * showDatePicker and shapes the ATTE_DATE value, and Locale.US keeps the month abbreviation in
     * English whatever the device language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_fragment, container, false);

        // Must run before the adapters below are created, because classAdapter is given this list.
        classTeacherList = Campus360App.getInstance().getTeacherDetails().getClassTeacher();
        Log.d("Class Teacher Array Size :- ", String.valueOf(classTeacherList.size()));

        datePickerLayout = view.findViewById(R.id.relDatePicker);
        classPickerLayout = view.findViewById(R.id.relClassPicker);
        subjectPickerLayout = view.findViewById(R.id.relSubjectPicker);

        dateText = view.findViewById(R.id.tvDate);
        sectionText = view.findViewById(R.id.tvSection);
        subjectText = view.findViewById(R.id.tvSubject);
        submitText = view.findViewById(R.id.tv_submit);

        classAdapter = new PairListAdapter(getActivity(), classTeacherList);
        subjectAdapter = new CategoryAdapter2(getActivity(), subjectList);


        // With exactly one section there is nothing to choose, so it is selected and its subjects
        // are requested at once; with none or several the user must pick through the class dialog.
        if (classTeacherList.size() == 1) {
            selectedClass = Campus360App.getInstance().getTeacherDetails().getClassTeacher().get(0);
            sectionText.setText(selectedClass.getClassTitle() + " - " + selectedClass.getSectionTitle());
            loadSubjects();
        }

        // The date label defaults to today.
        Calendar calendar = Calendar.getInstance();
        dateText.setText(dateFormat.format(calendar.getTime()));

        datePickerLayout.setOnClickListener(v -> showDatePicker(v));
        classPickerLayout.setOnClickListener(v -> showClassPicker(v));
        subjectPickerLayout.setOnClickListener(v -> showSubjectPicker(v));
        submitText.setOnClickListener(v -> submitAttendance(v));

        return view;
    }

    /**
     * Seeds the dialog from the current label so reopening it shows the last chosen day; if
     * parsing fails the trace is printed and the dialog opens on today.
     */
    private void showDatePicker(View v) {
        Calendar calander = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateText.getText())) {
            try {
                calander.setTime(dateFormat.parse(dateText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (datePicker, i, i1, i2) -> onDateSet(datePicker, i, i1, i2), calander.get(Calendar.YEAR), calander.get(Calendar.MONTH), calander.get(Calendar.DAY_OF_MONTH));
        // Days after the current moment are disabled, so no future date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * i, i1 and i2 are year, zero-based month and day as DatePicker reports them, the same
     * numbering Calendar.set takes; the time of day stays at now, but only the date reaches the
     * label.
     */
    private void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(i, i1, i2);

        dateText.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Shows classAdapter in a centred DialogPlus list and routes the tapped position to
     * onClassSelected.
     */
    private void showClassPicker(View view) {
        if (classAdapter != null) {
            ListHolder categoryOptions = new ListHolder();
            DialogPlus.newDialog(getActivity())
                    .setContentHolder(categoryOptions)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setAdapter(classAdapter)
                    .setOnItemClickListener((dialog, item, v, position) -> ClassAttendanceFragment.this.onClassSelected(dialog, item, v, position))
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOverlayBackgroundResource(R.color.blure)
                    .create()
                    .show();

        }
    }

    /**
     * position indexes classTeacherList, relying on classAdapter listing sections in that order;
     * picking any section, even the same one again, reloads its subjects and drops the chosen
     * subject.
     */
    private void onClassSelected(DialogPlus builder, Object selectedView, View view, int position) {
        selectedClass = classTeacherList.get(position);

        sectionText.setText(selectedClass.getClassTitle() + " - " + selectedClass.getSectionTitle());

        loadSubjects();

        builder.dismiss();
    }

    private void loadSubjects() {
        // The old subjects, the chosen one and the label are cleared before the request, so the
        // list never shows subjects from two classes at once.
        subjectList.clear();
        selectedSubject = null;
        subjectAdapter.notifyDataSetChanged();
        subjectText.setText(getString(R.string.class_atten_text_choose_subject));

        // Each showLoading(true) is matched by showLoading(false) in both onResponse and
        // onFailure.
        showLoading(true);

        TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

        JsonObject jsonObject = new JsonObject();
        // Teacher, branch and school come from the stored teacher details; class and section come
        // from selectedClass, which every caller sets before calling.
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("class_id", selectedClass.getSectionClassId());
        jsonObject.addProperty("section_id", selectedClass.getSectionId());

        retrofit2.Call<SubjectListResponse> call = api.getClassSubjects(jsonObject);
        CallHelper.enqueue(call, new Callback<SubjectListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SubjectListResponse> call, Response<SubjectListResponse> response) {
                showLoading(false);
                // A reply that arrives after the screen was closed is dropped.
                if (getActivity() == null) {
                    return;
                }

                // Success needs both an HTTP success and a true status flag; a null results list
                // leaves subjectList empty, which then shows the no-subject message.
                if (response.isSuccessful() && response.body().getStatus()) {
                    if (response.body().getResults() != null)
                        subjectList.addAll(response.body().getResults());
                    subjectAdapter.notifyDataSetChanged();
                    if (subjectList.isEmpty()) {
                        showMessage(getString(R.string.class_atten_no_subject_found));
                    }
                } else {
                    // Code 101, whether as HTTP status or as the body's status key, logs the
                    // teacher out; any other failure shows the server message if one is present,
                    // otherwise the network error dialog.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                        AppUtils.logout(getActivity());
                    } else {
                        if (response.body() != null && response.body().getMessage() != null) {
                            showMessage(response.body().getMessage());
                        } else {
                            showNetworkErrorDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SubjectListResponse> call, Throwable t) {
                showLoading(false);
                showNetworkErrorDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Opens even while subjectList is empty or still loading, in which case the list is simply
     * empty.
     */
    private void showSubjectPicker(View view) {
        if (subjectAdapter != null) {
            ListHolder categoryOptions = new ListHolder();
            DialogPlus.newDialog(getActivity())
                    .setContentHolder(categoryOptions)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setAdapter(subjectAdapter)
                    .setOnItemClickListener((dialog, item, v, position) -> {
                        ClassAttendanceFragment.this.onSubjectSelected(dialog, item, v, position);
                    })
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOverlayBackgroundResource(R.color.blure)
                    .create()
                    .show();
        }
    }

    /**
     * Same index rule as onClassSelected, applied to subjectList through subjectAdapter.
     */
    private void onSubjectSelected(DialogPlus builder, Object selectedView, View view, int position) {
        selectedSubject = subjectList.get(position);

        subjectText.setText(selectedSubject.getSubjectTitle());

        builder.dismiss();
    }

    /**
     * Class is checked before subject, so only one alert shows and the first missing choice is the
     * one reported.
     */
    private void submitAttendance(View view) {
        if (selectedClass == null) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText(getResources().getString(R.string.app_name)).setContentText(getString(R.string.class_atten_validation_select_class)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
            return;
        }
        if (selectedSubject == null) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText(getResources().getString(R.string.app_name)).setContentText(getString(R.string.class_atten_validation_select_subject)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation()).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("CLASS_ID", selectedClass.getSectionClassId());
        bundle.putString("SECTION_ID", selectedClass.getSectionId());
        bundle.putString("CLASS_TITLE", selectedClass.getClassTitle());
        bundle.putString("SECTION_TITLE", selectedClass.getSectionTitle());
        bundle.putString("SUBJECT_ID", selectedSubject.getSubjectId());
        bundle.putString("SUBJECT_TITLE", selectedSubject.getSubjectTitle());
        // The date is sent as the label text, in the dd-MMM-yyyy form, not as a timestamp.
        bundle.putString("ATTE_DATE", dateText.getText().toString());
        Intent intent = new Intent(getActivity(), StudentAttendanceActivity.class).putExtras(bundle);
        // 11 must match the request code tested in onActivityResult.
        startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, leaves this screen unchanged.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // after submit is successful redirect to Overview.
            ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_overview));
        }
    }
}
