/*
 * Lets a teacher view and edit one student's profile, including a new photo from the gallery or
 * camera, and send the changes to the server. onCreateView reads the student and the edit flag
 * from the hosting StudentEditActivity, binds the views, fills the spinners, wires the date
 * pickers and photo chooser, then calls populateForm and finally setFormEnabled. The gender,
 * handicapped, passing-month and passing-year strings and selectedImagePath are shared state:
 * populateForm and the spinner or photo callbacks write them, and submitStudentUpdate reads them.
 * A camera shot goes through createImageFile, onActivityResult and handleSelectedImage, with
 * capturedImagePath kept across instance-state saves.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentData;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.NDKFiles;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment shown inside StudentEditActivity; it casts getActivity() to that type, so it must not
 * be hosted by any other activity.
 */
public class StudentProfileFragment extends BaseFragment {

    /**
     * Absolute path of the photo picked in this session; empty means no new photo, and
     * submitStudentUpdate then uses the upload call without an image part.
     */
    public String selectedImagePath = "";
    /**
     * Result of the last date comparison in validateAndSetDate; being static, it is shared by
     * every instance of this fragment.
     */
    static boolean isFutureDate = false;
    public StudentData studentData;
    TextView tvSubmit;
    Spinner spGender, spHandicapped, spPassingMonth, spPassingYear;
    ImageView imgUploadStudent, imgStudent;
    ArrayAdapter<String> genderAdapter;
    EditText etCivilExpiry, etCivilId, etDob, etJoinDate, etFullName, etFirstName, etMiddleName, etLastName, etRollNo, etBloodGroup, etCasteDetail, etReligion;
    /**
     * The four string fields are the values sent for the spinner fields; they are set by
     * populateForm and then kept in step by the spinner listeners.
     */
    String capturedImagePath, gender = "", handicapped = "", passingMonth = "", passingYear = "";
    /**
     * Copied from the host activity in onCreateView; when false, setFormEnabled locks the whole
     * form and hides the submit button.
     */
    boolean isEditable = false;

    /**
     * Opens a chooser for any image content; the result comes back to onActivityResult under
     * request code 1, where one or several picked items are handled.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // request code 1: gallery chooser
        startActivityForResult(Intent.createChooser(intent, "Select Pictures"), 1);
    }

    public static String getMonthName(int mon, Locale loc, boolean shortName) {  // month name in the given locale
        String fmt = (shortName ? "%tb" : "%tB"); // for abbreviations or for complete name
        Calendar cal = Calendar.getInstance(loc);
        // The day is forced to 1 before formatting, so a current day such as 31 cannot roll a
        // short month over into the next one and print the wrong name.
        cal.set(Calendar.MONTH, mon);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(loc, fmt, cal); // in Locale loc
    }

    /**
     * Takes a picked or captured image URI and makes it the pending profile photo: it resolves a
     * file path, compresses real images to JPEG, stores the path in selectedImagePath and shows a
     * preview. A null URI or a path FileUtils cannot resolve only shows a toast and leaves the
     * previous selection in place.
     */
    private void handleSelectedImage(Uri imageURI) {
        if (imageURI == null) {
            Toast.makeText(getActivity(), "Please select other image !", Toast.LENGTH_SHORT).show();
            return;
        }
        // FileUtils.getPath returns null for content it cannot map to a local file, which the
        // toast below reports as cloud storage.
        String mChosenImagePath = FileUtils.getPath(getActivity(), imageURI);
        if (mChosenImagePath == null) {
            Toast.makeText(getActivity(), "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        File selectedFile = new File(mChosenImagePath);
        // Only files FileUtils accepts as images are compressed; any other file is still used as
        // selected, uncompressed.
        if (FileUtils.isImageFile(mChosenImagePath)) {
            File compressedImageFile = selectedFile;
            try {
                compressedImageFile = new Compressor(getActivity()).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(selectedFile);
                Log.e("TAG", "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(selectedFile.length()));
                Log.e("TAG", "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(compressedImageFile.length()));
            } catch (IOException e) {
                // keep the original file if compression fails
            }

            selectedFile = compressedImageFile;
        }
        // Each call overwrites this path, so when several items are picked at once only the last
        // one is kept for upload.
        selectedImagePath = selectedFile.getAbsolutePath();
        imgStudent.setImageBitmap(BitmapFactory.decodeFile(selectedImagePath));
    }

    /**
     * Starts the camera with EXTRA_OUTPUT set, so the photo is written to the file from
     * createImageFile and the result arrives under request code 0. Nothing happens when no camera
     * app can handle the intent, and any exception is printed and swallowed.
     */
    private void openCamera() {
        try {
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (captureImageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = createImageFile();
                // FileProvider.getUriForFile needs this authority to match a provider declared for
                // the app; a mismatch throws, which the catch below absorbs.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.quaradex.teacher.provider", photoFile);
                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // request code 0: camera
                startActivityForResult(captureImageIntent, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates an empty .jpg in the app cache directory for the camera to fill and records its path
     * in capturedImagePath, which onActivityResult later reads back.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getActivity().getCacheDir();
        if (!storageDir.exists()) {
            storageDir.getParentFile().mkdirs();
        }
        // createTempFile adds its own unique digits after the prefix, so two shots in the same
        // millisecond still get distinct files.
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remembered so the camera result can be read back
        capturedImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Walks the view tree recursively and, when enabled is false, makes every leaf view
     * unclickable, unfocusable and disabled; container views are only descended into. With enabled
     * true it changes no view, so an editable form keeps its layout defaults.
     */
    private void setFormEnabled(boolean enabled, ViewGroup root) {
        for (int idx = 0; idx < root.getChildCount(); idx++) {
            // Leaf views are handled here; any ViewGroup takes the else branch and is walked in
            // turn.
            if (!(root.getChildAt(idx) instanceof ViewGroup) || !(root.getChildCount() > 0)) {
                if (!enabled) {
                    root.getChildAt(idx).setClickable(false);
                    root.getChildAt(idx).setFocusable(false);
                    root.getChildAt(idx).setEnabled(false);
                }
            } else
                setFormEnabled(enabled, (ViewGroup) root.getChildAt(idx));

        }
        // This block runs once per level of the recursion, which is harmless because it only
        // repeats the same settings on the fixed submit button and spinners.
        if (!enabled) {
            tvSubmit.setVisibility(View.GONE);
            spPassingYear.setClickable(false);
            spPassingMonth.setClickable(false);
            spHandicapped.setClickable(false);
            spGender.setClickable(false);
        }
    }

    /**
     * Builds the passing-year choices from 2000 up to and including the current year, so the
     * position in this list is the year minus 2000; the year spinner adapter and its listener rely
     * on that order.
     */
    public List<String> getYearList() {
        List<String> years = new ArrayList<>();

        for (int i = 2000; i <= Calendar.getInstance().get(Calendar.YEAR); i++)
            years.add("" + i);
        return years;
    }

    public void bindViews(View view) {
        tvSubmit = view.findViewById(R.id.tv_submit);
        spGender = view.findViewById(R.id.sp_gender);
        spHandicapped = view.findViewById(R.id.sp_handicapped);
        spPassingMonth = view.findViewById(R.id.sp_passing_month);
        spPassingYear = view.findViewById(R.id.sp_passing_year);
        etCivilExpiry = view.findViewById(R.id.et_civil_expiry);
        etDob = view.findViewById(R.id.et_dob);
        etJoinDate = view.findViewById(R.id.et_join_date);
        imgUploadStudent = view.findViewById(R.id.img_upload_student);
        imgStudent = view.findViewById(R.id.img_student);
        etCivilId = view.findViewById(R.id.et_civil_id);
        etFullName = view.findViewById(R.id.et_full_name);
        etFirstName = view.findViewById(R.id.et_first_name);
        etMiddleName = view.findViewById(R.id.et_middle_name);
        etLastName = view.findViewById(R.id.et_last_name);
        etRollNo = view.findViewById(R.id.et_roll_no);
        etBloodGroup = view.findViewById(R.id.et_blood_group);
        etCasteDetail = view.findViewById(R.id.et_caste_detail);
        etReligion = view.findViewById(R.id.et_religion);
    }

    /**
     * Copies studentData into the form and resets selectedImagePath, so it also serves to discard
     * edits when the user cancels the update dialog. It must run after the spinner adapters are
     * set, because the selections below index into them.
     */
    public void populateForm() {
        selectedImagePath = "";
        etCivilId.setText(studentData.getStudentCivilNumber());
        etFullName.setText(studentData.getFullName());
        etFirstName.setText(studentData.getStudentFirstName());
        etMiddleName.setText(studentData.getStudentMiddleName());
        etLastName.setText(studentData.getStudentLastName());
        etRollNo.setText(studentData.getStudentRollNo());
        etBloodGroup.setText(studentData.getBloodGroup());
        etCasteDetail.setText(studentData.getCaste());
        etReligion.setText(studentData.getStudentReligion());

        // The server sends dates as yyyy-MM-dd and the form shows them as dd-MMM-yyyy, the same
        // shape validateAndSetDate writes, and the fields are submitted in that shown form.
        etCivilExpiry.setText(AppUtils.formatDate(studentData.getCivilExpire(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        etDob.setText(AppUtils.formatDate(studentData.getStudentBdate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        etJoinDate.setText(AppUtils.formatDate(studentData.getStudentJoinDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        // The photo URL is the base URL plus api/dl/s/ plus the stored image name; with no stored
        // name the layout's default image stays.
        if (!TextUtils.isEmpty(studentData.getStudentProfileImage())) {
            String studentImgUrl = NDKFiles.getBaseUrl() + "api/dl/s/" + studentData.getStudentProfileImage();
            AppUtils.imageLoader.getInstance().displayImage(studentImgUrl, imgStudent, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
                    fadeImage.setDuration(450);
                    fadeImage.setInterpolator(new DecelerateInterpolator());
                    imgStudent.startAnimation(fadeImage);

                }

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    imgStudent.setImageResource(R.drawable.no_image);
                }
            });
        }
        // Gender position 0 is left for any other value, 1 is male and 2 is female, matching the
        // gender listener below.
        if (studentData.getStudentGender().equalsIgnoreCase("female")) {
            spGender.setSelection(2, true);
            gender = "female";
        } else if (studentData.getStudentGender().equalsIgnoreCase("male")) {
            spGender.setSelection(1, true);
            gender = "male";
        }
        // Only an exact case-insensitive No maps to position 1 and no; every other value,
        // including an empty one, selects position 0 and yes.
        if (studentData.getPhysicallyHandicapped().equalsIgnoreCase("No")) {
            spHandicapped.setSelection(1, true);
            handicapped = "no";
        } else {
            spHandicapped.setSelection(0, true);
            handicapped = "yes";
        }
        // Finds the stored passing year in the same list the spinner uses; when it is absent, the
        // spinner and passingYear are left unchanged.
        int i = 0;
        for (String year : getYearList()
        ) {
            if (studentData.getPassingYear().equalsIgnoreCase(year)) {
                spPassingYear.setSelection(i, true);
                passingYear = year;
            }
            i++;
        }
        i = 0;
        // The month match is against the same resource array as the month spinner, so position i
        // selects that same name.
        for (String month : getResources().getStringArray(R.array.months)
        ) {
            if (studentData.getPassingMonth().equalsIgnoreCase(month)) {
                spPassingMonth.setSelection(i, true);
                passingMonth = month;
            }
            i++;
        }
    }

    /**
     * Writes the picked date into target as dd-MMM-yyyy, for example day 5 and month index 0
     * become 05-Jan-year, then checks it against now. The check only runs when exactly one of the
     * two flags is true; with both false or both true any date is kept.
     */
    public void validateAndSetDate(DatePicker view, int year, int month, int day, EditText target, boolean isFutureDateAllowed, boolean isPastDateAllowed) {
        // Pads single-digit days so the text always matches the two-digit dd pattern it is parsed
        // with below.
        String dayString = "";
        if (day < 10) dayString = "0" + day;
        else dayString = "" + day;
        String dateText = dayString + "-" + getMonthName(month, Locale.US, true) + "-" + year;
        target.setText(dayString + "-" + getMonthName(month, Locale.US, true) + "-" + year);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // The parsed date is midnight of the chosen day, so picking today compares as earlier than
        // now and counts as a past date.
        if (isFutureDateAllowed != isPastDateAllowed) {
            Date mDate = null;
            try {
                mDate = sdf.parse(dateText);
                // Now after the date gives false and now before it gives true; the equal case
                // falls to false as well.
                if (new Date().before(mDate) || new Date().after(mDate)) {
                    if (new Date().after(mDate)) isFutureDate = false;
                    else isFutureDate = true;
                } else isFutureDate = false;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Future-only mode: a past date, today included, is cleared from the field and a
            // dialog explains why.
            if (isFutureDateAllowed && !isPastDateAllowed) {
                if (!isFutureDate) {
                    target.setText("");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.profile_validation_not_allowed_past_date))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
                    return;
                }
            } else {
                // Past-only mode, used for date of birth and join date: a future date is cleared
                // and a dialog explains why.
                if (isPastDateAllowed && !isFutureDateAllowed) {
                    if (isFutureDate) {
                        target.setText("");
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(getString(R.string.profile_validation_not_allowed_future_date))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
                    }
                }
            }
        }

    }

    /**
     * Sends the edited profile when checkConnection() allows it, showing a progress dialog until
     * the reply. The teacher's ids and name come from the app's stored teacher details, and the
     * student fields from the form and the shared spinner strings.
     */
    public void submitStudentUpdate() {
        if (checkConnection()) {
            TeacherApi authService = AuthApiClient.getClient().create(TeacherApi.class);
            SweetAlertDialog loadingDialog = AppUtils.getProgressDialog(getActivity());

            loadingDialog.show();
            JsonObject updateStudentObject = new JsonObject();
            // The teacher, school and branch ids are sent with every update alongside the student
            // fields.
            updateStudentObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            updateStudentObject.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            updateStudentObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            updateStudentObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            updateStudentObject.addProperty("student_id", studentData.getStudentId());
            updateStudentObject.addProperty("student_civil_number", etCivilId.getText().toString());
            updateStudentObject.addProperty("civil_expire", etCivilExpiry.getText().toString());
            updateStudentObject.addProperty("full_name", etFullName.getText().toString());
            updateStudentObject.addProperty("student_first_name", etFirstName.getText().toString());
            updateStudentObject.addProperty("student_middle_name", etMiddleName.getText().toString());
            updateStudentObject.addProperty("student_last_name", etLastName.getText().toString());
            updateStudentObject.addProperty("student_gender", gender);
            updateStudentObject.addProperty("student_bdate", etDob.getText().toString());
            updateStudentObject.addProperty("student_join_date", etJoinDate.getText().toString());
            updateStudentObject.addProperty("student_roll_no", etRollNo.getText().toString());
            updateStudentObject.addProperty("blood_group", etBloodGroup.getText().toString());
            updateStudentObject.addProperty("physically_handicapped", handicapped);
            updateStudentObject.addProperty("caste", etCasteDetail.getText().toString());
            updateStudentObject.addProperty("passing_month", passingMonth);
            updateStudentObject.addProperty("passing_year", passingYear);
            updateStudentObject.addProperty("student_religion", etReligion.getText().toString());

            // The JSON text becomes a single part typed multipart/form-data; see buildRequestBody.
            RequestBody updateStudentBody = buildRequestBody(updateStudentObject.toString());
            Call updateStudentRequest = null;
            // An empty selectedImagePath selects the data-only endpoint; otherwise the chosen file
            // goes as the student_profile_image part.
            if (TextUtils.isEmpty(selectedImagePath))
                updateStudentRequest = authService.updateStudentProfileData(updateStudentBody);
            else {
                File file = new File(selectedImagePath);
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                // When the file name gives no known MIME type, the part is sent with no media type
                // rather than failing.
                RequestBody imageBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file);
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("student_profile_image", FormatUtils.formatFileName(file.getName()), imageBody);
                updateStudentRequest = authService.updateStudentProfile(updateStudentBody, imagePart);
            }
            // Both callbacks close the progress dialog first, so it is gone even when the screen
            // was closed before the reply.
            CallHelper.enqueue(updateStudentRequest,
                    new Callback<StatusResponse>() {
                        @Override
                        public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                            System.out.println(response);

                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            // A reply that arrives after the screen was closed is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            // Success needs both a parsed body and a true status; anything else
                            // goes to the session or error branch.
                            if (response.body() != null && response.body().getStatus() == true) {

                                new SweetAlertDialog(getActivity())
                                        .setTitleText("" + getResources().getString(R.string.app_name))
                                        .setContentText(response.body().getMessage())
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(dialog -> {
                                            dialog.dismissWithAnimation();
                                        }).show();
                            } else {
                                // Without a body, the generic network message is logged and shown
                                // in place of the server's message.
                                Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                                // 101 means the session is no longer valid
                                if ((response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))) {
                                    AppUtils.handleSessionExpired(getActivity());
                                } else {
                                    new SweetAlertDialog(getActivity())
                                            .setTitleText("" + getResources().getString(R.string.app_name))
                                            .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(dialog -> {
                                                dialog.dismissWithAnimation();
                                            }).show();

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StatusResponse> call, Throwable t) {
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            Log.e("TAG : Api Call Failed", t.toString());
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new SweetAlertDialog(getActivity())
                                        .setTitleText(getActivity().getString(R.string.app_name))
                                        .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(dialog -> {
                                            dialog.dismiss();
                                        }).show();
                            }
                        }
                    });
        }
    }


    /**
     * Handles results for the two request codes this fragment starts; cancelled results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // camera
                    // The camera writes to the file given as EXTRA_OUTPUT, so the image is read
                    // from capturedImagePath instead of from data.
                    handleSelectedImage(Uri.fromFile(new File(capturedImagePath)));
                    break;
                case 1: // gallery chooser
                    // A multi-item pick arrives as ClipData and a single pick as getData(); each
                    // item goes through handleSelectedImage, so the last one wins.
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            ClipData.Item item = data.getClipData().getItemAt(i);
                            Uri imageURI = item.getUri();
                            handleSelectedImage(imageURI);
                        }
                    } else
                        handleSelectedImage(data.getData());
                    break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo file the camera writes to, kept in case the app is closed while the camera is
        // open.
        outState.putString("capturedImagePath", capturedImagePath);
    }

    /**
     * The order matters: the host data must be read before populateForm, the adapters set before
     * any selection is made, and setFormEnabled run last so it sees every bound view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_student_profile, container, false);
        // Restores the pending camera file path, so a camera result can still be read after the
        // fragment is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("capturedImagePath") != null) {
            capturedImagePath = savedInstanceState.getString("capturedImagePath");
        }
        // Both values are read directly from the host activity's fields, which must be set before
        // this fragment creates its view.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        isEditable = ((StudentEditActivity) getActivity()).studentEdit;
        bindViews(root);
        genderAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.array_gender)));
        spGender.setAdapter(genderAdapter);
        spHandicapped.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.yes_no))));
        spPassingMonth.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.months))));
        spPassingYear.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, getYearList()));
        // Each date field opens a picker starting at today; the two boolean arguments passed to
        // validateAndSetDate are isFutureDateAllowed and isPastDateAllowed.
        etCivilExpiry.setOnClickListener((View view) -> {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (DatePicker datePicker, int year1, int month1, int day1) -> {
                // Both flags false: the civil expiry date is accepted whether past or future.
                validateAndSetDate(datePicker, year1, month1, day1, etCivilExpiry, false, false);

            }, year, month, day).show();
        });

        etDob.setOnClickListener((View view) -> {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (DatePicker datePicker, int year1, int month1, int day1) -> {
                // Past only: a future date of birth is cleared and reported.
                validateAndSetDate(datePicker, year1, month1, day1, etDob, false, true);

            }, year, month, day).show();
        });
        etJoinDate.setOnClickListener((View view) -> {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (DatePicker datePicker, int year1, int month1, int day1) -> {
                // Past only: a future join date is cleared and reported.
                validateAndSetDate(datePicker, year1, month1, day1, etJoinDate,false,true);

            }, year, month, day).show();
        });


        // Shows a bottom sheet offering gallery, camera or cancel; each choice closes the sheet
        // before acting.
        imgUploadStudent.setOnClickListener((View view) -> {
            com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
                    .setContentBackgroundResource(R.drawable.rounded_diolague)
                    .setContentHolder(new ViewHolder(R.layout.alert_choose))
                    .setGravity(Gravity.CENTER)
                    .setOnClickListener((OnClickListener) (dialog, view1) -> {
                        switch (view1.getId()) {
                            case R.id.tv_gallery:
                                dialog.dismiss();
                                pickImageFromGallery();
                                break;
                            case R.id.tv_camera:
                                dialog.dismiss();
                                openCamera();
                                break;
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                        }
                    }).setCancelable(false).setGravity(Gravity.BOTTOM).setMargin(20, 0, 20, 20).create().show();
        });
        // Runs before the spinner listeners are attached, so its setSelection calls fill the
        // shared strings directly instead of through the listeners.
        populateForm();
        // Positions map to blank, male, female, the same order populateForm uses.
        spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                switch (position) {
                    case 0:
                        gender = "";
                        break;
                    case 1:
                        gender = "male";
                        break;
                    case 2:
                        gender = "female";
                        break;
                    default:
                        gender = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Position 0 means yes and 1 means no, matching the yes_no array order populateForm relies
        // on.
        spHandicapped.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                switch (position) {
                    case 0:
                        handicapped = "yes";
                        break;
                    case 1:
                        handicapped = "no";
                        break;
                    default:
                        handicapped = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Reads the name from the same months array the adapter was built from, so position and
        // name always agree.
        spPassingMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                passingMonth = getResources().getStringArray(R.array.months)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Recomputes the year list, which gives the same order as the adapter's list.
        spPassingYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                passingYear = getYearList().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Checks the form, then asks for confirmation before sending; choosing no reloads the
        // stored data and drops any edits.
        tvSubmit.setOnClickListener((View view) -> {
            boolean valid = true;
            String validationMessage = "";
            // The civil id may be left empty, but a non-empty one must be at least 12 characters
            // after trimming.
            if (!TextUtils.isEmpty(etCivilId.getText().toString().trim()) && etCivilId.getText().toString().trim().length() < 12) {
                validationMessage = getString(R.string.students_validation_enter_12_digit_civil_id);
                valid = false;
            }

            if (!valid) {
                new SweetAlertDialog(getActivity())
                        .setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText(validationMessage)
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(dialog -> {
                            dialog.dismissWithAnimation();
                        }).show();
            } else {
                new SweetAlertDialog(getActivity())
                        .setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.students_sure_want_to_update))
                        .setConfirmText(getString(R.string.button_yes))
                        .setCancelText(getString(R.string.button_no))
                        .setConfirmClickListener(dialog -> {
                            dialog.dismissWithAnimation();
                            submitStudentUpdate();
                        }).setCancelClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    // Cancelling restores every field from studentData and clears the pending
                    // photo path.
                    populateForm();
                }).show();

            }
        });
        // Passes the inflated root, so the recursive walk covers every view in this layout.
        setFormEnabled(isEditable, (ViewGroup) root);
        return root;

    }

    /**
     * Wraps a string, here the profile JSON, as a request body typed multipart/form-data for both
     * update endpoints.
     */
    public RequestBody buildRequestBody(String data) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), data);
    }
}
