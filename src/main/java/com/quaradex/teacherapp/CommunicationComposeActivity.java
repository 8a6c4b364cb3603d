/*
 * Lets the user write either a new communication or a reply to an existing one. Recipients are
 * users of the role type given in the "type" extra, and one optional file can be attached; the
 * message is posted as a multipart request. onCreate reads the extras, wires the views and the
 * submit validation, then starts loadSections for "Students" or loadStaffList for any other type.
 * Choosing sections rebuilds the section and class CSVs and reloads the recipient list for them,
 * and choosing recipients rebuilds staffIdsCsv. Those CSV fields and attachmentPath are state
 * shared by the spinner listeners, the file-result handler and the submit button, so a submit
 * sends whatever the latest callbacks wrote. When the server reports a true status, the activity
 * sets RESULT_OK with "is_refresh" and calls onBackPressed.
 */
package com.quaradex.teacherapp;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.CommunicationAttachmentAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.TeacherCommunication.Communication;
import com.quaradex.teacherapp.pojo.TeacherCommunication.CommunicationAttachment;
import com.quaradex.teacherapp.pojo.album.SectionInfo;
import com.quaradex.teacherapp.pojo.album.SectionResponse;
import com.quaradex.teacherapp.pojo.staff.UserInfo;
import com.quaradex.teacherapp.pojo.staff.UserResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunicationComposeActivity extends BaseActivity {
    /**
     * nameSpinner is filled by populateStaffSpinner from the searchRoles results. sectionSpinner
     * is filled by populateSectionSpinner, and its layout is shown only for the "Students" type.
     */
    MultiSpinnerSearch nameSpinner, sectionSpinner;
    LinearLayout attachmentLayout;
    RelativeLayout sectionLayout, receiverNameLayout, nameLayout;
    ImageView clearAttachmentIcon;
    EditText subjectField, descriptionField, receiverField;

    Button submitButton;
    RecyclerView attachmentList;
    CommunicationAttachmentAdapter attachmentAdapter;
    TextView attachmentText;
    Communication communication = null;
    /**
     * Parsed from the JSON in the "detail" extra. Reply mode reads the subject, receiver ids,
     * receiver names, role id, sender name and id from it, so a reply launch needs that extra.
     */
    com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication detailCommunication = null;
    /**
     * Set from the "is_replay" extra. When true, the subject and recipient pickers are locked and
     * the submit button skips the section and recipient checks.
     */
    boolean isReply = false;

    SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
    /**
     * userType is compared case-insensitively against fixed role labels throughout, to choose
     * which UserInfo id and name to use. attachmentPath holds the absolute path of the single file
     * to upload, and an empty value means no file.
     */
    String userType = "", attachmentPath = "";

    /**
     * The lists hold the latest server results. The item lists wrap them for the spinners, with
     * ids 1..n and the source object attached so listeners can cast back.
     */
    List<UserInfo> staffList = new ArrayList<>();
    List<SectionInfo> sectionList = new ArrayList<>();
    List<KeyPairBoolData> staffItems = new ArrayList<>();
    List<KeyPairBoolData> sectionItems = new ArrayList<>();
    /**
     * Each array is sized to the number of selected items, and each CSV joins the same ids with
     * commas and has its trailing comma trimmed. For example, staff ids 12 and 15 give staffIdsCsv
     * "12,15". The CSV strings are what the requests send.
     */
    String[] selectedStaffIds = null, selectedSectionIds = null, selectedClassIds = null;
    String staffIdsCsv = "", sectionIdsCsv = "", classIdsCsv = "";
    /**
     * Backs the attachment grid. setupAttachmentList seeds it with one blank entry before the
     * adapter is created.
     */
    List<CommunicationAttachment> attachments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_communication_compose);
        // Without a "type" extra, userType stays empty. The section layout stays hidden, none of
        // the role branches match, and loadStaffList runs with an empty role_type.
        if (getIntent().hasExtra("type"))
            userType = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("is_replay"))
            isReply = getIntent().getBooleanExtra("is_replay", false);

        // The RecyclerView must be looked up before setupAttachmentList, which sets its layout
        // manager and adapter.
        attachmentList = findViewById(R.id.attachrcylist);
        setupAttachmentList();
        nameSpinner = findViewById(R.id.tvName);
        sectionSpinner = findViewById(R.id.tvSections);
        attachmentText = findViewById(R.id.tv_attachment);
        subjectField = findViewById(R.id.et_subject);
        receiverField = findViewById(R.id.et_receiver);
        descriptionField = findViewById(R.id.et_desc);

        submitButton = findViewById(R.id.btnSubmit);
        attachmentLayout = findViewById(R.id.relAttachment);
        clearAttachmentIcon = findViewById(R.id.ivDelete);
        sectionLayout = findViewById(R.id.relSection);
        receiverNameLayout = findViewById(R.id.relReceiverNamne);
        nameLayout = findViewById(R.id.relName);
        // Only the plural "Students" shows the section picker. The singular "student", which other
        // branches accept, leaves it hidden.
        if (userType.equalsIgnoreCase("Students")) {
            sectionLayout.setVisibility(View.VISIBLE);
        } else {
            sectionLayout.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("detail")) {
            // The subject is prefilled from the original message so a reply keeps the same
            // subject; the subject field is disabled later in reply mode.
            detailCommunication = new Gson().fromJson(getIntent().getStringExtra("detail"), com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial.Communication.class);
            subjectField.setText(detailCommunication.getSubject());
        }
        View toolbar = findViewById(R.id.headerView);
        TextView title = toolbar.findViewById(R.id.titleHeader);
        ImageView backButton = toolbar.findViewById(R.id.drawerButton);
        title.setText(getString(R.string.tc_title_create_communication));
        backButton.setImageResource(R.drawable.ic_back);
        // Method references route the header back button and the attachment row taps to the
        // private handlers below.
        backButton.setOnClickListener(this::onBackClick);
        attachmentLayout.setOnClickListener(this::onAttachmentClick);
        clearAttachmentIcon.setOnClickListener(this::onClearAttachment);
        // The checks run in order, and the first failing one shows an OK dialog and stops:
        // subject, then section (new message with the section picker visible), then recipients
        // (new message only), then description. Only when all pass is a request sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjectField.getText().toString().equalsIgnoreCase("")) {
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(CommunicationComposeActivity.this.getResources().getString(R.string.app_name)).setContentText(CommunicationComposeActivity.this.getString(R.string.tc_validation_title)).setConfirmText(CommunicationComposeActivity.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
                } else if (!isReply && sectionLayout.getVisibility() == View.VISIBLE && sectionIdsCsv.length() <= 0) {
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(CommunicationComposeActivity.this.getResources().getString(R.string.app_name)).setContentText(CommunicationComposeActivity.this.getString(R.string.tc_validation_select_section)).setConfirmText(CommunicationComposeActivity.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
                } else if (!isReply && staffIdsCsv.length() <= 0) {
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(CommunicationComposeActivity.this.getResources().getString(R.string.app_name)).setContentText(CommunicationComposeActivity.this.getString(R.string.tc_validation_select_recipients)).setConfirmText(CommunicationComposeActivity.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
                } else if (descriptionField.getText().toString().equalsIgnoreCase("")) {
                    new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(CommunicationComposeActivity.this.getResources().getString(R.string.app_name)).setContentText(CommunicationComposeActivity.this.getString(R.string.tc_validation_enter_description)).setConfirmText(CommunicationComposeActivity.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
                } else {
                    // A reply sends the original message's receiver ids and id (as replyId) from
                    // detailCommunication, not staffIdsCsv, so recipient choices in the disabled
                    // spinner do not change who gets the reply.
                    if (isReply) {
                        submitReply(userType, subjectField.getText().toString(), descriptionField.getText().toString(), detailCommunication.getReceiver_ids(), sectionIdsCsv, attachmentPath,detailCommunication.getId());
                    } else {
                        submitNewCommunication(userType, subjectField.getText().toString(), descriptionField.getText().toString(), staffIdsCsv, sectionIdsCsv, attachmentPath);
                    }
                }
            }
        });

        // Reply mode disables and dims the pickers and the subject, and hides the section layout
        // even for "Students". Together with the !isReply guards above, this means a reply is
        // never blocked on section or recipient selection.
        if (isReply) {
            sectionSpinner.setEnabled(false);
            sectionSpinner.setAlpha(0.5f);
            sectionLayout.setVisibility(View.GONE);

            nameSpinner.setEnabled(false);
            nameSpinner.setAlpha(0.5f);
            subjectField.setEnabled(false);
            subjectField.setAlpha(0.5f);

            Log.e("type :: ", userType);
            // For student types, a read-only receiver text replaces the name spinner. If the
            // logged-in teacher sent the original (role_id equals the teacher id), it shows the
            // receiver name, or a count when there are several; otherwise it shows the sender's
            // name. Example: receiver names "A,B,C" split into 3 parts, so the count string is
            // formatted with "3".
            if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("Student")) {
                String[] selectedIds = new String[detailCommunication.getReceivername().split(",").length];
                String[] receiver_ids = detailCommunication.getReceivername().split(",");
                if (detailCommunication.getRole_id().equalsIgnoreCase(Campus360App.getInstance().getUserData().getDetails().getTeacherId())) {
                    if (receiver_ids.length > 1)
                        receiverField.setText(String.format(getString(R.string.tc_item_number_recipients), String.valueOf(receiver_ids.length)));
                    else
                        receiverField.setText(detailCommunication.getReceivername());
                } else {
                    receiverField.setText(detailCommunication.getSendername());
                }
                receiverField.setEnabled(false);
                receiverField.setAlpha(0.5f);
                receiverNameLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
            } else {

                // For other role types, the disabled name spinner stays visible and shows the
                // recipients that populateStaffSpinner preselects from the original message.
                receiverNameLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
            }
        }
        // For "Students", the recipient list is loaded only after a section is chosen, through the
        // section spinner's listener. Every other type loads recipients straight away.
        if (userType.equalsIgnoreCase("Students"))
            loadSections();
        else
            loadStaffList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reuses the system back handling, so the header arrow behaves like the device back key.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens the single-file chooser (request code 0) only when the storage check passes. Otherwise
     * checkStoragePermission has already asked for permission or shown a dialog, and nothing opens
     * on this tap.
     */
    private void onAttachmentClick(View view) {
        if (checkStoragePermission()) {
            openDocumentPicker();
        }
    }

    /**
     * Emptying attachmentPath makes both submit methods take their no-file endpoint.
     */
    private void onClearAttachment(View view) {
        attachmentPath = "";
        attachmentText.setText("");
        clearAttachmentIcon.setVisibility(View.GONE);
    }

    /**
     * Called by the attachment grid adapter with an item position and an action string compared
     * ignoring case. "ADD" opens the multi-select chooser, "remove" asks for confirmation, and
     * "view" opens the item; any other string does nothing.
     */
    private void onAttachmentAction(int i, String type, CommunicationAttachment attachment) {

        if (type.equalsIgnoreCase("ADD")) {
            if (checkStoragePermission()) {
                openFilePicker();
            }
        } else if (type.equalsIgnoreCase("remove")) {
            confirmRemoveAttachment(i, attachment);
        } else if (type.equalsIgnoreCase("view")) {
            // Items flagged isIs_added are treated as server files and opened in WebviewActivity
            // at AppUtils.downloadUrlAlt plus the stored name. Other items are treated as local
            // paths and opened through FileUtils' intent, and a failure to start it is only
            // printed.
            if (attachment.isIs_added()) {
                String url = AppUtils.downloadUrlAlt + attachment.getAttachment();
                startActivity(new Intent(this, WebviewActivity.class).putExtra("URL", url).putExtra("file_name", attachment.getAttachment()));
            } else {
                try {
                    startActivity(FileUtils.getOpenFileIntent(this, new File(attachment.getAttachment())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Multi-select chooser with request code 123; onActivityResult passes each returned Uri to
     * handleSelectedFile. Each call overwrites attachmentPath, so when several files are picked
     * only the last one handled is kept.
     */
    private void openFilePicker() {
        Intent chooseFileIntent = new Intent();
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent.setType("*/*");
        // The wildcard type lets the chooser accept any type, and EXTRA_MIME_TYPES then narrows
        // the offer to the types listed in AppUtils.mimeTypes.
        chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, AppUtils.mimeTypes);
        chooseFileIntent.setAction(Intent.ACTION_GET_CONTENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(chooseFileIntent, "Select Document"), 123);
    }

    /**
     * Same filter as openFilePicker, but single selection and request code 0, which
     * onActivityResult handles in its first case.
     */
    private void openDocumentPicker() {
        Intent chooseFileIntent = new Intent();
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent.setType("*/*");
        chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, AppUtils.mimeTypes);
        chooseFileIntent.setAction(Intent.ACTION_GET_CONTENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(chooseFileIntent, "Select Document"), 0);
    }

    /**
     * Yes runs onRemoveConfirmed with the same position and item, and Cancel only dismisses the
     * dialog.
     */
    private void confirmRemoveAttachment(int i, CommunicationAttachment attachment) {
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        sDialog.setTitleText(getResources().getString(R.string.app_name)).setContentText(getString(R.string.classnote_remove_attachment)).setConfirmText(getString(R.string.button_yes)).setConfirmClickListener(dialog -> onRemoveConfirmed(attachment, i, dialog)).setCancelText(getString(R.string.button_cancel)).setCancelClickListener(dialog -> dialog.dismissWithAnimation()).show();
    }

    /**
     * Only items not flagged isIs_added are removed; for flagged items the dialog just closes. The
     * position must still index attachments, and notifyDataSetChanged redraws the whole grid after
     * the removal.
     */
    private void onRemoveConfirmed(CommunicationAttachment attachmentItem, int position, SweetAlertDialog dialog) {
        dialog.dismiss();
        if (!attachmentItem.isIs_added()) {
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing when checkConnection returns false. Otherwise it sends every field as its own
     * text/plain part. The "params" part carries a JSON object holding only teacher_id, and
     * reply_by is also the teacher id.
     */
    private void submitNewCommunication(String type, String subject, String message, String receiver_ids, String section_ids, String attachmentPath) {
        if (checkConnection()) {
            SweetAlertDialog mDialog = AppUtils.getProgressDialog(this);
            mDialog.show();
            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());

            // The teacher, branch and school ids come from the logged-in user data held by the
            // application singleton.
            String role_id = Campus360App.getInstance().getUserData().getDetails().getTeacherId();
            String branch_id = Campus360App.getInstance().getUserData().getDetails().getBranch_id();
            String school_id = Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId();
            RequestBody params = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
            RequestBody userTypeBody = RequestBody.create(MediaType.parse("text/plain"), type);
            RequestBody subjectBody = RequestBody.create(MediaType.parse("text/plain"), subject);
            RequestBody messageBody = RequestBody.create(MediaType.parse("text/plain"), message);
            RequestBody receiver_idsBody = RequestBody.create(MediaType.parse("text/plain"), receiver_ids);
            RequestBody section_idsBody = RequestBody.create(MediaType.parse("text/plain"), section_ids);
            RequestBody school_idBody = RequestBody.create(MediaType.parse("text/plain"), school_id);
            RequestBody branch_idBody = RequestBody.create(MediaType.parse("text/plain"), branch_id);
            RequestBody reply_byBody = RequestBody.create(MediaType.parse("text/plain"), role_id);
            Call<StatusResponse> call;
            // With an attachment, the file goes in a part named "reply_doc". Its media type is
            // guessed from the file name's extension, and an unrecognised extension leaves it
            // null. The upload name is passed through FormatUtils.formatFileName.
            if (!TextUtils.isEmpty(this.attachmentPath)) {
                File file = new File(attachmentPath);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody _filePart = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("reply_doc", FormatUtils.formatFileName(file.getName()), _filePart);
                call = api.composeMessageWithFile(params, userTypeBody, subjectBody, messageBody, receiver_idsBody, section_idsBody, school_idBody, reply_byBody, branch_idBody, filePart);
            } else {
                call = api.composeMessage(params, userTypeBody, subjectBody, messageBody, receiver_idsBody, section_idsBody, school_idBody, reply_byBody, branch_idBody);
            }
            // The progress dialog shown above is dismissed first in both callbacks, so it never
            // stays up after the call ends.
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    mDialog.dismiss();
                    // Retrofit gives a null body for non-2xx responses and for empty ones; both
                    // show the network-issue dialog and stop.
                    if (response.body() == null) {
                        new SweetAlertDialog(CommunicationComposeActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).show();
                        return;
                    }
                    // A true status returns RESULT_OK with "is_refresh" set, so the calling screen
                    // can reload its list, and then leaves this screen.
                    if (response.body().getStatus()) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("is_refresh", true);
                        setResult(RESULT_OK, resultIntent);
                        onBackPressed();
                    } else {
                        // Because && binds tighter than ||, this is true for HTTP code 101, or for
                        // a non-null statuskey equal to "101" ignoring case. Either case hands off
                        // to the session-expired handling.
                        if (response.code() == 101 || response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")) {
                            AppUtils.handleSessionExpired(CommunicationComposeActivity.this);
                        } else {
                            // Any other false status shows the server's own message in an error
                            // dialog and keeps the form filled, so the user can retry.
                            new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(CommunicationComposeActivity.this.getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(CommunicationComposeActivity.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    mDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The dialog is skipped when the activity is finishing, so it is not attached
                    // to a window that is closing.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CommunicationComposeActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                    }
                                }
                        ).show();
                    }
                }
            });
        }
    }

    /**
     * Same flow as submitNewCommunication, with an extra replyId part holding the original message
     * id. It uses the replyChat endpoints and the same "reply_doc" file part.
     */
    private void submitReply(String type, String subject, String message, String receiver_ids, String section_ids, String attachmentPath, String replyId) {
        if (checkConnection()) {
            SweetAlertDialog mDialog = AppUtils.getProgressDialog(this);
            mDialog.show();
            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());

            String role_id = Campus360App.getInstance().getUserData().getDetails().getTeacherId();
            String branch_id = Campus360App.getInstance().getUserData().getDetails().getBranch_id();
            String school_id = Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId();
            RequestBody params = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
            RequestBody userTypeBody = RequestBody.create(MediaType.parse("text/plain"), type);
            RequestBody subjectBody = RequestBody.create(MediaType.parse("text/plain"), subject);
            RequestBody messageBody = RequestBody.create(MediaType.parse("text/plain"), message);
            RequestBody receiver_idsBody = RequestBody.create(MediaType.parse("text/plain"), receiver_ids);
            RequestBody section_idsBody = RequestBody.create(MediaType.parse("text/plain"), section_ids);
            RequestBody school_idBody = RequestBody.create(MediaType.parse("text/plain"), school_id);
            RequestBody branch_idBody = RequestBody.create(MediaType.parse("text/plain"), branch_id);
            RequestBody reply_byBody = RequestBody.create(MediaType.parse("text/plain"), role_id);
            // replyId comes from detailCommunication.getId(), so this path needs the parsed
            // "detail" extra.
            RequestBody replyIdBody = RequestBody.create(MediaType.parse("text/plain"), replyId);
            Call<StatusResponse> call;
            if (!TextUtils.isEmpty(this.attachmentPath)) {
                File file = new File(attachmentPath);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody _filePart = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("reply_doc", FormatUtils.formatFileName(file.getName()), _filePart);
                call = api.replyChatWithFile(params, userTypeBody, subjectBody, messageBody, receiver_idsBody, section_idsBody, school_idBody, reply_byBody, branch_idBody, replyIdBody, filePart);
            } else {
                call = api.replyChat(params, userTypeBody, subjectBody, messageBody, receiver_idsBody, section_idsBody, school_idBody, reply_byBody, branch_idBody, replyIdBody);
            }
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    mDialog.dismiss();
                    // As in submitNewCommunication, the response body is checked before use. A
                    // missing body shows the network-issue dialog.
                    if (response.isSuccessful() && response.body() != null) {
                        // Status handling matches the new-message path: true returns RESULT_OK
                        // with "is_refresh", while false checks the 101 session rule before
                        // showing the server message.
                        if (response.body().getStatus()) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("is_refresh", true);
                            setResult(RESULT_OK, resultIntent);
                            onBackPressed();
                        } else {
                            if (response.code() == 101 || response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")) {
                                AppUtils.handleSessionExpired(CommunicationComposeActivity.this);
                            } else {
                                new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(CommunicationComposeActivity.this.getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(CommunicationComposeActivity.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();
                            }
                        }
                    } else {
                        // This else covers both non-2xx responses and a 2xx response with no body.
                        new SweetAlertDialog(CommunicationComposeActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                    }
                                }
                        ).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    mDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // As in the other failure callbacks, the dialog is only shown while the
                    // activity is not finishing.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CommunicationComposeActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                    }
                                }
                        ).show();
                    }
                }
            });
        }
    }

    /**
     * Turns a chosen Uri into a local file path and stores it as the single attachment. The type
     * word only fills the toast text shown when the Uri is null.
     */
    private void handleSelectedFile(Uri uri, String type) {
        if (uri == null) {
            Toast.makeText(this, "Please select other " + type + " !", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(CommunicationComposeActivity.class.getSimpleName(), "uploadImageToStorage: Uri path -------->>>> " + uri.toString());
        // FileUtils.getPath resolves the Uri to a filesystem path. A null result means the file
        // could not be resolved locally, so a toast asks for a file from device storage and
        // nothing is attached.
        String selectedFilePath = FileUtils.getPath(this, uri);

        if (selectedFilePath == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(CommunicationComposeActivity.class.getSimpleName(), "uploadImageToStorage: File path -------->>>> " + uri.toString());

        File selectedFile = new File(selectedFilePath);

        // Images are re-encoded as JPEG by the Compressor library into a new file, and the
        // compressed copy replaces the original for upload. On an IOException the original file is
        // kept.
        if (FileUtils.isImage(selectedFilePath)) {
            try {
                File compressedImageFile = new id.zelory.compressor.Compressor(this).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(selectedFile);
                Log.e(CommunicationComposeActivity.class.getSimpleName(), "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(selectedFile.length()));
                Log.e(CommunicationComposeActivity.class.getSimpleName(), "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(compressedImageFile.length()));
                selectedFile = compressedImageFile;
            } catch (IOException ignored) {
            }
        }
        // Overwrites any earlier attachment, shows the path in the label and reveals the clear
        // icon, which onClearAttachment hides again.
        attachmentPath = selectedFile.getAbsolutePath();
        attachmentText.setText(attachmentPath);
        clearAttachmentIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Posts the teacher, branch and school ids together with the current section and class CSVs
     * and the role type to searchRoles. For "Students" the CSVs come from the section picker; for
     * other types they are still empty.
     */
    public void loadStaffList() {
        if (checkConnection()) {
            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            SweetAlertDialog mDialog = AppUtils.getProgressDialog(this);
            mDialog.show();

            Log.e("chchch", Campus360App.getInstance().getUserData().getDetails().getTeacherId() + "    " + Campus360App.getInstance().getUserData().getDetails().getBranch_id() + "     " + Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());

            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            jsonParams.addProperty("branch_id", Campus360App.getInstance().getUserData().getDetails().getBranch_id());
            jsonParams.addProperty("school_id", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            jsonParams.addProperty("school_id", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            jsonParams.addProperty("section_id", sectionIdsCsv);
            jsonParams.addProperty("class_id", classIdsCsv);
            jsonParams.addProperty("role_type", userType);

            Call<UserResponse> call = api.searchRoles(jsonParams);

            CallHelper.enqueue(call, new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                            System.out.println(response);
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // A missing body empties the list and refreshes the spinner without
                            // showing a dialog.
                            if (response.body() == null) {
                                staffList = new ArrayList<>();
                                populateStaffSpinner(staffList);
                                return;
                            }
                            if (response.body().getStatus()) {
                                staffList = response.body().getResults();
                            } else {
                                Log.d("TAG : Dashboard Call False : ", response.body().getMessage());

                                // The same 101 session rule as the submit paths. Whether or not it
                                // matches, the list is emptied so the spinner shows no recipients.
                                if (response.code() == 101 || response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")) {
                                    AppUtils.handleSessionExpired(CommunicationComposeActivity.this);
                                }
                                staffList = new ArrayList<>();

                            }
                            // Called on every response, and it resets staffIdsCsv, so recipient
                            // picks made before a section change are dropped and must be made
                            // again.
                            populateStaffSpinner(staffList);
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // A failed call leaves the spinner and staffIdsCsv as they were; it
                            // only logs and shows the network dialog.
                            Log.e("TAG : Api Call Failed", t.toString());
                            if (!isFinishing()) {
                                new SweetAlertDialog(CommunicationComposeActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();

                                            }
                                        }
                                ).show();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Clears sectionList before the request and sends a fixed selected_year string with the
     * teacher, branch and school ids. The results fill the section spinner.
     */
    public void loadSections() {
        if (checkConnection()) {
            sectionList.clear();
            SweetAlertDialog mDialog = AppUtils.getProgressDialog(this);
            mDialog.show();
            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getUserData().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getUserData().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getUserData().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("selected_year", "2018_19");

            Call<SectionResponse> call = api.getMySubjectSections(jsonObject);
            CallHelper.enqueue(call, new Callback<SectionResponse>() {
                @Override
                public void onResponse(Call<SectionResponse> call, Response<SectionResponse> response) {
                    mDialog.dismiss();
                    // A missing body empties the section spinner, which also blocks a new
                    // "Students" message at the section check on submit.
                    if (response.body() == null) {
                        sectionList = new ArrayList<>();
                        populateSectionSpinner(sectionList);
                        return;
                    }
                    if (response.body().getStatus()) {
                        sectionList = response.body().getResults();

                    } else {
                        // SectionResponse exposes getStatusKey with a capital K, but the rule is
                        // the same: HTTP 101, or a status key of "101", triggers session-expired
                        // handling.
                        if (response.code() == 101 || response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101")) {
                            AppUtils.handleSessionExpired(CommunicationComposeActivity.this);
                        } else {
                            // Concatenating with an empty string always gives a String for the
                            // dialog text.
                            new SweetAlertDialog(CommunicationComposeActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(getResources().getString(R.string.app_name)).setContentText("" + response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                        sectionList = new ArrayList<>();

                    }
                    // Runs on every response with a body, including failed statuses where the list
                    // was just emptied.
                    populateSectionSpinner(sectionList);
                }

                @Override
                public void onFailure(Call<SectionResponse> call, Throwable t) {
                    mDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CommunicationComposeActivity.this).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                    }
                                }
                        ).show();
                    }
                }
            });
        }
    }

    /**
     * The runtime WRITE_EXTERNAL_STORAGE check applies only from API 23 up to 28. When not
     * granted, it either requests the permission with request code 1 or calls
     * showPermissionDeniedDialog, depending on shouldShowRequestPermissionRationale. It returns
     * false in both cases, so the caller does not open a picker on that tap.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");
                return true;
            } else {

                Log.v("Storage ", "Permission is revoked");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                } else {
                    showPermissionDeniedDialog();
                }
                return false;
            }
        } else { //no runtime storage permission is requested below API 23 or from API 29 on
            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }

    /**
     * Seeds attachments with one blank CommunicationAttachment, lays the grid out in 3 columns,
     * and routes the adapter's callbacks to onAttachmentAction. It must run before any attachment
     * action reaches the adapter.
     */
    public void setupAttachmentList() {
        CommunicationAttachment communicationAttachment = new CommunicationAttachment();
        attachments.add(communicationAttachment);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(layoutManager);
        attachmentAdapter = new CommunicationAttachmentAdapter(this, attachments, (position, type, attachment) -> onAttachmentAction(position, type, attachment));
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Rebuilds the spinner items from scratch and clears staffIdsCsv, so nothing from a previous
     * list stays selected. Item ids run from 1 to n, following list order.
     */
    public void populateStaffSpinner(List<UserInfo> staffList) {

        staffItems = new ArrayList<>();
        staffIdsCsv = "";

        for (int i = 0; i < staffList.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(i + 1);
            Log.e("type : ", userType);
            // The label depends on the role type. Admin, non-teaching, sub-account and student
            // types use getName, teaching types use getFullName, and any other type leaves the
            // label unset.
            if (userType.equalsIgnoreCase("Branch Admin") || userType.equalsIgnoreCase("Non Teaching") || userType.equalsIgnoreCase("Students") ||
                    userType.equalsIgnoreCase("sub-account") || userType.equalsIgnoreCase("student")) {
                h.setName(staffList.get(i).getName());
            } else if (userType.equalsIgnoreCase("Teaching") || userType.equalsIgnoreCase("teacher")) {
                h.setName(staffList.get(i).getFullName());
            }
            // Preselection happens only in reply mode. It sets the ticks shown in the disabled
            // spinner but does not fill staffIdsCsv, which replies do not use.
            if (isReply && detailCommunication != null) {
                String[] selectedIds = new String[detailCommunication.getReceiver_ids().split(",").length];
                String[] receiver_ids = detailCommunication.getReceiver_ids().split(",");
                // When the logged-in teacher sent the original, an item is ticked if its id
                // appears in the comma-split receiver_ids. Example: receiver_ids "4,9" with staff
                // ids 4, 7 and 9 ticks the first and third items. The list contains check is exact
                // and case-sensitive.
                if (detailCommunication.getRole_id().equalsIgnoreCase(Campus360App.getInstance().getUserData().getDetails().getTeacherId())) {
                    if (userType.equalsIgnoreCase("Branch Admin") || userType.equalsIgnoreCase("Non Teaching") || userType.equalsIgnoreCase("sub-account")) {
                        Log.i("Staff Ids : ", i + " : " + staffList.get(i).getStaffId());
                        if (Arrays.asList(receiver_ids).contains(staffList.get(i).getStaffId())) {
                            h.setSelected(true);
                        } else
                            h.setSelected(false);
                    } else if (userType.equalsIgnoreCase("Teaching") || userType.equalsIgnoreCase("teacher")) {
                        Log.i("Teacher Ids : ", i + " : " + staffList.get(i).getTeacherId());
                        if (Arrays.asList(receiver_ids).contains(staffList.get(i).getTeacherId())) {
                            h.setSelected(true);
                        } else
                            h.setSelected(false);
                    } else if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("student")) {
                        Log.i("Student Ids : ", i + " : " + staffList.get(i).getStudentId());
                        if (Arrays.asList(receiver_ids).contains(staffList.get(i).getStudentId())) {
                            h.setSelected(true);
                        } else
                            h.setSelected(false);
                    }
                } else {
                    // When someone else sent the original, only the item whose id equals the
                    // original role_id, ignoring case, is ticked, so the reply targets the sender.
                    Log.e("Role Id : ", detailCommunication.getRole_id());
                    if (userType.equalsIgnoreCase("Branch Admin") || userType.equalsIgnoreCase("Non Teaching") || userType.equalsIgnoreCase("sub-account")) {
                        Log.i("Staff Ids : ", i + " : " + staffList.get(i).getStaffId());
                        if (detailCommunication.getRole_id().equalsIgnoreCase(staffList.get(i).getStaffId())) {
                            h.setSelected(true);
                        } else
                            h.setSelected(false);
                    } else if (userType.equalsIgnoreCase("Teaching") || userType.equalsIgnoreCase("teacher")) {
                        Log.i("Teacher Ids : ", i + " : " + staffList.get(i).getTeacherId());
                        if (detailCommunication.getRole_id().equalsIgnoreCase(staffList.get(i).getTeacherId())) {
                            h.setSelected(true);
                        } else
                            h.setSelected(false);
                    } else if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("student")) {
                        Log.i("Student Ids : ", i + " : " + staffList.get(i).getStudentId());
                        if (detailCommunication.getRole_id().equalsIgnoreCase(staffList.get(i).getStudentId())) {
                            h.setSelected(true);
                        } else
                            h.setSelected(false);
                    }
                }
            }
            // Attaching the UserInfo lets the listeners below cast each item back to read the
            // right id.
            h.setObject(staffList.get(i));
            staffItems.add(h);
        }
        nameSpinner.setColorseparation(true);
        // Student types use the setItems overload with singular and plural hint strings for the
        // selection summary. Other types use the plain overload, and both listeners build the ids
        // the same way.
        if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("student")) {
            nameSpinner.setItems(staffItems, -1, getString(R.string.assign_hint_student_selected), getString(R.string.assign_hint_students_selected), new MultiSpinnerListener() {

                @Override
                public void onItemsSelected(List<KeyPairBoolData> items) {
                    /*Reset previous data from array*/

                    int countIndex = 0;
                    // The array is sized to the spinner's selected count. countIndex advances only
                    // for role types that yield an id; unknown types hit continue, leaving those
                    // array slots null.
                    selectedStaffIds = new String[nameSpinner.getSelectedIds().size()];
                    staffIdsCsv = "";

                    for (int i = 0; i < items.size(); i++) {
                        UserInfo userInfo = (UserInfo) items.get(i).getObject();
                        if (items.get(i).isSelected()) {

                            if (userType.equalsIgnoreCase("Branch Admin") || userType.equalsIgnoreCase("Non Teaching")
                                    || userType.equalsIgnoreCase("sub-account")) {
                                Log.i("Staff Ids : ", i + " : " + userInfo.getStaffId());
                                selectedStaffIds[countIndex] = userInfo.getStaffId();
                                staffIdsCsv += userInfo.getStaffId() + ",";

                            } else if (userType.equalsIgnoreCase("Teaching") || userType.equalsIgnoreCase("teacher")) {
                                Log.i("Teacher Ids : ", i + " : " + userInfo.getTeacherId());
                                selectedStaffIds[countIndex] = userInfo.getTeacherId();
                                staffIdsCsv += userInfo.getTeacherId() + ",";
                            } else if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("student")) {
                                Log.i("Student Ids : ", i + " : " + userInfo.getStudentId());
                                selectedStaffIds[countIndex] = userInfo.getStudentId();
                                staffIdsCsv += userInfo.getStudentId() + ",";
                            } else {
                                continue;
                            }
                            countIndex++;
                        }
                    }
                    // Trims the trailing comma. For example, "12,15," becomes "12,15". With
                    // nothing selected the CSV stays empty, and a new message then fails the
                    // recipients check on submit.
                    if (staffIdsCsv.length() > 1) {
                        staffIdsCsv = staffIdsCsv.substring(0, staffIdsCsv.length() - 1);

                    }
                    Log.e("Selected Staff Ids :", staffIdsCsv);

                }
            });
        } else {
            nameSpinner.setItems(staffItems, -1, new MultiSpinnerListener() {

                @Override
                public void onItemsSelected(List<KeyPairBoolData> items) {
                    /*Reset previous data from array*/

                    int countIndex = 0;
                    // Same rebuild as the student listener: staffIdsCsv is reset and refilled from
                    // the ticked items each time the selection changes.
                    selectedStaffIds = new String[nameSpinner.getSelectedIds().size()];
                    staffIdsCsv = "";

                    for (int i = 0; i < items.size(); i++) {
                        UserInfo userInfo = (UserInfo) items.get(i).getObject();
                        if (items.get(i).isSelected()) {

                            if (userType.equalsIgnoreCase("Branch Admin") || userType.equalsIgnoreCase("Non Teaching")
                                    || userType.equalsIgnoreCase("sub-account")) {
                                Log.i("Staff Ids : ", i + " : " + userInfo.getStaffId());
                                selectedStaffIds[countIndex] = userInfo.getStaffId();
                                staffIdsCsv += userInfo.getStaffId() + ",";

                            } else if (userType.equalsIgnoreCase("Teaching") || userType.equalsIgnoreCase("teacher")) {
                                Log.i("Teacher Ids : ", i + " : " + userInfo.getTeacherId());
                                selectedStaffIds[countIndex] = userInfo.getTeacherId();
                                staffIdsCsv += userInfo.getTeacherId() + ",";
                            } else if (userType.equalsIgnoreCase("Students") || userType.equalsIgnoreCase("student")) {
                                Log.i("Student Ids : ", i + " : " + userInfo.getStudentId());
                                selectedStaffIds[countIndex] = userInfo.getStudentId();
                                staffIdsCsv += userInfo.getStudentId() + ",";
                            } else {
                                continue;
                            }
                            countIndex++;
                        }
                    }
                    // Same trim as above; one id "7," becomes "7".
                    if (staffIdsCsv.length() > 1) {
                        staffIdsCsv = staffIdsCsv.substring(0, staffIdsCsv.length() - 1);

                    }
                    Log.e("Selected Staff Ids :", staffIdsCsv);

                }
            });

        }
    }

    /**
     * Labels each item "class - section" with none preselected, and clears staffIdsCsv since
     * recipients are reloaded after a section choice.
     */
    public void populateSectionSpinner(List<SectionInfo> sectionList) {
        sectionItems = new ArrayList<>();
        staffIdsCsv = "";
        for (int i = 0; i < sectionList.size(); i++) {
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(i + 1);
            h.setName(sectionList.get(i).getClassTitle() + " - " + sectionList.get(i).getSectionTitle());
            h.setSelected(false);
            h.setObject(sectionList.get(i));
            sectionItems.add(h);
        }
        Log.e("Sectioin Array Size :", "" + sectionItems.size());

        sectionSpinner.setItems(sectionItems, -1, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                /*Reset previous data from array*/

                int countIndex = 0;
                // The section and class arrays are filled at the same index, so position k in each
                // refers to the same ticked section.
                selectedSectionIds = new String[sectionSpinner.getSelectedIds().size()];
                selectedClassIds = new String[sectionSpinner.getSelectedIds().size()];
                sectionIdsCsv = "";
                classIdsCsv = "";

                for (int i = 0; i < items.size(); i++) {
                    SectionInfo sectionInfo = (SectionInfo) items.get(i).getObject();
                    if (items.get(i).isSelected()) {
                        Log.i("Section Ids : ", i + " : " + sectionInfo.getSectionId());
                        selectedSectionIds[countIndex] = sectionInfo.getSectionId();
                        // Section and class ids are appended in parallel. Example: ticking
                        // sections 3 and 8, both in class 1, gives sectionIdsCsv "3,8" and
                        // classIdsCsv "1,1".
                        sectionIdsCsv += sectionInfo.getSectionId() + ",";
                        selectedClassIds[countIndex] = sectionInfo.getClassId();
                        classIdsCsv += sectionInfo.getClassId() + ",";
                        countIndex++;
                    }
                }
                if (sectionIdsCsv.length() > 1) {
                    sectionIdsCsv = sectionIdsCsv.substring(0, sectionIdsCsv.length() - 1);

                }
                if (classIdsCsv.length() > 1) {
                    classIdsCsv = classIdsCsv.substring(0, classIdsCsv.length() - 1);
                }
                Log.e("Selected Section Ids :", sectionIdsCsv);
                Log.e("Selected Class Ids :", classIdsCsv);
                // Reloads recipients for the new sections. Through populateStaffSpinner this also
                // resets staffIdsCsv, so recipients must be picked after sections.
                loadStaffList();
            }
        });

    }

    // Handles files returned by the document choosers
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 comes from openDocumentPicker and 123 from openFilePicker. Each result
        // Uri goes through handleSelectedFile, which replaces attachmentPath.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    handleSelectedFile(uri, "document");
                    if (resultCode == RESULT_OK) {


                        // ClipData is present when the chooser returns several items, and each is
                        // handled in turn. Otherwise the single Uri is in getData.
                        if (data.getClipData() != null) {
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                Uri _uri = data.getClipData().getItemAt(i).getUri();
                                handleSelectedFile(_uri, "document");
                            }
                        } else {
                            Uri _uri = data.getData();
                            handleSelectedFile(_uri, "document");
                        }
                    }
                }
                break;
            case 123:
                if (resultCode == RESULT_OK) {


                    // With several files picked, only the last Uri handled here stays as the
                    // attachment, since each call overwrites attachmentPath.
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri _uri = data.getClipData().getItemAt(i).getUri();
                            handleSelectedFile(_uri, "document");
                        }
                    } else {
                        Uri _uri = data.getData();
                        handleSelectedFile(_uri, "document");
                    }
                }
                break;
            // Other request codes go to the superclass and return at once. The handled codes reach
            // the call after the switch, so super runs exactly once for every code.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
