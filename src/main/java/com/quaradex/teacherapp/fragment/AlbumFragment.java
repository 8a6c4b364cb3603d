/*
 * Shows the teacher's class sections as a two-column grid and opens a gallery screen for the
 * tapped section. onCreateView builds the grid and calls loadAlbums. loadAlbums posts the teacher,
 * branch and school ids from the app-wide teacher details to the subject-sections endpoint while a
 * loading dialog is shown. A reply with status true replaces albums and attaches an AlbumAdapter
 * whose click handler passes the section's ids and a combined title to GalleryAlbumFragment. Other
 * replies either log the teacher out on code 101 or show a message dialog, and onResume and
 * onPause set and clear the host activity's title.
 */
package com.quaradex.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.adapter.AlbumAdapter;
import com.quaradex.teacherapp.adapter.ClassNameAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.album.SectionInfo;
import com.quaradex.teacherapp.pojo.album.SectionResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlbumFragment extends BaseFragment {


    /**
     * Assigned in onCreateView before loadAlbums runs, so the reply callback can attach an adapter
     * to it.
     */
    RecyclerView albumList;
    /**
     * Sections from the last successful reply; it starts empty and each success replaces it rather
     * than merging into it.
     */
    List<SectionInfo> albums = new ArrayList<>();

    ClassNameAdapter simpleAdapter;

    /**
     * The adapter actually attached to albumList; it is rebuilt on every successful reply.
     */
    AlbumAdapter clickableAdapter;

    String defaultClassId = "0", defaultSectionId = "0";


    public AlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_gallery_album, container, false);

        albumList = (RecyclerView) mView.findViewById(R.id.list_album);

        // Two cells per row.
        albumList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Loading starts from here, so each new view sends a fresh request; the view is returned
        // before the reply arrives.
        loadAlbums();

        return mView;
    }

    /**
     * The cast requires the host to be MainActivity; any other host throws ClassCastException here
     * and in onResume.
     */
    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setTitle("");
        super.onPause();
    }

    /**
     * Sets the gallery title every time the screen comes back, undoing the empty title set in
     * onPause.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitle(getString(R.string.nav_item_gallery));
        super.onResume();
    }


    public void loadAlbums() {
        // With no connection nothing is requested and no dialog appears, so the grid keeps no
        // adapter.
        if (BaseFragment.checkConnection()) {
            SweetAlertDialog dialog = AppUtils.createLoadingDialog(getActivity());
            // Both callbacks dismiss this dialog first, whatever the outcome.
            dialog.show();

            TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject jsObj = new JsonObject();

            // The ids are read from the teacher details held by the application singleton, so
            // those details must already be loaded when this screen opens.
            jsObj.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsObj.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsObj.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // The academic year is sent as a fixed string rather than chosen by the user.
            jsObj.addProperty("selected_year", "2018_19");

            Call<SectionResponse> call = apiService.getMySubjectSections(jsObj);


            // The reply comes back through this Callback, in onResponse for any HTTP reply and in
            // onFailure when no reply is received.
            CallHelper.enqueue(call, new Callback<SectionResponse>() {
                @Override
                public void onResponse(Call<SectionResponse> call, Response<SectionResponse> response) {
                    dialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // Success needs a parsed body and a true status; anything else, including an
                    // HTTP error with no body, goes to the else branch.
                    if (response.body() != null && response.body().getStatus()) {

                        albums = response.body().getResults();

                        simpleAdapter = new ClassNameAdapter(getActivity(), albums);

                        clickableAdapter = new AlbumAdapter(getActivity(), albums, new AlbumAdapter.AlbumClickListener() {
                            @Override
                            public void onAlbumClick(SectionInfo albumInfo) {
                                Fragment frag = new GalleryAlbumFragment();
                                Bundle b = new Bundle();
                                b.putString("class_id", albumInfo.getClassId());
                                b.putString("section_id", albumInfo.getSectionId());
                                // The heading joins class and section titles, so class "5" and
                                // section "A" give "5 - A".
                                b.putString("title", albumInfo.getClassTitle() + " - " + albumInfo.getSectionTitle());
                                frag.setArguments(b);
                                ((MainActivity) getActivity()).showFragmentWithTitle(frag, "");
                            }
                        });
                        albumList.setAdapter(clickableAdapter);

                    } else {

                        // Logout happens when the HTTP code is 101 or the body's status key equals
                        // "101", compared ignoring case; the body check is skipped when there is
                        // no body.
                        if (response.code() == 101 || (response.body() != null && null != response.body().getStatusKey() && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                            mSweetAlertDialog.setTitleText("" + getResources().getString(com.quaradex.teacher.R.string.app_name));
                            // Shows the server's message when a body exists, otherwise the generic
                            // network-issue text.
                            mSweetAlertDialog.setContentText(response.body() != null ? "" + response.body().getMessage() : getString(com.quaradex.teacher.R.string.NETWORK_ISSUE_MSG));
                            mSweetAlertDialog.setConfirmText(getString(com.quaradex.teacher.R.string.button_ok));
                            mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            mSweetAlertDialog.show();
                        }

                    }

                }

                @Override
                public void onFailure(Call<SectionResponse> call, Throwable t) {

                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // Unlike onResponse, this path also skips the dialog while the activity is
                    // finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }
                }

            });

        }


    }


}
