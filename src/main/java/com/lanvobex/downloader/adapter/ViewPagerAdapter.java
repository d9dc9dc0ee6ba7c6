/*
 * Pages through a fixed set of drawable images, each with a caption, by inflating pager_item for
 * every page. The page count comes from the image array, and the caption array is read at the same
 * index, so it needs at least as many entries.
 */
package com.lanvobex.downloader.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvobex.downloader.R;

public class ViewPagerAdapter extends PagerAdapter {

    private Activity mContext;
    private int[] cat_images;
    private String[] subtexts;

    public ViewPagerAdapter(Activity context, int[] images, String[] subtext) {
        this.mContext = context;
        this.cat_images = images;
        this.subtexts=subtext;
    }

    @Override
    public int getCount() {
        return cat_images.length;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view itself, which the casts here and in
        // destroyItem take to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.img_pager_item);
        // Glide loads the int as a drawable resource id.
        Glide.with(mContext).load(cat_images[position]).into(imageView);

        TextView subtextView=itemView.findViewById(R.id.subtext_tv);
        subtextView.setText(subtexts[position]);
        // The pager expects instantiateItem to add the page to the container itself, and
        // destroyItem to remove it again.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
