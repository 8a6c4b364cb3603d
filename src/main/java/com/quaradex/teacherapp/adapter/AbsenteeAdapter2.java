/*
 * Shows absentee students in a RecyclerView, one row per Absentee, with the name and roll number
 * and a profile photo loaded asynchronously through the shared Universal Image Loader instance in
 * AppUtils. onCreateViewHolder inflates a row and caches its views in an AbsenteeHolder, and
 * onBindViewHolder fills it in. The photo URL is a prefix rebuilt on every bind followed by the
 * student's image name. The load listener fades the photo in on success or restores the
 * placeholder on failure, and both paths hide the row's progress bar.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.absentee.Absentee;
import com.quaradex.teacherapp.retrofit.NDKFiles;
import com.quaradex.teacherapp.utils.AppUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.List;

public class AbsenteeAdapter2 extends RecyclerView.Adapter<AbsenteeAdapter2.AbsenteeHolder> {
    /**
     * Starts as an empty immutable list, but the constructor replaces it with the caller's list
     * without copying it, so the caller's later edits show up after a notify call.
     */
    List<Absentee> students = Collections.emptyList();
    Context context;
    private LayoutInflater inflater;
    String imageBaseUrl;

    public AbsenteeAdapter2(Context context, String imageBaseUrl, List<Absentee> students) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageBaseUrl = imageBaseUrl;
        this.students = students;
        // Stable IDs have to be switched on before the adapter gets observers. Because getItemId
        // returns the position, an item's ID changes whenever rows are inserted or removed ahead
        // of it.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(final AbsenteeHolder holder, final int position) {
        final Absentee absentee = students.get(position);

        // For example, a student named X with roll number 12 shows as "X (12)". A null part is
        // concatenated as the text "null".
        holder.nameView.setText(absentee.getStudentName() + " (" + absentee.getRollNo() + ")");
        // The placeholder goes in before the asynchronous load starts. This way the row never
        // shows an earlier bind's bitmap while loading, and the placeholder stays if the load
        // fails.
        holder.profileImage.setImageResource(R.drawable.no_image);
        // The prefix is rebuilt on every bind from NDKFiles.getBaseUrl() plus "api/dl/s/". This replaces
        // the value given to the constructor.
        imageBaseUrl = NDKFiles.getBaseUrl()  + "api/dl/s/";

        // The holder is captured by the anonymous listener, so the callbacks act on the row that
        // was bound here.
        AppUtils.imageLoader.getInstance().displayImage(imageBaseUrl + absentee.getStudentImage(), holder.profileImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the placeholder is set again because the loader may have already
                // touched the view.
                holder.profileImage.setImageResource(R.drawable.no_image);
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Fades the loaded image from fully transparent to opaque over 450 ms, slowing
                // down toward the end.
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(450);
                anim.setInterpolator(new DecelerateInterpolator());
                holder.profileImage.startAnimation(anim);
                // Set Visibility gone for Progress Bar
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public AbsenteeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_absentee_student, parent, false);
        AbsenteeHolder holder = new AbsenteeHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The list size alone sets how many rows RecyclerView asks to bind.
        return students.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    // Override the getItemId method.
    @Override
    public long getItemId(int position) {
        return position;   // Because our ID is retrieved from its position in the dataset we can directly return the position argument
    }

    /**
     * Looks up each row's child views once per inflation. Calling setIsRecyclable(false) stops
     * RecyclerView from reusing this holder for a different position.
     */
    class AbsenteeHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        ImageView profileImage;
        ProgressBar progressBar;
        ToggleButton toggleButton;

        public AbsenteeHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);

            nameView = (TextView) itemView.findViewById(R.id.tvName);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.tbAttendance);

            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

            rootView = itemView;
        }
    }

}
