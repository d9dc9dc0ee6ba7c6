/*
 * Builds its content anew on every show. The content is a vertical, centred layout holding a 64dp
 * square SimpleArcLoader and a TextView with the configuration's text. Because the views are
 * rebuilt from the current configuration each time, setConfiguration takes effect at the next
 * show.
 */
package com.lanvobex.downloader.SimpleLoader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a turning arc and a line of text, both taken from its configuration when shown.
 */
public class SimpleArcDialog extends Dialog {

    private ArcConfiguration configuration;

    public SimpleArcDialog(Context context) {
        super(context);
        configuration = new ArcConfiguration(context);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void show() {
        Context context = getContext();
        // Converts 64dp to pixels. On a density-2.0 screen this gives 128 px, and the padding of
        // half that is 64 px on each side.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(size / 2, size / 2, size / 2, size / 2);
        layout.addView(new SimpleArcLoader(context, configuration), new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(configuration.getText());
        layout.addView(text);
        setContentView(layout);
        super.show();
    }
}
