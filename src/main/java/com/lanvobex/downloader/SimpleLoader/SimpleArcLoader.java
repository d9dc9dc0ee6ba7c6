/*
 * Splits the circle into equal slices, one for each configured colour, and strokes an arc in each
 * slice. Every frame turns the whole figure 6 degrees and schedules the next frame about 16 ms
 * later, so the view redraws itself continuously.
 */
package com.lanvobex.downloader.SimpleLoader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A turning arc drawn in the configured colours, one segment a colour.
 */
public class SimpleArcLoader extends View {

    public enum STYLE {SIMPLE_ARC, COMPLETE_ARC}

    private static final int FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ArcConfiguration configuration;
    private int angle;

    public SimpleArcLoader(Context context, ArcConfiguration configuration) {
        super(context);
        this.configuration = configuration;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] colors = configuration.getColors();
        float inset = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the 8dp stroke inside the view, since the stroke is
        // centred on the oval's edge.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A complete arc closes the circle; a simple one leaves a gap after each segment.
        float sweep = 360f / colors.length;
        // Example: with three colours each slice is 120 degrees. The simple style draws 84 of
        // those degrees, leaving a 36-degree gap after each segment.
        float drawn = configuration.getLoaderStyle() == STYLE.COMPLETE_ARC ? sweep : sweep * 0.7f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawArc(bounds, angle + i * sweep, drawn, false, paint);
        }
        // The modulo keeps angle within 0 to 354. At 6 degrees per frame, a full turn takes 60
        // frames, about one second at 16 ms a frame.
        angle = (angle + 6) % 360;
        postInvalidateDelayed(FRAME_MS);
    }
}
