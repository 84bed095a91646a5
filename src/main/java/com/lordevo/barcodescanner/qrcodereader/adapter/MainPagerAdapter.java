/*
 * Supplies a pager with the three main tabs, in the order scan, generate and history. Each
 * fragment is created once along with the adapter, and the same instance is handed out every time
 * its position is asked for. The number of pages is the size of the title list passed in.
 */
package com.lordevo.barcodescanner.qrcodereader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordevo.barcodescanner.qrcodereader.fragment.GenerateFragment;
import com.lordevo.barcodescanner.qrcodereader.fragment.HistoryFragment;
import com.lordevo.barcodescanner.qrcodereader.fragment.ScanFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private GenerateFragment generateFrag = new GenerateFragment();
    private HistoryFragment historyFrag = new HistoryFragment();
    private ScanFragment scanFrag = new ScanFragment();
    public ArrayList<String> mFragmentItems;

    public MainPagerAdapter(FragmentManager fm, ArrayList<String> mFragmentItems) {
        super(fm);
        this.mFragmentItems = mFragmentItems;
    }

    @Override
    public Fragment getItem(int i) {
        // Positions 0, 1 and 2 map to scan, generate and history. The title list must have at most
        // three entries, because any further position gets null.
        if (i == 0) {
            return scanFrag;
        } else if (i == 1) {
            return generateFrag;
        } else if (i == 2) {
            return historyFrag;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mFragmentItems.size();
    }
}
