/*
 * Drives the app's launch end to end under Robolectric by starting SplashActivity twice. Each time
 * it follows the chain of started activities until a screen starts nothing within 100 polls. For
 * each screen it waits for the next started intent, acting for the user on the login landing and
 * the sign-in page, then prints the visible texts and saves a PNG. The shown counter numbers the
 * screenshot files across both runs.
 */
package com.lanvobex.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvobex.downloader.Rn.AuthActivity;
import com.lanvobex.downloader.Rn.util.InstagramUtils;
import com.lanvobex.downloader.main_class.ProceedLoginActivity;
import com.lanvobex.downloader.main_class.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host: launches SplashActivity as Android would against the Instagram
 * stand-in, follows every screen the app opens, and prints each screen's texts (a PNG of each goes
 * to target/screens/). Where the app waits for its user it does what the user does: closes the
 * login landing's dialog, taps Login, and signs in on the page. The second start finds the stored
 * session. Run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int shown;

    @Test
    public void start() throws Exception {
        TestSupport.server();
        // The loop clears nothing between runs, so the second start sees whatever the first one
        // stored.
        for (int run = 1; run <= 2; run++) {
            System.out.println("== start " + run);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (screen != null) {
                System.out.println(screen.getClass().getName());
                Intent next = waitForNextScreen(screen);
                show(screen);
                // A null intent ends this run's chain; otherwise TestSupport.launch builds the
                // next activity from the intent.
                screen = next == null ? null : TestSupport.launch(next);
            }
        }
    }

    private Intent waitForNextScreen(Activity screen) throws Exception {
        // Each pass checks for a started activity, then sleeps 50 ms of real time for background
        // threads and advances the looper by 200 ms. After 100 passes with no activity started,
        // the method returns null.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
            TestSupport.idleFor(200);
            // Once the landing's dialog shows, it is printed and dismissed with OK, and then Login
            // is tapped. The intent that starts is picked up on a later pass.
            if (screen instanceof ProceedLoginActivity && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                print(dialog.getWindow().getDecorView(), "   dialog: ");
                dialog.findViewById(R.id.okButton).performClick();
                screen.findViewById(R.id.btn_login).performClick();
            } else if (screen instanceof AuthActivity && i == 0) {
                String url = InstagramUtils.instagram_login_url;
                for (String cookie : TestSupport.sessionCookies().split("; ")) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
                WebView page = (WebView) screen.findViewById(R.id.webView);
                shadowOf(page).getWebViewClient().onPageFinished(page, url);
            }
        }
        return null;
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        print(root, "   ");
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions. Such screens are printed but not captured.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, ++shown + "-" + screen.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree. Every visible,
        // non-empty TextView is printed in tree order with the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
