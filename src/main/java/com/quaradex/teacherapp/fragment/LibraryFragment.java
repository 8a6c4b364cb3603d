/*
 * Hosts two tabbed pages, issued books and book search, in a ViewPager linked to a TabLayout.
 * onCreateView finds both views, and setupViewPager fills a new adapter whose tab titles come from
 * string resources. onResume sets the host activity's title.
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
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment {
    ViewPager viewPager;
    private TabLayout tabLayout;

    private void setupViewPager(ViewPager viewPager) {
        // Pages are children of this fragment, so a later visit's pager shows them anew.
        LibraryPagerAdapter adapter = new LibraryPagerAdapter(
                getChildFragmentManager());
        // The order of addFragment calls fixes the tab positions: issued books at 0, search at 1.
        adapter.addFragment(new LibraryFragment2(), getString(R.string.library_tab_issued_books));
        adapter.addFragment(new SearchBookFragment(), getString(R.string.library_tab_search_books));
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter's page titles, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_library_main, container, false);
        viewPager = root.findViewById(R.id.itemViewPager);
        tabLayout = root.findViewById(R.id.tab_layout);
        setupViewPager(viewPager);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity; the title
     * is set again on every resume.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitle(getString(R.string.nav_item_library));
        super.onResume();
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment fills in step; getCount reads
     * the titles list, so both lists must stay the same length.
     */
    class LibraryPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public LibraryPagerAdapter(FragmentManager fm) {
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
