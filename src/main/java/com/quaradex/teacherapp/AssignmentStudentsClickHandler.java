/*
 * Routes the student list adapter's item actions to screens of the host activity. A row opens that
 * student's history, the status opens the submit screen for a result under request code 511, and a
 * file opens the in-app viewer.
 */
package com.quaradex.teacherapp;

import com.quaradex.teacherapp.adapter.StudentListAdapter;
import com.quaradex.teacherapp.pojo.assignment.StudentAssignment;
import com.quaradex.teacherapp.retrofit.NDKFiles;

public final class AssignmentStudentsClickHandler implements StudentListAdapter.ItemActionListener {

    public final AssignmentStudentsActivity activity;

    public AssignmentStudentsClickHandler(AssignmentStudentsActivity assignmentStudentsActivity) {
        this.activity = assignmentStudentsActivity;
    }

    @Override
    public void onStudentClick(int position, StudentAssignment student) {
        activity.startActivity(AssignmentHistoryActivity.newIntent(activity, student));
    }

    @Override
    public void onStatusClick(int position, StudentAssignment student) {
        activity.startActivityForResult(AssignmentSubmitActivity.newIntent(activity, student), 511);
    }

    @Override
    public void onFileClick(String file) {
        // The same file name also goes to the viewer as its file name, so the viewer checks for a
        // local copy before downloading.
        String url = NDKFiles.getBaseUrl() + "api/dl/ar/";
        activity.startActivity(WebviewActivity.createIntent(activity, url + file, file, ""));
    }
}
