// Stand-in for Firebase Instance ID's FirebaseInstanceId: issues a random registration token the
// first time it is asked and keeps it in the app's data (shared preferences), so the token stays
// the same until the app data is cleared; not the real library.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String token;
        synchronized (this) {
            token = prefs.getString("token", null);
            if (token == null) {
                // Same shape as an FCM token: "<instance id>:APA91b<random>".
                token = random(8) + ":APA91b" + random(100);
                prefs.edit().putString("token", token).commit();
            }
        }
        final String result = token;
        // The Task is complete on return and never fails, whereas the real one completes only
        // after the token is fetched from the server and can fail.
        return Tasks.forResult(() -> result);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
