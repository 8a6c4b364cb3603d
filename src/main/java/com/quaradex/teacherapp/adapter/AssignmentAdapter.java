/*
 * Binds a caller-owned list of assignments into row_assignment rows showing title, class and
 * section, subject and a formatted deadline. Every bind installs four click handlers that close
 * over that row's assignment. Three of them hand it to the ActionListener, and the detail callback
 * also gets the download URL given to the constructor. Submissions instead starts an activity
 * directly from the adapter's context.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AssignmentStudentsActivity;
import com.quaradex.teacherapp.pojo.assignment.Assignment;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

/**
 * Lists the teacher's assignments. A row tap asks the listener for the detail view, the edit and
 * delete icons go to the listener too, and "Submissions" opens AssignmentStudentsActivity for the
 * assignment.
 */
public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignmentHolder> {
    private Context context;
    private List<Assignment> assignments;
    /**
     * Never read here, only forwarded unchanged to showAssignmentDetails on each row tap.
     */
    private String downloadAUrl;
    private ActionListener listener;
    private LayoutInflater inflater;

    public AssignmentAdapter(Context context, List<Assignment> assignments, String downloadAUrl, ActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.assignments = assignments;
        this.downloadAUrl = downloadAUrl;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AssignmentHolder holder, final int position) {
        final Assignment assignment = assignments.get(position);

        holder.titleView.setText(assignment.getAssignmentTitle());
        // Class and section are joined with " - ", so class "8" and section "B" give "8 - B".
        holder.classView.setText(assignment.getClassTitle() + " - " + assignment.getSectionTitle());
        holder.subjectView.setText(assignment.getSubjectTitle());
        // The deadline arrives as "MMM-dd,yyyy", as in the detail dialog.
        String deadline = AppUtils.reformatDate(assignment.getAssignmentDeadLine(), "MMM-dd,yyyy", "dd-MMM-yyyy");
        // The reformatted deadline is inserted into the assign_dialog_deadline_date format string,
        // so that resource needs a placeholder for the date to appear.
        holder.dateView.setText(String.format(context.getString(R.string.assign_dialog_deadline_date), deadline));

        // Each bind replaces the listeners left on a recycled view, so the lambdas point at the
        // assignment now shown in that row.
        holder.itemView.setOnClickListener(view -> listener.showAssignmentDetails(position, assignment, downloadAUrl));
        holder.editView.setOnClickListener(view -> listener.onEditClick(position, assignment));
        holder.deleteView.setOnClickListener(view -> listener.onDeleteClick(position, assignment));
        // Submissions skips the listener: the adapter's context starts AssignmentStudentsActivity
        // with the intent that newIntent builds for this assignment.
        holder.submissionsView.setOnClickListener(view -> context.startActivity(AssignmentStudentsActivity.newIntent(context, assignment)));
    }

    @Override
    public AssignmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the layout params of row_assignment
        // apply while RecyclerView does the attaching.
        View view = inflater.inflate(R.layout.row_assignment, parent, false);
        return new AssignmentHolder(view);
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row rather than on every bind.
     */
    class AssignmentHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView classView;
        TextView subjectView;
        TextView dateView;
        TextView submissionsView;
        ImageView editView;
        ImageView deleteView;

        public AssignmentHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            classView = (TextView) itemView.findViewById(R.id.tvClass);
            subjectView = (TextView) itemView.findViewById(R.id.tvSubject);
            dateView = (TextView) itemView.findViewById(R.id.tvAssigneddate);
            submissionsView = (TextView) itemView.findViewById(R.id.tv_submissions);
            editView = (ImageView) itemView.findViewById(R.id.img_edit);
            deleteView = (ImageView) itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * Callbacks receive the row's bind-time position and its assignment.
     */
    public interface ActionListener {
        void onEditClick(int position, Assignment assignment);

        void onDeleteClick(int position, Assignment assignment);

        void showAssignmentDetails(int position, Assignment assignment, String downloadAUrl);
    }
}
