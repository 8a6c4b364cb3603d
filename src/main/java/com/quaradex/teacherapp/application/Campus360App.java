package com.quaradex.teacherapp.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import c.g.a.e_2;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.pojo.TeacherDetails;
import com.quaradex.teacherapp.utils.ImageLoaderHolder;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;
import com.quaradex.teacherapp.core.utils.FileUtils;
import com.quaradex.teacherapp.core.utils.FormatUtils;
import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.n;
import com.google.firebase.firestore.o;
import com.google.gson.Gson;
import com.tonyodev.fetch2.f_2;
import com.tonyodev.fetch2.k;

import h.x;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class Campus360App extends Application {
    private static Campus360App instance;
    public String appDirPath;
    public String cacheImageDirPath;
    public final int[] colorResIds = new int[]{R.color.color_EFC7EA, R.color.color_C6DADB,
                    R.color.color_FBE4F8, R.color.color_C1FDBF, R.color.color_D8FCFC};
    public TeacherDetails teacherDetails;
    public static synchronized Campus360App getInstance() {
        return instance;
    }

    private void initLibraries() {
        Stetho.initializeWithDefaults(this);
        // Called only to create the database instance at startup; the result is not kept.
        ChatDatabase.getInstance(getApplicationContext());

        o firestoreSettings = new o.b_2().g(true).f();
        n db = n.g();
        db.l(firestoreSettings);
        x.b_2 builder = new x.b_2();
        builder.g(20, TimeUnit.SECONDS);
        builder.d(20, TimeUnit.SECONDS);
        builder.e(true);
        builder.f(true);
        builder.b();

        f_2 fetchConfiguration = new f_2.a_2(this)
                .e(10)
                .d(true)
                .c(true)
                .f(new k(e_2.a_2.PARALLEL))
                .a();

        com.tonyodev.fetch2.e_2.a.c(fetchConfiguration);

        FormatUtils.init(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded
        // afterwards.
        MultiDex.install(this);
    }

    public TeacherDetails getTeacherDetails() {
        return teacherDetails;
    }

    public void setTeacherDetails(TeacherDetails teacherDetails) {
        this.teacherDetails = teacherDetails;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to precede the reads of the stored teacher detail below.
        PrefsHelper.init(getApplicationContext());
        // Runs before initLibraries, whose Firebase-backed calls need the default app.
        FirebaseApp.initializeApp(getApplicationContext());
        // getInstance() returns null until this line runs, so nothing called earlier in onCreate
        // may rely on it.
        instance = this;
        AppUtils.imageLoader.initialize(ImageLoaderHolder.getImageLoader(getApplicationContext()));
        File appDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
        File cacheImgDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name) + "/" + ".cacheImage");

        appDirPath = appDir.getAbsolutePath();
        cacheImageDirPath = cacheImgDir.getAbsolutePath();
        // mkdir creates only one level, so appDir has to exist before the cache directory nested
        // inside it is created.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        if (!cacheImgDir.exists()) {
            cacheImgDir.mkdir();
        }
        Log.e("Teacher Detail :",PrefsHelper.getString("TEACHER_DETAIL",""));
        // Remains null when nothing has been stored, because Gson returns null for empty input.
        teacherDetails = new Gson().fromJson(PrefsHelper.getString("TEACHER_DETAIL", ""), TeacherDetails.class);
        initLibraries();
        FileUtils.init(this);

    }

}
