/*
 * Turns a list of font beans into one batch download. The remote address and local path of each
 * bean go into two parallel lists at the same index. Those lists, together with the progress
 * observer and callback fields, are handed to ApiClient. A null or empty list yields a single
 * string item instead of any download.
 */
package app.material.edit.font;

import app.net.client.ApiClient;
import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class FontBatchLoader implements Function<ArrayList<FontBean>, ObservableSource<?>> {

    public ProgressObserver fontSource;
    public DownloadCallback fontTarget;


    @Override
    public ObservableSource<?> apply(ArrayList<FontBean> fontBeans) throws Exception {
        if (fontBeans == null || fontBeans.size() <= 0) {
            return Observable.just("fontBeans is null");
        }
        List<String> fontList = new ArrayList<>();
        List<String> fontPathList = new ArrayList<>();
        for (FontBean bean : fontBeans) {
            fontList.add(bean.fontPath);
            fontPathList.add(bean.localPath);
        }

        //批量下载字体
        return ApiClient.getInstance().buildDownloads(fontList, fontPathList, fontSource, fontTarget);
    }
}
