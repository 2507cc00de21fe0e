/*
 * Stand-in for Facebook's Graph service (https://graph.facebook.com; outside, not reachable here).
 * The served Facebook SDK sends its Graph requests through java.net.URL; install() answers those
 * in-process and leaves every other https URL to the JDK. The answer is plain: the deferred app link
 * request ({appId}/activities, event DEFERRED_APP_LINK) gets the link that the System property
 * "vfly.fb.deferredAppLink" holds (none when unset); /me with an access token that issueToken gave
 * gets that user's profile (id, name, gender, picture, token_for_business, made from the user id), with
 * another token an OAuth error; every other Graph request gets an empty object.
 */
package replacement.facebook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphStandIn {

    public static final String DEFERRED_APP_LINK = "vfly.fb.deferredAppLink";

    private static boolean installed;

    /** Access tokens issued by the login stand-in, with their user ids. */
    private static final Map<String, String> users = new ConcurrentHashMap<>();

    /** A new access token for the user (Facebook's login hands it to the app). */
    public static String issueToken(String userId) {
        String token = "fbtoken-" + UUID.randomUUID();
        users.put(token, userId);
        return token;
    }

    private GraphStandIn() {
    }

    /** Installs the https handler once per JVM. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            // A URL made now keeps the JDK's own https handler; URLs built on it use that handler.
            final URL jdkHttps = new URL("https://graph.facebook.com/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String host = url.getHost();
                    if (host.startsWith("graph.") && (host.endsWith("facebook.com") || host.endsWith("fb.gg"))) {
                        return new GraphConnection(url);
                    }
                    return new URL(jdkHttps, url.toString()).openConnection();
                }
            } : null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (Error alreadySet) {
            // Another factory was installed in this JVM before: Graph requests go where it sends them.
        }
        installed = true;
    }

    /** One Graph request: takes the request body, answers 200 with JSON. */
    private static final class GraphConnection extends HttpURLConnection {

        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        private byte[] answer;

        GraphConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public OutputStream getOutputStream() {
            return body;
        }

        @Override
        public int getResponseCode() {
            return 200;
        }

        @Override
        public String getContentType() {
            return "application/json";
        }

        @Override
        public InputStream getInputStream() {
            if (answer == null) {
                answer = answer().getBytes(StandardCharsets.UTF_8);
            }
            return new ByteArrayInputStream(answer);
        }

        /** The request body as text (the SDK gzips its POST bodies). */
        private String request() {
            byte[] bytes = body.toByteArray();
            if ("gzip".equalsIgnoreCase(getRequestProperty("Content-Encoding"))) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    bytes = out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }

        private String answer() {
            if (url.getPath().endsWith("/me")) {
                return me();
            }
            String link = System.getProperty(DEFERRED_APP_LINK);
            String request = request();
            if (!url.getPath().endsWith("/activities") || !request.contains("DEFERRED_APP_LINK")
                    || link == null || link.isEmpty()) {
                return "{}";
            }
            try {
                JSONObject args = new JSONObject()
                        .put("version", "2")
                        .put("bridge_args", new JSONObject().put("method", "applink"))
                        .put("method_args", new JSONObject().put("target_url", link));
                return new JSONObject().put("applink_args", args.toString()).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The profile of the user whose token the request's query carries. */
        private String me() {
            String token = null;
            for (String pair : String.valueOf(url.getQuery()).split("&")) {
                if (pair.startsWith("access_token=")) {
                    token = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
                }
            }
            String id = token == null ? null : users.get(token);
            try {
                if (id == null) {
                    return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                            .put("type", "OAuthException").put("code", 190)).toString();
                }
                return new JSONObject().put("id", id).put("name", "Facebook User " + id).put("gender", "")
                        .put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", "http://photos.example/" + id + ".png")))
                        .put("token_for_business", "business-" + id).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
