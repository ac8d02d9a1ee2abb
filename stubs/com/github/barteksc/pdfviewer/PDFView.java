// Stand-in for the PDF viewer's view: its renderer, pdfium, is native code that no JVM here loads.
// load() reads the file: an unreadable or non-PDF file goes to onError, otherwise the page count goes
// to onLoad and page 0 is reported drawn. A tap hands the document's first URI link to the link handler.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private static final Pattern URI = Pattern.compile("/URI\\s*\\(([^)]*)\\)");

    private String firstLink;
    private LinkHandler linkHandler;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift fires the document's first link, wherever it lands; the library fires a
        // link only when the tap falls inside that link's area.
        if (event.getAction() == MotionEvent.ACTION_UP && firstLink != null && linkHandler != null) {
            linkHandler.handleLinkEvent(new LinkTapEvent(firstLink));
        }
        return true;
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onError;
        private OnLoadCompleteListener onLoad;
        private OnDrawListener onDraw;
        private LinkHandler handler;
        /**
         * These display options are stored but never read here, while the library applies them to
         * scrolling and rendering.
         */
        private boolean swipe, doubletap, annotations, fling, antialiasing, spacing;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean on) { swipe = on; return this; }
        public Configurator enableDoubletap(boolean on) { doubletap = on; return this; }
        public Configurator enableAnnotationRendering(boolean on) { annotations = on; return this; }
        public Configurator pageFling(boolean on) { fling = on; return this; }
        public Configurator enableAntialiasing(boolean on) { antialiasing = on; return this; }
        public Configurator autoSpacing(boolean on) { spacing = on; return this; }
        public Configurator onError(OnErrorListener l) { onError = l; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onDraw(OnDrawListener l) { onDraw = l; return this; }
        public Configurator linkHandler(LinkHandler l) { handler = l; return this; }

        /**
         * Runs at once on the calling thread, while the library decodes the document in a
         * background task and calls its listeners later.
         */
        public void load() {
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                if (onError != null) onError.onError(e);
                return;
            }
            if (!text.startsWith("%PDF")) {
                if (onError != null) onError.onError(new IOException("File is not a PDF: " + file));
                return;
            }
            int pages = 0;
            for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
            Matcher uri = URI.matcher(text);
            firstLink = uri.find() ? uri.group(1) : null;
            linkHandler = handler;
            if (onLoad != null) onLoad.loadComplete(pages);
            Matcher box = MEDIA_BOX.matcher(text);
            if (pages > 0 && box.find() && onDraw != null) {
                float width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                float height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
                Bitmap page = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
                onDraw.onLayerDrawn(new Canvas(page), width, height, 0);
            }
        }
    }
}
