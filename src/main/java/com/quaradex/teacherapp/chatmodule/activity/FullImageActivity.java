/*
 * Shows one image full screen in a TouchImageView, loaded with Glide from the path passed in the
 * intent. Callers build the intent with newIntent, which stores the path under the "path" extra
 * that onCreate reads back.
 */
package com.quaradex.teacherapp.chatmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chatmodule.views.TouchImageView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FullImageActivity extends AppCompatActivity {

    TouchImageView imageView;
    String imagePath;
    StorageReference storageRef;

    public static Intent newIntent(Context context, String path) {
        return new Intent(context, FullImageActivity.class).putExtra("path", path);
    }

    /**
     * Closes this screen and returns to the one below it.
     */
    public void onBackButtonClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        imageView = findViewById(R.id.imageView);
        imagePath = getIntent().getStringExtra("path");
        storageRef = FirebaseStorage.getInstance().getReference();

        // The chat placeholder shows while loading and stays in place if loading fails; AUTOMATIC
        // lets Glide choose which form of the image to keep in its disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.chat_placeholder)
                .error(R.drawable.chat_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(FullImageActivity.this)
                .load(imagePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }
}
