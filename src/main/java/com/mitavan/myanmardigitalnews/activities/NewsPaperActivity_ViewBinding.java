/*
 * Binds three views of NewsPaperActivity by id into its fields and clears them again in unbind.
 * Binding fails at once if any view is missing or has the wrong type. unbind nulls its target
 * first, so a second call throws IllegalStateException.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.mitavan.myanmardigitalnews.R;

public class NewsPaperActivity_ViewBinding implements Unbinder {
  private NewsPaperActivity target;

  public NewsPaperActivity_ViewBinding(NewsPaperActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.newsPaperRecycerView = Utils.findRequiredViewAsType(source, R.id.news_paper_recycler, "field 'newsPaperRecycerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewsPaperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.newsPaperRecycerView = null;
  }
}
