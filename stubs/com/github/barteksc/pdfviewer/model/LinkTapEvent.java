// Stand-in for the PDF viewer's link tap (the viewer's renderer, pdfium, is native code no JVM here loads).
package com.github.barteksc.pdfviewer.model;

/**
 * Holds only a link URI; the library's tap event also carries tap positions.
 */
public class LinkTapEvent {
    private final Link link;

    public LinkTapEvent(String uri) {
        this.link = new Link(uri);
    }

    public Link getLink() {
        return link;
    }

    public static class Link {
        private final String uri;

        Link(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }
}
