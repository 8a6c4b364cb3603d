/*
 * Shows one tab per class section the teacher can access, each tab holding a StudentListFragment
 * for that class and section. onCreateView gathers the class-teacher sections followed by the
 * lecture sections. onResume posts setupTabs, which builds a fresh pager adapter from that list.
 * Each tab's fragment is asked to load students when the tab is selected, and a delayed load
 * covers the first tab.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.ClassSection;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class StudentEditTabsFragment extends BaseFragment {

    ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Class-teacher sections come first, then lecture sections, in the order the tabs appear; a
     * section in both lists gets two tabs.
     */
    List<ClassSection> sections;

    private void setupTabs() {
        // Detaching the old adapter and removing old listeners first lets every resume rebuild the
        // tabs without stacking page listeners.
        this.viewPager.setAdapter(null);
        this.viewPager.clearOnPageChangeListeners();
        final TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        for (ClassSection section : this.sections) {
            // The tab title is the class title and section title joined by " - ".
            adapter.addFragment(new StudentListFragment().newInstance(section.getSectionClassId(), section.getSectionId(), section.getClassTitle(), section.getSectionTitle(), section.isStudentEdit()), section.getClassTitle() + " - " + section.getSectionTitle());
        }

        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        if (this.sections.size() > 0) {
            this.viewPager.setCurrentItem(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Loading happens on selection, so a tab's students are fetched when it is shown
            // rather than when it is created.
            @Override
            public void onPageSelected(int position) {
                ((StudentListFragment) adapter.getItem(position)).loadStudents();
            }
        });

        // load the first tab once the pager has attached its fragments
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check keeps a teacher with no sections from indexing an empty adapter.
                if (adapter.getCount() > 0)
                    ((StudentListFragment) adapter.getItem(0)).loadStudents();
            }
        }, 300);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_student_edit_main, container, false);
        this.viewPager = (ViewPager) view.findViewById(R.id.itemViewPager);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        this.sections = new ArrayList<>();
        if (Campus360App.getInstance().getTeacherDetails().getClassTeacher() != null && Campus360App.getInstance().getTeacherDetails().getClassTeacher().size() > 0) {
            this.sections.addAll(Campus360App.getInstance().getTeacherDetails().getClassTeacher());
        }

        if (Campus360App.getInstance().getTeacherDetails().getLecture_sections() != null && Campus360App.getInstance().getTeacherDetails().getLecture_sections().size() > 0) {
            this.sections.addAll(Campus360App.getInstance().getTeacherDetails().getLecture_sections());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the rebuild until after onResume returns, through the current thread's
        // message queue.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupTabs();
            }
        });
    }

    /**
     * Keeps titles and fragments in two lists that addFragment fills together, so the same
     * position gives a tab's title and its fragment. getItem returns the stored instance rather
     * than creating a new one.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return this.titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.titles.add(title);
            this.fragments.add(fragment);
        }
    }
}
