/*
 * Serves two kinds of circulars through one adapter. Each constructor stores the matching listener
 * and sets isStudent. The row and star handlers route through private dispatchers that cast each
 * item back to its kind. Positions passed to listeners index the currently shown list. getFilter
 * builds a fresh Filter whose result replaces that list and triggers a full rebind.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.pojo.circular.CircularItem;
import com.quaradex.teacherapp.pojo.circular.StudentCircular;
import com.quaradex.teacherapp.pojo.circular.TeacherCircular;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Teacher circulars or student circulars, one title per row with a star, and a search filter on
 * the title. Circulars this teacher has not viewed yet show the title in bold. filteredItems is
 * what is shown, while items stays the caller's list.
 */
public class CircularAdapter extends RecyclerView.Adapter<CircularAdapter.CircularViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * Both start as the same list; after a non-blank search, filteredItems is a new ArrayList
     * while items keeps pointing at the caller's list.
     */
    private List<? extends CircularItem> items, filteredItems;
    private OnTeacherClickListener teacherListener;
    private OnStudentClickListener studentListener;
    /**
     * Chooses which listener the dispatchers call and which type each item is cast to; the teacher
     * constructor always sets it false.
     */
    private boolean isStudent;

    public interface OnTeacherClickListener {
        void onItemClick(int position, TeacherCircular circular);

        void onStarClick(int position, TeacherCircular circular);
    }

    public interface OnStudentClickListener {
        void onItemClick(int position, StudentCircular circular);

        void onStarClick(int position, StudentCircular circular);
    }

    public CircularAdapter(Activity activity, List<TeacherCircular> items, OnTeacherClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.filteredItems = items;
        this.teacherListener = listener;
        this.isStudent = false;
    }

    public CircularAdapter(Activity activity, List<StudentCircular> items, OnStudentClickListener listener, boolean isStudent) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.filteredItems = items;
        this.studentListener = listener;
        this.isStudent = isStudent;
    }

    @Override
    public CircularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.row_circular, parent, false);
        return new CircularViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(CircularViewHolder holder, final int position) {
        final CircularItem item = filteredItems.get(position);

        holder.titleView.setText(item.getTitle());
        // Teacher ids are split on bare commas with no trimming, so "3,7,12" gives "3", "7" and
        // "12", and the id must match one piece exactly; a null id string counts as an empty list.
        List<String> idList = item.getTeacherIds() == null
                ? new ArrayList<>()
                : Arrays.asList(item.getTeacherIds().split(","));
        // Read from the application singleton on every bind, so the teacher details must already
        // be loaded before any row is shown.
        String teacherId = Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId();
        // With teacher id "7" and ids "3,7,12" the title is normal; with "5" it is bold.
        holder.titleView.setTypeface(null, idList.contains(teacherId) ? Typeface.NORMAL : Typeface.BOLD);
        // Star icons come from the platform's drawables, on or off according to isStarred.
        holder.starView.setImageResource(item.isStarred() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

        // The position here is within filteredItems, so while a search is active it may differ
        // from the item's index in items.
        holder.rowLayout.setOnClickListener(v -> onItemClick(position, item));
        holder.starView.setOnClickListener(v -> onStarClick(position, item));
    }

    private void onItemClick(int position, CircularItem item) {
        if (isStudent) {
            // The cast relies on the constructor having stored StudentCircular items whenever
            // isStudent is true.
            studentListener.onItemClick(position, (StudentCircular) item);
        } else {
            teacherListener.onItemClick(position, (TeacherCircular) item);
        }
    }

    private void onStarClick(int position, CircularItem item) {
        if (isStudent) {
            studentListener.onStarClick(position, (StudentCircular) item);
        } else {
            teacherListener.onStarClick(position, (TeacherCircular) item);
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    class CircularViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView starView;
        LinearLayout rowLayout;

        public CircularViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            starView = (ImageView) view.findViewById(R.id.img_star);
            rowLayout = (LinearLayout) view.findViewById(R.id.lin_main_row);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // A blank pattern gives back the caller's list itself, so its later changes show
            // after notifyDataSetChanged.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is trimmed and lower-cased once, so " Exam " becomes "exam" and
                // matches a title such as "Final Exam Notice".
                final String filterPattern = charSequence.toString().trim().toLowerCase();
                FilterResults result = new FilterResults();
                if (filterPattern.isEmpty()) {
                    result.values = items;
                    return result;
                }
                List<CircularItem> list = new ArrayList<>();
                // The search tests the lower-cased title only, for containing the pattern
                // anywhere.
                for (CircularItem item : items) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        list.add(item);
                    }
                }
                result.values = list;
                return result;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Runs on the main thread after performFiltering's background run; the unchecked
                // cast holds because both branches store a list of CircularItem.
                filteredItems = (List<? extends CircularItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
