package com.lanvobex.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanvobex.downloader.main_class.InstaUtility;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.InstagramServer;

/**
 * What the tests share: the Instagram stand-in, the signed-in account's session, the network
 * switch, and waiting on the main looper while AsyncTasks work on their real threads.
 */
public final class TestSupport {

    public static final String DATA_FILE = "stubs/instagram/data.json";
    private static InstagramServer server;

    private TestSupport() {
    }

    /** Starts the stand-in once and points InstaUtility at it. */
    public static InstagramServer server() throws Exception {
        if (server == null) {
            server = new InstagramServer(DATA_FILE).start(0);
        }
        System.setProperty("instagram.url", server.baseUrl());
        return server;
    }

    /** The cookies a finished sign-in leaves for the stand-in's account. */
    public static String sessionCookies() throws Exception {
        JSONObject account = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(DATA_FILE)), "UTF-8")).getJSONObject("account");
        return "csrftoken=" + account.getString("csrftoken") + "; ds_user_id=" + account.getString("id")
                + "; sessionid=" + account.getString("sessionid");
    }

    /** Starts the stand-in and signs InstaUtility in as its account. */
    public static void signIn() throws Exception {
        server();
        InstaUtility.setCookies(sessionCookies());
        InstaUtility.setCsrf(null, null);
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Lets the main looper's clock run on by ms, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the next activity that activity starts, and returns its intent. */
    public static Intent nextStarted(final Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
