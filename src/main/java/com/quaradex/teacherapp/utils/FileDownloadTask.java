/*
 * Runs as an AsyncTask: doInBackground copies the response body to the file on a worker thread and
 * returns whether it worked. onPostExecute then runs on the main thread and either calls the
 * listener or shows the toast. The file goes to Campus360App's appDirPath under the constructor's
 * name and replaces any file already there.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quaradex.teacherapp.application.Campus360App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute into the app directory as fileName, then tells the
 * listener. A failed download leaves no file behind and shows a toast instead.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

    public interface DownloadListener {
        void onDownloaded(String fileName);
    }

    private final Context context;
    private final String fileName;
    private final DownloadListener listener;

    public FileDownloadTask(Context context, String fileName, DownloadListener listener) {
        this.context = context;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = new File(Campus360App.getInstance().appDirPath, fileName);
        try {
            // Only urls[0] is used; any further URLs passed to execute are ignored.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // HttpURLConnection throws an IOException from getInputStream on an HTTP error status,
            // so such replies take the failure path.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The streams close before disconnect runs, because the try-with-resources block
                // ends first.
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            Log.e("FileDownloadTask", "download failed: " + urls[0], e);
            // Removes the partial or empty file that FileOutputStream created.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (downloaded) {
            listener.onDownloaded(fileName);
        } else {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
}
