/*
 * Lists class sections in a RecyclerView, showing each as "class - section", and reports taps to a
 * SectionClickListener. onBindViewHolder logs the section and class IDs, sets the title and
 * attaches a click handler to the row's main layout. The handler passes the position and
 * ClassSection captured at bind time. Item IDs are stable and equal to the position, and holders
 * are marked non-recyclable.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.ClassSection;

import java.util.Collections;
import java.util.List;

public class ClassSectionAdapter extends RecyclerView.Adapter<ClassSectionAdapter.SectionHolder> {
    Context context;
    List<ClassSection> sections = Collections.emptyList();
    private LayoutInflater inflater;

    SectionClickListener listener;

    public ClassSectionAdapter(Context context, List<ClassSection> sections, SectionClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sections = sections;
        this.listener = listener;
        // This has to run before the adapter is attached, because switching stable IDs on while
        // observers are registered throws an exception.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(final SectionHolder holder, final int position) {
        final ClassSection section = sections.get(position);
        // Log.e is passed these IDs as the message, so if either one is null, this call fails.
        Log.e("Section ID : ",section.getSectionId());
        Log.e("Class ID : ",section.getSectionClassId());

        // For example, class "7" and section "A" show as "7 - A".
        holder.titleView.setText(section.getClassTitle() + " - " + section.getSectionTitle());

        holder.relMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sees the position from the last bind, not the current adapter
                // position.
                listener.onSectionClick(position, section);
            }
        });
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_class_section, parent, false);
        SectionHolder holder = new SectionHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return sections.size();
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
     * setIsRecyclable(false) prevents this holder from being reused for another position. The
     * ImageView is looked up but never set by this adapter.
     */
    class SectionHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleView;
        RelativeLayout relMain;
        ImageView imageView;


        public SectionHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);

            relMain = itemView.findViewById(R.id.rel_main);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.tv_section_title);
            imageView = (ImageView) itemView.findViewById(R.id.img_view);
        }
    }

    /**
     * Called with the tapped row's bind-time position and its ClassSection.
     */
    public interface SectionClickListener {
        void onSectionClick(int adapterPosition, ClassSection section);
    }
}
