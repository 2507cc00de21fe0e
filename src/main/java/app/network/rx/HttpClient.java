/*
 * Builds one shared OkHttp client with 60-second connect, write and read timeouts and, when the
 * static flag is on, a body-level logging network interceptor. The shared instance lives in a
 * nested holder class, so it is built lazily on the first getInstance call. The flag must
 * therefore be set before that call to take effect.
 */
package app.network.rx;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OK HTTP 请求模块
 */
public class HttpClient {
    public OkHttpClient client;

    /**
     * Read only inside the constructor; changing it later does not affect a client that is already
     * built.
     */
    public static boolean loggingEnabled;

    public HttpClient() {
        HttpLoggingInterceptor loggingInterceptor = null;
        if (loggingEnabled) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if (loggingInterceptor != null) {
            builder.addNetworkInterceptor(loggingInterceptor);
        }

        // Each of connectTimeout, writeTimeout and readTimeout is given 60 seconds.
        client =
                builder.connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
    }

    private static class ClientHolder {

        public static final HttpClient instance = new HttpClient();

        public ClientHolder() {
        }

        public static HttpClient getInstance() {
            return instance;
        }
    }

    public static HttpClient getInstance() {
        return ClientHolder.getInstance();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
