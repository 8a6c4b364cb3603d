/*
 * Loads school events for the teacher's school and branch and shows them in an agenda calendar
 * running from about a year back to a year ahead. onCreateView resets both event lists, fixes the
 * date range and calls loadEvents, which fetches events while a loading dialog is shown and fills
 * events. After the reply, refreshCalendar turns events into CalendarEvent entries through
 * addEventsToList and initializes the calendar view with them. rangeStart and rangeEnd must be set
 * before refreshCalendar runs, and this class serves as the calendar's picker controller.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.event.EventItem;
import com.quaradex.teacherapp.pojo.event.EventsResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.github.tibolte.agendacalendarview.CalendarPickerController;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventCalendarFragment2
        extends BaseFragment
        implements CalendarPickerController {

    /**
     * Assigned in onCreateView; refreshCalendar uses it, so a refresh needs a created view.
     */
    AgendaCalendarView calendarView;
    /**
     * Raw events from the server; loadEvents clears it before each request.
     */
    List<EventItem> events = new ArrayList<>();

    /**
     * Holds the CalendarEvent entries handed to the calendar. They are built from events in addEventsToList.
     */
    List<CalendarEvent> calendarEvents = new ArrayList<>();

    /**
     * Lower bound of the calendar: today's date one year back, moved to the first of that month.
     */
    Calendar rangeStart;
    /**
     * Upper bound of the calendar: exactly one year after today.
     */
    Calendar rangeEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(com.quaradex.teacher.R.layout.fragment_event_new, container, false);

        calendarView = (AgendaCalendarView) mView.findViewById(com.quaradex.teacher.R.id.agenda_calendar_view);

        // Fresh lists for each new view, so entries built for an earlier view are not carried
        // over.
        events = new ArrayList<>();
        calendarEvents = new ArrayList<>();

        // Minimum and maximum date range for the calendar
        rangeStart = Calendar.getInstance();
        rangeEnd = Calendar.getInstance();

        rangeStart.add(Calendar.YEAR, -1);
        // Only the day changes: a date on the 17th a year back becomes the 1st of that month, with
        // the time of day kept.
        rangeStart.set(Calendar.DAY_OF_MONTH, 1);

        rangeEnd.add(Calendar.YEAR, 1);

        loadEvents();


        return mView;
    }

    /**
     * With no connection nothing is cleared or fetched and the calendar is never initialized.
     */
    private void loadEvents() {
        if (checkConnection()) {
            // Clearing first stops a repeated load from doubling the raw events.
            events.clear();

            SweetAlertDialog pDialog = AppUtils.createLoadingDialog(getActivity());
            pDialog.show();

            // The request sends the literal "events", the school and branch ids, the platform, the
            // app version and a fixed academic year.
            Call<EventsResponse> call = AuthApiClient.getRetrofit().create(TeacherApi.class).getAllEvents("events", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId(),
                    Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id(), AppUtils.platform, AppUtils.getVersion(), "2018_19");


            CallHelper.enqueue(call, new Callback<EventsResponse>() {
                @Override
                public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                    pDialog.dismiss();

                    // A reply arriving when the screen is gone or closing is dropped, and the
                    // calendar is then not refreshed.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Routing: a successful reply with status true adds the events; any
                    // unsuccessful HTTP reply shows the network error dialog without reading the
                    // body; a successful reply with status false goes to the logout or
                    // error-dialog branch below.
                    if (!response.isSuccessful() || response.body().getStatus()) {
                        if (response.isSuccessful()) {
                            EventsResponse data = response.body();
                            if (data.getStatus()) {
                                events.addAll(data.getEvents());
                            } else {
                                showMessage(data.getMessage());
                            }
                        } else {
                            // error case
                            switch (response.code()) {
                                // Every HTTP error code takes this default branch.
                                default:
                                    showNetworkErrorDialog();
                                    break;
                            }
                        }
                    } else {
                        // An HTTP code of 101 or a status key equal to "101", ignoring case, logs
                        // the teacher out.
                        if (response.code() == 101 || (null != response.body().getStatuskey() && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            mSweetAlertDialog.setTitleText("" + getResources().getString(com.quaradex.teacher.R.string.app_name));
                            mSweetAlertDialog.setContentText(response.body().getMessage());
                            mSweetAlertDialog.setConfirmText(getString(com.quaradex.teacher.R.string.button_ok));
                            mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            mSweetAlertDialog.show();
                        }
                    }

                    // Runs after every branch above, so the calendar is initialized even when no
                    // events were added.
                    refreshCalendar();
                }

                @Override
                public void onFailure(Call<EventsResponse> call, Throwable t) {

                    pDialog.dismiss();

                    Log.e("TAG", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing())

                    {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(com.quaradex.teacher.R.string.app_name))
                                .setContentText(getString(com.quaradex.teacher.R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(com.quaradex.teacher.R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                        // On failure the calendar is still initialized, but only when the activity
                        // is alive and not finishing.
                        refreshCalendar();
                    }

                }
            });
        }

    }

    /**
     * calendarEvents is not cleared here, so each call appends the current events again before
     * handing the whole list to the view.
     */
    public void refreshCalendar() {
        // Add the loaded events to the calendar event list
        addEventsToList(calendarEvents);

        // We then pass it to our calendar view
        calendarView.init(calendarEvents, rangeStart, rangeEnd, Locale.getDefault(), this);
    }

    /**
     * Appends one CalendarEvent per loaded event. Entries already in eventList are kept.
     */
    private void addEventsToList(List<CalendarEvent> eventList) {

        Log.e("Event Data size : ", "" + events.size());

        for (EventItem event : events) {

            // Both Calendars start at the current moment and keep it for any date that is not
            // parsed.
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            String startEvent = event.getEventFromDate();
            String endEvent = event.getEventToDate();

            // Dates are read as year-month-day digits and become midnight of that day in the
            // default time zone.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");

            // If the start date fails to parse, the end date is not parsed either; if only the end
            // fails, it keeps the current time. The event is added in every case.
            try {
                startDate.setTime(input.parse(startEvent));
                endDate.setTime(input.parse(endEvent));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Every event gets the same event_back color, an empty third field and false as the
            // last flag; getActivity() must be non-null for the color lookup.
            CalendarEvent mEvent = new com.github.tibolte.agendacalendarview.models.BaseCalendarEvent(event.getEventTitle(), event.getDescription(), "", ContextCompat.getColor(getActivity(), com.quaradex.teacher.R.color.event_back), startDate, endDate, false);
            eventList.add(mEvent);
        }
    }

    /**
     * The three CalendarPickerController callbacks are empty, so calendar interactions do nothing here.
     */
    @Override
    public void onScrollToDate(Calendar selectedDate) {

    }

    @Override
    public void onDaySelected(DayItem monthDate) {

    }

    @Override
    public void onEventSelected(CalendarEvent event) {

    }
}
