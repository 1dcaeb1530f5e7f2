package com.cyrira.christmascard;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyrira.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads urls[0] into the app's files directory while showing a modal progress dialog. The
 * callback runs once the file is saved.
 */
public class ImageDownloadTask extends AsyncTask<String, String, String> {
    private Context context;
    private DownloadCallback callback;
    private ProgressDialog progressDialog;
    private String fileName;

    public interface BitmapReadyCallback {
        void onBitmapReady(Bitmap image);
    }

    public interface DownloadCallback {
        void onCompleted();
    }

    public ImageDownloadTask(Context context, String fileName, DownloadCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.callback = callback;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        System.out.println("Starting download");

        // context must be a BaseActivity, because onPostExecute casts it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading... Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        File imageFile = null;

        try {
            System.out.println("Downloading");
            // Only the first URL is used.
            URL url = new URL(urls[0]);

            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);

            if (FileUtil.isSDAvailable()) {
                // The saved file name drops its extension. The external files directory is used
                // when storage is available, the internal one otherwise.
                imageFile = new File(context.getExternalFilesDir(null), FileUtil.getFileNameWithoutExtension(fileName));
            } else {
                imageFile = new File(context.getFilesDir(), FileUtil.getFileNameWithoutExtension(fileName));
            }

            output = new FileOutputStream(imageFile);

            byte data[] = new byte[1024];

            // Copies in 1024-byte chunks until read returns -1.
            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
        } catch (Exception e) {
            // The streams are closed and the partial file removed; the error is returned.
            try { if (output != null) output.close(); } catch (Exception ignored) { }
            try { if (input != null) input.close(); } catch (Exception ignored) { }
            if (imageFile != null) imageFile.delete();
            return e.toString();
        }
        // Returns null on success.
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        System.out.println("Downloaded");
        // The dialog is dismissed only while the activity is not finishing. The callback runs in
        // either case once the file is saved; a failed download shows a message instead.
        if (!((BaseActivity)context).isFinishing())
        {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (error != null) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
        } else if (callback != null) {
            callback.onCompleted();
        }
    }
}
