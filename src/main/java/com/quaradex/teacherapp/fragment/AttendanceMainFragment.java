/*
 * Shows a two-page swipeable attendance screen: one page adds class attendance, the other lists
 * all attendance. onCreateView inflates the layout and looks up the pager and tab views. setupTabs
 * then fills a pager adapter and binds the TabLayout to the ViewPager, so the tab labels come from
 * the adapter's page titles.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.utils.PagerSlidingTabStrip;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMainFragment extends BaseFragment {

    PagerSlidingTabStrip tabStrip;

    private TabLayout tabLayout;

    ViewPager viewPager;

    /**
     * Uses the child fragment manager because the pages are nested inside this fragment. The order
     * of the addFragment calls sets the page positions 0 and 1.
     */
    private void setupTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        ClassAttendanceFragment fragInformation = new ClassAttendanceFragment();
        adapter.addFragment(fragInformation, getString(R.string.class_atten_tab_add_attendance));

        AttendanceListFragment all_attendance = new AttendanceListFragment();
        adapter.addFragment(all_attendance, getString(R.string.class_atten_tab_all_attendance));

        viewPager.setAdapter(adapter);

        // Builds one tab per adapter page and labels each one with getPageTitle, so it comes after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attendance_main, container, false);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager= (ViewPager) view.findViewById(R.id.itemViewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        // setupTabs needs viewPager and tabLayout already assigned, so it runs after the lookups.
        setupTabs();

        return view;
    }




    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each list describes the same page, and getCount reads its size from the titles list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            titles.add(title);
            fragments.add(fragment);
        }
    }

}
