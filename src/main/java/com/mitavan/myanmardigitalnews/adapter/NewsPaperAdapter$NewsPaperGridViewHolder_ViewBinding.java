/*
 * Binds the three views of a grid newspaper row (thumbnail, download icon and date) into the
 * holder's fields, and clears them again on unbind. Each lookup throws, naming the field, if its
 * id is missing or the view has a different type.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitavan.myanmardigitalnews.R;

public class NewsPaperAdapter$NewsPaperGridViewHolder_ViewBinding implements Unbinder {
  private NewsPaperAdapter.NewsPaperGridViewHolder target;

  public NewsPaperAdapter$NewsPaperGridViewHolder_ViewBinding(
      NewsPaperAdapter.NewsPaperGridViewHolder target, View source) {
    // Kept so that unbind can reach the holder; it becomes null after unbind.
    this.target = target;

    target.newsPaperThumbnail = Utils.findRequiredViewAsType(source, R.id.news_paper_thumbnail, "field 'newsPaperThumbnail'",
        ImageView.class);
    target.newsPaperDownload =
        Utils.findRequiredViewAsType(source, R.id.news_paper_download, "field 'newsPaperDownload'", ImageView.class);
    target.newsPaperDate = Utils.findRequiredViewAsType(source, R.id.news_paper_date, "field 'newsPaperDate'",
        TextView.class);
  }

  @Override public void unbind() {
    NewsPaperAdapter.NewsPaperGridViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.newsPaperThumbnail = null;
    target.newsPaperDownload = null;
    target.newsPaperDate = null;
  }
}
