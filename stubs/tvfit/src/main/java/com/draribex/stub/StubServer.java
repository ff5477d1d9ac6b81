/*
 * Stand-in for tvfit's API, image and video servers, which can't be had: a small HTTP server on
 * this machine that computes each answer from the data file it ships (tvfit-stub-data.json) and
 * generates the images and video files it serves. start() points the app's placeholder hosts at
 * it through the system property "torvizo.host".
 */
package com.draribex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
    /** Held while the host brings up a screen: answers wait, so that a screen is on show before its data comes. */
    private static final ReentrantReadWriteLock GATE = new ReentrantReadWriteLock();
    private final HttpServer server;
    private final JSONObject data;
    private final String base;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port) throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream("/tvfit-stub-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0: any free one) and points the app's hosts at it. */
    public static StubServer start(int port) throws IOException, JSONException {
        StubServer stub = new StubServer(port);
        System.setProperty("torvizo.host", stub.base.substring("http://".length()));
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    /** The paths with their queries of the requests received so far, oldest first. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void holdAnswers() {
        GATE.writeLock().lock();
    }

    public static void releaseAnswers() {
        GATE.writeLock().unlock();
    }

    private void handle(HttpExchange exchange) throws IOException {
        GATE.readLock().lock();
        try {
            answer(exchange);
        } finally {
            GATE.readLock().unlock();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> q = parse(query);
        try {
            if (path.startsWith("/img/") || path.endsWith(".jpg")) {
                // the image host's pictures (covers of the seeded history) sit under other paths
                send(exchange, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/video/missing")) {
                // a video whose file is gone from the server, for the download's failure path
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/video/")) {
                send(exchange, 200, "video/mp4", video(path));
            } else if (path.startsWith("/app/")) {
                send(exchange, 200, "application/vnd.android.package-archive", video(path));
            } else if (path.equals("/tips.html")) {
                send(exchange, 200, "text/html", tips().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api_player")) {
                JSONArray urls = streams(q.get("vid"));
                Object answer = "xiazai".equals(q.get("type")) ? new JSONObject().put("data", urls) : urls;
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = api(path, q);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String path, Map<String, String> q) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        switch (path) {
            case "/common/config/get":
                return new JSONObject().put("hash", data.getString("hash")).put("data", new JSONObject()
                        .put("state", data.getString("state")).put("qq", data.getString("qq"))
                        .put("qidong_bg", base + "/img/splash.png").put("jianfei_bg", base + "/img/jianfei_bg.png")
                        .put("erweima", base + "/img/qrcode.png").put("percent", data.getJSONArray("percent")));
            case "/jspt/fenlei/get": {
                JSONArray types = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    types.put(new JSONObject().put("type", c.getString("type")).put("title", c.getString("title"))
                            .put("img_dic", c.getString("img_dic")).put("key", c.getString("key"))
                            .put("items", albumItems(c)));
                }
                return new JSONObject().put("data", new JSONObject().put("img_url", base + "/img").put("type_items", types));
            }
            case "/jspt/album/more": {
                JSONObject c = category(q.get("type"));
                return c == null ? null : new JSONObject().put("data", new JSONObject().put("img_url", base + "/img")
                        .put("img_dic", c.getString("img_dic")).put("album_type", c.getString("type"))
                        .put("album_items", albumItems(c)));
            }
            case "/jspt/shipin/get": {
                JSONObject c = category(q.get("type"));
                JSONObject album = c == null ? null : album(c, q.get("pos"));
                if (album == null) {
                    return null;
                }
                JSONArray videos = new JSONArray();
                JSONArray all = album.getJSONArray("videos");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject v = all.getJSONObject(i);
                    videos.put(new JSONObject().put("name", v.getString("name")).put("pic", v.getString("pic"))
                            .put("plays", v.getString("plays")).put("vid", v.getString("vid")));
                }
                return new JSONObject().put("data", new JSONObject().put("img_url", base + "/img")
                        .put("img_dic", c.getString("img_dic") + "/" + album.getString("pos"))
                        .put("shipin_jianjie", album.getString("intro")).put("api_player", base + "/api_player")
                        .put("shipin_items", videos));
            }
            case "/jspt/search/get": {
                String key = q.getOrDefault("key", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject a : allAlbums()) {
                    if (!key.isEmpty() && (a.getString("type").contains(key) || a.getString("pos").startsWith(key))) {
                        found.add(a);
                    }
                }
                return page(found, 1, found.size(), null).put("key", q.get("key"));
            }
            case "/jspt/search/tuijian": {
                List<JSONObject> all = allAlbums();
                all.sort((x, y) -> Long.compare(Long.parseLong(y.optString("plays")), Long.parseLong(x.optString("plays"))));
                return page(all, 1, all.size(), null);
            }
            case "/jspt/dingzhi/get": {
                List<JSONObject> all = allAlbums();
                String answers = q.getOrDefault("a1", "") + q.getOrDefault("a2", "") + q.getOrDefault("a3", "");
                Collections.rotate(all, Math.floorMod(answers.hashCode(), all.size()));
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                return page(all, page, 12, new JSONObject().put("type", "album").put("value", all.get(0).getString("pos")));
            }
            case "/jspt/shipin/tuijian":
                for (int i = 0; i < categories.length(); i++) {
                    JSONArray albums = categories.getJSONObject(i).getJSONArray("albums");
                    for (int j = 0; j < albums.length(); j++) {
                        JSONArray videos = albums.getJSONObject(j).getJSONArray("videos");
                        JSONArray others = new JSONArray();
                        boolean found = false;
                        for (int k = 0; k < videos.length(); k++) {
                            JSONObject v = videos.getJSONObject(k);
                            found |= v.getString("vid").equals(q.get("vid"));
                            if (!v.getString("vid").equals(q.get("vid"))) {
                                others.put(new JSONObject(v.toString()).put("pic", base + "/img/" + categories.getJSONObject(i).getString("img_dic")
                                        + "/" + albums.getJSONObject(j).getString("pos") + "/" + v.getString("pic")));
                            }
                        }
                        if (found) {
                            return new JSONObject().put("data", new JSONObject().put("items", others));
                        }
                    }
                }
                return null;
            case "/jspt/shipin/sprp":
            case "/jspt/shipin/errp":
                return new JSONObject().put("code", 0);
            default:
                return null;
        }
    }

    /** The video's streams: those its data names (none where its stream is gone), else its file here. */
    private JSONArray streams(String vid) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray albums = categories.getJSONObject(i).getJSONArray("albums");
            for (int j = 0; j < albums.length(); j++) {
                JSONArray videos = albums.getJSONObject(j).getJSONArray("videos");
                for (int k = 0; k < videos.length(); k++) {
                    JSONObject v = videos.getJSONObject(k);
                    if (v.getString("vid").equals(vid) && v.has("streams")) {
                        return v.getJSONArray("streams");
                    }
                }
            }
        }
        return new JSONArray().put(base + "/video/" + vid + ".mp4");
    }

    /** Every album of every category, as a list item with its category's type and a full cover address. */
    private List<JSONObject> allAlbums() throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            JSONArray items = albumItems(c);
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                all.add(item.put("type", c.getString("type")).put("pic", base + "/img/" + c.getString("img_dic") + "/" + item.getString("pic")));
            }
        }
        return all;
    }

    /** Page n (from 1) of the albums, size a page, with the page to ask for next (1 again after the last). */
    private static JSONObject page(List<JSONObject> albums, int n, int size, JSONObject link) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = (n - 1) * size; i >= 0 && i < Math.min(albums.size(), n * size); i++) {
            items.put(albums.get(i));
        }
        JSONObject data = new JSONObject().put("page", String.valueOf(n * size < albums.size() ? n + 1 : 1)).put("items", items);
        return new JSONObject().put("data", link == null ? data : data.put("link", link));
    }

    /** The tips page: one tip shown at a time, previous() and next() step through them. */
    private static String tips() {
        return "<html><body><p id=\"tip\"></p><script>var tips=['Warm up first','Drink water','Stretch after training'],i=0;"
                + "function show(){document.getElementById('tip').textContent=tips[i];}"
                + "function next(){i=(i+1)%tips.length;show();}function previous(){i=(i+tips.length-1)%tips.length;show();}show();"
                + "</script></body></html>";
    }

    private JSONObject category(String type) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("type").equals(type)) {
                return categories.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject album(JSONObject category, String pos) throws JSONException {
        JSONArray albums = category.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            if (albums.getJSONObject(i).getString("pos").equals(pos)) {
                return albums.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray albumItems(JSONObject category) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray albums = category.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONObject a = albums.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[]{"name", "pos", "layout", "zhishu", "pic", "plays"}) {
                item.put(key, a.getString(key));
            }
            items.put(item);
        }
        return items;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A video file of 4 KiB: an MP4 "ftyp" box followed by a "free" box of bytes from the path. */
    private static byte[] video(String path) {
        byte[] body = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0x0f, (byte) 0xe8, 'f', 'r', 'e', 'e'};
        System.arraycopy(head, 0, body, 0, head.length);
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        for (int i = head.length; i < body.length; i++) {
            body[i] = name[i % name.length];
        }
        return body;
    }

    /** A 64x36 PNG of one colour chosen by the seed. */
    private static byte[] png(int seed) throws IOException {
        int w = 64, h = 36;
        byte[] rgb = {(byte) (64 + (seed & 0x7f)), (byte) (64 + ((seed >> 8) & 0x7f)), (byte) (64 + ((seed >> 16) & 0x7f))};
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                System.arraycopy(rgb, 0, raw, y * (1 + w * 3) + 1 + x * 3, 3);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
