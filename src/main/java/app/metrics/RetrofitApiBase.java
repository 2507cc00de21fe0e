/*
 * Builds a Retrofit service of type A for a base URL chosen by the subclass and rebuilds it
 * whenever the environment callback fires. Subclasses supply the API interface, the URI provider
 * and, optionally, the OkHttp client. Responses go through a fixed chain of converter factories
 * and are adapted to RxJava 2 types. checkResult and ResultCheckFunction turn a non-zero
 * HttpResult code into a ServerException.
 */
package app.metrics;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.basesdk.http.exception.ServerException;
import com.yy.mobile.http.OkhttpClientMgr;

import app.common.GsonUtils;
import app.metrics.converter.ConverterFactories;
import app.uri.callback.EnvCallback;
import app.uri.callback.EnvCallbackRegistry;

import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class RetrofitApiBase<A> implements EnvCallback {

    public A apiService;

    public RetrofitApiBase() {
        this(true);
    }

    public RetrofitApiBase(boolean registerEnvCallback) {
        if (registerEnvCallback) {
            EnvCallbackRegistry.register(this);
        }
        // createService runs inside this constructor. Subclass overrides of getUriProvider,
        // getApiClass and getHttpClient are therefore called before subclass fields are
        // initialized and must not rely on them.
        createService(getUriProvider().getResolvedUrl());
    }

    @Override
    public void accept(Env env) {
        // Replaces apiService with a service for the newly resolved URL; code that kept the old
        // reference keeps using the old base URL.
        createService(getUriProvider().getResolvedUrl());
    }

    @SuppressWarnings("WeakerAccess")
    public void createService(String baseUrl) {
        // Retrofit uses the first factory that returns a converter, so order matters. The metrics
        // factory gets the first chance, and the null-safe wrapper passes everything else to the
        // factories registered after it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MetricsRetrofitConverterFactory.INSTANCE)
                .addConverterFactory(new NullSafeConverterFactory())
                .addConverterFactory(ConverterFactories.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getHttpClient())
                .build();
        apiService = retrofit.create(getApiClass());
    }

    @SuppressWarnings("WeakerAccess")
    public abstract Class<A> getApiClass();

    public abstract UriProvider getUriProvider();

    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }

    /**
     * 检查接口返回的 code，非 0 时抛出 ServerException
     */
    public final void checkResult(HttpResult result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }
    }

    /**
     * 校验返回结果后原样返回
     */
    public class ResultCheckFunction<T extends HttpResult> implements Function<T, T> {

        @Override
        public T apply(T result) throws Exception {
            // A result with code 0 passes through unchanged; any other code raises ServerException
            // into the Rx stream.
            verifyResult(RetrofitApiBase.this, result);
            return result;
        }
    }

    public static void verifyResult(RetrofitApiBase owner, HttpResult result) throws ServerException {
        owner.checkResult(result);
    }

}
