/*
 * Lists saved History records in a RecyclerView, showing each record's icon, category name,
 * formatted date and HTML-formatted contents in an item_history row. The caller supplies the list,
 * and a ClickListener through setClickListener. Tapping a row reports its layout position. Tapping
 * the row's more-menu icon reports the adapter position together with that icon view. The icon is
 * read from History.getIcon as a drawable resource id, so the caller sets it on each record before
 * binding.
 */
package com.lordevo.barcodescanner.qrcodereader.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context mContext;
    public ArrayList<History> historyList;

    public HistoryAdapter(Context context, ArrayList<History> historyList) {
        mContext = context;
        this.historyList = historyList;
    }

    /**
     * Stays null until setClickListener is called; row taps check for that.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClicked(int position);
        void onMenuClicked(int position, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivCategoryIcon;
        public TextView tvCategoryName, tvDateTime, tvContents;
        private ImageView ivMoreMenu;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.ivCategoryIcon = itemView.findViewById(R.id.ivCategoryIcon);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvContents = itemView.findViewById(R.id.tvContents);
            ivMoreMenu = itemView.findViewById(R.id.ivMoreMenu);
            // The menu icon itself is passed so the caller has a view to position a menu against.
            ivMoreMenu.setOnClickListener(v -> {
                HistoryAdapter.this.clickListener.onMenuClicked(getAdapterPosition(), ivMoreMenu);
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Row taps are ignored while no listener is set.
            if (clickListener != null) {
                clickListener.onItemClicked(getLayoutPosition());
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history,
                parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivCategoryIcon.setImageResource(historyList.get(position).getIcon());
        holder.tvCategoryName.setText(historyList.get(position).categoryName);
        // The stored dateTime string is reformatted for display by DateTimeUtils.
        holder.tvDateTime.setText(DateTimeUtils.getFormattedImageCreationDate(historyList.get(position).dateTime));
        // From API 24 (N), fromHtml takes a flags argument. FROM_HTML_MODE_LEGACY keeps the
        // behaviour of the single-argument form used below on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.tvContents.setText(Html.fromHtml(historyList.get(position).formatted_content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tvContents.setText(Html.fromHtml(historyList.get(position).formatted_content));
        }
        Log.e("TAGname",""+historyList.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // historyList must not be null, since its size is read directly.
        return historyList.size();
    }
}
