/*
 * Tests the InstagramUtils and DownloadHelper helpers, plus DownloadFileInfo's status text,
 * directly on the Robolectric application with no server. installInstagram registers a package
 * with a launcher activity in the shadow package manager. This lets each test compare behaviour
 * with and without the Instagram app present.
 */
package com.lanvobex.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanvobex.downloader.Rn.util.InstagramUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The helpers that callers use directly and that need no server. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    /**
     * Besides the package itself, the activity with a MAIN/LAUNCHER filter lets launcher queries
     * for the package resolve, not only package lookups.
     */
    private void installInstagram() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.instagram.android";
        packages.installPackage(info);
        ComponentName main = new ComponentName("com.instagram.android", "com.instagram.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void sendSharesThroughInstagramWhenInstalled() {
        installInstagram();
        Uri uri = Uri.parse("content://media/1");
        InstagramUtils.send(app, "image/*", uri);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", sent.getType());
    }

    @Test
    public void sendWithoutInstagramGoesToTheStoreOrToastsWithoutOne() {
        // With neither Instagram nor a store installed, send starts nothing and shows a toast
        // instead. Once an activity resolves the com.google.vending action, sendToMarket opens the
        // market details URI for the Instagram package.
        InstagramUtils.send(app, "image/*", Uri.parse("content://media/1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        packages.addResolveInfoForIntent(new Intent("com.google.vending"), store);
        InstagramUtils.sendToMarket(app);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), market.getData());
    }

    @Test
    public void profileIntentIsPinnedToInstagramOnlyWhenInstalled() {
        // Without the app, the profile intent is left unpinned, so any handler of the https URI
        // may open it. Once the app is installed, the same URI is pinned to the Instagram package.
        Intent open = InstagramUtils.createInstagramProfileIntent(app.getPackageManager(), "sample.profile");
        assertEquals(Uri.parse("https://instagram.com/_u/sample.profile"), open.getData());
        assertNull(open.getPackage());

        installInstagram();
        Intent pinned = InstagramUtils.createInstagramProfileIntent(app.getPackageManager(), "sample.profile");
        assertEquals(Uri.parse("https://instagram.com/_u/sample.profile"), pinned.getData());
        assertEquals("com.instagram.android", pinned.getPackage());
    }

    @Test
    public void extractFilenameTakesTheLastSegment() {
        // A trailing slash is ignored, a query string is kept, backslashes count as separators,
        // and an empty path yields null.
        assertEquals("c.jpg", DownloadHelper.extractFilename("a/b/c.jpg/"));
        assertEquals("v.mp4?x=1", DownloadHelper.extractFilename("http://127.0.0.1/media/v.mp4?x=1"));
        assertEquals("c.jpg", DownloadHelper.extractFilename("a\\b\\c.jpg"));
        assertNull(DownloadHelper.extractFilename(""));
    }

    @Test
    public void statusTextFollowsTheSharedStatus() {
        // The status is set through a static setter and read through instance getters, so a change
        // shows on instances created before it. An unknown code such as 42 reads as Not Download.
        DownloadFileInfo info = new DownloadFileInfo();
        DownloadFileInfo.setStatus(DownloadFileInfo.STATUS_DOWNLOADING);
        assertEquals("Downloading", info.getStatusText());
        DownloadFileInfo.setStatus(DownloadFileInfo.STATUS_COMPLETE);
        assertEquals("Complete", new DownloadFileInfo().getStatusText());
        DownloadFileInfo.setStatus(42);
        assertEquals("Not Download", info.getStatusText());
    }
}
