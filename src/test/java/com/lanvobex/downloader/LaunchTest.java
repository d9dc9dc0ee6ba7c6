/*
 * Checks the first two screens. The first is SplashActivity's choice between the network dialog
 * and the login landing. The second is ProceedLoginActivity's banner, its dialog and its Login
 * button. Delays are run through on the looper with idleFor rather than waited out.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.lanvobex.downloader.Rn.AuthActivity;
import com.lanvobex.downloader.main_class.ProceedLoginActivity;
import com.lanvobex.downloader.main_class.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: SplashActivity and the login landing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOfflineShowsTheNetworkDialogAndGoesNowhere() throws Exception {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After six seconds of looper time offline, the splash must still show its progress dialog
        // and have started nothing.
        idleFor(6000);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashWithoutStoredSessionOpensLoginLanding() throws Exception {
        server();
        // With the server up but no stored session, the splash goes straight to the login landing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProceedLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loginLandingDialogClosesOnlyWithOkAndButtonOpensSignIn() throws Exception {
        ProceedLoginActivity landing = Robolectric.buildActivity(ProceedLoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.adsize).getVisibility());
        // The dialog appears only after a delay. A back press leaves it open; only the OK button
        // closes it.
        idleFor(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());

        View login = landing.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginLandingHidesTheBannerOfflineAndClosedEarlyShowsNoDialog() {
        offline();
        ActivityController<ProceedLoginActivity> landing = Robolectric.buildActivity(ProceedLoginActivity.class).setup();
        assertEquals(View.GONE, landing.get().findViewById(R.id.adsize).getVisibility());
        // Destroying the landing before its delayed dialog is due means no dialog is ever shown.
        // Offline, the banner is also gone.
        landing.pause().stop().destroy();
        idleFor(2000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
