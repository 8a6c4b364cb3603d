/*
 * Receives images shared from other apps through a single or multiple send intent, lets a
 * logged-in teacher pick a class-section, and passes both the image Uris and the chosen ids to
 * AddImageActivity. onCreate collects the Uris before any view is touched. It then either loads
 * the section list or sends the user to LoginActivity, whose return lands in onActivityResult and
 * reloads the list on success. The next button goes through the storage-permission check, which
 * may resume in onRequestPermissionsResult. openAddImage reads the spinner position against the
 * same sections list that loadClassList fills, so the two must stay aligned.
 */
package com.quaradex.teacherapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.pojo.album.SectionInfo;
import com.quaradex.teacherapp.pojo.album.SectionResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.subscriptions.CompositeSubscription;

public class GalleryIntentReceiverActivity extends BaseActivity {

    protected CompositeSubscription subscriptions;
    protected TeacherApi apiService;

    AppCompatSpinner classSpinner;
    TextView titleCount, nextButton, loginButton;
    RelativeLayout photosLayout;

    /**
     * Filled from the chosen SectionInfo only when openAddImage navigates; it stays empty until
     * then.
     */
    String selectedClassId = "";
    String selectedSection = "";
    /**
     * Kept parallel to the spinner adapter: spinner item i is built from sections.get(i), so
     * openAddImage can index this list by spinner position.
     */
    private List<SectionInfo> sections = new ArrayList<>();
    /**
     * Shared Uris in the order they arrived; the list is filled once in onCreate and its size
     * drives the title text.
     */
    ArrayList<Uri> selectedImages = new ArrayList<>();
    /**
     * Becomes true after the first system permission request, so a later denial without a
     * rationale leads to the settings dialog instead of a silent re-request.
     */
    private boolean storagePermissionAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_gallery_image_intent_receiver);

        apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        subscriptions = new CompositeSubscription();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only image MIME types are collected. Any other action or type leaves selectedImages
        // empty, and the screen still opens with a count of 0.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSingleImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleMultipleImages(intent);
            }
        }

        photosLayout = (RelativeLayout) findViewById(R.id.photosLayout);
        loginButton = (TextView) findViewById(R.id.btnLogin);
        titleCount = (TextView) findViewById(R.id.titleImageCount);
        classSpinner = (AppCompatSpinner) findViewById(R.id.spinnerClassSection);
        nextButton = (TextView) findViewById(R.id.btnNext);

        // Exactly one image uses the singular string; any other count, including 0, is formatted
        // into the plural string. For example, 3 shared images give String.valueOf(3), which is
        // "3".
        if(selectedImages.size() == 1){
            titleCount.setText(getString(R.string.gallery_1_picture_selected));
        } else {
            titleCount.setText(String.format(getString(R.string.gallery_n_picture_selected),String.valueOf(selectedImages.size())));
        }

        loginButton.setOnClickListener(this::onLoginClicked);
        nextButton.setOnClickListener(this::onNextClicked);

        // The saved IS_LOGIN flag decides whether sections can be fetched now or the user must
        // sign in first.
        if (PrefsHelper.getBoolean("IS_LOGIN", false)) {
            loadClassList();
        } else {
            openLogin();
        }
    }

    /**
     * The runtime check applies only on API levels from M up to, but not including, Q. On other
     * levels, or when both read and write are already granted, it goes straight to openAddImage.
     * Otherwise it either asks the system under request code 102, which is answered in
     * onRequestPermissionsResult, or shows a dialog pointing to the app's settings.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                // permission not enabled
                if (!storagePermissionAsked || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    storagePermissionAsked = true;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                } else {
                    new AlertDialog.Builder(this).setCancelable(true)
                            .setTitle(R.string.app_name)
                            .setMessage("To share media, allow STORAGE Permission to " + getString(R.string.app_name) +
                                    ".\nTap Settings > Permissions, and turn Storage on.")
                            // allows user to open settings
                            .setPositiveButton("SETTINGS", (dialog, which) -> openAppSettings(dialog, which))
                            // close alert
                            .setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss()).show();
                }
            } else {
                openAddImage();
            }
        } else {
            openAddImage();
        }
    }

    /**
     * Opens this package's details page in system settings, addressed by a package: Uri. No result
     * is awaited, so coming back from settings does not continue to AddImageActivity; the user has
     * to tap next again.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result for request 102 must be granted, or the method returns without feedback. An
        // empty grantResults array, as from an interrupted request, is ignored.
        if (requestCode == 102 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            openAddImage();
        }
    }

    private void onLoginClicked(View view) {
        openLogin();
    }
    private void onNextClicked(View view) {
        requestStoragePermissions();
    }

    /**
     * Guards against a spinner with no usable selection. Position -1, or any index at or past
     * sections.size(), returns without navigating; this happens, for example, before loadClassList
     * has filled the list or when the server returned no sections.
     */
    private void openAddImage() {
        int position = classSpinner.getSelectedItemPosition();
        if (position < 0 || position >= sections.size()) {
            return;
        }
        selectedClassId = sections.get(classSpinner.getSelectedItemPosition()).getClassId();
        selectedSection = sections.get(classSpinner.getSelectedItemPosition()).getSectionId();
        startActivity(AddImageActivity.createIntent(this,selectedClassId,selectedSection,selectedImages));
    }

    /**
     * Does nothing when checkConnection fails. The request body is built from the teacher details
     * held by Campus360App, so those must already be set, as LoginActivity does on success, before
     * this runs.
     */
    public void loadClassList() {
        if (checkConnection()) {
            SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
            loadingDialog.show();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("selected_year", "2018_19");

            CallHelper.enqueue(apiService.getMySubjectSections(jsonObject), new Callback<SectionResponse>() {
                @Override
                public void onResponse(Call<SectionResponse> call, Response<SectionResponse> response) {
                    // A null body, as from an error status or an unparsable reply, is routed to
                    // onFailure. That dismisses the loading dialog and shows the network message,
                    // the same as a transport failure.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    loadingDialog.dismiss();
                    if (response.body().getStatus()) {
                        SectionResponse classresponse = response.body();
                        // An empty result keeps the previous sections and adapter untouched. The
                        // list is replaced only together with a new adapter, which keeps the
                        // spinner and sections in step.
                        if (classresponse.getResults().size() > 0) {
                            sections.clear();
                            sections.addAll(classresponse.getResults());
                            List<String> classList = new ArrayList<>();
                            for (int i = 0; i < sections.size(); i++) {
                                // Each label is the class title and section title joined by a
                                // hyphen, for example "5" and "A" give "5-A".
                                classList.add(sections.get(i).getClassTitle() + "-" + sections.get(i).getSectionTitle());
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(GalleryIntentReceiverActivity.this, android.R.layout.simple_spinner_item, classList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            classSpinner.setAdapter(dataAdapter);
                        }
                    } else if (response.code() == 101 || (response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                        AppUtils.logout(GalleryIntentReceiverActivity.this);
                    } else {
                        new SweetAlertDialog(GalleryIntentReceiverActivity.this,
                                0).setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText("" + response.body().getMessage()).setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
                    }
                }

                @Override
                public void onFailure(Call<SectionResponse> call, Throwable t) {
                    loadingDialog.dismiss();

                    t.printStackTrace();
                    new SweetAlertDialog(GalleryIntentReceiverActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText("OK")
                            .setConfirmClickListener(dialog -> dialog.dismiss())
                            .show();
                }
            });
        }
    }

    public void openLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("is_from_gallery",true);
        startActivityForResult(loginIntent,1001);
    }

    /**
     * Reads the single EXTRA_STREAM Uri. The File from FileUtils is used only for the log line;
     * the Uri itself is what is kept. A missing extra adds nothing.
     */
    void handleSingleImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Log.d("GalleryIntentReceiverAc", "handleSendImage: -> " + imageUri.getPath());
            File imagePath = FileUtils.getFileFromUri(this, imageUri);
            Log.d("GalleryIntentReceiverAc", "handleSendImage: => " + imagePath.getAbsolutePath());
            selectedImages.add(imageUri);
        }
    }

    /**
     * Reads the EXTRA_STREAM Uri list and appends each Uri in order, logging each one with a
     * 1-based index. A missing list leaves selectedImages unchanged.
     */
    void handleMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            for (int i = 0; i < imageUris.size(); i++) {
                Log.d("GalleryIntentReceiverAc", "handleSendMultipleImages: (" + (i + 1) + ") " + imageUris.get(i).getPath());
                File imagePath = FileUtils.getFileFromUri(this, imageUris.get(i));
                Log.d("GalleryIntentReceiverAc", "handleSendMultipleImages: (" + (i + 1) + ") " + imagePath.getAbsolutePath());
                selectedImages.add(imageUris.get(i));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used by openLogin. The resultCode is not consulted: the saved
        // IS_LOGIN flag alone decides whether to show the photos section and reload sections, or
        // to keep the login button visible.
        if (requestCode == 1001){

            if (PrefsHelper.getBoolean("IS_LOGIN", false)) {
                photosLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                loadClassList();
            } else {
                photosLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            }
        }

    }
}
