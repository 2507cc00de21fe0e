package com.yy.mobile.http;

import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.upload.http.HttpClientHolder;

/**
 * Holds the app's OkHttp clients, one per use, all built from one base client so that they share
 * its connection pool and dispatcher threads. The callers ask by type: 4 REST APIs (UrlConfig
 * Retrofit), 5 file downloads (DownloadMgr), 6 the file loader, 7 service APIs.
 */
public final class OkhttpClientMgr {

    public static final int TYPE_API = 4;
    public static final int TYPE_DOWNLOAD_FILE = 5;
    public static final int TYPE_FILE_LOADER = 6;
    public static final int TYPE_SERVICE = 7;

    private static final OkhttpClientMgr INSTANCE = new OkhttpClientMgr();

    private final OkHttpClient baseClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final SparseArray<OkHttpClient> clients = new SparseArray<>();

    private OkhttpClientMgr() {
        // The image upload (FileUtils.UploadTask) sends through HttpClientHolder's client.
        if (HttpClientHolder.client == null) {
            HttpClientHolder.client = getOkHttpClient(TYPE_API);
        }
    }

    public static OkhttpClientMgr getIns() {
        return INSTANCE;
    }

    /**
     * The client for one use, built the first time it is asked for and kept. Downloads get a long
     * read timeout; any other type gets the base settings.
     */
    public synchronized OkHttpClient getOkHttpClient(int type) {
        OkHttpClient client = clients.get(type);
        if (client == null) {
            OkHttpClient.Builder builder = baseClient.newBuilder();
            if (type == TYPE_DOWNLOAD_FILE || type == TYPE_FILE_LOADER) {
                builder.readTimeout(60, TimeUnit.SECONDS);
            }
            client = builder.build();
            clients.put(type, client);
        }
        return client;
    }
}
