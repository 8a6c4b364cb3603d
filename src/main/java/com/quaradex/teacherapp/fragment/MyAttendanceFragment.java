/*
 * Shows the signed-in teacher's own attendance on a month calendar, with present and absent totals
 * for the month on screen, and offers leave for today or later days. loadAttendance fetches every
 * record once, stores them in attendanceRecords, marks each P or A day on the calendar and counts
 * those in the displayed month. The month listener recounts from the stored records without a new
 * request. onCreateView must create progressDialog and set the calendar to today before
 * loadAttendance runs, since the request and its callback use both.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.DetailsResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.CalendarHighlightDecorator;
import com.quaradex.teacherapp.utils.DateCount;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class MyAttendanceFragment extends BaseFragment {

    TextView absentCountText, presentCountText, studentNameText;
    MaterialCalendarView calendarView;
    /**
     * Last list returned by the server, replaced as a whole on each successful load and read again
     * by the month listener.
     */
    List<DetailsResponse.StatusDate> attendanceRecords = new ArrayList<>();
    /**
     * Created in onCreateView before the first load; both callbacks dismiss it.
     */
    SweetAlertDialog progressDialog;

    /**
     * When checkConnection reports no connection this returns with no request and no spinner,
     * leaving counts and highlights as they were.
     */
    private void loadAttendance() {
        if (!checkConnection()) return;

        progressDialog.show();

        TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

        JsonObject jsonObject = new JsonObject();
        // Only teacher and school ids are sent; the reply spans all months and filtering by month
        // happens on this side.
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

        retrofit2.Call<DetailsResponse> call = api.getAttendance(jsonObject);
        CallHelper.enqueue(call, new Callback<DetailsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DetailsResponse> call, Response<DetailsResponse> response) {
                // Old highlights are removed before either branch runs, so a reload never stacks
                // decorators and a failed load leaves the calendar unmarked.
                calendarView.removeDecorators();
                if (response.body() != null && response.body().getStatus()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    DetailsResponse res = response.body();
                    attendanceRecords = res.getDetails();
                    List<DateCount> dateCountList = new ArrayList<>();
                    int presentCount = 0, absentCount = 0;
                    // Month and year of the page on screen, compared with Calendar.MONTH and
                    // Calendar.YEAR of each record below.
                    int selectedMonth = calendarView.getCurrentDate().getMonth();
                    int selectedYear = calendarView.getCurrentDate().getYear();
                    // Every record with a parseable yyyy-MM-dd date and a status of P or A, in any
                    // case, gets a highlight whatever its month, but only those in the displayed
                    // month add to the totals; other statuses and unparseable dates are skipped.
                    // Example: P on two days this month, A on one, and P on one day last month
                    // gives present 2, absent 1 and four highlighted days.
                    for (int i = 0; i < attendanceRecords.size(); i++) {
                        try {
                            Date date = sdf.parse(attendanceRecords.get(i).getDate());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            DateCount dateCount = null;
                            if (attendanceRecords.get(i).getStatus().equalsIgnoreCase("P")) {
                                if (selectedMonth == calendar.get(Calendar.MONTH) && selectedYear == calendar.get(Calendar.YEAR)) {
                                    presentCount++;
                                }
                                // circle_3 marks present days and circle_2 marks absent days.
                                dateCount = new DateCount(date, R.drawable.circle_3);
                            } else if (attendanceRecords.get(i).getStatus().equalsIgnoreCase("A")) {
                                if (selectedMonth == calendar.get(Calendar.MONTH) && selectedYear == calendar.get(Calendar.YEAR)) {
                                    absentCount++;
                                }
                                dateCount = new DateCount(date, R.drawable.circle_2);
                            }

                            if (dateCount != null)
                                dateCountList.add(dateCount);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    absentCountText.setText(absentCount + "");
                    presentCountText.setText(presentCount + "");

                    // run() calls addHighlights directly on the current thread, so every decorator
                    // is added before the progress dialog is dismissed below.
                    Thread thread = new Thread(() -> addHighlights(dateCountList));
                    thread.run();

                } else {
                    // Totals are zeroed on any failed status so earlier numbers don't stay on
                    // screen.
                    absentCountText.setText(0 + "");
                    presentCountText.setText(0 + "");

                    // A 101 HTTP code or status key ends the session; other failures show the
                    // body's message, or the HTTP status message when there is no body.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        AppUtils.logout(getActivity());
                    } else {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : response.message()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }
                // Dismissed only after the totals and highlights have been set.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<DetailsResponse> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The failure can arrive after the screen has closed, so the alert is skipped when
                // getActivity() is null or finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name)).setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
            }
        });
    }

    private void showTeacherName() {
        // First and last name joined by a single space.
        String name = Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherFirstName() + " " + Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherLastName();
        studentNameText.setText(name);
    }

    /**
     * One decorator per marked day, each given that day and the drawable chosen for its status.
     */
    private void addHighlights(List<DateCount> dateCountList) {
        for (DateCount d : dateCountList) {
            CalendarHighlightDecorator decorator1 = new CalendarHighlightDecorator(getActivity(), d.getDate(), d.getCount());
            calendarView.addDecorator(decorator1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myattendance, container, false);
        presentCountText = (TextView) view.findViewById(R.id.presentCount);
        absentCountText = (TextView) view.findViewById(R.id.absentCount);
        studentNameText = (TextView) view.findViewById(R.id.studentName);

        progressDialog = AppUtils.createLoadingDialog(getActivity());
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        // Sets the displayed month before loadAttendance, so the first totals are for the current
        // month.
        calendarView.setCurrentDate(new Date());

        showTeacherName();
        loadAttendance();

        // Recounts the new page from attendanceRecords; DateFormat's MM and yyyy give a one-based
        // month and full year on both sides, so the comparison matches. Highlights are left alone
        // because they already cover every month, and before the first load finishes both totals
        // come out as 0.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                int selectedMonth = Integer.parseInt(String.valueOf(DateFormat.format("MM", date.getDate())));
                int selectedYear = Integer.parseInt(String.valueOf(DateFormat.format("yyyy", date.getDate())));
                Log.e("Selected Month : ", String.valueOf(selectedMonth));
                Log.e("Selected Year : ", String.valueOf(selectedYear));
                int presentCount = 0, absentCount = 0;
                for (int i = 0; i < attendanceRecords.size(); i++) {
                    try {
                        Date date1 = sdf.parse(attendanceRecords.get(i).getDate());
                        int month = Integer.parseInt(String.valueOf(DateFormat.format("MM", date1)));
                        int year = Integer.parseInt(String.valueOf(DateFormat.format("yyyy", date1)));
                        if (attendanceRecords.get(i).getStatus().equalsIgnoreCase("P")) {
                            if (selectedMonth == month && selectedYear == year) {
                                presentCount++;
                            }
                        } else if (attendanceRecords.get(i).getStatus().equalsIgnoreCase("A")) {
                            if (selectedMonth == month && selectedYear == year) {
                                absentCount++;
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                absentCountText.setText(absentCount + "");
                presentCountText.setText(presentCount + "");
            }
        });
        // Tapping a day from today onward opens a prompt to apply for leave; earlier days do
        // nothing.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                String dateStr = dateFormat.format(date.getDate());

                // Leave can only be applied for today or a later date
                Calendar today = Calendar.getInstance();
                // Truncating today to midnight makes the check compare by day, not by the current
                // time: today's own date passes, while any earlier day fails both the after and
                // the equals test.
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Date todayDate = today.getTime();
                if (date.getDate().after(todayDate) || date.getDate().equals(todayDate)) {
                    new SweetAlertDialog(getActivity()).setTitleText(dateStr).setConfirmText(getString(R.string.my_atten_apply_for_leave)).setConfirmClickListener(sweetAlertDialog -> dismissAndOpenLeave(sweetAlertDialog)).setCancelText(getString(R.string.button_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            }

            // Closes the prompt first, then asks the host, cast to MainActivity, to open the leave
            // screen.
            private void dismissAndOpenLeave(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                ((MainActivity) getActivity()).openApplyForLeave();
            }
        });
        // Days from neighbouring months shown in the grid can be tapped as well and go through the
        // same today-or-later check.
        calendarView.setAllowClickDaysOutsideCurrentMonth(true);
        calendarView.setSelected(false);
        return view;
    }
}
