/*
 * Loads Instagram's login page in a WebView with JavaScript on, and reads the page's cookies after
 * every page finishes. The first time those cookies hold a non-empty sessionid, this code stores
 * the sessionid, csrftoken and ds_user_id values and the full cookie string in the instaSaver
 * preferences. It also hands them to InstaUtility for its later requests, then replaces this
 * screen with NewDisplayActivity.
 */
package com.lanvobex.downloader.Rn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvobex.downloader.R;
import com.lanvobex.downloader.Rn.util.InstagramUtils;
import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.NewDisplayActivity;

/**
 * Instagram's sign-in page. Once a loaded page's cookies hold a session, the session is stored in
 * the "instaSaver" preferences that SplashActivity reads, and the home screen opens.
 */
public class AuthActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The check runs on every finished page because the login flow can pass through
                // several pages before the session cookie appears. getCookie gives null when the
                // URL has no cookies, and cookie() turns that into "no session".
                saveSession(CookieManager.getInstance().getCookie(url));
            }
        });
        webView.loadUrl(InstagramUtils.instagram_login_url);
    }

    /**
     * Without a sessionid cookie (still on the login or reset page) nothing is stored.
     */
    private void saveSession(String cookies) {
        String sessionId = cookie(cookies, "sessionid");
        if (sessionId == null) {
            return;
        }
        String csrf = cookie(cookies, "csrftoken");
        String userId = cookie(cookies, "ds_user_id");
        // commit writes synchronously, so the stored session is on disk before the next screen
        // opens. csrf and userId are stored as null when their cookies are absent.
        getSharedPreferences("instaSaver", MODE_PRIVATE).edit()
                .putString("cook", cookies)
                .putString("csrf", csrf)
                .putString("userId", userId)
                .putString("sessionId", sessionId)
                .commit();
        InstaUtility.setCookies(cookies);
        InstaUtility.setCsrf(csrf, null);
        InstaUtility.setDs_user_id(userId);
        InstaUtility.setSessionId(sessionId);

        startActivity(new Intent(this, NewDisplayActivity.class));
        // finish removes the login page from the back stack, so Back from the home screen does not
        // return to it.
        finish();
    }

    private static String cookie(String cookies, String name) {
        if (cookies == null) {
            return null;
        }
        // Example: "csrftoken=abc; sessionid=xyz" trims to the parts "csrftoken=abc" and
        // "sessionid=xyz", and asking for sessionid gives "xyz". The limit of 2 keeps any further
        // '=' inside the value. An empty value such as "sessionid=" counts as absent.
        for (String part : cookies.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name) && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }
}
