/*
 * Shows a month calendar that marks each day covered by an event and lists the events of the
 * selected day below it. fetchEvents loads events from the server into the events list.
 * initRecycler then sets up the list and calls buildEventDates, which expands each event's from-to
 * range into day keys, fills eventDates and eventsByDate, adds a highlight decorator per new day
 * and selects today. Tapping a day goes through onDateSelected to showEventsForDate, which looks
 * the day up in those two shared collections. Lookups match only when the Date is the exact
 * midnight instant produced by parsing, so the collections must be built before a day is shown.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.EventListAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.event.EventItem;
import com.quaradex.teacherapp.pojo.event.EventsResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.CalendarHighlightDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventCalendarFragment extends BaseFragment {

    MaterialCalendarView calendarView;
    AppCompatTextView emptyText;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Events from the last successful fetch; buildEventDates reads it and fetchEvents replaces its
     * contents.
     */
    List<EventItem> events = new ArrayList<>();
    /**
     * Every day with at least one event, held as the midnight Date values produced by parsing;
     * membership here decides whether a day shows its events or the empty text.
     */
    ArrayList<Date> eventDates = new ArrayList<>();
    /**
     * Maps a day key to the events covering that day; an event spanning several days sits in the
     * list of each of those days, so one day can hold several events in fetch order.
     */
    Map<Date, ArrayList<EventItem>> eventsByDate = new HashMap<>();


    /**
     * Sets a new adapter rather than updating the old one, passing the day of month as a string.
     * For a day with no events it shows the empty text and passes "0" with an empty list. The
     * check uses Date.equals, so a Date carrying any time past midnight finds nothing, even on an
     * event day.
     */
    private void showEventsForDate(Date date) {
        ArrayList<EventItem> dateSpecificEvents;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        if (this.eventDates.contains(date)) {
            this.emptyText.setVisibility(View.GONE);
            dateSpecificEvents = eventsByDate.get(date);
            this.recyclerView.setAdapter(new EventListAdapter(this.getActivity(), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), dateSpecificEvents));
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
            this.recyclerView.setAdapter(new EventListAdapter(this.getActivity(), String.valueOf(0), new ArrayList()));
        }
    }

    /**
     * Needs calendarView and recyclerView from onCreateView and is reached from both fetch
     * callbacks, so each fetch outcome rebuilds the day maps and reselects today.
     */
    private void initRecycler() {
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);

        // run() executes on the calling thread
        new Thread(() -> buildEventDates()).run();
    }

    /**
     * Listener target set in onCreateView; the widget and the selected flag are ignored, and only
     * the picked day's Date is looked up.
     */
    private void onDateSelected(final MaterialCalendarView widget, final CalendarDay date, final boolean selected) {
        Date name = date.getDate();
        showEventsForDate(name);
    }

    /**
     * Walks each event one day at a time from its from-date to its to-date inclusive; for example,
     * an event whose to-date is two days after its from-date adds three keys. The first event to
     * reach a day creates that day's list and its single decorator. Later events on the same day
     * are appended to that list, so each day gets one decorator however many events it has.
     */
    private void buildEventDates() {
        Calendar startdate;
        Calendar enddate;
        List decors = new ArrayList<>();
        Log.e("Events size : ", "" + this.events.size());

        for (EventItem item : this.events) {
            startdate = Calendar.getInstance();
            enddate = Calendar.getInstance();
            // Dates arrive as year-month-day text, so parsed values land at local midnight, which
            // is the form every later lookup relies on.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try {
                startdate.setTime(df.parse(item.getEventFromDate()));
                enddate.setTime(df.parse(item.getEventToDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Using !after keeps the to-date itself in the range; a to-date earlier than the
            // from-date adds no days.
            while (!startdate.after(enddate)) {
                if (!this.eventDates.contains(startdate.getTime())) {
                    this.eventDates.add(startdate.getTime());
                    CalendarHighlightDecorator decorator = new CalendarHighlightDecorator(this.getActivity(), startdate.getTime(), R.drawable.circle_today);
                    decors.add(decorator);

                    ArrayList<EventItem> items = new ArrayList<>();
                    items.add(item);
                    this.eventsByDate.put(startdate.getTime(), items);
                } else {
                    ArrayList<EventItem> items = this.eventsByDate.get(startdate.getTime());
                    items.add(item);
                    this.eventsByDate.put(startdate.getTime(), items);
                }

                // Advancing the Calendar leaves keys already stored unchanged, since each getTime
                // call returns a new Date.
                startdate.add(Calendar.DATE, 1);
            }
        }

        Log.e("Event dates size : ", "" + this.eventDates.size());
        Log.e("Event dates size : ", "" + this.eventsByDate.toString());
        // Decorators are added in one batch, and only when at least one event day was found.
        if (decors.size() > 0)
            this.calendarView.addDecorators(decors);

        // move selection to today
        final Calendar inst = Calendar.getInstance();
        // Zeroing the time fields turns now into today's midnight, the same form as the parsed
        // keys, so today's events are found on first display.
        inst.set(Calendar.HOUR_OF_DAY, 0);
        inst.set(Calendar.MINUTE, 0);
        inst.set(Calendar.SECOND, 0);
        inst.set(Calendar.MILLISECOND, 0);

        Date today = inst.getTime();
        // setCurrentDate moves the visible month to today and setSelectedDate marks the day; the
        // explicit showEventsForDate call then fills the list for it.
        this.calendarView.setCurrentDate(today);
        this.calendarView.setSelectedDate(today);
        showEventsForDate(today);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_new_2, container, false);
        this.calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        this.emptyText = (AppCompatTextView) view.findViewById(R.id.txtNoEvent);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Configures a single-selection calendar. The initial selection here carries the current
        // time, and the event list stays empty until initRecycler runs after a fetch.
        this.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        this.calendarView.setTitleAnimationOrientation(MaterialCalendarView.VERTICAL);
        this.calendarView.setLeftArrowMask(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_calender_left));
        this.calendarView.setRightArrowMask(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_calender_right));
        this.calendarView.setTileWidthDp(48);
        this.calendarView.setTileHeightDp(34);
        this.calendarView.setSelectedDate(Calendar.getInstance().getTime());

        // Each day change is routed to onDateSelected, which refreshes the list for the new day.
        this.calendarView.setOnDateChangedListener((widget, date, selected) -> EventCalendarFragment.this.onDateSelected(widget, date, selected));
        return view;
    }

    /**
     * Does nothing when checkConnection reports no connection. Otherwise it shows a loading
     * dialog, requests events for the teacher's school and branch with the fixed year "2018_19",
     * and handles the reply in the callback.
     */
    public void fetchEvents() {

        if (checkConnection()) {
            SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this.getActivity());
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();

            CallHelper.enqueue(teacherApi.getAllEvents("events", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId(), Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id(), AppUtils.platform, AppUtils.getVersion(), "2018_19"), new Callback<EventsResponse>() {
                @Override
                public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                    loadingDialog.dismiss();
                    // A body whose status is false is an error reply. HTTP code 101 or a statuskey
                    // of "101", case ignored, logs the user out; anything else shows the server
                    // message in an error dialog.
                    if (response.body() != null && !response.body().getStatus()) {
                        if (response.code() != 101 && (response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(EventCalendarFragment.this.getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("" + EventCalendarFragment.this.getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(EventCalendarFragment.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                        } else {
                            AppUtils.logout(getActivity());
                        }
                    } else {
                        // Reached when there is no body or status is true; only a successful
                        // status-true reply replaces the data.
                        if (response.isSuccessful()) {
                            EventsResponse apiResponse = response.body();
                            if (apiResponse.getStatus()) {
                                // All three collections are cleared together before loading,
                                // because buildEventDates only adds to eventDates and eventsByDate
                                // and would otherwise mix in days from the previous fetch.
                                EventCalendarFragment.this.events.clear();
                                EventCalendarFragment.this.eventDates.clear();
                                EventCalendarFragment.this.eventsByDate.clear();
                                EventCalendarFragment.this.events.addAll(apiResponse.getEvents());
                            } else {
                                showMessage(apiResponse.getMessage());
                            }
                        } else {
                            showNetworkErrorDialog();
                        }
                    }

                    // Runs after every server reply, error replies included, so the calendar is
                    // rebuilt from whatever events the list now holds.
                    initRecycler();
                }

                @Override
                public void onFailure(Call<EventsResponse> call, Throwable throwable) {
                    loadingDialog.dismiss();
                    Log.e("TAG", throwable.toString());
                    // The dialog and the rebuild happen only while the hosting activity is alive;
                    // otherwise the failure is only logged.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(EventCalendarFragment.this.getActivity()).setTitleText(EventCalendarFragment.this.getString(R.string.app_name))
                                .setContentText(EventCalendarFragment.this.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(EventCalendarFragment.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();

                        initRecycler();
                    }
                }
            });
        }
    }
}
