/*
 * Checks NewRpsActivity's user page and RpsOneFragment's paged story grid against the server's
 * data for sample.profile. sample() signs in and finds that user in InstaUtility.getUserList().
 * grid() waits until a fragment's view exists and its adapter holds the expected count, since
 * content arrives from AsyncTasks on their own threads. tap() sends a down/up touch pair to a
 * laid-out RecyclerView, and assertOpens checks that DisplayStorySingleFullActivity starts with
 * the expected user and story, compared by user id and thumbnail.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvobex.downloader.Rps.RpsOneFragment;
import com.lanvobex.downloader.fragments.PostFragment;
import com.lanvobex.downloader.fragments.StoryFragment;
import com.lanvobex.downloader.main_class.DisplayStorySingleFullActivity;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.NewRpsActivity;
import com.lanvobex.downloader.main_class.User;
import com.lanvobex.downloader.main_class.VideoStory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** NewRpsActivity's Post and Story tabs, and RpsOneFragment's paged grid. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Throws AssertionError rather than returning null when the list lacks sample.profile, so the
     * test fails at the lookup itself.
     */
    private static User sample() throws Exception {
        signIn();
        for (User u : InstaUtility.getUserList()) {
            if (u.getUserName().equals("sample.profile")) {
                return u;
            }
        }
        throw new AssertionError("no sample.profile");
    }

    /**
     * Both waits run the main looper through waitFor for up to ten seconds; a count that never
     * matches fails here rather than at a later tap.
     */
    private static RecyclerView grid(Fragment f, int id, int count) throws Exception {
        assertTrue(waitFor(() -> f.getView() != null));
        RecyclerView rv = f.getView().findViewById(id);
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count));
        return rv;
    }

    private static void tap(RecyclerView rv, int i) {
        // Lays the list out in a 1000 by 2000 box so positions have views, then aims 5 px inside
        // the child's top-left corner.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View child = rv.getLayoutManager().findViewByPosition(i);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // The up event comes 10 ms after the down event at the same point, so it reads as a tap,
        // not a long press or a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void assertOpens(Activity a, VideoStory story, User user) throws Exception {
        Intent next = nextStarted(a);
        assertEquals(DisplayStorySingleFullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getUserId(), ((User) next.getSerializableExtra("user")).getUserId());
        assertEquals(story.thumbnail, ((VideoStory) next.getSerializableExtra("story")).thumbnail);
    }

    @Test
    public void userPageShowsHeaderPostsAndStoriesAndOpensEach() throws Exception {
        User user = sample();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRpsActivity.class);
        intent.putExtra("userObj", user);
        NewRpsActivity a = Robolectric.buildActivity(NewRpsActivity.class, intent).setup().get();
        assertEquals("@sample.profile", ((TextView) a.findViewById(R.id.username)).getText().toString());
        // Header counts for sample.profile as read from the data file, shown as plain numbers.
        assertEquals("1520", ((TextView) a.findViewById(R.id.followers)).getText().toString());
        assertEquals("310", ((TextView) a.findViewById(R.id.following)).getText().toString());
        Fragment post = null, story = null;
        // The tab fragments are found by type, so their order in the manager does not matter.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostFragment) post = f;
            if (f instanceof StoryFragment) story = f;
        }
        RecyclerView posts = grid(post, R.id.recycler_view, 4);
        tap(posts, 1);
        // The posts tab is expected to list storiesnew(true, id), so tapping item 1 opens that
        // list's item 1.
        assertOpens(a, InstaUtility.storiesnew(true, user.getUserId()).get(1), user);

        Fragment st = story;
        // The story tab's grid lives in a child fragment added later, so the test waits for
        // exactly one child.
        assertTrue(waitFor(() -> st.getChildFragmentManager().getFragments().size() == 1));
        RecyclerView stories = grid(st.getChildFragmentManager().getFragments().get(0), R.id.simpleGridView, 2);
        stories.measure(0, 0);
        stories.layout(0, 0, 1000, 2000);
        // A plain click on the item view is expected to open item 1 of InstaUtility.stories for
        // the same user.
        stories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpens(a, InstaUtility.stories(user.getUserId()).get(1), user);
    }

    @Test
    @Config(qualifiers = "h100dp")
    public void storyGridAddsNextPageOnScrollAndTapsOpenStories() throws Exception {
        User user = sample();
        List<VideoStory> first = new ArrayList<>(InstaUtility.storiesnew(true, "1234567890"));
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RpsOneFragment f = new RpsOneFragment();
        f.setParameter(user, first);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.recyclerView;
        assertTrue(waitFor(() -> rv.getChildCount() == 3));
        // Waiting 500 ms more shows that no further page is added without a scroll.
        idleFor(500);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Scrolling 1000 px down reaches the end and starts loading the next page.
        rv.scrollBy(0, 1000);
        rv.scrollBy(0, -1); // while the next page loads: no second load
        // The next page adds 4 items, making 8; waiting 500 ms more shows the back scroll did not
        // start a third load.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 8));
        idleFor(500);
        assertEquals(8, rv.getAdapter().getItemCount());

        // Position 5 lies on the second page and opens its story directly.
        tap(rv, 5);
        assertOpens(a, first.get(5), user);
        // Position 0 first shows an ad dialog, which is expected to close once the story opens.
        tap(rv, 0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertOpens(a, first.get(0), user);
        assertFalse(ad.isShowing());
    }
}
