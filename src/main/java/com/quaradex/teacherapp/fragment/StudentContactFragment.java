/*
 * Shows a student's five address and emergency-contact fields inside the student edit screen and
 * sends edits to the server. The values arrive encrypted in the StudentData held by
 * StudentEditActivity. populateFields decrypts them into the inputs, and updateContactInfo
 * encrypts the inputs back into one JSON body along with the teacher's ids. The submit button asks
 * for confirmation first, and choosing No refills the inputs from studentData, dropping unsent
 * edits. When the activity's studentEdit flag is off, every leaf view is disabled and submit is
 * hidden.
 */
package com.quaradex.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.StudentEditActivity;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.crypto.AesCipher;
import com.quaradex.teacherapp.pojo.StatusResponse;
import com.quaradex.teacherapp.pojo.StudentDetail.StudentData;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentContactFragment extends BaseFragment {

    /**
     * Filled in onCreateView; populateFields and updateContactInfo both expect all five to be set.
     */
    EditText homeAddressInput, permanentAddressInput, emergencyNameInput, emergencyPhoneInput, addressInput;
    StudentData studentData;
    /**
     * Copied from the activity's studentEdit; false locks the layout at the end of onCreateView.
     */
    boolean editable = false;
    TextView submitView;

    // Recursively disables every leaf view when editing is not allowed and hides the submit button.
    private void setViewsEnabled(final boolean enabled, final ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (group.getChildAt(i) instanceof ViewGroup && group.getChildCount() > 0) {
                setViewsEnabled(enabled, (ViewGroup) group.getChildAt(i));
            } else {
                // Only the disabled state is ever applied, so with enabled true the walk changes
                // nothing and views keep the states from the layout.
                if (!enabled) {
                    group.getChildAt(i).setClickable(false);
                    group.getChildAt(i).setFocusable(false);
                    group.getChildAt(i).setEnabled(false);
                }
            }
        }
        // Submit is a leaf in this tree, so it is disabled in the loop and then also removed from
        // the layout here.
        if (!enabled) {
            submitView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_contact, container, false);

        // Both values are read through a cast, so this fragment must be hosted by
        // StudentEditActivity.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        editable = ((StudentEditActivity) getActivity()).studentEdit;

        homeAddressInput = (EditText) view.findViewById(R.id.et_home_address);
        permanentAddressInput = (EditText) view.findViewById(R.id.et_premenent_address);
        emergencyNameInput = (EditText) view.findViewById(R.id.et_full_name);
        emergencyPhoneInput = (EditText) view.findViewById(R.id.et_telephone);
        addressInput = (EditText) view.findViewById(R.id.et_official_address);
        submitView = (TextView) view.findViewById(R.id.tv_submit);

        // Called after all five inputs are found, since it writes to each of them.
        populateFields();

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes sends the current inputs; No refills them from studentData.
                new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name)).setContentText("Are you sure want to update?")
                        .setConfirmText("Yes").setCancelText("No").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        updateContactInfo();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        populateFields();
                    }
                }).show();
            }
        });

        // Run last, so the whole tree, the submit view included, is present and its listener is
        // already attached.
        setViewsEnabled(editable, (ViewGroup) view);

        return view;
    }

    /**
     * The JSON string becomes the whole request body, labelled multipart/form-data, and is passed
     * to updateContact as it is.
     */
    public RequestBody buildRequestBody(String jscon) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), jscon);
    }

    public void populateFields() {
        // Each stored value is decrypted before display, and updateContactInfo encrypts the same
        // input back under the matching key. For example, the contact address fills
        // et_home_address and returns as contact_address.
        homeAddressInput.setText(AesCipher.decrypt(studentData.getContactAddress()));
        permanentAddressInput.setText(AesCipher.decrypt(studentData.getPermanentAddress()));
        emergencyNameInput.setText(AesCipher.decrypt(studentData.getEmergencyContactName()));
        emergencyPhoneInput.setText(AesCipher.decrypt(studentData.getEmergencyContact()));
        addressInput.setText(AesCipher.decrypt(studentData.getAddress()));
    }

    public void updateContactInfo() {
        // When checkConnection returns false, nothing is sent and no dialog appears.
        if (checkConnection()) {
            TeacherApi teacherApiService = AuthApiClient.getRetrofit().create(TeacherApi.class);
            // A new dialog for each call, captured by the callback, which dismisses it on either
            // outcome.
            final SweetAlertDialog loadingDialog = AppUtils.createProgressDialog(getActivity());
            loadingDialog.show();

            // Teacher, school and branch ids come from the app-wide details, and the student id
            // comes from studentData.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("teacher_name", Campus360App.getInstance().getTeacherDetails().getDetails().getFull_name());
            jsonObject.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());

            jsonObject.addProperty("student_id", studentData.getStudentId());
            // Each of the five inputs is encrypted and sent on every update, whether it changed or
            // not.
            jsonObject.addProperty("contact_address", AesCipher.encrypt(homeAddressInput.getText().toString()));
            jsonObject.addProperty("permanent_address", AesCipher.encrypt(permanentAddressInput.getText().toString()));
            jsonObject.addProperty("emergency_contact_name", AesCipher.encrypt(emergencyNameInput.getText().toString()));
            jsonObject.addProperty("emergency_contact", AesCipher.encrypt(emergencyPhoneInput.getText().toString()));
            jsonObject.addProperty("address", AesCipher.encrypt(addressInput.getText().toString()));
            RequestBody body = buildRequestBody(jsonObject.toString());

            Call<StatusResponse> call = teacherApiService.updateContact(body);
            CallHelper.enqueue(call, new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    System.out.println(response);
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    // A reply that arrives after the screen was closed is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // Success only shows the server's message; studentData is not updated here.
                    if (response.body() != null && response.body().getStatus()) {
                        new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
                    } else {

                        Log.d("TAG : Dashboard Call False : ", response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                        // An HTTP code of 101, or a status key equal to "101" ignoring case,
                        // counts as an expired session. Otherwise the server's message is shown,
                        // or the network message when the body is null.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {

                            AppUtils.handleSessionExpired(getActivity());

                        } else {

                            new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // The alert appears only while the activity exists and is not finishing.
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (null != getActivity()) {
                        if (!getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name))
                                    .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            });
        }
    }
}
