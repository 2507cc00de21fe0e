/*
 * Uses the same Retrofit base but builds its services on OkhttpClientMgr client 7 instead of the
 * base's client 4.
 */
package app.metrics;

import com.yy.mobile.http.OkhttpClientMgr;

import okhttp3.OkHttpClient;

public abstract class ServiceHttpApi <T> extends RetrofitApiBase<T> {

    @Override
    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(7);
    }
}
