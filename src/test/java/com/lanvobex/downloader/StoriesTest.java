/*
 * Checks how stories are shown and queued for download, using the first two stories the server
 * returns for user 1234567890: a picture with an empty streaming URL and a video. setUp signs in
 * and loads them, and downloads() and queued() read back, in enqueue order, the requests
 * DownloadManager received through Robolectric's shadow. The tests cover the single-story screen,
 * RpsTwoFragment's Download all button and grid taps inside a bare activity built by host(),
 * DisplayStoryFullActivity's pager, and DownloadHelper skipping a file already on disk.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanvobex.downloader.Rps.RpsTwoFragment;
import com.lanvobex.downloader.SimpleLoader.SimpleArcDialog;
import com.lanvobex.downloader.main_class.DisplayStoryActivity;
import com.lanvobex.downloader.main_class.DisplayStoryFullActivity;
import com.lanvobex.downloader.main_class.DisplayStorySingleFullActivity;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Viewing and saving stories: one story, Download all, the grid's taps, the player. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * The Robolectric application, used as the context for intents, system services and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The user passed to every screen; its id is the one stories are loaded for, and
     * "sample.profile" is the name the single-story screen must show.
     */
    private final User user = new User("1234567890", "sample.profile", "Sample Profile", null);
    private List<VideoStory> stories;
    private VideoStory picture, video;

    @Before
    public void setUp() throws Exception {
        signIn();
        // Fetched on the test thread; the tests rely on the server returning at least two stories,
        // picture first.
        stories = InstaUtility.stories("1234567890");
        picture = stories.get(0);
        video = stories.get(1);
        // Pins the data shape the tests rely on: an empty streaming URL marks the picture, so its
        // thumbnail is what gets downloaded.
        assertEquals("", picture.getStreamingUrl());
        assertTrue(video.getStreamingUrl().endsWith("/media/sample_story2.mp4"));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * URI of the i-th queued request, counting from 0 in enqueue order.
     */
    private String queued(int i) {
        return shadowOf(downloads().getRequest(i)).getUri().toString();
    }

    @Test
    public void singleStoryShowsPictureOrVideoAndDownloadsIt() throws Exception {
        // The third entry has an ftp thumbnail and an empty streaming URL; it is expected to fail
        // and not be queued.
        VideoStory[] both = {picture, video, new VideoStory("ftp://cdn.example/a.jpg", "now", "")};
        for (int i = 0; i < 3; i++) {
            Intent intent = new Intent(app, DisplayStorySingleFullActivity.class)
                    .putExtra("story", both[i]).putExtra("user", user);
            DisplayStorySingleFullActivity shown = launch(intent);
            assertEquals("sample.profile", ((TextView) shown.findViewById(R.id.username)).getText().toString());
            VideoView vid = (VideoView) shown.findViewById(R.id.vid);
            // Only index 1, the video, hides the image and shows a VideoView with its streaming
            // URL; the picture and the ftp entry keep the image and leave the video URI null.
            assertEquals(i != 1 ? View.VISIBLE : View.GONE, shown.findViewById(R.id.ivStory).getVisibility());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, vid.getVisibility());
            assertEquals(i == 1 ? video.getStreamingUrl() : null, shadowOf(vid).getVideoURIString());
            shown.findViewById(R.id.btn_download).performClick();
            // Indexes 0 and 1 must toast "download started"; index 2 must toast an error.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(i < 2 ? "download started" : "error downloading"));
        }
        // So exactly two requests exist: the picture's thumbnail first, then the video's streaming
        // URL.
        assertEquals(2, downloads().getRequestCount());
        assertEquals(picture.thumbnail, queued(0));
        assertEquals(video.getStreamingUrl(), queued(1));
    }

    /**
     * Hosts RpsTwoFragment in a bare AppCompatActivity; setParameter is called before the fragment
     * is added, and commitNow attaches it synchronously, so its views can be found as soon as this
     * returns.
     */
    private AppCompatActivity host() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RpsTwoFragment fragment = new RpsTwoFragment();
        fragment.setParameter(user, stories);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void downloadAllQueuesEveryStoryAndToasts() throws Exception {
        // One click queues both stories in list order, with the same URLs the single-story screen
        // uses.
        host().findViewById(R.id.btn_download_all).performClick();
        assertEquals(2, downloads().getRequestCount());
        assertEquals(picture.thumbnail, queued(0));
        assertEquals(video.getStreamingUrl(), queued(1));
        assertEquals("download all stories started...please check notification panel...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsAlternateStoryAndAdDialogWhichOfflineOpensNothing() throws Exception {
        AppCompatActivity host = host();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.simpleGridView);
        // Measures and lays out the grid by hand in a 1000 by 2000 box so its view holders exist;
        // with no layout pass, findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        View item = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llChild);
        // Each round taps the same item twice: the first tap opens the story straight away, and
        // the second shows a SimpleArcDialog. In round 1 the device goes offline before the second
        // tap.
        for (int round = 0; round < 2; round++) {
            item.performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(DisplayStorySingleFullActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(video.thumbnail, ((VideoStory) opened.getSerializableExtra("story")).thumbnail);
            if (round == 1) {
                offline();
            }
            item.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SimpleArcDialog && dialog.isShowing());
            // Online, the dialog is gone after 10 ms and the story opens; offline, it is still
            // showing at 999 ms, gone by 999 + 1 = 1000 ms, and nothing opens.
            idleFor(round == 0 ? 10 : 999);
            assertEquals(round == 1, dialog.isShowing());
            idleFor(1);
            assertFalse(dialog.isShowing());
            opened = shadowOf(host).getNextStartedActivity();
            assertEquals(round == 0, opened != null);
        }
    }

    @Test
    public void playerShowsTheListAndAVideosEndPlaysTheNext() {
        // The player reads its list and start page from static fields, so both are set before it
        // is built; being static, they also persist into later tests.
        DisplayStoryActivity.storyList = stories;
        DisplayStoryFullActivity.currentPage = 0;
        DisplayStoryFullActivity player = Robolectric.buildActivity(DisplayStoryFullActivity.class).setup().get();
        ViewPager pager = (ViewPager) player.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        VideoView second = (VideoView) pager.getChildAt(0), first = (VideoView) pager.getChildAt(1); // added in front
        // The picture's page is a VideoView too, given the picture's thumbnail URL.
        assertEquals(stories.get(0).thumbnail, shadowOf(first).getVideoURIString());
        assertEquals(stories.get(1).thumbnail, shadowOf(second).getVideoURIString());
        // Pausing first leaves the view in the state a finished video would; the completion
        // listener is then fired by hand.
        first.pause(); // played to its end
        shadowOf(first).getOnCompletionListener().onCompletion(null);
        // After 100 ms the pager must have moved one page, with the static currentPage following
        // it to 1.
        idleFor(100);
        assertEquals(1, DisplayStoryFullActivity.currentPage);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(first.isPlaying());
    }

    @Test
    public void downloadSkipsAnExistingFileAndCountsOnlyQueuedOnes() throws Exception {
        // Creates a SmartSaver folder in Robolectric's external storage holding saved.jpg, the
        // same name as the first URL's last path segment.
        File folder = new File(Environment.getExternalStorageDirectory(), "SmartSaver");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(new File(folder, "saved.jpg").createNewFile());
        DownloadHelper helper = new DownloadHelper();
        // The file name matches the one on disk, so nothing is queued.
        helper.download(app, "http://cdn.example/a/saved.jpg", "x");
        assertEquals(0, downloads().getRequestCount());
        helper.download(app, "http://cdn.example/a/new.jpg", "x");
        assertEquals(1, downloads().getRequestCount());
        // "download_no" in the default preferences counts 1, so the skipped file is not counted.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("download_no", 0));
    }
}
