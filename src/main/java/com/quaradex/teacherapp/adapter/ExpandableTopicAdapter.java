/*
 * Feeds an ExpandableListView for one student corner page: each group is a SubjectInfo from
 * groups, and its children are the Attachment list that childrenMap holds for that same
 * SubjectInfo. Group headers combine subject, class and section, and child rows show the page
 * title (hidden when empty) above the attachment title. Tap handling sits on each child row's
 * view, so the list's own child selection is switched off. The listener receives the attachment
 * file in both arguments.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.examination.Attachment;
import com.quaradex.teacherapp.pojo.examination.SubjectInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Two-level list of one student corner page (syllabus, question papers, ...): one header per
 * subject, and under it one row per attachment, labelled with the page title. A row tap hands the
 * attachment file to the listener as (file, file).
 */
public class ExpandableTopicAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private List<SubjectInfo> groups;
    /**
     * Keyed by the same SubjectInfo objects as groups, and every group needs an entry here,
     * because the count and child lookups call size and get on the value with no null check.
     */
    private HashMap<SubjectInfo, List<Attachment>> childrenMap;
    private String title;
    private AttachmentListener listener;

    public interface AttachmentListener {
        void onAttachmentClick(String url, String fileName);
    }

    public ExpandableTopicAdapter(Activity activity, List<SubjectInfo> groups, HashMap<SubjectInfo, List<Attachment>> childrenMap, String title, AttachmentListener listener) {
        this.activity = activity;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group ids are group indexes and child ids restart at 0 in every
        // group, so they are not unique across the list, and hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SubjectInfo subject = (SubjectInfo) getGroup(groupPosition);
        if (convertView == null) {
            // Inflating with a null parent drops the layout_ attributes on the layout's root view;
            // a recycled convertView skips this step and is only relabelled.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_topic_group, null);
        }
        TextView subjectView = convertView.findViewById(R.id.tv_title);
        // For subject Maths, class X and section A the header reads Maths (X - A).
        subjectView.setText(subject.getSubjectFullName() + " (" + subject.getClassTitle() + " - " + subject.getSectionTitle() + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Attachment attachment = (Attachment) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_topic_child, null);
        }
        TextView pageView = convertView.findViewById(R.id.tv_page_title);
        TextView titleView = convertView.findViewById(R.id.tv_title);
        // Page 3 passes an empty title, so its rows carry no label.
        pageView.setText(title);
        pageView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(attachment.getTitle());
        // The click listener is replaced on every bind, so a recycled row opens the attachment now
        // bound to it, not the one it showed before.
        convertView.setOnClickListener(v -> listener.onAttachmentClick(attachment.getAttachment(), attachment.getAttachment()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With false here, the list treats no child tap as a selection, so taps reach only the row
        // click listener set in getChildView.
        return false;
    }
}
