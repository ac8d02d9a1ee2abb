/*
 * Fills the thumbnail image, delete text and date text of a downloaded-PDF row into its holder,
 * and nulls them on unbind. Each lookup throws, naming the field, if its id is absent or the view
 * has another type.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitavan.myanmardigitalnews.R;

public class PDFDownloadAdapter$PDFDownloadHolder_ViewBinding implements Unbinder {
  private PDFDownloadAdapter.PDFDownloadHolder target;

  public PDFDownloadAdapter$PDFDownloadHolder_ViewBinding(
      PDFDownloadAdapter.PDFDownloadHolder target, View source) {
    this.target = target;

    target.pdfThumbnail = Utils.findRequiredViewAsType(source, R.id.pdf_thumbnail, "field 'pdfThumbnail'",
        ImageView.class);
    // pdfDelete is looked up as a TextView, matching the holder's field type.
    target.pdfDelete = Utils.findRequiredViewAsType(source, R.id.pdf_delete, "field 'pdfDelete'", TextView.class);
    target.pdfDate = Utils.findRequiredViewAsType(source, R.id.pdf_date, "field 'pdfDate'", TextView.class);
  }

  @Override public void unbind() {
    PDFDownloadAdapter.PDFDownloadHolder target = this.target;
    // Rejects a repeated unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfThumbnail = null;
    target.pdfDelete = null;
    target.pdfDate = null;
  }
}
