/*
 * Shows the live position of the teacher's school bus on a Google map by polling the server and
 * animating a marker along the returned points. onCreateView picks the bus and route IDs from the
 * teacher details held by the app, requests location permissions, and either shows a no-bus dialog
 * or loads the map. Once the map is ready, scheduleRefresh fetches locations and reposts itself
 * every refreshSeconds through fetchHandler. drawRoute turns each batch into timed segments that
 * moveToNextPoint and animateMarker play through animHandler, sharing pointIndex, segmentDuration
 * and busMarker.
 */
package com.quaradex.teacherapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.SchoolBusTracking.LocationModel;
import com.quaradex.teacherapp.pojo.SchoolBusTracking.Result;
import com.quaradex.teacherapp.pojo.SchoolBusTracking.SchoolModel;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.quaradex.teacherapp.utils.RoadSnapSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolBusTrackingFragment extends BaseFragment  implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleMap googleMap;
    public int selectedStudent;

    View rootView;

    SweetAlertDialog errorDialog;

    /**
     * Drives the polling loop. It stays null when no bus is assigned, which also keeps
     * scheduleRefresh from fetching.
     */
    Handler fetchHandler;
    Runnable fetchRunnable;
    /**
     * ID of the newest result received, sent as last_id on each poll; it is "0" until the first
     * result arrives.
     */
    String lastId = "0";
    /**
     * Empty means no current bus was found in the teacher details, and onCreateView then hides the
     * screen.
     */
    String busId = "";
    String routeId = "";

    TextView lastUpdateText;
    /**
     * Hour of day, 0 to 23, taken once in onCreateView and compared with the stored middle-time
     * hours to choose between two sets of bus details.
     */
    int currentHour = 0;

    private BitmapDescriptor busIcon;
    private Marker busMarker;
    /**
     * Replays animRunnable once per segment. Each drawRoute call replaces it after removing the
     * pending callback of the previous batch.
     */
    Handler animHandler;
    Runnable animRunnable;
    /**
     * Poll interval in seconds, from the BUS_SEC preference with a default of 5. It is also the
     * total time over which one batch of points is animated.
     */
    private int refreshSeconds;
    /**
     * Index of the start point of the next segment to animate; drawRoute resets it to 0.
     */
    int pointIndex = 0;
    /**
     * Milliseconds per animated segment, computed in drawRoute.
     */
    long segmentDuration = 1000;

    private RoadSnapSettings locationHelper;
    /**
     * Required permissions that were not yet granted when the view was created; the permission
     * result handler rechecks these.
     */
    private ArrayList pendingPermissions;
    /**
     * Collects permissions found still missing after a permission result, so they can be requested
     * again.
     */
    private ArrayList deniedPermissions = new ArrayList();
    private ArrayList requiredPermissions = new ArrayList();

    /**
     * Fetches once and queues the next tick, so together with fetchRunnable it forms a loop that
     * repeats until the callback is removed. Nothing happens unless fetchHandler exists and at
     * least one of busId and routeId differs from "0"; for example, busId "12" with routeId "0"
     * still polls.
     */
    private void scheduleRefresh() {
        if (fetchHandler != null && (!busId.equals("0") || !routeId.equals("0"))) {
            fetchBusLocation();
            // Converts seconds to milliseconds; with the default of 5, the next tick is posted
            // 5000 ms later.
            fetchHandler.postDelayed(fetchRunnable, refreshSeconds * 1000);
        }
    }


    /**
     * True from API 23 on, where dangerous permissions are granted at runtime.
     */
    private boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT > 22;
    }

    /**
     * Returns a new list holding the entries of permissions not yet granted, in the same order; an
     * empty input gives an empty list.
     */
    private ArrayList filterUngranted(ArrayList permissions) {
        ArrayList pending = new ArrayList();
        for (Object o : permissions)
            if (!hasPermission((String)o)) pending.add(o);
        return pending;
    }

    /**
     * Without a network, shows a no-internet warning and sends no request. Otherwise it posts the
     * bus, school and last-result IDs to the last-location endpoint and handles the answer
     * asynchronously.
     */
    private void fetchBusLocation() {
        boolean connection = hasNetworkConnection(false);
        if (!connection) {
            // Dismisses the old dialog before the field is replaced, so it is not left on screen
            // without a reference.
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.no_internet_connection));
            errorDialog.show();
        } else {
            JsonObject param = new JsonObject();
            param.addProperty("bus_id",  busId);
            param.addProperty("school_id",   Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("last_id", lastId);
            param.addProperty("selected_year", "2018_19");
            param.addProperty("device_type", AppUtils.platform);
            param.addProperty("version", AppUtils.getVersion());

            CallHelper.enqueue(secondaryApiService.getLastBusLocation(param), new Callback<SchoolModel>() {
                @Override
                public void onResponse(Call<SchoolModel> call, Response<SchoolModel> response) {
                    // A null body is ignored; the next tick was already queued by scheduleRefresh
                    // and simply tries again.
                    SchoolModel model = response.body();
                    if (model != null) {
                        // The timestamp is shown only when it is present and the server did not
                        // flag that there is no record.
                        if (!TextUtils.isEmpty(model.getLast_updated()) && !model.getNo_record())
                            lastUpdateText.setText(model.getLast_updated());
                        if (model.getStatus()) {
                            // Remembers the last result's ID so that the next poll sends it as
                            // last_id.
                            lastId = model.getResult().get(model.getResult().size() - 1).getId();
                            List<Result> result = model.getResult();
                            List<LatLng> points = new ArrayList<>();
                            // Flattens the location lists of all results into one path. Within
                            // each result the first location is added. A later one is added only
                            // when both its latitude and longitude differ from the last added
                            // point, so (10, 20) followed by (10, 21) drops the second point
                            // because the latitude matches.
                            for (int i = 0; i < result.size(); i++) {
                                List<LocationModel> location = result.get(i).getLatlong().getLocation();
                                /*Loop to add points*/
                                for (int j = 0; j < location.size(); j++) {
                                    if(j>0){
                                        if(points.get(points.size() - 1).latitude != location.get(j).getLatitude()&& points.get(points.size() - 1).longitude != location.get(j).getLongitude())
                                        points.add(new LatLng(location.get(j).getLatitude(), location.get(j).getLongitude()));
                                    }
                                    else
                                    points.add(new LatLng(location.get(j).getLatitude(), location.get(j).getLongitude()));
                                }
                            }
                            // drawRoute is reached only with at least one point, which keeps its
                            // per-point division from dividing by zero.
                            if (points.size() > 0)
                                drawRoute(points);
                        } else {
                            // A stop flag ends polling: the pending tick is removed, the time is
                            // shown, and the server's message is displayed with an action that
                            // removes the bus marker.
                            if (model.getIsStop()) {
                                lastUpdateText.setText(model.getLast_updated());
                                if (fetchHandler != null && fetchRunnable != null)
                                    fetchHandler.removeCallbacks(fetchRunnable);
                                showMessageWithAction(model.getMessage(), () -> resetBusMarker());
                            }
                        }
                    }
                }

                // Called from the stop message's action; it does nothing when no marker has been
                // placed yet.
                private void resetBusMarker() {
                    if (busMarker != null) {
                        busMarker.setVisible(false);
                        busMarker.remove();
                    }
                }

                @Override
                public void onFailure(Call<SchoolModel> call, Throwable throwable) {
                    throwable.printStackTrace();
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                        errorDialog.show();
                    } else {
                        errorDialog.show();
                    }

                }
            });

        }
    }

    /**
     * Reports true below API 23, where permissions are granted at install time. Otherwise it asks
     * the activity whether the permission is granted.
     */
    private boolean hasPermission(String permission) {
        if (!needsRuntimePermissions() || Build.VERSION.SDK_INT < 23) return true;
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the bus icon, initializes the Maps library and asks the map fragment for its
     * GoogleMap, which onMapReady receives later to start polling. It also makes the student info
     * view open a bus and driver dialog.
     */
    private void setupMap() {
        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_whitesuv);
        MapsInitializer.initialize(getActivity());
        ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        rootView.findViewById(R.id.studentInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Content of the dialog built below, holding the driver, contact, vehicle and
                // route views.
                ViewHolder layout= new ViewHolder(R.layout.bus_tracking_dialoge);

                if (Campus360App.getInstance().getTeacherDetails().getBus_current() != null) {

                    if (Campus360App.getInstance().getTeacherDetails().getDetails().getShift_type().equalsIgnoreCase("morning")) {
                        if (currentHour < PrefsHelper.getInt("MORNING_MIDDLE_TIME", 0)) {
                            Campus360App.getInstance().getTeacherDetails().getBus_current();
                        } else {
                            Campus360App.getInstance().getTeacherDetails().getBus_current();
                        }
                    } else {
                        if (currentHour < PrefsHelper.getInt("EVENING_MIDDLE_TIME", 0)) {
                            Campus360App.getInstance().getTeacherDetails().getBus_current();
                        } else {
                            Campus360App.getInstance().getTeacherDetails().getBus_current();
                        }
                    }
                }

                // The bus and driver dialog shows whether or not a current bus is set.
                        final com.orhanobut.dialogplus.DialogPlus builder = com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity()).setContentBackgroundResource(R.drawable.rounded_diolague).setContentHolder(layout)
                                .setGravity(Gravity.CENTER).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View clickedView) {
                                               // Only a click on the contact number opens the phone
                                               // dialer and closes the dialog; other clicks inside
                                               // the dialog are ignored.
                                               if(clickedView.getId()== R.id.contactNum){

                                                   Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "", null));
                                                   startActivity(i);
                                                   dialog.dismiss();

                                               }

                                    }
                                }).setCancelable(true).create();
                        builder.show();

                    TextView driverName= (TextView) builder.findViewById(R.id.driverName);
                    TextView contactNum= (TextView) builder.findViewById(R.id.contactNum);
                    TextView vechicleNum= (TextView) builder.findViewById(R.id.vehicleNum);
                    TextView routeTitle= (TextView) builder.findViewById(R.id.routeTitle);
                    driverName.setVisibility(View.GONE);
                    Campus360App.getInstance().getTeacherDetails().getBus_current();



            }



        });
    }

    /**
     * Body of fetchRunnable; each tick re-enters scheduleRefresh, which queues the following tick.
     */
    private void onRefreshTick() {
        scheduleRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read first because scheduleRefresh and drawRoute both depend on it.
        refreshSeconds = PrefsHelper.getInt("BUS_SEC", 5);
        rootView = inflater.inflate(R.layout.school_bus_tracking_fragment, container, false);
        lastUpdateText = rootView.findViewById(R.id.tv_last_update);
        // Default error dialog shown when a request fails; fetchBusLocation replaces it with a
        // no-internet warning when offline. Its confirm button just dismisses it.
        errorDialog = new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        locationHelper = new RoadSnapSettings(getActivity());

        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Only the missing location permissions are requested, under request code 101, which
        // onRequestPermissionsResult checks for.
        pendingPermissions = filterUngranted(requiredPermissions);
        if (Build.VERSION.SDK_INT >= 23 && pendingPermissions.size() > 0)
            requestPermissions((String[])pendingPermissions.toArray(new String[pendingPermissions.size()]), 101);

        Log.d("Selected Student :: ", selectedStudent + "");
        // Hour from 0 to 23 in the device's time zone.
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Log.e("Current Hour :", currentHour + "");

            // Chooses busId and routeId from the current bus: a "one-way" bus type reads the
            // morning entry and any other type reads the evening entry. Within either, the shift
            // type picks the middle-hour preference; an hour before it selects the Real details,
            // otherwise the Final details. For example, a morning shift with MORNING_MIDDLE_TIME
            // 12 uses Real at 9 and Final at 14. With the preference unset (default 0), no hour is
            // below it, so Final is used.
            if (Campus360App.getInstance().getTeacherDetails().getBus_current() != null) {
                if (Campus360App.getInstance().getTeacherDetails().getDetails().getTeacher_bus_type().equalsIgnoreCase("one-way")) {
                    int middleHour;
                    if (Campus360App.getInstance().getTeacherDetails().getDetails().getShift_type().equalsIgnoreCase("morning")) {
                        middleHour = PrefsHelper.getInt("MORNING_MIDDLE_TIME", 0);
                    } else {
                        middleHour = PrefsHelper.getInt("EVENING_MIDDLE_TIME", 0);
                    }

                    Log.e("Middle Hour :", middleHour + "");

                    if (currentHour < middleHour) {
                        busId = Campus360App.getInstance().getTeacherDetails().getBus_current().getMorning().getReal().getDetails().getBus_id();
                        routeId = Campus360App.getInstance().getTeacherDetails().getBus_current().getMorning().getReal().getDetails().getRoute_id();


                    } else {

                        busId = Campus360App.getInstance().getTeacherDetails().getBus_current().getMorning().getFinal().getDetails().getBus_id();
                        routeId = Campus360App.getInstance().getTeacherDetails().getBus_current().getMorning().getFinal().getDetails().getRoute_id();


                    }
                } else {
                    int middleHour;

                    if (Campus360App.getInstance().getTeacherDetails().getDetails().getShift_type().equalsIgnoreCase("morning")) {
                        middleHour = PrefsHelper.getInt("MORNING_MIDDLE_TIME", 0);
                    } else {
                        middleHour = PrefsHelper.getInt("EVENING_MIDDLE_TIME", 0);
                    }

                    Log.e("Middle Hour :", middleHour + "");

                    if (currentHour < middleHour) {
                        busId = Campus360App.getInstance().getTeacherDetails().getBus_current().getEvening().getReal().getDetails().getBus_id();
                        routeId = Campus360App.getInstance().getTeacherDetails().getBus_current().getEvening().getReal().getDetails().getRoute_id();


                    } else {
                        busId = Campus360App.getInstance().getTeacherDetails().getBus_current().getEvening().getFinal().getDetails().getBus_id();
                        routeId = Campus360App.getInstance().getTeacherDetails().getBus_current().getEvening().getFinal().getDetails().getRoute_id();


                    }
                }
            } else {
                // No current bus: the empty busId makes the check below show the no-bus message.
                busId = "";
            }
            String msgNoBus = getString(R.string.bus_track_not_opted_for_bus_transport);

        // Replaces whatever routeId the branch above picked with the teacher's own route ID, so
        // this value is what the check below and the polling condition use.
        routeId = Campus360App.getInstance().getTeacherDetails().getDetails().getTeacher_route_id() ;
        Log.i("Teacher Bus Id :: ", busId);
            // An empty busId or a route of "0" counts as no bus: the message is shown and the
            // whole view is hidden. Because fetchHandler stays null, no polling starts.
            if (busId.equals("") || routeId.equals("0")) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getActivity().getResources().getString(R.string.app_name) + "")
                        .setContentText("" + msgNoBus)
                        .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            rootView.setVisibility(View.GONE);
            } else {

            // Created here on the main thread during onCreateView, so posted ticks run on the UI
            // thread, where the map and views can be touched.
            fetchHandler = new Handler();
            fetchRunnable = () -> onRefreshTick();
            // Polling starts later, from onMapReady, once the map exists.
            setupMap();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes pending fetch and animation callbacks so that no tick or segment runs against a
     * destroyed view, and dismisses the error dialog if it is showing.
     */
    @Override
    public void onDestroyView() {
        if (fetchHandler != null && fetchRunnable != null) { fetchHandler.removeCallbacks(fetchRunnable); }
        if (animHandler != null && animRunnable != null) { animHandler.removeCallbacks(animRunnable); }
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // Each still-missing permission is collected for a possible re-request; if any was
            // granted, setupMap is called once.
            boolean anyGranted = false;
            for (Object permission : pendingPermissions) {
                if (!hasPermission((String)permission)) deniedPermissions.add(permission);
                else anyGranted = true;
            }
            // Asking for the map again lets onMapReady pass its permission check, now that at
            // least one location permission is held.
            if (anyGranted) setupMap();
            // The explanation dialog appears only when the system says a rationale should be shown
            // for the first denied permission. The system says no when the user chose not to be
            // asked again. Pressing OK requests all collected denied permissions again with code
            // 101.
            if (deniedPermissions.size() > 0 && Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale((String)deniedPermissions.get(0))) {
                showPermissionDialog("These permissions are mandatory for the application. Please allow access.", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 23)
                            requestPermissions((String[])deniedPermissions.toArray(new String[deniedPermissions.size()]),101);
                    }
                });
            }
        }
    }

    /**
     * OK runs the given listener; Cancel has no listener and just closes the dialog.
     */
    private void showPermissionDialog(String text, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        dlgBuilder.setMessage(text)
                .setPositiveButton(getString(R.string.button_ok), listener)
                .setNegativeButton(getString(R.string.button_cancel), null)
                .create().show();
    }

    /**
     * Stores the map, then stops if neither fine nor coarse location is granted, so polling starts
     * only when at least one is held. Otherwise it shows the user's own location, pads the map
     * edges and starts the polling loop.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) return;
        this.googleMap.setMyLocationEnabled(true);
        int padding = (int)getResources().getDimension(R.dimen._5sdp);
        this.googleMap.setPadding(padding,padding,padding,padding);
        scheduleRefresh();
    }

    @Override
    public void onConnected(Bundle bundle) { }
    @Override
    public void onConnectionSuspended(int i) { }

    /**
     * Of the connection callbacks, only a failure does anything, and it only writes a log entry.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.v("SchoolBusTrackingFrag", connectionResult.toString());
    }

    /**
     * Starts animating a new batch. Any running segment chain is cancelled, the marker's current
     * position is put first so movement continues from where it is, and the poll interval is split
     * evenly across the points. For example, refreshSeconds 5 with 9 new points and an existing
     * marker gives 10 points and 5000 / 10 = 500 ms each, so the 9 segments finish at 4500 ms,
     * before the next poll.
     */
    private void drawRoute(List<LatLng> locations) {
        Log.d("SchoolBusTrackingFrag", "run: TOTAL SIZE :: " + locations.size());
        if(animHandler!=null && animRunnable!=null)
        animHandler.removeCallbacks(animRunnable);
        if(busMarker!=null) {
            // to make continue from the previous point
            locations.add(0, busMarker.getPosition());
        }
            long speed=refreshSeconds*1000;

             segmentDuration = speed/ locations.size();
            pointIndex = 0;
            Log.d("SchoolBusTrackingFrag", "run: TOTAL SIZE :: [ " +speed+ " ], ["+locations.size()+" ], ["+ segmentDuration+"]");
            // A single point can occur only when no marker exists yet, because otherwise the
            // marker's position was prepended. In that case the marker is placed at the point and
            // the camera zooms to level 18.
            if(locations.size()>1){
                animHandler = new Handler();
                // The runnable holds this batch's list, so each replay advances through the same
                // points.
                animRunnable = () -> moveToNextPoint(locations);
                animHandler.post(animRunnable);
            }
            else {
                CameraPosition cameraPosition;
                if(busMarker==null) {
                    busMarker = googleMap.addMarker(new MarkerOptions().position(locations.get(0)).flat(false).icon(busIcon));
                    cameraPosition = new CameraPosition.Builder().target( locations.get(0)).zoom(18).tilt(googleMap.getCameraPosition().tilt).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } else {
                    cameraPosition = new CameraPosition.Builder().target(locations.get(0)).zoom(googleMap.getCameraPosition().zoom).tilt(googleMap.getCameraPosition().tilt).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
    }

    /**
     * Plays the segment from pointIndex to pointIndex + 1 and advances the index. Once the index
     * reaches the last point, nothing is played and nothing reposts the runnable, so the chain
     * stops. With 3 points the runs play 0 to 1 and 1 to 2, and the third run ends the chain.
     */
    private void moveToNextPoint(List<LatLng> locations) {
        if (pointIndex < locations.size() - 1) {
            {
                Log.d("SchoolBusTrackingFrag", "run: index : " + pointIndex );
               LatLng point=locations.get(pointIndex);
               LatLng nextPoint = locations.get(pointIndex+1);
               pointIndex++;
                animateMarker(point, nextPoint,segmentDuration);
            }
        }
    }

    /**
     * Moves busMarker from one point to the next over duration ms. The first call creates the
     * marker at the start point and zooms to 18; later calls recentre on the marker and keep the
     * current zoom.
     */
    private void animateMarker(final LatLng from, final LatLng to, long duration) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(from);
        builder.include(to);
        CameraPosition cameraPosition;
        if(busMarker==null) {
            busMarker = googleMap.addMarker(new MarkerOptions().position(from).flat(false).icon(busIcon));
            cameraPosition = new CameraPosition.Builder().target(from).zoom(18).tilt(googleMap.getCameraPosition().tilt).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            cameraPosition = new CameraPosition.Builder().target(busMarker.getPosition()).zoom(googleMap.getCameraPosition().zoom).tilt(googleMap.getCameraPosition().tilt).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        final float mBearing = (float)computeBearing(from,to);
        // Animates a fraction from 0 to 1 at a linear rate. Each update places the marker at the
        // straight-line blend of the two coordinates, so at 0.25 it sits a quarter of the way
        // along the segment, and turns it to the segment's fixed bearing.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float v = valueAnimator.getAnimatedFraction();
                LatLng newPosition = new LatLng(to.latitude * v + from.latitude * (1 - v),
                        to.longitude * v + from.longitude * (1 - v));

                busMarker.setPosition(newPosition);
                // A centre anchor makes the rotation turn the icon about its middle.
                busMarker.setAnchor(0.5f, 0.5f);
                busMarker.setRotation(mBearing);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After each segment, the camera recentres on the marker over 500 ms only if the
                // marker has left the visible area.
                final LatLng currentLatLng = busMarker.getPosition();
                if(!googleMap.getProjection().getVisibleRegion().latLngBounds.contains(currentLatLng)) {
                    CameraPosition cameraPosition;
                    cameraPosition = new CameraPosition.Builder().target(currentLatLng).zoom(googleMap.getCameraPosition().zoom).tilt(googleMap.getCameraPosition().tilt).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),500,null);
                }
            }
        });
        valueAnimator.start();
        // Posts the next segment to start as this one finishes, which is what chains
        // moveToNextPoint through the batch.
        animHandler.postDelayed(animRunnable,duration);
    }

    /**
     * Returns the initial bearing from start to end in degrees, clockwise from north, in the range
     * 0 to under 360. Coordinates are converted to radians by multiplying by 3.14159 / 180, and
     * atan2 yields -180 to 180, which the last step shifts into range. Due east along the equator
     * gives a = sin(dLon) > 0 and b = 0, so the result is 90; due west gives -90, which becomes
     * 270.
     */
    private double computeBearing(LatLng start, LatLng end) {
        double lat1 = 3.14159 * start.latitude / 180;
        double long1 = 3.14159 * start.longitude / 180;
        double lat2 = 3.14159 * end.latitude / 180;
        double long2 = 3.14159 * end.longitude / 180;

        double dLon = long2 - long1;

        double a = Math.sin(dLon) * Math.cos(lat2);
        double b = (Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon));

        double brng = Math.atan2(a, b);
        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;
        return brng;
    }

}
