/*
 * Binds the view fields of NewsPaperFragment2: ButterKnife.bind constructs this class, whose
 * constructor looks up five required views by id and casts them to their field types, and unbind
 * clears them again.
 */
package com.mitavan.myanmardigitalnews.fragment.tabFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitavan.myanmardigitalnews.R;

public class NewsPaperFragment2_ViewBinding implements Unbinder {
  private NewsPaperFragment2 target;

  public NewsPaperFragment2_ViewBinding(NewsPaperFragment2 target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.mDatePickerButton = Utils.findRequiredViewAsType(source, R.id.date_button, "field 'mDatePickerButton'", Button.class);
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextView.class);
    target.mDayLabel = Utils.findRequiredViewAsType(source, R.id.day_label, "field 'mDayLabel'", TextView.class);
    target.mNewsPaperRecycerView = Utils.findRequiredViewAsType(source, R.id.news_paper_recycler, "field 'mNewsPaperRecycerView'", RecyclerView.class);
    target.mImageMenu = Utils.findRequiredViewAsType(source, R.id.image_menu, "field 'mImageMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsPaperFragment2 target = this.target;
    // A second unbind throws, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDatePickerButton = null;
    target.mDateLabel = null;
    target.mDayLabel = null;
    target.mNewsPaperRecycerView = null;
    target.mImageMenu = null;
  }
}
