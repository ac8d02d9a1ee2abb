/*
 * Spinner adapter over a list of strings that styles its text for two places: the closed spinner
 * shows white 14sp text, and the open drop-down shows grey (#666666) 14sp text. Both paths inflate
 * the given layout when no view is recycled and set the item text on its android.R.id.text1 view.
 * They then pass that view to ArrayAdapter as convertView, so it is reused rather than inflated
 * again.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter {

  int layoutRes;
  List<String> items;
  Context context;

  public SpinnerArrayAdapter(Context context, int layoutRes, List<String> items) {
    super(context, layoutRes, items);
    this.context = context;
    this.items = items;
    this.layoutRes = layoutRes;
  }

  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }
    // layoutRes must contain a TextView with the id android.R.id.text1; otherwise this lookup
    // returns null.
    TextView textView = convertView.findViewById(android.R.id.text1);
    textView.setText(items.get(position));
    textView.setTextColor(Color.parseColor("#666666"));
    // A plain number passed to setTextSize is in sp, so the text follows the user's font scale.
    textView.setTextSize(14);
    return super.getDropDownView(position, convertView, parent);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }
    // Same lookup as the drop-down path; only the colour differs between the two.
    TextView textView = convertView.findViewById(android.R.id.text1);
    textView.setText(items.get(position));
    textView.setTextColor(context.getResources().getColor(R.color.color_white));
    textView.setTextSize(14);
    return super.getView(position, convertView, parent);
  }
}
