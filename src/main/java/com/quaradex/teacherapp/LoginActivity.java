/*
 * Presents the teacher login form, posts the typed credentials and a device identifier to the auth
 * API, and on success stores the returned session data in preferences and in the Campus360App
 * singleton. onCreate wires the two buttons, and attemptLogin builds the JSON body and enqueues
 * the login call. The callback then branches in one of four ways: success, a 101 status that logs
 * out, a 111 status that offers a store update, or any other result, which shows an error dialog.
 * The fromGallery flag, read once from the launching intent, decides whether a successful login
 * opens MainActivity or just closes this screen.
 */
package com.quaradex.teacherapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.TeacherDetails;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Identifier sent as Device_id with every login. It is read from the DEVICE_ID preference, or
     * generated and saved on the first attempt that finds none.
     */
    private String deviceId;
    private TextView versionText;
    private AppCompatEditText usernameField;
    private AppCompatEditText passwordField;
    private AppCompatEditText uniqueIdField;
    /**
     * When true, a successful login only calls finish(), returning to the screen that launched
     * this one, instead of starting MainActivity.
     */
    private boolean fromGallery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.login_layout);

        uniqueIdField = findViewById(R.id.uniqueId);
        passwordField = findViewById(R.id.edt_pass);
        usernameField = findViewById(R.id.edt_email);

        versionText = findViewById(R.id.version);
        versionText.setText(String.format(getString(R.string.login_text_version), "", "1.2"));

        // A missing is_from_gallery extra reads as false, so a plain launch leads to MainActivity
        // after login.
        if(getIntent() != null && getIntent().getBooleanExtra("is_from_gallery",false)){
            fromGallery = true;
        }

        findViewById(R.id.forgetPass).setOnClickListener(this::openForgotPassword);
        findViewById(R.id.btnSubmit).setOnClickListener(this::attemptLogin);
    }

    /**
     * Finishing here means pressing back in ForgotActivity does not return to this login screen.
     */
    private void openForgotPassword(View view) {
        startActivity(new Intent(this, ForgotActivity.class));
        finish();
    }

    /**
     * The request is sent only when the username is non-empty and checkConnection() returns true.
     * Otherwise the tap does nothing and shows no message. Password and unique id are sent as
     * typed, even when empty.
     */
    private void attemptLogin(View view) {
        if (!TextUtils.isEmpty(usernameField.getText())) {
            if (checkConnection()) {

                // This dialog is dismissed at the top of both onResponse and onFailure, so it
                // closes whatever the outcome.
                SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(this);
                loadingDialog.show();

                TeacherApi apiService = AuthApiClient.getRetrofit().create(TeacherApi.class);

                Log.d("username", usernameField.getText().toString());
                Log.d("type", "android");
                Log.d("unique_id ", uniqueIdField.getText().toString());

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("username", usernameField.getText().toString());
                jsonObject.addProperty("password", passwordField.getText().toString());
                jsonObject.addProperty("type", "android");
                // Sends the FCM_TOKEN preference, or an empty token if that preference was never
                // saved.
                jsonObject.addProperty("token", PrefsHelper.getString("FCM_TOKEN", ""));
                jsonObject.addProperty("unique_id", uniqueIdField.getText().toString());

                // On the first login after install, a 16-character alphanumeric id is generated
                // and saved. Every later login reuses it, so the server sees the same Device_id
                // until preferences are cleared.
                if (!PrefsHelper.getString("DEVICE_ID", "").equals("")) {
                    deviceId = PrefsHelper.getString("DEVICE_ID", "");
                } else {
                    deviceId = AppUtils.randomAlphanumeric(16);
                    PrefsHelper.saveString("DEVICE_ID", deviceId);
                }
                jsonObject.addProperty("Device_id", deviceId);

                CallHelper.enqueue(apiService.login(jsonObject), new Callback<TeacherDetails>() {
                    @Override
                    public void onResponse(Call<TeacherDetails> call, Response<TeacherDetails> response) {
                        loadingDialog.dismiss();
                        // Success requires both a 2xx HTTP status and getStatus() true in the
                        // parsed body. A 2xx response whose status is false falls through to the
                        // branches below.
                        if (response.isSuccessful() && response.body().getStatus()) {
                            // The token and branch name come from the response, while USER_NAME is
                            // taken from the input field as typed.
                            PrefsHelper.saveString("TEA_TOKEN", response.body().getDetails().getTea_token());
                            PrefsHelper.saveString("BRANCH_NAME", response.body().getDep_name());
                            PrefsHelper.saveString("USER_NAME", usernameField.getText().toString());
                            Campus360App.getInstance().setTeacherDetails(response.body());

                            // The whole response is stored as JSON under TEACHER_DETAIL, alongside
                            // the in-memory copy just set on Campus360App.
                            Gson gson = new GsonBuilder().create();
                            String teacherDetails = gson.toJson(response.body());
                            PrefsHelper.saveString("TEACHER_DETAIL", teacherDetails);
                            // The IS_LOGIN flag is saved together with the three integer settings
                            // from the response, before this screen is closed.
                            PrefsHelper.saveBoolean("IS_LOGIN", true);
                            PrefsHelper.saveInt("MORNING_MIDDLE_TIME", response.body().getMorning_middle_time());
                            PrefsHelper.saveInt("EVENING_MIDDLE_TIME", response.body().getEvening_middle_time());
                            PrefsHelper.saveInt("BUS_SEC", response.body().getBusSec());

                            // finish() runs in both cases. When fromGallery is set, no new screen
                            // is started.
                            if(!fromGallery){
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                            finish();

                        } else if (response.code() == 101 || (response.body() != null && (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))) {
                            // Reached when the HTTP code is 101 or the body's statuskey equals
                            // "101", ignoring case. The session is then cleared through
                            // AppUtils.logout.
                            AppUtils.logout(LoginActivity.this);
                        } else if (response.code() == 111 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("111"))) {
                            // Handles HTTP code 111 or statuskey "111". The dialog shows the
                            // server message, is skipped if the activity is already finishing, and
                            // offers Update or Cancel.
                            if (!isFinishing()) {
                                new SweetAlertDialog(LoginActivity.this)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(response.body().getMessage())
                                        .setConfirmText("Update")
                                        .setCancelText("Cancel")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                String appPackageName = getPackageName();
                                                try {
                                                    // Tries the market: scheme first. If no app handles
                                                    // it, ActivityNotFoundException triggers the https
                                                    // store page for the same package name.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }
                                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                               @Override
                                               public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                   // Declining the update closes the login screen
                                                   // instead of letting the user retry.
                                                   finish();
                                               }
                                           }
                                ).show();
                            }
                        } else {
                            // For a non-2xx response Retrofit leaves body() null, so those
                            // responses get the generic network message. A 2xx response with a
                            // false status shows the server's own message.
                            if (response.body() != null) {
                                new SweetAlertDialog(LoginActivity.this,
                                        1).setTitleText("" + getResources().getString(R.string.app_name))
                                        .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).show();
                            } else {
                                new SweetAlertDialog(LoginActivity.this)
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
                    }

                    @Override
                    public void onFailure(Call<TeacherDetails> call, Throwable t) {
                        // Called when the request could not be completed or its response could not
                        // be converted. The error is logged and the generic network message is
                        // shown.
                        loadingDialog.dismiss();
                        Log.e("TAG", t.toString());

                        // The dialog is skipped when the activity is already finishing, since
                        // showing a dialog there would need a live window.
                        if (!isFinishing()) {
                            new SweetAlertDialog(LoginActivity.this)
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
    }
}
