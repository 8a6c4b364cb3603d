/*
 * Shows a student's transport settings (bus type, route distance, route, bus and pickup point) and
 * locks them for users who may not edit. The student record and the edit flag come from the
 * hosting StudentEditActivity, so the fragment only works inside that activity. Routes are fetched
 * once at creation, and each route selection fetches the buses for that route. Both lists fill
 * spinners, with the student's saved values preselected. The submit control saves nothing: its
 * click only shows a not-authorized dialog, and setViewsEnabled hides it.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.adapter.BusSpinnerAdapter;
import com.quaradex.teacherapp.adapter.RouteSpinnerAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentData;
import com.quaradex.teacherapp.pojo.bus.Bus;
import com.quaradex.teacherapp.pojo.bus.BusListResponse;
import com.quaradex.teacherapp.pojo.lookup.LookupItem;
import com.quaradex.teacherapp.pojo.lookup.LookupResponse;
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

public class StudentTransportFragment extends BaseFragment{

    /**
     * Built once in onCreateView. loadRoutes and loadBuses both show it before their requests and
     * dismiss it only if it is still showing.
     */
    SweetAlertDialog loadingDialog;
    StudentData student;
    EditText pickupPointField;
    TextView submitView;
    Spinner busTypeSpinner,routeSpinner,busSpinner,routeDistanceSpinner;
    /**
     * Both lists hold an empty placeholder at index 0, so a spinner position equals the list
     * index. Position 0 means no route or bus has been chosen.
     */
    List<LookupItem> routeList;
    List<Bus> busList;
    /**
     * Copied from the host activity. When false, setViewsEnabled disables every leaf view.
     */
    boolean editable = false;
    /**
     * Selection values kept current by the spinner listeners, with an empty string meaning nothing
     * is chosen. busType also stays empty when no saved type matched. routeId is sent as route_id
     * when buses are loaded.
     */
    String routeId = "";
    String busId = "";
    String busType = "";
    String routeDistance = "";

    public StudentTransportFragment()
    {
    }

    /**
     * Walks the view tree recursively, descending into child groups. Leaves are made unclickable,
     * unfocusable and disabled only when enabled is false; true leaves them as they are. Either
     * way the submit view is set to GONE, once for each group visited.
     */
    private void setViewsEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup && viewGroup.getChildCount() > 0) {
                setViewsEnabled(enabled, (ViewGroup)viewGroup.getChildAt(i));
            }else{
                if(!enabled) {
                    viewGroup.getChildAt(i).setClickable(false);
                    viewGroup.getChildAt(i).setFocusable(false);
                    viewGroup.getChildAt(i).setEnabled(false);
                }
            }
        }
        submitView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_transport, container, false);
        // These casts require the host to be a StudentEditActivity, and they read its student data
        // and edit flag fields directly.
        student  = ((StudentEditActivity)getActivity()).studentData;
        editable = ((StudentEditActivity)getActivity()).studentEdit;

        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        busTypeSpinner = (Spinner) rootView.findViewById(R.id.sp_bus_type);
        routeSpinner = (Spinner) rootView.findViewById(R.id.sp_route);
        busSpinner = (Spinner) rootView.findViewById(R.id.sp_bus);
        routeDistanceSpinner = (Spinner) rootView.findViewById(R.id.sp_route_distance);
        pickupPointField = (EditText)rootView.findViewById(R.id.et_pickup);

        submitView = rootView.findViewById(R.id.tv_submit);

        pickupPointField.setText(student.getPickupPoint());
        busTypeSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, getResources().getStringArray(R.array.bus_type_array)));
        routeDistanceSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, getResources().getStringArray(R.array.route_distance)));
        // Routes are requested here. Later, populateRouteSpinner selects the student's route, and
        // that selection reaches the route listener attached below, which loads the buses.
        loadRoutes();

        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder and clears routeId. Every selection, the
                // placeholder included, reloads the bus list for the chosen route.
                if(position > 0){
                    LookupItem item = routeList.get(position);
                    routeId = item.getId();
                }else{
                    routeId = "";
                }

                loadBuses();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        busSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if(position > 0){
                    Bus item = busList.get(position);
                    busId = item.getId();
                }else{
                    busId = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        busTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions 0, 1 and 2 map to private, one-way and two-way. Choosing private also
                // moves the route and distance spinners to their first entries. When that changes
                // their selection, their listeners clear routeId and routeDistance, and the route
                // change reloads the buses.
                switch (position) {
                    case 0:
                        busType = "private";
                        routeSpinner.setSelection(0);
                        routeDistanceSpinner.setSelection(0);
                        break;
                    case 1:
                        busType = "one-way";
                        break;
                    case 2:
                        busType = "two-way";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        routeDistanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Entry 0 of the route_distance array gives an empty value. Any other entry is
                // stored lowercased, the same form the presets below assign.
                if(position > 0){
                    routeDistance = getResources().getStringArray(R.array.route_distance)[position].toLowerCase();
                }else{
                    routeDistance = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the saved bus type and also sets busType directly, so the value is right even
        // before the listener runs. A type that matches none of the three leaves both the spinner
        // and busType unchanged.
        if(student.getStudentBusType().equalsIgnoreCase("private")){
            busTypeSpinner.setSelection(0,true);
            busType = "private";
        } else if(student.getStudentBusType().equalsIgnoreCase("one-way")){
            busTypeSpinner.setSelection(1,true);
            busType = "one-way";
        } else if(student.getStudentBusType().equalsIgnoreCase("two-way")){
            busTypeSpinner.setSelection(2,true);
            busType = "two-way";
        }

        // Saved distances short, medium and long go to positions 1, 2 and 3. Any other value
        // leaves the spinner where it was.
        if(student.getRouteDistance().equalsIgnoreCase("short")){
            routeDistanceSpinner.setSelection(1,true);
            routeDistance = "short";
        } else if(student.getRouteDistance().equalsIgnoreCase("medium")){
            routeDistanceSpinner.setSelection(2,true);
            routeDistance = "medium";
        } else if(student.getRouteDistance().equalsIgnoreCase("long")){
            routeDistanceSpinner.setSelection(3,true);
            routeDistance = "long";
        }

                // The click always shows the not-authorized message; nothing here sends transport
                // values anywhere.
                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(""+getResources().getString(R.string.app_name))
                                .setContentText("Sorry! You are not authorized to make this change.")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                });

        // Called whatever the value of editable, so the submit view ends up hidden in both cases.
        setViewsEnabled(editable, (ViewGroup) rootView);
        return rootView;
    }

    /**
     * Requests the buses on the route in routeId for the teacher's school and rebuilds busList as
     * the placeholder plus the results. populateBusSpinner runs for every response, with a body or
     * without. A null body or false status therefore leaves a spinner holding only the
     * placeholder, and only a transport failure skips repopulating.
     */
    public void loadBuses() {

        if (BaseFragment.checkConnection()) {

            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);
            // loadingDialog is shared with loadRoutes, so whichever response arrives first
            // dismisses it.
            loadingDialog.show();
            // A fresh list is made on each call, so buses from an earlier route never mix with the
            // new ones.
            busList = new ArrayList<>();
            busList.add(new Bus());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("route_id", routeId);

            Call<BusListResponse> call = apiService.getStudentBus(jsonObject);
            CallHelper.enqueue(call, new Callback<BusListResponse>() {
                @Override
                public void onResponse(Call<BusListResponse> call, Response<BusListResponse> response) {
                    System.out.println(response);

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (response.body() == null) {
                        Log.e("TAG : Api Call Failed", "HTTP " + response.code());
                    } else if (response.body().getStatus()) {
                        busList.addAll(response.body().getResults());
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // A 101, as the HTTP code or as the status key, is treated as an ended
                        // session and logs the teacher out.
                        if (response.code() ==101 || (response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))){
                            AppUtils.logout(getActivity());
                        }
                    }

                    populateBusSpinner();

                }

                @Override
                public void onFailure(Call<BusListResponse> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The activity may be gone by the time this callback runs, so the network
                    // error dialog is shown only for a live, non-finishing activity.
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }

                }
            });
        }
    }

    /**
     * Fetches every bus route for the teacher's school into routeList behind a placeholder entry
     * and hands the list to populateRouteSpinner. Error handling follows loadBuses. On a transport
     * failure the route spinner keeps whatever adapter it already had.
     */
    public void loadRoutes() {

        if (BaseFragment.checkConnection()) {

            TeacherApi apiService =
                    AuthApiClient.getRetrofit().create(TeacherApi.class);
            loadingDialog.show();
            routeList = new ArrayList<>();
            routeList.add(new LookupItem());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<LookupResponse> call = apiService.getBusRoute(jsonObject);
            CallHelper.enqueue(call, new Callback<LookupResponse>() {
                @Override
                public void onResponse(Call<LookupResponse> call, Response<LookupResponse> response) {
                    System.out.println(response);

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (response.body() == null) {
                        Log.e("TAG : Api Call Failed", "HTTP " + response.code());
                    } else if (response.body().getStatus()) {
                        routeList.addAll(response.body().getResults());
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        if (response.code() ==101 || (response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101"))){
                            AppUtils.logout(getActivity());
                        }
                    }

                    populateRouteSpinner();

                }

                @Override
                public void onFailure(Call<LookupResponse> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }

                }
            });
        }
    }

    /**
     * Installs a new adapter over busList and selects the entry whose id matches the student's
     * saved bus id, ignoring case. The loop does not stop at a match, so with duplicate ids the
     * last one wins, and entries with a null id are skipped. If nothing matches, the spinner stays
     * on the placeholder at position 0.
     */
    public void populateBusSpinner(){
        // Returns early when the fragment is no longer attached, because the adapter needs the
        // activity as its context.
        if (getActivity() == null) {
            return;
        }
        busSpinner.setAdapter(new BusSpinnerAdapter(getActivity(), R.layout.row_simple_spinner, android.R.id.text1, busList));
        for(int i = 0;i < busList.size();i++){
            Bus item = busList.get(i);
            if(item.getId()!=null&&item.getId().equalsIgnoreCase(student.getStudentBusId())){
                busSpinner.setSelection(i,true);
            }
        }
    }

    public void populateRouteSpinner(){
        if (getActivity() == null) {
            return;
        }
        // Selecting the saved route fires the route listener, which sets routeId and starts
        // loadBuses for that route.
        routeSpinner.setAdapter(new RouteSpinnerAdapter(getActivity(), R.layout.row_simple_spinner, android.R.id.text1, routeList));
        for(int i = 0;i < routeList.size();i++){
            LookupItem item = routeList.get(i);
            if(item.getId()!=null&&item.getId().equalsIgnoreCase(student.getStudentRouteId())){
                routeSpinner.setSelection(i,true);
            }
        }
    }

}
