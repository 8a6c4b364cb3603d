/*
 * Shows album images full screen in a swipeable pager. It reads the image list, an image url and a
 * start index from the intent, hands them to PhotoPagerAdapter and opens on the requested page.
 * When the "img_list" extra is absent, no adapter is set and the pager stays empty.
 */
package com.quaradex.teacherapp;

import android.os.Bundle;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.PhotoPagerAdapter;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.gallery.AlbumImage;
import com.quaradex.teacherapp.utils.HackyViewPager;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity {

    HackyViewPager pager;
    String imageUrl = "";
    int selectedIndex = 0;
    ArrayList<? extends AlbumImage> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_photo);
        pager = (HackyViewPager) findViewById(R.id.mPager);

        images = getIntent().getParcelableArrayListExtra("img_list");
        imageUrl = getIntent().getStringExtra("img_url");
        // Without a "selected" extra the pager starts at index 0.
        selectedIndex = getIntent().getIntExtra("selected", 0);

        if (images != null) {
            PhotoPagerAdapter mAdapter = new PhotoPagerAdapter(this, images, imageUrl);
            pager.setAdapter(mAdapter);
            pager.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
