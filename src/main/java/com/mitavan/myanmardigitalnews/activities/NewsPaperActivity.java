/*
 * Shows the newspaper list screen. It inflates the layout, binds the views with ButterKnife, puts
 * toolbarTitle in place of the action bar's own title, and fills a one-column list from
 * NewsPaperAdapter in its "vertical" mode. The toolbar's up arrow closes the screen.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.NewsPaperAdapter;

/**
 * Lists newspapers in the vertical row layout (NewsPaperActivity_ViewBinding binds it).
 */
public class NewsPaperActivity extends BaseLocaleActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.news_paper_recycler)
    RecyclerView newsPaperRecycerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_paper);
        // Binding has to follow setContentView, because the bound fields are looked up in the
        // inflated layout and stay null until then.
        ButterKnife.bind(this);

        toolbarTitle.setText(R.string.title_newspaper);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, so only toolbarTitle shows the screen title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        newsPaperRecycerView.setLayoutManager(new LinearLayoutManager(this));
        newsPaperRecycerView.setAdapter(new NewsPaperAdapter(this, "vertical"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing goes back
        // to the screen below instead of starting a new one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
