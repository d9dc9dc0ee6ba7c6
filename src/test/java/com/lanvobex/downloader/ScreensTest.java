/*
 * Starts each data screen under Robolectric against the test server and checks what it shows. The
 * screens covered are splash routing, the explore grid and its paging, profile headers and tabs,
 * search and user lists, and the user page. Background loads are polled with waitFor, timers are
 * driven with idleFor, and RecyclerViews are measured and laid out by hand so their view holders
 * exist. The helpers read a TextView by id, format a list row as user name plus timestamp, and
 * write a session into the instaSaver preferences.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvobex.downloader.Rps.RpsActivity;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.NewDisplayActivity;
import com.lanvobex.downloader.main_class.NewDisplayUserActivity;
import com.lanvobex.downloader.main_class.NewRpsActivity;
import com.lanvobex.downloader.main_class.ProceedLoginActivity;
import com.lanvobex.downloader.main_class.SearchActivity;
import com.lanvobex.downloader.main_class.SplashActivity;
import com.lanvobex.downloader.main_class.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.InstagramServer;

/** The screens that show Instagram's data, each run from its start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(View v) {
        return ((TextView) v.findViewById(R.id.username)).getText() + " "
                + ((TextView) v.findViewById(R.id.timestamp)).getText();
    }

    /**
     * Writes the session fields the screens read from instaSaver. The session id is everything
     * after the last sessionid= in the cookie string. u starts at 0 so a test can see when the
     * splash sets it to 1. commit writes synchronously, before the activity is built.
     */
    private static SharedPreferences store(String cook) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("instaSaver", Context.MODE_PRIVATE);
        p.edit().putString("cook", cook).putString("csrf", "StandInCsrfToken0001").putString("userId", "5550001111")
                .putString("sessionId", cook.replaceAll(".*sessionid=", "")).putInt("u", 0).commit();
        return p;
    }

    @Test
    public void splashOpensHomeAfterFiveSecondsOnlyWithAValidStoredSession() throws Exception {
        server();
        // An expired stored session must send the splash to the login landing rather than home.
        store(sessionCookies().replace("StandInSession", "Expired"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProceedLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        SharedPreferences prefs = store(sessionCookies());
        // The start time is read before setup so the five-second check is measured from launch.
        // Idling to start+4999 leaves nothing started, and one more second opens home.
        long start = SystemClock.uptimeMillis(); // the logo's fade moves the clock while it runs
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> prefs.getInt("u", 0) == 1));
        idleFor(start + 4999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1000);
        assertEquals(NewDisplayActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheExploreGridAndItsNextPage() throws Exception {
        signIn();
        NewDisplayActivity home = Robolectric.buildActivity(NewDisplayActivity.class).setup().get();
        // Home starts RpsActivity as soon as it is created, before any grid tap.
        assertEquals(RpsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        RecyclerView grid = home.findViewById(R.id.rvStoryList);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() >= 4));
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        // Position 0 is a photo without the play icon, and position 1 is a video with it.
        View play = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playicon);
        assertEquals(View.GONE, play.getVisibility());
        play = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.playicon);
        assertEquals(View.VISIBLE, play.getVisibility());
        // A holder created outside the adapter has no position, so clicking it or its image must
        // start nothing. The wait for 8 items then confirms the next explore page still loads.
        View loose = grid.getAdapter().onCreateViewHolder(grid, 0).itemView; // a row with no position
        loose.performClick();
        loose.findViewById(R.id.ivStory).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() >= 8));
    }

    @Test
    @Config(qualifiers = "h100dp")
    public void homeLoadsOneExplorePageAtATime() throws Exception {
        signIn();
        RecyclerView grid = Robolectric.buildActivity(NewDisplayActivity.class).setup().get().findViewById(R.id.rvStoryList);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 4));
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 200); // the end in view: the next page loads
        grid.scrollBy(0, 1000); // while it loads: no second load
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 8));
        idleFor(500);
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    @Test
    public void profileShowsHeaderAndStoryTabOrThePrivateNotice() throws Exception {
        signIn();
        RpsActivity rps = Robolectric.buildActivity(RpsActivity.class).setup().get();
        TabLayout tabs = rps.findViewById(R.id.tabs);
        assertTrue(waitFor(() -> tabs.getTabCount() == 1));
        assertEquals("Story", tabs.getTabAt(0).getText());
        assertEquals("@sample.profile 1520 310", text(rps, R.id.username) + " " + text(rps, R.id.followers)
                + " " + text(rps, R.id.following));
        assertEquals(2, ((RecyclerView) rps.findViewById(R.id.simpleGridView)).getAdapter().getItemCount());
        assertEquals(View.GONE, rps.findViewById(R.id.privateline1).getVisibility());

        // A copy of the data file, with the first user private and not followed, is served by a
        // second InstagramServer. The profile must then show only the name and the private notice.
        // The finally block stops that server and calls server() again.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), "UTF-8"));
        data.getJSONArray("users").getJSONObject(0).put("is_private", true).put("followed_by_viewer", false);
        InstagramServer closed = new InstagramServer(data).start(0);
        try {
            System.setProperty("instagram.url", closed.baseUrl());
            RpsActivity hidden = Robolectric.buildActivity(RpsActivity.class).setup().get();
            assertTrue(waitFor(() -> hidden.findViewById(R.id.privateline1).getVisibility() == View.VISIBLE));
            assertEquals("@sample.profile", text(hidden, R.id.username));
        } finally {
            closed.stop();
            server();
        }
    }

    @Test
    public void searchListsTheTrayFiltersAndFallsBackOnEmptyText() throws Exception {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The pattern accepts 15 or 16 minutes, so crossing a minute boundary during the test does
        // not fail it.
        assertTrue(row(list.getAdapter().getView(0, null, list)).matches("sample.profile 1[56] minutes ago"));
        android.widget.SearchView box = search.findViewById(R.id.svSearch);
        // A query narrows the tray to the matching user, and clearing it brings back both users.
        box.setQuery("city", false);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("city.lights 1 hour ago", row(list.getAdapter().getView(0, null, list)));
        box.setQuery("", false);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
    }

    @Test
    public void userListShowsTheTrayAndSearchesFromTheActionBar() throws Exception {
        server();
        // With a cookie the server rejects, the user list still gets an adapter, only an empty
        // one. The signed-in run that follows shows two rows.
        InstaUtility.setCookies("sessionid=expired");
        RecyclerView failed = Robolectric.buildActivity(NewDisplayUserActivity.class).setup().get().findViewById(R.id.listView);
        assertTrue(waitFor(() -> failed.getAdapter() != null));
        assertEquals(0, failed.getAdapter().getItemCount());
        signIn();
        NewDisplayUserActivity users = Robolectric.buildActivity(NewDisplayUserActivity.class).setup().get();
        RecyclerView list = users.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        MenuItem item = ((Toolbar) users.findViewById(R.id.toolbar12)).getMenu().findItem(R.id.action_search);
        // The search view is the toolbar item's collapsed action view, so it is expanded before
        // the query is set.
        item.expandActionView();
        ((android.support.v7.widget.SearchView) item.getActionView()).setQuery("garden", false);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(row(list.getChildAt(0)).startsWith("hidden.garden"));
    }

    @Test
    public void userPageShowsTheCountsOfTheUserItIsGiven() throws Exception {
        signIn();
        // The page shows the counts carried by the User passed as userObj. Without a user, tapping
        // the Instagram label starts nothing.
        User travel = InstaUtility.getUserList().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRpsActivity.class).putExtra("userObj", travel);
        NewRpsActivity page = launch(intent);
        assertEquals("@travel.diary 98000 120", text(page, R.id.username) + " " + text(page, R.id.followers)
                + " " + text(page, R.id.following));
        NewRpsActivity bare = Robolectric.buildActivity(NewRpsActivity.class).setup().get(); // no user given
        bare.findViewById(R.id.tvInstagram).performClick();
        assertNull(shadowOf(bare).getNextStartedActivity());
    }
}
