/*
 * RecyclerView adapter for newspaper rows whose layout is picked by a string given at
 * construction. "gird" selects a grid row with a thumbnail, download icon and date; "vertical"
 * selects a row with a thumbnail, delete icon, date and size. Matching ignores case, and any other
 * string yields no holder. Both holders fill their fields through ButterKnife.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitavan.myanmardigitalnews.R;

public class NewsPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  /**
   * Must be non-null, because onCreateViewHolder calls equalsIgnoreCase on it.
   */
  private String viewType;

  public NewsPaperAdapter(Context context, String viewType) {
    this.context = context;
    this.viewType = viewType;
  }

  @Override public int getItemCount() {
    return 0;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    // The literal "gird" is the key callers pass for the grid layout; case is ignored, so "GIRD"
    // matches too.
    if (this.viewType.equalsIgnoreCase("gird")) {
      view = LayoutInflater.from(context).inflate(R.layout.news_paper_item_grid, parent, false);
      return new NewsPaperGridViewHolder(view);
    } else if (this.viewType.equalsIgnoreCase("vertical")) {
      view = LayoutInflater.from(context).inflate(R.layout.news_paper_item_vertical, parent, false);
      return new NewsPaperVerticalViewHolder(view);
    }
    return null;
  }

  public class NewsPaperGridViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.news_paper_thumbnail) ImageView newsPaperThumbnail;
    @BindView(R.id.news_paper_download) ImageView newsPaperDownload;
    @BindView(R.id.news_paper_date) TextView newsPaperDate;

    public NewsPaperGridViewHolder(View itemView) {
      super(itemView);
      // ButterKnife.bind fills the @BindView fields from itemView, so they are set before the
      // constructor returns.
      ButterKnife.bind(this, itemView);
    }
  }

  public class NewsPaperVerticalViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.news_paper_thumbnail) ImageView newsPaperThumbnail;
    @BindView(R.id.news_paper_delete) ImageView newsPaperDelete;
    @BindView(R.id.news_paper_date) TextView newsPaperDate;
    @BindView(R.id.news_paper_size) TextView newsPaperSize;

    public NewsPaperVerticalViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
