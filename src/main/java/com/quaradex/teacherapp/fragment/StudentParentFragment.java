/*
 * Shows a student's father and mother details in a form, lets the user pick a photo for each
 * parent from the camera or the gallery, and sends the edited values plus any picked photos to the
 * server in one multipart request. onCreateView takes the student record and the edit flag from
 * the host StudentEditActivity, binds the views, fills them through loadStudentData and wires the
 * date, photo and submit listeners. Picked photos reach onActivityResult, which turns them into
 * local file paths held in fatherImagePath and motherImagePath until submitStudentUpdate attaches
 * them. Contact, email and occupation values are decrypted with AesCipher on load and encrypted
 * again on send.
 */
package com.quaradex.teacherapp.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.crypto.AesCipher;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentParentFragment extends BaseFragment {

    /**
     * Local path of the father photo picked since the last loadStudentData; the empty string means
     * no new photo, and only a non-empty path adds an upload part in submitStudentUpdate.
     */
    String fatherImagePath = "";
    /**
     * Same rule as fatherImagePath, for the mother's photo.
     */
    String motherImagePath = "";
    /**
     * Absolute path of the temp file handed to the camera app; createImageFile sets it, request
     * codes 11 and 12 read it back, and it is saved in and restored from the instance state bundle
     * so it outlives recreation of the fragment.
     */
    String cameraImagePath;


    /**
     * Hidden by setFormEditable when the form is read-only; otherwise it runs the validation and
     * confirm flow set up in onCreateView.
     */
    TextView submitButton;

    EditText parentCivilIdField;

    EditText parentFirstNameField;
    EditText parentMiddleNameField;
    EditText parentLastNameField;


    EditText parentEmailField;

    EditText parentContactField;

    EditText parentOccupationField;

    EditText parentNationalityField;


    EditText motherFirstNameField;
    EditText motherCivilIdField;
    EditText motherMiddleNameField;
    EditText motherLastNameField;

    EditText motherContactField;

    EditText motherEmailField;

    EditText motherOccupationField;

    EditText motherNationalityField;


    ImageView fatherUploadButton;

    ImageView fatherImageView;

    ImageView motherUploadButton;

    ImageView motherImageView;

    EditText parentCivilExpiryField;

    EditText motherCivilExpiryField;

    /**
     * The record shown in the form, taken from the host StudentEditActivity; its stored civil
     * numbers are also used by the submit validation.
     */
    StudentData studentData;

    /**
     * Copied from StudentEditActivity in onCreateView. When false, the form is disabled and the submit
     * button is hidden.
     */
    boolean isEditable = false;

    /**
     * Result of the last applyDateSelection comparison; being static, it is shared by all
     * instances of this fragment.
     */
    static boolean isFutureDate = false;




    /**
     * Lets the user pick any image type. The code is matched in onActivityResult as 21 or 22, which read the
     * chosen URI from the result data.
     */
    private void openGalleryChooser(int code) {
        // Matched in onActivityResult, where code 21 fills the father photo and 22 the mother
        // photo.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Pictures"), code);
    }

    /**
     * Builds a month name by formatting a Calendar with %tB (full name) or %tb (short name) in the
     * given locale. With monthNumber 1, Locale.US and true, the result is "Feb". monthNumber is
     * zero-based, as Calendar.MONTH is.
     */
    public static String getMonthName(int monthNumber, Locale locale, boolean onlyFirstThreeChars) {
        String pattern = "%tB";
        if (onlyFirstThreeChars) {
            pattern = "%tb";
        }

        Calendar cal = Calendar.getInstance(locale);
        cal.set(Calendar.MONTH, monthNumber);
        // Day 1 keeps a month shorter than today's day of month from rolling into the next month
        // when the Calendar resolves its fields.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(locale, pattern, cal);
    }

    /**
     * Turns a picked image URI into a local file path and, for image files, swaps in a
     * JPEG-compressed copy made by Compressor. Returns null after a toast when the URI is null or
     * FileUtils cannot map it to a local path; callers then leave the stored photo path unchanged.
     */
    private String resolveImagePath(Uri uri) {

        if (uri == null) {
            Toast.makeText(getActivity(), "Please select other image !", Toast.LENGTH_SHORT).show();
            return null;
        }

        String path = FileUtils.getPath(getActivity(), uri);
        if (path == null){
            Toast.makeText(getActivity(), "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return null;
        }

        File imageFile = new File(path);
        // If compression throws an IOException the catch keeps the uncompressed file, so the
        // original path is returned.
        if (FileUtils.isImageFile(path)) {
            try {
                File compressedImageFile = new Compressor(getActivity()).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(imageFile);
                Log.e("TAG", "uploadImageToStorage: selectedFile       : " + FormatUtils.formatFileSize(imageFile.length()));
                Log.e("TAG", "uploadImageToStorage: compressedImageFile: " + FormatUtils.formatFileSize(compressedImageFile.length()));
                imageFile = compressedImageFile;
            } catch (IOException ignored) {
            }
        }
        // Either the compressed copy's path or the original file's path, depending on the branch
        // above.
        return imageFile.getAbsolutePath();
    }

    /**
     * Starts the camera app with a FileProvider URI for a fresh temp file as its output, so the
     * photo lands at cameraImagePath. Nothing is started when no app handles ACTION_IMAGE_CAPTURE,
     * and any exception is only printed.
     */
    private void openCamera(int code) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                File imageFile = createImageFile();
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws and the catch below swallows it.
                Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.quaradex.teacher.provider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty .jpg temp file in the app cache directory with a millisecond timestamp in
     * its prefix, and records its absolute path in cameraImagePath as a side effect before
     * returning it.
     */
    private File createImageFile() throws IOException {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getActivity().getCacheDir();
        if (!storageDir.exists()) {
            storageDir.getParentFile().mkdirs();
        }
        // createTempFile adds its own unique suffix, so two calls in the same millisecond still
        // get different files.
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Walks the view tree recursively; nested ViewGroups are descended into, and each leaf view is
     * made non-clickable, non-focusable and disabled when isEditable is false. With isEditable
     * true nothing is changed, so the views keep whatever state the layout gave them.
     */
    private void setFormEditable(boolean isEditable, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup && viewGroup.getChildCount() > 0) {
                setFormEditable(isEditable, (ViewGroup) viewGroup.getChildAt(i));
            } else {
                if (!isEditable) {
                    viewGroup.getChildAt(i).setClickable(false);
                    viewGroup.getChildAt(i).setFocusable(false);
                    viewGroup.getChildAt(i).setEnabled(false);
                }
            }
        }

        // Runs at every level of the recursion, so the submit button is set to GONE several times
        // for a deep tree; the result is the same.
        if (!isEditable){
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before loadStudentData and before any listener is attached, since those use the
     * fields assigned here.
     */
    public void bindViews(View view){

        submitButton = view.findViewById(R.id.tv_submit);
        parentCivilExpiryField = view.findViewById(R.id.et_f_civil_expiry);
        motherCivilExpiryField = view.findViewById(R.id.et_m_civil_expiry);

        fatherUploadButton = view.findViewById(R.id.img_upload_father);
        fatherImageView = view.findViewById(R.id.img_father);
        motherUploadButton = view.findViewById(R.id.img_upload_mother);
        motherImageView = view.findViewById(R.id.img_mother);

        parentCivilIdField = view.findViewById(R.id.et_f_civil_id);
        parentFirstNameField = view.findViewById(R.id.et_f_first_name);
        parentMiddleNameField = view.findViewById(R.id.et_f_middle_name);
        parentLastNameField = view.findViewById(R.id.et_f_last_name);
        parentContactField = view.findViewById(R.id.et_f_contact);
        parentEmailField = view.findViewById(R.id.et_f_email);
        parentNationalityField = view.findViewById(R.id.et_f_nationality);
        parentOccupationField = view.findViewById(R.id.et_f_occupation);


        motherFirstNameField = view.findViewById(R.id.et_m_first_name);
        motherCivilIdField = view.findViewById(R.id.et_m_civil_id);
        motherMiddleNameField = view.findViewById(R.id.et_m_middle_name);
        motherLastNameField = view.findViewById(R.id.et_m_last_name);
        motherContactField = view.findViewById(R.id.et_m_contact);
        motherEmailField = view.findViewById(R.id.et_m_email);
        motherNationalityField = view.findViewById(R.id.et_m_nationality);
        motherOccupationField  = view.findViewById(R.id.et_m_occupation);

    }

    /**
     * Fills every form field from studentData and can be called again to reset the form, which the
     * "No" button of the update confirmation does. The expiry dates are reformatted from
     * yyyy-MM-dd to dd-MMM-yyyy, and contact, email and occupation values are stored encrypted, so
     * they are decrypted here.
     */
    public void loadStudentData(){

        parentCivilIdField.setText(studentData.getParentCivilNumber());
        parentCivilExpiryField.setText(AppUtils.reformatDate(studentData.getParentCivilExpire(),"yyyy-MM-dd","dd-MMM-yyyy"));
        parentFirstNameField.setText(studentData.getParentFirstName());
        parentMiddleNameField.setText(studentData.getParentMiddleName());
        parentLastNameField.setText(studentData.getParentLastName());
        parentNationalityField.setText(studentData.getParentNationality());
        parentContactField.setText(AesCipher.decrypt(studentData.getParentContact()));
        parentEmailField.setText(AesCipher.decrypt(studentData.getParentEmail()));
        parentOccupationField.setText(AesCipher.decrypt(studentData.getParentOccupation()));

        motherFirstNameField.setText(studentData.getMotherFirstName());
        motherCivilExpiryField.setText(AppUtils.reformatDate(studentData.getMotherCivilExpire(),"yyyy-MM-dd","dd-MMM-yyyy"));
        motherCivilIdField.setText(studentData.getMotherCivilNumber());
        motherMiddleNameField.setText(studentData.getMotherMiddleName());
        motherLastNameField.setText(studentData.getMotherLastName());
        motherNationalityField.setText(studentData.getMotherNationality());
        motherContactField.setText(AesCipher.decrypt(studentData.getMotherContact()));
        motherEmailField.setText(AesCipher.decrypt(studentData.getMotherEmail()));
        motherOccupationField.setText(AesCipher.decrypt(studentData.getMotherOccupation()));

        // Clearing both paths drops any photo picked since the last load, so a following submit
        // uploads no image unless a new one is chosen.
        fatherImagePath = "";
        motherImagePath = "";

        // Both profile image names must be non-null, since equalsIgnoreCase is called on them; an
        // empty name skips the network load and leaves the image view as it is.
        if (!studentData.getParentProfileImage().equalsIgnoreCase("")) {
            // The download URL is the base URL from NDKFiles followed by "api/dl/p/" and the
            // stored file name.
            String imageUrl = NDKFiles.getBaseUrl()+"api/dl/p/"+studentData.getParentProfileImage();
            Log.e("img_father : ",""+imageUrl);

            AppUtils.imageLoader.getInstance().displayImage(imageUrl, fatherImageView,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the loaded image fades in from fully transparent to opaque over
                    // 450 ms, slowing toward the end.
                    AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                    anim.setDuration(450);
                    anim.setInterpolator(new DecelerateInterpolator());
                    fatherImageView.startAnimation(anim);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Any load failure shows the no_image drawable instead.
                    fatherImageView.setImageResource(R.drawable.no_image);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        }

        // Same load, fade and fallback as for the father's image, applied to the mother's image
        // view.
        if (!studentData.getMotherProfileImage().equalsIgnoreCase("")) {
            String imageUrl = NDKFiles.getBaseUrl()+"api/dl/p/"+studentData.getMotherProfileImage();
            Log.e("img_mother : ",""+imageUrl);

            AppUtils.imageLoader.getInstance().displayImage(imageUrl, motherImageView,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                    anim.setDuration(450);
                    anim.setInterpolator(new DecelerateInterpolator());
                    motherImageView.startAnimation(anim);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    motherImageView.setImageResource(R.drawable.no_image);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        }

    }

    /**
     * Writes the chosen date into editText as dd-MMM-yyyy with an English short month name, then
     * optionally checks it against the current time. The check runs only when exactly one of the
     * two validation flags is true; both callers in onCreateView pass false and false, so they
     * only format the date.
     */
    public void applyDateSelection(DatePicker view, int year, int month, int dayOfMonth,EditText editText, boolean isFutureDateValidationRequired,boolean isPastDateValidationRequired){

        String date;
        // Zero-pads the day to two digits; day 5 of month index 2 becomes "05-Mar-" followed by
        // the year.
        if (dayOfMonth < 10){
            date = "0"+dayOfMonth;
        }else{
            date = dayOfMonth+"";
        }
        date = date + "-"+getMonthName(month, Locale.US, true) + "-" + year;

        // This formatter uses the device's default locale to parse the month name, while the text
        // above always holds the US short month name.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        editText.setText(date);

        // Equal flags, both true or both false, skip the comparison and leave the text as written.
        if (isFutureDateValidationRequired != isPastDateValidationRequired){
            try {
                // The parsed date is at midnight, so it is compared with the current moment, not
                // with the current day.
                Date enteredDate = formatter.parse(date);
                // Neither before nor after means the two instants are equal, which counts as not
                // in the future.
                if (! (new Date().before(enteredDate) ||  new Date().after(enteredDate))  ) {
                    isFutureDate = false;
                } else if (! new Date().after(enteredDate) ){
                    isFutureDate = true;
                }else{
                    isFutureDate = false;
                }

            } catch (ParseException e) {
                // On a ParseException the trace is printed and isFutureDate keeps the value it
                // held before this call.
                e.printStackTrace();
            }

            // Future-only mode: a date that is not in the future, including today at midnight,
            // clears the field and shows the "past date not allowed" message.
            if (isFutureDateValidationRequired && !isPastDateValidationRequired) {
                if (!isFutureDate) {
                    editText.setText("");

                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(""+getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.profile_validation_not_allowed_past_date))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sd) {
                                    sd.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }else if (isPastDateValidationRequired && !isFutureDateValidationRequired){

                // Past-only mode: a future date clears the field and shows the "future date not
                // allowed" message.
                if (isFutureDate){
                    editText.setText("");

                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(""+getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.profile_validation_not_allowed_future_date))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sd) {
                                    sd.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        }

    }

    /**
     * Sends the whole form in one multipart call. Teacher, school, branch and student ids plus the
     * field texts go as a single JSON string in the "jscon" part, and each parent photo picked
     * since the last load goes as its own file part. When checkConnection returns false this
     * method sends nothing and shows nothing itself.
     */
    public void submitStudentUpdate(){
        if (BaseFragment.checkConnection()) {

            TeacherApi api = AuthApiClient.getRetrofit().create(TeacherApi.class);

            // The loading dialog is dismissed in both callbacks below, before any other handling,
            // so it closes whether the call succeeds or fails.
            final SweetAlertDialog pDialog = AppUtils.createLoadingDialog(getActivity());
            pDialog.show();

            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            object.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("student_id", studentData.getStudentId());


            // Civil numbers and names are sent as the plain field text, including empty strings
            // for blank fields.
            object.addProperty("parent_civil_number", parentCivilIdField.getText().toString());
            object.addProperty("mother_civil_number", motherCivilIdField.getText().toString());
            // The expiry values go in the dd-MMM-yyyy form that loadStudentData and
            // applyDateSelection write, not the yyyy-MM-dd form they were loaded in.
            object.addProperty("parent_civil_expire", parentCivilExpiryField.getText().toString());
            object.addProperty("mother_civil_expire", motherCivilExpiryField.getText().toString());
            object.addProperty("parent_first_name", parentFirstNameField.getText().toString());
            object.addProperty("mother_first_name", motherFirstNameField.getText().toString());
            object.addProperty("parent_middle_name", parentMiddleNameField.getText().toString());
            object.addProperty("mother_middle_name", motherMiddleNameField.getText().toString());
            object.addProperty("parent_last_name", parentLastNameField.getText().toString());
            object.addProperty("mother_last_name", motherLastNameField.getText().toString());
            object.addProperty("parent_nationality", parentNationalityField.getText().toString());
            object.addProperty("mother_nationality", motherNationalityField.getText().toString());
            // Email, contact and occupation are encrypted with AesCipher, the counterpart of the
            // decryption in loadStudentData.
            object.addProperty("parent_email", AesCipher.encrypt(parentEmailField.getText().toString()));
            object.addProperty("mother_email", AesCipher.encrypt(motherEmailField.getText().toString()));
            object.addProperty("parent_contact", AesCipher.encrypt(parentContactField.getText().toString()));
            object.addProperty("mother_contact", AesCipher.encrypt(motherContactField.getText().toString()));
            object.addProperty("parent_occupation", AesCipher.encrypt(parentOccupationField.getText().toString()));
            object.addProperty("mother_occupation", AesCipher.encrypt( motherOccupationField.getText().toString()));

            Map<String, RequestBody> map = new HashMap<>();
            // The JSON string travels as a form part under the key "jscon" rather than as a JSON
            // request body.
            map.put("jscon", toRequestBody(object.toString()));

            if ((fatherImagePath.equalsIgnoreCase("") || motherImagePath.equalsIgnoreCase("")) && fatherImagePath.equalsIgnoreCase("")) {
                motherImagePath.equalsIgnoreCase("");
            }

            // Holds zero, one or two photo parts, one per parent with a non-empty path.
            List<MultipartBody.Part> parts = new ArrayList<>();
            if (!fatherImagePath.equalsIgnoreCase("")) {
                File file = new File(fatherImagePath);
                // The MIME type is guessed from the file extension; when no guess is possible the
                // request body is created with a null media type.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody fileBody = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
                // Form field name parent_profile_image carries the father's photo, with its file
                // name passed through FormatUtils.formatFileName.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("parent_profile_image", FormatUtils.formatFileName(file.getName()), fileBody);
                parts.add(filePart);
            }
            // Same part building as for the father, under the form field name
            // mother_profile_image.
            if (!motherImagePath.equalsIgnoreCase("")) {
                File file = new File(motherImagePath);
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody fileBody = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("mother_profile_image", FormatUtils.formatFileName(file.getName()), fileBody);
                parts.add(filePart);
            }

            Call<StatusResponse> call = api.updateParent(
                    map, parts
            );
            // Requests go through CallHelper.enqueue, so both callbacks below may run after the
            // fragment has left its activity, hence the getActivity checks.
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                    System.out.println(response);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // Returning here after the dismiss keeps dialogs from being shown on a missing
                    // or finishing activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A response without a parsed body, such as an HTTP error, is reported with
                    // the generic network message.
                    if (response.body() == null) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .show();
                        return;
                    }
                    // A true status shows the server's message; the form keeps the entered values
                    // and nothing is reloaded.
                    if (response.body().getStatus()) {

                        new SweetAlertDialog(getActivity())
                                .setTitleText(""+getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sd) {
                                        sd.dismissWithAnimation();
                                    }
                                })
                                .show();

                    } else {

                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());

                        // A 101 code, whether from response.code() or from the code string, logs out
                        // and skips the error dialog.
                        if (response.code() == 101 || response.body().getStatuskey()!= null && response.body().getStatuskey().equalsIgnoreCase("101")) {

                            AppUtils.logout(getActivity());

                            return;
                        }

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(""+getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sd) {
                                        sd.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    // A transport failure only logs the throwable; the dialog below is the only
                    // feedback the user gets.
                    Log.e("TAG : Api Call Failed", t.toString());

                    // The network error dialog is shown only while getActivity() is non-null and not
                    // finishing.
                    if (getActivity()!= null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity()
                                        .getString(R.string.app_name))
                                .setContentText(getActivity()
                                        .getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sd) {
                                        sd.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery leaves both photo paths and
     * image views unchanged. Codes 11 and 12 read the file the camera wrote at cameraImagePath,
     * and codes 21 and 22 read the URI in the result data. Each successful case stores the
     * resolved path and shows the decoded file as a preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK) {
            String path;
            // 11/12: camera for father/mother, 21/22: gallery for father/mother
            switch (requestCode) {
                case 11:
                    // The camera writes to the file behind cameraImagePath, so the path is wrapped
                    // in a file URI and sent through the same resolve and compression step as a
                    // gallery pick.
                    path = resolveImagePath(Uri.fromFile(new File(cameraImagePath)));
                    if (path != null) {
                        fatherImagePath = path;
                        fatherImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;

                case 21:
                    // Gallery picks return their content URI in the result intent's data; a null
                    // URI makes resolveImagePath toast and return null.
                    path = resolveImagePath(data.getData());
                    if (path != null) {
                        fatherImagePath = path;
                        fatherImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;

                case 12:
                    path = resolveImagePath(Uri.fromFile(new File(cameraImagePath)));
                    if (path != null) {
                        motherImagePath = path;
                        motherImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;

                case 22:
                    path = resolveImagePath(data.getData());
                    if (path != null) {
                        motherImagePath = path;
                        motherImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;

            }
        }
    }

    /**
     * Keeps cameraImagePath across recreation so that a photo taken while the fragment was gone
     * can still be found in onActivityResult.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    /**
     * Setup order matters: the camera path is restored first, the student record and edit flag are
     * read from the host, views are bound, data is loaded, listeners are attached, and
     * setFormEditable runs last so the disabling reaches every view. The host must be a
     * StudentEditActivity, since getActivity() is cast to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_student_parent, container, false);
        // The saved path is taken only when present, so a fresh start leaves cameraImagePath null
        // until createImageFile sets it.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImagePath") != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        studentData = ((StudentEditActivity)getActivity()).studentData;
        isEditable = ((StudentEditActivity)getActivity()).studentEdit;


        bindViews(v);

        loadStudentData();

        // Tapping the father's expiry field opens a date picker that starts at today's date and
        // writes the chosen date through applyDateSelection with no past or future check.
        parentCivilExpiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog

                DatePickerDialog datePickerDialog =   new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                applyDateSelection(view, year, monthOfYear, dayOfMonth, parentCivilExpiryField, false, false);

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Same picker for the mother's expiry field, also with no past or future check.
        motherCivilExpiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                applyDateSelection(view, year, monthOfYear, dayOfMonth, motherCivilExpiryField, false, false);

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Shows a choose dialog whose camera, gallery and cancel buttons are matched by view id;
        // it cannot be dismissed by tapping outside, so one of the three buttons has to be used.
        fatherUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                // For the father, camera uses code 11 and gallery uses 21. The
                                // mother's dialog uses 12 and 22, which onActivityResult maps back to the right
                                // image.
                                switch (view.getId()) {
                                    case R.id.tv_camera:
                                        dialog.dismiss();
                                        openCamera(11);
                                        break;

                                    case R.id.tv_gallery:
                                        dialog.dismiss();
                                        openGalleryChooser(21);
                                        break;

                                    case R.id.tv_cancel:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create()
                        .show();
            }
        });

        // Same dialog for the mother's photo, with request codes 12 for the camera and 22 for the
        // gallery.
        motherUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.tv_camera:
                                        dialog.dismiss();
                                        openCamera(12);
                                        break;

                                    case R.id.tv_gallery:
                                        dialog.dismiss();
                                        openGalleryChooser(22);
                                        break;

                                    case R.id.tv_cancel:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create()
                        .show();
            }
        });

        // Validates the civil ids in a fixed order and stops at the first failure, showing that
        // single message; blank ids skip every check. An id shorter than 12 characters fails, so
        // "12345" gives the 12-digit father message, while longer ids pass the length check. The
        // father's id may not equal the student's or the stored mother's civil number, and the
        // mother's id may not equal the student's number or the father's field. Passing input
        // leads to a yes/no confirmation.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set to false by the first check that fails; message then holds the text of that
                // check.
                boolean flag = true;
                String message="";
                if (!TextUtils.isEmpty(parentCivilIdField.getText().toString()) && parentCivilIdField.getText().length() < 12) {
                    flag = false;
                    message = getString(R.string.students_validation_enter_12_digit_father_civil_id);
                } else if (!TextUtils.isEmpty(motherCivilIdField.getText().toString()) && motherCivilIdField.getText().length() < 12) {
                    flag = false;
                    message = getString(R.string.students_validation_enter_12_digit_mother_civil_id);
                } else if (!TextUtils.isEmpty(parentCivilIdField.getText().toString()) && parentCivilIdField.getText().toString().equals(studentData.getStudentCivilNumber())) {
                    flag = false;
                    message = String.format(getString(R.string.students_validation_civil_id_already_in_use), parentCivilIdField.getText().toString());
                } else if (!TextUtils.isEmpty(parentCivilIdField.getText().toString()) && parentCivilIdField.getText().toString().equals(studentData.getMotherCivilNumber())) {
                    flag = false;
                    message = String.format(getString(R.string.students_validation_civil_id_already_in_use), parentCivilIdField.getText().toString());
                } else if (!TextUtils.isEmpty(motherCivilIdField.getText().toString()) && motherCivilIdField.getText().toString().equals(studentData.getStudentCivilNumber())) {
                    flag = false;
                    message = String.format(getString(R.string.students_validation_civil_id_already_in_use), motherCivilIdField.getText().toString());
                } else if (!TextUtils.isEmpty(motherCivilIdField.getText().toString()) && parentCivilIdField.getText().toString().equals(motherCivilIdField.getText().toString())) {
                    flag = false;
                    message = String.format(getString(R.string.students_validation_civil_id_already_in_use), motherCivilIdField.getText().toString());
                }

                // Only a passing form reaches the confirmation dialog; "Yes" submits and "No"
                // reloads the form from studentData, which discards unsaved edits and picked
                // photos.
                if (flag){

                    new SweetAlertDialog(getActivity())
                            .setTitleText(""+getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.students_sure_want_to_update))
                            .setConfirmText(getString(R.string.button_yes))
                            .setCancelText(getString(R.string.button_no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sd) {
                                    sd.dismissWithAnimation();
                                    submitStudentUpdate();
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sd) {
                                    sd.dismissWithAnimation();
                                    loadStudentData();
                                }
                            })
                            .show();

                }else{

                    new SweetAlertDialog(getActivity())
                            .setTitleText(""+getResources().getString(R.string.app_name))
                            .setContentText(message)
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sd) {
                                    sd.dismissWithAnimation();
                                }
                            })
                            .show();

                }
            }
        });

        // The root view is assumed to be a ViewGroup; with isEditable false every leaf is disabled
        // and the submit button hidden.
        setFormEditable(isEditable, (ViewGroup) v);

        return v;
    }

    /**
     * Wraps a plain string as a request body with media type multipart/form-data, used for the
     * "jscon" part in submitStudentUpdate.
     */
    public RequestBody toRequestBody(String value) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), value);
        return body;
    }
}
