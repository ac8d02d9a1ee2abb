// Stand-in for the PDF viewer's link handler (the viewer's renderer, pdfium, is native code no JVM here loads).
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler {
    void handleLinkEvent(LinkTapEvent event);
}
