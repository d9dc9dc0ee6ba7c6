package com.lanvobex.downloader.main_class;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of Instagram's web service. The server's address is the system property
 * "instagram.url" (read for every request), by default Instagram's own. Each request sends the
 * stored cookie string as the Cookie header and the csrf token as X-CSRFToken. All state is static.
 * Media times are TimestampHelper.convertToReadableTime of the item's taken_at.
 */
public class InstaUtility {

    public static final String DEFAULT_URL = "https://i.instagram.com";
    private static final String APP_ID = "936619743392459";
    private static final int TIMEOUT_MS = 15000;

    private static String cookies, csrf;
    /** Kept as given; the cookie string already carries both to the server. */
    private static String dsUserId, sessionId;

    /** The story tray as last loaded by getUserList. */
    public static List<User> userList;
    /** Counts set by getUserInfo; both null when its last call failed. */
    public static String followers, following;
    /** Cursor of the next explore page; null before the first page and after the last one. */
    public static String max_id;
    private static boolean exploreEnd;
    private static String postsUserId, postsMaxId;
    private static boolean postsEnd;

    public static void setCookies(String cookies) {
        InstaUtility.cookies = cookies;
    }

    /** The second argument is not used. */
    public static void setCsrf(String csrf, String unused) {
        InstaUtility.csrf = csrf;
    }

    public static void setDs_user_id(String dsUserId) {
        InstaUtility.dsUserId = dsUserId;
    }

    public static void setSessionId(String sessionId) {
        InstaUtility.sessionId = sessionId;
    }

    /**
     * True only when the server accepts the stored cookies as a signed-in session. A refusal
     * (401/403) gives false; no network, another error status or a bad answer throws.
     */
    public static boolean sessionCheck() throws IOException, JSONException {
        HttpURLConnection c = open("/api/v1/accounts/current_user/");
        try {
            int code = c.getResponseCode();
            if (code == 401 || code == 403) {
                return false;
            }
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            JSONObject user = new JSONObject(read(c.getInputStream())).optJSONObject("user");
            return user != null && user.optString("pk").length() > 0;
        } finally {
            c.disconnect();
        }
    }

    /**
     * The accounts with current stories (the story tray), newest first as the server orders them,
     * each with the time of its newest story. Also sets userList. Returns null on any failure.
     */
    public static List<User> getUserList() {
        try {
            JSONArray tray = get("/api/v1/feed/reels_tray/").getJSONArray("tray");
            List<User> list = new ArrayList<>();
            for (int i = 0; i < tray.length(); i++) {
                JSONObject reel = tray.getJSONObject(i);
                list.add(user(reel.getJSONObject("user"), readable(reel.getString("latest_reel_media"))));
            }
            userList = list;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Users matching the query; the timestamp is set only for users with a current story. */
    public static List<User> searchUser(String query) throws IOException, JSONException {
        JSONArray users = get("/api/v1/users/search/?q=" + enc(query)).getJSONArray("users");
        List<User> list = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            long latest = u.optLong("latest_reel_media");
            list.add(user(u, latest > 0 ? readable(String.valueOf(latest)) : null));
        }
        return list;
    }

    /**
     * The profile of username: id, name, picture, privacy, whether the account follows it, and
     * its counts. The id comes from the answer, so userId is not needed. Throws on failure.
     */
    public static User storiesinfo(String username, String userId) throws IOException, JSONException {
        JSONObject u = get("/api/v1/users/web_profile_info/?username=" + enc(username))
                .getJSONObject("data").getJSONObject("user");
        User user = new User(u.getString("id"), u.getString("username"), u.optString("full_name"),
                u.optString("profile_pic_url"));
        user.setisPrivate(u.optBoolean("is_private"));
        user.setIsfollowing(u.optBoolean("followed_by_viewer"));
        user.setFollowers(String.valueOf(u.getJSONObject("edge_followed_by").getLong("count")));
        user.setFollowing(String.valueOf(u.getJSONObject("edge_follow").getLong("count")));
        return user;
    }

    /** Sets followers and following for userId, or both to null on failure. Never throws. */
    public static void getUserInfo(String userId) {
        followers = null;
        following = null;
        try {
            JSONObject u = get("/api/v1/users/" + enc(userId) + "/info/").getJSONObject("user");
            String followerCount = String.valueOf(u.getLong("follower_count"));
            String followingCount = String.valueOf(u.getLong("following_count"));
            followers = followerCount;
            following = followingCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The user's current stories. Throws on failure (also for a private user not followed). */
    public static List<VideoStory> stories(String userId) throws IOException, JSONException {
        JSONObject reel = get("/api/v1/feed/user/" + enc(userId) + "/reel_media/");
        JSONArray items = reel.getJSONArray("items");
        List<VideoStory> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(media(items.getJSONObject(i), reel.optJSONObject("user")));
        }
        return list;
    }

    /**
     * One page of the user's posts: first (or another user) starts at page one, later calls go on
     * from the stored cursor. After the last page, and on any failure, returns an empty list,
     * never null.
     */
    public static List<VideoStory> storiesnew(boolean first, String userId) {
        if (first || postsUserId == null || !postsUserId.equals(userId)) {
            postsUserId = userId;
            postsMaxId = null;
            postsEnd = false;
        }
        List<VideoStory> list = new ArrayList<>();
        if (postsEnd) {
            return list;
        }
        try {
            JSONObject page = get("/api/v1/feed/user/" + enc(userId) + "/"
                    + (postsMaxId == null ? "" : "?max_id=" + enc(postsMaxId)));
            JSONArray items = page.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                list.add(media(items.getJSONObject(i), null));
            }
            postsMaxId = page.isNull("next_max_id") ? null : page.getString("next_max_id");
            postsEnd = !page.optBoolean("more_available") || postsMaxId == null;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * One page of the explore feed, paged like storiesnew through max_id. Returns an empty list
     * after the last page and null on failure.
     */
    public static List<VideoStory> explore(boolean first) {
        if (first) {
            max_id = null;
            exploreEnd = false;
        }
        List<VideoStory> list = new ArrayList<>();
        if (exploreEnd) {
            return list;
        }
        try {
            JSONObject page = get("/api/v1/discover/explore/" + (max_id == null ? "" : "?max_id=" + enc(max_id)));
            JSONArray items = page.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // Sections other than single media (e.g. channels) carry no "media" and are skipped.
                JSONObject m = items.getJSONObject(i).optJSONObject("media");
                if (m != null) {
                    list.add(media(m, null));
                }
            }
            max_id = page.isNull("next_max_id") ? null : page.getString("next_max_id");
            exploreEnd = !page.optBoolean("more_available") || max_id == null;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static User user(JSONObject u, String timestamp) throws JSONException {
        return new User(u.getString("pk"), u.getString("username"), u.optString("full_name"),
                u.optString("profile_pic_url"), timestamp);
    }

    /**
     * One media item as a VideoStory: its image, time, video URL ("" for a picture) and owner.
     * A carousel shows its first element.
     */
    private static VideoStory media(JSONObject m, JSONObject owner) throws JSONException {
        JSONObject u = m.has("user") ? m.getJSONObject("user") : owner;
        String time = readable(m.getString("taken_at"));
        JSONArray carousel = m.optJSONArray("carousel_media");
        if (carousel != null && carousel.length() > 0) {
            m = carousel.getJSONObject(0);
        }
        String image = m.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
        JSONArray videos = m.optJSONArray("video_versions");
        String video = videos != null && videos.length() > 0 ? videos.getJSONObject(0).getString("url") : "";
        return new VideoStory(image, time, video, u.getString("username"), u.optString("profile_pic_url"), u.getString("pk"));
    }

    private static String readable(String epochSeconds) {
        return TimestampHelper.convertToReadableTime(epochSeconds);
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static HttpURLConnection open(String path) throws IOException {
        String base = System.getProperty("instagram.url", DEFAULT_URL).replaceAll("/+$", "");
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setRequestProperty("Accept", "application/json");
        c.setRequestProperty("X-IG-App-ID", APP_ID);
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        if (csrf != null) {
            c.setRequestProperty("X-CSRFToken", csrf);
        }
        return c;
    }

    /** GETs path and returns its JSON answer; an error status throws IOException. */
    private static JSONObject get(String path) throws IOException, JSONException {
        HttpURLConnection c = open(path);
        try {
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + path);
            }
            return new JSONObject(read(c.getInputStream()));
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
