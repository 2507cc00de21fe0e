/*
 * Fixes the Retrofit base's URI provider to UrlConfig's default backend group; the method is
 * final, so subclasses cannot change it.
 */
package app.metrics;

public abstract class DefaultHttpApi<T> extends RetrofitApiBase<T> {

    public DefaultHttpApi() {
        super();
    }

    public DefaultHttpApi(boolean authToken) {
        super(authToken);
    }

    @Override
    public final UriProvider getUriProvider() {
        return UrlConfig.getDefaultConfig();
    }

}
