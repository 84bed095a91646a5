/*
 * Feeds a ViewPager three help pages, each an inflated help_adapter_layout whose image is loaded
 * through Glide. The page position picks help_1, help_2 or help_3. The pager calls instantiateItem
 * to add a page and uses the returned view itself as that page's key. destroyItem removes that
 * same view.
 */
package com.lordevo.barcodescanner.qrcodereader.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lordevo.barcodescanner.qrcodereader.R;

public class HelpAdapter extends PagerAdapter {

    private Context context;

    public HelpAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at three to match the three drawables chosen in instantiateItem.
        return 3;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_adapter_layout, null);
        final ImageView iconImageView = view.findViewById(R.id.image);
        if (position == 0) {
            Glide.with(context).load(R.drawable.help_1).into(iconImageView);
        }
        else if (position == 1) {
            Glide.with(context).load(R.drawable.help_2).into(iconImageView);
        }
        else if (position == 2) {
            Glide.with(context).load(R.drawable.help_3).into(iconImageView);
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so after a restore the pager rebuilds each page from its position
        // alone.
        return null;
    }
}
