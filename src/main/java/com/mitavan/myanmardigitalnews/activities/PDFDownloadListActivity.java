/*
 * Lists the PDF files kept in an "mdn" folder at the root of external storage, each with a
 * thumbnail of its first page. onCreate sets up the toolbar, binds the views and attaches the
 * adapter. checkStoragePermission then either starts loading at once or asks for write permission,
 * and a grant in onRequestPermissionsResult starts the same load. PdfLoadTask scans the folder on
 * a background thread, building one FeedItem and one thumbnail slot per PDF into a NewsPageData.
 * Back on the main thread it hands both lists to the adapter or shows the empty message, and the
 * spinner and loading text stay visible from onPreExecute until showResult.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.PDFDownloadAdapter;
import com.mitavan.myanmardigitalnews.data.model.FeedItem;
import com.mitavan.myanmardigitalnews.data.model.NewsPageData;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.mmtextview.components.MMTextView;

public class PDFDownloadListActivity extends BaseLocaleActivity {


    @BindView(R.id.pdf_recycler)
    RecyclerView pdfRecyclerView;

    @BindView(R.id.txt_no_newspaper)
    TextView noNewsPaperTextView;

    @BindView(R.id.loading_tv)
    TextView loadingTextView;

    @BindView(R.id.spin_kit)
    SpinKitView spinKitView;

    private PDFDownloadAdapter pdfAdapter;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; a
     * result with any other code is ignored.
     */
    private int storagePermissionRequestCode = 85;

    /**
     * Items found by the scan; the task appends to this field directly and then hands the same
     * list to the NewsPageData.
     */
    ArrayList<FeedItem> pdfFiles = new ArrayList<>();

    private void loadPdfFiles() {
        new PdfLoadTask().execute();
    }

    /**
     * Called from onCreate; with permission already held the scan starts at once, otherwise
     * loading waits for the permission result.
     */
    private void checkStoragePermission() {
        if (!hasStoragePermission()) {
            requestStoragePermission();
        } else {
            this.loadPdfFiles();
        }
    }

    /**
     * The folder scan runs off the main thread; onPreExecute, showResult and onPostExecute run on
     * the main thread, so only they touch views.
     */
    private class PdfLoadTask extends AsyncTask<Void, Void, NewsPageData> {

        @Override
        protected void onPreExecute() {
            spinKitView.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.VISIBLE);
        }

        @Override
        protected NewsPageData doInBackground(Void... voids) {
            File extStore = Environment.getExternalStorageDirectory();

            File mdnDir = new File(extStore, "mdn");

            NewsPageData newsPageData = new NewsPageData();
            ArrayList<Bitmap> imagesList = new ArrayList<>();
            // When the folder does not exist, both lists stay empty.
            if (mdnDir.exists()) {
                File[] listOfFiles = mdnDir.listFiles();


                for (int i = 0; i < listOfFiles.length; i++) {
                    File pdfFile = listOfFiles[i];
                    // Matches on the path's suffix, case-sensitively, so "a.pdf" is kept while
                    // "a.PDF" is skipped. Every kept file adds exactly one entry to pdfFiles and
                    // one to imagesList, so index i in one list pairs with index i in the other.
                    if (pdfFile.getPath().endsWith("pdf")) {
                        Date date = new Date(pdfFile.lastModified());
                        FeedItem item = new FeedItem();
                        // The headline is the file name, the date is the last-modified time, and
                        // the url is the absolute path the file can be opened from.
                        item.setHeadline(pdfFile.getName());
                        item.setPublishDate(date);
                        item.setUrl(pdfFile.getAbsolutePath());
                        pdfFiles.add(item);

                        // On an exception while opening or rendering, the stack trace is printed,
                        // the item keeps its place with no thumbnail and the scan moves on to the
                        // next file. The renderer and its file are closed either way.
                        try (ParcelFileDescriptor pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                             PdfRenderer pdfRenderer = new PdfRenderer(pdfDescriptor)) {
                            PdfRenderer.Page rendererPage = pdfRenderer.openPage(0);
                            // The bitmap has the page's size at ARGB_8888, four bytes per pixel;
                            // for example a 595x842 page takes 595*842*4 = 2,003,960 bytes, about
                            // 2 MB per thumbnail.
                            Bitmap bitmap = Bitmap.createBitmap(rendererPage.getWidth(), rendererPage.getHeight(), Bitmap.Config.ARGB_8888);
                            rendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            imagesList.add(bitmap);
                            // Closes the first page before the try-with-resources closes the
                            // renderer and the descriptor; a failed render never reaches this
                            // line.
                            rendererPage.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // The null keeps both lists aligned by index, and the adapter receives
                            // null as that item's image.
                            imagesList.add(null);
                        }

                    }
                }
            }
            newsPageData.setImages(imagesList);
            newsPageData.setNewsList(pdfFiles);
            return newsPageData;
        }


        /**
         * Shows the list only when both lists have entries; a folder with no PDFs, or no folder at
         * all, shows the no-newspaper text instead. Either way the loading indicators are hidden.
         */
        protected void showResult(NewsPageData newsPaperData) {

            if (newsPaperData.getImages().size() > 0 && newsPaperData.getNewsList().size() > 0) {
                pdfRecyclerView.setVisibility(View.VISIBLE);
                noNewsPaperTextView.setVisibility(View.GONE);
                pdfAdapter.setData(newsPaperData.getNewsList(), newsPaperData.getImages());
            } else {
                pdfRecyclerView.setVisibility(View.GONE);
                noNewsPaperTextView.setVisibility(View.VISIBLE);
            }
            spinKitView.setVisibility(View.GONE);
            loadingTextView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(NewsPageData newsPageData) {
            showResult(newsPageData);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfdownload_list);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView title = (MMTextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.my_download_title);

        // Fills the @BindView fields; it has to run after setContentView and before
        // pdfRecyclerView is used below.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        pdfRecyclerView.setLayoutManager(layoutManager);
        pdfRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pdfRecyclerView.setHasFixedSize(true);

        pdfAdapter = new PDFDownloadAdapter(this);
        pdfRecyclerView.setAdapter(pdfAdapter);

        checkStoragePermission();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen; every item is reported as handled by returning true.
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == storagePermissionRequestCode) {
            // An empty grantResults or a denial leaves the list unloaded, and the spinner is never
            // shown because the task never starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.loadPdfFiles();
            }
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; that is the only permission checked before
     * the scan and the one requested.
     */
    private boolean hasStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , storagePermissionRequestCode);
    }
}
