/*
 * Builds the attendance screen, with one row per student holding seven checkboxes, a photo, a
 * comment box and an excuse spinner. The attendance state lives in seven id lists owned by the
 * caller. Each mark method, run by a checkbox click, edits those lists in place and then calls
 * updateCheckBoxes, which recomputes every box from list membership. The comment box writes into
 * the bound Result through the holder's CommentWatcher, and the excuse spinner sets the Result's
 * excuse type. The editable flag decides whether the late box shows and when the comment box
 * appears.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.AttendanceStudent.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttendanceAdapter2 extends RecyclerView.Adapter<AttendanceAdapter2.AttendanceViewHolder> {

    private LayoutInflater inflater;
    private String imageBaseUrl;
    private List<Result> students;
    private Context context;
    /**
     * When false, the late checkbox is hidden, and at bind time the comment box shows only for
     * sick or early-leave students.
     */
    private boolean editable;

    /**
     * These are the caller's lists, kept by reference, so the caller reads the final attendance
     * from them. Present and absent are the base states. Leave and sick always go with absent,
     * while sport, late and early leave go with present.
     */
    private ArrayList<String> leaveIds;
    private ArrayList<String> presentIds;
    private ArrayList<String> absentIds;
    private ArrayList<String> sportIds;
    private ArrayList<String> lateIds;
    private ArrayList<String> sickIds;
    private ArrayList<String> earlyLeaveIds;

    public AttendanceAdapter2(Context context, String imageBaseUrl, boolean editable, ArrayList<Result> students, final ArrayList<String> presentIds,
                              final ArrayList<String> absentIds, final ArrayList<String> leaveIds,
                              final ArrayList<String> sportIds, final ArrayList<String> lateIds,
                              final ArrayList<String> earlyLeaveIds, final ArrayList<String> sickIds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageBaseUrl = imageBaseUrl;
        this.editable = editable;

        // Sorts the caller's list in place by numeric roll number, then by full name. A student
        // without a numeric roll number comes last. Numeric order puts "2" before "10".
        Collections.sort(students, new Comparator<Result>() {
            @Override
            public int compare(Result o1, Result o2) {
                int val = Integer.compare(FormatUtils.rollNumber(o1.getStudentRollNo()), FormatUtils.rollNumber(o2.getStudentRollNo()));
                if (val == 0) {
                    val = o1.getStudent_fullname().compareTo(o2.getStudent_fullname());
                }
                return val;
            }
        });
        this.students = students;
        this.presentIds = presentIds;
        this.leaveIds = leaveIds;
        this.sportIds = sportIds;
        this.absentIds = absentIds;
        this.lateIds = lateIds;
        this.earlyLeaveIds = earlyLeaveIds;
        this.sickIds = sickIds;
    }

    /**
     * Makes present the only mark: adds the id once and removes it from the other six lists. It
     * also clears the excuse type and hides the comment box and spinner. Unlike leave, sport,
     * late, sick and early leave, a second click does not switch it off.
     */
    private void markPresent(String studentId, Result student, AttendanceViewHolder holder, View view) {
        if (!this.presentIds.contains(studentId))
            this.presentIds.add(studentId);

        this.absentIds.remove(studentId);
        this.leaveIds.remove(studentId);
        this.sportIds.remove(studentId);
        this.lateIds.remove(studentId);
        this.sickIds.remove(studentId);
        this.earlyLeaveIds.remove(studentId);
        student.setExcuseType("");
        holder.commentText.setVisibility(view.GONE);
        holder.excuseSpinner.setVisibility(view.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Makes absent the only mark in the same way as markPresent. The comment box is shown only in
     * editable mode, so a reason can be typed.
     */
    private void markAbsent(String studentId, Result student, AttendanceViewHolder holder, View view) {
        if (!this.absentIds.contains(studentId))
            this.absentIds.add(studentId);

        this.presentIds.remove(studentId);
        this.leaveIds.remove(studentId);
        this.sportIds.remove(studentId);
        this.lateIds.remove(studentId);
        this.sickIds.remove(studentId);
        this.earlyLeaveIds.remove(studentId);
        student.setExcuseType("");
        if (this.editable) {
            holder.commentText.setVisibility(view.VISIBLE);
        } else {
            holder.commentText.setVisibility(view.GONE);
        }
        holder.excuseSpinner.setVisibility(view.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Toggles leave. It first clears every list except leave, then looks at leave itself. Example:
     * a present student clicked once ends up in leave and absent; clicked again, the student is in
     * present only.
     */
    private void markLeave(String studentId, AttendanceViewHolder holder, Result student, View view) {
        this.presentIds.remove(studentId);
        this.absentIds.remove(studentId);
        this.sportIds.remove(studentId);
        this.lateIds.remove(studentId);
        this.earlyLeaveIds.remove(studentId);
        this.sickIds.remove(studentId);
        if (this.leaveIds.contains(studentId)) {
            this.leaveIds.remove(studentId);
            this.presentIds.add(studentId);
            holder.commentText.setVisibility(view.GONE);
        } else {
            this.leaveIds.add(studentId);
            this.absentIds.add(studentId);
            if (this.editable) {
                holder.commentText.setVisibility(view.VISIBLE);
            } else {
                holder.commentText.setVisibility(view.GONE);
            }
        }
        student.setExcuseType("");
        holder.excuseSpinner.setVisibility(view.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Toggles sport on top of present. It removes absent, leave and sick, adds present if missing,
     * and keeps any late or early-leave mark.
     */
    private void markSport(String studentId, AttendanceViewHolder holder, Result student, View view) {
        this.absentIds.remove(studentId);
        this.leaveIds.remove(studentId);
        this.sickIds.remove(studentId);
        if (!this.presentIds.contains(studentId)) {
            this.presentIds.add(studentId);
        }
        if (this.sportIds.contains(studentId)) {
            this.sportIds.remove(studentId);
            // After sport is switched off, the comment box stays only if late or early leave is
            // still set.
            if (!this.lateIds.contains(studentId) && !this.earlyLeaveIds.contains(studentId)) {
                holder.commentText.setVisibility(view.GONE);
            } else {
                holder.commentText.setVisibility(view.VISIBLE);
            }
        } else {
            this.sportIds.add(studentId);
            if (this.editable) {
                holder.commentText.setVisibility(view.VISIBLE);
            } else {
                holder.commentText.setVisibility(view.GONE);
            }
        }
        student.setExcuseType("");
        holder.excuseSpinner.setVisibility(view.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Toggles late on top of present. Like markSport, it keeps sport and early leave while
     * removing absent, leave and sick.
     */
    private void markLate(String studentId, AttendanceViewHolder holder, Result student, View view) {
        this.absentIds.remove(studentId);
        this.leaveIds.remove(studentId);
        this.sickIds.remove(studentId);
        if (!this.presentIds.contains(studentId)) {
            this.presentIds.add(studentId);
        }
        if (this.lateIds.contains(studentId)) {
            this.lateIds.remove(studentId);
            // Since && binds tighter than ||, this reads (editable && sport) || earlyLeave.
            // Example: editable false, sport set, no early leave gives a hidden box; an
            // early-leave mark alone shows it in either mode.
            if (this.editable && this.sportIds.contains(studentId) || this.earlyLeaveIds.contains(studentId)) {
                holder.commentText.setVisibility(view.VISIBLE);
            } else {
                holder.commentText.setVisibility(view.GONE);
            }
        } else {
            this.lateIds.add(studentId);
            // Switching late on shows the comment box whether or not the adapter is editable.
            holder.commentText.setVisibility(view.VISIBLE);
        }
        student.setExcuseType("");
        holder.excuseSpinner.setVisibility(view.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Toggles sick on top of absent. It clears present, leave, sport, late and early leave, and
     * adds absent if missing. Switching sick off clears the excuse type and hides the spinner, and
     * the student stays absent.
     */
    private void markSick(String studentId, Result student, AttendanceViewHolder holder, View view) {
        this.presentIds.remove(studentId);
        this.leaveIds.remove(studentId);
        this.sportIds.remove(studentId);
        this.lateIds.remove(studentId);
        this.earlyLeaveIds.remove(studentId);
        if (!this.absentIds.contains(studentId))
            this.absentIds.add(studentId);

        if (this.sickIds.contains(studentId)) {
            this.sickIds.remove(studentId);
            student.setExcuseType("");
            holder.excuseSpinner.setVisibility(view.GONE);
            if (this.editable) {
                holder.commentText.setVisibility(view.VISIBLE);
            } else {
                holder.commentText.setVisibility(view.GONE);
            }
        } else {
            this.sickIds.add(studentId);
            student.setExcuseType("SICK");
            // Entry 0 matches the "SICK" just stored. The spinner listener set in onBindViewHolder
            // maps position 0 to SICK and every other position to TRAVEL.
            holder.excuseSpinner.setSelection(0);
            holder.excuseSpinner.setVisibility(view.VISIBLE);

            // This shows the box in both modes, matching onBindViewHolder, which shows the comment
            // for sick students even when not editable.
            holder.commentText.setVisibility(view.VISIBLE);
        }
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Toggles early leave on top of present, following the same pattern as markLate. Whenever it
     * leaves the comment box visible, it also moves focus there.
     */
    private void markEarlyLeave(String studentId, AttendanceViewHolder holder, Result student, View view) {
        this.absentIds.remove(studentId);
        this.leaveIds.remove(studentId);
        this.sickIds.remove(studentId);

        if (!this.presentIds.contains(studentId)) {
            this.presentIds.add(studentId);
        }
        if (this.earlyLeaveIds.contains(studentId)) {
            this.earlyLeaveIds.remove(studentId);
            // The precedence is the same as in markLate: (editable && sport) || late.
            if (this.editable && this.sportIds.contains(studentId) || this.lateIds.contains(studentId)) {
                holder.commentText.setVisibility(view.VISIBLE);
                holder.commentText.requestFocus();
            } else {
                holder.commentText.setVisibility(view.GONE);
            }
        } else {
            this.earlyLeaveIds.add(studentId);
            holder.commentText.setVisibility(view.VISIBLE);
            holder.commentText.requestFocus();
        }
        student.setExcuseType("");
        holder.excuseSpinner.setVisibility(view.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Checks each box from the lists alone, so what a click did to the box itself is overridden by
     * list membership. The sick list drives the box called excuseCheck.
     */
    private void updateCheckBoxes(AttendanceViewHolder holder, String studentId) {
        holder.presentCheck.setChecked(this.presentIds.contains(studentId));
        holder.absentCheck.setChecked(this.absentIds.contains(studentId));
        holder.leaveCheck.setChecked(this.leaveIds.contains(studentId));
        holder.sportCheck.setChecked(this.sportIds.contains(studentId));
        holder.lateCheck.setChecked(this.lateIds.contains(studentId));
        holder.excuseCheck.setChecked(this.sickIds.contains(studentId));
        holder.earlyLeaveCheck.setChecked(this.earlyLeaveIds.contains(studentId));
    }

    @Override
    public void onBindViewHolder(final AttendanceViewHolder holder, int viewPosition) {
        Result student = students.get(viewPosition);
        String  studentId = student.getStudentId();
        holder.nameText.setText(String.format("%s - %s (%s)", student.getStudentRollNo(), student.getStudent_fullname(), student.getStudent_register_no()));
        // The watcher lives as long as the holder; only its position changes. It must move before
        // setText, because setText fires onTextChanged. Example: a holder last bound to 3 is
        // rebound to 7. If the order were reversed, student 7's comment would be written into
        // student 3.
        holder.commentWatcher.setPosition(holder.getAdapterPosition());
        holder.commentText.setText(student.getComment());

        // A photo is loaded only for a non-empty path, appended to the base URL. Otherwise any
        // pending Glide request on this reused ImageView is cleared, so an older load cannot
        // replace the placeholder.
        if (!TextUtils.isEmpty(student.getStudent_profile_image())) {
            Glide.with(context).load(imageBaseUrl + student.getStudent_profile_image()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Both callbacks return false, so Glide still sets the image or error drawable
                    // itself; they only hide the progress bar.
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.profileImage);
        } else {
            Glide.with(context).clear(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.no_image);
            holder.progressBar.setVisibility(View.GONE);
        }
        // In editable mode, any mark beyond plain present or plain absent shows the comment box.
        // In view mode, only sick or early leave does.
        if (this.editable) {
            holder.lateCheck.setVisibility(View.VISIBLE);
            if (this.absentIds.contains(studentId) || this.leaveIds.contains(studentId) || this.sportIds.contains(studentId)
                    || this.lateIds.contains(studentId) || this.sickIds.contains(studentId) || this.earlyLeaveIds.contains(studentId)) {
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                holder.commentText.setVisibility(View.GONE);
            }
        } else {
            holder.lateCheck.setVisibility(View.GONE);
            if (this.sickIds.contains(studentId) || this.earlyLeaveIds.contains(studentId)) {
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                holder.commentText.setVisibility(View.GONE);
            }
        }
        if (this.sickIds.contains(studentId)) {
            holder.excuseSpinner.setVisibility(View.VISIBLE);
            // getExcuseType is dereferenced directly, so a sick student needs a non-null excuse
            // type. The case-insensitive match lets the "TRAVEL" stored by the listener select
            // entry 1; anything else selects entry 0.
            if (student.getExcuseType().equalsIgnoreCase("travel")) {
                holder.excuseSpinner.setSelection(1);
            } else {
                holder.excuseSpinner.setSelection(0);
            }
        } else {
            holder.excuseSpinner.setVisibility(View.GONE);
        }
        // The previous row's listener is dropped, and the new one captures this bind's student, so
        // an excuse choice is written to the right Result.
        holder.excuseSpinner.setOnItemSelectedListener(null);
        holder.excuseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    student.setExcuseType("SICK");
                } else {
                    student.setExcuseType("TRAVEL");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        updateCheckBoxes(holder, studentId);

        // Each click listener captures this bind's student and id and is replaced on every bind,
        // so a reused row never marks a previously shown student.
        holder.presentCheck.setOnClickListener((view) -> this.markPresent(studentId, student, holder, view));

        holder.absentCheck.setOnClickListener((view) -> this.markAbsent(studentId, student, holder, view));

        holder.leaveCheck.setOnClickListener((view) -> this.markLeave(studentId, holder, student, view));

        holder.sportCheck.setOnClickListener((view) -> this.markSport(studentId, holder, student, view));

        holder.lateCheck.setOnClickListener((view) -> this.markLate(studentId, holder, student, view));

        holder.excuseCheck.setOnClickListener((view) -> this.markSick(studentId, student, holder, view));

        holder.earlyLeaveCheck.setOnClickListener((view) -> {
            this.markEarlyLeave(studentId, holder, student, view);
        });
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.row_student_attendance_list, parent, false);
        // Every holder gets its own CommentWatcher, which the holder constructor attaches to the
        // comment box just once.
        return new AttendanceViewHolder(view, new CommentWatcher());
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    class AttendanceViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView profileImage;
        AppCompatEditText commentText;
        ProgressBar progressBar;
        CommentWatcher commentWatcher;
        CheckBox presentCheck;
        CheckBox lateCheck;
        CheckBox absentCheck;
        CheckBox leaveCheck;
        CheckBox sportCheck;
        CheckBox excuseCheck;
        CheckBox earlyLeaveCheck;
        View rootView;
        AppCompatSpinner excuseSpinner;

        public AttendanceViewHolder(View view, CommentWatcher commentWatcher) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            profileImage = view.findViewById(R.id.profile_image);
            progressBar = view.findViewById(R.id.progress_bar);
            presentCheck = view.findViewById(R.id.cbPresent);
            absentCheck = view.findViewById(R.id.cbAbsent);
            leaveCheck = view.findViewById(R.id.cbLeave);
            sportCheck = view.findViewById(R.id.cbSport);
            lateCheck = view.findViewById(R.id.cbLate);
            excuseCheck = view.findViewById(R.id.cbExcuse);
            earlyLeaveCheck = view.findViewById(R.id.cbEarlyLeave);
            commentText = view.findViewById(R.id.commentText);
            excuseSpinner = view.findViewById(R.id.excuseSpinner);
            this.commentWatcher = commentWatcher;
            // The watcher is attached here only, and onBindViewHolder just moves its position;
            // attaching it on each bind would stack watchers.
            commentText.addTextChangedListener(commentWatcher);
            rootView = view;
        }
    }

    /**
     * Copies every edit of the comment box into the Result at the position last set by
     * onBindViewHolder. Position is 0 until the first bind sets it.
     */
    private class CommentWatcher implements TextWatcher {
        private int position;

        public void setPosition(int pos) {
            position = pos;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            students.get(position).setComment(charSequence.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
