/*
 * Shows the splash layout while fetching module settings and registering the push token, then
 * routes to the main or login screen. Both the success and the error path of the settings call
 * lead to the storage permission step. Every branch of that step, including the permission result,
 * ends in navigateToNextScreen, which waits 2500 ms and opens MainActivity when the IS_LOGIN
 * preference is true, otherwise LoginActivity. The token request runs alongside and does not
 * affect navigation.
 */
package com.quaradex.teacherapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.module.DashboardResponse;
import com.quaradex.teacherapp.retrofit.ApiCallExecutor;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.splash_layout);
        fetchConfig();
        registerFcmToken();
    }

    /**
     * Only API 23 up to, but not including, 29 asks for storage access. The prompt is skipped and
     * navigation starts at once only when both permissions are denied and a rationale is due for
     * both. Every other case on those versions requests both permissions with code 102 and waits
     * for onRequestPermissionsResult. Other versions navigate directly.
     */
    private void checkStoragePermission() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M && currentapiVersion < Build.VERSION_CODES.Q) {
            boolean requestPermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            if (requestPermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    navigateToNextScreen();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                }

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            }

        } else {
            navigateToNextScreen();
        }
    }

    private void registerFcmToken() {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        if (firebaseInstanceId != null) {
            // The success listener is tied to this activity, so it is dropped if the activity
            // stops first. The token is stored under FCM_TOKEN.
            firebaseInstanceId.getInstanceId()
                    .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            Log.e("newToken", newToken);
                            PrefsHelper.saveString("FCM_TOKEN", newToken);
                        }
                    });
        } else {
            Toast.makeText(this, "not initialized.", Toast.LENGTH_SHORT).show();
        }
    }

    public void navigateToNextScreen() {
        Handler handler = new Handler();
        // Each call schedules its own delayed start of the next screen and finish of this
        // activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefsHelper.getBoolean("IS_LOGIN", false)) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            }
        }, 2500);
    }

    private void handleConfigResponse(Response<DashboardResponse> response) {
        // Module settings are cached as JSON, and the privacy policy page is stored, only for a
        // successful response with a true status and a non-null result. Otherwise the stored
        // values are left as they were.
        if (response.isSuccessful() && response.body() != null && response.body().getStatus() && response.body().getResult() != null) {
            PrefsHelper.saveString("pref_dynamic_module", new Gson().toJson(response.body().getResult()));
            PrefsHelper.saveString("pref_privacy_policy", response.body().getPrivacyPolicyPage());
        }
        checkStoragePermission();
    }

    private void handleConfigError(Throwable t) {
        t.printStackTrace();
        checkStoragePermission();
    }

    protected void fetchConfig() {
        ApiCallExecutor.execute(
                AuthApiClient.getClient()
                        .create(TeacherApi.class)
                        .getModuleSettings(),
                this::handleConfigResponse,
                this::handleConfigError
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Navigation follows a code-102 result whether or not anything was granted.
        if (requestCode == 102) {
            boolean writeStoragePermissionGranted = false;
            if (grantResults.length == 2) {
                writeStoragePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
            navigateToNextScreen();
        }

    }
}
