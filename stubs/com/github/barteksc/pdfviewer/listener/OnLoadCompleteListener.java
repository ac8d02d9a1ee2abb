// Stand-in for the PDF viewer's load callback (the viewer's renderer, pdfium, is native code no JVM here loads).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
