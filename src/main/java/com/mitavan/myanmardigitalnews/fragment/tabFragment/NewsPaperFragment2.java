/*
 * Lays out a newspaper screen with a date picker, a horizontal three-row grid of newspapers and an
 * overflow icon that opens a small popup. ButterKnife.bind fills the annotated view fields, which
 * every listener set afterwards depends on. Picking a date writes it on the button as
 * day/month/year and into the date and weekday labels in the device locale. Tapping the icon
 * records its screen position first and then calls showPopup, which places the popup relative to
 * that position; both popup entries open PDFDownloadListActivity.
 */
package com.mitavan.myanmardigitalnews.fragment.tabFragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.PDFDownloadListActivity;
import com.mitavan.myanmardigitalnews.adapter.NewsPaperAdapter;
import com.mitavan.myanmardigitalnews.widget.GridSpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NewsPaperFragment2 extends Fragment {

    /**
     * Today's date, refreshed each time the picker opens and used as its starting date.
     */
    private int year;
    private int month;
    private int day;

    Calendar calendar;

    /**
     * Screen position of the overflow icon; set on each icon click right before showPopup, which
     * reads it and needs it non-null.
     */
    Point menuLocation;

    @BindView(R.id.date_button)
    Button mDatePickerButton;
    @BindView(R.id.date_label)
    TextView mDateLabel;
    @BindView(R.id.day_label)
    TextView mDayLabel;
    @BindView(R.id.news_paper_recycler)
    RecyclerView mNewsPaperRecycerView;
    @BindView(R.id.image_menu)
    ImageView mImageMenu;

    private DatePickerDialog datePickerDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewRoot = inflater.inflate(R.layout.fragment_news_paper_fragment2, container, false);

        ButterKnife.bind(this,viewRoot);

        // A new DatePickerDialog is built on every tap.
        mDatePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on the current date, not on a previously picked one.
                calendar = Calendar.getInstance();
                year=calendar.get(Calendar.YEAR);
                month=calendar.get(Calendar.MONTH);
                day=calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // The month comes zero-based from the picker, so March, index 2, shows as
                        // 3.
                        mDatePickerButton.setText(""+day+"/"+(month+1)+"/"+year);

                        Calendar userSelectedDate = Calendar.getInstance();

                        // The picked date goes on a fresh Calendar so the two formatters can
                        // render the full date and the weekday name from it.
                        userSelectedDate.set(year,month,day);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

                        mDateLabel.setText(dateFormat.format(userSelectedDate.getTime()));
                        mDayLabel.setText(dayFormat.format(userSelectedDate.getTime()));

                    }
                },year,month,day);

                datePickerDialog.show();

            }
        });

        //horizontal grid with a span count of 3
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3,GridLayoutManager.HORIZONTAL,false);
        mNewsPaperRecycerView.setLayoutManager(gridLayoutManager);
        mNewsPaperRecycerView.addItemDecoration(new GridSpacingItemDecoration(10,2));
        NewsPaperAdapter newsPaperAdapter = new NewsPaperAdapter(getContext(),"grid");
        mNewsPaperRecycerView.setAdapter(newsPaperAdapter);

        //click listener for more_menu icon display popup
        mImageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLocationOnScreen fills the array with the icon's x and y in screen pixels.
                int[] location = new int[2];

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mImageMenu.getLocationOnScreen(location);
                    menuLocation = new Point();

                    menuLocation.x = location[0];
                    menuLocation.y = location[1];
                } else {
                    mImageMenu.getLocationOnScreen(location);
                    menuLocation = new Point();

                    menuLocation.x = location[0];
                    menuLocation.y = location[1];
                }

                showPopup(view);
            }
        });
        return viewRoot;
    }

    /**
     * Builds a new popup on every call, using the position stored in menuLocation by the icon's
     * click listener.
     */
    protected void showPopup(View view) {
        LinearLayout viewGroup = view.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup, viewGroup);

        TextView mShowList = popupView.findViewById(R.id.show_download_list);
        TextView mDeleteDownloaded = popupView.findViewById(R.id.delete_download_list);

        mShowList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showDownloadedListIntent = new Intent(getContext(),PDFDownloadListActivity.class);
                startActivity(showDownloadedListIntent);
            }
        });

        // The delete entry starts the same activity as the list entry, with a plain intent.
        mDeleteDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent deleteDownloadedIntent = new Intent(getContext(),PDFDownloadListActivity.class);
                startActivity(deleteDownloadedIntent);
            }
        });

        // Creating the PopupWindow
        PopupWindow popup = new PopupWindow(getContext());
        popup.setContentView(popupView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take the back key and the outside touches that dismiss
        // it.
        popup.setFocusable(true);

        // Some offset to align the popup a bit to the left, and a bit down, relative to button's position.
        int OFFSET_X = -20;
        // With the icon at (300, 100), the popup's top-left corner lands at (280, 195) in screen
        // pixels.
        int OFFSET_Y = 95;

        // Clear the default translucent background
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(popupView, Gravity.NO_GRAVITY, menuLocation.x + OFFSET_X, menuLocation.y + OFFSET_Y);

    }

}
