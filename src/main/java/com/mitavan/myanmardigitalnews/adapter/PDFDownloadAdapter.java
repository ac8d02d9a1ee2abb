/*
 * RecyclerView adapter listing downloaded PDFs. Each row shows its publish date and a thumbnail
 * taken from a parallel bitmap list at the same index. setData swaps both lists and refreshes the
 * view. Tapping a row opens PDFActivity with the item's URL as its path. Tapping delete asks for
 * confirmation, then deletes the entry at the same position in the "mdn" folder of external
 * storage and removes the row and its thumbnail.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.PDFActivity;
import com.mitavan.myanmardigitalnews.data.model.FeedItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PDFDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private ArrayList<FeedItem> pdfItems;
  /**
   * Parallel to pdfItems: thumbnails.get(i) is drawn for pdfItems.get(i), so this list needs at
   * least as many entries as pdfItems for every row to bind.
   */
  private ArrayList<Bitmap> thumbnails;

  public PDFDownloadAdapter(Context context) {
    this.context = context;
    pdfItems = new ArrayList<>();
    thumbnails = new ArrayList<>();
  }

  @Override public int getItemCount() {
    return pdfItems.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    PDFDownloadHolder pdfHolder = (PDFDownloadHolder) holder;
    final FeedItem feedItem = pdfItems.get(position);
    // Day, month and four-digit year separated by slashes, in the default time zone.
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    String date = dateFormat.format(feedItem.getPublishDate());
    pdfHolder.pdfDate.setText(date);
    pdfHolder.pdfThumbnail.setImageBitmap(thumbnails.get(position));
    // The listener captures the position bound here. After a deletion, notifyDataSetChanged
    // rebinds every row, so the remaining rows pick up their shifted positions.
    pdfHolder.pdfDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        new AlertDialog.Builder(context).setTitle("Delete")
            .setMessage("Are you sure to delete this PDF ?")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // files in the download folder are matched to list items by position
                File storage = Environment.getExternalStorageDirectory();
                File folder = new File(storage, "mdn");
                File[] listFile = folder.listFiles();
                // Deletion runs only when position is within the folder's entry count; otherwise
                // nothing changes and the dialog stays open.
                if (position < listFile.length) {
                  File fileToDelete = listFile[position];
                  fileToDelete.delete();
                  pdfItems.remove(position);
                  // The thumbnail list is checked separately because it is trimmed only while it
                  // still has an entry at this position.
                  if (position < thumbnails.size()) {
                    thumbnails.remove(position);
                  }
                  notifyDataSetChanged();
                  dialog.dismiss();
                  Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
                }
              }
            })
            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .show();
      }
    });
    // Row taps open the PDF at the position captured at bind time.
    pdfHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openPdf(position);
      }
    });
  }

  /**
   * Stores the caller's lists as given; they must stay aligned by index.
   */
  public void setData(ArrayList<FeedItem> pdfItems, ArrayList<Bitmap> thumbnails) {
    this.pdfItems = pdfItems;
    this.thumbnails = thumbnails;
    notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.pdf_download_list, parent, false);
    return new PDFDownloadHolder(view);
  }

  public class PDFDownloadHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pdf_thumbnail) ImageView pdfThumbnail;
    @BindView(R.id.pdf_delete) TextView pdfDelete;
    @BindView(R.id.pdf_date) TextView pdfDate;

    public PDFDownloadHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  private void openPdf(int position) {
    Intent intent = new Intent(context, PDFActivity.class);
    // Passes the stored URL under "PATH", with the flag "ID_FROM_URL" set to false.
    intent.putExtra("PATH", pdfItems.get(position).getUrl());
    intent.putExtra("ID_FROM_URL", false);
    context.startActivity(intent);
  }
}
