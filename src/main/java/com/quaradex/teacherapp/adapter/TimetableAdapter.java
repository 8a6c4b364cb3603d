/*
 * Shows one day's lectures as a grid of rows. Each row lists every subject slot in the period as
 * "short name (class - section)" beside a color bar cycled from the app's palette. Tapping a
 * period opens showSubjectDialog with the full-name version of that text. In editable mode the
 * dialog offers one radio button per slot plus add, edit, delete and cancel actions, and maps the
 * chosen label back to a timetable ID by rebuilding the same label for each slot; in read-only
 * mode it just shows the slot list. Results go to the OnTimetableActionListener, and holders are
 * made non-recyclable on every bind.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.fragment.TimetableFragment;
import com.quaradex.teacherapp.pojo.timetablenew.DaysNew;
import com.quaradex.teacherapp.pojo.timetablenew.LectureData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.TimetableViewHolder> {

    Context context;
    LayoutInflater inflater;

    private ArrayList<LectureData> lectures = new ArrayList<>();
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm a");

    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("hh:mm");

    TimetableFragment lectureFragment;
    int dayIndex = 0;
    OnTimetableActionListener listener;
    /**
     * Holds the timetable ID found by the last edit or delete lookup. It is not reset between
     * dialogs, so when no slot label matches, the earlier value is passed on.
     */
    String selectedTimetableId = "";
    String timetableDay = "";
    private boolean editable;


    /**
     * Actions the dialog reports: adding a lecture to an empty period, editing a chosen slot, and
     * deleting the slot whose timetable ID is passed as endPoint.
     */
    public interface OnTimetableActionListener {
        void onAddLecture(DaysNew item);

        void onEditLecture(String timetableId, LectureData subject);

        void onDeleteLecture(String endPoint);
    }

    public TimetableAdapter(Context context, String timetableDay, ArrayList<LectureData> lectures, int dayIndex, OnTimetableActionListener listener, boolean editable) {
        this.context = context;
        this.lectures = lectures;
        this.timetableDay = timetableDay;
        this.inflater = LayoutInflater.from(context);
        this.dayIndex = dayIndex;
        this.editable = editable;

        this.listener = listener;
        setHasStableIds(true);
    }

    /**
     * subjectList is the trimmed full-name text of the period. An empty string means the period
     * has no slots and selects the add-only layout.
     */
    private void showSubjectDialog(String subjectList, final LectureData lDta) {

        if (editable) {

            ViewHolder layout = new ViewHolder(R.layout.timetable_dialogue);
            DialogPlus dialogBuilder = DialogPlus.newDialog(context).setContentBackgroundResource(R.drawable.rounded_diolague)
                    .setContentHolder(layout)
                    .setGravity(17)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogBuilder, View view) {

                            // The radio group and the checked button are read on every click,
                            // before the switch. With nothing checked, the ID is -1 and
                            // radioButton is null, so the edit and delete branches test the ID
                            // before using the button.
                            RadioGroup rg = (RadioGroup)
                                    dialogBuilder.findViewById(R.id.radioSubj);

                            int radioId = rg.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) dialogBuilder.findViewById(radioId);

                            switch (view.getId()) {
                                case R.id.tv_add:
                                    // Add builds a DaysNew carrying only the lecture number and
                                    // the day, for the listener to act on.
                                    DaysNew daysNew = new DaysNew();
                                    daysNew.setLecture_no(lDta.getLecture());
                                    daysNew.setTimetableDay(timetableDay);
                                    listener.onAddLecture(daysNew);
                                    dialogBuilder.dismiss();
                                    break;
                                case R.id.tv_edit:
                                    if (rg.getCheckedRadioButtonId() == -1) {
                                        Toast.makeText(context, context.getString(R.string.timetable_validation_select_subject), Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Finds the slot whose rebuilt label matches the chosen
                                        // radio text case-insensitively. The label must be built
                                        // exactly as when the buttons were created, or no slot
                                        // matches. If two slots share a label, the last one wins.
                                        for (DaysNew data : lDta.getData()) {

                                            String withName = "";

                                            String subName = data.getSubject_full_name() != null ? data.getSubject_full_name() : "";
                                            String className = data.getClassTitle() != null ? data.getClassTitle() : "";
                                            String section = data.getSectionTitle() != null ? data.getSectionTitle() : "";

                                            withName = subName +
                                                    " (" + className + " - " +
                                                    section + ")";

                                            if (withName.equalsIgnoreCase(radioButton.getText().toString())) {
                                                selectedTimetableId = data.getTimetable_id();
                                            }
                                        }

                                        listener.onEditLecture(selectedTimetableId, lDta);
                                        dialogBuilder.dismiss();
                                    }
                                    break;
                                case R.id.tv_delete:
                                    if (rg.getCheckedRadioButtonId() == -1) {
                                        Toast.makeText(context, context.getString(R.string.timetable_validation_select_subject), Toast.LENGTH_SHORT).show();
                                    } else {

                                        // Same lookup as for edit, here choosing the timetable ID
                                        // to delete.
                                        for (DaysNew data : lDta.getData()) {

                                            String withName = "";

                                            String subName = data.getSubject_full_name() != null ? data.getSubject_full_name() : "";
                                            String className = data.getClassTitle() != null ? data.getClassTitle() : "";
                                            String section = data.getSectionTitle() != null ? data.getSectionTitle() : "";

                                            withName = subName +
                                                    " (" + className + " - " +
                                                    section + ")";

                                            if (withName.equalsIgnoreCase(radioButton.getText().toString())) {
                                                selectedTimetableId = data.getTimetable_id();
                                            }
                                        }

                                        listener.onDeleteLecture(selectedTimetableId);
                                        dialogBuilder.dismiss();
                                    }

                                    break;
                                case R.id.tv_cancel:
                                    dialogBuilder.dismiss();
                                    break;
                            }
                        }
                    })
                    .setCancelable(true)
                    .create();
            // The title, radio buttons and action rows below are looked up on the dialog and
            // filled in after it is shown.
            dialogBuilder.show();

            ((TextView) dialogBuilder.findViewById(R.id.tv_title))
                    .setText(context.getString(R.string.app_name));
            RadioGroup ll = (RadioGroup) dialogBuilder.findViewById(R.id.radioSubj);


            String withName;
            // Adds one radio button per slot, labelled "full name (class - section)" with null
            // parts replaced by empty strings; for example, a slot with no section gives "Physics
            // (10 - )".
            for (DaysNew itemData : lDta.getData()) {

                RadioButton rdbtn = new RadioButton(context);

                String subName = itemData.getSubject_full_name() != null ? itemData.getSubject_full_name() : "";
                String className = itemData.getClassTitle() != null ? itemData.getClassTitle() : "";
                String section = itemData.getSectionTitle() != null ? itemData.getSectionTitle() : "";

                withName = subName +
                        " (" + className + " - " +
                        section + ")";

                rdbtn.setText(withName);
                ll.addView(rdbtn, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            }

            LinearLayout ll_add = (LinearLayout) dialogBuilder.findViewById(R.id.lin_add);
            LinearLayout ll_edit = (LinearLayout) dialogBuilder.findViewById(R.id.lin_edit);
            LinearLayout ll_delete = (LinearLayout) dialogBuilder.findViewById(R.id.lin_delete);

            // With no slots, only the add action is visible. Otherwise the radio list and the
            // delete action are shown and add is hidden.
            if (subjectList.equalsIgnoreCase("")) {
                ll.setVisibility(View.GONE);
                ll_add.setVisibility(View.VISIBLE);
                ll_edit.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
                ll_delete.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.VISIBLE);

            }
        } else {
            // In read-only mode an empty period opens nothing; otherwise the slot list is shown in
            // an alert with a single OK button.
            if (!subjectList.equalsIgnoreCase("")) {
                new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("" + context.getResources().getString(R.string.app_name))
                        .setContentText(subjectList)
                        .setConfirmText(context.getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(TimetableViewHolder holder, int position) {
        final LectureData lData = lectures.get(position);

        if (lData != null) {

            String subject = "";
            String subject_full_name = "";

            // Builds two parallel texts with one line per slot: short names for the row and full
            // names for the dialog. For example, two slots give "Math (8 - A)\nSci (8 - B)\n",
            // with the final newline trimmed when shown.
            for (DaysNew data : lData.getData()) {

                String className = data.getClassTitle() != null ? data.getClassTitle() : "";
                String section = data.getSectionTitle() != null ? data.getSectionTitle() : "";
                String subjectShortName = data.getSubjectTitle() != null ? data.getSubjectTitle() : "";
                String subjectFullName = data.getSubject_full_name() != null ? data.getSubject_full_name() : "";
                // The empty check only separates the first slot from later ones; both branches
                // append the same kind of line.
                if (subject.equalsIgnoreCase("")) {
                    subject = subjectShortName + " (" + className + " - " + section + ")\n";
                    subject_full_name = subjectFullName + " (" + className + " - " + section + ")\n";

                } else {
                    subject += subjectShortName + " (" + className + " - " + section + ")\n";
                    subject_full_name += subjectFullName + " (" + className + " - " + section + ")\n";

                }
            }

            holder.subjectText.setText(subject.trim());

            // Copied into a final local so the click listener can capture it.
            final String final_subject_full_name = subject_full_name;
            holder.periodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubjectDialog(final_subject_full_name.trim(), lData);
                }
            });
        }
        // The color cycles by position over the app's palette; with a palette of 5, position 7
        // uses color index 2.
        holder.colorBar.setBackgroundResource(Campus360App.getInstance().colorResIds[position % Campus360App.getInstance().colorResIds.length]);
        // Disabling recycling keeps each row's holder tied to one position.
        holder.setIsRecyclable(false);
    }

    @Override
    public TimetableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_timetable_grid, parent, false);
        lectureFragment = new TimetableFragment();
        return new TimetableViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Caches the period's views. Binding sets only the subject text, the color bar and the click
     * listener, so the start and end time texts are looked up but not filled here.
     */
    class TimetableViewHolder extends RecyclerView.ViewHolder {
        TextView subjectText;
        TextView startTimeText;
        TextView endTimeText;
        View colorBar;
        LinearLayout periodLayout;
        View itemView;

        public TimetableViewHolder(final View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.tvSubject);
            startTimeText = itemView.findViewById(R.id.tvStartTime);
            endTimeText = itemView.findViewById(R.id.tvEndTime);
            colorBar = itemView.findViewById(R.id.view);
            periodLayout = itemView.findViewById(R.id.period);
            this.itemView = itemView;


        }
    }
}
