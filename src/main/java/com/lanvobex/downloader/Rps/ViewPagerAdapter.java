/*
 * Adds nothing to NewPagerAdapter and only passes the fragment manager on, so pages and titles are
 * still added through addFragment.
 */
package com.lanvobex.downloader.Rps;

import android.support.v4.app.FragmentManager;

import com.lanvobex.downloader.adapter.NewPagerAdapter;

/**
 * RpsActivity's name for the fragment pager.
 */
public class ViewPagerAdapter extends NewPagerAdapter {

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
