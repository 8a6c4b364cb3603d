/*
 * Lets a teacher gather images from the camera, the gallery, or URIs passed in the launching
 * intent, shrink them to JPEG, show them in a three-column grid with editable captions, and send
 * them in one multipart upload for a class and section. onCreate reads the intent extras and binds
 * CategoryAdapter to the shared imageItems list. The add button's dialog leads to launchCamera or
 * openGallery, whose results come back through onActivityResult into uploadImage, which appends to
 * that list. The adapter reports removals and caption edits back by position, and the complete
 * button turns the list into parallel caption and path lists for uploadImages. cameraImagePath is
 * saved in onSaveInstanceState and restored in onCreate so that a camera result can still find its
 * file after the activity is recreated.
 */
package com.quaradex.teacherapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.CategoryAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.category.MediaMetaBean;
import com.quaradex.teacherapp.pojo.category.MessageResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import id.zelory.compressor.Compressor;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AddImageActivity extends BaseActivity implements CategoryAdapter.OnCategoryActionListener {
    private RecyclerView albumList;
    private ImageView addButton;
    private ImageView backButton, completeButton;
    private CategoryAdapter adapter;
    /**
     * The one list the grid displays and onCompleteClicked reads; positions reported by the
     * adapter index straight into it.
     */
    private ArrayList<MediaMetaBean> imageItems = new ArrayList<>();
    /**
     * onActivityResult tells the two pickers apart by these codes: 0 for the camera, 123 for the
     * gallery.
     */
    public final int cameraRequestCode = 0;
    public final int galleryRequestCode = 123;

    private String classId, sectionId;
    /**
     * Set true only when the launching intent carries a non-null received_images list; it decides
     * where a successful upload navigates.
     */
    boolean fromReceivedImages = false;

    /**
     * Absolute path of the file the camera app writes into, set by createImageFile and read when
     * the camera result returns.
     */
    String cameraImagePath = "";

    /**
     * The capture intent is started only if some activity can handle it; otherwise nothing
     * happens. Any exception, such as a failure to create the file, is printed and the camera is
     * not launched.
     */
    private void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = createImageFile();
                // The cache file is exposed through FileProvider with this authority, so the
                // camera app can write into it without a raw file path.
                Uri photoUri = FileProvider.getUriForFile(this, "com.quaradex.teacher.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // With EXTRA_OUTPUT set, the photo ends up in photoFile rather than in the
                // returned intent, which is why the result handler reads cameraImagePath.
                startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createTempFile adds its own unique characters between the prefix and the suffix, so two
     * captures within the same millisecond still get separate files. Recording the path as a side
     * effect is what links this method to the camera result.
     */
    private File createImageFile() throws IOException {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        File storageDir = getCacheDir();
        if (!storageDir.exists())
            storageDir.getParentFile().mkdirs();

        File imageFile = File.createTempFile(
                "JPEG_" + timeStamp, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        cameraImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Asks for openable image content and allows multiple selection on API 18 and later. Results
     * arrive either as ClipData or as a single URI, and onActivityResult handles both.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Pictures"), galleryRequestCode);
    }

    /**
     * The extra keys written here are the ones onCreate checks with hasExtra, so a key changed in
     * one place must change in the other.
     */
    public static Intent createIntent(Context context, String classId, String sectionID, ArrayList<Uri> receivedUris) {
        Intent intent = new Intent(context, AddImageActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("section_id", sectionID);
        intent.putExtra("received_images", receivedUris);
        return intent;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Both lists are filled in the same order, so caption i belongs to path i. With no images,
     * nothing is sent and no message is shown.
     */
    private void onCompleteClicked(View view) {
        if (imageItems.size() > 0) {
            List<String> captions = new ArrayList<String>();
            List<String> imagePath = new ArrayList<String>();
            for (int i = 0; i < imageItems.size(); i++) {
                captions.add(imageItems.get(i).getPhotoCaption());
                imagePath.add(imageItems.get(i).getPhotoUrl());
            }
            uploadImages(AddImageActivity.this, classId, sectionId, captions, imagePath);
        }
    }


    /**
     * Nothing is uploaded here: the URI is resolved to a local path, compressed where possible and
     * appended to imageItems. A null URI or an unresolvable path shows a toast and adds nothing.
     */
    private void uploadImage(Uri dataUri) {
        if (dataUri == null) {
            Toast.makeText(this, "Please select other image !", Toast.LENGTH_SHORT).show();
            return;
        }
        // for photo picker uri
        String picturePath = FileUtils.getPath(this, dataUri);

        if (picturePath == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        File imageFile = new File(picturePath);
        // Only files that FileUtils.isImageFile accepts are compressed; any other file is added at
        // its original path.
        if (FileUtils.isImageFile(picturePath)) {
            // Image files are compressed before they are added; on failure the original is kept.
            try {
                File compressImageFile = new Compressor(this)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(imageFile);
                Log.e(AddImageActivity.class.getSimpleName(), "uploadImageToStorage: selectedFile       : " + FormatUtils.formatSize(imageFile.length()));
                Log.e(AddImageActivity.class.getSimpleName(), "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatSize(compressImageFile.length())
                );
                imageFile = compressImageFile;
            } catch (IOException ignore) {
            }
        }
        // The stored path, either the compressed copy or the original, is what uploadImages later
        // opens as the file to send.
        MediaMetaBean mediaMeta = new MediaMetaBean(imageFile.getAbsolutePath());
        imageItems.add(mediaMeta);

        Log.d("Add Activity", "onActivityResult: " + imageItems.toString());
        adapter.notifyDataSetChanged();

    }

    /**
     * Only the "remove" action is handled, and any other string is ignored. After removal the
     * adapter is rebuilt rather than notified, so every cell is bound again with its new position.
     */
    @Override
    public void onCategoryAction(int position, String categoryShort) {
        switch (categoryShort) {
            case "remove":
                // Remove from the list
                imageItems.remove(position);
                Log.e("Image List Data:", new com.google.gson.Gson().toJson(imageItems));
                adapter = new CategoryAdapter(this, imageItems, this);
                albumList.setAdapter(adapter);
        }
    }

    // Caption changed by user
    @Override
    public void onCaptionChanged(int position, String caption) {
        // The caption is changed in place on the list entry and is read only when the complete
        // button collects captions.
        imageItems.get(position).setPhotoCaption(caption);
    }

    /**
     * The loading dialog is shown before the connection check and is dismissed on every path:
     * offline, response, or failure. Each id goes in as a text/plain part. Each file becomes one
     * "image[]" part, and captions travel as an array in the same order, so strImageCaptionLst
     * must be at least as long as imageListPathLst.
     */
    public void uploadImages(Activity activity, String teacherClassId, final String sectionId, List<String> strImageCaptionLst, List<String> imageListPathLst) {
        SweetAlertDialog pDialog;
        pDialog = AppUtils.createLoadingDialog(activity);
        pDialog.show();
        if (checkConnection()) {
            TeacherApi uploadImageService = AuthApiClient.getRetrofit().create(TeacherApi.class);
            RequestBody teacherId = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            RequestBody branchId = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            RequestBody schoolId = RequestBody.create(MediaType.parse("text/plain"), Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            RequestBody section_id = RequestBody.create(MediaType.parse("text/plain"), sectionId);
            RequestBody classRooms = RequestBody.create(MediaType.parse("text/plain"), teacherClassId);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());

            RequestBody payload = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
            // create list of file parts
            MultipartBody.Part[] parts = new MultipartBody.Part[imageListPathLst.size()];
            String strImageCaptions[] = new String[strImageCaptionLst.size()];
            final SweetAlertDialog finalPDialog = pDialog;
            for (int i = 0; i < imageListPathLst.size(); i++) {
                File file = new File(imageListPathLst.get(i));
                Log.e("At upload", "image path : " + file.getAbsolutePath());
                // The type is guessed from the file extension alone, so a path ending in ".jpg"
                // yields image/jpeg, while an unknown extension yields null.
                String fileType = URLConnection.guessContentTypeFromName(file.getName());
                mimeType = fileType;
                if (fileType == null) {
                    // This replacement only affects the log line; the request part is built from
                    // the mimeType field, which keeps the null.
                    fileType = "Its Null";
                }
                Log.e("File Type : ", fileType);
                Log.e("File path : ", file.getAbsolutePath());
                // When mimeType is null the file part is created with no media type instead of a
                // made-up one.
                parts[i] = MultipartBody.Part.createFormData("image[]", FormatUtils.sanitizeFileName(file.getName()), RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, file));
                Log.e("String Caption " + i + " :", strImageCaptionLst.get(i));
                strImageCaptions[i] = strImageCaptionLst.get(i);
            }
            CallHelper.enqueue(uploadImageService.uploadPhoto(payload, teacherId, branchId, schoolId, section_id, classRooms, parts, strImageCaptions), new retrofit2.Callback<MessageResponse>() {
                @Override
                public void onResponse(retrofit2.Call<MessageResponse> call, Response<MessageResponse> response) {
                    finalPDialog.dismiss();
                    MessageResponse resp = response.body();
                    // Success needs a non-null body whose status is true. Inside that branch an
                    // HTTP code of 101 or a statuskey of "101" logs the teacher out instead of
                    // finishing.
                    if (resp != null && resp.getStatus()) {
                        // For auth
                        int statusCode = response.code();
                        if (statusCode == 101 || (resp.getStatuskey() != null && resp.getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(AddImageActivity.this);
                            return;
                        }

                        // For shared images a fresh MainActivity replaces the whole task;
                        // otherwise the activity just goes back to the previous screen.
                        if (fromReceivedImages) {
                            startActivity(new Intent(AddImageActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            onBackPressed();
                        }

                    } else {
                        // Shown for a null body or a false status; the body's message is used when
                        // there is one, otherwise the network-issue text.
                        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText("" + (resp != null ? resp.getMessage() : getString(R.string.NETWORK_ISSUE_MSG)))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                        pDialog.show();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<MessageResponse> call, Throwable t) {
                    finalPDialog.dismiss();
                    {
                        Log.e("TAG", t.toString());
                        // A dialog is only shown while the activity is not finishing, because it
                        // needs a live window to attach to.
                        if (!AddImageActivity.this.isFinishing()) {
                            new SweetAlertDialog(AddImageActivity.this)
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    }
                }
            });
        } else {
            // Offline, the dialog is closed and no request is made.
            pDialog.dismiss();
        }
    }

    /**
     * Holds the content type of the last file handled in the upload loop and is reassigned for
     * each file.
     */
    public String mimeType = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be destroyed while it runs; saving the path
        // here lets onCreate restore it before the result arrives.
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so a cancelled camera shot leaves its empty temp
        // file in the cache.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                // ClipData is present when several images were picked; each item goes through
                // uploadImage in turn.
                if (data.getClipData() != null) {
                    //the user has selected multiple pics
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uploadImage(data.getClipData().getItemAt(i).getUri());
                    }
                } else {
                    uploadImage(data.getData());
                }
            } else if (requestCode == cameraRequestCode) {
                // The file URI is built from the recorded path, which after recreation comes from
                // the saved state.
                uploadImage(Uri.fromFile(new File(cameraImagePath)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any result is delivered, since onActivityResult runs after onCreate when
        // the activity was recreated.
        if (savedInstanceState != null)
            cameraImagePath = savedInstanceState.getString("camera_image_path", "");
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_add_image);
        // If an extra is missing, the matching id stays null and that null is passed on to the
        // upload.
        if (getIntent() != null && getIntent().hasExtra("section_id"))
            sectionId = getIntent().getStringExtra("section_id");
        if (getIntent() != null && getIntent().hasExtra("class_id"))
            classId = getIntent().getStringExtra("class_id");
        albumList = (RecyclerView) findViewById(R.id.recycler_album_list);
        // Shows the selected images in a grid three columns wide.
        albumList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CategoryAdapter(this, imageItems, this);
        albumList.setAdapter(adapter);

        addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) keeps the dialog open on outside taps, so it closes only
                // through one of the three options below.
                com.orhanobut.dialogplus.DialogPlus.newDialog(AddImageActivity.this)
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(com.orhanobut.dialogplus.DialogPlus dialogBuilder, View view) {
                                // Each option dismisses the dialog before acting, so the picker
                                // does not open behind it.
                                switch (view.getId()) {
                                    case R.id.tv_camera:
                                        dialogBuilder.dismiss();
                                        launchCamera();
                                        break;

                                    case R.id.tv_gallery:
                                        dialogBuilder.dismiss();
                                        openGallery();
                                        break;

                                    case R.id.tv_cancel:
                                        dialogBuilder.dismiss();
                                        break;

                                }
                            }
                        }).setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create()
                        .show();
            }
        });

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(v -> onBackClicked(v));

        completeButton = findViewById(R.id.iv_complete);
        completeButton.setOnClickListener(v -> onCompleteClicked(v));

        // Each shared URI is turned into a file, compressed to JPEG, and appended. URIs that yield
        // no file are skipped without a message, and if compression fails the original file is
        // used.
        if (getIntent() != null && getIntent().hasExtra("received_images")) {
            ArrayList<Uri> receivedUris = getIntent().getParcelableArrayListExtra("received_images");
            if (receivedUris != null) {
                fromReceivedImages = true;

                for (int i = 0; i < receivedUris.size(); i++) {
                    File imageFile = FileUtils.getFileFromUri(this, receivedUris.get(i));
                    if (imageFile != null) {
                        // The size is divided by 1000, so a 2,500,000-byte file logs as 2500kb.
                        Log.d("Add Activity", "onActivityResult ORIGINAl : " + (imageFile.length() / 1000L) + "kb -> " + imageFile.getAbsolutePath());
                        try {
                            File compressImageFile = new Compressor(this)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .compressToFile(imageFile);

                            imageFile = compressImageFile;

                        } catch (IOException ignore) {
                        }

                        Log.d("Add Activity", "onActivityResult Compressed : " + (imageFile.length() / 1000L) + "kb -> " + imageFile.getAbsolutePath());

                        MediaMetaBean mediaMeta = new MediaMetaBean(imageFile.getAbsolutePath());
                        imageItems.add(mediaMeta);

                        // Notified after each item, so the grid grows as each image is processed.
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }
}
