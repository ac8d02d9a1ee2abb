// Stand-in for the PDF viewer's error callback (the viewer's renderer, pdfium, is native code no JVM here loads).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
