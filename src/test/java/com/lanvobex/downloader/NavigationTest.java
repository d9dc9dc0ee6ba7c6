/*
 * Follows taps, menu items and back presses on the list screens to the activity, toast or dialog
 * each one produces, signed in against the test server. Some tests turn on the shadow
 * application's checkActivities, so starting an intent no activity resolves fails as on a device.
 * That is how the Play-store and profile-link fallbacks are reached.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.lanvobex.downloader.Rps.RpsActivity;
import com.lanvobex.downloader.main_class.NewDisplayActivity;
import com.lanvobex.downloader.main_class.NewDisplayUserActivity;
import com.lanvobex.downloader.main_class.NewRpsActivity;
import com.lanvobex.downloader.main_class.SearchActivity;
import com.lanvobex.downloader.main_class.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Where the menus, taps and back presses of the lists lead. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void homeMenuSearchesSharesAndToastsWithoutAStoreAndBackAsksForARating() throws Exception {
        signIn();
        NewDisplayActivity home = Robolectric.buildActivity(NewDisplayActivity.class).setup().get();
        // Creating the home screen starts an activity of its own. That intent is taken off the
        // queue so the next read sees only the search item's intent.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.share_app);
        // The share item starts a chooser, and the real share intent is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constant.app_name + " Created By :" + Constant.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
        // From here on, an intent that nothing handles throws. The More item and the rating's
        // store link therefore fall back to the no-Play-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.more);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // With the static counter starting at 1, the first back press shows the exit toast and the
        // second the rating dialog. The dialog's positive button stores rating 3 and then tries
        // the store.
        NewDisplayActivity.backPressCount = 1;
        home.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(home).getInt("rating", 0));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userListTapOpensTheUserPageAndBackToastsFirst() throws Exception {
        signIn();
        NewDisplayUserActivity users = Robolectric.buildActivity(NewDisplayUserActivity.class).setup().get();
        RecyclerView list = users.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Layout is forced by hand so that a view holder exists for position 0 before its row is
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_row_container).performClick();
        Intent open = shadowOf(users).getNextStartedActivity();
        assertEquals(NewRpsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sample.profile", ((User) open.getSerializableExtra("userObj")).getUserName());

        NewDisplayUserActivity.backPressCount = 1;
        users.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTapOpensTheProfileAfterASecond() throws Exception {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The search tap waits one second before starting RpsActivity. At 999 ms nothing has
        // started; at 1000 ms the profile opens with the user's name and id.
        list.performItemClick(null, 0, 0);
        idleFor(999);
        assertNull(shadowOf(search).getNextStartedActivity());
        idleFor(1);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(RpsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sample.profile", open.getStringExtra("username"));
        assertEquals("1234567890", open.getStringExtra("userid"));
    }

    @Test
    public void profileInstagramLabelOpensTheAppOrToasts() throws Exception {
        signIn();
        // With activity checking on and no Instagram app installed, the label's link fails and
        // shows a toast. With checking off, the intent starts, pinned to the Instagram package and
        // carrying the profile's web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RpsActivity profile = Robolectric.buildActivity(RpsActivity.class).setup().get();
        assertTrue(waitFor(() -> profile.userInfo != null && profile.findViewById(R.id.tvInstagram).hasOnClickListeners()));
        profile.findViewById(R.id.tvInstagram).performClick();
        assertEquals("This page is not found.", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        profile.findViewById(R.id.tvInstagram).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.instagram.android", open.getPackage());
        assertEquals(Uri.parse("https://www.instagram.com/sample.profile/"), open.getData());
    }
}
