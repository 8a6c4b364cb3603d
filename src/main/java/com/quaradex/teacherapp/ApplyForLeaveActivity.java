/*
 * Lets a teacher request leave by choosing a leave type, a start and end date and a reason, then
 * sending them to the server. onCreate wires the views and listeners and then calls
 * loadLeaveTypes, which fills two parallel lists: the type objects and the names shown in the
 * spinner. Choosing an item in the spinner copies that type's id into selectedTypeId. The date
 * fields open DatePickerFragment, which writes the picked date back through the static view
 * fields, keeping the start on or before the end and refusing past days. The submit button checks
 * the dates, then the reason, then the type before posting, and a status of 101 from either
 * request logs the teacher out.
 */
package com.quaradex.teacherapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.status2.StatusResponse;
import com.quaradex.teacherapp.pojo.leave.LeaveType;
import com.quaradex.teacherapp.pojo.leave.LeaveTypeResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyForLeaveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are static so the static DatePickerFragment can read and write them. They point at the
     * views of the most recently created screen.
     */
    static TextView fromDateView, toDateView;
    /**
     * Holds the id of the date field that the open picker will fill. onClick sets it before
     * showing the picker, and onDateSet reads it to decide which field to update and which rule to
     * apply.
     */
    static int selectedDateViewId;
    /**
     * When its single-day option is checked, its listener copies the start date into the end date.
     */
    static RadioGroup leaveRadioGroup;
    AppCompatEditText commentEdit;

    Spinner leaveTypeSpinner;
    ArrayAdapter<String> leaveTypeAdapter;
    /**
     * These are the labels the spinner adapter shows. The adapter is built on this list object, so
     * it is changed in place with clear and add and never replaced.
     */
    List<String> leaveTypeNames = new ArrayList<>();

    /**
     * Runs parallel to leaveTypeNames, so index i in both lists refers to the same type. This is
     * how a spinner position is turned into a type id.
     */
    List<LeaveType> leaveTypes = new ArrayList<>();

    SweetAlertDialog progressDialog;

    /**
     * "0" means no type is chosen, and submit refuses to send while it holds that value.
     * loadLeaveTypes sets it back to "0" before each fetch.
     */
    String selectedTypeId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar(getWindow());

        setContentView(R.layout.apply_for_leave);
        View headerView = findViewById(R.id.headerView);
        TextView titleView = (TextView) headerView.findViewById(R.id.titleHeader);
        TextView subTitleView = (TextView) headerView.findViewById(R.id.subTitleHeader);
        ImageView backBtn = (ImageView) headerView.findViewById(R.id.drawerButton);

        titleView.setText(getString(R.string.nav_item_apply_for_leave));
        subTitleView.setText("");
        subTitleView.setVisibility(View.GONE);
        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromDateView = (TextView) findViewById(R.id.fromDate);
        toDateView = (TextView) findViewById(R.id.toDate);
        commentEdit = (AppCompatEditText) findViewById(R.id.commentText);

        leaveTypeSpinner = (Spinner) findViewById(R.id.spinner);
        // One loading dialog is created here and shared by the leave-type fetch and the submit
        // request.
        progressDialog = AppUtils.createLoadingDialog(ApplyForLeaveActivity.this);

        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("Item Position :", "" + position);
                // The position indexes leaveTypes because the names were added in the same order
                // as the types. The size check stops a lookup while the list is still empty.
                if (leaveTypes.size() > 0) {
                    if (leaveTypes.get(position) != null) {
                        Log.e("Type Id :", leaveTypes.get(position).getLeaveTypeId());
                        selectedTypeId = leaveTypes.get(position).getLeaveTypeId();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter shows whatever leaveTypeNames holds the next time notifyDataSetChanged is
        // called.
        leaveTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, leaveTypeNames);
        leaveTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leaveTypeSpinner.setAdapter(leaveTypeAdapter);

        leaveRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        leaveRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking single day copies the start date text into the end date. If no start
                // date has been picked yet, the end date becomes empty as well.
                if (checkedId == R.id.singleDay) {
                    toDateView.setText(fromDateView.getText());
                }
            }
        });

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);

        // The fetch starts only after the adapter, spinner and dialog exist, because its callbacks
        // use them.
        loadLeaveTypes();
    }

    /**
     * Clears both lists and resets the selection before sending, so reloading never doubles the
     * entries. It does nothing when checkConnection fails. The loading dialog stays up until
     * onResponse or onFailure dismisses it.
     */
    public void loadLeaveTypes() {

        if (checkConnection()) {
            leaveTypes.clear();
            leaveTypeNames.clear();
            selectedTypeId = "0";
            progressDialog.show();
            JsonObject param = new JsonObject();
            // The school and teacher ids come from the teacher details cached in the application
            // object. Submit sends the same two values again.
            param.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Call<LeaveTypeResponse> call = AuthApiClient.getRetrofit().create(TeacherApi.class).getLeaveTypes(param);

            CallHelper.enqueue(call, new Callback<LeaveTypeResponse>() {
                @Override
                public void onResponse(Call<LeaveTypeResponse> call, Response<LeaveTypeResponse> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Success needs both a body and a true status. Anything else goes to the
                    // logout or message branch.
                    if (response.body() != null && response.body().getStatus()) {
                        // Names are appended in the same order as the types, so both lists keep
                        // matching indexes.
                        leaveTypes.addAll(response.body().getResult());
                        for (LeaveType t : leaveTypes) {
                            leaveTypeNames.add(t.getTitle());
                        }
                        leaveTypeAdapter.notifyDataSetChanged();
                        // Moves the spinner to the first type. selectedTypeId is changed only by
                        // the spinner's selection listener, not by this line.
                        leaveTypeSpinner.setSelection(0);
                    } else {
                        // A 101 either as the HTTP code or as the body's status key ends the
                        // session; any other failure shows the server's message, or the network
                        // message when there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(ApplyForLeaveActivity.this);
                        } else {
                            new SweetAlertDialog(ApplyForLeaveActivity.this)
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
                        // Refreshes the spinner after a failure so that it shows the lists cleared
                        // at the start of the fetch.
                        leaveTypeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<LeaveTypeResponse> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The error dialog is shown only while the screen is not finishing.
                    if (ApplyForLeaveActivity.this != null && !ApplyForLeaveActivity.this.isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                        leaveTypeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Handles the start date, end date and submit clicks. A new picker fragment is created on
     * every click, but only the two date cases show it.
     */
    @Override
    public void onClick(View view) {

        DialogFragment picker = new DatePickerFragment();

        switch (view.getId()) {

            case R.id.fromDate:

                // The target id is recorded before the picker opens so that onDateSet knows which
                // field to update.
                selectedDateViewId = fromDateView.getId();
                picker.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.toDate:

                // The end date needs a start date first, because onDateSet parses the start date
                // text in order to compare the two.
                if (fromDateView.getText().toString().length() == 0) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please select From Date First")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    selectedDateViewId = toDateView.getId();
                    picker.show(getSupportFragmentManager(), "datePicker");
                }

                break;

            case R.id.submitBtn:

                // The checks run in this order: both dates, then the reason, then the type. The
                // first one that fails shows its message, and nothing is sent.
                if (TextUtils.isEmpty(fromDateView.getText()) || TextUtils.isEmpty(toDateView.getText())) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please select dates for leave")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                } else if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please mention reason for leave")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                } else if (selectedTypeId.equalsIgnoreCase("0")) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please select leave type")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    // Without a connection the click does nothing further, and no dialog is shown.
                    if (checkConnection()) {
                        progressDialog.show();
                        JsonObject param = new JsonObject();
                        param.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                        param.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                        param.addProperty("type_id", selectedTypeId);
                        // The dates are sent exactly as shown, in the dd-MM-yyyy text written by
                        // the picker or copied by the single-day option.
                        param.addProperty("start_date", fromDateView.getText().toString());
                        param.addProperty("end_date", toDateView.getText().toString());
                        param.addProperty("comment", commentEdit.getText().toString());
                        param.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
                        param.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
                        Call<StatusResponse> call = AuthApiClient.getRetrofit().create(TeacherApi.class).addLeave(param);

                        CallHelper.enqueue(call, new Callback<StatusResponse>() {
                            @Override
                            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response.body() != null && response.body().getStatus()) {
                                    // A successful submit sets the result for the caller and then
                                    // leaves the screen.
                                    setResult(123, new Intent());
                                    onBackPressed();
                                } else {
                                    // This is the same session check as in loadLeaveTypes: a 101
                                    // as the HTTP code or as the body's status key logs the
                                    // teacher out.
                                    if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                                        AppUtils.logout(ApplyForLeaveActivity.this);
                                    } else {
                                        new SweetAlertDialog(ApplyForLeaveActivity.this)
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
                                leaveTypeAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<StatusResponse> call, Throwable t) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The network error dialog is shown only while the screen is still
                                // open.
                                if (ApplyForLeaveActivity.this != null && !ApplyForLeaveActivity.this.isFinishing()) {
                                    new SweetAlertDialog(ApplyForLeaveActivity.this)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            }).show();
                                    leaveTypeAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                }


                break;
        }
    }

    /**
     * Because the class is static, it reaches the screen only through the static fields
     * fromDateView, toDateView and selectedDateViewId, which onCreate and onClick must set before
     * it runs.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Log.e("Selected Month : ", "" + month);
            Date selectedDate = null, todaysDate = null;
            // startDate keeps the current moment and is used for the same-day test. endDate is
            // moved to the picked day.
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            todaysDate = startDate.getTime();
            String StrDate = String.format(Locale.ENGLISH, "%02d-%02d-%d", day, (month + 1), year);
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // Parsing the formatted text gives midnight at the start of the picked day in
                // local time. If parsing fails, selectedDate stays null and endDate keeps the
                // current time.
                selectedDate = formatter.parse(StrDate);
                endDate.setTimeInMillis(selectedDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Today is allowed even though its midnight lies before the current time
            boolean isToday = startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR)
                    && startDate.get(Calendar.DAY_OF_YEAR) == endDate.get(Calendar.DAY_OF_YEAR);
            // A later day passes through the before test. Any earlier day falls to the else
            // branch, which clears the field it targeted.
            if (isToday || todaysDate.before(selectedDate)) {
                if (selectedDateViewId == fromDateView.getId()) {

                    Date toDate = null;
                    // With no end date set, any allowed start date is accepted. Otherwise the
                    // start must be on or before the end. A rejected start leaves the earlier
                    // start text in place, unlike the end-date path, which clears its field.
                    if(toDateView.getText().length()> 0) {
                        try {
                            toDate = formatter.parse(toDateView.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (selectedDate.before(toDate) || selectedDate.equals(toDate)) {
                            fromDateView.setText(StrDate);
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {

                                new SweetAlertDialog(getActivity())
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText("Please select lesser than to date")
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        }).show();

                            }
                        }

                    }else{
                        fromDateView.setText(StrDate);
                    }

                } else {
                    // onClick only opens the end-date picker once a start date is set, so this
                    // text is expected to parse.
                    Date fromDate = null;
                    try {
                        fromDate = formatter.parse(fromDateView.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // An end equal to the start is accepted, which allows leave of a single day.
                    if (selectedDate.after(fromDate) || selectedDate.equals(fromDate)) {
                        toDateView.setText(StrDate);
                    } else {
                        // A rejected end date clears the field, so submit will ask for dates
                        // again.
                        toDateView.setText("");
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText("Please select greater then from date")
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

            } else {
                // A past day clears whichever field the picker was opened for and then shows a
                // message.
                if (selectedDateViewId == fromDateView.getId()) {
                    fromDateView.setText("");
                } else {
                    toDateView.setText("");
                }
                if (getActivity() != null && !getActivity().isFinishing()) {

                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText("Please select future date")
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
    }

    /**
     * Sets result code 123 with an empty intent every time the screen pauses. This is the same
     * code that a successful submit sets before leaving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent returnIntent = new Intent();
        setResult(123, returnIntent);
    }
}
