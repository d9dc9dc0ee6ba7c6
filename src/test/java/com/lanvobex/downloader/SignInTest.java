/*
 * Drives AuthActivity's web view through a password-reset page and then a finished sign-in, and
 * checks what lands in the "instaSaver" preferences and which activity starts next. Both logout
 * menus are then checked to wipe those preferences and route back to sign-in. finishPage fakes a
 * finished page by loading cookies into CookieManager and calling the web view client's
 * onPageFinished directly. Each logout test signs in, fills all six KEYS through storeSession, and
 * ends in assertLoggedOut, which also checks that a fresh SplashActivity lands on
 * ProceedLoginActivity.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lanvobex.downloader.Rn.AuthActivity;
import com.lanvobex.downloader.Rn.util.InstagramUtils;
import com.lanvobex.downloader.main_class.NewDisplayActivity;
import com.lanvobex.downloader.main_class.NewDisplayUserActivity;
import com.lanvobex.downloader.main_class.ProceedLoginActivity;
import com.lanvobex.downloader.main_class.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in through AuthActivity, and the two logouts that lead back to it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The six preference keys a session occupies; storeSession fills each one and assertLoggedOut
     * requires each to be absent, so a key added to the session must be added here for the logout
     * tests to cover it.
     */
    private static final String[] KEYS = {"uname", "profimg", "cook", "csrf", "userId", "sessionId"};

    /**
     * Mode 0 is Context.MODE_PRIVATE; every assertion in the class reads this one file, so the
     * tests hold only while the session is stored under this name.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("instaSaver", 0);
    }

    /** Lets the user's page finish with the given cookies, as a real sign-in would leave them. */
    private static void finishPage(AuthActivity auth, String url, String cookies) {
        CookieManager cm = CookieManager.getInstance();
        // Clears cookies left by an earlier call so each finished page sees only the cookies
        // passed in, and nothing from the reset page carries into the sign-in step.
        cm.removeAllCookies(null);
        // Splits on a semicolon plus space, the separator sessionCookies uses; for example,
        // "csrftoken=a; ds_user_id=b; sessionid=c" gives three setCookie calls on the same url.
        for (String c : cookies.split("; ")) {
            cm.setCookie(url, c);
        }
        WebView web = auth.findViewById(R.id.webView);
        // Calls the client the activity installed straight through the shadow, since no page is
        // really fetched under Robolectric.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static String started(Activity a) throws Exception {
        // Waits through nextStarted for the next intent the activity fires and returns only its
        // target class name, so callers compare against Class.getName().
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void signInStoresSessionOpensHomeAndNextStartGoesOn() throws Exception {
        // Only the server is started; signIn is not called here because the sign-in itself is what
        // this test exercises.
        server();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        WebView web = auth.findViewById(R.id.webView);
        // Setup must already have pointed the web view at the login page before any page finishes.
        assertEquals(InstagramUtils.instagram_login_url, shadowOf(web).getLastLoadedUrl());

        // The reset page, its csrftoken set but no session yet: nothing stored, it stays.
        finishPage(auth, "https://www." + InstagramUtils.instagram_reset_password_url, "csrftoken=x");
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertFalse(auth.isFinishing());

        // The full cookie string built from the data file's account: csrftoken, ds_user_id and
        // sessionid joined with "; ".
        String cookies = sessionCookies();
        finishPage(auth, InstagramUtils.instagram_login_url, cookies);
        assertEquals(NewDisplayActivity.class.getName(), started(auth));
        assertTrue(auth.isFinishing());
        // The whole cookie string is stored unchanged, and the csrf, userId and sessionId values
        // that follow are expected to match the csrftoken, ds_user_id and sessionid in the data
        // file's account.
        assertEquals(cookies, prefs().getString("cook", null));
        assertEquals("StandInCsrfToken0001", prefs().getString("csrf", null));
        assertEquals("5550001111", prefs().getString("userId", null));
        assertEquals("5550001111%3AStandInSession%3A1", prefs().getString("sessionId", null));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitFor runs the main looper while the background check works; "u" reaching 1 is taken
        // as the check being finished.
        assertTrue(waitFor(() -> prefs().getInt("u", 0) == 1)); // the session check is done
        // Nothing starts right after the check; home is expected to open only once the looper
        // clock has advanced by 5000 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(5000);
        assertEquals(NewDisplayActivity.class.getName(), started(splash));
    }

    /**
     * Writes "v" under every key and uses commit, which writes synchronously, so the activities
     * built next see the values at once.
     */
    private static void storeSession() {
        SharedPreferences.Editor e = prefs().edit();
        for (String k : KEYS) {
            e.putString(k, "v");
        }
        e.commit();
    }

    /** All six keys gone, AuthActivity next, and the next start lands on the login landing. */
    private static void assertLoggedOut(Activity a) throws Exception {
        for (String k : KEYS) {
            // The key is the assertion message, so a failure names the key that was left behind.
            assertFalse(k, prefs().contains(k));
        }
        assertEquals(AuthActivity.class.getName(), started(a));
        // A splash screen started after logout must go to the login landing, not to home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ProceedLoginActivity.class.getName(), started(splash));
    }

    @Test
    public void homeLogoutAsksThenClearsSessionAndOpensSignIn() throws Exception {
        signIn();
        // signIn only sets InstaUtility's cookies; the preferences the logout must clear are
        // filled here.
        storeSession();
        NewDisplayActivity home = Robolectric.buildActivity(NewDisplayActivity.class).setup().get();
        // Drains the activity home starts on create, so the null check below sees only what the
        // logout click starts.
        shadowOf(home).getNextStartedActivity(); // the fixed account's RpsActivity
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // The first click only asks: the session is still stored and nothing starts until the
        // dialog's positive button is pressed.
        assertTrue(prefs().contains("sessionId"));
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper without advancing its clock.
        idleFor(0);
        assertLoggedOut(home);
    }

    @Test
    public void userListLogoutClearsSessionAtOnceAndOpensSignIn() throws Exception {
        signIn();
        storeSession();
        NewDisplayUserActivity users = Robolectric.buildActivity(NewDisplayUserActivity.class).setup().get();
        // Unlike home, there is no dialog here: one click finishes the list screen and clears the
        // session.
        shadowOf(users).clickMenuItem(R.id.action_logout);
        assertTrue(users.isFinishing());
        assertLoggedOut(users);
    }
}
