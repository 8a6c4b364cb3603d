package com.quaradex.teacherapp;

import com.quaradex.teacherapp.adapter.StudentListAdapter;

/**
 * Student click listener tied to one AssignmentStudentsActivity instance.
 */
public final class AssignmentStudentsClickHandler implements StudentListAdapter.StudentClickListener {

    public final AssignmentStudentsActivity activity;

    public AssignmentStudentsClickHandler(AssignmentStudentsActivity assignmentStudentsActivity) {
        this.activity = assignmentStudentsActivity;
    }
}
