/*
 * Holds the settings that SimpleArcLoader reads on every frame: one dark grey colour, the simple
 * arc style and empty text unless set otherwise. The loader keeps this object, so a later
 * setColors or setLoaderStyle shows on its next frame.
 */
package com.lanvobex.downloader.SimpleLoader;

import android.content.Context;
import android.graphics.Color;

/**
 * Colours, style and text of a SimpleArcDialog.
 */
public class ArcConfiguration {

    private int[] colors = {Color.DKGRAY};
    private SimpleArcLoader.STYLE loaderStyle = SimpleArcLoader.STYLE.SIMPLE_ARC;
    private String text = "";

    /**
     * The context is not used.
     */
    public ArcConfiguration(Context context) {
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public SimpleArcLoader.STYLE getLoaderStyle() {
        return loaderStyle;
    }

    public void setLoaderStyle(SimpleArcLoader.STYLE loaderStyle) {
        this.loaderStyle = loaderStyle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
