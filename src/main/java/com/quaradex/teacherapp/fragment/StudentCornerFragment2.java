/*
 * Shows one page of a student-corner QuestionPaper as an expandable list, with subjects as groups
 * and their attachments as children. newInstance packs the page index, paper and base URL into the
 * fragment arguments, and onCreateView reads them back, sets up the views and calls populateList.
 * populateList picks one of the paper's four lists by page position, fills groups and childItems,
 * and binds either ExpandableTopicAdapter or, for page 2, QuestionPatternAdapter. Tapping an
 * attachment opens WebviewActivity on baseUrl joined to the attachment url, or shows a toast when
 * the url is empty.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.adapter.ExpandableTopicAdapter;
import com.quaradex.teacherapp.adapter.QuestionPatternAdapter;
import com.quaradex.teacherapp.pojo.examination.QuestionPaper;
import com.quaradex.teacherapp.pojo.examination.SubjectBundle;
import com.quaradex.teacherapp.pojo.examination.SubjectContent;
import com.quaradex.teacherapp.pojo.examination.Attachment;
import com.quaradex.teacherapp.pojo.examination.SubjectFeed;
import com.quaradex.teacherapp.pojo.examination.SubjectInfo;
import com.quaradex.teacherapp.pojo.examination.SubjectSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentCornerFragment2 extends BaseFragment {
    SweetAlertDialog progressDialog;
    public QuestionPaper studentCorner;
    public int pagePosition = 0;
    public String baseUrl = "";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ExpandableTopicAdapter adapter;
    QuestionPatternAdapter patternAdapter;
    ExpandableListView expandableList;

    List<SubjectInfo> groups = new ArrayList<>();
    /**
     * Keyed by the same SubjectInfo objects stored in groups, so each group finds its attachments
     * through its own object; if two subjects count as equal keys, the later list replaces the
     * earlier while groups still holds both.
     */
    HashMap<SubjectInfo, List<Attachment>> childItems = new HashMap<>();

    /**
     * Index of the group last expanded through the listener; -1 means none has been expanded yet.
     */
    private int expandedGroup = -1;

    /**
     * The keys "position", "StudentCorner" and "URL" must match those read in onCreateView, and
     * the paper must be Serializable to go into the Bundle.
     */
    public static StudentCornerFragment2 newInstance(int page, QuestionPaper studentCorner, String baseUrl) {

        StudentCornerFragment2 fragmentFirst = new StudentCornerFragment2();
        Bundle args = new Bundle();
        args.putInt("position", page);
        args.putSerializable("StudentCorner", studentCorner);
        args.putString("URL", baseUrl);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_student_corner, viewGroup, false);
        // Built here because populateList shows and dismisses it, so populateList must not run
        // before onCreateView.
        this.progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycle_stydent_corner);
        expandableList = (ExpandableListView) inflate.findViewById(R.id.lvExp);
        this.layoutManager = new LinearLayoutManager(getActivity());
        // Arguments are expected to have been set by newInstance; a fragment created any other way
        // has no bundle to read.
        Bundle bundle = this.getArguments();
        this.studentCorner = (QuestionPaper) bundle.getSerializable("StudentCorner");
        this.baseUrl = bundle.getString("URL");
        this.pagePosition = bundle.getInt("position");
        // Turning off change animations makes item updates redraw in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        if (this.studentCorner == null) {
            Log.d("On Creeate View Student Corner", "Not null");

        }

        // Keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 0 open, expanding group 2 collapses 0 and stores 2;
                // re-expanding the stored group collapses nothing. A manual collapse does not
                // reset the index.
                if (expandedGroup != -1 && groupPosition != expandedGroup) {
                    expandableList.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

        populateList();
        return inflate;

    }

    public void populateList() {
        // Stays empty for page 3, since no branch below sets it there.
        String title = "";

        Log.d("Page Position => ", String.valueOf(pagePosition));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Cleared first so a repeated call rebuilds the lists instead of appending to the last
        // ones.
        groups.clear();
        childItems.clear();
        if (pagePosition == 0) {

            title = "Syllabus";
            // A null or empty list leaves groups empty, and the adapter then shows nothing.
            if (this.studentCorner.getDivided() != null && studentCorner.getDivided().size() > 0) {

                List<SubjectSection> subjectSection = this.studentCorner.getDivided();

                for (int i = 0; i < subjectSection.size(); i++) {

                    SubjectInfo subjectInfo = subjectSection.get(i).getSubject();
                    List<Attachment> list = this.studentCorner.getDivided().get(i).getData();

                    // Because groups was just cleared, add at index i appends, keeping group
                    // positions equal to positions in the source list.
                    groups.add(i, subjectInfo);
                    childItems.put(groups.get(i), list);

                }
            }
        } else if (pagePosition == 1) {

            // Question papers come from getQuePaper, built the same way as the syllabus page.
            title = "Question Paper";

            if (this.studentCorner.getQuePaper() != null && studentCorner.getQuePaper().size() > 0) {

                List<SubjectBundle> subjectBundle = this.studentCorner.getQuePaper();

                for (int i = 0; i < subjectBundle.size(); i++) {

                    SubjectInfo subjectInfo = subjectBundle.get(i).getSubject();
                    List<Attachment> list = this.studentCorner.getQuePaper().get(i).getData();

                    groups.add(i, subjectInfo);
                    childItems.put(groups.get(i), list);
                }
            }

        } else if (pagePosition == 2) {

            // This page uses getAnswer, and it is the only page shown with QuestionPatternAdapter
            // below.
            title = "Question Pattern";

            if (this.studentCorner.getAnswer() != null && studentCorner.getAnswer().size() > 0) {

                List<SubjectContent> subjectBook = this.studentCorner.getAnswer();

                for (int i = 0; i < subjectBook.size(); i++) {

                    SubjectInfo subjectInfo = subjectBook.get(i).getSubject();
                    List<Attachment> list = this.studentCorner.getAnswer().get(i).getData();

                    groups.add(i, subjectInfo);
                    childItems.put(groups.get(i), list);
                }
            }

        } else if (pagePosition == 3) {

            // Page 3 reads getQuePattern and sets no title; any position above 3 leaves both
            // collections empty.
            if (this.studentCorner.getQuePattern() != null && studentCorner.getQuePattern().size() > 0) {

                List<SubjectFeed> subjectFeed = this.studentCorner.getQuePattern();

                for (int i = 0; i < subjectFeed.size(); i++) {

                    SubjectInfo feedInfo = subjectFeed.get(i).getSubject();
                    List<Attachment> list = this.studentCorner.getQuePattern().get(i).getData();

                    groups.add(i, feedInfo);
                    childItems.put(groups.get(i), list);
                }
            }

        }
        // Page 2 gets QuestionPatternAdapter, which takes no title; every other page, including
        // unknown positions, gets ExpandableTopicAdapter with the title chosen above.
        if (pagePosition != 2) {

            this.adapter = new ExpandableTopicAdapter(getActivity(), this.groups, this.childItems, title, new ExpandableTopicAdapter.AttachmentListener() {
                @Override
                public void onAttachmentClick(String url, String fileName) {

                    // Only a non-empty url opens the viewer; null or empty shows the toast
                    // instead.
                    if (url != null && !url.isEmpty()) {
                        Log.e("Attachment URL :: ", url);
                        Log.e("Attachment FileName :: ", fileName);
                        StudentCornerFragment2 fragment = StudentCornerFragment2.this;
                        // The two strings are joined with no separator, so a baseUrl of "base/"
                        // and a url of "a.pdf" give "base/a.pdf".
                        fragment.startActivity(WebviewActivity.createIntent(fragment.getActivity(), baseUrl + url, fileName, "sc"));
                    } else {
                        Toast.makeText(getContext(), "Invalid Url", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Setting a fresh adapter replaces whatever the list showed before, including a
            // previous page's adapter.
            expandableList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            this.patternAdapter = new QuestionPatternAdapter(getActivity(), this.groups, this.childItems, new QuestionPatternAdapter.AttachmentListener() {
                @Override
                public void onAttachmentClick(String url, String fileName) {
                    if (url != null && !url.isEmpty()) {
                        Log.e("Attachment URL :: ", url);
                        Log.e("Attachment FileName :: ", fileName);
                        StudentCornerFragment2 fragment = StudentCornerFragment2.this;
                        // Same handling as the topic adapter's listener: the attachment url is
                        // appended to baseUrl for the viewer.
                        fragment.startActivity(WebviewActivity.createIntent(fragment.getActivity(), baseUrl + url, fileName, "sc"));
                    } else {
                        Toast.makeText(getContext(), "Invalid Url", Toast.LENGTH_LONG).show();
                    }
                }
            });
            expandableList.setAdapter(patternAdapter);
            patternAdapter.notifyDataSetChanged();
        }

        // The whole build runs synchronously between show and dismiss, so the dialog closes as
        // soon as the adapter is bound.
        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }
}
