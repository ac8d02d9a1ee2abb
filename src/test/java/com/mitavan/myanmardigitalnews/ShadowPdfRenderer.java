/*
 * Builds the renderer's state once, in the shadowed constructor, by reading the whole descriptor
 * as text and counting page objects and the first MediaBox. openPage then creates real Page
 * objects by reflection, and the page shadow finds the renderer's shadow through Shadow.extract to
 * report its stored size. The constructor must therefore run first: getPageCount, openPage and the
 * page sizes all read the fields it fills, and they stay 0 when a pattern finds nothing.
 */
package com.mitavan.myanmardigitalnews;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadow of the framework's PdfRenderer, whose own code fails under Robolectric: the page
 * count and the first page's size are read from the file, and a page renders blank.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * Matches "/Type /Page" dictionary entries; the lookahead rejects "/Pages", so a page-tree
     * node is not counted. A file with one /Pages node and three /Page objects gives 3.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    /**
     * Captures only the third and fourth numbers of the first MediaBox, and these are used as
     * width and height. For [0 0 612 792] the page is 612 by 792.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([-\\d.]+)\\s+([-\\d.]+)");

    @RealObject
    private PdfRenderer realRenderer;
    /**
     * Left at 0 when no page entry matches; getPageCount then gives 0 and every openPage call
     * throws.
     */
    private int pageCount;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole file is buffered so that both patterns can scan one string.
        try (InputStream in = new FileInputStream(input.getFileDescriptor())) {
            in.transferTo(bytes);
        }
        // ISO-8859-1 maps each byte to exactly one char, so binary streams inside the PDF decode
        // without errors and the ASCII keywords stay matchable.
        String text = bytes.toString(StandardCharsets.ISO_8859_1);
        // Only the header is checked; anything that starts with "%PDF" is accepted and then
        // counted.
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF");
        }
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pageCount++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            // The cast truncates, so a MediaBox width of 612.9 becomes 612.
            width = (int) Float.parseFloat(box.group(1));
            height = (int) Float.parseFloat(box.group(2));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // A valid index needs at least one matched page, so a file with no /Page entries rejects
        // every index, 0 included.
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // Invokes Page's constructor by reflection; under Robolectric that call reaches
        // ShadowPage.__constructor__, which binds the page to this shadow.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    /**
     * Nothing to release: the shadow keeps no native state and its input stream is already closed.
     */
    @Implementation
    protected void close() {
    }

    /** A page of the shadowed renderer: its size comes from the renderer, its render is blank. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        /**
         * The owning renderer's shadow, so every page of a file reports the same size, the first
         * MediaBox's.
         */
        private ShadowPdfRenderer renderer;

        @Implementation
        protected void __constructor__(PdfRenderer owner, int index) {
            renderer = Shadow.extract(owner);
        }

        @Implementation
        protected int getWidth() {
            return renderer.width;
        }

        @Implementation
        protected int getHeight() {
            return renderer.height;
        }

        /**
         * Leaves the destination bitmap as it was, so callers see whatever pixels it already held.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
