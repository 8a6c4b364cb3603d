/*
 * Lets the teacher accept or reject one student's submission with a comment and optional files.
 * onCreate reads the StudentAssignment extra and seeds the attachment list with a placeholder at
 * index 0. The adapter reports ADD, remove and view actions; ADD checks storage permission and
 * opens a picker (request 123), and picked files pass through addAttachment, which compresses
 * images and appends their paths. Submit validates the form, then uploadSubmission sends the JSON
 * as a text part plus one multipart part per attachment. On a true server status the activity sets
 * RESULT_OK and closes from the message callback, which makes the students list reload.
 */
package com.quaradex.teacherapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.AttachmentAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.assignment.StudentAssignment;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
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

public class AssignmentSubmitActivity extends BaseActivity {

    private StudentAssignment assignment;
    private RadioButton acceptRadio;
    private RadioButton rejectRadio;
    private AppCompatEditText descriptionEdit;
    private Button submitButton;

    private AttachmentAdapter attachmentAdapter;
    private RecyclerView attachmentRecycler;
    /**
     * File paths shown by the adapter, which holds this same list. Every add or remove is followed
     * by notifyDataSetChanged.
     */
    private List<String> attachments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_submit_assignment);

        findViewById(R.id.headerView);
        TextView titleTxt = findViewById(R.id.titleHeader);
        TextView subTitleTxt = findViewById(R.id.subTitleHeader);
        ImageView drawerImg = findViewById(R.id.drawerButton);
        titleTxt.setText("Assignment");
        subTitleTxt.setText("");
        subTitleTxt.setVisibility(View.GONE);
        drawerImg.setImageResource(R.drawable.ic_back);
        drawerImg.setOnClickListener(this::onBackClicked);

        acceptRadio = findViewById(R.id.radioAccept);
        rejectRadio = findViewById(R.id.radioReject);
        descriptionEdit = findViewById(R.id.editDescription);
        submitButton = findViewById(R.id.btnSubmit);
        attachmentRecycler = findViewById(R.id.recyclerAttachment);

        submitButton.setOnClickListener(this::onSubmitClicked);

        // Source of the student, assignment and reply ids that uploadSubmission sends.
        if (getIntent().hasExtra("assignment"))
            assignment = (StudentAssignment) getIntent().getSerializableExtra("assignment");

        attachmentRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // index 0 is an empty placeholder, real attachments follow it
        attachments.add("");
        attachmentAdapter = new AttachmentAdapter(this, attachments, this::onAttachmentAction);
        attachmentRecycler.setAdapter(attachmentAdapter);

    }

    public static Intent newIntent(Context context, StudentAssignment data) {
        Intent intent = new Intent(context, AssignmentSubmitActivity.class);
        intent.putExtra("assignment", data);
        return intent;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Checks the status first, then the description. The text is trimmed, so a description of only
     * spaces counts as empty.
     */
    private void onSubmitClicked(View view) {

        if (!acceptRadio.isChecked() && !rejectRadio.isChecked()) {
            showMessage("Please select status", () -> {

            });
            return;
        }

        if (descriptionEdit.getText().toString().trim().isEmpty()) {
            showMessage("Please enter description", () -> {});
            return;
        }

        uploadSubmission();

    }

    /**
     * Action names are compared without regard to case, and position is the index into
     * attachments. ADD opens the picker only when the permission check returns true; otherwise a
     * request or dialog is shown and the user has to tap again.
     */
    private void onAttachmentAction(int position, String action, String file) {
        if (action.equalsIgnoreCase("ADD")) {
            if (checkStoragePermission()) {
                openFilePicker();
            }
        } else if (action.equalsIgnoreCase("remove")) {
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        } else if (action.equalsIgnoreCase("view")) {
            try {
                startActivity(FileUtils.getOpenFileIntent(this, new File(file)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onUploadFailure(Throwable t) {
        showProgress(false);
        showMessage(getString(R.string.NETWORK_ISSUE_MSG), () -> {});
        t.printStackTrace();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Only a successful HTTP response whose body has a true status sets RESULT_OK. closeActivity
     * runs from the message's callback, not right away.
     */
    private void onUploadResponse(Response<StatusResponse> response) {
        showProgress(false);
        if (response.isSuccessful()) {
            StatusResponse statusResponse = response.body();
            if (statusResponse.getStatus()) {
                setResult(Activity.RESULT_OK);
                showMessage(statusResponse.getMessage(), () -> closeActivity());
            } else {
                showMessage(statusResponse.getMessage(), () -> {});
            }
        } else {
            showMessage(getString(R.string.NETWORK_ISSUE_MSG), () -> {});
        }
    }

    private void uploadSubmission() {

        showProgress(true);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
        jsonObject.addProperty("student_id", assignment.getStudentId());
        jsonObject.addProperty("assignment_id", assignment.getAssignmentId());
        jsonObject.addProperty("assignment_title", assignment.getAssignmentTitle());
        jsonObject.addProperty("reply_id", assignment.getReplyId());
        jsonObject.addProperty("teacher_comment", descriptionEdit.getText().toString().trim());
        // "1" means accepted and "2" means rejected, depending on which radio button is checked.
        jsonObject.addProperty("status", acceptRadio.isChecked() ? "1" : "2");

        // All form fields travel together as one text/plain part holding the JSON string.
        RequestBody verifiedPlainFieldValue = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
        // Slot i matches attachments index i. Slot 0 (the placeholder) and any skipped empty path
        // stay null; for example, two files give an array of size 3 with slots 1 and 2 filled.
        MultipartBody.Part[] multipartBody = new MultipartBody.Part[attachments.size()];
        if (attachments.size() > 1) {
            MultipartBody.Part filePart = null;
            for (int i = 1; i < attachments.size(); i++) {
                if (TextUtils.isEmpty(attachments.get(i)))
                    continue;
                File file = new File(attachments.get(i));
                // The type is guessed from the file extension, for example "notes.pdf" gives
                // application/pdf. An unknown extension gives null, and the body is then created
                // with no media type.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody requestBody = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
                // Every file is sent under the same "assignment[]" field, with a sanitized file
                // name.
                filePart = MultipartBody.Part.createFormData("assignment[]", FormatUtils.sanitizeFileName(file.getName()), requestBody);
                multipartBody[i] = filePart;
            }
        }

        TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
        ApiCallExecutor.enqueue(
                apiService.changeAssignmentStatus(verifiedPlainFieldValue, multipartBody),
                response -> onUploadResponse(response),
                error -> onUploadFailure(error)
        );

    }

    /**
     * Allows several files; they arrive as ClipData under request 123 in onActivityResult.
     */
    private void openFilePicker() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, AppUtils.mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }

    /**
     * A null uri, or one FileUtils.getPath cannot resolve to a local path, shows a toast and adds
     * nothing. Images are recompressed to JPEG; if compression throws, the original file is used.
     * Other files are added unchanged.
     */
    private void addAttachment(Uri uri) {

        if (uri == null) {
            Toast.makeText(this, "Please select other file!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CreateAssignment", "uploadImageToStorage: Uri path -------->>>> " + uri.toString());
        String realFilePath = FileUtils.getPath(this, uri);
        if (realFilePath == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateAssignment", "uploadImageToStorage: File path -------->>>> " + uri.toString());

        File selectedFile = new File(realFilePath);
        File compressedImageFile;
        if (FileUtils.isImageFile(realFilePath)) {
            try {
                compressedImageFile = new Compressor(this)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(selectedFile);
                Log.e("AssignmentSubmitActi", "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(selectedFile.length()));
                Log.e("AssignmentSubmitActi", "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(compressedImageFile.length()));
            } catch (IOException e) {
                compressedImageFile = selectedFile;
            }
        } else {
            compressedImageFile = selectedFile;
        }

        attachments.add(compressedImageFile.getAbsolutePath());
        attachmentAdapter.notifyDataSetChanged();

    }

    final static int REQ_PERMISION_CODE = 1;
    /**
     * Runtime storage permission is checked only on API 23–28; every other version returns true.
     * When permission is missing, it is requested if a rationale should be shown, or the denied
     * dialog is shown otherwise. Both cases return false, so the picker does not open on this tap.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ","Permission is granted");
                return true;
            } else {
                Log.v("Storage ","Permission is revoked");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISION_CODE);
                } else {
                    showPermissionDeniedDialog();
                }
                return false;
            }
        } else { //no runtime storage permission is requested outside API 23-28
            Log.v("Storage ","Permission is granted");
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("File Request Code :", String.valueOf(requestCode));

        //will triger in case files selector
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // A multiple selection arrives in ClipData and a single file in getData. Each URI goes
            // through addAttachment.
            if (data.getClipData() != null) { //checking multiple selection or not
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri filesUrl = data.getClipData().getItemAt(i).getUri();
                    addAttachment(filesUrl);
                }
            } else {
                Uri filesUrl = data.getData();
                addAttachment(filesUrl);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
