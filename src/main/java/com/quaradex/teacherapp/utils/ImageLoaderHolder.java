/*
 * Builds a new configuration object on each call. displayImage calls that pass no options of their
 * own, such as the one in AppUtils.loadImage, use these defaults.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Universal Image Loader configuration the app starts with: images kept in memory and on disk.
 */
public class ImageLoaderHolder {

    public static ImageLoaderConfiguration getImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
    }
}
