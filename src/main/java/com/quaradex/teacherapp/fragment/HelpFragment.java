/*
 * Shows help tutorials as an expandable list, where each section returned by the server is a group
 * and its videos are that group's children. onCreateView creates the two collections and starts
 * loadTutorials. The reply goes to handleResponse, or a thrown error goes to handleError, and both
 * end in bindAdapter. groups and childrenByGroup are shared across these steps: loadTutorials
 * empties them, handleResponse fills them, and bindAdapter passes them to a new
 * HelpExpandableAdapter. Tapping a video opens it in the YouTube app or else a browser, and
 * tapping text shows that text as a message.
 */
package com.quaradex.teacherapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.HelpExpandableAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.video.VideoResponse;
import com.quaradex.teacherapp.pojo.video.VideoSection;
import com.quaradex.teacherapp.pojo.video.Video;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import rx.Subscription;

public class HelpFragment extends BaseFragment {
    HelpExpandableAdapter tutorialAdapter;

    /**
     * Maps each section to its own video list. It and groups are created in onCreateView and must
     * exist before loadTutorials clears them.
     */
    HashMap<VideoSection, List<Video>> childrenByGroup;
    List<VideoSection> groups;
    ExpandableListView tutorialList;


    private void loadTutorials() {
        showLoading(true);
        // Emptied before each request so that a repeated load does not add the same sections a
        // second time.
        childrenByGroup.clear();
        groups.clear();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("selected_year", "2018_19");
        jsonObject.addProperty("device_type", AppUtils.platform);
        jsonObject.addProperty("version", AppUtils.getVersion());

        // The subscription is added to the fragment's subscriptions collection along with any
        // others the base class keeps there.
        Subscription subscription = ApiCallExecutor.execute(apiService.getTutorials(jsonObject),
                response -> handleResponse(response),
                throwable -> handleError(throwable)
        );
        subscriptions.add(subscription);
    }

    private void handleResponse(Response response) {
        showLoading(false);
        // A failed response.isSuccessful() shows the network dialog. A body that reports failure shows the
        // server's message instead.
        if (response.isSuccessful()) {
            VideoResponse helpResponse = (VideoResponse) response.body();
            if (helpResponse.getStatus()) {
                // A successful reply with a null or empty details list adds nothing, so
                // bindAdapter then shows an empty list.
                if (helpResponse.getDetails() != null && helpResponse.getDetails().size() > 0) {
                    for (VideoSection group : helpResponse.getDetails()) {
                        groups.add(group);
                        childrenByGroup.put(group, group.getVideos());
                    }
                }
            } else {
                showMessage(helpResponse.getMessage());
            }
        } else {
            showNetworkErrorDialog();
        }
        // Runs on every path, so the list is rebuilt even after an error. After a failed load it
        // shows the collections that loadTutorials already cleared, which means an empty list.
        bindAdapter();
    }

    private void handleError(Throwable error) {
        showLoading(false);
        showNetworkErrorDialog();
        bindAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);

        // These must be created before the loadTutorials call below, which clears and then fills
        // them.
        childrenByGroup = new HashMap<>();
        groups = new ArrayList<>();

        tutorialList = v.findViewById(R.id.list_tutorials);

        loadTutorials();
        tutorialList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Returning false reports the child click as not handled by this listener.
                return false;
            }
        });

        return v;
    }

    public void bindAdapter() {
        // Each call builds a new adapter over the same groups and childrenByGroup objects instead
        // of updating the old one.
        tutorialAdapter = new HelpExpandableAdapter(getActivity(), groups, childrenByGroup, new HelpExpandableAdapter.HelpListener() {
            @Override
            public void onTextClick(String text) {
                showMessage(text);
            }

            @Override
            public void onVideoClick(String id) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                Intent intent2 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + id));
                // Falls back to the browser when no YouTube app handles the first intent
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    getActivity().startActivity(intent2);
                }

            }

        });
        tutorialList.setAdapter(tutorialAdapter);
    }
}
