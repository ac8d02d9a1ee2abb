/*
 * Downloads a URL to a file on a background thread and shows progress text in an indefinite
 * Snackbar on the activity's content view. doInBackground returns the HTTP status code, or -1 for
 * local errors, and keeps any exception in error. onPostExecute dismisses the Snackbar and turns
 * that code into a DownloadCallback call: onSuccess for 2xx, onFailure for anything else.
 */
package com.mitavan.myanmardigitalnews.network;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import com.mitavan.myanmardigitalnews.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask extends AsyncTask<Void, String, Integer> {

    Activity activity;
    Snackbar snackbar;
    String url;
    String filePath;
    DownloadCallback listener;
    Throwable error;

    public DownloadTask(Activity activity, String url, String filePath, DownloadCallback listener) {
        this.activity = activity;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;

        snackbar = Snackbar.make(
                activity.findViewById(android.R.id.content),
                "",
                Snackbar.LENGTH_INDEFINITE);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        ResponseBody body = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // publishProgress hands each message to onProgressUpdate on the main thread, which
        // replaces the Snackbar text.
        publishProgress("Preparing to download...");
        Request request = new Request.Builder()
                .url(url)
                .build();

        publishProgress("Connecting...");
        OkHttpClient client = new OkHttpClient();
        try {

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()) {
                body = response.body();
                is = body.byteStream();

                byte[] data = new byte[1024];
                int count;
                long total = 0;
                // OkHttp reports -1 when the length is unknown; the texts then show "0/-1" and 0
                // KB for the total.
                long fileLength = response.body().contentLength();

                publishProgress("0/" + fileLength);
                if(StorageUtils.isExternalStorageMounted()) {

                    fos = new FileOutputStream(new File(filePath));

                } else {

                    // Nothing is read when storage is not mounted. This IOException later reaches
                    // onFailure because -1 is neither 2xx nor 404.
                    error = new IOException("Storage can't be writable.");
                    return -1;

                }

                while ((count = is.read(data)) != -1) {
                    // A cancelled task stops between chunks, and AsyncTask then calls onCancelled
                    // instead of onPostExecute, so the listener is not called.
                    if (isCancelled()) {
                        return -1;
                    }
                    total += count;
                    // Sizes are whole kilobytes from integer division: after three 1024-byte reads
                    // of a 2,560,000-byte file the text is "Downloading 3 KB/2500 KB".
                    publishProgress("Downloading " + total / 1024 + " KB/" + fileLength / 1024 + " KB");
                    fos.write(data, 0, count);
                }

            }

            // Both a finished download and an unsuccessful response report the HTTP status code
            return response.code();

        } catch (IOException e) {

            this.error = e;
            return -1;

        } finally {

            // A return inside finally replaces the one from try, so a failed close turns even a
            // completed download into -1, with the close exception as error.
            try {

                if(fos != null) {
                    fos.close();
                }

                if(is != null) {
                    is.close();
                }

                if(body != null) {
                    body.close();
                }

            } catch (IOException e) {
                this.error = e;
                return -1;
            }

        }

    }

     @Override
     protected void onPreExecute() {
         super.onPreExecute();
    }


    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);

        snackbar.setText(progress[0]);
        snackbar.show();
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        super.onPostExecute(responseCode);

        snackbar.dismiss();

        // Codes outside 2xx, including -1, go to onFailure. 404 always gets its own message; other
        // codes keep a stored exception if there is one, or else get one that names the status.
        if(responseCode >= 200 && responseCode < 300) {

            listener.onSuccess();

        } else {
            if(responseCode == 404) {
                error = new Exception("Requested PDF file doesn't exist on server.");
            } else if(error == null) {
                error = new Exception("Server answered with status " + responseCode + ".");
            }
            listener.onFailure(error);
        }
    }

    public interface DownloadCallback {
        void onSuccess();
        void onFailure(Throwable error);
    }


}
