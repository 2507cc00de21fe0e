// Part of the replacement server (stubs/replacement/backend): one HTTP/1.1 request and its answer on a socket.
// Written instead of com.sun.net.httpserver, which rewrites header names ("ETag" -> "Etag") while the OSS SDK
// reads its response headers by exact name.
package replacement.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Exchange {

    final String method;
    final String path;       // raw request path ("//key" stays as sent)
    final String rawQuery;
    final byte[] body;
    /**
     * Duplicate request header names keep only the last value here, whereas the Headers class of
     * com.sun.net.httpserver keeps every value of a name in a list.
     */
    private final Map<String, String> requestHeaders;    // lower-case names
    private final List<String[]> responseHeaders = new ArrayList<>();
    private final OutputStream out;

    private Exchange(String method, String target, Map<String, String> headers, byte[] body, OutputStream out) {
        this.method = method;
        if (target.matches("(?s)https?://.*")) {
            // an absolute-form target (a client that takes this server for its HTTP proxy): served as its path
            target = target.replaceFirst("^https?://[^/?]*", "");
            target = target.startsWith("/") ? target : "/" + target;
        }
        int q = target.indexOf('?');
        this.path = java.net.URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8);
        this.rawQuery = q < 0 ? null : target.substring(q + 1);
        this.requestHeaders = headers;
        this.body = body;
        this.out = out;
    }

    /** Reads one request from the socket; null at the end of the stream. */
    static Exchange read(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = line(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                line(in);
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(headers.get("content-length")));
        }
        return new Exchange(parts[0], parts[1], headers, body.toByteArray(), socket.getOutputStream());
    }

    String header(String name) {
        return requestHeaders.get(name.toLowerCase(Locale.ROOT));
    }

    void addHeader(String name, String value) {
        responseHeaders.add(new String[]{name, value});
    }

    /** Writes the answer and closes the connection (Connection: close). Content-Length is the body's, or length. */
    void respond(int status, byte[] data, long length) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        for (String[] h : responseHeaders) {
            head.append(h[0]).append(": ").append(h[1]).append("\r\n");
        }
        head.append("Content-Length: ").append(data != null ? data.length : length).append("\r\n");
        // Every answer closes the connection, so a socket carries exactly one request, whereas the
        // JDK's built-in HTTP server keeps HTTP/1.1 connections open for further requests by
        // default.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (data != null && !"HEAD".equals(method)) {
            out.write(data);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return b.size() == 0 ? null : b.toString("ISO-8859-1");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body ended early");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }
}
