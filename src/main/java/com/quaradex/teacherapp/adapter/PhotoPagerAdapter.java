/*
 * Provides ViewPager pages of zoomable photos with optional captions, one page per AlbumImage.
 * instantiateItem inflates a page, fills it in, adds it to the container and returns the page view
 * as its key object. isViewFromObject and destroyItem cast that key back to RelativeLayout, so the
 * root of pager_img_zoom_item must be a RelativeLayout. The image URL prefix is rebuilt from
 * AuthApiClient.baseUrl for every page.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.gallery.AlbumImage;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.utils.AppUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    ArrayList<? extends AlbumImage> photos;
    Context context;
    LayoutInflater inflater;
    String label, imageBaseUrl = "";

    public PhotoPagerAdapter(Context context, ArrayList<? extends AlbumImage> list,  String imageBaseUrl) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.label = label;
        this.photos = list;
        this.imageBaseUrl = imageBaseUrl;
    }


    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        if(photos != null)
            return photos.size();
        else
            return 0;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.pager_img_zoom_item, container, false);

        PhotoView imageView = itemView.findViewById(R.id.mImageView);
        final ProgressBar mProgress = itemView.findViewById(R.id.mProgress);

        final TextView mCaption = itemView.findViewById(R.id.tv_caption);

        Log.e("Image Caption : ",photos.get(position).getCaption());
        photos.get(position).getCaption().replace("\"\"","");
        // Every pair of adjacent double quotes is removed and the result is trimmed. It is then
        // written back into the AlbumImage, so the caller's object changes. For example, a caption
        // that is just two quote marks becomes empty.
        photos.get(position).setCaption(photos.get(position).getCaption().replace("\"\"","").trim());

        // An empty caption after cleaning hides the caption view, so no blank strip shows over the
        // photo.
        if (!photos.get(position).getCaption().equalsIgnoreCase("")) {
            mCaption.setText(photos.get(position).getCaption());
            mCaption.setVisibility(View.VISIBLE);

        } else {
            mCaption.setVisibility(View.GONE);
        }

        // This prefix replaces whatever was passed to the constructor.
        imageBaseUrl = AuthApiClient.baseUrl + "dl/tg/";

        // Hands the image name, the full URL, the zoomable target view and the page's progress bar
        // to the shared loading helper.
        AppUtils.loadImage(context,photos.get(position).getImageName(), imageBaseUrl + photos.get(position).getImageName(),imageView, mProgress);

        // PagerAdapter leaves adding the page to the caller. Without this line the returned page
        // would never appear in the pager.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
