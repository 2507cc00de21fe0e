/*
 * Holds one OkHttpClient in a static field; getClient returns whatever was assigned to client and
 * builds none itself, so it returns null until a client is set.
 */
package app.upload.http;

import okhttp3.OkHttpClient;

/**
 * http请求客户端的持有者
 */
public class HttpClientHolder {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();

    public static OkHttpClient client;//http请求的客户端

    public static OkHttpClient getClient() {
        if (client == null) {
            // 此处不创建客户端，返回已设置的实例
            synchronized (OkHttpClient.class) {
            }
        }
        return client;
    }
}
