/*
 * Builds a weekly timetable screen for the logged-in teacher, with a header row of slot labels and
 * one horizontal row per day. onCreateView sets up the views and requests the timetable using the
 * teacher, school and branch ids held by Campus360App. On a successful reply, each non-null day
 * list gets a TimetableAdapter and a coloured side header whose height matches its row, and the
 * edit button and editable flag follow the reply's edit_timetable value. The adapters call back
 * into onAddLecture, onEditLecture and onDeleteLecture, which open EditTimetableFragment or, after
 * a confirm dialog, post a delete and rebuild this fragment's view. The six RecyclerView rows
 * share scroll listeners that pass each scroll on to the others, so the columns stay lined up.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.LectureListAdapter;
import com.quaradex.teacherapp.adapter.TimetableAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.timetablenew.DaysNew;
import com.quaradex.teacherapp.pojo.timetablenew.EditTimetable;
import com.quaradex.teacherapp.pojo.timetablenew.LectureData;
import com.quaradex.teacherapp.pojo.timetablenew.MainTimeTableNew;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's action listener, so each TimetableAdapter built here receives this
 * fragment and routes add, edit and delete taps back to it; the fields are filled by onCreateView
 * and its network callback.
 */
public class TimetableFragment extends BaseFragment implements TimetableAdapter.OnTimetableActionListener {
    /**
     * The six rows that syncScroll keeps in step: lectureList holds the slot labels and the others
     * hold Sunday through Thursday.
     */
    RecyclerView lectureList, sundayList, mondayList, tuesdayList, wednesdayList, thursdayList;
    /**
     * Cleared and refilled on each successful load; it holds eight entries, or more when Sunday
     * has more than eight lectures.
     */
    ArrayList<String> lectureLabels = new ArrayList<>();
    /**
     * Taken from the reply's details; any of them may be null, and then that day's container is
     * not made visible and its header is not sized.
     */
    ArrayList<LectureData> sundayLectures, mondayLectures, tuesdayLectures, wednesdayLectures, thursdayLectures, fridayLectures, saturdayLectures;
    /**
     * Friday and Saturday use ListViews, which take no part in setScrollListeners or syncScroll.
     */
    ListView fridayList, saturdayList;
    LectureListAdapter lectureListAdapter;
    /**
     * Set from each reply before the adapters are built, then passed to every TimetableAdapter
     * created in that same reply.
     */
    private boolean editable = false;
    /**
     * Shown only when the reply's edit_timetable equals "1"; tapping it opens the editor with no
     * arguments.
     */
    ImageView editButton;
    /**
     * Made visible one second after a reply, and only when that reply has a body with a true
     * status; otherwise it is hidden.
     */
    RelativeLayout mainLayout;

    /**
     * Fills one header cell: it sets the text, picks a colour from Campus360App colorResIds and
     * forces the cell's height in pixels so it matches its day row.
     */
    private void setHeader(String s, View view, int position, int height) {
        Log.d("TAG", "headerSet() called with: s = [" + s + "], height = [" + height + "]");
        ((TextView) view.findViewById(R.id.tvHeader)).setText(s);
        // The position wraps around the colour array by modulo; for example, with five colours,
        // position 7 would use index 2.
        view.findViewById(R.id.view).setBackgroundResource(Campus360App.getInstance().colorResIds[position % Campus360App.getInstance().colorResIds.length]);
        // Changing the existing LayoutParams and then setting them back makes the view lay itself
        // out again at the new height.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Does nothing when checkConnection fails. Otherwise it shows a loading dialog and posts the
     * account ids plus the slot's timetable_id to removeTimetableSlot. On success it shows the
     * server message and rebuilds the view once that message is confirmed.
     */
    private void deleteTimetable(String timetableId) {
        if (BaseFragment.checkConnection()) {
            SweetAlertDialog sDialog = AppUtils.createLoadingDialog(getActivity());
            sDialog.show();
            // A new TeacherApi proxy is created from the shared AuthApiClient Retrofit instance on
            // every call.
            TeacherApi guestApi = AuthApiClient.getRetrofit().create(TeacherApi.class);

            // Despite its name, this object carries only the three account ids and the
            // timetable_id of the slot to remove.
            JsonObject selectedDate = new JsonObject();
            selectedDate.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            selectedDate.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            selectedDate.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            selectedDate.addProperty("timetable_id", timetableId);

            // Both callbacks dismiss the loading dialog before doing anything else, so the dialog
            // cannot stay on screen whatever the outcome.
            CallHelper.enqueue(guestApi.removeTimetableSlot(selectedDate), new Callback<EditTimetable>() {
                @Override
                public void onResponse(Call<EditTimetable> call, Response<EditTimetable> response) {
                    sDialog.dismiss();
                    // Success needs a body and a true status; a body with a false status falls
                    // through to the 101 check and then to the error dialog.
                    if (response.body() != null && response.body().getStatus()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(""+getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Two transactions: detach and attach in one transaction no longer rebuild the view.
                                        getFragmentManager().beginTransaction().detach(TimetableFragment.this).commitNow();
                                        // Attaching again recreates the view, which runs
                                        // onCreateView and fetches the timetable again, so the
                                        // removed slot is gone from the rebuilt rows.
                                        getFragmentManager().beginTransaction().attach(TimetableFragment.this).commitNow();
                                    }
                                })
                                .show();
                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        // A 101, either as the HTTP code or as the body's statuskey (compared
                        // ignoring case), logs the teacher out instead of showing an error.
                        AppUtils.logout(getActivity());
                    } else
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(""+getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                }

                @Override
                public void onFailure(Call<EditTimetable> call, Throwable t) {
                    // The network-issue dialog is shown only while an activity is attached and not
                    // finishing; getActivity() returns null once the fragment has been detached.
                    sDialog.dismiss();
                    Log.e("TAG", t.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();

                    }
                }
            });
        }
    }

    /**
     * Swaps in an EditTimetableFragment with no arguments inside container_body and adds it to the
     * back stack, so pressing back returns to this screen. The title call casts the host, so the
     * host activity must be a MainActivity.
     */
    public void openEditTimetable() {
        EditTimetableFragment editTimetableFragment = new EditTimetableFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.container_body, editTimetableFragment)
                .addToBackStack("EditTimeTableFragment")
                .commit();

        ((MainActivity) getActivity()).setTitle(getString(R.string.timetable_title_edit_timetable));
    }

    // Mirrors a scroll to all other lists; listeners are detached meanwhile so the scrolls don't echo back.
    public void syncScroll(RecyclerView view, int dx, int dy) {
        setScrollListeners(false);
        // The row that scrolled is skipped because it has already moved; each other row is moved
        // by the same dx and dy in pixels, which keeps their offsets equal.
        if (view != lectureList)
            lectureList.scrollBy(dx, dy);
        if (view != sundayList)
            sundayList.scrollBy(dx, dy);
        if (view != mondayList)
            mondayList.scrollBy(dx, dy);
        if (view != tuesdayList)
            tuesdayList.scrollBy(dx, dy);
        if (view != wednesdayList)
            wednesdayList.scrollBy(dx, dy);
        if (view != thursdayList)
            thursdayList.scrollBy(dx, dy);
        // Fresh listeners are installed after the scrollBy calls, even when a call produced no
        // movement.
        setScrollListeners(true);
    }

    /**
     * With true, each row gets a listener that passes its own dx and dy to syncScroll and names
     * itself as the source; with false, all six are cleared. setOnScrollListener keeps a single
     * listener per view, so calling with true again replaces the listeners rather than stacking
     * them.
     */
    public void setScrollListeners(boolean isSet) {
        if (isSet) {
            lectureList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The listener passes the field lectureList rather than the recyclerView
                    // parameter, so syncScroll compares the source against the same reference it
                    // skips.
                    syncScroll(lectureList, dx, dy);
                }
            });
            sundayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(sundayList, dx, dy);
                }
            });
            mondayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(mondayList, dx, dy);
                }
            });
            tuesdayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(tuesdayList, dx, dy);
                }
            });
            wednesdayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(wednesdayList, dx, dy);
                }
            });
            thursdayList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    syncScroll(thursdayList, dx, dy);
                }
            });
        } else {
            // Clearing to null is what lets syncScroll move rows without their onScrolled calls
            // re-entering it.
            lectureList.setOnScrollListener(null);
            sundayList.setOnScrollListener(null);
            mondayList.setOnScrollListener(null);
            tuesdayList.setOnScrollListener(null);
            wednesdayList.setOnScrollListener(null);
            thursdayList.setOnScrollListener(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        final View view = inflater.inflate(R.layout.timetable_fragment, container, false);


        editButton = view.findViewById(R.id.timetable_edit);
        mainLayout=view.findViewById(R.id.rel_main);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditTimetable();
            }
        });

        // The corner cell above the slot labels uses colour position 7 and a fixed _40sdp height,
        // which is the same minimum that computeRowHeight gives day rows.
        setHeader(getString(R.string.timetable_title_day_slot), view.findViewById(R.id.tt_header8), 7, Math.round(getResources().getDimension(R.dimen._40sdp)));

        lectureList = (RecyclerView) view.findViewById(R.id.leturelist);
        lectureList.setHasFixedSize(true);
        // Every row uses a horizontal, non-reversed LinearLayoutManager, so slot columns run left
        // to right and equal scroll offsets line them up across rows.
        LinearLayoutManager lectureMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lectureList.setLayoutManager(lectureMgr);

        sundayList = (RecyclerView) view.findViewById(R.id.list1);
        LinearLayoutManager sundayMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        sundayList.setLayoutManager(sundayMgr);

        lectureList.setHasFixedSize(true);
        mondayList = (RecyclerView) view.findViewById(R.id.list2);
        LinearLayoutManager mondayMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mondayList.setLayoutManager(mondayMgr);

        lectureList.setHasFixedSize(true);
        tuesdayList = (RecyclerView) view.findViewById(R.id.list3);
        LinearLayoutManager tuesdayMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tuesdayList.setLayoutManager(tuesdayMgr);

        lectureList.setHasFixedSize(true);
        wednesdayList = (RecyclerView) view.findViewById(R.id.list4);
        LinearLayoutManager wednesdayMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        wednesdayList.setLayoutManager(wednesdayMgr);

        lectureList.setHasFixedSize(true);
        thursdayList = (RecyclerView) view.findViewById(R.id.list5);
        LinearLayoutManager thursdayMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thursdayList.setLayoutManager(thursdayMgr);

        lectureList.setHasFixedSize(true);

        // These two ListViews are only looked up here; no listener or adapter is set on them in
        // this class.
        fridayList = view.findViewById(R.id.list6);
        saturdayList = view.findViewById(R.id.list7);
        // Listeners are installed before any data arrives; a row without an adapter has nothing to
        // scroll, so forwarded scrolls do nothing there.
        setScrollListeners(true);

        // Created even when offline, but only shown, and later dismissed, when the request is
        // actually made.
        final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());

        // When offline, no request is made and no message is shown here; the inflated layout is
        // returned as it is.
        if (BaseFragment.checkConnection()) {
            loadingDialog.show();
            TeacherApi guestApi = AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject selectedDate = new JsonObject();
            selectedDate.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            selectedDate.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            selectedDate.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            CallHelper.enqueue(guestApi.getTeacherTimetable(selectedDate), new Callback<MainTimeTableNew>() {
                @Override
                public void onResponse(Call<MainTimeTableNew> call, final Response<MainTimeTableNew> response) {
                    // The edit flag is set before the status check, so a reply with a false status
                    // can still show or hide the button.
                    if (response.body() != null && response.body().getEdit_timetable() != null && response.body().getEdit_timetable().equalsIgnoreCase("1")) {
                        editButton.setVisibility(View.VISIBLE);
                        editable = true;
                    } else {
                        editButton.setVisibility(View.GONE);
                        editable = false;
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        // The casts require the details getters to return ArrayList instances; any
                        // other List type would throw a ClassCastException here.
                        sundayLectures = (ArrayList<LectureData>) response.body().getDetails().getSunday();
                        mondayLectures = (ArrayList<LectureData>) response.body().getDetails().getMonday();
                        tuesdayLectures = (ArrayList<LectureData>) response.body().getDetails().getTuesday();
                        wednesdayLectures = (ArrayList<LectureData>) response.body().getDetails().getWednesday();
                        thursdayLectures = (ArrayList<LectureData>) response.body().getDetails().getThursday();
                        fridayLectures = (ArrayList<LectureData>) response.body().getDetails().getFriday();
                        saturdayLectures = (ArrayList<LectureData>) response.body().getDetails().getSaturday();

                        int labelcount;
                        lectureLabels.clear();
                        // Only Sunday's size drives the label count. For example, ten Sunday
                        // lectures give ten labels, while five or none give eight.
                        if (sundayLectures != null && sundayLectures.size() > 8) {
                            labelcount = sundayLectures.size();
                        } else {
                            labelcount = 8;
                        }
                        for (int i = 0; i < labelcount; i++) {
                            // Each label is produced by AppUtils.randomAlphanumeric, called with
                            // its column index.
                            lectureLabels.add(AppUtils.randomAlphanumeric(i));
                        }

                        Log.e("Lecture List size :", "" + lectureLabels.size());

                        lectureListAdapter = new LectureListAdapter(getActivity(), lectureLabels);

                        lectureList.setAdapter(lectureListAdapter);
                        Log.e("Lecture Adapter size :", "" + lectureListAdapter.getItemCount());
                        // This is turned off after the label adapter is attached, so the row no
                        // longer treats its size as fixed when its content changes.
                        lectureList.setHasFixedSize(false);

                        // Each day from Sunday to Thursday follows the same steps: build an
                        // adapter from the day name, its lectures, their computed row height, this
                        // listener and the editable flag; measure the row; size the header to
                        // match; then make the day's container visible.
                        if (sundayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Sunday", sundayLectures, computeRowHeight(sundayLectures), TimetableFragment.this, editable);
                            sundayList.setAdapter(timetableAdapter);
                            // Measuring with UNSPECIFIED specs of size 0 lets the row report its
                            // natural height before the layout pass; getMeasuredHeight then gives
                            // the header its height.
                            sundayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // Position 0 picks the first colour; Monday to Thursday use positions
                            // 1 to 4, Friday 5, Saturday 6, and the corner cell 7.
                            setHeader(getString(R.string.timetable_title_sun), view.findViewById(R.id.tt_header1), 0, sundayList.getMeasuredHeight());
                            view.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        }

                        if (mondayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Monday", mondayLectures, computeRowHeight(mondayLectures), TimetableFragment.this, editable);
                            mondayList.setAdapter(timetableAdapter);

                            mondayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            setHeader(getString(R.string.timetable_title_mon), view.findViewById(R.id.tt_header2), 1, mondayList.getMeasuredHeight());
                            view.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                        }

                        if (tuesdayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Tuesday", tuesdayLectures, computeRowHeight(tuesdayLectures), TimetableFragment.this, editable);
                            tuesdayList.setAdapter(timetableAdapter);

                            tuesdayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            setHeader(getString(R.string.timetable_title_tue), view.findViewById(R.id.tt_header3), 2, tuesdayList.getMeasuredHeight());
                            view.findViewById(R.id.ll3).setVisibility(View.VISIBLE);
                        }

                        if (wednesdayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Wednesday", wednesdayLectures, computeRowHeight(wednesdayLectures), TimetableFragment.this, editable);
                            wednesdayList.setAdapter(timetableAdapter);

                            wednesdayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            setHeader(getString(R.string.timetable_title_wed), view.findViewById(R.id.tt_header4), 3, wednesdayList.getMeasuredHeight());
                            view.findViewById(R.id.ll4).setVisibility(View.VISIBLE);
                        }

                        if (thursdayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Thursday", thursdayLectures, computeRowHeight(thursdayLectures), TimetableFragment.this, editable);
                            thursdayList.setAdapter(timetableAdapter);
                            thursdayList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            setHeader(getString(R.string.timetable_title_thu), view.findViewById(R.id.tt_header5), 4, thursdayList.getMeasuredHeight());
                            view.findViewById(R.id.ll5).setVisibility(View.VISIBLE);
                        }

                        // Friday and Saturday only get a header sized from their lectures; the adapters are not attached.
                        if (fridayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Friday", fridayLectures, computeRowHeight(fridayLectures), TimetableFragment.this, editable);
                            setHeader("Fri", view.findViewById(R.id.tt_header6), 5, computeRowHeight(fridayLectures));
                            view.findViewById(R.id.ll6).setVisibility(View.VISIBLE);
                        }

                        if (saturdayLectures != null) {
                            TimetableAdapter timetableAdapter = new TimetableAdapter(getActivity(), "Saturday", saturdayLectures, computeRowHeight(saturdayLectures), TimetableFragment.this, editable);
                            setHeader("Sat", view.findViewById(R.id.tt_header7), 6, computeRowHeight(saturdayLectures));
                            view.findViewById(R.id.ll7).setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        // The same 101 rule as in deleteTimetable applies here; the delayed
                        // runnable below is still scheduled, and it hides mainLayout.
                        AppUtils.logout(getActivity());
                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }

                    // Runs one second after every reply, on the Looper of the thread that creates
                    // the Handler, which is the main thread for Retrofit callbacks on Android. It
                    // dismisses the loading dialog and sets mainLayout's visibility from the same
                    // body and status test used above.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.d("Handler", "Running Handler");
                            loadingDialog.dismiss();
                            if(response.body() != null && response.body().getStatus()){
                                mainLayout.setVisibility(View.VISIBLE);
                            }else{
                                mainLayout.setVisibility(View.GONE);
                            }

                        }
                    }, 1000);
                }

                @Override
                public void onFailure(Call<MainTimeTableNew> call, Throwable t) {
                    // On failure the dialog is dismissed at once, and mainLayout keeps whatever
                    // visibility it had.
                    loadingDialog.dismiss();
                    Log.e("TAG", t.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();

                    }
                }
            });
        }
        return view;
    }

    /**
     * Opens the editor with the tapped empty slot stored under "empty_slot"; putSerializable
     * requires DaysNew to be Serializable. Back navigation and the title work as in
     * openEditTimetable.
     */
    @Override
    public void onAddLecture(DaysNew daySlot) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("empty_slot", daySlot);
        EditTimetableFragment editTimetableFragment = new EditTimetableFragment();
        editTimetableFragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.container_body, editTimetableFragment)
                .addToBackStack("EditTimeTableFragment")
                .commit();

        ((MainActivity) getActivity()).setTitle(getString(R.string.timetable_title_edit_timetable));

    }

    /**
     * Asks for confirmation first; only the confirm button starts the delete, and the cancel
     * button just closes the prompt.
     */
    @Override
    public void onDeleteLecture(final String timetableId) {

        new SweetAlertDialog(getActivity())
                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.timetable_delete_timetable))
                .setConfirmText(getString(R.string.button_yes))
                .setCancelText(getString(R.string.button_no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The delete request starts before this prompt closes, and deleteTimetable
                        // then shows its own loading dialog.
                        deleteTimetable(timetableId);
                        sDialog.dismissWithAnimation();

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();


    }

    /**
     * Does nothing for a null lecture. Otherwise it passes the lecture under "data" and its id
     * under "timetable_id" to the editor.
     */
    @Override
    public void onEditLecture(final String timetableId, LectureData lecture) {
        if (lecture != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", lecture);
            bundle.putString("timetable_id", timetableId);
            EditTimetableFragment editTimetableFragment = new EditTimetableFragment();
            editTimetableFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_body, editTimetableFragment)
                    .addToBackStack("EditTimeTableFragment")
                    .commit();

            ((MainActivity) getActivity()).setTitle(getString(R.string.timetable_title_edit_timetable));
        }
    }

    /**
     * Finds the largest getData() size among the lectures, converts it to a height in _13sdp steps
     * plus one extra step, and raises the result to at least _40sdp. For example, if _13sdp were
     * 26px and _40sdp 80px, a largest size of 4 gives 104 + 26 = 130, while sizes of 1 or 0 give
     * 52 or 26 and are raised to 80. The list and each lecture's getData() must be non-null; the
     * callers check the list for null before calling.
     */
    public int computeRowHeight(ArrayList<LectureData> lectureList) {
        int maxCur = 0;
        for (LectureData data : lectureList) {
            if (maxCur < data.getData().size())
                maxCur = data.getData().size();
        }

        int height = Math.round(getResources().getDimension(R.dimen._13sdp) * maxCur) + Math.round(getResources().getDimension(R.dimen._13sdp));
        // The int is compared with the float dimension, so a height exactly equal to the minimum
        // is kept as it is.
        if (!(height >= getResources().getDimension(R.dimen._40sdp))) {
            height = Math.round(getResources().getDimension(R.dimen._40sdp));
        }
        return height;
    }
}
