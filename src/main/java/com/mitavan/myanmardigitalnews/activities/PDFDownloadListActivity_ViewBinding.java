/*
 * Fills and clears the four bound view fields of PDFDownloadListActivity. The constructor looks up
 * each view by id in the given root and casts it, throwing if a view is absent or of the wrong
 * type. unbind sets the fields to null and may be called once; a second call throws
 * IllegalStateException.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitavan.myanmardigitalnews.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class PDFDownloadListActivity_ViewBinding implements Unbinder {
  private PDFDownloadListActivity target;

  public PDFDownloadListActivity_ViewBinding(PDFDownloadListActivity target, View source) {
    this.target = target;

    target.pdfRecyclerView = Utils.findRequiredViewAsType(source, R.id.pdf_recycler, "field 'pdfRecyclerView'", RecyclerView.class);
    target.noNewsPaperTextView = Utils.findRequiredViewAsType(source, R.id.txt_no_newspaper, "field 'noNewsPaperTextView'", TextView.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'loadingTextView'", TextView.class);
    target.spinKitView = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spinKitView'", SpinKitView.class);
  }

  @Override
  public void unbind() {
    PDFDownloadListActivity target = this.target;
    // Because target is cleared on the first call, a repeated unbind fails here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfRecyclerView = null;
    target.noNewsPaperTextView = null;
    target.loadingTextView = null;
    target.spinKitView = null;
  }
}
