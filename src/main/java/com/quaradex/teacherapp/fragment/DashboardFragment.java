/*
 * Builds the teacher dashboard screen: a header with the teacher's name, staff id and branch, a
 * grid of enabled modules, and a list of pending notifications. The module grid is built
 * synchronously from a JSON list cached in PrefsHelper. The notification list comes from two
 * chained network calls in loadDashboard: the profile request stores fresh teacher details in
 * prefs and in the Campus360App singleton, and only then does the dashboard request run with the
 * ids from those details. Every shortcut, menu tile and notification routes through the hosting
 * MainActivity, either by a localized title string or by handing it a fragment with a title.
 */
package com.quaradex.teacherapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.DynamicLinkWebActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.NotificationAdapter2;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.DynamicPage;
import com.quaradex.teacherapp.pojo.TeacherDetails;
import com.quaradex.teacherapp.pojo.module.DashboardMenuAdapter;
import com.quaradex.teacherapp.pojo.module.DashboardMenuItem;
import com.quaradex.teacherapp.pojo.notification2.AlertNotification;
import com.quaradex.teacherapp.pojo.notification2.AlertResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with each NotificationAdapter2 it creates, so taps on notification rows come back to
 * onItemClick.
 */
public class DashboardFragment extends BaseFragment implements NotificationAdapter2.OnNotificationClickListener {

    /**
     * Header views. They are filled once in onCreateView from the cached details and are not
     * re-rendered when loadDashboard refreshes those details.
     */
    private TextView teacherNameView, teacherIdView, teacherBranchView, notificationCounter;
    /**
     * Shown only when the dashboard response holds at least one notification, and hidden
     * otherwise.
     */
    private RelativeLayout notificationsContainer;
    private LinearLayout viewAllNotificationLayout;
    /**
     * notificationsRecycler uses a vertical list and menuRecycler uses a 3-column grid. Both
     * adapters are replaced wholesale on each load, not updated in place.
     */
    private RecyclerView notificationsRecycler, menuRecycler;
    /**
     * Replaced on every successful dashboard response. It becomes an empty list, not null, when
     * the server sends no notifications.
     */
    private List<AlertNotification> notificationList;
    /**
     * A new adapter is built on every successful dashboard load over the latest notificationList.
     */
    private NotificationAdapter2 notificationAdapter;
    /**
     * One progress dialog is shared by both chained requests in loadDashboard. It is shown before
     * the profile call, stays up through the dashboard call, and is dismissed by whichever
     * callback ends the chain.
     */
    private SweetAlertDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Binds the views, fills the header from data already held in Campus360App and prefs, builds
     * the module grid, and starts a network refresh each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.overview_fragment, viewGroup, false);
        teacherNameView = (TextView) view.findViewById(R.id.teacherName);
        teacherIdView = (TextView) view.findViewById(R.id.teacherID);
        teacherBranchView = (TextView) view.findViewById(R.id.teacherBranchName);
        // Requires Campus360App to already hold teacher details with a non-null details object, or
        // this line fails before the view is returned.
        teacherNameView.setText(Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
        teacherIdView.setText(String.format(getString(R.string.overview_title_staff_id), Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherUsername()));
        // If no branch has been stored yet, the placeholder in the format string is filled with an
        // empty string.
        teacherBranchView.setText(String.format(getString(R.string.overview_title_branch), PrefsHelper.getString("BRANCH_NAME", "")));
        // Built before loadDashboard runs below, because loadDashboard shows it right away.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        refreshLayout = view.findViewById(R.id.pullToRefresh);

        notificationsRecycler = (RecyclerView) view.findViewById(R.id.recycler_notifications);
        notificationsContainer = view.findViewById(R.id.lin_big_slices_notification);
        viewAllNotificationLayout = (LinearLayout) view.findViewById(R.id.lin_view_all_notification);
        notificationCounter = (TextView) view.findViewById(R.id.tv_notification_counter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        notificationsRecycler.setLayoutManager(linearLayoutManager);
        menuRecycler = view.findViewById(R.id.rvDashboardMenus);
        // Three columns per row, so for example 7 enabled modules lay out as rows of 3, 3 and 1.
        menuRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));

        // Needs no network; it reads only the cached module list, so the grid appears even when
        // offline.
        loadNavigationMenu();

        // Each fixed shortcut asks MainActivity to navigate by a localized title. The hosting
        // activity must therefore be a MainActivity, and the title strings must match the ones it
        // resolves.
        teacherNameView.setOnClickListener(this::openProfile);
        view.findViewById(R.id.ivPhoto).setOnClickListener(this::openGallery);
        view.findViewById(R.id.ivStudents).setOnClickListener(this::openStudentList);
        view.findViewById(R.id.ivUpdateAttendance).setOnClickListener(this::openAttendance);
        view.findViewById(R.id.ivUpdateTable).setOnClickListener(this::openTimetable);
        view.findViewById(R.id.ivCreateAssignment).setOnClickListener(this::openCreateAssignment);
        view.findViewById(R.id.ivShareDocs).setOnClickListener(this::openShareDocument);
        view.findViewById(R.id.ivSubstitution).setOnClickListener(this::openSubstitution);
        view.findViewById(R.id.ivClassNotes).setOnClickListener(this::openClassNotes);
        view.findViewById(R.id.ivCircular).setOnClickListener(this::openCirculars);
        viewAllNotificationLayout.setOnClickListener(this::openNotificationAlerts);
        // Returning true from the long-click handler consumes the gesture, so a long press shows
        // only the toast and does not also open the alerts screen.
        viewAllNotificationLayout.setOnLongClickListener(this::onViewAllLongClick);

        // The spinner arrow is white on the dark primary-colored disc.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Runs on every view creation, so coming back to the dashboard always refetches the
        // profile and the notifications.
        loadDashboard();
        return view;
    }

    private boolean onViewAllLongClick(View view) {
        Toast.makeText(getContext(), "View All Notification", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * The pull-to-refresh spinner is stopped at once, and the progress dialog in loadDashboard
     * shows the actual loading. When offline, loadDashboard does nothing and the spinner simply
     * disappears.
     */
    private void onRefresh() {
        loadDashboard();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Like the other open* handlers, this maps a tap to MainActivity.navigateToTitle using the
     * same localized string the navigation uses for that screen.
     */
    private void openNotificationAlerts(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_noti_alerts));
    }

    private void openStudentList(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_student_list));
    }

    private void openAttendance(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_attendance));
    }

    private void openTimetable(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_timetable));
    }

    private void openCreateAssignment(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_create_assignment));
    }

    private void openShareDocument(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_share_document));
    }

    private void openSubstitution(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_substitution));
    }

    private void openClassNotes(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_classnotes));
    }

    private void openCirculars(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_circulars));
    }


    private void openGallery(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_gallery));
    }

    private void openProfile(View view) {
        ((MainActivity) getActivity()).navigateToTitle(getString(R.string.nav_item_view_profile));
    }

    /**
     * Uses the title assigned in loadNavigationMenu, so the localized title set there doubles as
     * the navigation key.
     */
    private void openMenuItem(DashboardMenuItem menuItem) {
        ((MainActivity)getActivity()).navigateToTitle(menuItem.getTitle());
    }

    /**
     * Parses the cached module list, keeps the enabled modules that end up with a title, sorts
     * them by dashboard index, and binds them to the grid. With nothing stored, the default "[]"
     * yields an empty list and an empty grid.
     */
    private void loadNavigationMenu() {
        List<DashboardMenuItem> itemList = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<List<DashboardMenuItem>>() {
        }.getType();
        List<DashboardMenuItem> items = gson.fromJson(PrefsHelper.getString("pref_dynamic_module", "[]"), type);
        // items.size() is read here, so the stored JSON must parse to a list and not to null.
        Log.d("TAG", "getNavigationDrawerItems: " + items.size());
        // give enabled modules their localized titles by module code
        for (int i = 0; i < items.size(); i++) {
            DashboardMenuItem menuItem = items.get(i);
            // Only modules with dashboardStatus 1 are considered. Any other status drops the
            // module whatever its title.
            if (menuItem.getDashboardStatus() == 1) {
                // The checks are independent ifs rather than else-ifs. Since the codes are
                // distinct, at most one of them matches a given item. An unmatched code keeps the
                // title that came from the JSON.
                if ((menuItem.getModuleCode().equals("1001"))) {
                    menuItem.setTitle(getString( R.string.nav_item_circulars));
                }
                if ((menuItem.getModuleCode().equals("1002"))) {
                    menuItem.setTitle(getString( R.string.nav_item_attendance));
                }
                if ((menuItem.getModuleCode().equals("1004"))) {
                    menuItem.setTitle(getString( R.string.nav_item_timetable));
                }
                if ((menuItem.getModuleCode().equals("1005"))) {
                    menuItem.setTitle(getString(R.string.nav_item_create_assignment));
                }
                if ((menuItem.getModuleCode().equals("1006"))) {
                    menuItem.setTitle(getString(R.string.nav_item_share_document));
                }
                if ((menuItem.getModuleCode().equals("1007"))) {
                    menuItem.setTitle(getString(R.string.nav_item_lesson_plan));
                }
                // This code is localized only when the teacher's is_hod flag equals "1", ignoring
                // case. Otherwise the item keeps its JSON title and appears only if that title is
                // non-empty.
                if ((menuItem.getModuleCode().equals("1008")) && Campus360App.getInstance().getTeacherDetails().getDetails().getIs_hod().equalsIgnoreCase("1")) {
                    menuItem.setTitle(getString(R.string.nav_item_teacher_lesson_plan));
                }
                if ((menuItem.getModuleCode().equals("1009"))) {
                    menuItem.setTitle(getString(R.string.nav_item_substitution));
                }
                if ((menuItem.getModuleCode().equals("1010"))) {
                    menuItem.setTitle(getString(R.string.nav_item_classnotes));
                }
                if ((menuItem.getModuleCode().equals("1011"))) {
                    menuItem.setTitle(getString(R.string.nav_item_electivesubject));
                }
                if ((menuItem.getModuleCode().equals("1012"))) {
                    menuItem.setTitle(getString(R.string.nav_item_assign_subject_teacher));
                }
                if ((menuItem.getModuleCode().equals("1013"))) {
                    menuItem.setTitle(getString(R.string.nav_item_gallery));
                }
                if ((menuItem.getModuleCode().equals("1015"))) {
                    menuItem.setTitle(getString(R.string.nav_item_apply_for_leave));
                }
                if ((menuItem.getModuleCode().equals("1016"))) {
                    menuItem.setTitle(getString(R.string.nav_item_student_list));
                }
                if ((menuItem.getModuleCode().equals("1017"))) {
                    menuItem.setTitle(getString(R.string.nav_item_teacher_communication));
                }
                if ((menuItem.getModuleCode().equals("1019"))) {
                    menuItem.setTitle(getString(R.string.nav_item_student_corner));
                }
                if ((menuItem.getModuleCode().equals("1021"))) {
                    menuItem.setTitle(getString(R.string.nav_item_student_exam_status));
                }
                if ((menuItem.getModuleCode().equals("1023"))) {
                    menuItem.setTitle(getString(R.string.nav_item_events));
                }
                if ((menuItem.getModuleCode().equals("1024"))) {
                    menuItem.setTitle(getString(R.string.nav_item_myAttendance));
                }
                if ((menuItem.getModuleCode().equals("1025"))) {
                    menuItem.setTitle(getString(R.string.nav_item_noti_alerts));
                }
                if ((menuItem.getModuleCode().equals("1026"))) {
                    menuItem.setTitle(getString(R.string.nav_item_library));
                }
                if ((menuItem.getModuleCode().equals("1027"))) {
                    menuItem.setTitle(getString(R.string.nav_item_school_bus_tracking));
                }
                if ((menuItem.getModuleCode().equals("1028"))) {
                    menuItem.setTitle(getString(R.string.nav_item_transport_payment));
                }
                if ((menuItem.getModuleCode().equals("1029"))) {
                    menuItem.setTitle(getString(R.string.nav_item_view_profile));
                }
                if (!TextUtils.isEmpty(menuItem.getTitle()))
                    itemList.add(menuItem);
            }
        }
        // Ascending by dashboard index, so indexes 3, 1, 2 come out as 1, 2, 3. Collections.sort
        // is stable, so items with equal indexes keep their order from the JSON.
        Collections.sort(itemList, (m1, m2) -> Integer.compare(m1.getDashboardIndexNo(), m2.getDashboardIndexNo()));

        // A tap on a tile goes to openMenuItem with that item.
        DashboardMenuAdapter adapter = new DashboardMenuAdapter(requireContext(), itemList, this::openMenuItem);
        menuRecycler.setAdapter(adapter);
    }

    /**
     * Opens the target of a tapped notification. A redirect URL takes precedence; otherwise the
     * controller string picks a fragment and title; and unhandled controllers show the
     * notification text in a dialog.
     */
    @Override
    public void onItemClick(int position, AlertNotification notification) {

        Log.e("Notification :", notification.getController());

        // When a redirect URL is present, the web page opens in DynamicLinkWebActivity and the
        // controller switch is skipped entirely.
        if (!TextUtils.isEmpty(notification.getRedirectUrl())) {
            String sourceLink = notification.getRedirectUrl();
            String moduleTitle = notification.getModuleName();
            DynamicPage staticPage = new DynamicPage(true, moduleTitle, sourceLink);
            startActivity(DynamicLinkWebActivity.createIntent(getActivity(), staticPage));
            return;
        }
        // Stays null for the dialog-only cases, which makes the check after the switch skip
        // navigation.
        Fragment fragment = null;
        String title = "";
        // Matching is exact and case-sensitive, so several spellings of the same module are listed
        // as separate labels.
        switch (notification.getController()) {
            case "class_note":
            case "class-note":
                fragment = new ClassNoteListFragment();
                title = getActivity().getResources().getString(R.string.nav_item_classnotes);

                break;
            case "circular":
            case "circulars":
                title = getActivity().getResources().getString(R.string.nav_item_circulars);
                fragment = new CircularsFragment();
                break;
            // Uses the same fragment as plain circulars but passes is_student_circular as true in
            // its arguments.
            case "student-circulars":
                title = getActivity().getResources().getString(R.string.nav_item_circulars);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_student_circular", true);
                fragment = new CircularsFragment();
                fragment.setArguments(bundle);
                break;
            case "attendance":
                title = getActivity().getResources().getString(R.string.nav_item_myAttendance);
                fragment = new MyAttendanceFragment();
                break;
            case "timetable":
                title = getActivity().getResources().getString(R.string.nav_item_timetable);
                fragment = new TimetableFragment();
                break;
            // Both labels open the substitution screen with its title. The first label is matched
            // exactly as written.
            case "substittution":
            case "assign-class":
                title = getActivity().getResources().getString(R.string.nav_item_substitution);
                fragment = new SubstitutionFragment();
                break;
            case "assignments":
                title = getActivity().getResources().getString(R.string.nav_item_create_assignment);
                fragment = new AssignmentListFragment();
                break;
            case "leave":
            case "leave-management":
                title = getString(R.string.nav_item_apply_for_leave);
                fragment = new LeaveListFragment();
                break;
            case "communications":
                title = getString(R.string.nav_item_teacher_communication);
                fragment = new InboxFragment();
                break;
            case "library":
                title = getActivity().getResources().getString(R.string.nav_item_library);
                fragment = new LibraryFragment();
                break;
            // A third spelling for class notes, giving the same result as the two labels at the
            // top of the switch.
            case "class-notes":
                title = getActivity().getResources().getString(R.string.nav_item_classnotes);
                fragment = new ClassNoteListFragment();
                break;
            // Opens the timetable screen under the timetable title rather than a separate screen.
            case "assign-subject":
                title = getActivity().getResources().getString(R.string.nav_item_timetable);
                fragment = new TimetableFragment();
                break;
            case "photo_gallery":
            case "photo-gallery":
                fragment = new AlbumFragment();
                title = getActivity().getResources().getString(R.string.nav_item_gallery);
                break;
            // These two labels pass is_not_approved as true to the lesson plan list. The
            // "lesson-plan-Approved" case below opens the same list with no arguments.
            case "lesson-plan":
            case "lesson_plan":

                fragment = new LessonPlanListFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("is_not_approved", true);
                fragment.setArguments(bundle2);
                title = getActivity().getResources().getString(R.string.nav_item_lesson_plan);
                break;

            case "lesson-plan-Approved":
                title = getActivity().getResources().getString(R.string.nav_item_lesson_plan);
                fragment = new LessonPlanListFragment();
                break;

            case "teacher_lesson_plan":
            case "teacher-lesson-plan":
                title = getActivity().getResources().getString(R.string.nav_item_teacher_lesson_plan);
                fragment = new TeacherLessonPlanFragment();
                break;

            case "documents":
                title = getActivity().getResources().getString(R.string.nav_item_share_document);
                fragment = new DocumentListFragment();
                break;
            // The labels listed here behave exactly like the default case: they show a dialog with
            // the notification text and leave fragment null.
            case "teachers":
            case "teachers-transfer":
            case "Buses":
            case "fees":
            case "notifications":
            default:
                // for other options show simple dialog
                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.dialog_title_notification))
                        .setContentText(notification.getNotification())
                        .setConfirmText(getString(R.string.button_ok))
                        .show();
                break;
        }
        // Only the fragment cases reach MainActivity; it receives the new fragment together with
        // its localized title.
        if (fragment != null) {
            ((MainActivity) getActivity()).showFragmentWithTitle(fragment, title);
        }
    }

    /**
     * Chains two requests. The profile call refreshes the stored teacher details, and only on a
     * true status does the dashboard call run and fill the notification list. Server status 101
     * logs the user out, 111 offers an app update, and network failures show a network-issue
     * dialog.
     */
    public void loadDashboard() {
        // When there is no connection, nothing is shown and nothing is requested.
        if (BaseFragment.checkConnection()) {
            progressDialog.show();
            TeacherApi API_INTERFACE = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject jsonObject1 = new JsonObject();
            // The teacher id comes from the details cached before this refresh.
            jsonObject1.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            CallHelper.enqueue(API_INTERFACE.getMyProfile(jsonObject1), new Callback<TeacherDetails>() {
                @Override
                public void onResponse(Call<TeacherDetails> call, Response<TeacherDetails> response) {
                    // With Retrofit, body() is null for unsuccessful HTTP responses as well as for
                    // empty ones. Either way the dialog is closed with no message.
                    if (response.body() == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    // On a true status the profile is persisted in several forms, and the
                    // in-memory singleton is replaced before the second request reads its ids from
                    // it.
                    if (response.body().getStatus()) {
                        // save token first
                        PrefsHelper.putString("TEA_TOKEN", response.body().getDetails().getTea_token());
                        PrefsHelper.putString("BRANCH_NAME", response.body().getDep_name());
                        Campus360App.getInstance().setTeacherDetails(response.body());
                        // The whole response is stored as JSON under TEACHER_DETAIL, next to
                        // IS_LOGIN set to true.
                        PrefsHelper.putString("TEACHER_DETAIL", new GsonBuilder().create().toJson(response.body()));
                        PrefsHelper.putBoolean("IS_LOGIN", true);
                        PrefsHelper.putInt("MORNING_MIDDLE_TIME", response.body().getMorning_middle_time());
                        PrefsHelper.putInt("EVENING_MIDDLE_TIME", response.body().getEvening_middle_time());

                        // The BUS_SEC value from the profile is stored as an int for other screens
                        // to read.
                        PrefsHelper.putInt("BUS_SEC", response.body().getBusSec());

                        // The connection is checked again before the second call. The progress
                        // dialog from the first call is still showing at this point.
                        if (BaseFragment.checkConnection()) {
                            TeacherApi API_INTERFACE = AuthApiClient.getRetrofit().create(TeacherApi.class);
                            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                            JsonObject jsonObject2 = new JsonObject();
                            jsonObject2.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                            // The teacher and school ids both come from the profile that was just
                            // stored, not from the older cached copy.
                            jsonObject2.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                            CallHelper.enqueue(API_INTERFACE.getDashboard(jsonObject2), new Callback<AlertResponse>() {
                                @Override
                                public void onResponse(Call<AlertResponse> call, Response<AlertResponse> response) {
                                    System.out.println(response);
                                    // This is guarded by isShowing because the dialog may already
                                    // have been closed by the time the second response arrives.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // A null body returns after the dialog is closed, leaving the
                                    // previous list and counter on screen.
                                    if (response.body() == null) {
                                        return;
                                    }
                                    if (response.body().getStatus()) {
                                        // The container is shown only for a non-null, non-empty
                                        // list. The counter is padded with three spaces on each
                                        // side, so 4 notifications display as "   4   ".
                                        if ((response.body().getNotifications() != null) && (response.body().getNotifications().size() > 0)) {
                                            // show container
                                            notificationsContainer.setVisibility(View.VISIBLE);
                                            // now set Counter
                                            notificationCounter.setText("   "+response.body().getNotifications().size()+"   ");
                                            // Kept in a field so that the adapter below is built
                                            // over the same list.
                                            notificationList = response.body().getNotifications();
                                        } else{
                                            // An empty list rather than null, so the adapter below
                                            // always receives a list.
                                            notificationList = new ArrayList<>();
                                            notificationsContainer.setVisibility(View.GONE);
                                            notificationCounter.setText("   0   ");
                                        }
                                        // Stored on every true status, whether or not any
                                        // notifications came back.
                                        PrefsHelper.putString("edit_permission", response.body().getEditTimetable());
                                        notificationAdapter = new NotificationAdapter2(notificationList, DashboardFragment.this);
                                        Log.d("TAG : Notification Adapter Size : ", String.valueOf(notificationAdapter.getItemCount()));
                                        notificationsRecycler.setAdapter(notificationAdapter);
                                    } else {
                                        // Stops if the fragment has been detached, because the
                                        // logout and dialog steps below need an activity.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // status 101 logs the user out, status 111 asks for an app update
                                        if (response.code() == 101) {
                                            // The HTTP code is checked before the body's
                                            // statuskey. A 101 from either source logs out before
                                            // the 111 update check is reached.
                                            AppUtils.logout(getActivity());
                                        } else if (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")) {
                                            AppUtils.logout(getActivity());
                                        } else if ((response.code() == 111) || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("111"))) {
                                            // The update dialog is shown only while the activity
                                            // is not finishing.
                                            if (!getActivity().isFinishing()) {
                                                new SweetAlertDialog(getActivity())
                                                        .setTitleText(getActivity().getString(R.string.app_name))
                                                        .setContentText(response.body().getMessage())
                                                        .setConfirmText("Update")
                                                        .setCancelText("Cancel")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismiss();
                                                                // The same package name is used for both the
                                                                // store-app URI and the web fallback.
                                                                final String appPackageName = getActivity().getPackageName();
                                                                try {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                }
                                                            }
                                                        })
                                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                // Declining the update closes the hosting activity.
                                                                getActivity().finish();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }
                                        // Logged for every false status, including after a logout
                                        // or the update prompt.
                                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(Call<AlertResponse> call, Throwable t) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Log.e("TAG : Api Call Failed", t.toString());
                                    if ((getActivity() != null && !getActivity().isFinishing()))
                                        new SweetAlertDialog(getActivity())
                                                .setTitleText(getActivity().getString(R.string.app_name))
                                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                                .setConfirmText(getString(R.string.button_ok))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                    }
                                                })
                                                .show();
                                }
                            });
                        }
                    } else {
                        // The profile status was false: the dialog is closed first, and the
                        // server's status then decides between logout, the update prompt, and an
                        // error dialog.
                        progressDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        // status 101 logs the user out, status 111 asks for an app update
                        if (response.code() == 101) {
                            // Same precedence as in the dashboard callback: the HTTP code first,
                            // then statuskey "101", then the 111 checks.
                            AppUtils.logout(getActivity());
                        } else if (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")) {
                            AppUtils.logout(getActivity());
                        } else if ((response.code() == 111) || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("111"))) {
                            if (!getActivity().isFinishing()) {
                                new SweetAlertDialog(getActivity())
                                        .setTitleText(getActivity().getString(R.string.app_name))
                                        .setContentText(response.body().getMessage())
                                        .setConfirmText("Update")
                                        .setCancelText("Cancel")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                final String appPackageName = getActivity().getPackageName();
                                                try {
                                                    // Opens the app's store listing. An
                                                    // ActivityNotFoundException falls through to the web
                                                    // URL below.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }
                                        })
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Declining the update here also closes the hosting
                                                // activity.
                                                getActivity().finish();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // Any other false status shows the server's message in an error dialog
                            // that closes with an animation.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
                }

                // The profile request itself failed, so the dashboard request is never made. The
                // dialog is closed and a network-issue message is shown only while the activity is
                // attached and not finishing.
                @Override
                public void onFailure(Call<TeacherDetails> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if ((getActivity() != null) && (!getActivity().isFinishing())) {
                        new SweetAlertDialog(getActivity())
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
    }

}
