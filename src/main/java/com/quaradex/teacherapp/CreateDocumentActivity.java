/*
 * Runs the screen where a teacher creates a new shared document or edits a saved one, with class,
 * subject, sections, students, a send-now or send-later schedule, a link and file attachments.
 * onCreate binds the views and builds the attachment grid, and when the intent carries a "data"
 * extra it switches to edit mode and prefills the form through fillForm; it then calls
 * loadClasses. Picking a class fills the subject and section choices, and picking sections plus a
 * subject calls loadStudents, which rebuilds the student spinner. The id fields classId,
 * subjectId, sectionIds and studentIds and the sendType field are written by these callbacks and
 * read on submit. After validation, submit posts them as a multipart request through
 * sendNewDocument or updateDocument.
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

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.quaradex.teacherapp.pojo.SectionInfo;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.SubjectInfo;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.pojo.document.DocumentItem;
import com.quaradex.teacherapp.pojo.student.StudentInfo;
import com.quaradex.teacherapp.pojo.student.StudentsResponse;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the class, subject, send-date, send-time and submit views, which
 * are routed to it in onCreate; every network reply comes back on a Retrofit callback that updates
 * the shared fields below.
 */
public class CreateDocumentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hold display text as "dd-MMM-yyyy" and "hh:mm a"; the same text is sent unchanged as the
     * send_date and send_time parts, and it is parsed back in validateSendTime.
     */
    public TextView sendDateText;
    public TextView sendTimeText;
    /**
     * marksEdit is only read when building the "marks" part; submit validation does not check it.
     */
    EditText titleEdit, descEdit, linkEdit, marksEdit;

    RelativeLayout classLayout, subjectLayout, sectionLayout, sendDateLayout, sendTimeLayout;
    LinearLayout sendDateTimeLayout;
    TextView editNoteView, submitView, classView, subjectView;
    MultiSpinnerSearch sectionSpinner;
    MultiSpinnerSearch studentSpinner;
    Spinner sendTypeSpinner;
    ArrayAdapter<String> sendTypeAdapter;
    DocumentItem editDocument;
    String selectedClassName, selectedSubjectName;
    /**
     * Media type given to every plain-text part built by textPart.
     */
    public String contentType = "multipart/form-document";
    /**
     * Comma-joined id lists sent as form parts; an empty string means nothing is chosen yet, and
     * submit refuses an empty sectionIds. sendType only ever holds the English constants "Send
     * Now" or "Send Later", whatever language the spinner labels are in.
     */
    String subjectId = "", classId = "", sectionIds = "", studentIds = "", sendType = "Send Now";
    List<String> sendTypeOptions = new ArrayList<String>();
    ArrayList<ClassGroup> classes = new ArrayList<ClassGroup>();
    List<SectionInfo> sections = new ArrayList<SectionInfo>();
    ArrayList<SubjectInfo> subjects = new ArrayList<SubjectInfo>();
    ArrayList<StudentInfo> students = new ArrayList<StudentInfo>();
    /**
     * True when the activity was started with a saved document to edit; setupSections,
     * setupStudents and submit all branch on it.
     */
    boolean editMode = false;
    /**
     * Shared by the class and subject dialogs: each dialog resets it to -1, the radio callbacks
     * overwrite it, and -1 on OK means no row was chosen.
     */
    int selectedIndex = -1;
    private RecyclerView attachmentList;
    private AttachmentAdapter2 attachmentAdapter;
    /**
     * Slot 0 always holds the placeholder for the add button. Entries appended by fillForm come
     * from the saved document; entries appended by uploadFile are local file paths that the submit
     * loops turn into file parts.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();

    /**
     * Adds the saved document's student ids to studentIds and keeps the current ids first, so the
     * merged list still has every id the document already had. Example: saved "5,7", current "7,9"
     * gives "7,9,5".
     */
    private void mergeStudents() {
        Log.d("CreateDocumentActivity", "mergeStudentsWithExisting() OLD :" + editDocument.getStudentIds());
        Log.d("CreateDocumentActivity", "mergeStudentsWithExisting() NEW :" + studentIds);
        try {
            // Arrays.asList gives a fixed-size view, which is fine here because the old list is
            // only read.
            List<String> oldStudents = Arrays.asList(editDocument.getStudentIds().split(","));
            List<String> newStudents = (List<String>) new ArrayList<String>();
            // When studentIds is empty, split would yield one empty string, so the new list starts
            // empty instead. It is a real ArrayList because add is called on it.
            if (!TextUtils.isEmpty(studentIds)) {
                newStudents = (List<String>) new ArrayList(Arrays.asList(studentIds.split(",")));
            }
            // Empty entries in the saved string, such as the one an empty saved id list splits
            // into, are skipped so no blank id is joined in.
            for (int i = 0; i < oldStudents.size(); i++) {
                if (!TextUtils.isEmpty(oldStudents.get(i))) {
                    if (!newStudents.contains(oldStudents.get(i))) {
                        newStudents.add(oldStudents.get(i));
                    }
                }
            }
            studentIds = StringUtils.join(newStudents, ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CreateDocumentActivity", "mergeStudentsWithExisting() MERGED :" + studentIds);
    }

    /**
     * Opens a date dialog that starts at the given calendar's day and does not allow earlier days.
     * The picked day is written into the view as "dd-MMM-yyyy", and the optional action runs after
     * that.
     */
    private void showDatePicker(TextView view, Calendar calendar, ConfirmAction confirmAction) {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(CreateDocumentActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                Log.d("CreateDocumentActivity", "onDateSet() called with: year = [" + year + "], month = [" + monthOfYear + "], dayOfMonth = [" + dayOfMonth + "]");
                // Calendar takes the zero-based month from the picker as it is; the time of day
                // stays at the current time, but only the date is formatted.
                Calendar todayCalendar = Calendar.getInstance();
                todayCalendar.set(year, monthOfYear, dayOfMonth);
                // Locale.US keeps the month abbreviation in English, which validateSendTime parses
                // with the same locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                String currentDate = dateFormat.format(todayCalendar.getTime());
                view.setText(currentDate);
                if (confirmAction != null) {
                    confirmAction.onConfirm();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The caller passes the current time, so days before today are greyed out; the exact time
        // is checked later in validateSendTime.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Opens a time dialog at the current hour and minute with the 24-hour clock, but writes the
     * result in 12-hour "hh:mm a" form. For example, 14:05 becomes "02:05 PM". After that it runs
     * the optional action.
     */
    private void showTimePicker(TextView view, ConfirmAction confirmAction) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(CreateDocumentActivity.this, (timePicker, selectedHour, selectedMinute) -> {
            Log.d("CreateDocumentActivity", "onTimeSet() called with: selectedHour = [" + selectedHour + "], selectedMinute = [" + selectedMinute + "]");
            // A fresh calendar with only the hour and minute replaced; its date part is not used
            // because only the time is formatted.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.HOUR_OF_DAY, selectedHour);
            calendar1.set(Calendar.MINUTE, selectedMinute);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            view.setText(dateFormat.format(calendar1.getTime()));
            if (confirmAction != null) {
                confirmAction.onConfirm();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);//Yes 24 hour time
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * Copies the saved document into the form fields and the shared id fields, then locks the
     * class, subject and schedule controls. It must run after setupAttachments, because it appends
     * to the attachment list and notifies the adapter that setupAttachments creates.
     */
    private void fillForm() {
        titleEdit.setText(editDocument.getDocumentTitle());
        classView.setText(editDocument.getClassTitle());
        subjectView.setText(editDocument.getSubjectTitle());
        descEdit.setText(editDocument.getDocumentDescription());
        linkEdit.setText(editDocument.getDocumentLink());
        // These ids become the starting selection; setupSections and setupStudents later tick
        // exactly these saved sections and students.
        classId = editDocument.getDocumentClassId();
        sectionIds = editDocument.getDocumentSectionId();
        subjectId = editDocument.getDocumentSubjectId();
        studentIds = editDocument.getStudentIds();
        // Index 1 is "Send Later" because onCreate adds the send-now label first and the
        // send-later label second. The sendType values set here match what the spinner listener
        // sets for each index.
        if (editDocument.getSendType().equals("Send Later")) {
            sendType = "Send Later";
            sendTypeSpinner.setSelection(1);
            sendDateTimeLayout.setVisibility(View.VISIBLE);
            // The saved date and time come in server formats (yyyy-MM-dd and HH:mm:ss) and are
            // converted to the display formats that validateSendTime and the send parts expect.
            sendDateText.setText(AppUtils.convertDateFormat(editDocument.getSendDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
            sendTimeText.setText(AppUtils.convertDateFormat(editDocument.getSendTime(), "HH:mm:ss", "hh:mm a"));
        } else {
            sendType = "Send Now";
            sendTypeSpinner.setSelection(0);
            sendDateTimeLayout.setVisibility(View.GONE);
            sendDateText.setText("");
            sendTimeText.setText("");
        }
        // Saved attachments are appended after the placeholder, each built from the
        // NoteAttachment's attachment value and its attachment id.
        if (editDocument.getAttachmentArr() != null && editDocument.getAttachmentArr().size() > 0) {
            for (int i = 0; i < editDocument.getAttachmentArr().size(); i++) {
                NoteAttachment noteAttachment = editDocument.getAttachmentArr().get(i);
                attachments.add(new Attachment(noteAttachment.getAttachment(), noteAttachment.getAttachId(), true));
            }
            attachmentAdapter.notifyDataSetChanged();
        }
        // Disabling the layouts stops onClick from receiving class and subject taps, so in edit
        // mode the class, subject and schedule stay as saved. The 0.5 alpha only shows that they
        // are locked.
        classLayout.setEnabled(false);
        subjectLayout.setEnabled(false);
        sendTypeSpinner.setEnabled(false);
        sendDateLayout.setEnabled(false);
        sendTimeLayout.setEnabled(false);
        sendDateTimeLayout.setEnabled(false);
        classLayout.setAlpha(0.5f);
        subjectLayout.setAlpha(0.5f);
        sendTypeSpinner.setAlpha(0.5f);
        sendDateLayout.setAlpha(0.5f);
        sendTimeLayout.setAlpha(0.5f);
    }

    /**
     * Asks for confirmation before removing an attachment; only Yes goes on to onRemoveConfirmed,
     * and Cancel just closes the dialog.
     */
    private void confirmRemoveAttachment(int pos, Attachment item) {
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.app_name)).setContentText(getString(R.string.rm_remove_attachment))
                .setConfirmText(getString(R.string.button_yes))
                .setConfirmClickListener(sweetAlertDialog -> onRemoveConfirmed(item, pos, sweetAlertDialog))
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())
                .show();
    }

    /**
     * Despite its name, this sends nothing. It resolves the picked Uri to a local path, replaces
     * images with a JPEG compressed copy, and appends the path as a new attachment. The files are
     * uploaded later by sendNewDocument or updateDocument.
     */
    private void uploadFile(Uri mImageUri) {
        if (mImageUri == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateDocumentActivity", "uploadImageToStorage: Uri path -------->>>> " + mImageUri.toString());
        // A Uri that FileUtils cannot map to a file path gets the same toast as a null Uri, and
        // nothing is added.
        String filePath = FileUtils.getPath(CreateDocumentActivity.this, mImageUri);
        if (filePath == null) {
            Toast.makeText(this, "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("CreateDocumentActivity", "uploadImageToStorage: File path -------->>>> " + mImageUri.toString());
        // finalFile starts as the original, so the original file is used when the path is not an
        // image or when compression throws.
        File originalFile = new File(filePath), finalFile = originalFile;
        if (FileUtils.isImage(filePath)) {
            try {
                // Compressor writes a new JPEG file; only its path is stored, and the original
                // file is left in place.
                File compressedImgFile = new Compressor(this).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(originalFile);
                Log.e("CreateDocumentActivity", "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(originalFile.length()));
                Log.e("CreateDocumentActivity", "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(compressedImgFile.length()));
                finalFile = compressedImgFile;
            } catch (IOException e) {

            }
        }
        // Holds only a file path and no attachment id; the submit loops later read this path to
        // build a file part.
        Attachment item = new Attachment();
        item.setFile(finalFile.getAbsolutePath());
        attachments.add(item);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after each date or time pick, and only when both fields have text. If the chosen moment
     * is earlier than now, it shows a message and clears both fields.
     */
    private void validateSendTime() {
        if (TextUtils.isEmpty(sendDateText.getText().toString()) || TextUtils.isEmpty(sendTimeText.getText().toString())) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        String mDate = sendDateText.getText().toString(), mTime = sendTimeText.getText().toString();
        // The four-letter month pattern still reads the three-letter month written by
        // showDatePicker, because SimpleDateFormat accepts both text forms when parsing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy hh:mm a", Locale.US);
        try {
            // Date and time are joined with a space to match the pattern, for example
            // "dd-MMM-yyyy" text plus " " plus "hh:mm a" text.
            calendar.setTime(dateFormat.parse(mDate + " " + mTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Because the date picker already blocks earlier days, this mainly catches today's date
        // with a time already past. clearSendDateTime is handed to the two-argument showMessage as
        // its callback.
        if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            showMessage("You cannot choose a lapsed date or time.", () -> clearSendDateTime());
        }
    }

    /**
     * Deletes a saved attachment on the server, sending the school, teacher, attachment and
     * document ids. The list entry is removed only in onDeleteResponse, after the server confirms.
     */
    private void deleteAttachment(int position, Attachment item) {
        SweetAlertDialog progressDialog = AppUtils.getProgressDialog(this);
        progressDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
        object.addProperty("attachment_id", item.getAttachmentId());
        object.addProperty("document_id", editDocument.getDocumentId());


        // ApiCallExecutor calls onDeleteResponse with the adapter position captured here, or
        // onDeleteError; both of them dismiss the progress dialog.
        ApiCallExecutor.execute(AuthApiClient.getClient()
                        .create(TeacherApi.class).deleteDocumentAttachment(object),
                response -> onDeleteResponse(progressDialog, position, response),
                throwable -> onDeleteError(progressDialog, throwable));
    }

    /**
     * Opens the system content chooser for any type, narrowed by AppUtils.MIME_TYPES. Several
     * files may be picked at once; the results arrive in onActivityResult under request code 123.
     */
    private void openFilePicker() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, AppUtils.MIME_TYPES);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The chooser title lets the user pick which app supplies the files; 123 must match the
        // check in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 123);
    }

    /**
     * Fetches the teacher's classes, each carrying its subjects and sections, and sets up the
     * class-dependent pickers. Nothing happens when checkConnection reports no connection.
     */
    private void loadClasses() {
        if (checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.getProgressDialog(this);
            progressDialog.show();
            TeacherApi api = AuthApiClient.getClient().create(TeacherApi.class);
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails()
                    .getTeacherId());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails()
                    .getTeacherSchoolId());
            // all_section is sent as an empty value.
            object.addProperty("all_section", "");
            CallHelper.enqueue(api.getTeacherSubjects(object), new Callback<ClassListResponse>() {
                @Override
                public void onResponse(Call<ClassListResponse> call,
                                       Response<ClassListResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() == null) {
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    if (response.body().isStatus()) {
                        // Replaces the class list used by the class dialog in onClick.
                        classes = (ArrayList<ClassGroup>) response.body().getResult();
                        // An empty list only shows a message; it then falls through to the branch
                        // below, which leaves the section and student spinners empty.
                        if (classes.size() < 1) {
                            showMessage(getString(R.string.class_atten_no_class_found));
                        }
                        // A single class is chosen automatically: its subjects and sections are
                        // loaded, and setupSections ticks the section when there is only one.
                        if (classes.size() == 1) {
                            classView.setText(classes.get(0).getClassName());
                            classId = classes.get(0).getClassId();
                            subjects = (ArrayList<SubjectInfo>) classes.get(0).getSubjects();
                            sections = classes.get(0).getSections();
                            setupStudents(new ArrayList<StudentInfo>());
                            setupSections(sections);
                        } else {
                            setupStudents(new ArrayList<StudentInfo>());
                            if (editDocument != null) {
                                for (int i = 0; i < classes.size(); i++) {
                                    ClassGroup classGroup = classes.get(i);
                                    if (editDocument.getDocumentClassId().equals(classGroup.getClassId())) {
                                        sections = classGroup.getSections();
                                        break;
                                    }
                                }
                                setupSections(sections);
                            } else {
                                setupSections(new ArrayList<SectionInfo>());
                            }
                        }
                    } else {
                        // Session expiry is signalled by HTTP code 101 or by a status key of "101"
                        // in any letter case. Any other failure shows the server's message.
                        if (response.code() == 101
                                || (response.body().getStatuskey() != null
                                && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateDocumentActivity.this);
                        } else {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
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
                    // The dialog is skipped once the activity is finishing, because a dialog needs
                    // a live window to attach to.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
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

    /**
     * Asks the server for the students of the current class, sections and subject, and rebuilds
     * the student spinner from the reply. It is called when a subject is confirmed and when the
     * section selection changes.
     */
    private void loadStudents() {
        if (checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.getProgressDialog(this);
            progressDialog.show();
            TeacherApi api = AuthApiClient.getClient().create(TeacherApi.class);
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails()
                    .getTeacherId());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails()
                    .getTeacherSchoolId());
            // sectionIds goes as the comma-joined string, for example "3,7", in a single
            // section_id property.
            object.addProperty("class_id", classId);
            object.addProperty("section_id", sectionIds);
            object.addProperty("subject_id", subjectId);
            CallHelper.enqueue(api.getAssignmentStudents(object), new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() == null) {
                        showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                        return;
                    }
                    // Boolean.TRUE.equals treats a null status like false, so the else branch
                    // runs.
                    if (Boolean.TRUE.equals(response.body().getStatus())) {
                        students = (ArrayList<StudentInfo>) response.body().getResults();
                        // A null result list leaves the student spinner as it was.
                        if (students != null) {
                            Log.e("Student Result Size :", students.size() + "");
                            // An empty list shows a dialog and still reaches setupStudents, which
                            // clears the spinner and sets studentIds to "".
                            if (students.size() < 1) {
                                new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("" + getResources().getString(R.string.app_name))
                                        .setContentText(getString(R.string.rm_no_student_found))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                            setupStudents(students);
                        }
                    } else {
                        // On a failed status the spinner and studentIds are cleared before the
                        // session or error handling.
                        setupStudents(new ArrayList<StudentInfo>());
                        if (response.code() == 101
                                || (response.body().getStatusKey() != null
                                && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateDocumentActivity.this);
                        } else {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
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
                        new SweetAlertDialog(CreateDocumentActivity.this)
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

    /**
     * Handles the server reply to a saved-attachment delete. Only an HTTP success whose status is
     * true removes the entry at the captured index; any other reply shows a message and leaves the
     * list unchanged.
     */
    private void onDeleteResponse(SweetAlertDialog sweetAlertDialog, int index, Response<StatusResponse> response) {
        sweetAlertDialog.dismiss();
        Log.d("CreateDocumentActivity", "deleteSingleAttachment: " + response.code());
        Log.d("CreateDocumentActivity", "deleteSingleAttachment: " + response.toString());
        // A non-2xx reply shows the generic network message rather than a server message.
        if (response.isSuccessful()) {
            StatusResponse body = response.body();
            if (Boolean.TRUE.equals(body.getStatus())) {
                attachments.remove(index);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                new SweetAlertDialog(this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(body.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(_sweetAlertDialog -> _sweetAlertDialog.dismiss()).show();
            }
        } else {
            new SweetAlertDialog(this)
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(_sweetAlertDialog -> _sweetAlertDialog.dismiss()).show();
        }
    }

    /**
     * Network failure on delete: the progress dialog is dismissed and the attachment stays in the
     * list.
     */
    private void onDeleteError(SweetAlertDialog sweetAlertDialog, Throwable t) {
        sweetAlertDialog.dismiss();
        t.printStackTrace();
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(_sweetAlertDialog -> _sweetAlertDialog.dismiss()).show();
    }

    /**
     * Only records the tapped radio row; nothing changes until OK is pressed in
     * onSubjectConfirmed.
     */
    private void onSubjectItemSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * Applies the subject choice from the dialog's OK button. The name and id arrays were built
     * when the dialog opened, so selectedIndex lines up with them.
     */
    private void onSubjectConfirmed(String[] subjectNames, String[] subjectIds, DialogInterface dialog, int which) {
        // -1 means no subject was already set and no row was tapped, so OK acts like Cancel.
        if (selectedIndex == -1) {
            dialog.dismiss();
            return;
        }
        selectedSubjectName = subjectNames[selectedIndex];
        subjectId = subjectIds[selectedIndex];
        subjectView.setText(selectedSubjectName);
        // Students are requested even if no section is ticked yet; the request then carries an
        // empty section_id.
        loadStudents();
        dialog.dismiss();
    }

    /**
     * Records the tapped class row; the OK listener built in onClick applies it.
     */
    private void onClassItemSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * The header's back icon just closes the screen without saving.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Handles the action strings sent by the attachment adapter, compared in any letter case:
     * "ADD" opens the picker, "remove" asks to remove, and "view" opens the file.
     */
    private void onAttachmentAction(int position, String action, Attachment item) {
        if (action.equalsIgnoreCase("ADD")) {
            // When permission is missing, checkStoragePermission has already asked for it or
            // explained it, and the picker is not opened for this tap.
            if (checkStoragePermission()) {
                openFilePicker();
            }
        } else if (action.equalsIgnoreCase("remove")) {
            confirmRemoveAttachment(position, item);
        } else if (action.equalsIgnoreCase("view")) {
            // Saved attachments are opened in WebviewActivity at AppUtils.ATTACHMENT_URL plus the
            // stored file value. Local ones are opened through the intent FileUtils builds for the
            // file path.
            if (item.isUploaded()) {
                String URL = AppUtils.ATTACHMENT_URL;
                startActivity(new Intent(this, WebviewActivity.class)
                        .putExtra("URL", URL + item.getFile())
                        .putExtra("file_name", item.getFile()));
            } else {
                // Any exception, such as no app being able to open the file, is printed, and the
                // tap does nothing.
                try {
                    startActivity(FileUtils.getOpenFileIntent(this, new File(item.getFile())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs after the user confirms removal. Saved attachments go through the server delete, and
     * the list changes only on its reply; local ones are dropped from the list at once.
     */
    private void onRemoveConfirmed(Attachment item, int pos, SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        if (item.isUploaded()) {
            deleteAttachment(pos, item);
        } else {
            attachments.remove(pos);
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used as the callback after a lapsed schedule; with both fields empty, a Send Later submit
     * stops at the send-date check.
     */
    private void clearSendDateTime() {
        sendDateText.setText("");
        sendTimeText.setText("");
    }


    /**
     * Adds the saved document's section ids to sectionIds, keeping the current ids first. Example:
     * saved "3,4", current "4,6" gives "4,6,3". Submit only reaches updateDocument with a
     * non-empty sectionIds, so the split here does not yield a lone empty entry.
     */
    private void mergeSections() {
        Log.d("CreateDocumentActivity", "mergeSectionWithExisting() OLD :" + editDocument.getDocumentSectionId());
        Log.d("CreateDocumentActivity", "mergeSectionWithExisting() NEW :" + sectionIds);
        try {
            List<String> oldSections = Arrays.asList(editDocument.getDocumentSectionId().split(","));
            // A mutable copy is needed because add is called on it; the saved list is only read.
            List<String> newSections = new ArrayList<String>(Arrays.asList(sectionIds.split(",")));
            for (int i = 0; i < oldSections.size(); i++) {
                if (!newSections.contains(oldSections.get(i))) {
                    newSections.add(oldSections.get(i));
                }
            }
            // commons-lang3 joins the merged list back into one comma-separated string for the
            // section_id part.
            sectionIds = StringUtils.join(newSections, ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("CreateDocumentActivity", "mergeSectionWithExisting() MERGED :" + sectionIds);
    }

    //region PUBLIC METHODS
    public void setupAttachments() {
        // the first item is the placeholder for the add button
        Attachment item_1 = new Attachment();
        // Must run before fillForm and uploadFile, which append to attachments and call
        // attachmentAdapter.
        attachments.add(item_1);
        // Attachments are shown three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        attachmentList.setLayoutManager(gridLayoutManager);
        // The adapter is given the attachments list; the other methods change that list and then
        // call notifyDataSetChanged so the grid shows the change.
        attachmentAdapter = new AttachmentAdapter2(this, attachments, (position, action, _item) -> onAttachmentAction(position, action, _item));
        attachmentList.setAdapter(attachmentAdapter);
    }

    /**
     * Rebuilds the section multi-select from the given sections and installs the listener that
     * turns ticks into sectionIds. The listener also drives student loading and the automatic
     * subject choice.
     */
    public void setupSections(List<SectionInfo> sections) {
        List<com.androidbuts.multispinnerfilter.KeyPairBoolData> sList = new ArrayList<>();
        List<String> oldSectionIds = new ArrayList<String>();
        // The saved section ids are read only in edit mode; otherwise the list stays empty and no
        // saved ticks apply.
        if (editMode && editDocument != null) {
            oldSectionIds = Arrays.asList(editDocument.getDocumentSectionId().split(","));
        }
        // Each item gets a 1-based display id and keeps its SectionInfo, which the listener reads
        // back to get the real section id.
        for (int i = 0; i < sections.size(); i++) {
            com.androidbuts.multispinnerfilter.KeyPairBoolData objA = new com.androidbuts.multispinnerfilter.KeyPairBoolData();
            objA.setId(i + 1);
            objA.setName(sections.get(i).getSectionTitle());
            // In create mode a lone section is ticked automatically. In edit mode the block below
            // replaces this with the saved selection.
            if (sections.size() == 1) {
                objA.setSelected(true);
            } else {
                objA.setSelected(false);
            }
            objA.setObject(sections.get(i));
            // Ticks exactly the saved sections. Example: saved "3,4" with sections 3, 5 and 4
            // listed ticks the first and third.
            if (editMode) {
                if (oldSectionIds.contains(sections.get(i).getSectionId())) {
                    objA.setSelected(true);
                } else {
                    objA.setSelected(false);
                }
            }
            sList.add(objA);
        }
        // Cleared whenever the list is rebuilt. Until the selection callback runs, submit stops at
        // the section check, except in edit mode, where it holds the saved sections ticked above.
        sectionIds = editMode ? editDocument.getDocumentSectionId() : "";
        // The listener receives the whole item list, ticked and unticked, each time the selection
        // is confirmed.
        sectionSpinner.setItems(sList, -1, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<com.androidbuts.multispinnerfilter.KeyPairBoolData> items) {
                SectionInfo model;
                // Rebuilt from scratch on each change, so unticked sections drop out.
                sectionIds = "";
                for (int i = 0; i < items.size(); i++) {
                    model = ((SectionInfo) items.get(i).getObject());
                    if (items.get(i).isSelected()) {
                        Log.i("Section Ids : ", i + " : " + model.getSectionId() + " : " + items.get(i).isSelected());
                        sectionIds += model.getSectionId() + ",";


                    }
                }
                // Strips the trailing comma left by the loop: ticks on sections 3 and 7 give
                // "3,7," and then "3,7".
                sectionIds = sectionIds.replaceAll(",$", "");
                Log.d("CreateDocumentActivity", "tvSecion --> onItemsSelected: " + sectionIds);
                // With no section ticked, the student spinner is emptied and studentIds becomes
                // "".
                if (TextUtils.isEmpty(sectionIds)) {
                    setupStudents(new ArrayList<StudentInfo>());
                } else if (!sectionIds.contains(",")) {
                    if (!editMode && subjects.size() == 1) {
                        selectedSubjectName = subjects.get(0).getSubjectName();
                        subjectId = subjects.get(0).getSubjectId();
                        subjectView.setText(selectedSubjectName);
                    }
                }
                // Students are fetched only once at least one section and a subject are both set.
                if (!TextUtils.isEmpty(sectionIds) && !subjectId.equalsIgnoreCase("")) {
                    loadStudents();
                }
            }
        });
    }

    /**
     * Rebuilds the student multi-select and sets studentIds at once, so submit has ids even if the
     * user never opens the spinner. In create mode every student is ticked; in edit mode only the
     * saved students are ticked.
     */
    public void setupStudents(List<StudentInfo> students) {
        List<com.androidbuts.multispinnerfilter.KeyPairBoolData> sList = new ArrayList<>();
        List<String> oldStudentIds = new ArrayList<String>();
        // The saved student ids are read only in edit mode; the list stays empty otherwise.
        if (editMode && editDocument != null) {
            oldStudentIds = Arrays.asList(editDocument.getStudentIds().split(","));
        }
        List<String> newStudentIds = new ArrayList<String>();
        // Example in edit mode: students 5, 6 and 7 with saved ids "5,7" tick 5 and 7 and leave
        // studentIds as "5,7". An empty student list gives "".
        for (int i = 0; i < students.size(); i++) {
            com.androidbuts.multispinnerfilter.KeyPairBoolData objA = new com.androidbuts.multispinnerfilter.KeyPairBoolData();
            objA.setId(i + 1);
            StudentInfo item = students.get(i);

            // The label joins full name, roll number, class and section with " - " so that
            // students with the same name can be told apart.
            objA.setName(item.getStudentFullName() + " - " + item.getStudentRollNo() + " - " + item.getClassTitle() + " - " + item.getSectionTitle());
            // Everyone is ticked by default, and each id is collected into newStudentIds.
            objA.setSelected(true);
            objA.setObject(students.get(i));
            newStudentIds.add(students.get(i).getStudentId());
            // In edit mode, students not in the saved list are unticked and taken back out of
            // newStudentIds.
            if (editMode) {
                if (editDocument != null && oldStudentIds.contains(students.get(i).getStudentId())) {
                    objA.setSelected(oldStudentIds.contains(students.get(i).getStudentId()));
                } else {
                    objA.setSelected(false);
                    newStudentIds.remove(students.get(i).getStudentId());
                }
            }
            sList.add(objA);
        }
        // This is the value used on submit until the user changes the ticks.
        studentIds = StringUtils.join(newStudentIds, ",");
        Log.i("AUTO Student Ids :--> ", studentIds);

        studentSpinner.setColorseparation(true);
        studentSpinner.setItems(sList, -1, getString(R.string.assign_hint_student_selected), getString(R.string.assign_hint_students_selected), new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<com.androidbuts.multispinnerfilter.KeyPairBoolData> items) {
                StudentInfo model;
                // Rebuilt from the ticked items on each change, and the trailing comma is stripped
                // as for sections.
                studentIds = "";
                for (int i = 0; i < items.size(); i++) {
                    model = ((StudentInfo) items.get(i).getObject());
                    if (items.get(i).isSelected()) {
                        Log.i("Student Ids : ", i + " : " + model.getStudentId() + " : " + items.get(i).isSelected());
                        studentIds += model.getStudentId() + ",";
                    }
                }
                studentIds = studentIds.replaceAll(",$", "");
                Log.i("Student Ids :--> ", sectionIds);
            }
        });
    }

    /**
     * Shows an error-style dialog whose OK only closes it; it is used for validation errors and
     * server messages.
     */
    public void showMessage(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();
    }

    /**
     * Creates a new document. It builds one text part per form field, adds new local files as
     * "documents[]" parts when any exist, and posts through addDocumentWithFiles or addDocument. A
     * successful reply finishes the screen after OK.
     */
    public void sendNewDocument() {
        if (checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.getProgressDialog(this);
            progressDialog.show();
            TeacherApi service = AuthApiClient.getClient()
                    .create(TeacherApi.class);
            // Every field goes through textPart, so each carries the contentType media type.
            RequestBody schoolId = textPart(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            RequestBody classId = textPart(this.classId);
            RequestBody sectionId = textPart(this.sectionIds);
            RequestBody teacherId = textPart(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            RequestBody subjectId = textPart(this.subjectId);
            RequestBody title = textPart(titleEdit.getText().toString());
            RequestBody description = textPart(descEdit.getText().toString());
            RequestBody docLink = textPart(linkEdit.getText().toString());
            RequestBody studentId = textPart(studentIds);
            // The keys are the form field names the request sends; send_date and send_time carry
            // the display-format text and are empty for Send Now.
            HashMap<String, RequestBody> partMap = new HashMap<>();
            partMap.put("school_id", schoolId);
            partMap.put("teacher_id", teacherId);
            partMap.put("class_id", classId);
            partMap.put("section_id", sectionId);
            partMap.put("subject_id", subjectId);
            partMap.put("student_id", studentId);
            partMap.put("title", title);
            partMap.put("description", description);
            partMap.put("document_link", docLink);
            partMap.put("branch_id", textPart(Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id()));
            partMap.put("send_type", textPart(sendType));
            partMap.put("send_date", textPart(sendDateText.getText().toString()));
            partMap.put("send_time", textPart(sendTimeText.getText().toString()));
            partMap.put("marks", textPart(marksEdit.getText().toString()));

            // teacher_id is sent a second time inside a small JSON text part.
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails()
                    .getTeacherId());
            RequestBody objectPart = RequestBody.create(MediaType.parse("text/plain"),
                    object.toString());

            Call<StudentsResponse> call = null;
            // A size greater than 1 means at least one entry besides the add-button placeholder.
            if (attachments.size() > 1) {
                // The array has one slot per list entry; slot 0 and any entry without a file stay
                // null.
                MultipartBody.Part[] files = new MultipartBody.Part[attachments.size()];
                // index 0 is the add-button placeholder
                for (int j = 1; j < attachments.size(); j++) {
                    // Saved attachments are already on the server and are not sent again; only
                    // local files with a path are included.
                    if (!attachments.get(j).isUploaded()) {
                        if (!TextUtils.isEmpty(attachments.get(j).getFile())) {
                            File file = new File(attachments.get(j).getFile());
                            // The content type is guessed from the file extension; when it is
                            // unknown, the part is created with no media type.
                            String fileContentType = URLConnection.guessContentTypeFromName(file.getName());
                            // Each file is sent under the repeated field "documents[]" with the
                            // file name passed through sanitizeFileName; the file content itself
                            // is unchanged.
                            files[j] = MultipartBody.Part.createFormData("documents[]", FormatUtils.sanitizeFileName(file.getName()),
                                    RequestBody.create(fileContentType == null ? null : MediaType.parse(fileContentType), file));
                        }
                    }
                }
                call = service.addDocumentWithFiles(objectPart, partMap, files);
            } else {
                call = service.addDocument(objectPart, partMap);
            }
            CallHelper.enqueue(call, new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> response) {
                    progressDialog.dismiss();
                    // A reply with no body only dismisses the progress dialog and shows no
                    // message.
                    if (response != null && response.body() != null) {
                        // Status is checked before the session key, so a true status shows success
                        // even if a session key is present.
                        if (Boolean.TRUE.equals(response.body().getStatus())) {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            finish();
                                        }
                                    })
                                    .show();
                        } else if (response.code() == 101 || (response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateDocumentActivity.this);
                        } else {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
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
                    // The same finishing check as in loadClasses, since no dialog can be shown on
                    // a closing activity.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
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

    /**
     * Wraps a string as a request body of the contentType media type. Since that type names no
     * charset, OkHttp encodes the string as UTF-8 and adds that charset to the type.
     */
    public RequestBody textPart(String string) {
        return RequestBody.create(MediaType.parse(contentType), string);
    }

    /**
     * Saves changes to an existing document. It sends the same fields as a new document plus
     * document_id, merges the saved sections and students back in first, and uploads only the
     * files added during this edit.
     */
    public void updateDocument() {
        if (checkConnection()) {
            SweetAlertDialog progressDialog = AppUtils.getProgressDialog(this);
            progressDialog.show();
            TeacherApi service = AuthApiClient.getClient()
                    .create(TeacherApi.class);

            // document_id is what tells the server which saved document to update.
            RequestBody documentId = textPart(editDocument.getDocumentId());
            RequestBody teacherId = textPart(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            RequestBody schoolId = textPart(Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            RequestBody classId = textPart(this.classId);
            RequestBody subjectId = textPart(this.subjectId);
            // setupSections rebuilds sectionIds every time it runs. The saved section ids are merged
            // back in here, before sectionIds is read into a part on the next line. Each merge has
            // to run before its part is built, or the request carries the unmerged value.
            mergeSections();
            RequestBody sectionId = textPart(this.sectionIds);
            mergeStudents();
            RequestBody studentId = textPart(this.studentIds);
            RequestBody title = textPart(titleEdit.getText().toString());
            RequestBody description = textPart(descEdit.getText().toString());
            RequestBody docLink = textPart(linkEdit.getText().toString());


            // The map carries the same keys as in sendNewDocument with document_id added; the
            // schedule fields are locked in edit mode, so they resend the saved values.
            HashMap<String, RequestBody> partMap = new HashMap<>();
            partMap.put("document_id", documentId);
            partMap.put("school_id", schoolId);
            partMap.put("class_id", classId);
            partMap.put("section_id", sectionId);
            partMap.put("subject_id", subjectId);
            partMap.put("teacher_id", teacherId);
            partMap.put("title", title);
            partMap.put("description", description);
            partMap.put("document_link", docLink);
            partMap.put("student_id", studentId);
            partMap.put("branch_id", textPart(Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id()));
            partMap.put("send_type", textPart(sendType));
            partMap.put("send_date", textPart(sendDateText.getText().toString()));
            partMap.put("send_time", textPart(sendTimeText.getText().toString()));
            partMap.put("marks", textPart(marksEdit.getText().toString()));

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails()
                    .getTeacherId());
            RequestBody objectPart = RequestBody.create(MediaType.parse("text/plain"), object.toString());

            // The same placeholder rule as when creating: only a list longer than the placeholder
            // can hold new files.
            Call<StudentsResponse> call = null;
            if (attachments.size() > 1) {
                MultipartBody.Part[] files = new MultipartBody.Part[attachments.size()];
                // index 0 is the add-button placeholder
                for (int j = 1; j < attachments.size(); j++) {
                    // Attachments loaded from the saved document are skipped; they are removed one
                    // at a time through deleteAttachment instead.
                    if (!attachments.get(j).isUploaded()) {
                        if (!TextUtils.isEmpty(attachments.get(j).getFile())) {
                            File file = new File(attachments.get(j).getFile());
                            String fileContentType = URLConnection.guessContentTypeFromName(file.getName());
                            files[j] = MultipartBody.Part.createFormData("documents[]", FormatUtils.sanitizeFileName(file.getName()),
                                    RequestBody.create(fileContentType == null ? null : MediaType.parse(fileContentType), file));
                        }
                    }
                }
                call = service.updateDocumentWithFiles(objectPart, partMap, files);
            } else {
                call = service.updateDocument(objectPart, partMap);
            }
            // Unlike the create flow, the HTTP status is checked first, and the session check runs
            // before the success check.
            CallHelper.enqueue(call, new Callback<StudentsResponse>() {
                @Override
                public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        // The body is null-checked at each step here because a successful HTTP
                        // reply can still arrive without one.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(CreateDocumentActivity.this);
                        } else if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                            new SweetAlertDialog(CreateDocumentActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // RESULT_OK with result "OK" lets the screen that
                                            // opened this one know the document changed.
                                            Intent intent = new Intent();
                                            intent.putExtra("result", "OK");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // A false status shows the server message, or the network message when
                            // there is no body.
                            showMessage(response.body() != null ? "" + response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        }
                    } else {
                        new SweetAlertDialog(CreateDocumentActivity.this)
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

                @Override
                public void onFailure(Call<StudentsResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CreateDocumentActivity.this)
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
    //endregion

    //region PERMISSIONS

    public boolean checkStoragePermission() {
        // Runtime storage permission is checked only from API 23 up to, but not including, API 29.
        // Below 23 the permission is granted at install, and from 29 on the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage ", "Permission is granted");
                return true;
            } else {
                Log.v("Storage ", "Permission is revoked");
                // When Android says to show a rationale, the permission is requested with code 1.
                // Otherwise the base activity's denied dialog is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    showPermissionDeniedDialog();
                }
                // False in both cases, so the caller does not open the picker on this tap.
                return false;
            }
        } else {
            // Outside the checked API range the method reports granted without checking.
            Log.v("Storage ", "Permission is granted");
            return true;
        }
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the file picker result. Request code 123 comes from openFilePicker, and result
        // code -1 is RESULT_OK; cancelled picks are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == -1) {
            // A multiple pick arrives as ClipData, and each Uri goes through uploadFile in order.
            // A single pick comes back as getData instead.
            if (data.getClipData() != null) {
                for (int i2 = 0; i2 < data.getClipData().getItemCount(); ++i2) {
                    uploadFile(data.getClipData().getItemAt(i2).getUri());
                }
            } else {
                uploadFile(data.getData());
            }
        }
    }

    /**
     * Handles the class and subject dialogs, the date and time pickers, and submit validation.
     * Submit calls updateDocument in edit mode and sendNewDocument otherwise.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The class dialog opens only when classes have loaded; with an empty list the tap
            // does nothing.
            case R.id.relClass:
                if (classes.size() > 0) {
                    // Reset first, then set to the row whose id matches classId, so the dialog
                    // opens with the current class checked.
                    selectedIndex = -1;
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                    alt_bld.setTitle(getString(R.string.assign_choose_class));
                    String[] classNames = new String[classes.size()];
                    for (int i = 0; i < classes.size(); i++) {
                        classNames[i] = classes.get(i).getClassName();
                        if (classes.get(i).getClassId().equals(classId)) {
                            selectedIndex = i;
                        }
                    }
                    alt_bld.setSingleChoiceItems(classNames, selectedIndex,
                            (_di, _intPos) -> onClassItemSelected(_di, _intPos));
                    alt_bld.setPositiveButton(getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (selectedIndex == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    selectedClassName = classes.get(selectedIndex).getClassName();
                                    classId = classes.get(selectedIndex).getClassId();
                                    classView.setText(selectedClassName);
                                    // A new class replaces the subjects and sections and clears
                                    // the subject. The students are emptied and the sections
                                    // rebuilt, and setupSections also resets sectionIds.
                                    subjects = (ArrayList<SubjectInfo>) classes.get(selectedIndex).getSubjects();
                                    sections = classes.get(selectedIndex).getSections();
                                    subjectId = "";
                                    subjectView.setText("");
                                    setupStudents(new ArrayList<StudentInfo>());
                                    setupSections(sections);
                                    dialog.dismiss();
                                }
                            });
                    // A null listener means Cancel only closes the dialog and leaves the current
                    // choice.
                    alt_bld.setNegativeButton(getString(R.string.button_cancel), null);
                    AlertDialog alert = alt_bld.create();
                    alert.show();
                }
                break;
            case R.id.relSendDate:
                Calendar calendar = Calendar.getInstance();
                // A fresh calendar means the date picker starts on today and blocks earlier days;
                // validateSendTime runs after the pick.
                showDatePicker(sendDateText, calendar, () -> validateSendTime());
                break;
            // Each time pick is checked against the chosen date, if one is set.
            case R.id.relSendTime:
                showTimePicker(sendTimeText, () -> validateSendTime());
                break;
            case R.id.relSubject:
                // No subjects means no class is chosen yet, so a toast is shown instead of an
                // empty dialog.
                if (subjects.size() == 0) {
                    Toast.makeText(this, getString(R.string.rm_validation_class_section),
                            Toast.LENGTH_SHORT).show();
                } else {
                    selectedIndex = -1;
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(getString(R.string.assign_choose_subject));
                    String[] subNames = new String[subjects.size()];
                    String[] subIds = new String[subjects.size()];
                    for (int i = 0; i < subjects.size(); i++) {
                        subNames[i] = subjects.get(i).getSubjectName();
                        subIds[i] = subjects.get(i).getSubjectId();
                        // The current subject is checked in advance, so OK without a new tap keeps
                        // it.
                        if (subjects.get(i).getSubjectId().equals(subjectId)) {
                            selectedIndex = i;
                        }
                    }
                    alertBuilder.setSingleChoiceItems(subNames, selectedIndex,
                            (_di2, _intPos2) -> {
                                onSubjectItemSelected(_di2, _intPos2);
                            });
                    alertBuilder.setPositiveButton(getString(R.string.button_ok),
                            (_di2, _intPos2) -> {
                                onSubjectConfirmed(subNames, subIds, _di2, _intPos2);
                            });
                    alertBuilder.setNegativeButton(getString(R.string.button_cancel), null);
                    AlertDialog alertDialogue = alertBuilder.create();
                    alertDialogue.show();
                }
                break;
            // The checks run in this order: title, class, send type and subject are required. A
            // Send Later needs a date and then a time. Then at least one section is needed, and
            // then a link or a file. Students are not checked.
            case R.id.tv_submit:
                // A non-blank link, or any attachment besides the placeholder, counts as attached.
                // Example: a blank link with only the placeholder shows the attach message.
                boolean isAttached = false;
                if (!TextUtils.isEmpty(linkEdit.getText().toString().trim())) {
                    isAttached = true;
                } else if (attachments.size() > 1) {
                    isAttached = true;
                }
                if (titleEdit.getText().toString().equals("") || classView.getText().toString().equals("")
                        || sendType.equals("") || subjectView.getText().toString().equals("")) {
                    showMessage(getString(R.string.rm_validation_all_required));
                } else if (sendType.equals("Send Later") && sendDateText.getText().toString().equals("")) {
                    showMessage(getString(R.string.rm_validation_send_date));
                } else if (sendType.equals("Send Later") && sendTimeText.getText().toString().equals("")) {
                    showMessage(getString(R.string.rm_validation_send_time));
                } else if (sectionIds.equals("")) {
                    showMessage(getString(R.string.rm_validation_section));
                } else if (!isAttached) {
                    showMessage(getString(R.string.rm_validation_attach_document_or_link));
                } else {
                    // editMode was set in onCreate from the intent extra and decides which request
                    // is built.
                    if (editMode) {
                        updateDocument();
                    } else {
                        sendNewDocument();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires the views, the send-type spinner and the attachment grid, chooses edit or create mode,
     * and starts the class load. The order matters: the spinner listener and attachment adapter
     * must exist before fillForm, and loadClasses runs last so setupSections sees the final
     * editMode and editDocument.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_create_document);
        editNoteView = findViewById(R.id.txtEditNote);
        titleEdit = findViewById(R.id.etTitle);
        marksEdit = findViewById(R.id.etMarks);
        descEdit = findViewById(R.id.etDesc);
        linkEdit = findViewById(R.id.etLink);
        sendDateTimeLayout = findViewById(R.id.linSendDateTime);
        // The schedule row stays hidden until "Send Later" is chosen.
        sendDateTimeLayout.setVisibility(View.GONE);
        sendDateText = findViewById(R.id.tvSendDate);
        sendTimeText = findViewById(R.id.tvSendTime);
        classView = findViewById(R.id.tvClass);
        submitView = findViewById(R.id.tv_submit);
        sectionSpinner = findViewById(R.id.tvSection);
        studentSpinner = findViewById(R.id.tvStudent);
        subjectView = findViewById(R.id.tvSubject);
        sendDateLayout = findViewById(R.id.relSendDate);
        sendTimeLayout = findViewById(R.id.relSendTime);
        classLayout = findViewById(R.id.relClass);
        subjectLayout = findViewById(R.id.relSubject);
        sectionLayout = findViewById(R.id.relSection);
        attachmentList = findViewById(R.id.list_attachment);
        View header = findViewById(R.id.headerView);
        TextView title = header.findViewById(R.id.titleHeader);
        ImageView backButton = header.findViewById(R.id.drawerButton);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(view -> onBackClicked(view));
        sendTypeSpinner = findViewById(R.id.sp_sendType);
        // The send-now label is added first and the send-later label second; fillForm relies on
        // indexes 0 and 1 matching these.
        sendTypeOptions.add(getString(R.string.assign_hint_send_now));
        sendTypeOptions.add(getString(R.string.assign_hint_send_later));
        sendTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sendTypeOptions);
        sendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sendTypeSpinner.setAdapter(sendTypeAdapter);

        // Adds the placeholder, so attachments has exactly one entry before any saved or picked
        // files.
        setupAttachments();

        classLayout.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);
        sendDateLayout.setOnClickListener(this);
        sendTimeLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The visible label is compared with the send-later string, and the matching
                // English constant is stored in sendType. Any other selection counts as Send Now
                // and clears the schedule text.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.assign_hint_send_later))) {
                    sendType = "Send Later";
                    sendDateTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    sendType = "Send Now";
                    sendDateTimeLayout.setVisibility(View.GONE);
                    sendDateText.setText("");
                    sendTimeText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A "data" extra must carry a serialized DocumentItem; its presence alone turns on edit
        // mode.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            editMode = true;
            editDocument = (DocumentItem) getIntent().getSerializableExtra("data");
            title.setText(String.format(getString(R.string.rm_edit_reference_material),
                    editDocument.getDocumentTitle()));
            editNoteView.setVisibility(View.VISIBLE);
            // Runs before loadClasses so the saved ids are in place when the class reply rebuilds
            // sections and students.
            fillForm();
        } else {
            editMode = false;
            title.setText(String.format(getString(R.string.rm_add_reference_material),
                    getString(R.string.nav_item_share_document)));
            editNoteView.setVisibility(View.GONE);
        }
        // Called in both modes. In edit mode its reply rebuilds the section and student spinners
        // with the saved ticks.
        loadClasses();
    }

}
