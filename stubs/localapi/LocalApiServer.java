/*
 * Local stand-in for the app's API server (HttpRequest's http://service.example/api/), for runs and
 * tests on this machine. Answers the requests of com.belvinex.api, routed by the "interface" header,
 * with {"status","errMsg","data"} as ApiRequest parses it. Content comes from content.json beside
 * this file; installs, users, favourites and uploads are kept in memory. Paths under img/ are served
 * as plain placeholder PNGs, uploads under upload/, and a small apk under apk/.
 * Run: java localapi.LocalApiServer [port] (default 8080), from the project root.
 */
package localapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class LocalApiServer implements HttpHandler {

    public static final int DEFAULT_PORT = 8080;
    public static final String CONTENT_FILE = "stubs/localapi/content.json";

    private HttpServer server;
    private JSONObject content;
    private String version;
    private byte[] apk;

    // key ("install:" + installId, or fr + ":" + openId) -> user; userId -> user
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> usersById = new HashMap<String, JSONObject>();
    // uniqueId + "," + secondUniqueId -> installId
    private final Map<String, String> installs = new HashMap<String, String>();
    // each {collectId, userId, postId}, oldest first
    private final List<JSONObject> favorites = new ArrayList<JSONObject>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int nextId = 1;

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public static LocalApiServer start(int port) throws IOException {
        LocalApiServer s = new LocalApiServer();
        try {
            s.content = new JSONObject(new String(Files.readAllBytes(Paths.get(CONTENT_FILE)), StandardCharsets.UTF_8));
            s.version = s.content.getString("version");
            s.apk = apk(s.content.getJSONObject("app").getString("version"));
        } catch (JSONException e) {
            throw new IOException(CONTENT_FILE + ": " + e.getMessage(), e);
        }
        // Bound to the loopback address only, so unlike a server on the network it can be reached
        // from this machine alone, or through port forwarding to it.
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        LocalApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("local API server at " + s.url());
    }

    /**
     * Base address, e.g. http://127.0.0.1:8080/ ; the API answers on any path under it.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String api = ex.getRequestHeaders().getFirst("interface");
            if (api == null) {
                serveFile(ex);
                return;
            }
            JSONObject reply = new JSONObject();
            synchronized (this) {
                try {
                    reply.put("status", 0).put("errMsg", "").put("data", answer(api, readParams(ex), ex));
                } catch (ApiError e) {
                    reply.put("status", 1).put("errMsg", e.getMessage());
                }
            }
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String api, Map<String, String> p, HttpExchange ex) throws Exception {
        if ("AppInstall".equals(api)) {
            String key = p.get("uniqueId") + "," + p.get("secondUniqueId");
            String installId = installs.get(key);
            if (installId == null) {
                installId = UUID.randomUUID().toString();
                installs.put(key, installId);
            }
            JSONObject user = findOrCreateUser("install:" + installId, "匿名用户", "");
            return new JSONObject().put("installId", installId).put("anonymousUserId", user.getString("userId"));
        } else if ("UserLogin".equals(api)) {
            String key = "1".equals(p.get("type")) ? "install:" + ex.getRequestHeaders().getFirst("installId")
                    : p.get("fr") + ":" + p.get("openId");
            if (!"1".equals(p.get("type")) && isEmpty(p.get("openId"))) {
                throw new ApiError("登录失败，缺少openId");
            }
            // an account whose platform gives no picture gets a placeholder one
            JSONObject user = findOrCreateUser(key, p.get("nickname"), isEmpty(p.get("avatar")) ? "img/avatar.png" : p.get("avatar"));
            if (!user.has("token")) {
                user.put("token", UUID.randomUUID().toString());
            }
            return fixUrls(user, ex);
        } else if ("UpdateUserInfo".equals(api)) {
            JSONObject user = user(p.get("userId"));
            for (String field : new String[] { "nickname", "avatar", "identity", "expectedDate", "pregnantStatus" }) {
                if (p.containsKey(field)) {
                    user.put(field, p.get(field));
                }
            }
            return JSONObject.NULL;
        } else if ("CollectManage".equals(api)) {
            return collect(p, ex);
        } else if ("SearchKnowledgeList".equals(api)) {
            List<Object> found = new ArrayList<Object>();
            JSONArray posts = content.getJSONArray("posts");
            if ("2".equals(p.get("type"))) {
                for (String id : String.valueOf(p.get("postId")).split(",")) {
                    JSONObject post = post(id.trim());
                    if (post != null) {
                        found.add(post);
                    }
                }
            } else {
                String tagId = p.get("tagId"), keyword = p.get("keyword");
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);
                    boolean tagged = isEmpty(tagId) || post.getJSONArray("tagIds").toString().contains("\"" + tagId + "\"");
                    boolean matches = isEmpty(keyword) || post.getString("title").contains(keyword)
                            || post.getString("description").contains(keyword);
                    if (tagged && matches) {
                        found.add(post);
                    }
                }
            }
            return fixUrls(page(found, p), ex);
        } else if ("GetTagList".equals(api)) {
            return versioned(p, content.get("tags"));
        } else if ("GetPregnancyPosts".equals(api)) {
            String module = p.get("module");
            if ("1".equals(module) || "2".equals(module)) {
                JSONObject byWeek = content.getJSONObject("1".equals(module) ? "weeks" : "nutrition");
                return fixUrls(versioned(p, byWeek.has("" + p.get("week")) ? byWeek.get(p.get("week")) : new JSONArray()), ex);
            } else if ("3".equals(module)) {
                JSONObject data = versioned(p, content.get("visits"));
                return data.has("v") ? data.put("careRemind", content.get("careRemind")) : data;
            } else if ("4".equals(module)) {
                return fixUrls(versioned(p, content.get("courses")), ex);
            }
            throw new ApiError("未知的模块: " + module);
        } else if ("CheckVersion".equals(api)) {
            JSONObject app = content.getJSONObject("app");
            if (app.getString("version").equals(ex.getRequestHeaders().getFirst("versionName"))) {
                return new JSONObject();
            }
            return new JSONObject(app.toString()).put("packageSize", apk.length)
                    .put("downUrl", url(ex) + "apk/happy-" + app.getString("version") + ".apk");
        } else if ("UploadFile".equals(api)) {
            List<String> urls = new ArrayList<String>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().startsWith("file:")) {
                    String path = "upload/" + (nextId++) + "/" + e.getKey().substring(5);
                    uploads.put(path, e.getValue().getBytes(StandardCharsets.ISO_8859_1));
                    urls.add(url(ex) + path);
                }
            }
            if (urls.isEmpty()) {
                throw new ApiError("没有上传文件");
            }
            return String.join(",", urls);
        }
        throw new ApiError("未知接口: " + api);
    }

    private Object collect(Map<String, String> p, HttpExchange ex) throws Exception {
        String userId = p.get("userId"), act = p.get("act");
        if ("1".equals(act)) {
            if (post(p.get("postId")) == null) {
                throw new ApiError("文章不存在");
            }
            for (JSONObject f : favorites) {
                if (f.getString("userId").equals(userId) && f.getString("postId").equals(p.get("postId"))) {
                    return f.getString("collectId");
                }
            }
            JSONObject f = new JSONObject().put("collectId", String.valueOf(nextId++)).put("userId", userId)
                    .put("postId", p.get("postId"));
            favorites.add(f);
            return f.getString("collectId");
        } else if ("2".equals(act)) {
            for (Iterator<JSONObject> it = favorites.iterator(); it.hasNext();) {
                JSONObject f = it.next();
                if (f.getString("userId").equals(userId) && f.getString("collectId").equals(p.get("collectId"))) {
                    it.remove();
                    return JSONObject.NULL;
                }
            }
            throw new ApiError("收藏不存在");
        } else if ("3".equals(act)) {
            List<Object> list = new ArrayList<Object>();
            for (int i = favorites.size() - 1; i >= 0; i--) {
                JSONObject f = favorites.get(i);
                if (f.getString("userId").equals(userId)) {
                    list.add(new JSONObject(post(f.getString("postId")).toString())
                            .put("collectId", f.getString("collectId")).put("postId", f.getString("postId")));
                }
            }
            return fixUrls(page(list, p), ex);
        }
        throw new ApiError("未知操作: " + act);
    }

    private JSONObject findOrCreateUser(String key, String nickname, String avatar) throws Exception {
        JSONObject user = users.get(key);
        if (user == null) {
            user = new JSONObject().put("userId", String.valueOf(nextId++)).put("nickname", nickname == null ? "" : nickname)
                    .put("avatar", avatar == null ? "" : avatar).put("expectedDate", "").put("identity", 1)
                    .put("pregnantStatus", 2);
            users.put(key, user);
            usersById.put(user.getString("userId"), user);
        }
        return user;
    }

    private JSONObject user(String userId) throws ApiError {
        JSONObject user = usersById.get(userId);
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    private JSONObject post(String id) throws Exception {
        JSONArray posts = content.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("id").equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The list and its version, or nothing when the client already holds this version.
     */
    private JSONObject versioned(Map<String, String> p, Object list) throws Exception {
        if (version.equals(p.get("version"))) {
            return new JSONObject();
        }
        return new JSONObject().put("v", version).put("list", list);
    }

    /**
     * pageIndex counts from 1.
     */
    private JSONObject page(List<Object> all, Map<String, String> p) throws Exception {
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 20;
        int index = p.containsKey("pageIndex") ? Math.max(1, Integer.parseInt(p.get("pageIndex"))) : 1;
        int from = Math.min(all.size(), (index - 1) * size);
        return new JSONObject().put("total", all.size())
                .put("list", new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
    }

    /**
     * Copies the value with every "img/..." string made a URL on this server.
     */
    private Object fixUrls(Object value, HttpExchange ex) throws Exception {
        if (value instanceof String && ((String) value).startsWith("img/")) {
            return url(ex) + value;
        } else if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext();) {
                String key = it.next();
                copy.put(key, fixUrls(((JSONObject) value).get(key), ex));
            }
            return copy;
        } else if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                copy.put(fixUrls(((JSONArray) value).get(i), ex));
            }
            return copy;
        }
        return value;
    }

    /**
     * The address the client reached, so URLs work under the host name it used.
     */
    private String url(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? url() : "http://" + host + "/";
    }

    /**
     * Query string and url-encoded body; multipart parts, a file as "file:" + its name, its bytes
     * kept in an ISO-8859-1 string.
     */
    private Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        addQuery(p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            addQuery(p, new String(body, StandardCharsets.UTF_8));
            return p;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(?:;\\s*filename=\"([^\"]*)\")?");
        for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(part);
            if (headEnd < 0 || !m.find() || m.start() > headEnd) {
                continue;
            }
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (m.group(2) != null) {
                p.put("file:" + m.group(2), value);
            } else {
                p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void addQuery(Map<String, String> p, String query) throws IOException {
        if (isEmpty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!p.containsKey(key)) {
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path);
        }
        if (bytes != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        } else if (path.startsWith("img/")) {
            // one plain square per path, its colour taken from the path so images tell apart
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (path.startsWith("apk/")) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A small zip standing in for the update package.
     */
    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Holds only a text manifest, with no code, binary manifest or signature, so Android's
        // package installer would refuse it, unlike a real update package.
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"com.belvinex\" versionName=\"" + versionName + "\"/>").getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }
}
