/*
 * Shows a teacher's profile fetched from the server and lets the user edit and send it back, with
 * an optional new photo from the camera or the gallery. onCreateView binds the views, locks the
 * fields, wires the listeners and calls loadProfile. On success, loadProfile stores the response
 * in result, and fillProfileFields copies it into the views, decrypting contact and email. The
 * edit icon unlocks the fields only after result is set. Submit runs validateAndSubmit, then a
 * confirm dialog, then submitProfileUpdate, which reads the fields, encrypts contact and email,
 * and sends either a plain or a multipart request depending on imagePath.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.quaradex.teacherapp.crypto.AesCipher;
import com.quaradex.teacherapp.pojo.Details;
import com.quaradex.teacherapp.pojo.TeacherProfile.Result;
import com.quaradex.teacherapp.pojo.TeacherProfile.TeacherProfile;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both network methods first call BaseFragment.checkConnection(). When it returns false,
 * loadProfile and submitProfileUpdate return without a request or any message.
 */
public class EditProfileFragment extends BaseFragment {

    Spinner genderSpinner;
    EditText tvBirthDate;
    EditText tvCivilExpiryDate;
    EditText tvJoiningDate;
    TextView tvDesignation;
    TextView tvSubmit;
    ImageView viewEdit;
    ImageView imgUploadTeacher;

    EditText etFirstName;
    EditText etMiddleName;
    EditText etLastName;
    EditText etCivilId;
    EditText etQualification;
    EditText etContact;
    EditText etEmail;

    TextView etTeacherId;
    TextView etRoot;
    TextView etBus;

    TextView etBusType;
    ImageView profileImage;
    ProgressBar progressBar;
    ArrayAdapter<String> genderAdapter;

    Details details;
    /**
     * Holds "male", "female" or "". It is set by the spinner listener and by fillProfileFields,
     * and submitProfileUpdate sends it as is. The empty value stops validateAndSubmit at the
     * gender check.
     */
    String gender = "";
    /**
     * Set by createImageFile before the camera starts, because the camera result carries no path.
     * It is saved in onSaveInstanceState and restored in onCreateView, then copied into imagePath
     * when the camera returns RESULT_OK.
     */
    String capturedImagePath;
    /**
     * Empty means no new photo, and submitProfileUpdate then calls updateTeacherProfile. Any other
     * value is read as a file path and sent as a multipart image part.
     */
    public String imagePath = "";
    /**
     * Written by setDateField only when exactly one of minDate and maxDate is true. On every other
     * call it keeps whatever value it had before.
     */
    boolean dateInFuture = false;
    /**
     * toggleEditMode reads this flag: 1 unlocks the fields, once the profile has loaded, and sets
     * it to 0, and any other value locks them and sets it back to 1. It starts at 1 because
     * onCreateView locks the fields first.
     */
    public int editMode = 1;
    boolean unusedFlag = false;
    /**
     * Stays null until loadProfile gets a successful response. fillProfileFields and
     * submitProfileUpdate dereference it, and toggleEditMode will not unlock the fields while it
     * is null.
     */
    Result result;

    SweetAlertDialog loadingDialog5;

    /**
     * Disabled views get no clicks, so while the fields are locked the date fields' click
     * listeners cannot open a picker. The upload icon and submit button are hidden as well, which
     * is the only way submitProfileUpdate can be reached from the UI.
     */
    public void disableEditing() {
        etCivilId.setEnabled(false);
        tvCivilExpiryDate.setEnabled(false);
        tvCivilExpiryDate.setFocusable(false);
        etFirstName.setEnabled(false);
        etMiddleName.setEnabled(false);
        etLastName.setEnabled(false);
        tvBirthDate.setEnabled(false);
        tvBirthDate.setFocusable(false);
        etContact.setEnabled(false);
        etQualification.setEnabled(false);
        tvJoiningDate.setEnabled(false);
        tvJoiningDate.setFocusable(false);
        genderSpinner.setEnabled(false);
        etEmail.setEnabled(false);
        imgUploadTeacher.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
    }

    /**
     * The three date fields are enabled but stay non-focusable, so they cannot be typed into and a
     * tap reaches their click listener, which opens a picker. Teacher id, route, bus, bus type and
     * designation are not touched here and keep their layout state.
     */
    public void enableEditing() {
        etCivilId.setEnabled(true);
        tvCivilExpiryDate.setEnabled(true);
        tvCivilExpiryDate.setFocusable(false);
        etFirstName.setEnabled(true);
        etMiddleName.setEnabled(true);
        etLastName.setEnabled(true);
        tvBirthDate.setEnabled(true);
        tvBirthDate.setFocusable(false);
        etContact.setEnabled(true);
        etQualification.setEnabled(true);
        tvJoiningDate.setEnabled(true);
        tvJoiningDate.setFocusable(false);
        genderSpinner.setEnabled(true);
        etEmail.setEnabled(true);
        imgUploadTeacher.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * The picked image comes back in onActivityResult under request code 1.
     */
    private void openGalleryPicker() {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // request code 1: gallery
        startActivityForResult(pickPhotoIntent, 1);
    }

    /**
     * Formatter's %tb gives the abbreviated month name and %tB the full name in the given locale.
     * The day is set to 1 so that a long current day cannot roll the chosen month over. For
     * example, monthNum 0 with Locale.US and small true gives "Jan". monthNum is zero-based, as
     * Calendar.MONTH is.
     */
    public static String getMonthName(int monthNum, Locale locale, boolean small) {
        String format = small ? "%tb" : "%tB";
        Calendar cal = Calendar.getInstance(locale);
        cal.set(Calendar.MONTH, monthNum);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String displayName = String.format(locale, format, cal);
        return displayName;
    }

    /**
     * Writes the picked date into target as dd-MMM-yyyy and can reject it against today. The day
     * is zero-padded and the month comes from getMonthName in Locale.US. For example, dayOfMonth 5
     * and monthOfYear 2 give "05-Mar-" followed by the year. The field is always filled first and
     * cleared afterwards only when a check fails.
     */
    public void setDateField(DatePicker view, int year, int monthOfYear, int dayOfMonth, EditText target, boolean minDate, boolean maxDate) {

        String strDayOfMonth = "";
        if (dayOfMonth < 10) {
            strDayOfMonth = "0" + dayOfMonth;
        } else {
            strDayOfMonth = dayOfMonth + "";
        }

        String selectedDate = strDayOfMonth + "-" + getMonthName(monthOfYear, Locale.US, true) + "-" + year;

        String date = strDayOfMonth + "-" + getMonthName(monthOfYear, Locale.US, true) + "-" + year;
        target.setText(date);
        // If parsing throws, the exception is only printed and dateInFuture keeps its previous
        // value.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            // The comparison runs only when exactly one flag is set. The three pickers in this
            // class all pass false and false, so for them the text is set and nothing is checked.
            if (minDate != maxDate) {
                Date startDate = sdf.parse(selectedDate);

                // The parsed date is midnight at the start of the chosen day. If today is chosen,
                // now is after that midnight and the result is false. A later day puts now before
                // it, so the first test fails and the second sets true. Only days after today
                // count as future.
                if (!new Date().before(startDate)
                        && !new Date().after(startDate)) {
                    dateInFuture = false;
                } else if (!new Date().after(startDate)) {
                    dateInFuture = true;
                } else {
                    dateInFuture = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // With only minDate set, today and any earlier day are cleared and an alert is shown.
        if (minDate && !maxDate) {  // only future dates are allowed
            if (dateInFuture) {
            } else {
                target.setText("");
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.profile_validation_not_allowed_past_date)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        } else if (maxDate && !minDate) { // only past dates are allowed
            if (!dateInFuture) {

            } else {
                target.setText("");
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(getString(R.string.profile_validation_not_allowed_future_date)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        }
    }

    /**
     * createTempFile inserts random characters between prefix and suffix, so two shots in the same
     * second still get different files. The file goes in the app's own external pictures
     * directory. Its path is stored before the camera runs, because onActivityResult relies on
     * capturedImagePath to find the photo.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        capturedImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * The intent is started in every case, but EXTRA_OUTPUT is added only when a camera app
     * resolves and the file was created. The IOException from createImageFile is swallowed, which
     * simply leaves photoFile null.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                // getUriForFile needs this authority to match a FileProvider declared in the
                // manifest. The content URI lets the camera app write into the app's private file.
                Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.quaradex.teacher.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
        }
        // request code 0: camera
        startActivityForResult(takePictureIntent, 0);
    }

    /**
     * The dialog always opens on today's date, not on the date already shown in the field. The
     * choice is handled by onJoiningDatePicked.
     */
    private void showJoiningDatePicker(View view) {
        Calendar c = Calendar.getInstance();
        int fullyear = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (datePicker, i, i2, i3) -> onJoiningDatePicked(datePicker, i, i2, i3), fullyear, month, date);
        datePickerDialog.show();

    }

    /**
     * The DatePickerDialog callback passes year, zero-based month and day. Passing false for both
     * flags means no past or future check is made.
     */
    private void onJoiningDatePicked(DatePicker datePicker, int i, int i2, int i3) {
        setDateField(datePicker, i, i2, i3, tvJoiningDate, false, false);
    }

    /**
     * Opens on today's date, like the other two pickers; the choice goes through
     * onBirthDatePicked.
     */
    private void showBirthDatePicker(View view) {
        Calendar c = Calendar.getInstance();
        int fullyear = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (datePicker, i, i2, i3) -> onBirthDatePicked(datePicker, i, i2, i3), fullyear, month, date);
        datePickerDialog.show();
    }

    /**
     * Passes false for both flags, so any birth date, including a future one, is accepted.
     */
    private void onBirthDatePicked(DatePicker datePicker, int i, int i2, int i3) {
        setDateField(datePicker, i, i2, i3, tvBirthDate, false, false);
    }

    /**
     * Opens on today's date; the choice goes through onExpiryDatePicked.
     */
    private void showExpiryDatePicker(View view) {
        Calendar c = Calendar.getInstance();
        int fullyear = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (datePicker, i, i2, i3) -> onExpiryDatePicked(datePicker, i, i2, i3), fullyear, month, date);
        datePickerDialog.show();

    }

    /**
     * Passes false for both flags, so an expiry date in the past is accepted too.
     */
    private void onExpiryDatePicked(DatePicker datePicker, int i, int i2, int i3) {
        setDateField(datePicker, i, i2, i3, tvCivilExpiryDate, false, false);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, whose message is then shown
     * in one dialog. TextUtils.isEmpty is true only for zero length, so text made of spaces
     * passes. The civil ID expiry field is never checked, so an empty expiry is sent as an empty
     * string.
     */
    private void validateAndSubmit(View view) {
        String validationMessage = "";
        boolean isValid = false;

        if (TextUtils.isEmpty(etCivilId.getText().toString())) {
            validationMessage = getString(R.string.profile_validation_civil_id_no);
            isValid = false;
        } else {
            // Counts characters, not digits. For example, an 11-character entry gets the 12-digit
            // message and a 13-character entry gets it too.
            if (etCivilId.getText().length() != 12) {
                validationMessage = getString(R.string.profile_validation_12_digit_civil_id_no);
                isValid = false;
            } else {
                if (TextUtils.isEmpty(etFirstName.getText().toString())) {
                    validationMessage = getString(R.string.profile_validation_first_name);
                    isValid = false;
                } else {
                    if (TextUtils.isEmpty(etMiddleName.getText().toString())) {
                        validationMessage = getString(R.string.profile_validation_middle_name);
                        isValid = false;
                    } else {
                        if (TextUtils.isEmpty(etLastName.getText().toString())) {
                            validationMessage = getString(R.string.profile_validation_last_name);
                            isValid = false;
                        } else {
                            // Reads the gender field kept by the spinner listener, not the spinner
                            // itself, so spinner position 0 or any position other than 1 or 2
                            // fails here.
                            if (TextUtils.isEmpty(gender)) {
                                validationMessage = getString(R.string.profile_validation_gender);
                                isValid = false;
                            } else {
                                if (TextUtils.isEmpty(tvBirthDate.getText().toString())) {
                                    validationMessage = getString(R.string.profile_validation_birth_date);
                                    isValid = false;
                                } else {
                                    if (TextUtils.isEmpty(tvJoiningDate.getText().toString())) {
                                        validationMessage = getString(R.string.profile_validation_joining_date);
                                        isValid = false;
                                    } else {
                                        if (TextUtils.isEmpty(etContact.getText().toString())) {
                                            validationMessage = getString(R.string.profile_validation_contact);
                                            isValid = false;
                                        } else {
                                           if (TextUtils.isEmpty(etQualification.getText().toString())) {
                                            validationMessage = getString(R.string.profile_validation_qualification);
                                            isValid = false;
                                        } else {
                                                if (TextUtils.isEmpty(etEmail.getText().toString())) {
                                                    validationMessage = getString(R.string.profile_validation_email);
                                                    isValid = false;
                                                } else {
                                                    isValid = true;
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

        // Passing validation still asks for confirmation. Only the Yes button sends the update.
        if (isValid) {
            new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.profile_update_message)).setConfirmText(getString(R.string.button_yes)).setCancelText(getString(R.string.button_no)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    submitProfileUpdate();
                }
            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // No restores the server values from result into the fields, dropping the
                    // typed edits. The fields stay unlocked, editMode is unchanged, and imagePath
                    // is left as it is, so a picked photo is still sent on a later submit.
                    fillProfileFields();
                }
            }).show();
        } else {
            new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(validationMessage).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }
    }

    private void toggleEditMode(View view) {
        // Before a successful load, each tap takes the else branch: the fields are locked again
        // and editMode stays at 1. Locking does not reload result, so unsent edits remain in the
        // fields.
        if (editMode == 1 && result != null) {
            enableEditing();
            editMode = 0;
        } else {
            disableEditing();
            editMode = 1;
        }
    }

    /**
     * Wraps the whole JSON text as one part body. With no charset in the media type, OkHttp
     * encodes the string as UTF-8. The same body is used whether or not an image is attached.
     */
    public RequestBody buildRequestBody(String json) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), json);
    }

    /**
     * All values are read from the fields at the moment of sending, so dates go out as dd-MMM-yyyy
     * text, while fillProfileFields reads them as yyyy-MM-dd. Teacher and school ids come from the
     * app-wide teacher details. designation_id comes from result, not from the screen. Contact and
     * email are encrypted with AesCipher.encrypt, the counterpart of the decrypt calls in
     * fillProfileFields.
     */
    public void submitProfileUpdate() {
        if (BaseFragment.checkConnection()) {
            TeacherApi api = AuthApiClient.getClient().create(TeacherApi.class);
            final SweetAlertDialog loadingDialog = AppUtils.getProgressDialog(getActivity());
            loadingDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_civil_number", etCivilId.getText().toString());
            jsonObject.addProperty("teacher_civil_id_expire", tvCivilExpiryDate.getText().toString());
            jsonObject.addProperty("teacher_first_name", etFirstName.getText().toString());
            jsonObject.addProperty("teacher_middle_name", etMiddleName.getText().toString());
            jsonObject.addProperty("teacher_last_name", etLastName.getText().toString());
            jsonObject.addProperty("birthdate", tvBirthDate.getText().toString());
            // This dereferences result, so the method relies on loadProfile having succeeded. The
            // submit button is visible only after enableEditing, which toggleEditMode runs only
            // once result is set.
            jsonObject.addProperty("designation_id", result.getDesignation());
            jsonObject.addProperty("qualification", etQualification.getText().toString());
            jsonObject.addProperty("joindate", tvJoiningDate.getText().toString());
            jsonObject.addProperty("teacher_gender", gender);
            jsonObject.addProperty("teacher_contact", AesCipher.encrypt(etContact.getText().toString()));
            jsonObject.addProperty("teacher_email", AesCipher.encrypt(etEmail.getText().toString()));

            RequestBody requestBody = buildRequestBody(jsonObject.toString());

            Call<TeacherProfile> call;
            // The image part is named teacher_profile_image. Its media type is guessed from the
            // file extension, so a ".jpg" name gives "image/jpeg". An unknown extension gives
            // null, and the part is then created with no media type.
            if (TextUtils.isEmpty(imagePath)) {
                call = api.updateTeacherProfile(requestBody);
            } else {
                File file = new File(imagePath);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                MultipartBody.Part imageMultipart = MultipartBody.Part.createFormData("teacher_profile_image", FormatUtils.formatFileName(file.getName()),
                        RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file));
                call = api.updateTeacherProfileWithPhoto(requestBody, imageMultipart);
            }

            CallHelper.enqueue(call, new Callback<TeacherProfile>() {
                @Override
                public void onResponse(Call<TeacherProfile> call, Response<TeacherProfile> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On success the fields are locked, but editMode stays 0. The first tap on the
                    // edit icon afterwards therefore only locks again and sets it to 1, and the
                    // second tap unlocks. result is not refreshed from this response.
                    if (response.body() != null && response.body().getStatus()) {
                        disableEditing();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText("" + response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // A 101 from either response.code() or the body's statuskey (compared
                        // ignoring case) goes to the session-expired handler instead of an error
                        // dialog.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TeacherProfile> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());

                    // No dialog is built when getActivity() is null or finishing. Everywhere else in this
                    // class getActivity() is used without that check.
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    /**
     * Called once, from onCreateView. Unlike the update, the request also sends branch_id.
     * Anything but a successful response leaves result null, so the fields can never be unlocked
     * on this screen.
     */
    public void loadProfile() {
        if (BaseFragment.checkConnection()) {
            TeacherApi api = AuthApiClient.getClient().create(TeacherApi.class);
            final SweetAlertDialog loadingDialog = AppUtils.getProgressDialog(getActivity());
            loadingDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            Call<TeacherProfile> call = api.getTeachers(jsonObject);
            CallHelper.enqueue(call, new Callback<TeacherProfile>() {
                @Override
                public void onResponse(Call<TeacherProfile> call, Response<TeacherProfile> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (response.body() != null && response.body().getStatus()) {
                        // result must be assigned before fillProfileFields runs, because that
                        // method reads every field from it.
                        result = response.body().getResult();
                        fillProfileFields();
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // Uses the same session-expiry rule as submitProfileUpdate: HTTP code 101
                        // or a body statuskey of "101".
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            AppUtils.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<TeacherProfile> call, Throwable t) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());

                    // Skips the dialog when the activity is gone or finishing, so the failure is
                    // then only logged.
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else {
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // camera
                    imagePath = capturedImagePath;
                    Log.e("profile_img_path : ", imagePath);
                    // Decodes the captured photo at full size for the preview. The same path is
                    // what submitProfileUpdate uploads.
                    profileImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    break;
                case 1: // gallery
                    // Let's read picked image path using content resolver
                    Uri pickedImage = data.getData();
                    // The gallery URI is resolved to a file path, or copied into the cache when
                    // the gallery gives no path, because the upload in submitProfileUpdate needs
                    // a File. A picture that cannot be read keeps the earlier choice.
                    File pickedFile = FileUtils.getFileFromUri(getActivity(), pickedImage);
                    if (pickedFile == null) {
                        break;
                    }
                    imagePath = pickedFile.getPath();
                    Log.e("profile_img_path : ", imagePath);
                    // Now we need to set the GUI ImageView data with data read from the picked file.
                    // The picked image is decoded at full size for the preview.
                    profileImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        if (savedInstanceState != null && savedInstanceState.getString("capturedImagePath") != null) {
            capturedImagePath = savedInstanceState.getString("capturedImagePath");
        }
        details = Campus360App.getInstance().getTeacherDetails().getDetails();

        tvCivilExpiryDate = view.findViewById(R.id.tv_civil_expiry_date);
        tvBirthDate = view.findViewById(R.id.tv_birth_date);
        tvJoiningDate = view.findViewById(R.id.tv_joining_date);
        genderSpinner = view.findViewById(R.id.tv_gender);
        tvDesignation = view.findViewById(R.id.tv_designation);
        profileImage = view.findViewById(R.id.profile_image);
        progressBar = view.findViewById(R.id.progress_bar);

        etCivilId = view.findViewById(R.id.et_civil_id);
        etTeacherId = view.findViewById(R.id.et_teacher_id);
        etFirstName = view.findViewById(R.id.et_first_name);
        etMiddleName = view.findViewById(R.id.et_middle_name);
        etLastName = view.findViewById(R.id.et_last_name);
        etContact = view.findViewById(R.id.et_contact);
        etQualification = view.findViewById(R.id.et_qualification);
        etEmail = view.findViewById(R.id.et_email);

        etRoot = view.findViewById(R.id.et_root);
        etBus = view.findViewById(R.id.et_bus);
        etBusType = view.findViewById(R.id.et_bus_type);

        imgUploadTeacher = view.findViewById(R.id.img_upload_teacher);
        // Builds a progress dialog, but nothing in this class shows it. The network calls use
        // their own dialog from AppUtils.getProgressDialog.
        loadingDialog5 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
        viewEdit = view.findViewById(R.id.view_edit);
        tvSubmit = view.findViewById(R.id.tv_submit);
        disableEditing();

        viewEdit.setOnClickListener(v -> toggleEditMode(v));
        tvSubmit.setOnClickListener(v -> validateAndSubmit(v));
        tvCivilExpiryDate.setOnClickListener(v -> showExpiryDatePicker(v));
        tvBirthDate.setOnClickListener(v -> showBirthDatePicker(v));
        tvJoiningDate.setOnClickListener(v -> showJoiningDatePicker(v));

        // The spinner entries come from R.array.array_gender. The listener below maps only
        // positions 1 and 2 to a gender value.
        genderAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.array_gender)));
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 1 maps to "male" and position 2 to "female". Any other position,
                // including 0, clears gender, which validateAndSubmit then rejects.
                switch (pos) {
                    case 1:
                        gender = "male";
                        break;
                    case 2:
                        gender = "female";
                        break;
                    default:
                        gender = "";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        imgUploadTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a chooser built from R.layout.alert_choose. setCancelable(false) is set,
                // and each of the camera, gallery and cancel rows dismisses the dialog itself
                // before acting.
                DialogPlus.newDialog(getActivity()).setContentBackgroundResource(R.drawable.rounded_diolague).setContentHolder(new ViewHolder(R.layout.alert_choose)).setGravity(Gravity.CENTER).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.tv_camera:
                                dialog.dismiss();
                                openCamera();
                                break;
                            case R.id.tv_gallery:
                                dialog.dismiss();
                                openGalleryPicker();
                                break;

                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).setCancelable(false).setGravity(Gravity.BOTTOM).setMargin(20, 0, 20, 20).create().show();
            }
        });


        // Runs last, after every listener is wired. Until its response arrives, a tap on the edit
        // icon only keeps the fields locked.
        loadProfile();

        return view;
    }

    /**
     * Requires result to be non-null; it is called after a successful load and from the No button
     * in validateAndSubmit. Server dates are converted from yyyy-MM-dd to dd-MMM-yyyy for display,
     * and contact and email are decrypted.
     */
    public void fillProfileFields() {

        etCivilId.setText(result.getTeacherCivilNumber());
        etTeacherId.setText(result.getEmployeeId());
        etFirstName.setText(result.getTeacherFirstName());
        etLastName.setText(result.getTeacherLastName());
        etContact.setText(AesCipher.decrypt(result.getTeacherContact()));
        etEmail.setText(AesCipher.decrypt(result.getTeacherEmail()));
        etMiddleName.setText(result.getTeacherMiddleName());
        tvCivilExpiryDate.setText(AppUtils.formatDate(result.getTeacherCivilIdExpire(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        tvBirthDate.setText(AppUtils.formatDate(result.getBirthdate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        tvJoiningDate.setText(AppUtils.formatDate(result.getJoindate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        etQualification.setText(result.getQualification());
        etRoot.setText(result.getRouteName());
        etBus.setText(result.getBusTitle());
        etBusType.setText(result.getTeacherBusType());
        // getTeacherGender is dereferenced directly, so it must not be null. The match ignores
        // case. Any value other than male or female leaves the spinner and gender as they were.
        if (result.getTeacherGender().equalsIgnoreCase("female")) {
            genderSpinner.setSelection(2, true);
            gender = "female";
        } else if (result.getTeacherGender().equalsIgnoreCase("male")) {
            genderSpinner.setSelection(1, true);
            gender = "male";
        }
        tvDesignation.setText(result.getTeacherDesignation());

        com.nostra13.universalimageloader.core.ImageLoader imageLoader = AppUtils.imageLoader;
        // The photo URL is the API base URL plus "/dl/t/" plus the stored image name. This also
        // replaces any preview the user picked locally. The progress bar is hidden on failure or
        // completion; on failure a placeholder drawable is shown.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(AuthApiClient.baseUrl + "/dl/t/" + result.getTeacherProfileImage(),
                profileImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        profileImage.setImageResource(R.drawable.no_image);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        // The loaded photo fades in from transparent to opaque over 450 ms,
                        // slowing down as it ends.
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(450);
                        anim.setInterpolator(new DecelerateInterpolator());
                        profileImage.startAnimation(anim);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
