/*
 * Feeds an ExpandableListView for the answers page: groups holds the SubjectInfo headers, and
 * childrenMap gives each header's Attachment papers. Each child row has two tap targets: the title
 * text opens the paper attachment, and the answer key text opens keyAttachment. Both report to the
 * listener with the same file value in both arguments. The key link is shown or hidden on each
 * bind depending on whether keyAttachment is empty, and child selection is switched off so the
 * text views' own listeners handle taps.
 */
package com.quaradex.teacherapp.adapter;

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
 * Two-level list of the student corner's answers page: one header per subject, and under it one
 * row per paper. A row opens its attachment; its "Answer key" link, shown only when the paper has
 * one, opens the key attachment. Both go to the listener as (file, file).
 */
public class QuestionPatternAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SubjectInfo> groups;
    /**
     * Must have an entry for every SubjectInfo in groups, since the lookups call size and get on
     * the value with no null check.
     */
    private HashMap<SubjectInfo, List<Attachment>> childrenMap;
    private AttachmentListener listener;

    public interface AttachmentListener {
        void onAttachmentClick(String url, String fileName);
    }

    public QuestionPatternAdapter(Context context, List<SubjectInfo> groups, HashMap<SubjectInfo, List<Attachment>> childrenMap, AttachmentListener listener) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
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
        // Group ids are indexes and child ids restart at 0 per group, so they are not unique
        // across the list, and hasStableIds reports false.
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
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent drops the layout_ attributes on the layout's root; a
            // recycled convertView skips this step and is only relabelled.
            convertView = inflater.inflate(R.layout.row_question_pattern_group, null);
        }
        TextView title = convertView.findViewById(R.id.tv_title);
        // Subject Maths, class X and section A give the header Maths (X - A).
        title.setText(subject.getSubjectFullName() + " (" + subject.getClassTitle() + " - " + subject.getSectionTitle() + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Attachment attachment = (Attachment) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_question_pattern_child, null);
        }
        TextView title = convertView.findViewById(R.id.tv_title);
        TextView keyView = convertView.findViewById(R.id.tv_answer_key);
        title.setText(attachment.getTitle());
        // The listener sits on the title text rather than the whole row, so only a tap on the
        // title opens the paper.
        title.setOnClickListener(v -> listener.onAttachmentClick(attachment.getAttachment(), attachment.getAttachment()));
        // A null or empty keyAttachment hides the link, and visibility is set in both branches, so
        // a recycled row never keeps the previous paper's link showing.
        if (TextUtils.isEmpty(attachment.getKeyAttachment())) {
            keyView.setVisibility(View.GONE);
        } else {
            keyView.setVisibility(View.VISIBLE);
            // Set again on every bind that shows the link, so in a recycled row it opens this
            // paper's key.
            keyView.setOnClickListener(v -> listener.onAttachmentClick(attachment.getKeyAttachment(), attachment.getKeyAttachment()));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
