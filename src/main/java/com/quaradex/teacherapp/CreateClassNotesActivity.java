/*
 * Lets a teacher write a class note with a title, description, link, class, subject, an optional
 * scheduled send date and time, and file attachments, then submit it to the server. The note is
 * either created new or edited from a NoteItem passed in the "data" intent extra. onCreate wires
 * the views and calls loadClasses to fetch the teacher's classes with their subjects; in edit mode
 * it also fills and locks the form from the passed note. The class picker fills the subject list
 * through the shared classes and subjects fields, and both single-choice dialogs reuse
 * selectedIndex. Files come back from the document picker through onActivityResult into the
 * attachments list, which the grid adapter shows and whose add, view and remove taps come back to
 * onAttachmentAction. submitNote sends a multipart or a plain form request and returns RESULT_OK
 * to the caller after the user acknowledges a successful save.
 */
package com.quaradex.teacherapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.AttachmentAdapter2;
import com.quaradex.teacherapp.adapter.ClassNameAdapter2;
import com.quaradex.teacherapp.adapter.SubjectListAdapter;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.listener.CompletionListener;
import com.quaradex.teacherapp.pojo.ClassGroup;
import com.quaradex.teacherapp.pojo.ClassListResponse;
import com.quaradex.teacherapp.pojo.Attachment;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.SubjectInfo;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.pojo.classnote.NoteItem;
import com.quaradex.teacherapp.pojo.student.StudentsResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import id.zelory.compressor.Compressor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edit mode is decided once in onCreate from the intent, and it then controls both what
 * populateExistingNote locks and which fields submitNote sends.
 */
public class CreateClassNotesActivity extends BaseActivity {

    //==============================================================================================
    //  START: VARIABLES DECLARATION
    //==============================================================================================

    RelativeLayout sendDateLayout, sendTimeLayout;
    EditText titleInput, descriptionInput, linkInput;
    TextView classText, subjectText, submitButton, sendDateText, sendTimeText;
    RelativeLayout classLayout, subjectLayout;
    Spinner sendTypeSpinner;
    /**
     * Spinner labels filled in onCreate from string resources; position 0 is send-now and position
     * 1 is send-later, which populateExistingNote relies on when it calls setSelection.
     */
    List<String> sendTypeOptions = new ArrayList<>();
    LinearLayout classLayoutDummy;
    RecyclerView attachmentList;
    ArrayAdapter<String> sendTypeAdapter;
    ClassNameAdapter2 classAdapter;
    SubjectListAdapter subjectAdapter;

    /**
     * Ids of the chosen subject and class; each picker pre-checks the row whose id matches, and in
     * create mode submitNote sends them as they stand.
     */
    String subjectId = "", classId = "";
    /**
     * Literal value sent as send_type, always "Send Now" or "Send Later" whatever the localized
     * spinner labels say; the spinner listener and populateExistingNote map onto it.
     */
    String sendType = "Send Now";
    /**
     * One-element array rebuilt from classId each time a class is confirmed in showClassPicker.
     */
    String[] selectedClassIds = new String[0];
    String selectedClassName;
    String selectedSubjectName;

    /**
     * Replaced as a whole by the classes API result; showClassPicker returns at once while this
     * list is empty.
     */
    ArrayList<ClassGroup> classes = new ArrayList<>();
    /**
     * Subjects of the chosen class, taken from that class's entry; the subject picker shows a
     * toast instead of a dialog while this list is empty, which holds until a class is picked.
     */
    ArrayList<SubjectInfo> subjects = new ArrayList<>();
    /**
     * Checked row of whichever single-choice dialog is open; both pickers reset it to -1 and then
     * set it to the row matching the current choice, and -1 on OK means nothing was picked.
     */
    int selectedIndex = -1;

    public AttachmentAdapter2 attachmentAdapter;
    /**
     * Backing list of the attachment grid; index 0 holds the empty entry added by
     * setupAttachmentList, and real files follow it.
     */
    public List<Attachment> attachments = new ArrayList<>();
    /**
     * Joined with commas into attachment_removed in edit mode; for example, ids 12 and 15 become
     * "12,15".
     */
    public List<String> removedAttachmentIds = new ArrayList<>();

    /**
     * Set in onCreate only when the intent carries a "data" extra, together with existingNote;
     * every method that reads existingNote relies on that pairing.
     */
    boolean isEditMode=false;
    NoteItem existingNote=null;

    //==============================================================================================
    //  END: VARIABLES DECLARATION
    //==============================================================================================


    //==============================================================================================
    //  START: class notes add attachment methods
    //==============================================================================================

    private void deleteAttachment(final int position, final Attachment item) {
        // Asks the server to delete one already-uploaded attachment of the note being edited,
        // identified by school, teacher, attachment id and note id. existingNote must be set. In
        // this file, attachments marked uploaded come only from populateExistingNote, which runs
        // only in edit mode. The row leaves the list only later, in onDeleteAttachmentResponse, so
        // a failed call leaves the grid unchanged.
        SweetAlertDialog progressDialog = AppUtils.createProgressDialog(this);
        progressDialog.show();

        JsonObject postParam = new JsonObject();
        postParam.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        postParam.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        postParam.addProperty("attach_id", item.getAttachmentId());
        postParam.addProperty("note_id",existingNote.getId());

        // Both lambdas capture the progress dialog, and the success lambda also captures the
        // position, so whichever runs can close the dialog and, on success, remove the right row.
        ApiCallExecutor.execute(
                AuthApiClient.getClient().create(TeacherApi.class)
                        .deleteParticularAttachment(postParam),
                statusResponseQ -> onDeleteAttachmentResponse(progressDialog,position, statusResponseQ),
                throwable -> onDeleteAttachmentFailure(progressDialog,throwable)
        );
    }

    /**
     * Launch document selected Intent to choose file
     */
    private void openFilePicker() {
        // Opens the system content chooser limited to AppUtils.DOCUMENT_MIME_TYPES. Request code
        // 123 is the value onActivityResult matches to route the chosen files into
        // uploadSelectedFile.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, AppUtils.DOCUMENT_MIME_TYPES);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With EXTRA_ALLOW_MULTIPLE the result can come back as ClipData instead of a single data
        // Uri, which is why onActivityResult checks both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }
    //==============================================================================================
    //  START: API CALLING: CLASSES;
    //==============================================================================================

    private void loadClasses() {
        // Fetches the teacher's classes, each carrying its own subject list, and stores them in
        // classes for showClassPicker. Without a connection nothing is sent, and classes stays as
        // it was, so the class picker stays inert until a load succeeds.
        if (checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.createProgressDialog(this);
            progressDialog.show();

            TeacherApi teacherApi = AuthApiClient.getClient().create(TeacherApi.class);

            // Main Object
            JsonObject postParam = new JsonObject();
            postParam.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            postParam.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            postParam.addProperty("all_section", "");
            CallHelper.enqueue(teacherApi.getTeacherSubjects(postParam), new Callback<ClassListResponse>() {

                @Override
                public void onResponse(Call<ClassListResponse> call, Response<ClassListResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() != null && response.body().isStatus()) {

                        // Replaces the list instead of appending, so reloading never duplicates
                        // classes; the cast requires getResult to return an ArrayList.
                        classes = (ArrayList<ClassGroup>) response.body().getResult();
                        classAdapter = new ClassNameAdapter2(CreateClassNotesActivity.this, classes);
                        // An empty result still replaces classes, which keeps the picker closed,
                        // and the user is told no class was found.
                        if (classes.size() < 1) {
                            new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.class_atten_no_class_found))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })

                                    .show();

                        }
                    } else {
                        // A 101 in either the HTTP code or the body's status key goes to the
                        // session-expired handling. Any other refusal shows the server message, or
                        // the network message when there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.onSessionExpired(CreateClassNotesActivity.this);
                        } else {
                            new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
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
                public void onFailure(Call<ClassListResponse> call, Throwable error) {
                    progressDialog.dismiss();
                    Log.e("TAG", error.toString());
                    // The error dialog is only shown while the activity is not finishing, since a
                    // closing window cannot host it.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateClassNotesActivity.this)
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
            });
        }
    }

    //==============================================================================================
    //  END: CLASSES API CALLING
    //==============================================================================================


    //==============================================================================================
    //  START: ATTACHMENTS API CALLING
    //==============================================================================================
    private void onDeleteAttachmentResponse(SweetAlertDialog dialog, int position, Response<StatusResponse> response) {
        // Handles the delete reply. Only an HTTP success whose body status is TRUE removes the row
        // at position and refreshes the grid. A false or null status shows the server's message,
        // and a non-success reply shows the generic network message.
        dialog.dismiss();
        Log.d("CreateClassNotesActivit", "deleteSingleAttachment: " + response.code());
        Log.d("CreateClassNotesActivit", "deleteSingleAttachment: " + response.toString());
        if (response.isSuccessful()) {
            StatusResponse responseBody = response.body();
            // Boolean.TRUE.equals treats a null status like false, so a missing status is reported
            // instead of counting as success.
            if (Boolean.TRUE.equals(responseBody.getStatus())) {
                attachments.remove(position);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                new SweetAlertDialog(CreateClassNotesActivity.this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(responseBody.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(SweetAlertDialog::dismiss).show();
            }
        } else {
            new SweetAlertDialog(CreateClassNotesActivity.this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(SweetAlertDialog::dismiss).show();
        }
    }

    /**
     * Transport failures only close the progress dialog and show the generic network message; the
     * attachment stays in the list, so the user can try removing it again.
     */
    private void onDeleteAttachmentFailure(SweetAlertDialog dialog, Throwable throwable) {
        dialog.dismiss();
        throwable.printStackTrace();
        new SweetAlertDialog(CreateClassNotesActivity.this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(SweetAlertDialog::dismiss).show();
    }

    /**
     * Closes the form without setting a result, so the caller receives the default cancelled
     * result.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Shows the classes in a single-choice dialog with the current class pre-checked. For example,
     * with class ids "4" and "7" and classId "7", selectedIndex becomes 1 and that row opens
     * checked; with no match it stays -1 and no row is checked. On OK it reads the name and id
     * from the arrays built here, which keep the order the dialog showed.
     */
    private void showClassPicker(View view) {
        if (classes.size() == 0) return;

        selectedIndex = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.assign_choose_class));
        final String[] names = new String[classes.size()];
        final String[] ids = new String[classes.size()];
        for (int i = 0; i < classes.size(); i++) {
            names[i] = classes.get(i).getClassTitle();
            ids[i] = classes.get(i).getClassId();
            // getClassId must not return null for any class, since equals is called on it.
            if (classes.get(i).getClassId().equals(classId)) {
                selectedIndex = i;
            }
        }
        builder.setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedIndex == -1) {
                    dialog.dismiss();
                    return;
                }
                selectedClassName = names[selectedIndex];
                classId = ids[selectedIndex];
                classText.setText(selectedClassName);
                selectedClassIds = new String[]{classId};
                // Choosing a class replaces the subject list with that class's subjects and clears
                // the subject label, so the submit check forces a new subject pick.
                subjects = (ArrayList<SubjectInfo>) classes.get(selectedIndex).getSubjects();
                subjectAdapter = new SubjectListAdapter(CreateClassNotesActivity.this, subjects);
                subjectText.setText("");
                dialog.dismiss();
            }
        });

        // Cancel passes no listener, so the dialog just closes and classId and the labels keep
        // their earlier values.
        builder.setNegativeButton(getString(R.string.button_cancel), null);
        builder.create().show();
    }

    /**
     * Dispatches grid taps by action string, compared ignoring case. ADD opens the document picker
     * once storage access allows it, remove asks for confirmation first, and view opens a server
     * file in WebviewActivity or a local file through an open intent. Any other action string does
     * nothing.
     */
    private void onAttachmentAction(int position, String action, Attachment listItem) {
        if (action.equalsIgnoreCase("ADD")) {
            if (checkStoragePermission()) {
                openFilePicker();
            }
        } else if (action.equalsIgnoreCase("remove")) {
            confirmRemoveAttachment(position, listItem);
        } else if (action.equalsIgnoreCase("view")) {
            // Uploaded entries hold a server-relative path, so the URL is the attachment base URL
            // followed by that path; local entries hold the absolute file path set in
            // uploadSelectedFile.
            if (listItem.isUploaded()) {
                final String baseUrl = AppUtils.ATTACHMENT_BASE_URL;
                startActivity(new Intent(this, WebviewActivity.class)
                        .putExtra("URL", baseUrl + listItem.getPath())
                        .putExtra("file_name", listItem.getPath()));
            } else {
                try {
                    Intent i = FileUtils.getOpenFileIntent(this, new File(listItem.getPath()));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs after the user confirms removal. Server-side attachments go through deleteAttachment
     * and leave the list only once the server agrees. Local picks are removed at once, since
     * nothing has been sent for them yet.
     */
    private void onRemoveConfirmed(Attachment attachment, int position, SweetAlertDialog dialog) {
        dialog.dismiss();
        if (attachment.isUploaded()) {
            deleteAttachment(position, attachment);
        } else {
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties both scheduled-send labels; validateSendDateTime calls this when the chosen moment
     * has already passed, so the user must pick both again.
     */
    private void clearSendDateTime() {
        sendDateText.setText("");
        sendTimeText.setText("");
    }

    /**
     * Copies the passed note into the form, then disables and dims the class, subject, send-type
     * and send date/time controls, so only title, description, link and attachments can change;
     * submitNote likewise takes class and subject from existingNote. It must run after
     * setupAttachmentList and after the spinner adapter is set, because it adds attachments,
     * notifies their adapter and selects spinner positions. getSendType must not be null.
     */
    private void populateExistingNote(){
        titleInput.setText(existingNote.getNoteTitle());
        classText.setText(existingNote.getClassTitle());
        subjectText.setText(existingNote.getSubjectTitle());
        descriptionInput.setText(existingNote.getDescription());
        linkInput.setText(existingNote.getLink());
        if(existingNote.getSendType().equalsIgnoreCase("Send Later")){
            sendType="Send Later";
            sendTypeSpinner.setSelection(1);
            // Server values arrive as yyyy-MM-dd and HH:mm:ss and are reformatted to the
            // dd-MMM-yyyy and hh:mm a patterns the pickers write, so the labels look the same
            // however they were filled.
            sendDateText.setText(AppUtils.changeDateFormat(existingNote.getSendDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
            sendTimeText.setText(AppUtils.changeDateFormat(existingNote.getSendTime(),"HH:mm:ss","hh:mm a"));
            classLayoutDummy.setVisibility(View.VISIBLE);
        }else{
            sendType="Send Now";
            sendTypeSpinner.setSelection(0);
            sendDateText.setText("");
            sendTimeText.setText("");
            classLayoutDummy.setVisibility(View.GONE);
        }

        if(existingNote.getAttachments() != null && existingNote.getAttachments().size()>0){
            for(int i=0;i<existingNote.getAttachments().size();i++){
                NoteAttachment noteAttachment=existingNote.getAttachments().get(i);
                // The three-argument constructor with true marks each entry as already uploaded,
                // which sends later view and remove taps down the server paths.
                attachments.add(new Attachment(noteAttachment.getAttachment(),noteAttachment.getAttachId(),true));
            }
            attachmentAdapter.notifyDataSetChanged();
        }

        classLayout.setEnabled(false);
        subjectLayout.setEnabled(false);
        sendTypeSpinner.setEnabled(false);
        sendDateLayout.setEnabled(false);
        sendTimeLayout.setEnabled(false);
        classLayoutDummy.setEnabled(false);

        // Alpha 0.5 is the visual cue that these controls are locked in edit mode.
        classLayout.setAlpha(0.5f);
        subjectLayout.setAlpha(0.5f);
        sendTypeSpinner.setAlpha(0.5f);
        sendDateLayout.setAlpha(0.5f);
        sendTimeLayout.setAlpha(0.5f);
    }

    /**
     * Opens a date picker that starts on minDateInstance's day and refuses earlier days, writes
     * the pick to target as dd-MMM-yyyy in US English, then calls callback if one was given.
     * DatePicker months are zero-based, like Calendar's, so month goes into Calendar.set
     * unchanged; for example, day 5 of month index 0 prints as 05-Jan followed by the year.
     */
    private void showDatePicker(final TextView target, Calendar minDateInstance, final CompletionListener callback) {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Log.d("CreateClassNotesActivit", "onDateSet() called with: year = [" + year + "], month = [" + month + "], dayOfMonth = [" + dayOfMonth + "]");
                SimpleDateFormat date_format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Calendar instance = Calendar.getInstance();
                // Only year, month and day are set, so the Calendar keeps the current time of day,
                // which this format leaves out.
                instance.set(year, month, dayOfMonth);
                target.setText(date_format.format(instance.getTime()));
                if (callback != null) callback.onComplete();
            }
        }, minDateInstance.get(Calendar.YEAR), minDateInstance.get(Calendar.MONTH), minDateInstance.get(Calendar.DAY_OF_MONTH));
        // setMinDate blocks past days but not past times on today, so the callback's
        // validateSendDateTime check is still needed.
        dialog.getDatePicker().setMinDate(minDateInstance.getTimeInMillis());
        dialog.show();
    }

    /**
     * Opens a 24-hour time picker preset to the current hour and minute, writes the pick to target
     * in the 12-hour hh:mm a form, then calls callback if one was given. For example, hour 14 and
     * minute 5 become "02:05 PM".
     */
    private void showTimePicker(final TextView target, final CompletionListener callback) {
        Calendar instance = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
            Log.d("CreateClassNotesActivit", "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");
            // The hour and minute are set on today's calendar only so they can be formatted; the
            // date part never reaches the label.
            Calendar calendar=Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,selectedHour);
            calendar.set(Calendar.MINUTE,selectedMinute);
            target.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(calendar.getTime()));
            if (callback != null) callback.onComplete();
        }, instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), true);
        dialog.setTitle("");
        dialog.show();
    }

    /**
     * Asks the user to confirm removing one attachment. Yes passes the item, its position and the
     * dialog to onRemoveConfirmed, and Cancel only dismisses.
     */
    private void confirmRemoveAttachment(final int position, final Attachment item) {
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.classnote_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(dialog -> onRemoveConfirmed(item, position, dialog))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
    }
    //==============================================================================================
    //  END: Attachments methods
    //==============================================================================================

    private void uploadSelectedFile(Uri imageUri, String type) {
        // Turns one picked Uri into a local attachment entry; no network call happens here, and
        // the files are sent later by submitNote. A null Uri, or one that FileUtils.getPath cannot
        // resolve to a file path, shows a toast and adds nothing. Image files are recompressed to
        // JPEG with Compressor first, and if that throws IOException the original file is kept.
        if (imageUri == null) {
            Toast.makeText(this, "Please select other " + type + " !", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateClassNotesActivit", "uploadImageToStorage: Uri path -------->>>> " + imageUri.toString());
        String videoPath = FileUtils.getPath(this, imageUri);
        // A null path means the Uri could not be mapped to a file on the device, so the user is
        // asked to pick from local storage instead.
        if (videoPath == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateClassNotesActivit", "uploadImageToStorage: File path -------->>>> " + imageUri.toString());
        File videoFile = new File(videoPath);
        // The compressed file replaces the original only when compression succeeds; the two logs
        // record the size before and after.
        if (FileUtils.isImageFile(videoPath)) { // true if it is image
            try {
                File newFile = new Compressor(this)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(videoFile);
                Log.e("CreateClassNotesActivit", "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(videoFile.length()));
                Log.e("CreateClassNotesActivit", "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(newFile.length()));
                videoFile = newFile;
            } catch (IOException ignored) {
            }
        }
        // Built with the no-argument constructor and given only a path; submitNote sends every
        // entry that is not uploaded and has a path.
        Attachment attachment = new Attachment();
        attachment.setAttachment(videoFile.getAbsolutePath());
        attachments.add(attachment);
        attachmentAdapter.notifyDataSetChanged();
    }

    //==============================================================================================
    //  START: API CALLING: CREATE CLASS NOTE;
    //==============================================================================================

    public void submitNote() {
        // Builds the note JSON and sends it. In create mode, id is "0" and class, subject and
        // schedule come from the form. In edit mode, id is the note's id, class and subject come
        // from existingNote, no schedule fields are sent, and removed attachment ids go in
        // attachment_removed. Without a connection nothing is sent.
        if (checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.createProgressDialog(this);
            progressDialog.show();
            TeacherApi teacherApi = AuthApiClient.getClient().create(TeacherApi.class);

            JsonObject postParams = new JsonObject();
            postParams.addProperty("id",isEditMode ? existingNote.getId() : "0");
            postParams.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            postParams.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            postParams.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            postParams.addProperty("note_title", titleInput.getText().toString());
            postParams.addProperty("link", linkInput.getText().toString());
            postParams.addProperty("description", descriptionInput.getText().toString());

            if(isEditMode){
                postParams.addProperty("class_title", existingNote.getClassTitle());
                postParams.addProperty("class_id", existingNote.getClassId());
                postParams.addProperty("subject_title", existingNote.getSubjectTitle());
                postParams.addProperty("subject_id", existingNote.getSubjectId());
                postParams.addProperty("attachment_removed", org.apache.commons.lang3.StringUtils.join(removedAttachmentIds,","));
            }else{
                postParams.addProperty("class_title", classText.getText().toString());
                postParams.addProperty("class_id", classId);
                postParams.addProperty("subject_title", subjectText.getText().toString());
                postParams.addProperty("subject_id", subjectId);
                postParams.addProperty("send_type", sendType);
                postParams.addProperty("send_date", sendDateText.getText().toString());
                postParams.addProperty("send_time", sendTimeText.getText().toString());
            }

            Call call;
            // the first list entry is the "add" placeholder, so real files start at index 1
            if (attachments.size() > 1) {
                // When there is at least one real entry, the JSON goes as a text/plain part beside
                // the file parts; otherwise it goes through the form endpoint as a string.
                RequestBody reqBody = RequestBody.create(MediaType.parse("text/plain"), postParams.toString());
                // The array is sized and indexed like the whole list, so slot 0 (the placeholder)
                // and the slots of uploaded entries stay null. For example, the placeholder plus
                // two local files gives size 3, with slots 1 and 2 filled.
                MultipartBody.Part[] fileParts = new MultipartBody.Part[attachments.size()];
                for (int i = 1; i < attachments.size(); i++) {
                    // Only local picks with a path are sent; entries loaded from the note are
                    // already on the server.
                    if (!attachments.get(i).isUploaded() && !TextUtils.isEmpty(attachments.get(i).getPath())) {
                        File file = new File(attachments.get(i).getPath());
                        // The content type is guessed from the file name's extension, falling back
                        // to application/octet-stream when the name gives no type.
                        String contentType = URLConnection.guessContentTypeFromName(file.getName());
                        RequestBody fileRequestBody = RequestBody.create(MediaType.parse(contentType != null ? contentType : "application/octet-stream"), file);
                        // Every file goes under the same attachments[] field, with its name passed
                        // through FormatUtils.formatFileName.
                        fileParts[i] = MultipartBody.Part.createFormData("attachments[]", FormatUtils.formatFileName(file.getName()), fileRequestBody);
                    }
                }
                call = teacherApi.addEditClassNotes(reqBody, fileParts);
            } else {
                call = teacherApi.addEditClassNotesForm(postParams.toString());
            }
            CallHelper.enqueue(call, new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> response) {
                    // A 101 HTTP code or status key goes to the session-expired handling; every
                    // other reply, success or refusal, shows the body's message, or the network
                    // message when there is no body, in a single dialog.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                        AppUtils.onSessionExpired(CreateClassNotesActivity.this);
                    } else {
                        progressDialog.dismiss();
                        String errorMsg = getString(R.string.NETWORK_ISSUE_MSG);
                        if (response.body() != null) {
                            errorMsg = response.body().getMessage();
                        }
                        new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(errorMsg)
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();

                                        // A refused note or a null body keeps the form open with
                                        // what was typed; a saved one returns RESULT_OK with
                                        // result=OK to the caller and finishes.
                                        if (response.body() == null || !Boolean.TRUE.equals(response.body().getStatus())) {
                                            return;
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("result","OK");
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }
                                })
                                .show();

                    }
                }

                @Override
                public void onFailure(Call<StudentsResponse> call, Throwable error) {
                    // Only transport failures end up here; the form keeps its input, so it can be
                    // submitted again.
                    progressDialog.dismiss();
                    Log.e("TAG", error.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateClassNotesActivity.this)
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
            });
        }
    }
    //==============================================================================================
    //  END: API CALLING: CREATE CLASS NOTE;
    //==============================================================================================

    public boolean checkStoragePermission() {
        // Returns true when file picking may go ahead. Only API 23 to 28 check
        // WRITE_EXTERNAL_STORAGE at runtime. If it is missing, the method requests it when the
        // system says a rationale should be shown, and otherwise shows the permission-denied
        // dialog. Either way it returns false, so the picker does not open on that tap.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");
                return true;
            } else {
                Log.v("Storage ", "Permission is revoked");
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    showPermissionDeniedDialog();
                }
                return false;
            }
        } else { //no runtime storage permission is requested below API 23 or from API 29
            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }

    /**
     * Handles only request code 123 with RESULT_OK, which is the picker opened by openFilePicker.
     * A multi-select result carries ClipData, and its items are added in order; a single pick
     * arrives as the data Uri. Each Uri goes through uploadSelectedFile, which may reject it with
     * a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uploadSelectedFile(data.getClipData().getItemAt(i).getUri(), "document");
                }
            } else {
                uploadSelectedFile(data.getData(), "document");
            }
        }
    }

    /**
     * Reads edit mode from the intent first, because the header title and the final
     * populateExistingNote call depend on it. The attachment list and its adapter are set up
     * before anything can add to them, then classes are requested and the pickers, submit checks
     * and send-type spinner are wired. Populating an existing note comes last, once every view it
     * touches and the spinner adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_create_classnotes);

        if(getIntent() != null && getIntent().hasExtra("data")){
            isEditMode=true;
            // The note arrives as a Serializable extra; the cast requires the caller to put a
            // NoteItem under "data".
            existingNote = (NoteItem) getIntent().getSerializableExtra("data");
        }

        attachmentList = findViewById(R.id.attachrcylist);
        setupAttachmentList();

        titleInput = findViewById(R.id.etTitle);
        descriptionInput = findViewById(R.id.etDesc);
        linkInput = findViewById(R.id.etLink);
        sendTypeSpinner = findViewById(R.id.sp_sendType);
        classLayoutDummy = findViewById(R.id.linSendDateTime);
        // The send date/time block starts hidden and is shown only for Send Later, by the spinner
        // listener or by populateExistingNote.
        classLayoutDummy.setVisibility(View.GONE);
        sendDateText = findViewById(R.id.tvSendDate);
        sendTimeText = findViewById(R.id.tvSendTime);
        classText = findViewById(R.id.tvClass);
        submitButton = findViewById(R.id.tv_submit);
        subjectText = findViewById(R.id.tvSubject);

        sendDateLayout = findViewById(R.id.relSendDate);
        sendTimeLayout = findViewById(R.id.relSendTime);
        classLayout = findViewById(R.id.relClass);
        subjectLayout = findViewById(R.id.relSubject);

        View headerView = findViewById(R.id.headerView);
        TextView header = (TextView) headerView.findViewById(R.id.titleHeader);
        ImageView btnBack = (ImageView) headerView.findViewById(R.id.drawerButton);
        btnBack.setImageResource(R.drawable.ic_back);
        btnBack.setOnClickListener(this::onBackClicked);

        if(isEditMode){
            // In edit mode the header is the classnote_header_title format string with the note's
            // title filled in.
            header.setText(String.format(getString(R.string.classnote_header_title),existingNote.getNoteTitle()));
        }else {
            header.setText(getString(R.string.classnote_create_classnotes));
        }

        // Classes are requested in both modes; in edit mode the class control is disabled, so the
        // result only affects creating a note.
        loadClasses();
        classLayout.setOnClickListener(view -> showClassPicker(view));
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewRelSubject) {
                // Works like showClassPicker but for subjects, sharing selectedIndex. Until a
                // class is chosen, subjects is empty and a toast asks for a class first.
                selectedIndex = -1;
                if (subjects.size() == 0) {
                    Toast.makeText(CreateClassNotesActivity.this, getString(R.string.classnote_validation_select_class), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateClassNotesActivity.this);
                    builder.setTitle(getString(R.string.assign_choose_subject));


                    final String[] names = new String[subjects.size()];
                    final String[] ids = new String[subjects.size()];
                    for (int i = 0; i < subjects.size(); i++) {
                        names[i] = subjects.get(i).getSubjectTitle();
                        ids[i] = subjects.get(i).getSubjectId();
                        // The row whose id equals the current subjectId starts checked; when no
                        // subject has been chosen yet, none matches and no row starts checked.
                        if (subjects.get(i).getSubjectId().equals(subjectId)) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                        }
                    });

                    builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (selectedIndex == -1) {
                                dialog.dismiss();
                                return;
                            }
                            selectedSubjectName = names[selectedIndex];
                            subjectId = ids[selectedIndex];
                            subjectText.setText(selectedSubjectName);

                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.button_cancel), null);

                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        sendDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar instance = Calendar.getInstance();
                // The date picker opens on today and refuses earlier days; after each pick, the
                // combined date and time are checked again against now.
                showDatePicker(sendDateText, instance, () -> {
                    // check for datetime value lapsing
                    validateSendDateTime();
                });
            }
        });
        sendTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(sendTimeText, () -> {
                    // check for datetime value lapsing
                    validateSendDateTime();
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title, class, subject and send type must all be non-empty. For Send Later, the
                // date and then the time must also be set; each missing piece shows its own
                // message and stops the submit.
                if (titleInput.getText().toString().equals("")
                        || classText.getText().toString().equals("")
                        || sendType.equals("")
                        || subjectText.getText().toString().equals("")) {
                    new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.classnote_validation_all_required))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                    return;
                }
                if (sendType.equals("Send Later") && sendDateText.getText().toString().equals("")) {
                    new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.classnote_validation_send_date))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })


                            .show();
                    return;
                }
                if (sendType.equals("Send Later") && sendTimeText.getText().toString().equals("")) {
                    new SweetAlertDialog(CreateClassNotesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.classnote_validation_send_time))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })


                            .show();
                    return;
                }
                submitNote();
            }
        });

        // The labels come from string resources, so the listener below maps the chosen label back
        // to the fixed send_type value by comparing it with the same resource.
        sendTypeOptions.add(getString(R.string.assign_hint_send_now));
        sendTypeOptions.add(getString(R.string.assign_hint_send_later));
        sendTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sendTypeOptions);
        sendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendTypeSpinner.setAdapter(sendTypeAdapter);
        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sendTypeDisplay = adapterView.getItemAtPosition(i).toString();
                if (sendTypeDisplay.equals(getString(R.string.assign_hint_send_later))) {
                    sendType = "Send Later";
                    classLayoutDummy.setVisibility(View.VISIBLE);
                } else {
                    // Switching to Send Now hides the schedule block and clears both labels, so an
                    // earlier date or time pick is not sent.
                    sendType = "Send Now";
                    classLayoutDummy.setVisibility(View.GONE);
                    sendDateText.setText("");
                    sendTimeText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if(isEditMode){
            populateExistingNote();
        }
    }

    /**
     * Puts one empty Attachment at index 0, which submitNote skips, and shows the list in a
     * three-column grid. The adapter holds the same list object, so later adds and removals only
     * need notifyDataSetChanged.
     */
    public void setupAttachmentList() {
        Attachment attachment = new Attachment();
        attachments.add(attachment);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(mLayoutManager);
        attachmentAdapter = new AttachmentAdapter2(this, attachments, (position, action, listItems) -> onAttachmentAction(position, action, listItems));
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Runs after each date or time pick and checks the schedule only once both labels are filled.
     * It parses the date and time joined by a space with dd-MMMM-yyyy hh:mm a in US English, and
     * if that moment is before now it shows a message and clears both labels through
     * clearSendDateTime. For example, picking today with 09:00 AM when it is already later in the
     * day clears both fields.
     */
    public void validateSendDateTime() {
        if (TextUtils.isEmpty(sendDateText.getText().toString())) return;
        if (TextUtils.isEmpty(sendTimeText.getText().toString())) return;

        Calendar instance1 = Calendar.getInstance();
        String s1 = sendDateText.getText().toString();
        String s2 = sendTimeText.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMMM-yyyy hh:mm a", Locale.US);
        try {
            instance1.setTime(format.parse(s1 + " " + s2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (instance1.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            showMessage("You cannot choose a lapsed date or time.", () -> clearSendDateTime());
        }
    }


}
