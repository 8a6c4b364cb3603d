/*
 * Sets up app-wide state once per process start: initialises preferences and Firebase, stores a
 * static instance, creates download folders, restores the saved teacher details and configures the
 * shared libraries. Preferences are initialised first because the teacher details are then read
 * from them. The teacherDetails field is shared state: onCreate fills it from a JSON preference,
 * setTeacherDetails replaces it, and three getters return it.
 */
package com.quaradex.teacherapp.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.tonyodev.fetch2core.Downloader;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.pojo.TeacherDetails;
import com.quaradex.teacherapp.utils.ImageLoaderHolder;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.helper.file.FormatUtils;
import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.gson.Gson;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.HttpUrlConnectionDownloader;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class Campus360App extends Application {
    private static Campus360App instance;
    public String appDirPath;
    public String cacheImageDirPath;
    public final int[] colorResIds = new int[]{R.color.color_EFC7EA, R.color.color_C6DADB,
                    R.color.color_FBE4F8, R.color.color_C1FDBF, R.color.color_D8FCFC};
    public TeacherDetails teacherDetails;
    /**
     * Returns null until onCreate assigns instance.
     */
    public static synchronized Campus360App getInstance() {
        return instance;
    }

    private void initLibraries() {
        Stetho.initializeWithDefaults(this);
        ChatDatabase.getInstance(getApplicationContext());

        // Enables Firestore offline persistence; Firestore needs its settings applied before the
        // database is otherwise used.
        FirebaseFirestoreSettings firestoreSettings = new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.setFirestoreSettings(firestoreSettings);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.build();

        // Allows up to ten downloads at once, retries them when the network returns, and uses a
        // parallel HttpURLConnection downloader.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(10)
                .enableRetryOnNetworkGain(true)
                .enableLogging(true)
                .setHttpDownloader(new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.PARALLEL))
                .build();

        // Later default Fetch instances are built with this configuration.
        com.tonyodev.fetch2.Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);

        FormatUtils.init(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can load before any app code
        // uses them.
        MultiDex.install(this);
    }

    public TeacherDetails getTeacherDetails() {
        return teacherDetails;
    }

    /** The same teacher details, under the names some screens call them by. */
    public TeacherDetails getUserData() {
        return teacherDetails;
    }

    public TeacherDetails getLoginData() {
        return teacherDetails;
    }

    /**
     * Updates only the in-memory field; the TEACHER_DETAIL preference is not rewritten here.
     */
    public void setTeacherDetails(TeacherDetails teacherDetails) {
        this.teacherDetails = teacherDetails;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper.init(getApplicationContext());
        FirebaseApp.initializeApp(getApplicationContext());
        instance = this;
        AppUtils.imageLoader.init(ImageLoaderHolder.getImageLoader(getApplicationContext()));
        File appDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
        File cacheImgDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name) + "/" + ".cacheImage");

        appDirPath = appDir.getAbsolutePath();
        cacheImageDirPath = cacheImgDir.getAbsolutePath();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        if (!cacheImgDir.exists()) {
            cacheImgDir.mkdir();
        }
        Log.e("Teacher Detail :",PrefsHelper.getString("TEACHER_DETAIL",""));
        // With no saved value the default "" is parsed, and Gson returns null for empty input, so
        // teacherDetails stays null until setTeacherDetails is called.
        teacherDetails = new Gson().fromJson(PrefsHelper.getString("TEACHER_DETAIL", ""), TeacherDetails.class);
        initLibraries();
        FileUtils.init(this);

    }

}
