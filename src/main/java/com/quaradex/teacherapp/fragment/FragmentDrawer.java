/*
 * Navigation drawer fragment that builds its menu from module JSON stored in preferences plus
 * enabled dynamic pages, sorts the entries by index, and then appends fixed entries at the bottom.
 * onCreateView builds the list once and hands it to NavDrawerAdapter together with the unread chat
 * count. setupDrawer wires the DrawerLayout, and every time the drawer closes it rebuilds the same
 * list and refreshes the badge. A search box filters the adapter as the user types. Item taps go
 * to the host's OnDrawerItemSelectedListener by label text.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.NavDrawerAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.quaradex.teacherapp.fcm.AutoStartHelper;
import com.quaradex.teacherapp.pojo.DynamicPage;
import com.quaradex.teacherapp.pojo.module.DashboardMenuItem;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDrawer extends BaseFragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();
    private ImageView clearButton;
    private RecyclerView drawerList;
    private EditText searchEditText;
    private View drawerContainer;
    private TextView versionText;
    private DrawerLayout drawerLayout;
    /**
     * Created in onCreateView; the drawer-closed callback and the search watcher both use it, so
     * those callbacks expect onCreateView to have run first.
     */
    private NavDrawerAdapter drawerAdapter;
    private GroupRepository chatDatabase;
    private List<?> placeholderItems = new ArrayList<>();
    /**
     * The same list object is given to the adapter, so every rebuild clears and refills it in
     * place rather than replacing it.
     */
    private List<DashboardMenuItem> navigationItems = new ArrayList<>();
    /**
     * Set through setNavigationListener. It is not null-checked when an item is clicked, so it has
     * to be set before the user can tap an entry.
     */
    private OnDrawerItemSelectedListener navigationListener;
    private ActionBarDrawerToggle drawerToggle;

    // Interface for navigation drawer item click
    public interface OnDrawerItemSelectedListener {
        void onItemSelected(String itemTitle);
    }

    /**
     * Rebuilds the whole menu. It keeps active modules with a non-empty label, adds enabled
     * dynamic pages, sorts all of these by indexNo, and then appends the auto-start entry (only
     * when the device supports it), privacy policy and logout so that those stay last.
     */
    private void loadNavigationItems() {
        navigationItems.clear();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<DashboardMenuItem>>() {
        }.getType();
        // With nothing stored, the "[]" default parses to an empty list, so only dynamic pages and
        // the fixed trailing entries appear.
        List<DashboardMenuItem> stringList = gson.fromJson(PrefsHelper.getString("pref_dynamic_module", "[]"), listType);
        Log.d(TAG, "getNavigationDrawerItems: " + stringList.size());
        for (int i = 0; i < stringList.size(); i++) {
            DashboardMenuItem dashboardMenuItem = stringList.get(i);
            // Only modules whose status is 1 are considered; any other status is skipped before
            // its label is looked at.
            if (dashboardMenuItem.getModuleStatus() == 1) {
                // Each known module code replaces the label from the JSON with a localized string.
                // A code not listed here, such as "1003", keeps whatever label the JSON supplied.
                if (dashboardMenuItem.getModuleCode().equals("1000")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_overview));

                }
                if (dashboardMenuItem.getModuleCode().equals("1001")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_circulars));

                }
                if (dashboardMenuItem.getModuleCode().equals("1002")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_attendance));

                }
                if (dashboardMenuItem.getModuleCode().equals("1004")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_timetable));
                }
                if (dashboardMenuItem.getModuleCode().equals("1005")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_create_assignment));
                }
                if (dashboardMenuItem.getModuleCode().equals("1006")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_share_document));

                }
                if (dashboardMenuItem.getModuleCode().equals("1007")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_lesson_plan));

                }
                // The localized label is applied only when the teacher's is_hod value is "1";
                // otherwise the item keeps its JSON label and appears only if that label is
                // non-empty.
                if (dashboardMenuItem.getModuleCode().equals("1008")) {
                    if (Campus360App.getInstance().getTeacherDetails().getDetails().getIs_hod().equalsIgnoreCase("1")) {
                        dashboardMenuItem.setLabel(getString(R.string.nav_item_teacher_lesson_plan));

                    }
                }
                if (dashboardMenuItem.getModuleCode().equals("1009")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_substitution));

                }
                if (dashboardMenuItem.getModuleCode().equals("1010")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_classnotes));
                }
                if (dashboardMenuItem.getModuleCode().equals("1011")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_electivesubject));
                }
                if (dashboardMenuItem.getModuleCode().equals("1012")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_assign_subject_teacher));

                }
                if (dashboardMenuItem.getModuleCode().equals("1013")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_gallery));
                }
                if (dashboardMenuItem.getModuleCode().equals("1015")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_apply_for_leave));

                }
                if (dashboardMenuItem.getModuleCode().equals("1016")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_student_list));

                }
                if (dashboardMenuItem.getModuleCode().equals("1017")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_teacher_communication));

                }
                if (dashboardMenuItem.getModuleCode().equals("1019")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_student_corner));
                }
                if (dashboardMenuItem.getModuleCode().equals("1021")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_student_exam_status));

                }
                if (dashboardMenuItem.getModuleCode().equals("1023")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_events));

                }
                if (dashboardMenuItem.getModuleCode().equals("1024")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_myAttendance));

                }
                if (dashboardMenuItem.getModuleCode().equals("1025")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_noti_alerts));

                }
                if (dashboardMenuItem.getModuleCode().equals("1026")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_library));
                }
                if (dashboardMenuItem.getModuleCode().equals("1027")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_school_bus_tracking));

                }
                if (dashboardMenuItem.getModuleCode().equals("1028")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_transport_payment));

                }
                if (dashboardMenuItem.getModuleCode().equals("1029")) {
                    dashboardMenuItem.setLabel(getString(R.string.nav_item_view_profile));

                }
                // The empty-label check drops modules that still have no label after the mapping.
                if (!TextUtils.isEmpty(dashboardMenuItem.getLabel())) {
                    navigationItems.add(dashboardMenuItem);
                }
            }
        }

        // Enabled dynamic pages become entries built from their title, icon and index, so they are
        // sorted in among the modules by indexNo.
        List<DynamicPage> dynamic_pages = Campus360App.getInstance().getTeacherDetails().getDynamic_pages();
        if (dynamic_pages != null && dynamic_pages.size() > 0) {
            for (int i = 0; i < dynamic_pages.size(); i++) {
                DynamicPage dynamicPage = dynamic_pages.get(i);
                if (dynamicPage.isEnabled()) {
                    navigationItems.add(new DashboardMenuItem(dynamicPage.getTitle(), dynamicPage.getIcon(), dynamicPage.getIndexNo()));
                }
            }
        }
        // Ascending by indexNo; for example, indexes 3, 1, 2 end up ordered 1, 2, 3.
        // Collections.sort is stable, so entries with equal indexes keep their insertion order,
        // modules before dynamic pages.
        Collections.sort(navigationItems, (first, second) -> Integer.compare(first.getIndexNo(), second.getIndexNo()));

        // These entries are added after the sort and use the constructor without an index, so they
        // always sit at the end in this order.
        if (!AutoStartHelper.getInstance().getAutoStartBrand(getActivity()).equalsIgnoreCase("unknown"))
            navigationItems.add(new DashboardMenuItem(getString(R.string.nav_item_view_auto_start), R.drawable.ic_drawer_notification_setting));

        navigationItems.add(new DashboardMenuItem(getString(R.string.nav_item_privacy_policy), R.drawable.ic_drawer_privacy_policy));
        navigationItems.add(new DashboardMenuItem(getString(R.string.nav_item_logout), R.drawable.ic_drawer_logout));
    }

    /**
     * The listener receives the label text, not the position, so the host tells items apart by
     * their localized label.
     */
    private void onNavigationItemClick(int pos, DashboardMenuItem dashboardMenuItem) {
        navigationListener.onItemSelected(dashboardMenuItem.getLabel());
        drawerLayout.closeDrawer(drawerContainer);
    }

    private void onClearSearchClicked(View view) {
        searchEditText.setText("");
    }

    public void setNavigationListener(OnDrawerItemSelectedListener listener) {
        this.navigationListener = listener;
    }

    /**
     * Needs the host activity, because the container view is looked up in the activity's layout.
     * The close callback uses chatDatabase and drawerAdapter, which only onCreateView sets.
     */
    public void setupDrawer(int containerId, DrawerLayout drawer, ImageView toggleView, View content) {
        drawerContainer = getActivity().findViewById(containerId);
        drawerLayout = drawer;
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle view opens or closes the left drawer depending on its current state.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content along with the drawer; for example, slideOffset 0.5 on a
                // 300 px drawer shifts the content 150 px.
                content.setTranslationX(slideOffset * drawerView.getWidth());
                // Keeps the drawer drawn above the translated content while it slides.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Rebuilds the menu and re-reads the unread chat count on every close, so module
                // or count changes show the next time the drawer opens.
                loadNavigationItems();
                int chatCount = chatDatabase.getChatDao().getUnreadCount();
                drawerAdapter.setBadgeCount(chatCount);
                drawerAdapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Posted so that syncState runs after the DrawerLayout has been laid out and the toggle
        // indicator matches the drawer's actual state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (RecyclerView) layout.findViewById(R.id.drawerList);
        versionText = (TextView) layout.findViewById(R.id.version);
        // Formats to "Version: 1.2", since the first placeholder is filled with an empty string.
        versionText.setText(String.format("Version:%s %s", "", "1.2"));
        chatDatabase = new GroupRepository(getActivity().getApplication());
        // The unread count is read before the adapter exists, because the adapter takes it as its
        // initial badge value.
        int chatCount = chatDatabase.getChatDao().getUnreadCount();
        loadNavigationItems();
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clicks are routed through onNavigationItemClick, which notifies the listener and closes
        // the drawer.
        drawerAdapter = new NavDrawerAdapter(getActivity(), navigationItems, chatCount, (pos, item) -> onNavigationItemClick(pos, item));
        drawerList.setAdapter(drawerAdapter);
        clearButton = (ImageView) layout.findViewById(R.id.imgClear);
        searchEditText = (EditText) layout.findViewById(R.id.editSearch);
        clearButton.setOnClickListener(view -> onClearSearchClicked(view));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (drawerAdapter != null) {
                    // Each change runs the adapter's filter with the full current text; clearing
                    // the box filters with "" and so goes back to the unfiltered list.
                    drawerAdapter.getFilter().filter(s.toString());
                }
                // The clear button shows only while there is text; onClearSearchClicked empties
                // the box, which hides it again through this same callback.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return layout;
    }
}
