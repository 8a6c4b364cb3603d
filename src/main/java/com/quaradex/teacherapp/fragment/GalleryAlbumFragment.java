/*
 * Shows a teacher's photo albums for one class and section in a vertical list, fetched again from
 * the server each time the screen resumes. onCreateView reads the class id, section id and title
 * from the arguments and wires the add button. onResume sets the title and calls loadGallery,
 * whose reply builds a fresh GalleryAlbumAdapter. The adapter's callbacks either confirm and run
 * deleteImage, which reloads the gallery on success, or flatten all albums into one list and open
 * PhotoActivity at the tapped photo. The activity field captured in onCreateView is used by the
 * network callbacks and dialogs, so loading must not start before the view is created.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.AddImageActivity;
import com.quaradex.teacherapp.MainActivity;
import com.quaradex.teacherapp.PhotoActivity;
import com.quaradex.teacherapp.adapter.GalleryAlbumAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.category.StatusResponse;
import com.quaradex.teacherapp.pojo.gallery.AlbumGroup;
import com.quaradex.teacherapp.pojo.gallery.AlbumImage;
import com.quaradex.teacherapp.pojo.gallery.AlbumResponse;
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

public class GalleryAlbumFragment extends BaseFragment {

    /**
     * Album groups from the last load whose reply had a body. On success the field is replaced by
     * the server's list rather than filled in place. It is read again on an image tap to work out
     * the photo's flat index.
     */
    private List<AlbumGroup> albumGroups;
    /**
     * Reused buffer holding every album's images in one list. It is cleared and refilled on each
     * image tap, then passed to PhotoActivity.
     */
    private List<AlbumImage> allImages = new ArrayList<>();
    private Activity activity;
    private RecyclerView albumList;
    private GalleryAlbumAdapter albumAdapter;
    /**
     * Class and section filters sent with every gallery request and passed on to the add screen.
     * They stay "0" unless the arguments supply them.
     */
    private String classId = "0";
    private String sectionId = "0";
    /**
     * Screen title pushed to MainActivity in onResume; it stays empty until the arguments set it.
     */
    private String title = "";
    private ImageView addImageView;

    public GalleryAlbumFragment() {
        albumGroups = new ArrayList<>();
    }

    private void onAddClicked(View view) {
        openAddImageScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_album, container, false);
        // Kept in a field because the request callbacks and dialogs use it later, so loadGallery
        // and deleteImage depend on onCreateView having run first.
        activity = getActivity();
        addImageView = view.findViewById(R.id.iv_add);
        addImageView.setVisibility(View.VISIBLE);
        addImageView.setOnClickListener(view1 -> onAddClicked(view1));

        albumList = (RecyclerView) view.findViewById(R.id.list_album);

        albumList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each key is read with Bundle.getString, which returns null when the key is absent. A
        // bundle that lacks one of these keys therefore replaces the "0" or empty default with
        // null.
        if (getArguments() != null) {
            classId = getArguments().getString("class_id");
            sectionId = getArguments().getString("section_id");
            title = getArguments().getString("title");

        }

        return view;
    }

    /**
     * Clears the title set in onResume. Both this cast and the one in onResume require the host
     * activity to be a MainActivity.
     */
    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setTitle("");
        super.onPause();
    }

    /**
     * Sets the title and reloads the gallery each time onResume runs. onPause clears the title again.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitle(title);
        // Because this runs on every resume, returning from AddImageActivity or PhotoActivity
        // fetches the albums again.
        loadGallery();
        super.onResume();
    }

    /**
     * Asks the server to delete one photo, given by its item id within a gallery, for the
     * signed-in teacher, and does nothing when checkConnection reports no connection. A true
     * status calls loadGallery so the list no longer shows the photo. A 101 code logs the teacher
     * out, and any other false status shows the server's message.
     */
    public void deleteImage(final String galleryId, final String itemId) {

        if (BaseFragment.checkConnection()) {
            SweetAlertDialog dialog = AppUtils.createLoadingDialog(activity);
            dialog.show();

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject model = new JsonObject();
            model.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            model.addProperty("id", itemId);
            model.addProperty("gallery_id", galleryId);

            Call<StatusResponse> call = api.deletePhoto(model);

            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    dialog.dismiss();
                    // Retrofit gives a null body for non-2xx replies, so such a reply ends the
                    // callback silently once the loading dialog is closed.
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getStatus()) {
                        loadGallery();
                    } else {
                        // Session expiry is recognised by 101 either as the HTTP code or as the
                        // status key. The key is null-checked and then compared ignoring case.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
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
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The callback can arrive after the fragment has detached or while the
                    // activity is finishing, so the error dialog is shown only for a live,
                    // non-finishing activity.
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });

        }

    }

    /**
     * Fetches the albums for the current class and section and rebuilds the list adapter from the
     * reply. The group list is emptied before the request goes out. The adapter is built whenever
     * a body arrives, even with a false status, and in that case it shows the emptied list
     * alongside the error dialog or the logout.
     */
    public void loadGallery() {

        if (BaseFragment.checkConnection()) {
            albumGroups.clear();
            // initializing the progress bar
            SweetAlertDialog dialog = AppUtils.createLoadingDialog(activity);
            dialog.show();

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject model = new JsonObject();
            model.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            model.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            model.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            model.addProperty("selected_year", "2018_19");
            model.addProperty("section_id", sectionId);
            model.addProperty("class_id", classId);

            Call<AlbumResponse> call = api.getGallery(model);

            CallHelper.enqueue(call, new Callback<AlbumResponse>() {
                @Override
                public void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
                    dialog.dismiss();
                    if (response.body() == null) {
                        return;
                    }
                    // The field now points at the response's own list instead of the cleared one.
                    if (response.body().isSuccess()) {
                        albumGroups = response.body().getAlbumGroups();
                    } else {
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(getActivity());
                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }

                    // The image URL from this response goes to the adapter and later to
                    // PhotoActivity. The listener captures this response, so a tap always uses the
                    // URL from the load that built the adapter.
                    albumAdapter = new GalleryAlbumAdapter(activity, albumGroups, response.body().getImageUrl(),
                            new GalleryAlbumAdapter.OnImageActionListener() {

                                @Override
                                public void onDeleteClick(final String galleryId, final String itemId) {

                                    // Deletion needs confirmation: only Yes calls deleteImage,
                                    // with the ids the adapter supplied, while Cancel just closes
                                    // the dialog.
                                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                            .setContentText("Are you sure want to remove this image?")
                                            .setConfirmText("Yes")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    Log.e("gallery_id", galleryId);
                                                    Log.e("item_id", itemId);
                                                    deleteImage(galleryId, itemId);

                                                }
                                            })
                                            .setCancelText("Cancel")
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            }).show();
                                }
                                @Override
                                public void onImageClick(int groupPos, int childPos) {
                                    // Turns a (group, child) position into an index in one flat
                                    // list of every album's images. Groups before groupPos add
                                    // their full size, the tapped group adds childPos, and later
                                    // groups add nothing. Example: album sizes 3, 2 and 4 with
                                    // groupPos 1 and childPos 1 give pos = 3 + 1 = 4, the fifth of
                                    // nine images.
                                    allImages.clear();
                                    int pos = 0;
                                    for (int i = 0; i < albumGroups.size(); i++) {
                                        allImages.addAll(albumGroups.get(i).getImages());
                                        if (i < groupPos) {
                                            pos += albumGroups.get(i).getImages().size();
                                        } else if (i == groupPos) {
                                            pos += childPos;
                                        }
                                    }
                                    Log.e("Group Position :", groupPos + "");
                                    Log.e("Group Child Position :", childPos + "");
                                    Log.e("Group Position :", pos + "");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("img_url", response.body().getImageUrl());
                                    bundle.putInt("selected", pos);
                                    // The cast succeeds because allImages is always the ArrayList
                                    // created with the field.
                                    bundle.putParcelableArrayList("img_list", (ArrayList<? extends Parcelable>) allImages);
                                    activity.startActivity(new Intent(activity,
                                            PhotoActivity.class).putExtras(bundle));
                                }
                            });
                    // The list gets a new adapter on each load whose reply had a body, rather than
                    // updating the old adapter.
                    albumList.setAdapter(albumAdapter);

                }

                @Override
                public void onFailure(Call<AlbumResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });

        }
    }

    /**
     * Opens AddImageActivity with the current class and section ids. It is started without a
     * request code, so no result comes back, and the refresh depends on onResume.
     */
    public void openAddImageScreen(){
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("class_id", classId);
        getActivity().startActivity(new Intent(getActivity(), AddImageActivity.class).putExtras(bundle));
    }

    /**
     * Only forwards to the superclass; nothing here reacts to results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
