/*
 * Holds one shared Retrofit client and the ApiService built from it, and starts single or batch
 * file downloads. A download calls fetchFile on an io thread, flatMaps the body through
 * RequestFactory and maps the result to a (url, target) Pair. downloadFiles merges one such chain
 * per file and collects the Pairs into a list. Subscriptions can be stored by tag in subscriptions
 * and in compositeDisposable, and cancel(tag) removes and disposes them. Retrofit must be built
 * before createService; initService and the download methods build it lazily from HttpClient's
 * client.
 */
package app.net.client;

import android.util.Pair;

import app.net.api.ApiService;
import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;
import app.network.rx.HttpClient;
import app.network.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    public CompositeDisposable compositeDisposable;
    /**
     * Maps a caller tag to its subscription; ConcurrentHashMap rejects null keys and values, so
     * bind and cancel need non-null arguments.
     */
    public Map<Object, Disposable> subscriptions = new ConcurrentHashMap<>();

    public Retrofit retrofit;

    public ApiService apiService;


    /**
     * The instance is created when InstanceHolder is first loaded, which the JVM does once, on the
     * first call here.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        public static ApiClient instance = new ApiClient();

        public static ApiClient getInstance() {
            return instance;
        }
    }

    public void initRetrofit(OkHttpClient client) {
        if (retrofit == null && client != null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl("http://www.baidu.com")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(client);
            retrofit = builder.build();
            RxHelper.initErrorHandler();
        }
    }

    private ApiClient() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * In RxJava 2, CompositeDisposable.remove also disposes the item, so this both forgets and
     * cancels it; it returns false when the item was not in the container.
     */
    public boolean removeDisposable(Disposable subscription) {
        if (subscription != null && compositeDisposable != null) {
            return compositeDisposable.remove(subscription);
        }
        return false;
    }

    /**
     * The tag must be non-null. Lookup, removal and disposal happen under the map lock, so two
     * cancels for one tag dispose it only once.
     */
    public void cancel(Object tag) {
        synchronized (subscriptions) {
            if (subscriptions.containsKey(tag)) {
                Disposable subscription = subscriptions.get(tag);
                subscriptions.remove(tag);
                removeDisposable(subscription);
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Creates Retrofit from HttpClient's client if needed, then always rebuilds apiService.
     */
    public ApiClient initService() {
        if (retrofit == null) {
            initRetrofit(HttpClient.getInstance().getClient());
        }
        apiService = createService(ApiService.class);
        return this;
    }

    /**
     * Rejects a null class; retrofit must already have been built by initRetrofit, since it is
     * dereferenced here.
     */
    public <T> T createService(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * Null-tolerant entry to cancel; unknown tags are ignored.
     */
    public void cancelTag(Object tag) {
        if (tag != null && subscriptions.containsKey(tag)) {
            cancel(tag);
        }
    }

    /**
     * Binding an existing tag again replaces its map entry, so cancel reaches only the newest
     * subscription while the older one stays in compositeDisposable.
     */
    public void bind(Object tag, Disposable subscription) {
        synchronized (subscriptions) {
            subscriptions.put(tag, subscription);
        }
        addDisposable(subscription);
    }

    /**
     * The same PairSubscriber is both the Rx subscriber and the callback passed into the download
     * chain.
     */
    public void download(final Object tag, final String url, final String target, final DownloadCallback<Pair<String, String>> callback) {
        if (apiService == null) {
            initService();
        }
        PairSubscriber subscription = new PairSubscriber(this, tag, callback);
        buildDownload(url, target, subscription).compose(RxHelper.schedulerTransformer()).subscribe(subscription);
    }

    /**
     * fetchFile is requested only when subscribed, on an io thread; RequestFactory receives each
     * response body with target and callback, and PairMapper turns its result into the emitted
     * Pair.
     */
    public Observable<Pair<String, String>> buildDownload(final String url, final String target,
                                                          final DownloadCallback<Pair<String, String>> callback) {

        if (apiService == null) {
            initService();
        }

        return apiService.fetchFile(url).subscribeOn(Schedulers.io())
                .flatMap(new RequestFactory(this, target, callback))
                .map(new PairMapper(this, url, target));
    }

    public <T extends Pair<String, String>> void downloadFiles(final Object tag, final List<String> url, final List<String> target,
                                                               final ProgressObserver<List<Pair<String, String>>> progress, final DownloadCallback<T> callback) {

        // Example: two URLs with one target fail here with progress.onFail, and callback is not
        // called.
        if (url == null || url.size() <= 0 || target == null || url.size() != target.size()) {
            if (progress != null) {
                progress.onFail(new Exception("observable is null"));
            }
            return;
        }

        ProgressListSubscriber subscriber = new ProgressListSubscriber(this, tag, progress, callback);

        Observable<List<Pair<String, String>>> observable = buildDownloads(url, target, subscriber, callback);
        if (observable != null) {
            observable.compose(RxHelper.schedulerTransformer()).subscribe(subscriber);
        } else if (progress != null) {
            progress.onFail(new Exception("observable is null"));
        }
    }

    public <T extends Pair<String, String>> Observable<List<Pair<String, String>>> buildDownloads(final List<String> url, final List<String> target,
                                                                                                  ProgressObserver<?> progress, final DownloadCallback<T> callback) {

        if (url == null || url.size() <= 0 || target == null || url.size() != target.size()) {
            return null;
        }
        // The lists are paired index by index, so url.get(i) is saved to target.get(i).
        List<Observable<Pair<String, String>>> observables = new ArrayList<>();
        final List<DownloadCallback> callbacks = new ArrayList<>();
        for (int i = 0; i < url.size(); ++i) {
            String src = url.get(i);
            String dest = target.get(i);
            // Each file gets its own ProgressForwarder tagged with its (url, target) Pair, so its
            // progress is reported under that tag.
            final ProgressForwarder forwarder = new ProgressForwarder(this, callback, progress);
            final Pair pair = new Pair<>(src, dest);
            forwarder.setTag(pair);
            callbacks.add(forwarder);
            // The success and error consumers run on the Android main thread; the chain then
            // switches back to io for merging.
            Observable<Pair<String, String>> download = buildDownload(src, dest, forwarder)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new SuccessConsumer(this, callback, pair))
                    .doOnError(new ErrorConsumer(this, callback, pair))
                    .observeOn(Schedulers.io());
            observables.add(download);
        }
        // When callback.onSubscribe runs, it hands its Disposable to these children, so each
        // forwarder's isDisposed follows the whole batch.
        if (callback != null) {
            callback.setChildren(callbacks);
        }
        // Sets the divisor used by ProgressObserver.accumulate: with three files, each file's
        // fraction is weighted by 1/3.
        if (progress != null) {
            progress.setTotal(observables.size());
        }
        // mergeDelayError runs all downloads and holds errors until every one ends; toList then
        // emits the full list once, or the error instead. With three files and one failure, the
        // other two still finish, then the error replaces the list.
        return Observable.mergeDelayError(observables).toList().toObservable();
    }
}
