/*
 * Shows a vertical list of video sections, each row with a title, a more button and a horizontal
 * list of that section's items. Binding a row builds the path section/subsection and fetches it
 * through NewsApi with Retrofit. A usable response fills the row with a new VdNewsAdapter in
 * horizontal mode. The more button opens VdListActivity with the same path under the URL key.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.VdListActivity;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.data.model.VideoMenuItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VdMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<VideoMenuItem> menuItems;
    /**
     * Shared by all rows and overwritten on every bind and every more tap, so it holds only the
     * last path computed.
     */
    private String currentUrl;
    /**
     * Points at the adapter created by the most recent response from any row, not at a particular
     * row's adapter.
     */
    private VdNewsAdapter menuAdapter;

    public VdMenuAdapter(Context context,List<VideoMenuItem> items){
        this.context = context;
        this.menuItems = items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.vd_menu_layout,parent,false);
        return new VdMenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VdMenuViewHolder viewHolder = (VdMenuViewHolder) holder;
        viewHolder.titleText.setText(menuItems.get(position).getTitle());

        // A new horizontal LinearLayoutManager is set on each bind, replacing the one from the
        // row's earlier section.
        LinearLayoutManager manager =new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        viewHolder.horizontalList.setLayoutManager(manager);

        // Example: section "video" and subsection "local" give "video/local".
        currentUrl = menuItems.get(position).getSection() + "/"+ menuItems.get(position).getSubsection();

        NewsApi api = ApiClient.createService(NewsApi.class);

        // load this section's items into the row's horizontal list
        Call<List<NewsItem>> listCall = api.fetchArticlesByUrl(currentUrl);
        // The row drops the list of the section it showed before, and remembers its latest call.
        viewHolder.horizontalList.setAdapter(null);
        viewHolder.horizontalList.setTag(listCall);
        // The call is asynchronous. A non-null body of the row's latest call installs a new
        // VdNewsAdapter on the row. A null body or a failure leaves the row's list empty.
        listCall.enqueue(new Callback<List<NewsItem>>() {
            @Override
            public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                List<NewsItem> newsItems = response.body();
                // Rebinding the row stores a newer call in the tag, so a response from an earlier
                // call fails this check and is dropped.
                if(newsItems !=null && call == viewHolder.horizontalList.getTag()) {
                    menuAdapter = new VdNewsAdapter(context,"horizontal");
                    viewHolder.horizontalList.setAdapter(menuAdapter);
                    menuAdapter.addItems(newsItems);
                    // Recomputed from the captured position rather than read from currentUrl,
                    // which other rows may have overwritten by now.
                    String sourceUrl = menuItems.get(position).getSection() +"/"+ menuItems.get(position).getSubsection();
                    menuAdapter.setSourceUrl(sourceUrl);
                }
            }

            @Override
            public void onFailure(Call<List<NewsItem>> call, Throwable t) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor or to setMenuItems.
        return menuItems.size();
    }

    public void setMenuItems(List<VideoMenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    private class VdMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleText,moreButton;
        RecyclerView horizontalList;
        private VdMenuViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.news_title);
            moreButton = (TextView) itemView.findViewById(R.id.news_more);
            horizontalList = (RecyclerView) itemView.findViewById(R.id.vd_horizontal_rv);
            // The holder itself is the listener, so taps on the more button arrive in onClick
            // below.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.news_more:
                    // The position is read at tap time through getAdapterPosition, so it reflects
                    // the row's current place in the list.
                    currentUrl = menuItems.get(getAdapterPosition()).getSection() + "/"+ menuItems.get(getAdapterPosition()).getSubsection();
                    Intent vdListIntent = new Intent(context,VdListActivity.class);
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("URL",currentUrl);
                    vdListIntent.putExtras(urlBundle);
                    context.startActivity(vdListIntent);
                    break;
            }
        }
    }
}
