/*
 * Shows Banner menu entries as text rows, colours the selected entry red and the others black, and
 * reports taps to the OnMenuItemClickListener given at construction. A tap stores its position as
 * the selection, calls the listener, and then rebinds all rows so the colours follow the new
 * selection.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.data.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class NewsMenuAdapter extends RecyclerView.Adapter{

    private List<Banner> menuItems;
    private Context context;
    private OnMenuItemClickListener listener;
    /**
     * Starts at 0, so the first entry is highlighted before any tap. setMenuItems does not reset
     * it, so the same index stays highlighted in a new list.
     */
    private int selectedPosition;

    public NewsMenuAdapter(Context context, OnMenuItemClickListener onItemClickListener) {
        this.context = context;
        this.listener = onItemClickListener;
        // Starts empty so getItemCount can return 0 before setMenuItems runs.
        menuItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMenuViewHolder(parent, viewType);
    }

    public NewsMenuAdapter.MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.news_menu_item,parent,false);
        return new MenuViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows always come from createMenuViewHolder, so this cast holds.
        bindMenuItem((MenuViewHolder) holder,position);
    }
    public void bindMenuItem(MenuViewHolder holder, final int position){
        holder.getTitleText().setText(menuItems.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                listener.onItemClick(menuItems.get(position),position);
                // Rebinds every row, which recolours both the previously selected entry and the
                // new one.
                notifyDataSetChanged();
            }
        });
        // highlight the selected menu entry
        if(selectedPosition == position){
            holder.getTitleText().setTextColor(context.getResources().getColor(R.color.color_red700));
        }else{
            holder.getTitleText().setTextColor(context.getResources().getColor(R.color.color_black));
        }

    }

    public void setMenuItems(List<Banner> menuItems) {
        // Replaces the list by reference and rebinds all rows. The selected index carries over
        // unchanged.
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    public interface OnMenuItemClickListener{
        public void onItemClick(Banner item, int position);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.news_menu_item_textview);
        }

        public TextView getTitleText() {
            return titleText;
        }
    }
}
