/*
 * Builds and holds the shared network and cache objects that the other repositories draw on. The
 * constructor picks the hosts, loads the debug overrides from preferences, then builds one OkHttp
 * client, two Retrofit instances on that client and two cache factories, so every field is ready
 * once construction returns. The client's interceptor adds device, locale and user headers to each
 * request, reading the debug fields at request time. The debug setters update both the field and
 * preferences, so a change applies to the next request without rebuilding anything. Request
 * failures are logged through logRequestFailure and then rethrown.
 */
package app.repository;

import android.text.TextUtils;

import com.ai.fly.R;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.CommonRepository;
import com.ai.fly.base.repository.ServiceType;
import com.ai.fly.base.repository.UserRepository;

import app.base.AppInitializer;
import app.cache.JceCacheFactory;
import app.files.DeviceInfo;
import app.log.Logger;
import app.metrics.AppInfoUtils;
import app.util.PrefsUtils;
import app.util.TestAddressConfig;
import e.o.a.repository.CacheFactory;
import e.o.a.repository.Repository;
import e.o.a.repository.RepositoryFetcher;
import net.branoto.rpc.FuncName;
import net.branoto.rpc.ServantName;
import net.branoto.rpc.WupConverterFactory;
import net.branoto.rpc.WupHandler;

import java.util.concurrent.TimeUnit;

import retrofit2.Invocation;
import retrofit2.RetrofitEx;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Repository
public class CommonRepositoryImpl extends RepositoryFetcher implements CommonRepository {

    /**
     * Debug overrides. An empty string means no override, and then getCountry and the ...OrDefault
     * helpers fall back to DeviceInfo values.
     */
    public String debugCountry;
    public String debugLanguage;
    public String debugDeviceQuality;

    /**
     * getCacheFactory returns jsonCache for CacheType.JSON and objectCache for every other type.
     */
    public CacheFactory jsonCache;
    public CacheFactory objectCache;

    /**
     * getRetrofit returns phpRetrofit for ServiceType.PHP and wupRetrofit for every other type.
     * Both share one OkHttp client and therefore one interceptor.
     */
    public RetrofitEx phpRetrofit;
    public RetrofitEx wupRetrofit;

    /**
     * Passed to the WUP converter factory. It is set by the field initialiser, which runs before
     * the constructor body, so it already exists when wupRetrofit is built.
     */
    public WupHandler userIdProvider = new UserIdProvider(this);

    public CommonRepositoryImpl() {
        String phpHost;
        String wupHost;
        // The test-address preference selects the test hosts. A non-empty vfly.backend property
        // below overrides either choice.
        if (TestAddressConfig.isTestAddressPref()) {
            phpHost = "http://test-api.example";
            wupHost = "http://test-wup.example";
        } else {
            phpHost = "http://api.example";
            wupHost = "http://wup.example";
        }
        // vfly.backend (tests, the start) points both clients at the replacement server
        if (!TextUtils.isEmpty(System.getProperty("vfly.backend"))) {
            // After this assignment both clients share one base host.
            phpHost = wupHost = System.getProperty("vfly.backend");
        }

        // A missing preference reads as an empty string, which the getters treat as no override.
        debugCountry = PrefsUtils.getStringOrDefault(R.string.pre_key_debug_country, "");
        debugLanguage = PrefsUtils.getStringOrDefault(R.string.pre_key_debug_language, "");
        debugDeviceQuality = PrefsUtils.getStringOrDefault(R.string.pre_key_debug_device_quality, "");

        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        // Runs on every request from both Retrofit clients. Header values are computed per
        // request, so later debug overrides and the current uid apply without rebuilding the
        // client.
        builder.addInterceptor((chain) -> {
            long begin = System.currentTimeMillis();
            try {

                okhttp3.Request.Builder requestBuilder = chain.request().newBuilder();

                requestBuilder.addHeader("dw-version", DeviceInfo.getUuid());
                requestBuilder.addHeader("dw-version-code", DeviceInfo.getCodeString());
                requestBuilder.addHeader("dw-os", "adr");
                requestBuilder.addHeader("dw-country", getCountry());
                requestBuilder.addHeader("dw-sys-country", AppInfoUtils.getSysCountry());
                requestBuilder.addHeader("dw-language", getDebugLanguageOrDefault());
                // Resolved through getRepository on each request, so the header carries the uid at
                // the time of the call.
                requestBuilder.addHeader("dw-uid", String.valueOf(getRepository(UserRepository.class).getUid()));
                requestBuilder.addHeader("dw-appname", "vfly");
                requestBuilder.addHeader("dw-deviceid", DeviceInfo.getMacAddress());
                requestBuilder.addHeader("dw-machaine", getDebugDeviceQualityOrDefault());
                requestBuilder.addHeader("dw-sys-version", DeviceInfo.getSdkVersion());
                requestBuilder.addHeader("Dw-Ua", DeviceInfo.getChannel());

                return chain.proceed(requestBuilder.build());
            } catch (Throwable e) {
                String url = chain.request().url().toString();
                long time = System.currentTimeMillis() - begin;
                Invocation invocation = chain.request().tag(Invocation.class);
                if (null != invocation) {
                    logRequestFailure(e, invocation, url, time);
                } else {
                    Logger.forTag("OKHttp").error(e, "url=%s time=%d", url, time);
                }

                // rethrow
                throw e;
            }
        });

        // All three timeouts are 60 seconds. AppInitializer.init gets the builder before build(),
        // so any settings it adds reach the client; anything added after build() would not.
        builder.connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);

        AppInitializer.init(builder);

        okhttp3.OkHttpClient client = builder.build();

        phpRetrofit = new RetrofitEx.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(phpHost).build();

        wupRetrofit = new RetrofitEx.Builder()
                .client(client)
                .addConverterFactory(WupConverterFactory.create("vfui", userIdProvider))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(wupHost).build();

        // Both factories are given the application obtained from the RepositoryFetcher base.
        jsonCache = new app.cache.CacheFactory(getApplication());
        objectCache = new JceCacheFactory(getApplication());
    }

    public final String getDebugDeviceQualityOrDefault() {
        if (TextUtils.isEmpty(debugDeviceQuality)) {
            return DeviceInfo.getModel();
        }

        return debugDeviceQuality;
    }

    public final String getDebugLanguageOrDefault() {
        if (TextUtils.isEmpty(debugLanguage)) {
            return DeviceInfo.getAndroidId();
        }

        return debugLanguage;
    }

    @Override
    public CacheFactory getCacheFactory(CacheType type) {
        // Any type other than JSON, including null, gets objectCache.
        if (type == CacheType.JSON) {
            return jsonCache;
        }

        return objectCache;
    }

    @Override
    public RetrofitEx getRetrofit(ServiceType type) {
        // Any type other than PHP, including null, gets wupRetrofit.
        if (ServiceType.PHP == type) {
            return phpRetrofit;
        }

        return wupRetrofit;
    }

    @Override
    public io.reactivex.Single<Boolean> setDebugCountry(String country) {
        // The write happens inside map, so nothing is stored until the Single is subscribed, and
        // each subscription stores the value again and emits true. A null argument fails in
        // Single.just before anything is stored.
        return io.reactivex.Single.just(country)
                .map(s -> {
                    this.debugCountry = s;
                    PrefsUtils.putString3(R.string.pre_key_debug_country, s);
                    return true;
                });
    }

    @Override
    public io.reactivex.Single<Boolean> setDebugLanguage(String language) {
        // Uses the same lazy pattern as setDebugCountry, for the language override.
        return io.reactivex.Single.just(language)
                .map(s -> {
                    this.debugLanguage = s;
                    PrefsUtils.putString3(R.string.pre_key_debug_language, s);
                    return true;
                });
    }

    @Override
    public io.reactivex.Single<Boolean> setDebugDeviceQuality(String quality) {
        // Uses the same lazy pattern as setDebugCountry, for the device-quality override.
        return io.reactivex.Single.just(quality)
                .map(s -> {
                    this.debugDeviceQuality = s;
                    PrefsUtils.putString3(R.string.pre_key_debug_device_quality, s);
                    return true;
                });
    }

    @Override
    public String getDebugCountry() {
        return debugCountry;
    }

    @Override
    public String getDebugLanguage() {
        return debugLanguage;
    }

    @Override
    public String getDebugDeviceQuality() {
        return debugDeviceQuality;
    }

    /**
     * Returns the same constant the interceptor sends as dw-os. MaterialRepositoryImpl lowercases
     * it into its request signatures.
     */
    @Override
    public String getHeaderDwOs() {
        return "adr";
    }

    /**
     * Supplies the dw-country header: the override when it is non-empty, otherwise
     * DeviceInfo.getDeviceId().
     */
    public final String getCountry() {
        if (TextUtils.isEmpty(debugCountry)) {
            return DeviceInfo.getDeviceId();
        } else {
            return debugCountry;
        }
    }

    /**
     * 网络请求失败时，写日志
     */
    public final void logRequestFailure(Throwable e, Invocation invocation, String url, long time) {
        // A call is logged under the WUP tag only when its method carries both ServantName and
        // FuncName. For example, a method with ServantName but no FuncName is logged as
        // Retrofit-PHP, with only the url and the time.
        ServantName service = invocation.method().getAnnotation(ServantName.class);
        FuncName func = invocation.method().getAnnotation(FuncName.class);

        if (service == null || func == null) {
            Logger.forTag("Retrofit-PHP").error(e, "url=%s time=%d", url, time);
        } else {
            Logger.forTag("Retrofit-Wup").error(e, "serviceName=%s funcName=%s url=%s time=%d", service.value(), func.value(), url, time);
        }
    }
}
