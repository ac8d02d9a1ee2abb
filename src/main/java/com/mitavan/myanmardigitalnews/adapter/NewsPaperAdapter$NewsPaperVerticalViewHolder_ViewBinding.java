/*
 * Fills the four view fields of a vertical newspaper row (thumbnail, delete icon, date and size)
 * from the row view, and nulls them on unbind. A missing id or a view of the wrong type makes the
 * lookup throw with the field's name in its message.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitavan.myanmardigitalnews.R;

public class NewsPaperAdapter$NewsPaperVerticalViewHolder_ViewBinding implements Unbinder {
  private NewsPaperAdapter.NewsPaperVerticalViewHolder target;

  public NewsPaperAdapter$NewsPaperVerticalViewHolder_ViewBinding(
      NewsPaperAdapter.NewsPaperVerticalViewHolder target, View source) {
    // Held only until unbind, which sets it back to null.
    this.target = target;

    target.newsPaperThumbnail = Utils.findRequiredViewAsType(source, R.id.news_paper_thumbnail, "field 'newsPaperThumbnail'",
        ImageView.class);
    target.newsPaperDelete = Utils.findRequiredViewAsType(source, R.id.news_paper_delete, "field 'newsPaperDelete'",
        ImageView.class);
    target.newsPaperDate = Utils.findRequiredViewAsType(source, R.id.news_paper_date, "field 'newsPaperDate'",
        TextView.class);
    target.newsPaperSize = Utils.findRequiredViewAsType(source, R.id.news_paper_size, "field 'newsPaperSize'",
        TextView.class);
  }

  @Override public void unbind() {
    NewsPaperAdapter.NewsPaperVerticalViewHolder target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the holder's references to views of a row that is no longer
    // bound.
    target.newsPaperThumbnail = null;
    target.newsPaperDelete = null;
    target.newsPaperDate = null;
    target.newsPaperSize = null;
  }
}
