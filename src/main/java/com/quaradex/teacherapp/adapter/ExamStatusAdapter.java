/*
 * Lists students, each with a radio group for exam status (pass, failed, retest, withheld) and a
 * view button. A status pick or a view click is handed to the ExamStatusListener with the record
 * and its position; the adapter never writes a status back to the record itself. getItemViewType
 * returns the position, so every row is its own view type and a holder is reused only for the same
 * position.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.student2.StudentRecord;

import java.util.List;

public class ExamStatusAdapter extends RecyclerView.Adapter<ExamStatusAdapter.ExamStatusViewHolder> {

    Context context;
    private LayoutInflater inflater;
    private ExamStatusListener listener;
    private List<StudentRecord> results;

    public ExamStatusAdapter(Context context, List<StudentRecord> results, ExamStatusListener listener) {
        this.context = context;
        this.listener = listener;
        this.results = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ExamStatusViewHolder holder, int position) {
        final StudentRecord record = results.get(position);
        // The listener is removed before the saved status is checked, so restoring it does not
        // reach onStatusChanged as if the user had picked it. A fresh listener is attached
        // afterwards.
        holder.statusGroup.setOnCheckedChangeListener(null);
        // A null status, or text other than these four exact case-sensitive values, leaves the
        // group's current check as it was.
        if (record.getStatus()!=null){
            switch (record.getStatus()){
                case "Failed":
                    holder.failedButton.setChecked(true);
                    break;
                case "Retest":
                    holder.retestButton.setChecked(true);
                    break;
                case "Withheld":
                    holder.withheldButton.setChecked(true);
                    break;
                case "Pass":
                    holder.passButton.setChecked(true);
                    break;
            }
        }
        holder.detailText.setText(record.getStudentRegisterNo() + " - " + record.getFullName() + ", " + record.getClassTitle() + " - " + record.getSectionTitle());
        holder.rollNoText.setText(record.getStudentRollNo());
        holder.statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the raw view id of the checked button, such as R.id.rbtn_pass, not
                // a status string. The position is the one captured at this bind.
                listener.onStatusChanged(record, checkedId, position);
            }
        });
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked(record, position);
            }
        });
    }

    @NonNull
    @Override
    public ExamStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_student_exam_status, parent, false);
        return new ExamStatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a separate view type, so a holder cannot carry one
        // student's checked button into another student's row.
        return position;
    }

    /**
     * onStatusChanged receives the checked radio button's view id, and onItemClicked fires when
     * the row's view button is tapped.
     */
    public interface ExamStatusListener{
        public void onStatusChanged(StudentRecord record, int checkId, int position);
        public void onItemClicked(StudentRecord record, int position);
    }

    class ExamStatusViewHolder extends RecyclerView.ViewHolder {

        RadioButton failedButton;
        RadioButton retestButton;
        RadioButton withheldButton;
        RadioButton passButton;
        RadioGroup statusGroup;
        TextView detailText;
        ImageView viewButton;
        TextView rollNoText;
        View rootView;

        public ExamStatusViewHolder(View rootView){
            super(rootView);
            statusGroup = rootView.findViewById(R.id.rg_exam_status);
            viewButton = rootView.findViewById(R.id.btn_view);
            detailText = rootView.findViewById(R.id.tv_student_detail);
            rollNoText = rootView.findViewById(R.id.tv_student_roll_no);
            passButton = rootView.findViewById(R.id.rbtn_pass);
            failedButton = rootView.findViewById(R.id.rbtn_failed);
            retestButton = rootView.findViewById(R.id.rbtn_retest);
            withheldButton = rootView.findViewById(R.id.rbtn_withheld);
            this.rootView = rootView;
        }
    }
}
