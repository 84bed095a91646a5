/*
 * RecyclerView decoration that pads every item equally on all four sides, using either a pixel
 * count or a dimension resource resolved to pixels.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int mItemOffset) {
        this.mItemOffset = mItemOffset;
    }

    /**
     * The int here is a dimension resource id; an 8dp resource on a 2x screen gives 16 pixels.
     */
    public ItemOffsetDecoration(Context context, int mItemOffset) {
        this(context.getResources().getDimensionPixelSize(mItemOffset));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adjacent items end up twice the offset apart, since each side gets it.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
