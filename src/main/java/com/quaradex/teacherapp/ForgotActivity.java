/*
 * Handles a password-reset request for a login id the user types in. The submit button checks that
 * the field is not empty, then calls sendResetRequest, which posts a device id, the platform
 * "android" and the login to forgotPassword. The device id is created once as a 16-character
 * random alphanumeric string, stored in preferences under DEVICE_ID and reused on later requests.
 * On success the server message is shown, and its confirm button opens LoginActivity and closes
 * this screen. The back view does the same without sending a request.
 */
package com.quaradex.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.FlagResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotActivity extends BaseActivity
{
    EditText emailInput;
    TextView submitButton;
    /**
     * Set on each request, either from preferences or newly generated when none is stored.
     */
    public String deviceId;
    /**
     * Nothing is sent without a connection. The progress dialog is shown before the request is
     * queued and is dismissed first in both callbacks.
     */
    private void sendResetRequest()
    {
        if (checkConnection ())
        {
            SweetAlertDialog loading = new SweetAlertDialog (this, SweetAlertDialog.PROGRESS_TYPE)
                    .setContentText (getString (R.string.title_loading))
                    .setTitleText (getString (R.string.app_name));

            TeacherApi api = AuthApiClient.getRetrofit ().create (TeacherApi.class);
            loading.show ();

            PrefsHelper.saveString ("TEA_TOKEN","YOUR_TEA_TOKEN");
            JsonObject params = new JsonObject ();

            // Reusing the stored value keeps the same device id across requests. A new id is
            // generated and saved only when the stored value is empty.
            if (!PrefsHelper.getString("DEVICE_ID","").equals(""))
                deviceId = PrefsHelper.getString("DEVICE_ID","");
            else
            {
                deviceId = AppUtils.randomAlphanumeric (16);
                PrefsHelper.saveString("DEVICE_ID",deviceId);
            }

            params.addProperty ("Device_id", deviceId);
            params.addProperty ("type", "android");
            // The field text is sent exactly as typed; only the empty check in validateAndSubmit
            // runs before this.
            params.addProperty ("login", emailInput.getText ().toString ());

            CallHelper.enqueue (api.forgotPassword (params),
                    new Callback<FlagResponse> ()
                    {
                        @Override
                        public void onResponse(Call<FlagResponse> call, Response<FlagResponse> response)
                        {
                            if (loading.isShowing ())
                                loading.dismiss ();
                            // A body with status true is the only success path.
                            if (response.body () != null && response.body ().isStatus ())
                            {
                                // Dialogs are built only while the activity is not finishing, so a
                                // reply that arrives after the user has left shows nothing.
                                if (!ForgotActivity.this.isFinishing ())
                                {

                                    new SweetAlertDialog (ForgotActivity.this)
                                            .setTitleText (getString (R.string.app_name))
                                            .setContentText (response.body ().getMessage ())
                                            .setConfirmText (ForgotActivity.this.getString (R.string.button_ok))
                                            .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                                {
                                                    navigateToLogin (sweetAlertDialog);
                                                }
                                            })
                                            .show ();
                                }
                            }
                            else
                            {
                                // HTTP code 101 or a status key of "101", in any case, logs out
                                // instead of showing the reply.
                                if (response.code () == 101 || (response.body () != null && response.body ().getStatuskey () != null && response.body ().getStatuskey ().equalsIgnoreCase ("101")))
                                {
                                    AppUtils.logout (ForgotActivity.this);
                                }
                                else
                                {
                                    if (!ForgotActivity.this.isFinishing ())
                                    {

                                        // Without a body, the generic network message is used.
                                        new SweetAlertDialog (ForgotActivity.this)
                                                .setTitleText (getString (R.string.app_name))
                                                .setContentText (response.body () != null ? response.body ().getMessage () : getString (R.string.NETWORK_ISSUE_MSG))
                                                .setConfirmText (ForgotActivity.this.getString (R.string.button_ok))
                                                .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                                {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog)
                                                    {
                                                        sweetAlertDialog.dismiss ();
                                                    }
                                                })
                                                .show ();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FlagResponse> call, Throwable e)
                        {
                            if (loading.isShowing ()) loading.dismiss ();
                            Log.e ("TAG", e.toString ());
                            // Same finishing check as the response path, so a late failure shows
                            // no dialog.
                            if (!ForgotActivity.this.isFinishing ())
                            {

                                new SweetAlertDialog (ForgotActivity.this)
                                        .setTitleText (getString (R.string.app_name))
                                        .setContentText (getString (R.string.NETWORK_ISSUE_MSG))
                                        .setConfirmText (ForgotActivity.this.getString (R.string.button_ok))
                                        .setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener ()
                                        {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog)
                                            {
                                                sweetAlertDialog.dismiss ();
                                            }
                                        })
                                        .show ();
                            }

                        }

                        // Dismisses the dialog, opens the login screen and finishes this activity,
                        // so pressing back on the login screen does not return here.
                        private void navigateToLogin(SweetAlertDialog sweetAlertDialog)
                        {
                            sweetAlertDialog.dismiss ();
                            startActivity (new Intent (ForgotActivity.this, LoginActivity.class));
                            finish ();
                        }

                    }
            );
        }
    }

    /**
     * Called from the back view. It opens LoginActivity and finishes this screen without sending
     * anything.
     */
    private void goToLogin(View v)
    {
        startActivity (new Intent (ForgotActivity.this, LoginActivity.class));
        finish ();
    }

    /**
     * Rejects only an exact empty string; a field holding spaces passes and is sent as it is.
     */
    private void validateAndSubmit(View view)
    {
        if (emailInput.getText ().toString ().equals (""))
        {
            emailInput.setError (getString (R.string.fp_valid_teacher_staff_id));
        }
        else
        {
            sendResetRequest ();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setupTransparentStatusBar (getWindow ());
        setContentView (R.layout.forgot_layout);

        emailInput = (EditText) findViewById (R.id.edt_email);
        submitButton = (TextView) findViewById (R.id.btnSubmit);

        // Both listeners pass the clicked view on to their handlers.
        findViewById (R.id.back).setOnClickListener (view -> goToLogin (view));
        submitButton.setOnClickListener (view -> validateAndSubmit (view));
    }
}
