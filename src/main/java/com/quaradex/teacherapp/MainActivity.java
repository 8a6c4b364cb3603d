/*
 * MainActivity hosts the teacher screens: it swaps feature fragments into one container, keeps a
 * header title and subtitle in step with the fragment on top, and routes drawer taps, launch
 * intents, notification intents and logout. onCreate restores the teacher details into the
 * application singleton if they are missing, starts the Firestore member sync and the FCM token
 * fetch, wires the drawer, and then opens a first screen chosen from the intent extras. Later
 * drawer taps and onNewIntent reach the same navigateToTitle. Fragments are posted through a
 * Handler to showFragment, which replaces the container and pushes a back-stack entry named after
 * the fragment's class. A back-stack listener reads that name to reset the title. Back pops while
 * more than one entry remains, and otherwise asks whether to exit.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.MemberRepository;
import com.quaradex.teacherapp.fcm.AutoStartHelper;
import com.quaradex.teacherapp.fragment.AlbumFragment;
import com.quaradex.teacherapp.fragment.AttendanceMainFragment;
import com.quaradex.teacherapp.fragment.AssignmentListFragment;
import com.quaradex.teacherapp.fragment.CircularsFragment;
import com.quaradex.teacherapp.fragment.ClassNoteListFragment;
import com.quaradex.teacherapp.fragment.ClassTeacherSectionsFragment;
import com.quaradex.teacherapp.fragment.DashboardFragment;
import com.quaradex.teacherapp.fragment.DocumentListFragment;
import com.quaradex.teacherapp.fragment.EditProfileFragment;
import com.quaradex.teacherapp.fragment.ElectiveStudentFragment;
import com.quaradex.teacherapp.fragment.EventCalendarFragment;
import com.quaradex.teacherapp.fragment.EventCalendarFragment2;
import com.quaradex.teacherapp.fragment.ExamStatusFragment;
import com.quaradex.teacherapp.fragment.FragmentDrawer;
import com.quaradex.teacherapp.fragment.HelpFragment;
import com.quaradex.teacherapp.fragment.InboxFragment;
import com.quaradex.teacherapp.fragment.LeaveListFragment;
import com.quaradex.teacherapp.fragment.LessonHistoryFragment;
import com.quaradex.teacherapp.fragment.LessonPlanFragment2;
import com.quaradex.teacherapp.fragment.LessonPlanListFragment;
import com.quaradex.teacherapp.fragment.LibraryFragment;
import com.quaradex.teacherapp.fragment.MarkEntryFragment;
import com.quaradex.teacherapp.fragment.MarkEntryWebFragment;
import com.quaradex.teacherapp.fragment.MyAttendanceFragment;
import com.quaradex.teacherapp.fragment.NotificationFragment;
import com.quaradex.teacherapp.fragment.SchoolBusTrackingFragment;
import com.quaradex.teacherapp.fragment.StudentCornerFragment;
import com.quaradex.teacherapp.fragment.StudentEditTabsFragment;
import com.quaradex.teacherapp.fragment.SubstitutionFragment;
import com.quaradex.teacherapp.fragment.TeacherLessonPlanFragment;
import com.quaradex.teacherapp.fragment.TimetableFragment;
import com.quaradex.teacherapp.fragment.TransportPaymentFragment;
import com.quaradex.teacherapp.pojo.BasicResponse;
import com.quaradex.teacherapp.pojo.DynamicPage;
import com.quaradex.teacherapp.pojo.TeacherDetails;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.NDKFiles;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.core.prefs.PrefsManager;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with FragmentDrawer as the item listener, so each drawer tap arrives in
 * onItemSelected as the item's display label. All navigation is keyed on those localized label
 * strings, not on ids.
 */
public class MainActivity extends BaseActivity implements FragmentDrawer.OnDrawerItemSelectedListener {

    /**
     * Looked up by id from the layout in onCreate, then bound to the DrawerLayout, the header
     * drawer button and the main layout.
     */
    private FragmentDrawer navigationDrawer;
    ImageView drawerButton;
    RelativeLayout mainLayout;
    TextView teacherNameView;
    /**
     * Public, so code outside this class can write the header directly. Inside this class the
     * title is set only through setTitle(String).
     */
    public TextView titleView;
    /**
     * Several navigateToTitle branches set this subtitle, but many do not (substitution, class
     * notes, library, events, help and others). Those screens keep whatever subtitle the previous
     * screen left.
     */
    public TextView subTitleView;
    /**
     * Created in onCreate, which runs on the main thread, so posted fragment transactions also run
     * there. It must be assigned before any showFragmentWithTitle call, which is why it is set
     * before the launch routing in onCreate.
     */
    private Handler handler;
    PrefsManager sessionHelper;

    FirebaseFirestore firestore;
    CollectionReference testUsersCollection;
    MemberRepository chatDatabase;
    /**
     * Kept so that onDestroy can detach the Firestore snapshot listener registered in
     * initFirebase.
     */
    ListenerRegistration firestoreListener;

    /**
     * Builds the listener that keeps the header title in step with the visible screen. On every
     * back-stack change it takes the name of the top entry, looks up the fragment with that same
     * tag, and uses an instanceof chain to set the title and rerun the fragment's resume logic.
     * The lookup works only because every transaction in this class uses the class's toString as
     * both tag and back-stack name.
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (MainActivity.this.getSupportFragmentManager() != null) {
                    // The top entry's name equals the tag given when it was added. For example,
                    // after showFragment(new TimetableFragment()) both are "class
                    // ...TimetableFragment", so the next line resolves the fragment.
                    String fragTag = MainActivity.this.getSupportFragmentManager().getBackStackEntryAt(MainActivity.this.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                    // If no fragment carries that tag, topFrag is null, no instanceof test
                    // matches, and the title stays as it was.
                    Fragment topFrag = MainActivity.this.getSupportFragmentManager().findFragmentByTag(fragTag);
                    if (topFrag instanceof DashboardFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_overview));
                        // Calls onResume directly, so the fragment's resume logic runs again when
                        // a pop brings it back to the top.
                        topFrag.onResume();
                    }
                    if (topFrag instanceof CircularsFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_circulars));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof AttendanceMainFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_attendance));
                        topFrag.onResume();
                    }
                    // Both mark-entry fragments share one title. navigateToTitle opens only the
                    // web variant, but the listener handles either one if it is on top.
                    if (topFrag instanceof MarkEntryFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_mark_entry));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof MarkEntryWebFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_mark_entry));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof TimetableFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_timetable));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof AssignmentListFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_create_assignment));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof DocumentListFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_share_document));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof LessonPlanListFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_lesson_plan));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof TeacherLessonPlanFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_teacher_lesson_plan));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof MyAttendanceFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_myAttendance));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof SubstitutionFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_substitution));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof ClassNoteListFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_classnotes));
                        topFrag.onResume();
                    }
                    // The events fragment is refreshed through fetchEvents rather than onResume.
                    if (topFrag instanceof EventCalendarFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_events));
                        ((EventCalendarFragment) topFrag).fetchEvents();
                    }
                    if (topFrag instanceof EventCalendarFragment2) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_events));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof ElectiveStudentFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_electivesubject));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof ClassTeacherSectionsFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_assign_subject_teacher));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof NotificationFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_noti_alerts));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof AlbumFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_gallery));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof LeaveListFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_apply_for_leave));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof StudentEditTabsFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_student_list));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof InboxFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_teacher_communication));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof StudentCornerFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_student_corner));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof LibraryFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_library));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof ExamStatusFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_student_exam_status));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof SchoolBusTrackingFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_school_bus_tracking));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof TransportPaymentFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_transport_payment));
                        topFrag.onResume();
                    }
                    if (topFrag instanceof EditProfileFragment) {
                        MainActivity.this.setTitle(MainActivity.this.getString(R.string.nav_item_view_profile));
                        topFrag.onResume();
                    }
                    // These two fragments are refreshed but get no title of their own, so the
                    // header keeps the previous screen's title.
                    if (topFrag instanceof LessonPlanFragment2) {
                        topFrag.onResume();
                    }

                    if (topFrag instanceof LessonHistoryFragment) {
                        topFrag.onResume();
                    }
                }
            }
        };
    }

    /**
     * Asynchronous. Only a success listener is attached, so the token is stored under FCM_TOKEN
     * only when the request succeeds, and it is overwritten on each successful fetch.
     */
    private void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(task -> {
            String newToken = task.getToken();
            PrefsHelper.saveString("FCM_TOKEN", newToken);
        });
    }

    /**
     * Needs the teacher details already loaded, because it reads the employee id. onCreate
     * therefore calls it after restoring those details. The snapshot listener fires once with the
     * current contents of test_users and then again on each change, and each delivery is handed
     * whole to the chat member repository.
     */
    private void initFirebase() {
        // Initialize Firestore
        firestore = FirebaseFirestore.getInstance();

        // Reference to the test_users collection
        testUsersCollection = firestore.collection("test_users");

        // initialize chat repository
        chatDatabase = new MemberRepository(getApplication());
        // The chat knows the teacher by employee id; the push and upload services read it as user_id.
        PrefsHelper.saveString("user_id", Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId());
        // The returned registration is held so onDestroy can remove it. Otherwise Firestore would
        // keep delivering snapshots to a destroyed activity.
        firestoreListener = testUsersCollection.addSnapshotListener((snapshots, e) -> chatDatabase.saveUsers(snapshots));
    }

    // Replace transaction
    private void showFragment(Fragment fragment) {
        // With a non-empty stack, a fragment of the same class as the one on top is not added
        // again. Example: with DashboardFragment on top, choosing Overview again commits nothing,
        // though the caller still updates the title. Classes are compared, not instances, so
        // arguments on the new fragment are ignored in that case.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String fragTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (getSupportFragmentManager().findFragmentByTag(fragTag).getClass() != fragment.getClass()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // The tag and the back-stack name are both the class's toString. The back-stack
                // listener depends on this pairing to find the top fragment.
                ft.replace(R.id.container_body, fragment, fragment.getClass().toString());
                ft.addToBackStack(fragment.getClass().toString());
                // commitAllowingStateLoss lets the commit go through after the activity state has
                // been saved instead of throwing IllegalStateException. The price is that the
                // change may be missing if that state is later restored.
                ft.commitAllowingStateLoss();
            }
        } else {
            // An empty stack always takes the transaction. This makes the first screen entry
            // number one, which onBackPressed treats as the root it will not pop.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.container_body, fragment, fragment.getClass().toString());
            ft.addToBackStack(fragment.getClass().toString());
            ft.commitAllowingStateLoss();
        }
    }

    // set crashlytics user and its information
    private void setCrashlyticsUser() {
        // Tags crash reports with the teacher's name and username and uses the username as the
        // report user id. Any exception, for example from missing details, is printed and
        // swallowed so it cannot abort onCreate, which calls this last.
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("TEACHER_NAME", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            FirebaseCrashlytics.getInstance().setCustomKey("TEACHER_USERNAME", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherUsername());
            FirebaseCrashlytics.getInstance().setUserId(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the helper for a brand string. "unknown" stores the asked flag and returns with no
     * dialog, so onCreate never asks again. The five listed brand strings all build the same
     * message and show the dialog. Any other string leaves the message empty, shows nothing and
     * stores no flag, so the check repeats on every onCreate.
     */
    protected void showAutoStartPrompt() {
        String autoStartBrand = AutoStartHelper.getInstance().getAutoStartBrand(MainActivity.this);
        if (autoStartBrand.equalsIgnoreCase("unknown")) {
            // Mode 0 is MODE_PRIVATE. commit writes the flag to disk synchronously before
            // returning.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AutoStartPermission", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_auto_start_asked", true);
            editor.commit();
            return;
        }
        String message = "";
        switch (autoStartBrand) {
            case "xiaomi":
                // Inserts the app name into the auto-start message template.
                message = String.format(getString(R.string.auto_start_message), getString(R.string.app_name));
                break;
            case "letv":
                message = String.format(getString(R.string.auto_start_message), getString(R.string.app_name));
                break;
            case "oppo":
                message = String.format(getString(R.string.auto_start_message), getString(R.string.app_name));
                break;
            case "vivo":
                message = String.format(getString(R.string.auto_start_message), getString(R.string.app_name));
                break;
            case "honor":
                message = String.format(getString(R.string.auto_start_message), getString(R.string.app_name));
                break;
            default:
                break;
        }

        // Non-empty only when the brand matched one of the switch cases.
        if (!TextUtils.isEmpty(message)) {
            AutoStartHelper.getInstance().showAutoStartDialog(MainActivity.this,
                    getString(R.string.app_name),
                    message,
                    getString(R.string.button_settings),
                    getString(R.string.button_not_now),
                    new AutoStartHelper.DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            // Opens the helper's auto-start settings screen and records that the
                            // question was asked. From then on, onCreate skips the prompt.
                            AutoStartHelper.getInstance().openAutoStartSettings(MainActivity.this);
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AutoStartPermission", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("is_auto_start_asked", true);
                            editor.commit();
                        }

                        // "Not now" stores nothing, so is_auto_start_asked stays false and the
                        // prompt returns on the next onCreate.
                        @Override
                        public void onNegativeClick() {

                        }
                    });
        }
    }

    /**
     * Maps a display label to an action by comparing it, in order and case-sensitively, with the
     * localized nav strings; the first match wins. Most branches create a fragment. Privacy
     * policy, logout and auto start only act and leave fragment null, so the final
     * showFragmentWithTitle call does nothing and the header is untouched. A label that matches no
     * resource falls through to the server-defined dynamic pages.
     */
    public void navigateToTitle(String title) {
        Fragment fragment = null;
        // Every branch that creates a fragment also sets its own title. This default therefore
        // only reaches showFragmentWithTitle with a null fragment, where it is ignored.
        String fragmentTitle = getString(R.string.app_name);
        Log.e("nav_title", title);
        if (title.equals(getString(R.string.nav_item_overview))) {
            fragment = new DashboardFragment();
            fragmentTitle = getString(R.string.nav_item_overview);
            // Subtitles are hard-coded English text, while titles come from string resources.
            subTitleView.setText("Get an overview of your day");
        } else if (title.equals(getString(R.string.nav_item_circulars))) {
            fragment = new CircularsFragment();
            fragmentTitle = getString(R.string.nav_item_circulars);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_attendance))) {
            fragment = new AttendanceMainFragment();
            fragmentTitle = getString(R.string.nav_item_attendance);
            subTitleView.setText("So who's missed school today?");
        } else if (title.equals(getString(R.string.nav_item_timetable))) {
            fragment = new TimetableFragment();
            fragmentTitle = getString(R.string.nav_item_timetable);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_create_assignment))) {
            fragment = new AssignmentListFragment();
            fragmentTitle = getString(R.string.nav_item_create_assignment);
            subTitleView.setText("Tap an assignment to edit");
        } else if (title.equals(getString(R.string.nav_item_share_document))) {
            fragment = new DocumentListFragment();
            fragmentTitle = getString(R.string.nav_item_share_document);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_mark_entry))) {
            // The mark-entry label opens the web-based fragment, not MarkEntryFragment.
            fragment = new MarkEntryWebFragment();
            fragmentTitle = getString(R.string.nav_item_mark_entry);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_lesson_plan))) {
            fragment = new LessonPlanListFragment();
            fragmentTitle = getString(R.string.nav_item_lesson_plan);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_teacher_lesson_plan))) {
            fragment = new TeacherLessonPlanFragment();
            fragmentTitle = getString(R.string.nav_item_teacher_lesson_plan);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_student_corner))) {
            fragment = new StudentCornerFragment();
            fragmentTitle = getString(R.string.nav_item_student_corner);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_myAttendance))) {
            fragment = new MyAttendanceFragment();
            fragmentTitle = getString(R.string.nav_item_myAttendance);
            subTitleView.setText("Show My Attendance");
        } else if (title.equals(getString(R.string.nav_item_substitution))) {
            // From here on, several branches leave the subtitle unchanged, so it keeps the
            // previous screen's text.
            fragment = new SubstitutionFragment();
            fragmentTitle = getString(R.string.nav_item_substitution);
        } else if (title.equals(getString(R.string.nav_item_classnotes))) {
            fragment = new ClassNoteListFragment();
            fragmentTitle = getString(R.string.nav_item_classnotes);
        } else if (title.equals(getString(R.string.nav_item_electivesubject))) {
            fragment = new ElectiveStudentFragment();
            fragmentTitle = getString(R.string.nav_item_electivesubject);
        } else if (title.equals(getString(R.string.nav_item_noti_alerts))) {
            fragment = new NotificationFragment();
            fragmentTitle = getString(R.string.nav_item_noti_alerts);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_gallery))) {
            fragment = new AlbumFragment();
            fragmentTitle = getString(R.string.nav_item_gallery);
            subTitleView.setText("");
        } else if (title.equals(getString(R.string.nav_item_apply_for_leave))) {
            fragment = new LeaveListFragment();
            fragmentTitle = getString(R.string.nav_item_apply_for_leave);
        } else if (title.equals(getString(R.string.nav_item_student_list))) {
            fragment = new StudentEditTabsFragment();
            fragmentTitle = getString(R.string.nav_item_student_list);
        } else if (title.equals(getString(R.string.nav_item_teacher_communication))) {
            fragment = new InboxFragment();
            fragmentTitle = getString(R.string.nav_item_teacher_communication);
        } else if (title.equals(getString(R.string.nav_item_library))) {
            fragment = new LibraryFragment();
            fragmentTitle = getString(R.string.nav_item_library);
        } else if (title.equals(getString(R.string.nav_item_assign_subject_teacher))) {
            fragment = new ClassTeacherSectionsFragment();
            fragmentTitle = getString(R.string.nav_item_assign_subject_teacher);
        } else if (title.equals(getString(R.string.nav_item_transport_payment))) {
            fragment = new TransportPaymentFragment();
            fragmentTitle = getString(R.string.nav_item_transport_payment);
        } else if (title.equals(getString(R.string.nav_item_privacy_policy))) {
            // Opens the page at NDKFiles.getBaseUrl() plus "privacy-policy.html" in whichever app
            // handles ACTION_VIEW. If none is installed, startActivity throws
            // ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(NDKFiles.getBaseUrl() + "privacy-policy.html")));
        } else if (title.equals(getString(R.string.nav_item_school_bus_tracking))) {
            fragment = new SchoolBusTrackingFragment();
            fragmentTitle = getString(R.string.nav_item_school_bus_tracking);
        } else if (title.equals(getString(R.string.nav_item_student_exam_status))) {
            fragment = new ExamStatusFragment();
            fragmentTitle = getString(R.string.nav_item_student_exam_status);
        } else if (title.equals(getString(R.string.nav_item_events))) {
            // Opens the first events fragment, which the back-stack listener refreshes through
            // fetchEvents when it returns to the top.
            fragment = new EventCalendarFragment();
            fragmentTitle = getString(R.string.nav_item_events);
        } else if (title.equals(getString(R.string.nav_item_help))) {
            fragment = new HelpFragment();
            fragmentTitle = getString(R.string.nav_item_help);
        } else if (title.equals(getString(R.string.nav_item_logout))) {
            // Logout goes through a confirm dialog. Confirm dismisses it, stops if checkConnection
            // fails, shows a loading dialog, calls the onLogout hook and posts teacher_id and
            // school_id to the logout endpoint. Cancel only dismisses.
            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText(getString(R.string.title_logout)).setContentText(getString(R.string.dialog_message_want_to_logout)).setConfirmText(getString(R.string.button_yes)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                    if (!checkConnection()) {
                        return;
                    }
                    final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(MainActivity.this);
                    loadingDialog.show();
                    onLogout();
                    TeacherApi authApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
                    jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                    // The call runs asynchronously, and the loading dialog stays up until one of
                    // the callbacks dismisses it.
                    CallHelper.enqueue(authApi.logout(jsonObject), new Callback<BasicResponse>() {
                        @Override
                        public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                            // A response with no body, such as a non-2xx status, is sent to
                            // onFailure. For example, a 500 becomes Throwable("HTTP 500"), which
                            // dismisses the loader and shows the network-issue dialog.
                            if (response.body() == null) {
                                onFailure(call, new Throwable("HTTP " + response.code()));
                                return;
                            }
                            loadingDialog.dismiss();
                            if (response.body().getStatus()) {
                                // On success the stored token is overwritten and IS_LOGIN is
                                // cleared before LoginActivity opens. finish() removes this
                                // activity so Back does not return to it.
                                PrefsHelper.saveString("TEA_TOKEN", "BASE_TOKEN_PLACEHOLDER");
                                PrefsHelper.saveBoolean("IS_LOGIN", false);
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Status key "101" also clears the stored login state but leaves
                                // the rest to AppUtils.logout. Any other key shows the server's
                                // message and keeps the teacher logged in.
                                if (response.body().getStatuskey().equals("101")) {
                                    PrefsHelper.saveString("TEA_TOKEN", "BASE_TOKEN_PLACEHOLDER");
                                    PrefsHelper.saveBoolean("IS_LOGIN", false);
                                    AppUtils.logout(MainActivity.this);
                                } else {
                                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BasicResponse> call, Throwable t) {
                            // The dialog is shown only while the activity is not finishing,
                            // because showing a dialog on a finishing activity can fail for lack
                            // of a valid window.
                            loadingDialog.dismiss();
                            Log.e("TAG", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(MainActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    });
                }
            }).setCancelText(getString(R.string.button_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismissWithAnimation();
                }
            }).show();
        } else if (title.equals(getString(R.string.nav_item_view_profile))) {
            fragment = new EditProfileFragment();
            fragmentTitle = getString(R.string.nav_item_view_profile);
        } else if (title.equals(getString(R.string.nav_item_view_auto_start))) {
            showAutoStartPrompt();
        } else {
            // This branch handles labels that match no fixed item. It opens the first enabled
            // dynamic page whose non-null title equals the label, ignoring case, and returns early
            // so showFragmentWithTitle is skipped. With no match, fragment stays null and the tap
            // has no effect.
            List<DynamicPage> dynamicPages = Campus360App.getInstance().getTeacherDetails().getDynamic_pages();
            if (dynamicPages != null && dynamicPages.size() > 0) {
                for (int i = 0; i < dynamicPages.size(); i++) {
                    DynamicPage dynamicPage = dynamicPages.get(i);
                    if (dynamicPage.isEnabled()) {
                        String pageTitle = dynamicPage.getTitle();
                        if (pageTitle != null && title.equalsIgnoreCase(pageTitle)) {
                            Intent intent = DynamicLinkWebActivity.createIntent(this, dynamicPage);
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }

        }

        // Reached by every branch except a matched dynamic page. With a null fragment this call is
        // a no-op.
        showFragmentWithTitle(fragment, fragmentTitle);
    }

    /**
     * Uses add rather than replace, so the current fragment stays in the container beneath the
     * leave list. It runs at once instead of being posted, and it does not check whether a
     * fragment of the same class is already on top. The tag and the back-stack name follow the
     * same class-name scheme, so the back-stack listener still resolves it.
     */
    public void openApplyForLeave() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        LeaveListFragment applyLeaveFragment = new LeaveListFragment();
        transaction.add(R.id.container_body, applyLeaveFragment, LeaveListFragment.class.toString());
        transaction.addToBackStack(LeaveListFragment.class.toString());
        transaction.commitAllowingStateLoss();
        setTitle(getString(R.string.nav_item_apply_for_leave));
    }


    /**
     * Takes a String, so calls in this class with a String argument pick this method over
     * Activity.setTitle(CharSequence). It writes only the custom header, and titleView must
     * already have been looked up in onCreate.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null fragment changes nothing, not even the title. Otherwise the title is set at once and
     * the transaction runs in a later message on the main thread. When called from onCreate, the
     * fragment therefore appears after onCreate returns. The title is set even if showFragment
     * then skips a fragment of the same class.
     */
    public void showFragmentWithTitle(Fragment fragment, String title) {
        if (fragment != null) {
            // Post the fragment transaction to the main thread handler

            Runnable mPendingRunnable = () -> {
                showFragment(fragment);
            };

            handler.post(mPendingRunnable);
            setTitle(title);
        }
    }

    public void onLogout() {
    }

    /**
     * With more than one entry, pops the top one, and the back-stack listener then resets the
     * title for the screen revealed. With one entry, meaning the first screen, it asks to exit
     * instead, because popping that entry would leave the container empty. Confirming calls
     * finish().
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            try {
                if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    Log.d("FragmentStack Size :: ", String.valueOf(fm.getBackStackEntryCount()));
                    fm.popBackStack();
                } else {
                    // quitting the application on pressing the back button from any fragment
                    new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getString(R.string.title_exit))
                            .setContentText(getString(R.string.dialog_message_want_to_exit))
                            .setConfirmText(getString(R.string.button_yes))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .setCancelText(getString(R.string.button_cancel))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_main);
        // The teacher details are rebuilt from the JSON stored under TEACHER_DETAIL when the
        // singleton does not hold them. This must come before initFirebase, the drawer welcome
        // text and setCrashlyticsUser, which all read the details.
        if (Campus360App.getInstance().getTeacherDetails() == null) {
            Gson gson = new Gson();
            String json = PrefsHelper.getString("TEACHER_DETAIL", "");
            Campus360App.getInstance().setTeacherDetails(gson.fromJson(json, TeacherDetails.class));
            Log.d("Teacher Branch Id :: ", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        }
        // get PrefsManager instance
        sessionHelper = PrefsManager.getInstance(this);
        // init firebase
        initFirebase();
        // get FCM token
        fetchFcmToken();
        setupViews();

        // These lookups and the Handler must exist before any routing below, because
        // navigateToTitle writes subTitleView and showFragmentWithTitle uses handler and
        // titleView.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLay);
        drawerButton = (ImageView) findViewById(R.id.drawerButton);
        titleView = (TextView) findViewById(R.id.titleHeader);
        subTitleView = (TextView) findViewById(R.id.subTitleHeader);
        teacherNameView = (TextView) findViewById(R.id.teacherName);
        handler = new Handler();

        // The drawer fragment is declared in the activity layout, so it exists after
        // setContentView and can be found by id.
        navigationDrawer = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        // Set up the drawer.
        navigationDrawer.setupDrawer(R.id.fragment_navigation_drawer
                , (DrawerLayout) findViewById(R.id.drawer_layout)
                , drawerButton, mainLayout);

        // From now on, drawer taps reach onItemSelected.
        navigationDrawer.setNavigationListener(MainActivity.this);
        // The drawer greeting fills the teacher's full name into a string-resource template.
        teacherNameView.setText(String.format(getString(R.string.drawer_welcome_teacher), Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name()));
        Log.d(" WIFI SSID IS : ", AppUtils.getWifiSsid(this));
        Log.d(" WIFI MAC IS : ", AppUtils.getWifiMacAddress(this));
        // Routing runs only when open_frag is present, and checks the other extras in order. Both
        // dynamic-link extras open the web page with the overview loaded beneath it.
        // is_student_circular opens circulars with that flag set. The approval flags open the
        // lesson-plan screens with their flag passed as an argument. Only if none of these apply
        // is the open_frag value itself sent to navigateToTitle. Example: open_frag plus
        // is_student_circular=true shows circulars whatever the open_frag value says.
        if (getIntent() != null && getIntent().hasExtra("open_frag")) {
            String title = getIntent().getStringExtra("open_frag");
            if (getIntent().hasExtra("dynamicLinkUrl") && getIntent().hasExtra("dynamicLinkTitle")) {
                String dynamicLinkUrl = getIntent().getStringExtra("dynamicLinkUrl");
                String dynamicLinkTitle = getIntent().getStringExtra("dynamicLinkTitle");
                DynamicPage dynamicPage = new DynamicPage(true, dynamicLinkTitle, dynamicLinkUrl);
                Intent intent = DynamicLinkWebActivity.createIntent(this, dynamicPage);
                startActivity(intent);
                // Loads the overview so that a root screen exists under the web page when the
                // teacher comes back to this activity.
                navigateToTitle(getString(R.string.nav_item_overview));
            } else {
                boolean isStudentCircular = getIntent().getBooleanExtra("is_student_circular", false);
                if (isStudentCircular) {
                    Fragment fragment = new CircularsFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_student_circular", true);
                    fragment.setArguments(args);
                    String fragmentTitle = getString(R.string.nav_item_circulars);
                    subTitleView.setText("");
                    showFragmentWithTitle(fragment, fragmentTitle);
                } else {
                    boolean isLessonPlanDetail = getIntent().getBooleanExtra("is_not_approved", false);
                    if (isLessonPlanDetail) {
                        Fragment fragment = new LessonPlanListFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("is_not_approved", true);
                        fragment.setArguments(args);
                        String fragmentTitle = getString(R.string.nav_item_lesson_plan);
                        subTitleView.setText("");
                        showFragmentWithTitle(fragment, fragmentTitle);
                    } else {
                        boolean isLessonPlanDetails = getIntent().getBooleanExtra("is_not_approved", false);
                        if (isLessonPlanDetails) {
                            Fragment fragment = new LessonPlanListFragment();
                            Bundle args = new Bundle();
                            args.putBoolean("is_not_approved", true);
                            fragment.setArguments(args);
                            String fragmentTitle = getString(R.string.nav_item_lesson_plan);
                            subTitleView.setText("");
                            showFragmentWithTitle(fragment, fragmentTitle);
                        } else {
                            boolean isTeacherLessonPlanDetail = getIntent().getBooleanExtra("teacher_lesson_plan_is_not_approved", false);
                            if (isTeacherLessonPlanDetail) {
                                Fragment fragment = new TeacherLessonPlanFragment();
                                Bundle args = new Bundle();
                                args.putBoolean("teacher_lesson_plan_is_not_approved", true);
                                fragment.setArguments(args);
                                String fragmentTitle = getString(R.string.nav_item_teacher_lesson_plan);
                                subTitleView.setText("");
                                showFragmentWithTitle(fragment, fragmentTitle);
                            } else {
                                // No special extra matched, so the open_frag value is treated as a
                                // drawer label.
                                navigateToTitle(title);
                            }
                        }
                    }
                }
            }
        } else {
            // A plain launch with no open_frag starts on the overview.
            navigateToTitle(getString(R.string.nav_item_overview));
        }

        // The auto-start prompt is shown on each creation until the flag has been stored by an
        // "unknown" brand or by the settings button.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AutoStartPermission", 0);
        boolean isAutoStartAsked = sharedPreferences.getBoolean("is_auto_start_asked", false);
        if (!isAutoStartAsked) {
            showAutoStartPrompt();
        }

        // listen for back stack changes to update the title of the visible fragment
        getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
        // set crashlytics user
        setCrashlyticsUser();
    }

    /**
     * Detaches the Firestore listener before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (firestoreListener != null) {
            firestoreListener.remove();
        }
        super.onDestroy();
    }

    /**
     * Runs when a new intent is delivered to this existing instance. getIntent() still returns the
     * original intent, so the extras are read from the parameter. The routing matches onCreate
     * except that dynamic links are not handled, and a missing open_frag opens the inbox rather
     * than the overview.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.hasExtra("open_frag")) {
            String title = intent.getStringExtra("open_frag");

            boolean isStudentCircular = intent.getBooleanExtra("is_student_circular", false);
            if (isStudentCircular) {
                Fragment fragment = new CircularsFragment();
                Bundle args = new Bundle();
                args.putBoolean("is_student_circular", true);
                fragment.setArguments(args);
                String fragmentTitle = getString(R.string.nav_item_circulars);
                subTitleView.setText("");
                showFragmentWithTitle(fragment, fragmentTitle);
            } else {
                boolean isLessonPlanDetail = intent.getBooleanExtra("is_not_approved", false);
                if (isLessonPlanDetail) {
                    Fragment fragment = new LessonPlanListFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_not_approved", true);
                    fragment.setArguments(args);
                    String fragmentTitle = getString(R.string.nav_item_lesson_plan);
                    subTitleView.setText("");
                    showFragmentWithTitle(fragment, fragmentTitle);
                } else {
                    boolean isTeacherLessonPlanDetail = intent.getBooleanExtra("teacher_lesson_plan_is_not_approved", false);
                    if (isTeacherLessonPlanDetail) {
                        Fragment fragment = new TeacherLessonPlanFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("teacher_lesson_plan_is_not_approved", true);
                        fragment.setArguments(args);
                        String fragmentTitle = getString(R.string.nav_item_teacher_lesson_plan);
                        subTitleView.setText("");
                        showFragmentWithTitle(fragment, fragmentTitle);
                    } else {
                        navigateToTitle(title);
                    }
                }
            }

        } else {
            navigateToTitle(getString(R.string.nav_item_teacher_communication));
        }
    }

    /**
     * FragmentDrawer passes the tapped item's label, and it goes through the same title matching
     * as intent-driven navigation.
     */
    @Override
    public void onItemSelected(String title) {
        navigateToTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupViews() {
    }
}
