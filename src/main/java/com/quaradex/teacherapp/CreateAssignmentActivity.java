/*
 * Creates a new teacher assignment or edits an existing one, then sends the form to the server as
 * JSON, or as multipart when files were picked. The teacher picks a deadline, class, sections,
 * subject, lesson and students, enters a title, description, link and marks, adds files, and
 * chooses to send now or at a later date and time. The choices cascade through shared fields: a
 * class fills the subjects and sections, and a section or subject choice fetches lessons, whose
 * reply then fetches students for the chosen sections and subject. Chosen ids are kept as
 * comma-joined strings in fields that submit and update read. A "data" extra on the launching
 * intent switches to edit mode, which locks most fields and merges the saved sections and students
 * into the update.
 */
package com.quaradex.teacherapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.view.Window;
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.adapter.AttachmentAdapter2;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.interfaces.dialog.ConfirmAction;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.Attachment;
import com.quaradex.teacherapp.pojo.ClassGroup;
import com.quaradex.teacherapp.pojo.ClassListResponse;
import com.quaradex.teacherapp.pojo.LessonListResponse;
import com.quaradex.teacherapp.pojo.SectionInfo;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.SubjectInfo;
import com.quaradex.teacherapp.pojo.assignment.Assignment;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.pojo.classes.ClassInfo;
import com.quaradex.teacherapp.pojo.classes.ClassInfoResponse;
import com.quaradex.teacherapp.pojo.lesson.LessonResponse;
import com.quaradex.teacherapp.pojo.student.StudentInfo;
import com.quaradex.teacherapp.pojo.student.StudentsResponse;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

/**
 * Handles the form's own clicks in onClick by switching on the view id. The dialogs, pickers and
 * network callbacks read and write the same id fields, so a later choice overwrites an earlier
 * one.
 */
public class CreateAssignmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared progress dialog built in onCreate. Only loadDashboardSubjects and submitLesson use
     * it; other requests each build their own from AppUtils.getProgressDialog. It must exist
     * before either of those runs.
     */
    private SweetAlertDialog loadingDialog;
    TextView deadlineText,sendDateText,sendTimeText;
    EditText titleEdit,descriptionEdit,linkEdit,marksEdit;
    RelativeLayout deadlineLayout,classLayout,sectionLayout,subjectLayout,sendDateLayout,sendTimeLayout,studentsLayout,lessonLayout;
    LinearLayout sendDateTimeLayout;
    TextView classText,subjectText,submitText,lessonText,editNoteText;
    ImageView addChapterImage;
    Spinner sendTypeSpinner;
    /**
     * Replaced by a new instance each time loadDashboardSubjects succeeds. submitLesson dismisses
     * it and reloads lessons only while this instance is still showing.
     */
    LessonDialog lessonDialog;
    /**
     * Multi-select pickers. Their callbacks rebuild sectionIds and studentIds from the ticked
     * rows.
     */
    MultiSpinnerSearch sectionSpinner,studentSpinner;

    /**
     * An attachment with the added flag already belongs to the saved assignment on the server. It
     * goes through deleteAttachment and leaves the list only when the server confirms. A file
     * picked in this session exists only in the local list and is dropped at once. The position
     * comes from the adapter, which was given this same list in setupAttachments.
     */
    private void onAttachmentRemoveConfirmed(Attachment attachment, int position, SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        if (attachment.isAdded()) {
            deleteAttachment(position, attachment);
        }
        else {
            attachments.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passed to showMessage as the action after a lapsed send date or time. It empties both halves
     * together, so the teacher has to pick both again.
     */
    private void clearSendDateTime() {
        sendDateText.setText("");
        sendTimeText.setText("");
    }

    /**
     * Opens on the date already in dateText if it parses as dd-MMM-yyyy, otherwise on minimumDate.
     * Days before minimumDate are blocked. The chosen day is written back as dd-MMM-yyyy in US
     * English, and then confirmAction runs; the send-date click uses it to check the combined date
     * and time against now.
     */
    private void showSendDatePicker(final TextView dateText,
                                    final Calendar minimumDate,
                                    final ConfirmAction confirmAction) {
        boolean dateSelected=false;
        String dateString=dateText.getText().toString();

        Calendar selectedDate = Calendar.getInstance();

        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            try {
                // A text that fails to parse is only logged, and the picker falls back to
                // minimumDate.
                selectedDate.setTime(dataFormat.parse(dateString));
                dateSelected = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog datePickerDialog=new DatePickerDialog(CreateAssignmentActivity.this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Log.d(TAG, "onDateSet() called with: year = [" + year + "], month = [" + month + "], dayOfMonth = [" + dayOfMonth + "]");

                Calendar calendar=Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they go in unchanged. The
                // hour and minute stay those of now and are dropped by the date-only format.
                calendar.set(year, month, dayOfMonth);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                dateText.setText(simpleDateFormat.format(calendar.getTime()));

                if (confirmAction != null) {
                    confirmAction.onConfirm();
                }
            }
        },dateSelected?selectedDate.get(Calendar.YEAR):minimumDate.get(Calendar.YEAR)
        ,dateSelected?selectedDate.get(Calendar.MONTH):minimumDate.get(Calendar.MONTH)
        ,dateSelected?selectedDate.get(Calendar.DAY_OF_MONTH):minimumDate.get(Calendar.DAY_OF_MONTH));
        // setMinDate takes epoch milliseconds. With the caller's current instant, all days before
        // today are blocked.
        datePickerDialog.getDatePicker().setMinDate(minimumDate.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * First half of the two-step deadline choice. After a day is set, onDeadlineDateSet formats it
     * and opens pickDeadlineTime, which writes "dd-MMM-yyyy hh:mm a" into textView. The existing
     * deadline is read from deadlineText, not textView; the only caller passes deadlineText for
     * both. A date-only text does not match the full pattern, so the picker then starts at
     * minimumDate.
     */
    private void showDeadlinePicker(final TextView textView, final Calendar minimumDate) {
        String dateString=deadlineText.getText().toString();

        boolean dateSelected=false;
        Calendar selectedDate=Calendar.getInstance();
        selectedDate.add(Calendar.DAY_OF_MONTH,1);
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
            try {
                selectedDate.setTime(dataFormat.parse(dateString));
                dateSelected=true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog datePickerDialog=new DatePickerDialog(CreateAssignmentActivity.this,
                (view,year,month,dayOfMonth)->onDeadlineDateSet(textView,view,year,month,dayOfMonth)
                ,dateSelected?selectedDate.get(Calendar.YEAR):minimumDate.get(Calendar.YEAR)
                ,dateSelected?selectedDate.get(Calendar.MONTH):minimumDate.get(Calendar.MONTH)
                ,dateSelected?selectedDate.get(Calendar.DAY_OF_MONTH):minimumDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(minimumDate.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * The clock starts at the time in the current deadline text when that parses, otherwise at the
     * current hour and minute. The picker runs in 24-hour mode, but the result is stored in
     * 12-hour form with AM/PM, so choosing 16:30 writes date + " 04:30 PM". submitAssignment later
     * splits this text at its first space into dead_line and deadline_time.
     */
    private void pickDeadlineTime(TextView datePicker, String date) {
        Calendar calendar = Calendar.getInstance();

        String deadlineString = deadlineText.getText().toString();
        if (!TextUtils.isEmpty(deadlineString)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
            try {
                calendar.setTime(dateFormat.parse(deadlineString));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(CreateAssignmentActivity.this, (view, selectedHour, selectedMinute) -> {
            Log.d(TAG, "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");

            // Only the hour and minute matter here; the day of this Calendar is ignored because
            // the format prints the time alone.
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, selectedHour);
            time.set(Calendar.MINUTE, selectedMinute);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            datePicker.setText(date + " " + simpleDateFormat.format(time.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * Works like pickDeadlineTime but for the send time alone. It opens on the time already in
     * textView if that parses as hh:mm a, else on now, and writes the result as hh:mm a. It then
     * runs confirmAction, so validateSendDateTime can reject a time that has already passed on the
     * chosen day.
     */
    private void showSendTimePicker(TextView textView,ConfirmAction confirmAction) {

        Calendar calendar = Calendar.getInstance();

        boolean timeSelected=false;
        Calendar selectedTime=Calendar.getInstance();
        String timeString=textView.getText().toString();

        if (!TextUtils.isEmpty(timeString)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            try {
                selectedTime.setTime(dataFormat.parse(timeString));
                timeSelected = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(CreateAssignmentActivity.this, (view, selectedHour, selectedMinute) -> {
            Log.d(TAG, "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");

            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, selectedHour);
            time.set(Calendar.MINUTE, selectedMinute);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            textView.setText(simpleDateFormat.format(time.getTime()));

            if (confirmAction != null) {
                confirmAction.onConfirm();
            }

        }, timeSelected ? selectedTime.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY)
                , timeSelected ? selectedTime.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * Copies the saved assignment into the form and into the id fields that updateAssignment
     * sends. The server sends the deadline date as "MMM-dd,yyyy", the send date as "MMMM-dd,yyyy"
     * and times as "HH:mm:ss". These are reformatted to the patterns the pickers parse. The method
     * needs attachmentAdapter, so onCreate calls it after setupAttachments.
     */
    private void populateEditForm() {
        titleEdit.setText(editingAssignment.getAssignmentTitle());

        // With a saved time the deadline reads "dd-MMM-yyyy hh:mm a", so "16:30:00" shows as
        // "04:30 PM". Without one only the date is shown, and updateAssignment then sends "11:59
        // PM" as the time.
        if (!TextUtils.isEmpty(editingAssignment.getAssignmentDeadlineTime())) {
            String deadlineDate = AppUtils.reformatDate(editingAssignment.getAssignmentDeadLine(), "MMM-dd,yyyy", "dd-MMM-yyyy");
            String deadlineTime = AppUtils.reformatDate(editingAssignment.getAssignmentDeadlineTime(), "HH:mm:ss", "hh:mm a");

            deadlineText.setText(String.format(Locale.US, "%s %s", deadlineDate, deadlineTime));
        }
        else {
            String deadlineDate = AppUtils.reformatDate(editingAssignment.getAssignmentDeadLine(), "MMM-dd,yyyy", "dd-MMM-yyyy");
            deadlineText.setText(deadlineDate);
        }

        classText.setText(editingAssignment.getClassTitle());
        subjectText.setText(editingAssignment.getSubjectTitle());
        lessonText.setText(editingAssignment.getLessonTitle());

        if (!TextUtils.isEmpty(editingAssignment.getAssignmentLessonMarks())) {
            // A saved "0.00" is shown as an empty box rather than zero; any other value is shown
            // as it is.
            marksEdit.setText(editingAssignment.getAssignmentLessonMarks().equalsIgnoreCase("0.00") ? "" : editingAssignment.getAssignmentLessonMarks());
        }
        descriptionEdit.setText(editingAssignment.getAssignmentDescription());
        linkEdit.setText(editingAssignment.getAssignmentLink());

        // These feed updateAssignment directly. sectionIds and studentIds can later be replaced by
        // the pickers' callbacks, and are then merged back with the saved values before sending.
        subjectId = editingAssignment.getAssignmentSubjectId();
        classId = editingAssignment.getAssignmentClassId();
        sectionIds = editingAssignment.getAssignmentSectionId();
        studentIds = editingAssignment.getStudentIds();
        lessonId = editingAssignment.getAssignmentLessonId();

        // Compared with the fixed English value that the spinner listener also stores. Index 1 is
        // the send-later entry, added second in onCreate.
        if (editingAssignment.getAssignmentSendType().equals("Send Later")) {
            sendType = "Send Later";
            sendTypeSpinner.setSelection(1);
            sendDateTimeLayout.setVisibility(View.VISIBLE);

            sendDateText.setText(AppUtils.reformatDate(editingAssignment.getAssignmentSendDate(), "MMMM-dd,yyyy", "dd-MMM-yyyy"));
            sendTimeText.setText(AppUtils.reformatDate(editingAssignment.getAssignmentSendTime(), "HH:mm:ss", "hh:mm a"));
        }
        else {
            sendType = "Send Now";
            sendTypeSpinner.setSelection(0);
            sendDateTimeLayout.setVisibility(View.GONE);

            sendDateText.setText("");
            sendTimeText.setText("");
        }

        // Saved attachments go after the blank first entry with the added flag set. Viewing one
        // then opens the web view, removing one calls the server, and submit skips it when
        // building file parts.
        if (editingAssignment.getAttachmentArr() != null && editingAssignment.getAttachmentArr().size() > 0) {
            for (int i = 0; i < editingAssignment.getAttachmentArr().size(); i++) {
                NoteAttachment noteAttachment = (NoteAttachment) editingAssignment.getAttachmentArr().get(i);
                attachments.add(new Attachment(noteAttachment.getAttachment(), noteAttachment.getAttachId(), true));
            }
            attachmentAdapter.notifyDataSetChanged();
        }

        // An existing assignment only allows editing of the remaining fields
        deadlineLayout.setEnabled(false);
        classLayout.setEnabled(false);
        subjectLayout.setEnabled(false);
        sendTypeSpinner.setEnabled(false);
        sendDateLayout.setEnabled(false);
        sendTimeLayout.setEnabled(false);
        lessonLayout.setEnabled(false);
        addChapterImage.setEnabled(false);

        // A disabled view no longer delivers its clicks to onClick; the half alpha is what shows
        // the teacher which fields are locked.
        deadlineLayout.setAlpha(0.5f);
        classLayout.setAlpha(0.5f);
        subjectLayout.setAlpha(0.5f);
        sendTypeSpinner.setAlpha(0.5f);
        sendDateLayout.setAlpha(0.5f);
        sendTimeLayout.setAlpha(0.5f);
        lessonLayout.setAlpha(0.5f);
        addChapterImage.setAlpha(0.5f);
    }

    /**
     * Asks before removing. Cancel only closes the dialog; confirm hands the position and
     * attachment captured here to onAttachmentRemoveConfirmed.
     */
    private void confirmRemoveAttachment(int position, Attachment attachment) {
        new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.assign_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(sweetAlertDialog -> onAttachmentRemoveConfirmed(attachment, position, sweetAlertDialog))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())
                .show();
    }

    /**
     * Nothing is sent to the server here. The picked Uri is resolved to a local path, images are
     * recompressed to JPEG, and the path is appended to attachments for submit or update to send
     * later. A null Uri, or one that FileUtils.getPath cannot map to a file, only shows a toast
     * and adds nothing.
     */
    private void uploadAttachment(Uri imageUri) {
        if (imageUri == null) {
            Toast.makeText(CreateAssignmentActivity.this, "Please select other file!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CreateAssignment", "uploadImageToStorage: Uri path -------->>>> " + imageUri.toString());
        String filePath = FileUtils.getPath(CreateAssignmentActivity.this, imageUri);
        if (filePath == null) {
            Toast.makeText(CreateAssignmentActivity.this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("CreateAssignment", "uploadImageToStorage: File path -------->>>> " + imageUri.toString());
        File selectedFile = new File(filePath);

        // Compressor writes a new JPEG file, and its path replaces the original. If compression
        // throws an IOException, the original file is kept and added uncompressed.
        if (FileUtils.isImage(filePath)) {
            try {
                File compressedImage = new Compressor(CreateAssignmentActivity.this)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(selectedFile);

                Log.e(TAG, "uploadImageToStorage: selectedFile       : " + FormatUtils.formatSize(selectedFile.length()));
                Log.e(TAG, "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatSize(compressedImage.length()));

                selectedFile = compressedImage;
            }
            catch (IOException e) {
            }
        }

        // Built without an attachment id. Submit and update turn entries whose added flag is not
        // set into file parts.
        Attachment attachment = new Attachment();
        attachment.setAttachment(selectedFile.getAbsolutePath());

        attachments.add(attachment);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to drop one saved attachment of the edited assignment, sending attachment_id
     * and assignment_id with the logged-in teacher and school. Only attachments from
     * editingAssignment carry the added flag, so this path runs only in edit mode, where
     * editingAssignment is set. The list entry is removed in onDeleteAttachmentResponse, so a
     * failed call leaves it in place.
     */
    private void deleteAttachment(int position, Attachment attachment) {
        final SweetAlertDialog progress = AppUtils.getProgressDialog(CreateAssignmentActivity.this);
        progress.show();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
        jsonObject.addProperty("attachment_id", attachment.getAttachmentId());
        jsonObject.addProperty("assignment_id", editingAssignment.getAssignmentId());

        TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);
        ApiCallExecutor.execute(
                apiInterface.deleteAssignmentAttachment(jsonObject),
                response -> onDeleteAttachmentResponse(progress, position, response),
                error -> onDeleteAttachmentError(progress, error)
        );
    }

    /**
     * The body is cast to StatusResponse. Status true removes the entry at position and refreshes
     * the grid. Status false shows the server's message, and an unsuccessful HTTP code shows the
     * network message; in both cases the attachment stays.
     */
    private void onDeleteAttachmentResponse(SweetAlertDialog progress, int position, Response response) {
        progress.dismiss();

        Log.d(TAG, "deleteSingleAttachment: " + response.code());
        Log.d(TAG, "deleteSingleAttachment: " + response.toString());

        if (response.isSuccessful()) {
            StatusResponse body = (StatusResponse) response.body();
            if (body.getStatus()) {
                attachments.remove(position);
                attachmentAdapter.notifyDataSetChanged();
            }
            else {
                new SweetAlertDialog(CreateAssignmentActivity.this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(body.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                        .show();
            }
        }
        else {
            new SweetAlertDialog(CreateAssignmentActivity.this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                    .show();
        }
    }

    /**
     * Network or parsing failures land here. The progress dialog is closed first so the error
     * dialog is not covered by it.
     */
    private void onDeleteAttachmentError(SweetAlertDialog progress, Throwable error) {
        progress.dismiss();

        error.printStackTrace();

        new SweetAlertDialog(CreateAssignmentActivity.this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    /**
     * Runs after either send picker and does nothing until both the date and the time are filled.
     * It joins them, as in the date text + " 09:15 AM", and parses with a long-month pattern;
     * SimpleDateFormat accepts the short month form of the date text when parsing. If the instant
     * is before now, it shows the lapsed message and clears both through clearSendDateTime.
     */
    private void validateSendDateTime() {
        if (!TextUtils.isEmpty(sendDateText.getText().toString())
                && !TextUtils.isEmpty(sendTimeText.getText().toString())) {
            Calendar selected = Calendar.getInstance();
            String date = sendDateText.getText().toString();
            String time = sendTimeText.getText().toString();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy hh:mm a", Locale.US);
            try {
                selected.setTime(simpleDateFormat.parse(date + " " + time));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar now = Calendar.getInstance();
            if (selected.getTimeInMillis() < now.getTimeInMillis()) {
                showMessage("You cannot choose a lapsed date or time.", CreateAssignmentActivity.this :: clearSendDateTime);
            }
        }
    }

    /**
     * Scratch index shared by every single-choice dialog: class, subject, lesson and the lesson
     * dialog's subject list. Each dialog sets it to -1 or the current choice before showing, row
     * taps update it, and OK reads it. A value of -1 means nothing was picked.
     */
    int selectedIndex = -1;
    /**
     * Set in onCreate from the "data" extra. It picks update over submit and makes the section and
     * student pickers tick the saved ids.
     */
    boolean isEdit = false;
    Assignment editingAssignment;

    /**
     * Display strings from resources. Their order makes index 0 "send now" and index 1 "send
     * later".
     */
    List<String> sendTypeOptions=new ArrayList<>();

    /**
     * Filled by loadClasses. Each ClassGroup carries its own subjects and sections, which replace
     * subjects and sections when that class is chosen.
     */
    ArrayList<ClassGroup> classes = new ArrayList<>();
    ArrayList<SubjectInfo> subjects = new ArrayList<>();
    /**
     * Subject, class and section rows from loadDashboardSubjects. Only the lesson dialog's subject
     * list reads them.
     */
    ArrayList<ClassInfo> dashboardSubjects = new ArrayList<>();
    ArrayList<StudentInfo> students = new ArrayList<>();
    List<SectionInfo> sections = new ArrayList<>();
    /**
     * Cleared before each lesson request and refilled from its reply. relLesson needs it to be
     * non-empty to open the lesson list.
     */
    ArrayList<LessonListResponse.Lesson> lessons=new ArrayList<>();
    ArrayAdapter<String> sendTypeAdapter;

    /**
     * Id state sent to the server. sectionIds and studentIds are comma-joined, such as "4,6", and
     * an empty string means nothing chosen. sendType holds the fixed values "Send Now" or "Send
     * Later", not the localized spinner text.
     */
    String subjectId = "", classId = "", sectionIds = "", studentIds = "",sendType="Send Now", lessonId = "";

    /**
     * Twenty-three characters, the longest log tag that older Android releases accepted.
     */
    private static final String TAG = "CreateAssignmentActivit";

    /**
     * OK on the lesson list. With a row chosen, it stores that lesson's id and title; with none,
     * it only closes. The list passed in is the one showLessonDialog built its rows from, so
     * selectedIndex indexes it directly.
     */
    private void onLessonChosen(ArrayList lessons, DialogInterface dialogInterface, int i) {
        if (selectedIndex == -1) {
            dialogInterface.dismiss();
        }
        else {
            lessonId = ((LessonListResponse.Lesson) lessons.get(selectedIndex)).getId();
            lessonText.setText(((LessonListResponse.Lesson) lessons.get(selectedIndex)).getLessonTitle());
            dialogInterface.dismiss();
        }
    }

    /**
     * Dispatches the adapter's action strings, compared without case. "ADD" opens the file picker
     * once storage access is granted, "remove" asks for confirmation, and "view" opens the file. A
     * saved attachment is shown in WebviewActivity at AppUtils.downloadAUrl plus its stored path.
     * A local file opens through an intent from FileUtils, and any exception there, such as no app
     * for the type, is only printed.
     */
    private void onAttachmentAction(int position, String action, Attachment attachment) {
        if (action.equalsIgnoreCase("ADD")) {
            // When permission is missing, checkStoragePermission requests it or shows the denied
            // dialog and returns false. The add tile then has to be tapped again after granting.
            if (checkStoragePermission()) {
                openFilePicker();
            }
        } else if (action.equalsIgnoreCase("remove")) {
            confirmRemoveAttachment(position, attachment);
        } else if (action.equalsIgnoreCase("view")) {
            if (attachment.isAdded()) {
                String listingBaseURL = AppUtils.downloadAUrl;
                startActivity(new Intent(CreateAssignmentActivity.this, WebviewActivity.class)
                        .putExtra("URL", listingBaseURL + attachment.getPath())
                        .putExtra("file_name", attachment.getPath()));
            } else {
                try {
                    startActivity(FileUtils.getOpenFileIntent(CreateAssignmentActivity.this, new File(attachment.getPath())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * i, i2 and i3 are the year, the zero-based month and the day. The day is formatted as
     * dd-MMM-yyyy and handed on, so the deadline text changes only once a time is also chosen.
     * Cancelling the time picker leaves the old deadline.
     */
    private void onDeadlineDateSet(TextView textView, DatePicker datePicker, int i, int i2, int i3) {
        Log.d(TAG, "onDateSet() called with: year = [" + i + "], month = [" + i2 + "], dayOfMonth = [" + i3 + "]");

        Calendar calendar = Calendar.getInstance();
        calendar.set(i, i2, i3);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        pickDeadlineTime(textView, simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Only records the tapped row; onLessonChosen commits it on OK.
     */
    private void setLessonIndex(DialogInterface dialogInterface, int i) {
        selectedIndex = i;
    }

    private void onBackClicked(View view) {
        finish();
    }
    /**
     * Only records the tapped subject row; the OK handler in onClick applies it.
     */
    private void setSubjectIndex(DialogInterface dialogInterface, int i) {
        selectedIndex = i;
    }
    /**
     * Only records the tapped class row; the OK handler in onClick applies it and resets what
     * depends on the class.
     */
    private void setClassIndex(DialogInterface dialogInterface, int i) {
        selectedIndex = i;
    }

    /**
     * Index 0 is the blank add tile from setupAttachments, and real files start at index 1. That
     * is why submit and update build file parts only when the size is above 1.
     */
    public List<Attachment> attachments = new ArrayList<>();
    public AttachmentAdapter2 attachmentAdapter;
    public RecyclerView attachmentList;

    /**
     * Dialog for creating a lesson. The teacher picks a subject row from dashboardSubjects and
     * types a title, and submit posts them through submitLesson. The selected ids start at "0", so
     * the submit check can reject a missing subject by parsing the subject id as a number.
     */
    public class LessonDialog extends Dialog {
        Activity activity;
        public String selectedSubjectId = "0";
        public String selectedClassId = "0";
        public String selectedSectionId = "0";
        public TextView lessonSubjectText;
        public EditText lessonTitleEdit;
        public RelativeLayout lessonSubjectLayout;
        public TextView dialogSubmitText;
        public TextView cancelText;

        public LessonDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView; Android throws if it is
            // called after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTitle("Lesson");
            setContentView(R.layout.dialog_add_lesson);

            lessonSubjectLayout=(RelativeLayout)findViewById(R.id.rel_subject);
            lessonSubjectText=(TextView)findViewById(R.id.tv_subject);
            lessonTitleEdit=(EditText)findViewById(R.id.et_title);
            lessonSubjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no subject rows loaded, a tap does nothing. The lesson dialog is hidden
                    // rather than dismissed, so the typed title and earlier choice survive while
                    // the subject list is on top.
                    if(dashboardSubjects.size() != 0){
                        lessonDialog.hide();
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreateAssignmentActivity.this);
                        builder.setTitle(getString(R.string.assign_choose_subject));
                        String[] listItems = new String[dashboardSubjects.size()];
                        selectedIndex = -1;
                        for (int i = 0; i < dashboardSubjects.size(); i++) {
                            listItems[i] = dashboardSubjects.get(i).getSubjectTitle() + " (" +
                                    dashboardSubjects.get(i).getClassTitle() + "-"+
                                    dashboardSubjects.get(i).getSectionTitle() + ")";
                            // Subject ids alone are compared. If two rows share a subject under
                            // different sections, both match and the last one is preselected.
                            if (dashboardSubjects.get(i).getSubjectId().equals(selectedSubjectId))
                                selectedIndex = i;
                        }
                        builder.setSingleChoiceItems(listItems, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                selectedIndex = i;
                            }
                        });
                        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A chosen row re-shows the lesson dialog and takes that row's
                                // class, section and subject ids. OK with no row chosen only
                                // closes the list.
                                if (selectedIndex == -1) {
                                    dialogInterface.dismiss();
                                } else {
                                    lessonDialog.show();
                                    lessonSubjectText.setText(dashboardSubjects.get(selectedIndex).getSubjectTitle() + " (" + dashboardSubjects.get(selectedIndex).getClassTitle() + "-"+
                                            dashboardSubjects.get(selectedIndex).getSectionTitle()
                                            + ")");
                                    selectedClassId = dashboardSubjects.get(selectedIndex).getClassId();
                                    selectedSectionId = dashboardSubjects.get(selectedIndex).getSectionId();
                                    selectedSubjectId = dashboardSubjects.get(selectedIndex).getSubjectId();
                                    dialogInterface.dismiss();
                                }
                            }
                        });
                        builder.setNegativeButton(getString(R.string.button_cancel), null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
            dialogSubmitText=(TextView)findViewById(R.id.tv_submit);
            dialogSubmitText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The "0" default means no subject has been taken from the list yet. An empty
                    // title is rejected next; otherwise the lesson is posted.
                    if (Integer.parseInt(selectedSubjectId) <= 0) {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.assign_validation_select_subject))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else if (lessonTitleEdit.getText().toString().equalsIgnoreCase("")) {
                        new SweetAlertDialog(activity)
                                .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.assign_validation_enter_title))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        // Sends the ids of the row chosen in this dialog, not the class, section
                        // and subject of the assignment form.
                        submitLesson(selectedSubjectId,selectedSectionId,selectedClassId,lessonTitleEdit.getText().toString());
                    }
                }
            });
            cancelText=(TextView)findViewById(R.id.tv_cancel);
            cancelText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds the section multi-select from sections. Each row holds its SectionInfo, and
     * sectionIds is set to match the initial ticks. A lone section is pre-ticked; in edit mode the
     * ticks follow the saved comma-joined section ids instead. The callback rebuilds sectionIds
     * from whatever is ticked and decides what loads next.
     */
    public void loadSectionChoices(List<SectionInfo> sections) {
        List<KeyPairBoolData> list = new ArrayList<>();
        List<String> sectionIdsList=new ArrayList<>();
        if(isEdit && editingAssignment != null){
            sectionIdsList = Arrays.asList(editingAssignment.getAssignmentSectionId().split(","));
        }
        for (int i = 0; i < sections.size(); i++) {
            KeyPairBoolData k = new KeyPairBoolData();
            // Row ids are 1-based positions. The callback reads the SectionInfo object, not this
            // id.
            k.setId(i + 1);
            k.setName(sections.get(i).getSectionTitle());
            if(sections.size() == 1){
                k.setSelected(true);
            }else {
                k.setSelected(false);
            }
            k.setObject(sections.get(i));
            // In edit mode this overrides the single-section tick, so a lone section stays ticked
            // only if it is among the saved ids.
            if(isEdit){
                if(sectionIdsList.contains(sections.get(i).getSectionId())){
                    k.setSelected(true);
                }else{
                    k.setSelected(false);
                }
            }
            list.add(k);
        }

        // Cleared so ids from a previously chosen class never carry over. Otherwise only the
        // callback body below refills it. When editing it starts as the saved sections, and with
        // a single section as that section, both ticked above.
        sectionIds = isEdit ? editingAssignment.getAssignmentSectionId() : (sections.size() == 1 ? sections.get(0).getSectionId() : "");


        sectionSpinner.setItems(list, -1, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> list) {
                // Rebuilt from scratch on each callback. Ticked sections 4 and 6 give "4,6,", and
                // the regex strips the trailing comma to leave "4,6"; nothing ticked gives "".
                sectionIds = "";
                boolean flag = false;
                for (int i = 0; i < list.size(); i++) {
                    SectionInfo sectionInfo = (SectionInfo) list.get(i).getObject();
                    if (list.get(i).isSelected()) {
                        Log.i("Section Ids : ", i + " : " + sectionInfo.getSectionId() + " : " + list.get(i).isSelected());
                        sectionIds = sectionIds + sectionInfo.getSectionId() + ",";
                    }
                }

                sectionIds = sectionIds.replaceAll(",$", "");
                Log.i("Section Ids : ", sectionIds);

               // With no section left, the student list is emptied. One section, a new assignment
               // and a class with a single subject pick that subject automatically and load its
               // lessons, whose reply then loads students. flag stops the branch below from
               // loading lessons a second time.
               if (TextUtils.isEmpty(sectionIds)) {
                   loadStudentChoices(new ArrayList<>());
               }
               else if (!sectionIds.contains(",") && !isEdit && subjects.size() == 1) {
                   // A single section with a single subject selects the subject directly
                   subjectId = subjects.get(0).getSubjectId();
                   subjectText.setText(subjects.get(0).getSubjectTitle());

                   loadLessons();
                   flag = true;
               }

                // Otherwise lessons reload only when a subject is already chosen. loadLessons
                // chains into loadStudents, which refreshes the student picker for the new
                // sections.
                if (!flag) {
                    if (!TextUtils.isEmpty(sectionIds) && !subjectId.equalsIgnoreCase("")) {
                        loadLessons();
                    }
                }

            }
        });
    }


    /**
     * Builds the student multi-select, labelling each row as name - class - section - roll number.
     * For a new assignment every student starts ticked; in edit mode only students whose id is in
     * the saved list are ticked. allStudentID tracks the ticked ids so studentIds matches the
     * initial ticks. An empty list clears the picker and sets studentIds to "".
     */
    public void loadStudentChoices(List<StudentInfo> students) {
        List<KeyPairBoolData> list = new ArrayList<>();
        List<String> studentIdsList=new ArrayList<>();
        if(isEdit && editingAssignment != null){
            studentIdsList = Arrays.asList(editingAssignment.getStudentIds().split(","));
        }
        List<String> allStudentID=new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            KeyPairBoolData k = new KeyPairBoolData();
            k.setId(i + 1);
            k.setName(students.get(i).getFullName() + " - "+students.get(i).getClassTitle()+" - "+students.get(i).getSectionTitle()+" - "+students.get(i).getStudentRollNo());
            k.setSelected(true);
            k.setObject(students.get(i));

            allStudentID.add(students.get(i).getStudentId());
            if(isEdit){
                // Unticked students are also taken out of allStudentID, so they do not enter the
                // initial studentIds.
                if(editingAssignment != null && studentIdsList.contains(students.get(i).getStudentId())){
                    k.setSelected(studentIdsList.contains(students.get(i).getStudentId()));
                }else {
                    k.setSelected(false);
                    allStudentID.remove(students.get(i).getStudentId());
                }
            }
            list.add(k);
        }

        // studentIds starts as the comma-joined ids of the ticked students. For example, students
        // 12 and 15 give "12,15", and an empty list gives "".
        studentIds = StringUtils.join(allStudentID, ",");
        Log.i("AUTO Student Ids :--> ", studentIds);
        studentSpinner.setColorseparation(true);
        studentSpinner.setItems(list,
                -1, getString(R.string.assign_hint_student_selected), getString(R.string.assign_hint_students_selected), new MultiSpinnerListener() {
                    @Override
                    public void onItemsSelected(List<KeyPairBoolData> list) {
                        // Same rebuild as the section callback: ticked ids are joined with
                        // trailing commas, and then the last comma is removed.
                        studentIds = "";
                        for (int i = 0; i < list.size(); i++) {
                            StudentInfo studentInfo = (StudentInfo) list.get(i).getObject();
                            if (list.get(i).isSelected()) {
                                Log.i("Student Ids : ", i + " : " + studentInfo.getStudentId() + " : " + list.get(i).isSelected());
                                studentIds = studentIds + studentInfo.getStudentId() + ",";
                            }
                        }
                        studentIds = studentIds.replaceAll(",$", "");
                    }
                });
    }


    /**
     * Error-style dialog with a single OK button that only closes it. Validation failures and
     * empty server replies use it.
     */
    public void showMessage(String message) {
        new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    /**
     * Single-choice list of lesson titles. The row whose id equals lessonId is preselected, so
     * reopening after a choice shows it checked. Row taps only set selectedIndex; OK commits
     * through onLessonChosen, and cancel leaves lessonId unchanged.
     */
    public void showLessonDialog(ArrayList<LessonListResponse.Lesson> lessons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateAssignmentActivity.this);
        builder.setTitle(getString(R.string.assign_validation_select_lesson));
        String[] listItems = new String[lessons.size()];
        selectedIndex = -1;
        for (int i = 0; i < lessons.size(); i++) {
            listItems[i] = lessons.get(i).getLessonTitle();
            if (lessons.get(i).getId().equals(lessonId))
                selectedIndex = i;
        }
        builder.setSingleChoiceItems(listItems, selectedIndex, (di, i) -> setLessonIndex(di, i));
        builder.setPositiveButton(getString(R.string.button_ok), (dialog, i) -> onLessonChosen(lessons, dialog, i));
        builder.setNegativeButton(getString(R.string.button_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates an assignment from the form and the id fields, with teacher, school, name and branch
     * taken from the login session in Campus360App. With no picked files, the JSON goes as a
     * single string through uploadAssignmentForm. With any entry beyond the blank first one, it
     * goes as a text/plain part beside the files through uploadAssignment. A reply with a body
     * shows the server's message, and its OK closes the screen with a result.
     */
    public void submitAssignment() {
        if (checkConnection()) {
            final SweetAlertDialog progress = AppUtils.getProgressDialog(CreateAssignmentActivity.this);
            progress.show();
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            jsonObject.addProperty("full_name", Campus360App.getInstance().getLoginData().getDetails().getFull_name());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getLoginData().getDetails().getBranch_id());
            jsonObject.addProperty("student_ids", studentIds);
            jsonObject.addProperty("title", titleEdit.getText().toString());
            String deaddate= deadlineText.getText().toString();
            // The deadline text is split at its first space. For "... 04:30 PM", the part before
            // the space goes as dead_line and "04:30 PM" as deadline_time. A date-only text sends
            // "11:59 PM" as the time.
            if(deaddate.contains(" ")){
                jsonObject.addProperty("dead_line", deaddate.substring(0,deaddate.indexOf(' ')));
                jsonObject.addProperty("deadline_time", deaddate.substring(deaddate.indexOf(' ')+1));
            }else {
                jsonObject.addProperty("dead_line", deaddate);
                jsonObject.addProperty("deadline_time", "11:59 PM");
            }
            jsonObject.addProperty("class_id", classId);
            jsonObject.addProperty("section_id", sectionIds);
            jsonObject.addProperty("subject_id", subjectId);
            jsonObject.addProperty("link", linkEdit.getText().toString());

            jsonObject.addProperty("description", descriptionEdit.getText().toString());
            jsonObject.addProperty("send_type",sendType);
            // Send date and time go as the picker text, dd-MMM-yyyy and hh:mm a. For Send Now they
            // are empty, because the spinner listener clears them.
            jsonObject.addProperty("send_date",sendDateText.getText().toString());
            jsonObject.addProperty("send_time",sendTimeText.getText().toString());

            jsonObject.addProperty("marks", marksEdit.getText().toString());
            jsonObject.addProperty("lesson_id", lessonId);
            retrofit2.Call<StudentsResponse> call = null;

            if (attachments.size() > 1) {
                RequestBody jsonBody = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
                MultipartBody.Part[] files = new MultipartBody.Part[attachments.size()];
                // The first entry is the blank "add" item, not a file
                for (int i = 1; i < attachments.size(); i++) {
                    // Only local files with a path become parts, under the form name
                    // "attachments[]", with the name passed through FormatUtils.formatFileName.
                    // The content type is guessed from the extension, and an unknown extension
                    // gives a null type. Slot 0 and the slots of saved attachments are left null.
                    if (!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getPath())) {
                        File file = new File(attachments.get(i).getPath());
                        String contentType = URLConnection.guessContentTypeFromName(file.getName());
                        files[i] = MultipartBody.Part.createFormData("attachments[]",
                                FormatUtils.formatFileName(file.getName()),
                                RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file));
                    }
                }
                call = apiInterface.uploadAssignment(jsonBody, files);
            }
            else {
                call = apiInterface.uploadAssignmentForm(jsonObject.toString());
            }

            CallHelper.enqueue(call, new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call1, Response<StudentsResponse> response) {
                   // An expired session is signalled either by HTTP code 101 or by a status key of
                   // "101" in the body; AppUtils.handleSessionExpired handles both.
                   if (response.code() == 101
                           || response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101")) {
                        AppUtils.handleSessionExpired(CreateAssignmentActivity.this);
                    }else if (response.body() == null) {
                        progress.dismiss();
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                    }else {
                        progress.dismiss();
                        new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText("" + response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent data = new Intent();
                                        data.putExtra("result", "OK");
                                        // -1 is the value of Activity.RESULT_OK, returned to the
                                        // caller with "result" set to "OK".
                                        setResult(-1, data);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<StudentsResponse> call1, Throwable t) {
                    progress.dismiss();
                    Log.e("TAG", t.toString());
                    // The error dialog is skipped when the activity is finishing, since showing a
                    // dialog on a window that is going away can throw.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateAssignmentActivity.this)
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
            });
        }
    }


    /**
     * Posts a new lesson for the subject, section and class chosen in the lesson dialog. The
     * parameters shadow the fields, so the success path reads the form's subject through
     * CreateAssignmentActivity.this. When the form already has a subject, its lessons are reloaded
     * so the new lesson can appear in the list. The context for the session-expiry call is taken
     * from loadingDialog.
     */
    public void submitLesson(String subjectId,String sectionId,String classId,String title) {
        if (checkConnection()) {
            Context context = this.loadingDialog.getContext();

            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);
            this.loadingDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getLoginData().getDetails().getBranch_id());
            jsonObject.addProperty("class_id",classId);
            jsonObject.addProperty("section_id",sectionId);
            jsonObject.addProperty("subject_id",subjectId);
            jsonObject.addProperty("lesson_title",title);

            CallHelper.enqueue(apiInterface.addLesson(jsonObject), new Callback<LessonResponse>() {
                @Override
                public void onResponse(Call<LessonResponse> call, Response<LessonResponse> response) {
                    System.out.println(response);
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // Success closes the lesson dialog only while this instance is showing;
                    // otherwise only the loading dialog is closed.
                    if(response.body() != null && response.body().isStatus()){
                        if(lessonDialog != null && lessonDialog.isShowing()) {
                            lessonDialog.dismiss();
                            if(!TextUtils.isEmpty(CreateAssignmentActivity.this.subjectId)) {
                                CreateAssignmentActivity.this.loadLessons();
                            }
                        }
                   }else {
                        // This branch handles status false as well as a missing body. Session
                        // expiry is checked without touching a null body. Otherwise the server's
                        // message is shown, or the network message when there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(context);
                        }else {
                            new SweetAlertDialog(CreateAssignmentActivity.this)
                                    .setTitleText(""+getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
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
                public void onFailure(Call<LessonResponse> call, Throwable t) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateAssignmentActivity.this)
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
            });
        }
    }


    /**
     * Sends the same payload as submitAssignment plus edit_id, through editTeacherAssignment or,
     * when new files were picked, editAssignmentWithFiles. Before sending, the saved sections and
     * students are merged into the current ones, so an update can add sections and students but
     * not drop saved ones. Saved attachments are not resent; only files added in this session
     * become parts.
     */
    public void updateAssignment() {
        if (checkConnection()) {
            final SweetAlertDialog progress = AppUtils.getProgressDialog(CreateAssignmentActivity.this);
            progress.show();
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("edit_id", editingAssignment.getAssignmentId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getLoginData().getDetails().getBranch_id());
            jsonObject.addProperty("title", titleEdit.getText().toString());

            String deaddate= deadlineText.getText().toString();
            if(deaddate.contains(" ")){
                jsonObject.addProperty("dead_line", deaddate.substring(0,deaddate.indexOf(' ')));
                jsonObject.addProperty("deadline_time", deaddate.substring(deaddate.indexOf(' ')+1));
            }else {
                jsonObject.addProperty("dead_line", deaddate);
                jsonObject.addProperty("deadline_time", "11:59 PM");
            }
            jsonObject.addProperty("class_id", classId);
            // Has to run before sectionIds is written into the JSON, since addProperty takes the
            // value at that moment; the same holds for the student merge below.
            mergeSectionsWithExisting();
            jsonObject.addProperty("section_id", sectionIds);
            jsonObject.addProperty("subject_id", subjectId);
            mergeStudentsWithExisting();
            jsonObject.addProperty("student_ids", studentIds);
            jsonObject.addProperty("lesson_id", lessonId);
            jsonObject.addProperty("description", descriptionEdit.getText().toString());
            jsonObject.addProperty("link", linkEdit.getText().toString());

            jsonObject.addProperty("marks", marksEdit.getText().toString());

            jsonObject.addProperty("send_type",sendType);
            jsonObject.addProperty("send_date",sendDateText.getText().toString());
            jsonObject.addProperty("send_time",sendTimeText.getText().toString());

            retrofit2.Call<StudentsResponse> call = null;
            if (attachments.size() > 1) {
                RequestBody jsonBody = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
                MultipartBody.Part[] files = new MultipartBody.Part[attachments.size()];
                // The first entry is the blank "add" item, not a file
                for (int i = 1; i < attachments.size(); i++) {
                    if (!attachments.get(i).isAdded() && !TextUtils.isEmpty(attachments.get(i).getPath())) {
                        File file = new File(attachments.get(i).getPath());
                        String contentType = URLConnection.guessContentTypeFromName(file.getName());
                        files[i] = MultipartBody.Part.createFormData("attachments[]",
                                FormatUtils.formatFileName(file.getName()),
                                RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file));
                    }
                }

                call = apiInterface.editAssignmentWithFiles(jsonBody, files);
            }
            else {
                call = apiInterface.editTeacherAssignment(jsonObject.toString());
            }

            CallHelper.enqueue(call, new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call1, Response<StudentsResponse> response) {

                    if(response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))){
                        AppUtils.handleSessionExpired(CreateAssignmentActivity.this);
                    }else if (response.body() == null) {
                        progress.dismiss();
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                    }else {
                        progress.dismiss();
                        new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(""+getResources().getString(R.string.app_name))
                                .setContentText(""+response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent data = new Intent();
                                        data.putExtra("result", "OK");
                                        setResult(-1, data);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<StudentsResponse> call1, Throwable t) {
                    progress.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateAssignmentActivity.this)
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
            });
        }
    }

    /**
     * Appends each saved section id missing from sectionIds, keeping the current order first:
     * saved "1,2" with current "2,5" gives "2,5,1". sectionIds is non-empty here, because submit
     * validation rejects an empty one before updateAssignment runs. Any exception is printed and
     * leaves sectionIds as it was.
     */
    private void mergeSectionsWithExisting() {
        Log.d(TAG, "mergeSectionWithExisting() OLD :" + editingAssignment.getAssignmentSectionId());
        Log.d(TAG, "mergeSectionWithExisting() NEW :" + sectionIds);

        try {
            List<String> oldSections = Arrays.asList(editingAssignment.getAssignmentSectionId().split(","));
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list, whose add
            // throws UnsupportedOperationException.
            List<String> newSections = new ArrayList<>(Arrays.asList(sectionIds.split(",")));

            for (int i = 0; i < oldSections.size(); i++) {
                if (!newSections.contains(oldSections.get(i))) {
                    newSections.add(oldSections.get(i));
                }
            }

            sectionIds = StringUtils.join(newSections, ",");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "mergeSectionWithExisting() MERGED :" + sectionIds);
    }

    /**
     * Same union for students, with guards for empty values. An empty studentIds starts from an
     * empty list, and blank saved entries are skipped. Saved "3,7" with current "" gives "3,7",
     * saved "" with current "9" gives "9", and saved "3,7" with current "7,9" gives "7,9,3".
     */
    private void mergeStudentsWithExisting() {
        Log.d(TAG, "mergeStudentsWithExisting() OLD :" + editingAssignment.getStudentIds());
        Log.d(TAG, "mergeStudentsWithExisting() NEW :" + studentIds);

        try {
            List<String> oldStudents = Arrays.asList(editingAssignment.getStudentIds().split(","));
            List<String> newStudents = new ArrayList<>();
            if (!TextUtils.isEmpty(studentIds)) {
                newStudents = new ArrayList<>(Arrays.asList(studentIds.split(",")));
            }

            for (int i = 0; i < oldStudents.size(); i++) {
                if (!TextUtils.isEmpty(oldStudents.get(i))) {
                    if (!newStudents.contains(oldStudents.get(i))) {
                        newStudents.add(oldStudents.get(i));
                    }
                }
            }

            studentIds = StringUtils.join(newStudents, ",");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "mergeStudentsWithExisting() MERGED :" + studentIds);
    }

    /**
     * Fetches the teacher's subject, class and section rows for the add-lesson flow, using the
     * shared loadingDialog. A successful reply with at least one row stores them in
     * dashboardSubjects and opens a fresh LessonDialog that cannot be cancelled, so only its own
     * cancel text closes it. An empty row list opens nothing. Status false reacts only to session
     * expiry.
     */
    public void loadDashboardSubjects() {
        if (checkConnection()) {
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);
            this.loadingDialog.show();
            Log.d("Teacher ID In Dashboard Api :", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());

            CallHelper.enqueue(apiInterface.getLessonPlanSubjects(jsonObject), new Callback<com.quaradex.teacherapp.pojo.classes.ClassListResponse>() {
                @Override
                public void onResponse(Call<com.quaradex.teacherapp.pojo.classes.ClassListResponse> call, Response<com.quaradex.teacherapp.pojo.classes.ClassListResponse> response) {
                    System.out.println(response);
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    if (response.body() == null) {
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                    } else if(response.body().getStatus()){
                        if(response.body().getClasses() != null && response.body().getClasses().size()>0) {
                            dashboardSubjects = (ArrayList<ClassInfo>) response.body().getClasses();
                            lessonDialog = new LessonDialog(CreateAssignmentActivity.this);
                            lessonDialog.setCancelable(false);
                            lessonDialog.show();
                        }
                    }else {
                        if (response.code() == 101 || (response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateAssignmentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<com.quaradex.teacherapp.pojo.classes.ClassListResponse> call, Throwable t) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateAssignmentActivity.this)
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
            });
        }
    }

    /**
     * Returns true at once below API 23, where permissions are granted at install, and also from
     * API 29 on. In between it checks WRITE_EXTERNAL_STORAGE. When that is missing, it requests it
     * with code 1 if shouldShowRequestPermissionRationale is true, and otherwise shows the denied
     * dialog. Both paths return false, so the caller does not open the picker on this tap.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= 29) {
            Log.v("Storage ", "Permission is granted");
            return true;
        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("Storage ", "Permission is granted");
            return true;
        } else {
            Log.v("Storage ", "Permission is revoked");

            if (ActivityCompat.shouldShowRequestPermissionRationale(CreateAssignmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(CreateAssignmentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                showPermissionDeniedDialog();
            }

            return false;
        }
    }

    /**
     * Lays the files out in a three-column grid. The adapter reports taps as position, action and
     * attachment to onAttachmentAction. This must run before populateEditForm, which adds to this
     * list and notifies this adapter.
     */
    public void setupAttachments() {
        // Blank first entry that the adapter shows as the "add" item
        Attachment attachment = new Attachment();
        this.attachments.add(attachment);


        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(layoutManager);
        AttachmentAdapter2 attachmentAdapter = new AttachmentAdapter2(this, attachments, (position,route,attachment1)->onAttachmentAction(position,route,attachment1));
        this.attachmentAdapter = attachmentAdapter;
        this.attachmentList.setAdapter(attachmentAdapter);
    }

    private void openFilePicker() {
        String[] mimeTypes = AppUtils.MIME_TYPES;

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        intent.setAction(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }

    /**
     * For request 123 with RESULT_OK, several picked files arrive as ClipData and a single file as
     * getData. Each Uri goes through uploadAttachment, which appends it locally. A cancelled pick
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("File Request Code :", String.valueOf(requestCode));
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 123) {
                if (data.getClipData() != null) {
                    for (int j = 0; j < data.getClipData().getItemCount(); j++) {
                        uploadAttachment(data.getClipData().getItemAt(j).getUri());
                    }
                }
                else {
                    uploadAttachment(data.getData());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Fetches the classes the teacher teaches, each with its subjects and sections. A single class
     * is chosen automatically and its sections loaded. With several, edit mode loads the sections
     * of the saved class, and a new assignment starts with empty pickers until a class is chosen.
     * An empty list shows the not-assigned message and then takes the several-class path,
     * resetting both pickers.
     */
    private void loadClasses() {
        if (checkConnection()) {
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

            final SweetAlertDialog progressDialog = AppUtils.getProgressDialog(CreateAssignmentActivity.this);
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("all_section", "");

            CallHelper.enqueue(apiInterface.getTeacherSubjects(jsonObject), new Callback<ClassListResponse>() {
                @Override
                public void onResponse(Call<ClassListResponse> call, Response<ClassListResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() == null) {
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                    } else if (response.body().isStatus()) {
                        classes = (ArrayList<ClassGroup>) response.body().getResult();

                        if (classes.size() < 1) {
                            showMessage(getString(R.string.assign_not_assigned_any_subject));
                        }

                        // The single class sets title, id, subjects and sections. The student
                        // picker is then cleared and the section picker built, where a lone
                        // section is pre-ticked.
                        if (classes.size() == 1) {
                            classText.setText(classes.get(0).getClassTitle());
                            classId = classes.get(0).getClassId();
                            subjects= (ArrayList<SubjectInfo>)classes.get(0).getSubjects();
                            sections=classes.get(0).getSections();

                            loadStudentChoices(new ArrayList<>());
                            loadSectionChoices(sections);
                        }else {
                            loadStudentChoices(new ArrayList<>());
                            // The saved class is found by id. If none matches, sections keeps its
                            // earlier value, which on first load is the empty list from the field
                            // initializer.
                            if(editingAssignment != null){
                                for (int i = 0; i < classes.size(); i++) {
                                    ClassGroup c = classes.get(i);
                                    if (editingAssignment.getAssignmentClassId().equals(c.getClassId())) {
                                        sections = c.getSections();
                                        break;
                                    }
                                }
                                loadSectionChoices(sections);
                            }else {
                                loadSectionChoices(new ArrayList<>());
                            }
                        }
                    }else {
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateAssignmentActivity.this);
                        }else {
                            new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(""+getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
                public void onFailure(Call<ClassListResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateAssignmentActivity.this)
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
            });
        }
    }

    /**
     * Clears lessons before asking for the current subject's lessons, so relLesson reports none
     * while the request is pending. On success it appends the reply and chains to loadStudents;
     * this is how a subject or section change also refreshes the student picker. A failed lesson
     * request loads no students.
     */
    private void loadLessons() {
        lessons.clear();

        if (checkConnection()) {
            TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

            final SweetAlertDialog progressDialog = AppUtils.getProgressDialog(CreateAssignmentActivity.this);
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("subject_id",subjectId);

            CallHelper.enqueue(apiInterface.getSubjectLesson(jsonObject), new Callback<LessonListResponse>() {
                @Override
                public void onResponse(Call<LessonListResponse> call, Response<LessonListResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() == null) {
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                    } else if (response.body().getStatus()) {
                        lessons.addAll(response.body().getResult());
                        loadStudents();
                    }else {
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateAssignmentActivity.this);
                        }else {
                            new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(""+getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
                public void onFailure(Call<LessonListResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateAssignmentActivity.this)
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
            });
        }
    }

    /**
     * Runs only when at least one section and a subject are chosen; otherwise it does nothing and
     * the student picker stays as it was. Students are requested for the class, the comma-joined
     * sections and the subject, and the reply goes to loadStudentChoices. Status false clears the
     * picker before handling session expiry or showing the server's message.
     */
    private void loadStudents() {
        if (!TextUtils.isEmpty(sectionIds) && !TextUtils.isEmpty(subjectId)) {
                if (checkConnection()) {
                TeacherApi apiInterface = AuthApiClient.getRetrofit().create(TeacherApi.class);

                final SweetAlertDialog progressDialog = AppUtils.getProgressDialog(CreateAssignmentActivity.this);
                progressDialog.show();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("teacher_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherId());
                jsonObject.addProperty("school_id", Campus360App.getInstance().getLoginData().getDetails().getTeacherSchoolId());
                jsonObject.addProperty("class_id", classId);
                jsonObject.addProperty("section_id", sectionIds);
                jsonObject.addProperty("subject_id", subjectId);

                CallHelper.enqueue(apiInterface.getAssignmentStudents(jsonObject), new Callback<StudentsResponse>() {
                    @Override
                    public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> response) {
                        progressDialog.dismiss();
                        if (response.body() == null) {
                            showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                        } else if (response.body().getStatus()) {
                            students = (ArrayList<StudentInfo>) response.body().getResults();

                            // An empty student list shows a message, but the picker is still
                            // rebuilt, as an empty list.
                            if (students.size() < 1) {
                                showMessage(getString(R.string.assign_no_student_found));
                            }

                            loadStudentChoices(students);
                        }
                        else {
                            loadStudentChoices(new ArrayList<>());
                            if (response.code() == 101 || (response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                                AppUtils.handleSessionExpired(CreateAssignmentActivity.this);
                            } else {
                                new SweetAlertDialog(CreateAssignmentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("" + getResources().getString(R.string.app_name))
                                        .setContentText(response.body().getMessage())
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
                    public void onFailure(Call<StudentsResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.e("TAG", t.toString());
                        if (!isFinishing()) {
                            new SweetAlertDialog(CreateAssignmentActivity.this)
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
                });
            }
        }
    }

    /**
     * Dispatches the form's clicks by view id. Fields locked in edit mode are disabled, so their
     * branches are reached only for a new assignment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relDeadline) {

            // The deadline minimum is now plus one day, so the earliest day that can be picked is
            // tomorrow.
            Calendar calendar=Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,1);
            showDeadlinePicker(deadlineText,calendar);



        } else if (id == R.id.relClass) {
            // With no classes loaded, a tap does nothing. Choosing a class resets everything that
            // depends on it: subject, lesson and student list. It then rebuilds the section
            // picker, whose callback drives the next loads.
            if (classes.size() > 0) {
                selectedIndex = -1;
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateAssignmentActivity.this);
                builder.setTitle(getString(R.string.assign_choose_class));

                String[] listItems = new String[classes.size()];
                for (int i = 0; i < classes.size(); i++) {
                    listItems[i] = classes.get(i).getClassTitle();
                    if (classes.get(i).getClassId().equals(classId))
                        selectedIndex = i;
                }

                builder.setSingleChoiceItems(listItems, selectedIndex, (di, i) -> setClassIndex(di, i));
                builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedIndex == -1) {
                            dialog.dismiss();
                        } else {
                            classId = classes.get(selectedIndex).getClassId();
                            classText.setText(classes.get(selectedIndex).getClassTitle());
                            subjects = (ArrayList<SubjectInfo>) classes.get(selectedIndex).getSubjects();
                            sections = classes.get(selectedIndex).getSections();
                            subjectId = "";
                            subjectText.setText("");

                            lessons.clear();
                            lessonId = "";
                            lessonText.setText("");

                            loadStudentChoices(new ArrayList<>());
                            loadSectionChoices(sections);
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.button_cancel), null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } else if (id == R.id.relSubject) {
            // A subject change clears the lesson and reloads lessons, and through loadLessons also
            // the students. With no subjects yet, the toast asks for a class and section first.
            if (subjects.size() > 0) {
                selectedIndex = -1;
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateAssignmentActivity.this);
                builder.setTitle(getString(R.string.assign_choose_subject));
                String[] listItems = new String[subjects.size()];
                for (int i = 0; i < subjects.size(); i++) {
                    listItems[i] = subjects.get(i).getSubjectTitle();
                    if (subjects.get(i).getSubjectId().equals(subjectId)) {
                        selectedIndex = i;
                    }
                }
                builder.setSingleChoiceItems(listItems, selectedIndex, (di, i) -> setSubjectIndex(di, i));
                builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedIndex == -1) {
                            dialog.dismiss();
                        }
                        else {
                            subjectId = subjects.get(selectedIndex).getSubjectId();
                            subjectText.setText(subjects.get(selectedIndex).getSubjectTitle());
                            lessons.clear();

                            lessonId = "";
                            lessonText.setText("");

                            loadLessons();

                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.button_cancel), null);
                AlertDialog dialog = builder.create();
                dialog.show();

           } else{
                Toast.makeText(CreateAssignmentActivity.this, getString(R.string.assign_validation_class_section), Toast.LENGTH_SHORT).show();

        }
        } else if (id == R.id.relSendDate) {
            // The send date may be today or later; validateSendDateTime then rejects a time on
            // today that has already passed.
            Calendar calendar = Calendar.getInstance();
            showSendDatePicker(sendDateText, calendar, CreateAssignmentActivity.this::validateSendDateTime);

        }
        else if (id == R.id.relSendTime) {
            showSendTimePicker(sendTimeText,() -> validateSendDateTime());

        } else if (id == R.id.tv_submit) {
            // The checks run in form order and stop at the first failure. Send Later needs both a
            // send date and a send time. Lesson, students, marks, link and attachments are not
            // required.
            if (titleEdit.getText().toString().equals("")) {
                showMessage(getString(R.string.assign_validation_title));

            } else if (deadlineText.getText().toString().equals("")) {
                showMessage(getString(R.string.assign_validation_deadline));

            } else if (classText.getText().toString().equals("")) {
                showMessage(getString(R.string.assign_validation_class));

            } else if (sectionIds.equals("")) {
                showMessage(getString(R.string.assign_validation_section));

            } else if (subjectText.getText().toString().equals("")) {
                showMessage(getString(R.string.assign_validation_subject));

            }
            else if(sendType.equals("Send Later") && sendDateText.getText().toString().equals("")){
                showMessage(getString(R.string.assign_validation_send_date));
            }
            else if(sendType.equals("Send Later") && sendTimeText.getText().toString().equals("")){
                showMessage(getString(R.string.assign_validation_send_time));
            } else {
                if (isEdit)
                    updateAssignment();
                else
                    submitAssignment();
            }
        } else if (id == R.id.relLesson) {
            // lessons is filled only by loadLessons, so this needs a chosen subject whose lesson
            // request has finished.
            if(lessons.size() > 0){
                showLessonDialog(lessons);
            }else {
                Toast.makeText(CreateAssignmentActivity.this, getString(R.string.assign_validation_no_lesson_found), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.img_add_chapter) {
            // Opens the add-lesson flow; the dialog appears only after the subject rows have
            // loaded.
            this.loadDashboardSubjects();
        }
    }

    /**
     * The order of steps matters. loadingDialog is built before anything can use it, and
     * setupAttachments runs before populateEditForm adds saved files. loadClasses runs last, so
     * the section and student pickers see isEdit and the saved ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_create_assignment);
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        sendTypeSpinner = (Spinner) findViewById(R.id.sp_sendType);
        editNoteText = (TextView) findViewById(R.id.txtEditNote);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        marksEdit = (EditText) findViewById(R.id.etMarks);
        descriptionEdit = (EditText) findViewById(R.id.etDesc);
        linkEdit = (EditText) findViewById(R.id.etLink);
        deadlineText = (TextView) findViewById(R.id.tvDeadline);
        sendDateText = (TextView) findViewById(R.id.tvSendDate);
        sendTimeText = (TextView) findViewById(R.id.tvSendTime);
        classText = (TextView) findViewById(R.id.tvClass);
        submitText = (TextView) findViewById(R.id.tv_submit);
        sectionSpinner=(MultiSpinnerSearch)findViewById(R.id.tvSection);
        studentSpinner=(MultiSpinnerSearch)findViewById(R.id.tvStudent);

        subjectText = (TextView) findViewById(R.id.tvSubject);
        deadlineLayout = (RelativeLayout) findViewById(R.id.relDeadline);
        classLayout = (RelativeLayout) findViewById(R.id.relClass);
        subjectLayout = (RelativeLayout) findViewById(R.id.relSubject);
        sectionLayout = (RelativeLayout) findViewById(R.id.relSection);
        studentsLayout = (RelativeLayout) findViewById(R.id.relStudents);
        lessonLayout = (RelativeLayout) findViewById(R.id.relLesson);
        lessonText = (TextView) findViewById(R.id.tvLesson);
        addChapterImage = (ImageView) findViewById(R.id.img_add_chapter);
        sendDateTimeLayout=(LinearLayout)findViewById(R.id.linSendDateTime);
        sendDateLayout=(RelativeLayout)findViewById(R.id.relSendDate);
        sendTimeLayout=(RelativeLayout)findViewById(R.id.relSendTime);
        // The send date and time row starts hidden and is shown only when Send Later is chosen.
        sendDateTimeLayout.setVisibility(View.GONE);
        attachmentList = (RecyclerView) findViewById(R.id.list_attachment);

        View header = findViewById(R.id.headerView);
        TextView titleHeader = (TextView) header.findViewById(R.id.titleHeader);
        ImageView imgBack = (ImageView) header.findViewById(R.id.drawerButton);
        imgBack.setImageResource(R.drawable.ic_back);

        imgBack.setOnClickListener(v -> onBackClicked(v));

        deadlineLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);
        lessonLayout.setOnClickListener(this);
        addChapterImage.setOnClickListener(this);
        sendDateLayout.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);

        submitText.setOnClickListener(this);

        // Index 0 is "send now" and index 1 "send later"; populateEditForm selects by these
        // positions.
        sendTypeOptions.add(getString(R.string.assign_hint_send_now));
        sendTypeOptions.add(getString(R.string.assign_hint_send_later));

        sendTypeAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,sendTypeOptions);
        sendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendTypeSpinner.setAdapter(sendTypeAdapter);

        // Matches by the displayed, localized text but stores the fixed English value. Choosing
        // send now hides the date and time and clears them, so they are sent empty.
        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getItemAtPosition(i).toString().equals(getString(R.string.assign_hint_send_later))){
                    sendType="Send Later";
                    sendDateTimeLayout.setVisibility(View.VISIBLE);
                }else {
                    sendType="Send Now";
                    sendDateTimeLayout.setVisibility(View.GONE);
                    sendDateText.setText("");
                    sendTimeText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        setupAttachments();

        // The "data" extra holds a serialized Assignment, and its presence alone switches to edit
        // mode. populateEditForm fills the ids that loadClasses and the section picker then use.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            isEdit = true;
            editingAssignment = (Assignment) getIntent().getSerializableExtra("data");
            titleHeader.setText(String.format(getString(R.string.assign_header_edit_assignment), editingAssignment.getAssignmentTitle()));

            populateEditForm();
            editNoteText.setVisibility(View.VISIBLE);
        }
        else {
            isEdit = false;
            titleHeader.setText(getString(R.string.title_create_assignment));
            editNoteText.setVisibility(View.GONE);
        }

        // Runs last so that the section picker can use isEdit and the saved section ids.
        loadClasses();
    }
}
