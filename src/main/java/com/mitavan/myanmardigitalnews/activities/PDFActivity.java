/*
 * Shows a newspaper PDF from external storage, downloading it first when the intent carries only a
 * URL. onCreate picks filePath from the intent: a direct path, a path derived from a download URL,
 * or a path built from a newspaper id. The file is opened only once write storage permission is
 * held, either right away or from the permission result callback. openPdf then either loads the
 * file or downloads it and loads it on success. Taps on links in the PDF open the in-app web view.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.utils.StoragePaths;
import com.mitavan.myanmardigitalnews.network.DownloadTask;
import com.mitavan.myanmardigitalnews.widget.AdsView;
import com.crashlytics.android.Crashlytics;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class PDFActivity extends BaseLocaleActivity{

    private PDFView pdfView;
    private String filePath, downloadUrl;
    private boolean idFromUrl, needsDownload;
    /**
     * Request code sent with the permission request and checked again in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 85;

    /**
     * This and the next two methods are error, load and draw callbacks for the PDF viewer; all
     * three only write to the log at error level.
     */
    private static void logError(Throwable t) {
        Log.e("PDFActivity", "onError " + t.getMessage());
        t.printStackTrace();
    }

    private static void logPageCount(int pageNumber) {
        Log.e("PDFActivity", "LoadComplete number of pages " + pageNumber);

    }

    private static void logPageDisplayed(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        Log.e("PDFActivity", "Displayed page " + displayedPage);
    }

    /**
     * Opens the tapped link's URI in WebViewActivity with an empty title.
     */
    private void openLink(LinkTapEvent link) {
        String uri = link.getLink().getUri();

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("TITLE", "");
        intent.putExtra("URL", uri);
        startActivity(intent);
    }

    /**
     * Loads the file at path with swipe, double tap, annotations, page fling, antialiasing and
     * auto spacing enabled, and links the error, load, draw and link callbacks.
     */
    private void loadPdf(String path){
        pdfView.fromFile(new File(path))
                .enableSwipe(true).enableDoubletap(true).enableAnnotationRendering(true)
                .pageFling(true).enableAntialiasing(true).autoSpacing(true)
                .onError(PDFActivity::logError)
                .onLoad(PDFActivity::logPageCount)
                .onDraw(PDFActivity::logPageDisplayed)
                .linkHandler(this::openLink)
                .load();
    }

    private void openPdf(){
        if (!needsDownload){
            loadPdf(filePath);
        }else{
            downloadPdf();
        }
    }

    /**
     * Creates the mdn folder under external storage, the same folder used for the path built in
     * onCreate, then starts DownloadTask on the thread-pool executor so it does not queue behind
     * other AsyncTasks on the default serial executor. On success the downloaded file is loaded;
     * on failure a toast shows the error message.
     */
    private void downloadPdf(){
        File dir = Environment.getExternalStorageDirectory();
        File subDir = new File(dir, "mdn");

        if (!subDir.exists())
            subDir.mkdir();

        new DownloadTask(this, downloadUrl, filePath, new DownloadTask.DownloadCallback() {
            @Override
            public void onSuccess() {
                loadPdf(filePath);
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(PDFActivity.this, "Error! " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean hasStoragePermission(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.title_newspaper));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this,"PDF_Screen_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("PDF_Screen_View", "PDF_Screen_View");
        firebaseAnalytics.logEvent("PDF_Screen_View", bundle);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        // ID_FROM_URL defaults to true, so an intent without it takes the URL or newspaper-id
        // branch.
        idFromUrl = getIntent().getBooleanExtra("ID_FROM_URL", true);

        if (!idFromUrl){
            filePath = getIntent().getStringExtra("PATH");
        }else{
            if (!getIntent().hasExtra("NEWSPAPER_ID")){
                downloadUrl = getIntent().getStringExtra("DOWNLOAD_URL");
                // The file name is the text after the last slash, with ".pdf" added. For example,
                // a URL ending in "/paper123" gives "/mdn/paper123.pdf" under external storage.
                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                filePath = Environment.getExternalStorageDirectory() + "/mdn/"+ fileName + ".pdf";
                needsDownload = true;
            }else {
                String newsPaperId = getIntent().getStringExtra("NEWSPAPER_ID");
                // needsDownload stays false here, so this file is expected to exist already under
                // StoragePaths.mdnDirectory.
                filePath = StoragePaths.mdnDirectory + "/" + newsPaperId + ".pdf";
            }
        }

        // The file is not opened until permission is held; if permission is missing,
        // onRequestPermissionsResult calls openPdf after a grant.
        if (!hasStoragePermission()){
            requestStoragePermission();
        }else {
            openPdf();
        }

        AdsView adsView = (AdsView) findViewById(R.id.ads_newspaper_reader);
        adsView.setup("ADS_SCREEN_NEWSPAPER_READER");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home arrow finishes the activity; true is returned for every item, so no item
            // reaches the superclass.
            case android.R.id.home:
                this.finish();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for this request code opens the PDF; a denial leaves the viewer empty with
        // no message.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            openPdf();
        }
    }
}
