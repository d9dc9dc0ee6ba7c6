/*
 * Covers the clipboard-saving flow. The intro's buttons lead to MainActivity, whose Start and Stop
 * buttons run ForegroundService, which turns copied post links into DownloadManager requests. The
 * second test copies links and polls the shadow DownloadManager's request count. It checks both
 * what gets saved and what gets ignored, including after the service has stopped.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;


/** The clipboard saver: the intro, MainActivity and ForegroundService. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardSaverTest {

    @Test
    public void introSkipDoneAndGetStartedOpenMain() throws Exception {
        DefaultIntro intro = Robolectric.buildActivity(DefaultIntro.class).setup().get();
        // Each of the three buttons, clicked on the same intro instance, must start MainActivity.
        for (int id : new int[]{R.id.skip, R.id.done, R.id.btn_get_started}) {
            intro.findViewById(id).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        }
    }

    @Test
    public void startSavesCopiedPostLinksUntilStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getResources().getStringArray(R.array.howto_texts)[0],
                ((TextView) pager.getChildAt(0).findViewById(R.id.subtext_tv)).getText().toString());

        main.findViewById(R.id.btn_start).performClick();
        // Robolectric does not run a started service by itself. The test therefore builds
        // ForegroundService from the intent the Start click sent and calls onStartCommand.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ForegroundService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Instagram", notification.extras.getString(Notification.EXTRA_TITLE));

        String base = server().baseUrl();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        String[] saved = {"/media/sample_p1.jpg", "/media/sample_p2.mp4"};
        // Each copied post link must add exactly one download request whose URI is that post's
        // media file: the first post's is an image and the second's a video.
        for (int i = 0; i < 2; i++) {
            cm.setPrimaryClip(ClipData.newPlainText("", base + "/instagram.com/p/SAMPLEp000" + (i + 1) + "/"));
            final int n = i + 1;
            assertTrue(waitFor(() -> dm.getRequestCount() == n));
            assertEquals(base + saved[i], shadowOf(dm.getRequest(i)).getUri().toString());
        }
        String link = base + "/instagram.com/p/SAMPLEp0001/";
        // A link without the instagram.com path, and a link to a post the server lacks, must add
        // no request. The count stays at two.
        cm.setPrimaryClip(ClipData.newPlainText("", link.replace("instagram.com/", "")));
        cm.setPrimaryClip(ClipData.newPlainText("", link.replace("SAMPLE", "NOSUCH"))); // a page not found
        Thread.sleep(500);
        assertEquals(2, dm.getRequestCount());

        // A null intent, as delivered on a sticky restart, still returns START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 3)); // a sticky restart
        main.findViewById(R.id.btn_stop).performClick();
        assertEquals("com.marothiatechs.foregroundservice.action.stopforeground",
                shadowOf(app).getNextStartedService().getAction());
        // The notification's first action carries the stop intent, and delivering it makes the
        // service stop itself. After destroy, a copied link adds nothing.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        cm.setPrimaryClip(ClipData.newPlainText("", link));
        Thread.sleep(500);
        assertEquals(2, dm.getRequestCount());
    }
}
