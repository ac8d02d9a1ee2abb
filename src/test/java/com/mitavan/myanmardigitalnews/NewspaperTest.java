/*
 * Exercises the newspaper tab, the PDF reader, the downloaded-papers list and the date-picker
 * screen under Robolectric. Papers are staged by copying one sample PDF into an mdn folder on
 * external storage. A successful open is detected from the reader's log line with the page count,
 * so opened(2) means the two-page sample loaded. Storage permission is granted through the shadow
 * application before file work, except in the test that checks the permission prompt. Started
 * screens are mostly checked as intents and built only when the test needs them.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.PDFActivity;
import com.mitavan.myanmardigitalnews.activities.PDFDownloadListActivity;
import com.mitavan.myanmardigitalnews.activities.WebViewActivity;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.NewsPaperFragment;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.NewsPaperFragment2;
import com.mitavan.myanmardigitalnews.utils.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class NewspaperTest extends AppTestBase {

    /**
     * Every staged paper is a copy of this PDF, which loads as two pages.
     */
    private static final File SAMPLE = new File("stubs/newsserver/files/sample.pdf");
    /**
     * The address the reader must hand to the web screen when the sample's top-left corner is
     * tapped.
     */
    private static final String STORY = "http://www.daily-press.example/newspaper/public/story/1";

    /**
     * Creates the mdn directory if needed and copies the sample in under the given name.
     * REPLACE_EXISTING lets a name be reused across tests without failing.
     */
    private static File mdn(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "mdn");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(SAMPLE.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Selects tab 3 and returns the NewsPaperFragment's view. The short idle lets the fragment
     * attach before the search, and AssertionError signals it never did.
     */
    private static View newspaperTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        idleFor(50);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsPaperFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no newspaper tab");
    }

    private static void grantStorage() {
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True if the reader logged load completion with exactly that page count. Logs build up until
     * ShadowLog.reset, so earlier readers in the same test also count.
     */
    private static boolean opened(int pages) {
        return ShadowLog.getLogsForTag("PDFActivity").stream()
                .anyMatch(l -> l.msg.equals("LoadComplete number of pages " + pages));
    }

    private static PDFActivity reader(Intent intent) {
        // Points the intent at PDFActivity and runs it through setup.
        return Robolectric.buildActivity(PDFActivity.class, intent.setClass(context(), PDFActivity.class)).setup().get();
    }

    /**
     * The tab's URL lists each staged file's base name as an np[] parameter. Links are routed by
     * shape: newspaper pages stay in the WebView (false), paper links start a screen with
     * NEWSPAPER_ID, and ebook links start one with DOWNLOAD_URL.
     */
    @Test
    public void newspaperTabNamesDownloadsAndRoutesLinks() throws Exception {
        mdn("2026-12-01.pdf");
        mdn("2026-12-02.pdf");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = newspaperTab(main).findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.daily-press.example/newspaper/public/android_newspaper?v=1.0&np[]="));
        assertTrue(url.contains("np[]=2026-12-01") && url.contains("np[]=2026-12-02"));

        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x.example/android_newspaper?page=2"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x.example/paper/2026-12-02?view=1");
        assertEquals("2026-12-02", nextStarted(main).getStringExtra("NEWSPAPER_ID"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x.example/ebooks/read/9");
        assertEquals("http://x.example/ebooks/read/9", nextStarted(main).getStringExtra("DOWNLOAD_URL"));
    }

    @Test
    public void newspaperTabOfflineShowsFailLayoutAndReloads() {
        // Going offline before the tab opens makes it show the fail layout with no load; reload
        // once online must toast and load a URL.
        setOnline(false);
        View tab = newspaperTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_fail_layout).getVisibility());
        setOnline(true);
        tab.findViewById(R.id.btn_reload).performClick();
        assertEquals("Reloading the News", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf((WebView) tab.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void readerOpensPathsAndIdsAndHandsTappedLinksToTheWebScreen() throws Exception {
        grantStorage();
        File paper = mdn("2026-12-03.pdf");
        // Opening by PATH with ID_FROM_URL false loads the file directly.
        PDFActivity byPath = reader(new Intent().putExtra("PATH", paper.getPath()).putExtra("ID_FROM_URL", false));
        assertTrue(opened(2));
        View pdf = byPath.findViewById(R.id.pdfView);
        // A lone ACTION_UP at (5, 5) acts as a tap on the sample's link.
        pdf.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Intent link = nextStarted(byPath);
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(STORY, link.getStringExtra("URL"));

        ShadowLog.reset();
        // Opening by NEWSPAPER_ID looks up the id plus .pdf under StoragePaths.mdnDirectory, so
        // the file is staged there.
        new File(StoragePaths.mdnDirectory).mkdirs();
        Files.copy(SAMPLE.toPath(), new File(StoragePaths.mdnDirectory, "2026-12-03.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        reader(new Intent().putExtra("NEWSPAPER_ID", "2026-12-03"));
        assertTrue(opened(2));
        ShadowLog.reset();
        // An id with no matching file must not load and must log an onError line instead.
        reader(new Intent().putExtra("NEWSPAPER_ID", "none"));
        assertFalse(opened(2));
        assertTrue(ShadowLog.getLogsForTag("PDFActivity").stream().anyMatch(l -> l.msg.startsWith("onError")));
    }

    @Test
    public void readerDownloadsThenOpensAndReportsAMissingFile() {
        grantStorage();
        // The download is saved in mdn under the URL's last path segment and then opened; a URL
        // the server lacks ends in the missing-file toast.
        reader(new Intent().putExtra("DOWNLOAD_URL", "http://www.daily-press.example/newspaper/public/download/sample"));
        waitFor("downloaded paper", () -> opened(2));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mdn/sample.pdf").isFile());

        reader(new Intent().putExtra("DOWNLOAD_URL", "http://www.daily-press.example/newspaper/public/download/missing"));
        waitFor("error toast", () -> "Error! Requested PDF file doesn't exist on server.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * With no grant, the reader asks for write storage. Denying leaves it unopened, and granting
     * on a fresh reader opens the paper.
     */
    @Test
    public void readerAsksForStorageAndOpensOnlyOnceGranted() throws Exception {
        File paper = mdn("2026-12-04.pdf");
        Intent intent = new Intent().putExtra("PATH", paper.getPath()).putExtra("ID_FROM_URL", false);
        PDFActivity refused = reader(intent);
        // Request code 85 is reused when the result is delivered, matching what the reader passes
        // to its request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        refused.onRequestPermissionsResult(85, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(opened(2));
        PDFActivity granted = reader(intent);
        granted.onRequestPermissionsResult(85, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(opened(2));
    }

    /**
     * With no papers the empty text shows. With one paper, the row shows its modification day as
     * dd/MM/yyyy and a thumbnail, and a click opens it by absolute path. Confirming delete removes
     * both the file and the row.
     */
    @Test
    public void downloadedListShowsPapersOpensAndDeletesThem() throws Exception {
        grantStorage();
        PDFDownloadListActivity empty = Robolectric.buildActivity(PDFDownloadListActivity.class).setup().get();
        waitFor("empty text", () -> empty.findViewById(R.id.txt_no_newspaper).getVisibility() == View.VISIBLE);

        File paper = mdn("2026-12-05.pdf");
        PDFDownloadListActivity list = Robolectric.buildActivity(PDFDownloadListActivity.class).setup().get();
        RecyclerView papers = list.findViewById(R.id.pdf_recycler);
        waitFor("papers", () -> papers.getAdapter().getItemCount() == 1);
        // Layout plus idle makes the RecyclerView create holders, so
        // findViewHolderForAdapterPosition is not null.
        papers.requestLayout();
        idleFor(50);
        View row = papers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(paper.lastModified())),
                ((TextView) row.findViewById(R.id.pdf_date)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.pdf_thumbnail)).getDrawable());
        row.performClick();
        assertEquals(paper.getAbsolutePath(), nextStarted(list).getStringExtra("PATH"));

        row.findViewById(R.id.pdf_delete).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertFalse(paper.exists());
        assertEquals(0, papers.getAdapter().getItemCount());
    }

    /**
     * A file that is not a PDF is still listed and opens, but its thumbnail drawable holds a null
     * bitmap.
     */
    @Test
    public void downloadedListKeepsAnUnreadablePaperWithoutAThumbnail() throws Exception {
        grantStorage();
        File good = mdn("2026-12-08.pdf");
        Files.write(mdn("2026-12-09.pdf").toPath(), "not a PDF".getBytes());
        PDFDownloadListActivity list = Robolectric.buildActivity(PDFDownloadListActivity.class).setup().get();
        RecyclerView papers = list.findViewById(R.id.pdf_recycler);
        waitFor("papers", () -> papers.getAdapter().getItemCount() == 2);
        papers.requestLayout();
        idleFor(50);
        for (int i = 0; i < 2; i++) {
            View row = papers.findViewHolderForAdapterPosition(i).itemView;
            row.performClick();
            // Row order is not assumed; the PATH of the started intent tells which row is the
            // readable paper.
            boolean readable = good.getAbsolutePath().equals(nextStarted(list).getStringExtra("PATH"));
            android.widget.ImageView thumbnail = row.findViewById(R.id.pdf_thumbnail);
            assertEquals(readable, ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
        }
    }

    @Test
    public void datePickerScreenShowsTheChosenDayAndOpensTheDownloadedList() throws Exception {
        grantStorage();
        mdn("2026-12-06.pdf");
        mdn("2026-12-07.pdf");
        View root = show(new NewsPaperFragment2()).getView();
        root.findViewById(R.id.date_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month argument is zero-based, so 11 is shown as month 12 in the dd/MM/yyyy
        // button text.
        picker.updateDate(2024, 11, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertEquals("30/12/2024", ((TextView) root.findViewById(R.id.date_button)).getText().toString());
        // The labels are compared with formatting in the default locale, so the check holds in any
        // locale.
        assertEquals(new java.text.SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new java.util.GregorianCalendar(2024, 11, 30).getTime()),
                ((TextView) root.findViewById(R.id.date_label)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.date_label)).getText().toString().endsWith("2024"));
        assertEquals(new java.text.SimpleDateFormat("EEEE", Locale.getDefault()).format(new java.util.GregorianCalendar(2024, 11, 30).getTime()),
                ((TextView) root.findViewById(R.id.day_label)).getText().toString());

        root.findViewById(R.id.image_menu).performClick();
        PopupWindow popup = shadowOf(context()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.show_download_list).performClick();
        Intent listIntent = shadowOf(context()).getNextStartedActivity();
        assertEquals(PDFDownloadListActivity.class.getName(), listIntent.getComponent().getClassName());
        // Both popup entries, show and delete, open PDFDownloadListActivity.
        popup.getContentView().findViewById(R.id.delete_download_list).performClick();
        assertEquals(PDFDownloadListActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());

        // Building the list from the captured intent must show both staged papers.
        PDFDownloadListActivity papers = Robolectric.buildActivity(PDFDownloadListActivity.class, listIntent).setup().get();
        waitFor("downloaded papers", () -> count(papers.getWindow().getDecorView(), R.id.pdf_recycler) == 2);
    }
}
