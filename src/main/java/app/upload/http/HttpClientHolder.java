package app.upload.http;

import n.L;

/**
 * http请求客户端的持有者
 */
public class HttpClientHolder {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();

    public static L client;//http请求的客户端

    public static L getClient() {
        if (client == null) {
            // 此处不创建客户端，返回已设置的实例
            synchronized (L.class) {
            }
        }
        return client;
    }
}
