/*
 * An ImageView subclass whose single constructor takes the attributes passed during layout
 * inflation.
 */
package com.lanvobex.downloader.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The story grids' thumbnail view.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
