/*
 * Serves the given fragments as ViewPager pages in list order, and titles each tab by the
 * fragment's class: the code image page gets the "me" title, and every other page gets the scan
 * title.
 */
package com.cmcm.user.lib_zxing.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cmcm.live.R;
import com.cmcm.user.lib_zxing.view.QRCodeImageFrg;

import java.util.List;

/**
 * The pages of the QR code screen (my code, the scanner), each tab titled.
 */
public class QRCodePagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<Fragment> fragments;

    public QRCodePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager shows nothing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments.get(position) instanceof QRCodeImageFrg) {
            return context.getString(R.string.qr_title_me);
        }
        return context.getString(R.string.scan_qr_code);
    }
}
