// Stands in for Instagram's web service, for tests and the start: every answer is computed from a JSON data file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves on 127.0.0.1 the requests InstaUtility makes, plus each public post's page
 * (GET any path ending in /p/SHORTCODE/). Data endpoints need the account's sessionid cookie.
 * Times are computed per request: taken_at = now - age_seconds. Media URLs in the data that start
 * with "/" are answered under this server's base URL.
 */
public class InstagramServer {
    /** Items per page of a user's posts and of explore. */
    public static final int PAGE_SIZE = 4;

    private final JSONObject data;
    private HttpServer server;

    public InstagramServer(String dataFile) throws Exception {
        this(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    public InstagramServer(JSONObject data) {
        this.data = data;
    }

    /** Binds 127.0.0.1 on port (0 picks a free one) and starts serving. */
    public InstagramServer start(int port) throws IOException {
        // Serves plain HTTP on the loopback address only, unlike Instagram, which is reached over
        // HTTPS.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        server = null;
    }

    /** E.g. "http://127.0.0.1:PORT", the value for the system property "instagram.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Usage: InstagramServer DATA_FILE [PORT]; runs until killed. */
    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "stubs/instagram/data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println("Instagram stand-in at " + new InstagramServer(file).start(port).baseUrl());
    }

    /** An answer other than 200, with Instagram's {"message", "status": "fail"} body. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Pattern POST_PAGE = Pattern.compile(".*/p/([A-Za-z0-9_-]+)/?");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher m = POST_PAGE.matcher(path);
            if (!"GET".equals(ex.getRequestMethod())) {
                throw new Fail(405, "Method not allowed");
            } else if (m.matches()) {
                send(ex, 200, "text/html; charset=utf-8", postPage(m.group(1)));
            } else if (!path.startsWith("/api/v1/")) {
                throw new Fail(404, "Page not found");
            } else if (!signedIn(ex)) {
                throw new Fail(403, "login_required");
            } else {
                send(ex, 200, "application/json; charset=utf-8", api(path, q).put("status", "ok").toString());
            }
        } catch (Fail f) {
            String body = "{\"message\":" + JSONObject.quote(f.getMessage()) + ",\"status\":\"fail\"}";
            send(ex, f.code, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private JSONObject api(String path, Map<String, String> q) throws Exception {
        // Times are recomputed on each request from age_seconds, so the same item's taken_at moves
        // forward between calls, whereas Instagram's timestamps stay fixed once posted.
        long now = System.currentTimeMillis() / 1000;
        Matcher m;
        if (path.matches("/api/v1/accounts/current_user/?")) {
            return new JSONObject().put("user", summary(data.getJSONObject("account"), now));
        } else if (path.matches("/api/v1/feed/reels_tray/?")) {
            List<JSONObject> tray = new ArrayList<>();
            for (JSONObject u : users()) {
                if (u.optBoolean("followed_by_viewer") && latest(u, now) > 0) {
                    tray.add(new JSONObject().put("latest_reel_media", latest(u, now)).put("user", summary(u, now)));
                }
            }
            tray.sort((a, b) -> Long.compare(b.optLong("latest_reel_media"), a.optLong("latest_reel_media")));
            return new JSONObject().put("tray", new JSONArray(tray));
        } else if (path.matches("/api/v1/users/search/?")) {
            String text = q.getOrDefault("q", "").toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject u : users()) {
                if (u.getString("username").toLowerCase().contains(text)
                        || u.optString("full_name").toLowerCase().contains(text)) {
                    found.put(summary(u, now));
                }
            }
            return new JSONObject().put("users", found);
        } else if (path.matches("/api/v1/users/web_profile_info/?")) {
            JSONObject u = user("username", q.get("username"));
            JSONObject p = new JSONObject().put("id", u.getString("id")).put("username", u.getString("username"))
                    .put("full_name", u.optString("full_name")).put("profile_pic_url", url(u.optString("profile_pic_url")))
                    .put("is_private", u.optBoolean("is_private")).put("followed_by_viewer", u.optBoolean("followed_by_viewer"))
                    .put("edge_followed_by", new JSONObject().put("count", u.getLong("follower_count")))
                    .put("edge_follow", new JSONObject().put("count", u.getLong("following_count")));
            return new JSONObject().put("data", new JSONObject().put("user", p));
        } else if ((m = Pattern.compile("/api/v1/users/(\\w+)/info/?").matcher(path)).matches()) {
            JSONObject u = user("id", m.group(1));
            return new JSONObject().put("user", summary(u, now).put("follower_count", u.getLong("follower_count"))
                    .put("following_count", u.getLong("following_count")));
        } else if ((m = Pattern.compile("/api/v1/feed/user/(\\w+)/reel_media/?").matcher(path)).matches()) {
            JSONObject u = viewable(user("id", m.group(1)));
            JSONArray items = new JSONArray();
            JSONArray stories = u.getJSONArray("stories");
            for (int i = 0; i < stories.length(); i++) {
                JSONObject s = stories.getJSONObject(i);
                items.put(media(u, s.getString("id"), s.getString("image_url"), s.optString("video_url", null),
                        now - s.getLong("age_seconds"), now));
            }
            return new JSONObject().put("user", summary(u, now)).put("items", items);
        } else if ((m = Pattern.compile("/api/v1/feed/user/(\\w+)/?").matcher(path)).matches()) {
            return page(posts(viewable(user("id", m.group(1))), now), q.get("max_id"), false);
        } else if (path.matches("/api/v1/discover/explore/?")) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject u : users()) {
                if (!u.optBoolean("is_private")) {
                    items.addAll(posts(u, now));
                }
            }
            return page(items, q.get("max_id"), true);
        }
        throw new Fail(404, "Page not found");
    }

    /** One page after the item whose id is maxId (from the start when null); next_max_id is its last id. */
    private JSONObject page(List<JSONObject> items, String maxId, boolean explore) throws Exception {
        int start = maxId == null ? 0 : -1;
        for (int i = 0; start < 0 && i < items.size(); i++) {
            start = items.get(i).getString("id").equals(maxId) ? i + 1 : -1;
        }
        if (start < 0) {
            throw new Fail(400, "Invalid max_id");
        }
        int end = Math.min(items.size(), start + PAGE_SIZE);
        JSONArray out = new JSONArray();
        for (int i = start; i < end; i++) {
            out.put(explore ? new JSONObject().put("media", items.get(i)) : items.get(i));
        }
        JSONObject answer = new JSONObject().put("items", out).put("more_available", end < items.size());
        return end < items.size() ? answer.put("next_max_id", items.get(end - 1).getString("id")) : answer;
    }

    private List<JSONObject> posts(JSONObject u, long now) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray posts = u.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject p = posts.getJSONObject(i);
            String video = p.optBoolean("is_video") ? p.getString("video_url") : null;
            list.add(media(u, p.getString("shortcode"), p.getString("display_url"), video,
                    now - p.getLong("age_seconds"), now));
        }
        return list;
    }

    /** A media item: a picture, and for a video its video_versions. */
    private JSONObject media(JSONObject u, String id, String image, String video, long takenAt, long now)
            throws Exception {
        JSONObject m = new JSONObject().put("id", id + "_" + u.getString("id")).put("taken_at", takenAt)
                .put("user", summary(u, now))
                .put("image_versions2", new JSONObject().put("candidates", new JSONArray()
                        .put(new JSONObject().put("url", url(image)))));
        if (video != null) {
            m.put("video_versions", new JSONArray()
                    .put(new JSONObject().put("url", url(video))));
        }
        return m;
    }

    private JSONObject summary(JSONObject u, long now) throws Exception {
        JSONObject s = new JSONObject().put("pk", u.getString("id"))
                .put("username", u.getString("username")).put("full_name", u.optString("full_name"))
                .put("profile_pic_url", url(u.optString("profile_pic_url")));
        return u.has("stories") ? s.put("latest_reel_media", latest(u, now)) : s;
    }

    /** Epoch seconds of the user's newest story, or 0 without stories. */
    private static long latest(JSONObject u, long now) throws Exception {
        long best = 0;
        JSONArray stories = u.optJSONArray("stories");
        for (int i = 0; stories != null && i < stories.length(); i++) {
            best = Math.max(best, now - stories.getJSONObject(i).getLong("age_seconds"));
        }
        return best;
    }

    private String postPage(String shortcode) throws Exception {
        for (JSONObject u : users()) {
            JSONArray posts = u.getJSONArray("posts");
            for (int i = 0; i < posts.length() && !u.optBoolean("is_private"); i++) {
                JSONObject p = posts.getJSONObject(i);
                if (p.getString("shortcode").equals(shortcode)) {
                    JSONObject media = new JSONObject().put("shortcode", shortcode)
                            .put("owner", new JSONObject().put("username", u.getString("username"))
                                    .put("profile_pic_url", url(u.optString("profile_pic_url"))))
                            .put("display_url", url(p.getString("display_url"))).put("is_video", p.optBoolean("is_video"));
                    if (p.optBoolean("is_video")) {
                        media.put("video_url", url(p.getString("video_url")));
                    }
                    JSONObject shared = new JSONObject().put("entry_data", new JSONObject().put("PostPage",
                            new JSONArray().put(new JSONObject().put("graphql", new JSONObject().put("shortcode_media", media)))));
                    return "<!DOCTYPE html>\n<html><head><title>@" + u.getString("username") + " on Instagram</title></head>\n"
                            + "<body>\n<script type=\"text/javascript\">window._sharedData = " + shared + "</script>\n</body></html>\n";
                }
            }
        }
        throw new Fail(404, "Post not found");
    }

    private List<JSONObject> users() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            list.add(users.getJSONObject(i));
        }
        return list;
    }

    private JSONObject user(String key, String value) throws Exception {
        for (JSONObject u : users()) {
            if (u.getString(key).equals(value)) {
                return u;
            }
        }
        throw new Fail(404, "User not found");
    }

    /** The user, if the account may see its stories and posts: public, or private and followed. */
    private static JSONObject viewable(JSONObject u) throws Fail {
        if (u.optBoolean("is_private") && !u.optBoolean("followed_by_viewer")) {
            throw new Fail(403, "Not authorized to view user");
        }
        return u;
    }

    private String url(String s) {
        return s.startsWith("/") ? baseUrl() + s : s;
    }

    /** True when the Cookie header's sessionid (and csrftoken, if sent) are the account's. */
    private boolean signedIn(HttpExchange ex) throws Exception {
        Map<String, String> cookies = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                cookies.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        // A request counts as signed in only when its sessionid equals the one value stored in the
        // data file, so there is just one fixed viewer, unlike Instagram's per-login sessions.
        JSONObject account = data.getJSONObject("account");
        return account.getString("sessionid").equals(cookies.get("sessionid"))
                && (!cookies.containsKey("csrftoken") || account.getString("csrftoken").equals(cookies.get("csrftoken")));
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
