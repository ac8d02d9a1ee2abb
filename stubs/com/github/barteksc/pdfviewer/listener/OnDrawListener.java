// Stand-in for the PDF viewer's draw callback (the viewer's renderer, pdfium, is native code no JVM here loads).
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
