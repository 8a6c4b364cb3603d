/*
 * Binds a caller-owned list of attendance results into rows inflated from row_absentee_student.
 * Each bind writes the roll number and name. It then either starts a Glide request for the photo
 * or, when there is no image name, shows the no_image drawable at once. On both paths the row's
 * progress bar ends up hidden: on the Glide path the request listener hides it once the load
 * succeeds or fails.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.AttendanceStudent.Result;

import java.util.List;

/**
 * Lists the students marked absent or on leave in the attendance screen, each with roll number,
 * name and profile photo.
 */
public class AbsenteeAdapter extends RecyclerView.Adapter<AbsenteeAdapter.AbsenteeHolder> {
    /**
     * Kept for Glide.with, so image requests follow the lifecycle that this context belongs to.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Joined to the image name with no separator: a base ending in "/photos/" and an image name
     * "42.png" give "/photos/42.png", so the base must carry the trailing separator itself.
     */
    private String imageBaseUrl;
    /**
     * Held by reference, not copied, so the caller's later edits show once a notify call is made.
     */
    private List<Result> students;

    public AbsenteeAdapter(Context context, String imageBaseUrl, List<Result> students) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageBaseUrl = imageBaseUrl;
        this.students = students;
    }

    @Override
    public void onBindViewHolder(final AbsenteeHolder holder, int position) {
        Result student = students.get(position);
        // Roll number 12 and name "A B" are shown as "12 - A B".
        holder.nameView.setText(student.getStudentRollNo() + " - " + student.getStudent_fullname());

        // Without an image name nothing is loaded, so the placeholder is set and the progress bar
        // hidden here.
        if (!TextUtils.isEmpty(student.getStudent_profile_image())) {
            Glide.with(context).load(imageBaseUrl + student.getStudent_profile_image()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on and set the loaded drawable on the
                    // ImageView itself.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // False again, so Glide still puts the error drawable in place after the
                    // spinner is hidden.
                    return false;
                }
            }).apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.profileImage);
        } else {
            holder.profileImage.setImageResource(R.drawable.no_image);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public AbsenteeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_absentee_student, parent, false);
        return new AbsenteeHolder(view);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    class AbsenteeHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView profileImage;
        ProgressBar progressBar;

        public AbsenteeHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }
}
