/*
 * Shows a list of Categories as rows in a RecyclerView, each with an icon and a name, and reports
 * taps back to the caller. The caller owns both the list and the ClickListener passed to the
 * constructor. Each row is inflated from item_categories and filled from the list entry at its
 * position. A tap on the row's icon or name goes back through the listener with the row's layout
 * position and the tapped view.
 */
package com.lordevo.barcodescanner.qrcodereader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.models.Categories;

import java.util.ArrayList;

public class CategoriesListAdapter  extends RecyclerView.Adapter<CategoriesListAdapter.ViewHolder> {
    private Context context;
    /**
     * Read by getItemCount on every layout pass, so changes to this list only show after a notify
     * call on the adapter.
     */
    public ArrayList<Categories> categoryList;
    public ClickListener clickListener;

    public CategoriesListAdapter(Context context, ArrayList<Categories> categoryList,ClickListener clickListener) {
        this.context = context;
        this.categoryList = categoryList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while filling a row is printed and swallowed, so the row keeps whatever
        // text and image the recycled holder last showed instead of breaking the list.
        try {
            holder.tvVideoSiteName.setText(categoryList.get(position).getCategoryName());
            holder.ivVideoSiteIcon.setImageResource(categoryList.get(position).getIcon());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than throwing.
        if (categoryList == null) return 0;

        return categoryList.size();
    }


    public interface ClickListener {
        void onItemClick(int position, View view);
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tvVideoSiteName;
        public ImageView ivVideoSiteIcon;
        private LinearLayout layoutIcon;

        public ViewHolder(View view) {
            super(view);
            this.tvVideoSiteName = view.findViewById(R.id.tvVideoSiteName);
            this.ivVideoSiteIcon = view.findViewById(R.id.ivVideoSiteIcon);
            // Only the icon and the name get listeners, so taps on other parts of the row are not
            // reported.
            this.ivVideoSiteIcon.setOnClickListener(this);
            this.tvVideoSiteName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as currently drawn, which is the index
            // the caller uses into categoryList.
            clickListener.onItemClick(getLayoutPosition(), view);
        }


    }
}
