/*
 * Stand-in for the app's backend (not to be had): a small working JSON server on loopback.
 * Every answer is computed from its state, which starts from seed.json and changes with likes,
 * follows, views, favourites, comments, reports, chats and posted videos. It also serves the
 * media files under /media/. Start: mvn -q exec:java -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 8765;
    private static final File HOME = new File(System.getProperty("stubserver.home", "stubs/server"));
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    private final HttpServer http;
    private final File mediaDir, uploadDir;
    public final JSONObject config;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> sounds = new LinkedHashMap<>();
    final List<JSONObject> sections = new ArrayList<>();
    final Map<String, JSONObject> videos = new LinkedHashMap<>();
    public final Set<String> likes = new HashSet<>(), follows = new HashSet<>(), favourites = new HashSet<>();
    public final Map<String, Integer> views = new LinkedHashMap<>();
    public final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();
    public final List<JSONObject> messages = new ArrayList<>(), reports = new ArrayList<>(), notifications = new ArrayList<>();

    public StubServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8));
        mediaDir = new File(HOME, "media");
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
        config = seed.getJSONObject("config");
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) users.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        list = seed.getJSONArray("sections");
        for (int i = 0; i < list.length(); i++) {
            JSONObject section = list.getJSONObject(i);
            sections.add(section);
            JSONArray sectionSounds = section.getJSONArray("sounds");
            for (int j = 0; j < sectionSounds.length(); j++) {
                JSONObject sound = sectionSounds.getJSONObject(j);
                sound.put("section", section.getString("section_name")).put("thum", section.getString("thum"));
                sounds.put(sound.getString("id"), sound);
            }
        }
        list = seed.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) videos.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        list = seed.getJSONArray("likes");
        for (int i = 0; i < list.length(); i++) likes.add(list.getJSONArray(i).getString(0) + ":" + list.getJSONArray(i).getString(1));
        list = seed.getJSONArray("follows");
        for (int i = 0; i < list.length(); i++) follows.add(list.getJSONArray(i).getString(0) + ":" + list.getJSONArray(i).getString(1));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("Stub server on " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            if (path.startsWith("/media/")) {
                String name = new File(path.substring(7)).getName();
                File file = new File(name.startsWith("upload") ? uploadDir : mediaDir, name);
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "audio/aac";
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                body = answer(path.replaceFirst("^/api/", ""), request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject ok(Object msg) throws JSONException {
        return new JSONObject().put("code", "200").put("msg", msg);
    }

    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", "201").put("msg", msg);
    }

    /** The answer to one API call; each call that needs a user or a video checks that it exists. */
    public synchronized JSONObject answer(String call, JSONObject in) throws JSONException {
        String me = in.optString("user_id");
        String videoId = in.optString("video_id");
        switch (call) {
            case "config":
                return new JSONObject(config.toString()).put("code", "200").put("baseUrl", baseUrl()).put("apiUrl", baseUrl());
            case "showAllVideos":
                return feed(me, in);
            case "showVideoDetail":
                return videos.containsKey(videoId) ? ok(new JSONArray().put(video(videos.get(videoId), me))) : fail("Video not found");
            case "allSounds":
                return ok(soundSections(me));
            case "soundById":
                return sounds.containsKey(in.optString("sound_id")) ? ok(sounds.get(in.optString("sound_id")).getString("acc")) : fail("Sound not found");
            case "signup":
                return signup(in);
            case "discover":
                return ok(tagCounts());
            case "searchByHashTag":
                return ok(videoList(me, v -> tagsOf(v).contains(in.optString("tag").toLowerCase())));
            case "showVideoComments":
                return videos.containsKey(videoId) ? ok(new JSONArray(comments.getOrDefault(videoId, new ArrayList<>()))) : fail("Video not found");
            case "updateVideoView":
                if (!videos.containsKey(videoId)) return fail("Video not found");
                views.merge(videoId, 1, Integer::sum);
                return ok("View counted");
            case "contestList":
                return contest(me);
            case "sendPushNotification":
                notifications.add(in);
                return ok("Notification sent");
            case "userVideos":
                if (!users.containsKey(in.optString("profile_user_id"))) return fail("Unknown user");
                return ok(videoList(me, v -> v.optString("user_id").equals(in.optString("profile_user_id"))));
            default:
                if (!users.containsKey(me)) return fail("Unknown user");
                return userCall(call, me, videoId, in);
        }
    }

    private JSONObject userCall(String call, String me, String videoId, JSONObject in) throws JSONException {
        String soundId = in.optString("sound_id");
        switch (call) {
            case "likeDislikeVideo":
                if (!videos.containsKey(videoId)) return fail("Video not found");
                if (in.optString("action").equals("1")) likes.add(me + ":" + videoId);
                else likes.remove(me + ":" + videoId);
                return ok(in.optString("action").equals("1") ? "Liked" : "Unliked");
            case "followUsers":
                String other = in.optString("followed_user_id");
                if (!users.containsKey(other) || other.equals(me)) return fail("Unknown user");
                if (in.optString("status").equals("1")) follows.add(me + ":" + other);
                else follows.remove(me + ":" + other);
                return ok(in.optString("status").equals("1") ? "Followed" : "Unfollowed");
            case "favSound":
                if (!sounds.containsKey(soundId)) return fail("Sound not found");
                if (!favourites.remove(me + ":" + soundId)) favourites.add(me + ":" + soundId);
                return ok(favourites.contains(me + ":" + soundId) ? "Added to favourites" : "Removed from favourites");
            case "removeFavSound":
                favourites.remove(me + ":" + soundId);
                return ok("Removed from favourites");
            case "myFavSound":
                JSONArray favs = new JSONArray();
                for (JSONObject sound : sounds.values()) if (favourites.contains(me + ":" + sound.getString("id"))) favs.put(sound(sound, me));
                return ok(favs);
            case "postComment":
                if (!videos.containsKey(videoId)) return fail("Video not found");
                comments.computeIfAbsent(videoId, k -> new ArrayList<>()).add(new JSONObject().put("user_id", me).put("user_name", name(me)).put("comments", in.optString("comment")));
                return ok(new JSONArray(comments.get(videoId)));
            case "reportVideo":
                if (!videos.containsKey(videoId)) return fail("Video not found");
                reports.add(in);
                return ok(in.optString("reason").isEmpty() ? "User blocked" : "Report submitted");
            case "deleteVideo":
                if (!videos.containsKey(videoId) || !videos.get(videoId).optString("user_id").equals(me)) return fail("Video not found");
                videos.remove(videoId);
                return ok("Video deleted");
            case "followingVideos":
                return ok(videoList(me, v -> follows.contains(me + ":" + v.optString("user_id"))));
            case "inbox":
                return ok(inbox(me));
            case "sendMessage":
                if (!users.containsKey(in.optString("receiver_id"))) return fail("Unknown user");
                messages.add(new JSONObject().put("sender_id", me).put("receiver_id", in.optString("receiver_id")).put("message", in.optString("message")));
                return ok(chat(me, in.optString("receiver_id")));
            case "chatMessages":
                return ok(chat(me, in.optString("receiver_id")));
            case "uploadVideo":
                return upload(me, in);
            default:
                return fail("Unknown call " + call);
        }
    }

    private String name(String userId) {
        JSONObject user = users.get(userId);
        return user.optString("first_name") + " " + user.optString("last_name");
    }

    private Set<String> tagsOf(JSONObject video) {
        Set<String> tags = new HashSet<>();
        Matcher m = TAG.matcher(video.optString("description"));
        while (m.find()) tags.add(m.group(1).toLowerCase());
        return tags;
    }

    private int likeCount(String videoId) {
        int n = 0;
        for (String like : likes) if (like.endsWith(":" + videoId)) n++;
        return n;
    }

    /** A video in the form the feed parsers read, as seen by the asking user. */
    JSONObject video(JSONObject v, String me) throws JSONException {
        String id = v.getString("id"), owner = v.getString("user_id");
        JSONObject user = users.get(owner);
        JSONObject sound = sounds.get(v.optString("sound_id"));
        return new JSONObject().put("id", id).put("user_id", owner)
                .put("user_info", new JSONObject().put("first_name", user.optString("first_name")).put("last_name", user.optString("last_name"))
                        .put("profile_pic", user.optString("profile_pic")).put("isAdmin", "0"))
                .put("follow_status", follows.contains(me + ":" + owner) ? "1" : "0")
                .put("sound", sound == null ? new JSONObject().put("id", "null").put("sound_name", "Original sound").put("thum", "")
                        : new JSONObject().put("id", sound.getString("id")).put("sound_name", sound.getString("sound_name")).put("thum", sound.getString("thum")))
                .put("count", new JSONObject().put("like_count", String.valueOf(likeCount(id)))
                        .put("video_comment_count", String.valueOf(comments.getOrDefault(id, new ArrayList<>()).size()))
                        .put("view", String.valueOf(views.getOrDefault(id, 0))))
                .put("liked", likes.contains(me + ":" + id) ? "1" : "0")
                .put("video", v.getString("video")).put("thum", v.getString("thum"))
                .put("video_height", 854).put("video_width", 480)
                .put("description", v.optString("description")).put("created", v.optString("created"));
    }

    interface VideoFilter {
        boolean test(JSONObject video);
    }

    private JSONArray videoList(String me, VideoFilter filter) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject v : videos.values()) if (filter.test(v)) list.put(video(v, me));
        return list;
    }

    /** Newest first, without the ids the app has watched; a video_id asked for comes first. */
    private JSONObject feed(String me, JSONObject in) throws JSONException {
        List<JSONObject> candidates = new ArrayList<>(videos.values());
        java.util.Collections.reverse(candidates);
        Set<String> watched = new HashSet<>(java.util.Arrays.asList(in.optString("videoid_notin").split(",")));
        JSONArray page = new JSONArray();
        String wanted = in.optString("video_id");
        if (videos.containsKey(wanted)) page.put(video(videos.get(wanted), me));
        int size = Math.max(1, in.optInt("offset", 7)), pageNo = Math.max(1, in.optInt("page_no", 1));
        List<JSONObject> unseen = new ArrayList<>();
        for (JSONObject v : candidates) if (!watched.contains(v.getString("id")) && !v.getString("id").equals(wanted)) unseen.add(v);
        for (int i = (pageNo - 1) * size; i < Math.min(unseen.size(), pageNo * size); i++) page.put(video(unseen.get(i), me));
        return ok(page).put("appVersion", config.optInt("appVersion")).put("packageName", config.optString("packageName"))
                .put("updateRequired", config.optBoolean("updateRequired"));
    }

    private JSONObject sound(JSONObject s, String me) throws JSONException {
        return new JSONObject().put("id", s.getString("id")).put("sound_name", s.getString("sound_name"))
                .put("description", s.optString("description")).put("section", s.optString("section"))
                .put("created", s.optString("created")).put("thum", s.optString("thum"))
                .put("audio_path", new JSONObject().put("acc", baseUrl() + s.getString("acc")))
                .put("isFavourite", favourites.contains(me + ":" + s.getString("id")));
    }

    private JSONArray soundSections(String me) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject section : sections) {
            JSONArray list = new JSONArray();
            JSONArray ids = section.getJSONArray("sounds");
            for (int i = 0; i < ids.length(); i++) list.put(sound(ids.getJSONObject(i), me));
            out.put(new JSONObject().put("section_name", section.getString("section_name")).put("thum", section.getString("thum")).put("sections_sounds", list));
        }
        return out;
    }

    /** Signs in by name: a known name gets its id back, a new one becomes a new user. */
    private JSONObject signup(JSONObject in) throws JSONException {
        String first = in.optString("first_name").trim(), last = in.optString("last_name").trim();
        if (first.isEmpty()) return fail("Name is required");
        for (JSONObject user : users.values()) {
            if (user.optString("first_name").equalsIgnoreCase(first) && user.optString("last_name").equalsIgnoreCase(last)) {
                return ok(new JSONObject().put("user_id", user.getString("id")).put("profile_pic", user.optString("profile_pic")));
            }
        }
        String id = String.valueOf(users.size() + 1);
        while (users.containsKey(id)) id = String.valueOf(Integer.parseInt(id) + 1);
        users.put(id, new JSONObject().put("id", id).put("first_name", first).put("last_name", last).put("profile_pic", "media/purple.png"));
        return ok(new JSONObject().put("user_id", id).put("profile_pic", "media/purple.png"));
    }

    private JSONArray tagCounts() throws JSONException {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject v : videos.values()) for (String tag : tagsOf(v)) counts.merge(tag, 1, Integer::sum);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) out.put(new JSONObject().put("tag", e.getKey()).put("count", e.getValue()));
        return out;
    }

    /** Users ranked by the likes their videos got; rank 0 for a user with no video. */
    private JSONObject contest(String me) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject user : users.values()) {
            int total = 0, videoCount = 0, viewCount = 0;
            for (JSONObject v : videos.values()) {
                if (!v.getString("user_id").equals(user.getString("id"))) continue;
                videoCount++;
                total += likeCount(v.getString("id"));
                viewCount += views.getOrDefault(v.getString("id"), 0);
            }
            if (videoCount == 0) continue;
            rows.add(new JSONObject().put("user_id", user.getString("id")).put("user_name", name(user.getString("id")))
                    .put("first_name", user.optString("first_name")).put("last_name", user.optString("last_name"))
                    .put("profile_pic", user.optString("profile_pic")).put("total_likes", String.valueOf(total))
                    .put("total_views", String.valueOf(viewCount)).put("total_video", String.valueOf(videoCount)));
        }
        rows.sort((a, b) -> Integer.parseInt(b.optString("total_likes")) - Integer.parseInt(a.optString("total_likes")));
        String rank = "0";
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", String.valueOf(i + 1));
            if (rows.get(i).getString("user_id").equals(me)) rank = String.valueOf(i + 1);
            list.put(rows.get(i));
        }
        return new JSONObject().put("code", "200").put("user_rank", rank).put("contestantsList", list);
    }

    private JSONArray chat(String me, String other) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : messages) {
            String from = m.getString("sender_id"), to = m.getString("receiver_id");
            if ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me))) out.put(m);
        }
        return out;
    }

    /** Each user the asking user has messages with, with the latest message. */
    private JSONArray inbox(String me) throws JSONException {
        Map<String, String> latest = new LinkedHashMap<>();
        for (JSONObject m : messages) {
            String from = m.getString("sender_id"), to = m.getString("receiver_id");
            if (from.equals(me)) latest.put(to, m.getString("message"));
            else if (to.equals(me)) latest.put(from, m.getString("message"));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> e : latest.entrySet()) {
            out.put(new JSONObject().put("user_id", e.getKey()).put("user_name", name(e.getKey()))
                    .put("user_pic", users.get(e.getKey()).optString("profile_pic")).put("message", e.getValue()));
        }
        return out;
    }

    private JSONObject upload(String me, JSONObject in) throws JSONException {
        byte[] data;
        try {
            data = Base64.getDecoder().decode(in.optString("video_base64"));
        } catch (IllegalArgumentException e) {
            return fail("Video is not readable");
        }
        if (data.length == 0) return fail("Video is empty");
        int last = 0;
        for (String known : videos.keySet()) last = Math.max(last, Integer.parseInt(known));
        String id = String.valueOf(last + 1);
        try {
            Files.write(new File(uploadDir, "upload" + id + ".mp4").toPath(), data);
        } catch (IOException e) {
            return fail("Video could not be stored");
        }
        videos.put(id, new JSONObject().put("id", id).put("user_id", me).put("sound_id", in.optString("sound_id"))
                .put("description", in.optString("description")).put("video", "media/upload" + id + ".mp4")
                .put("thum", "media/orange.png").put("created", java.time.LocalDate.now().toString()));
        return ok("Video uploaded");
    }
}
