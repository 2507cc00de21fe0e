// Part of the replacement server (stubs/replacement/backend): the image upload (backend.md 6) and the UrlConfig
// upload calls (5.2: music file info, OSS upload tokens).
package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Uploads {

    private Uploads() {
    }

    /**
     * POST multipart/form-data, part "upload": the picture is stored and its url given back as ImageUploadResult
     * {pic,width,height,ret,msg}; ret -1 and no pic when the part is missing, empty or not an image.
     */
    static JsonObject imageUpload(BackendServer s, String contentType, byte[] body) throws IOException {
        JsonObject rsp = new JsonObject();
        String boundary = contentType == null ? null : param(contentType, "boundary");
        Part part = boundary == null ? null : findPart(body, boundary, "upload");
        if (part == null || part.data.length == 0) {
            rsp.addProperty("ret", -1);
            rsp.addProperty("msg", "no upload part");
            return rsp;
        }
        int[] size = imageSize(part.data);
        if (size == null) {
            rsp.addProperty("ret", -2);
            rsp.addProperty("msg", "not an image");
            return rsp;
        }
        String name = part.fileName == null ? "" : part.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String path = "/uploads/images/" + UUID.randomUUID() + ext;
        File f = s.storeFile(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), part.data);
        rsp.addProperty("ret", 0);
        rsp.addProperty("msg", "ok");
        rsp.addProperty("pic", s.url() + path);
        rsp.addProperty("width", size[0]);
        rsp.addProperty("height", size[1]);
        return rsp;
    }

    /** type 3 = music file info (MusicFileMeta JSON): kept; code 0 = success. */
    static JsonObject attachment(BackendServer s, Map<String, String> q) {
        JsonObject rsp = new JsonObject();
        if (!"3".equals(q.get("type"))) {
            rsp.addProperty("code", -1);
            rsp.addProperty("message", "unknown type " + q.get("type"));
            return rsp;
        }
        JsonObject meta;
        try {
            meta = JsonParser.parseString(q.getOrDefault("dataInfo", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            rsp.addProperty("code", -2);
            rsp.addProperty("message", "dataInfo is not a JSON object");
            return rsp;
        }
        synchronized (s) {
            s.musicUploads.add(meta);
            meta.addProperty("id", s.musicUploads.size());
        }
        rsp.addProperty("code", 0);
        rsp.addProperty("message", "ok");
        rsp.add("data", meta.deepCopy());
        return rsp;
    }

    /**
     * Upload token for `size` files (HttpResult&lt;OssTokenBean&gt;): OSS credentials on this server, one
     * {url, fileName} per file in the bucket. uid null = anonymous; a uid must be a known user.
     */
    static JsonObject uploadToken(BackendServer s, String uid, Map<String, String> q) {
        JsonObject rsp = new JsonObject();
        int size = Php.parseInt(q.get("size"), 0);
        if (size < 1) {
            rsp.addProperty("code", -1);
            rsp.addProperty("message", "size must be at least 1");
            return rsp;
        }
        if (uid != null && s.user(Php.parseInt(uid, -1)) == null) {
            rsp.addProperty("code", -2);
            rsp.addProperty("message", "unknown user " + uid);
            return rsp;
        }
        JsonObject data = credentials(s);
        data.addProperty("endpoint", s.url());
        data.addProperty("bucket", BackendServer.BUCKET);
        JsonArray files = new JsonArray();
        for (int i = 0; i < size; i++) {
            String name = "music/" + (uid == null ? "anonymous" : uid) + "/" + UUID.randomUUID().toString().replace("-", "");
            JsonObject fo = new JsonObject();
            fo.addProperty("fileName", name);
            fo.addProperty("url", s.url() + "/" + BackendServer.BUCKET + "/" + name);
            files.add(fo);
        }
        data.add("fileObjs", files);
        rsp.addProperty("code", 0);
        rsp.addProperty("message", "ok");
        rsp.add("data", data);
        return rsp;
    }

    /** Fresh temporary credentials (the OSS puts are not signature-checked). */
    static JsonObject credentials(BackendServer s) {
        JsonObject c = new JsonObject();
        c.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        c.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        c.addProperty("securityToken", UUID.randomUUID().toString());
        return c;
    }

    /** Width and height of a PNG, JPEG or GIF, null when the bytes are none of these. */
    static int[] imageSize(byte[] d) {
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new int[]{be32(d, 16), be32(d, 20)};
        }
        if (d.length > 10 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return new int[]{(d[6] & 0xff) | (d[7] & 0xff) << 8, (d[8] & 0xff) | (d[9] & 0xff) << 8};
        }
        if (d.length > 4 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            int i = 2;
            while (i + 9 < d.length && (d[i] & 0xff) == 0xFF) {
                int marker = d[i + 1] & 0xff;
                int len = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    return new int[]{(d[i + 7] & 0xff) << 8 | (d[i + 8] & 0xff), (d[i + 5] & 0xff) << 8 | (d[i + 6] & 0xff)};
                }
                i += 2 + len;
            }
        }
        return null;
    }

    private static int be32(byte[] d, int o) {
        return (d[o] & 0xff) << 24 | (d[o + 1] & 0xff) << 16 | (d[o + 2] & 0xff) << 8 | (d[o + 3] & 0xff);
    }

    // ---------------------------------------------------------------- multipart/form-data

    static final class Part {
        String fileName;
        byte[] data;
    }

    /** The form part of the given name, null when absent. */
    static Part findPart(byte[] body, String boundary, String name) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headStart = start + delim.length + 2;               // past the CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String disposition = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            if (disposition != null && name.equals(param(disposition, "name"))) {
                Part p = new Part();
                p.fileName = param(disposition, "filename");
                p.data = new byte[next - (headEnd + 4)];
                new ByteArrayInputStream(body, headEnd + 4, p.data.length).read(p.data);
                return p;
            }
            start = next + 2;
        }
        return null;
    }

    /** A `key=value` or `key="value"` parameter of a header value. */
    static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
