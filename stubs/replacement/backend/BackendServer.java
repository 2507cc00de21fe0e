// Replacement for the app's servers (not reachable here): one small HTTP server on a loopback port that
// answers every call of backend.md from the data folder stubs/replacement/data and keeps what is posted.
package replacement.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One origin for every app-server host (the Java system property {@code vfly.backend} holds {@link #url()}):
 * POST "/" WUP packets, /index.php?r=... PHP REST, /configs/mob config centre, /uploader_bi.php image upload,
 * biugo-video/upload/oss/... UrlConfig calls, OSS puts (PUT //key, multipart) and GET of every file it holds
 * (/files/... from the data folder, everything else from the upload store).
 */
public class BackendServer {

    /** The bucket that STS answers and upload tokens name. */
    static final String BUCKET = "vfly";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final File dataDir;
    final File storeDir;
    private final ServerSocket server;
    private final ExecutorService executor;
    private final String url;

    final JsonObject home;        // banners, categories
    final JsonArray materials;
    final JsonArray fonts;
    final JsonObject configs;
    final JsonArray users;
    final JsonArray moments;
    final JsonObject music;       // menus, tracks
    final JsonArray weather;      // places with their current condition
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> musicUploads = new ArrayList<>();
    final Map<String, Integer> makeCounts = new TreeMap<>();
    private final Map<String, TreeMap<Integer, File>> multipartUploads = new LinkedHashMap<>();
    final WupHandler wup;

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = Files.createTempDirectory("vfly-backend").toFile();
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        url = "http://127.0.0.1:" + server.getLocalPort();
        home = load("home.json").getAsJsonObject();
        materials = load("materials.json").getAsJsonArray();
        fonts = load("fonts.json").getAsJsonArray();
        configs = load("configs.json").getAsJsonObject();
        users = load("users.json").getAsJsonArray();
        moments = load("moments.json").getAsJsonArray();
        music = load("music.json").getAsJsonObject();
        weather = load("weather.json").getAsJsonArray();
        wup = new WupHandler(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vfly-backend");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts on a free loopback port with the data folder stubs/replacement/data of the project root. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer(new File(System.getProperty("vfly.backend.data", "stubs/replacement/data")));
        s.executor.execute(s::acceptLoop);
        return s;
    }

    public String url() {
        return url;
    }

    /** The feedback forms received so far (index.php?r=Index/feedBack), oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /**
     * The OSS endpoint of upload answers: this server by its IP address. To an IP endpoint the OSS SDK sends
     * PUT //key (no bucket in the path) with the Host header of its ClientConfiguration.setIpWithHeader (a null
     * header when unset); under Robolectric every host name that resolves counts as an IP address too.
     */
    String ossEndpoint() {
        return url;
    }

    /** Public url of an object of the bucket (objects are kept by key). */
    String ossUrl(String key) {
        return url + "/" + key;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        executor.shutdownNow();
    }

    /** Runs the server alone until killed; prints its url. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.setProperty("vfly.backend", s.url());
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    /** A data file read as JSON, its "${host}" marks replaced by this server's url. */
    private JsonElement load(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${host}", url));
    }

    // ---------------------------------------------------------------- routing

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket sock = socket) {
            Exchange ex = Exchange.read(sock);
            if (ex != null) {
                handle(ex);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void handle(Exchange ex) throws IOException {
        try {
            String method = ex.method;
            String path = ex.path;
            Map<String, String> query = parseQuery(ex.rawQuery);
            if ("POST".equals(method) && "/".equals(path)) {
                send(ex, 200, "application/octet-stream", wup.handle(readBody(ex)));
            } else if (path.endsWith("/index.php")) {
                if ("POST".equals(method)) {
                    query.putAll(parseQuery(new String(readBody(ex), StandardCharsets.UTF_8)));
                }
                JsonObject rsp = Php.answer(this, query.getOrDefault("r", "").toLowerCase(Locale.ROOT), query);
                sendJson(ex, rsp.has("http") ? rsp.remove("http").getAsInt() : 200, rsp);
            } else if (path.endsWith("/configs/mob")) {
                if ("POST".equals(method)) {
                    JsonObject body = JsonParser.parseString(new String(readBody(ex), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                        query.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
                sendJson(ex, 200, configAnswer(query));
            } else if (path.endsWith("/forecastrss") && "GET".equals(method)) {
                weatherAnswer(ex, query);
            } else if (path.endsWith("/uploader_bi.php") && "POST".equals(method)) {
                sendJson(ex, 200, Uploads.imageUpload(this, ex.header("Content-Type"), readBody(ex)));
            } else if (path.endsWith("/upload/oss/uploadAttachment")) {
                sendJson(ex, 200, Uploads.attachment(this, query));
            } else if (path.endsWith("/upload/oss/getUploadToken") || path.endsWith("/upload/oss/getUploadTokenAnonymous")) {
                sendJson(ex, 200, Uploads.uploadToken(this, path.endsWith("Anonymous") ? null : query.get("uid"), query));
            } else if ("PUT".equals(method)) {
                ossPut(ex, path, query);
            } else if ("POST".equals(method) && (query.containsKey("uploads") || query.containsKey("uploadId"))) {
                ossMultipart(ex, path, query);
            } else if ("DELETE".equals(method) && query.containsKey("uploadId")) {
                synchronized (this) {
                    multipartUploads.remove(query.get("uploadId"));
                }
                send(ex, 204, null, null);
            } else if (path.equals("/dns") && "GET".equals(method)) {
                sendJson(ex, 200, HttpDns.answer(query.getOrDefault("host", "")));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                download(ex, path);
            } else {
                send(ex, 404, "text/plain", ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- config centre

    /** Config centre: the whole set of the data file's configs (bssMode "all"), version and code echoed. */
    private JsonObject configAnswer(Map<String, String> params) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("result", 0);
        rsp.add("configs", configs.get("configs").deepCopy());
        rsp.add("deletes", new JsonArray());
        JsonObject extend = new JsonObject();
        if (params.containsKey("extendInfo")) {
            extend = JsonParser.parseString(params.get("extendInfo")).getAsJsonObject();
        }
        rsp.add("extendInfo", extend);
        rsp.addProperty("bssCode", params.getOrDefault("bssCode", configs.get("bssCode").getAsString()));
        rsp.addProperty("bssMode", params.getOrDefault("bssMode", "all"));
        rsp.addProperty("bssVersion", configs.get("bssVersion").getAsLong());
        return rsp;
    }

    // ---------------------------------------------------------------- weather

    /**
     * Weather (forecastrss, format=json): the place of the data file nearest to lat/lon with its current
     * condition. The request must carry an OAuth Authorization header and the app id header.
     */
    private void weatherAnswer(Exchange ex, Map<String, String> query) throws IOException {
        String auth = ex.header("Authorization");
        if (auth == null || !auth.startsWith("OAuth ") || !auth.contains("oauth_signature=") || ex.header("X-Yahoo-App-Id") == null) {
            send(ex, 401, "text/plain", "OAuth authorization required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                throw new NumberFormatException();
            }
        } catch (NullPointerException | NumberFormatException e) {
            send(ex, 400, "text/plain", "lat and lon required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : weather) {
            JsonObject place = e.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLon = place.get("long").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        JsonObject location = new JsonObject();
        for (String k : new String[]{"city", "region", "country", "lat", "long"}) {
            location.add(k, nearest.get(k));
        }
        JsonObject condition = new JsonObject();
        for (String k : new String[]{"text", "code", "temperature"}) {
            condition.add(k, nearest.get(k));
        }
        JsonObject observation = new JsonObject();
        observation.add("condition", condition);
        observation.addProperty("pubDate", System.currentTimeMillis() / 1000);
        JsonObject rsp = new JsonObject();
        rsp.add("location", location);
        rsp.add("current_observation", observation);
        rsp.add("forecasts", new JsonArray());
        sendJson(ex, 200, rsp);
    }

    // ---------------------------------------------------------------- OSS

    /** PUT //key stores the body under the key; a part of a multipart upload when uploadId is set. */
    private void ossPut(Exchange ex, String path, Map<String, String> query) throws IOException {
        // Only the Content-MD5 header is checked here and the request signature is not, whereas
        // OSS rejects an unsigned or wrongly signed PUT to a bucket that does not allow public
        // writes.
        byte[] body = readBody(ex);
        String md5 = ex.header("Content-MD5");
        byte[] digest = md5(body);
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest))) {
            sendOssError(ex, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
            return;
        }
        File target;
        if (query.containsKey("uploadId")) {
            synchronized (this) {
                TreeMap<Integer, File> parts = multipartUploads.get(query.get("uploadId"));
                if (parts == null) {
                    sendOssError(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                    return;
                }
                target = new File(storeDir, ".parts/" + query.get("uploadId") + "/" + query.get("partNumber"));
                parts.put(Integer.parseInt(query.get("partNumber")), target);
            }
        } else {
            target = storeFile(path);
            if (target == null) {
                sendOssError(ex, 400, "InvalidObjectName", "The object name is invalid.");
                return;
            }
        }
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), body);
        ex.addHeader("ETag", "\"" + hex(digest) + "\"");
        ex.addHeader("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, 200, null, null);
    }

    /** POST //key?uploads starts a multipart upload; POST //key?uploadId= joins its parts into the object. */
    private void ossMultipart(Exchange ex, String path, Map<String, String> query) throws IOException {
        // The completion body is read and dropped, so every part stored for the upload is joined
        // in part-number order, whereas OSS's CompleteMultipartUpload joins only the parts its XML
        // body lists by number and ETag, and fails on a listed part it does not hold.
        readBody(ex);
        String key = path.replaceFirst("^/+", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                multipartUploads.put(id, new TreeMap<>());
            }
            xml.append("<InitiateMultipartUploadResult><Bucket>").append(BUCKET).append("</Bucket><Key>").append(key)
                    .append("</Key><UploadId>").append(id).append("</UploadId></InitiateMultipartUploadResult>");
        } else {
            TreeMap<Integer, File> parts;
            synchronized (this) {
                parts = multipartUploads.remove(query.get("uploadId"));
            }
            File target = storeFile(path);
            if (parts == null || target == null) {
                sendOssError(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = Files.newOutputStream(target.toPath())) {
                for (File part : parts.values()) {
                    Files.copy(part.toPath(), out);
                }
            }
            // The ETag given here is the MD5 of the whole joined object, unlike OSS, whose ETag
            // for an object built by multipart upload is not the MD5 of its content.
            xml.append("<CompleteMultipartUploadResult><Location>").append(ossUrl(key)).append("</Location><Bucket>")
                    .append(BUCKET).append("</Bucket><Key>").append(key).append("</Key><ETag>\"")
                    .append(hex(md5(Files.readAllBytes(target.toPath())))).append("\"</ETag></CompleteMultipartUploadResult>");
        }
        ex.addHeader("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendOssError(Exchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>";
        ex.addHeader("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- downloads

    /** GET of a stored upload, else of a data file under /files/. */
    private void download(Exchange ex, String path) throws IOException {
        File f = storeFile(path);
        if ((f == null || !f.isFile()) && path.startsWith("/files/")) {
            f = inside(dataDir, path);
        }
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("HEAD".equals(ex.method)) {
            ex.addHeader("Content-Type", contentType(f.getName()));
            ex.respond(200, null, f.length());
            return;
        }
        send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** The store file for a url path, null when the path leaves the store. */
    File storeFile(String path) {
        return inside(storeDir, path);
    }

    private static File inside(File root, String path) {
        Path base = root.toPath().toAbsolutePath().normalize();
        Path p = base.resolve(path.replaceFirst("^/+", "")).normalize();
        return p.startsWith(base) && !p.equals(base) ? p.toFile() : null;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".ttf")) return "font/ttf";
        if (n.endsWith(".json") || n.endsWith(".conf")) return "application/json";
        if (n.endsWith(".txt") || n.endsWith(".lrc")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    static byte[] readBody(Exchange ex) {
        return ex.body;
    }

    private void sendJson(Exchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.addHeader("Content-Type", type);
        }
        ex.respond(status, body == null ? new byte[0] : body, 0);
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    /** A REST answer {code, msg} (the PHP beans' RestResponse / BasicRestResponse). */
    static JsonObject rest(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The user of a uid, null when unknown. */
    JsonObject user(long uid) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("lUid").getAsLong() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
