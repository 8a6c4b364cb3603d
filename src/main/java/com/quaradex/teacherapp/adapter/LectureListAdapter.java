package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;

import java.util.ArrayList;

/**
 * One row per period. Only the number of items is used; the row text comes from the position.
 */
public class LectureListAdapter extends RecyclerView.Adapter<LectureListAdapter.LectureHolder> {

    private Context context;
    private ArrayList<String> headers = new ArrayList<>();
    int headerOffset = 0;

    /**
     * Initialize this adapter with the list of header items
     *
     * @param items header items, one row per item
     */
    public LectureListAdapter(Context context, ArrayList<String> items) {
        this.headers = items;
        this.context = context;
        setHasStableIds(true);
    }


    /**
     * Fill one header cell with its title and a background colour picked by offset
     *
     * @param header text that will be displayed in this header cell
     * @param view   view holding this header cell
     * @param offset index used to pick the background colour
     */
    private void bindHeader(String header, View view, int offset) {
        ((TextView) view.findViewById(R.id.tvHeader)).setText(header);
        // The colour index wraps with modulo, so any non-negative offset picks a valid palette
        // entry. Colours repeat every colorResIds.length rows.
        view.findViewById(R.id.view).setBackgroundResource(Campus360App.getInstance().colorResIds[offset % Campus360App.getInstance().colorResIds.length]);
    }


    @Override
    public void onBindViewHolder(final LectureHolder holder, final int position) {
        // The period number is 1-based, and the colour index is shifted by 10. For example,
        // position 0 with an 8-entry palette uses index 10 % 8 = 2.
        bindHeader(String.format(context.getString(R.string.timetable_title_period_number), String.valueOf(position+1)), holder.headerView, position + 10);
    }

    @Override
    public LectureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_lecture_list, parent, false);
        return new LectureHolder(view);
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    // Override the getItemId method.
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while the list is not reordered.
        return position;   // Because our ID is retrieved from its position in the dataset we can directly return the position argument
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. Holders are therefore never shared between
        // positions.
        return position;
    }


    public class LectureHolder extends RecyclerView.ViewHolder {

        public View headerView;
        public View itemView;

        public LectureHolder(View itemView) {
            super(itemView);
            // Only this header view is kept; the rest of the row layout is not bound here.
            headerView = itemView.findViewById(R.id.tt_header9);

            this.itemView = itemView;
        }
    }
}
