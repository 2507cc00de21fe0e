/*
 * Static helpers that look up font download addresses, download archives and unpack them as RxJava
 * streams. fetchFontInfos asks the material repository for all requested names in one call and
 * builds a bean for each usable result. The download methods chain ApiClient downloads into
 * FontUnzipTask through FontDownloadMapper, and each unpack stream ends in a three-element array
 * of directory, name and address. The small string helpers strip queries, hash names and read a
 * size hint from a URL.
 */
package app.material.edit.font;

import android.text.TextUtils;
import android.util.Pair;

import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.repository.MaterialRepository;

import app.net.client.ApiClient;
import app.net.download.DownloadCallback;
import e.o.a.repository.RepositoryManager;
import app.util.DigestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontDownloadHelper {

    /**
     * Cuts at the last '?', so 'a.ttf?v=2' becomes 'a.ttf'; null, empty or query-free input is
     * returned unchanged.
     */
    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            //移除url中的query参数
            int index = url.lastIndexOf("?");
            if (index > -1) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * Returns the hex digest of the name from DigestUtils, or an empty string for null or empty
     * input.
     */
    public static String toReadableName(String originalName) {
        if (!TextUtils.isEmpty(originalName)) {
            return DigestUtils.digestToHex(originalName);
        }
        return "";
    }

    /**
     * Reads the number between the last 'size=' and the last 'kb'; 'f_size=35kb.ttf' gives the
     * substring '35' and so 35.0. Returns 20 for empty input, when either marker is missing or
     * they are out of order, or when the text does not parse.
     */
    public static float parseFontSize(String url) {
        float size = 20f;
        if (TextUtils.isEmpty(url)) {
            return size;
        }
        int startIndex = url.lastIndexOf("size=");
        int lastIndex = url.lastIndexOf("kb");
        if (startIndex >= 0 && lastIndex >= 0 && url.length() - 1 > lastIndex && lastIndex > startIndex) {
            String subString = url.substring(startIndex + 5, lastIndex);
            try {
                size = Float.parseFloat(subString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Downloads with the given directory and name. Whatever the callback's pair holds, it then
     * unpacks with fontName as the archive path and fontUrl as the target directory, clearing the
     * target first when forceDownload is set.
     */
    public static Observable<?> downloadFontFiles(String fontDir, String fontName, String fontUrl, boolean forceDownload, DownloadCallback<Pair<String, String>> baseObservable) {

        return ApiClient.getInstance().buildDownload(fontDir, fontName, baseObservable)
                .flatMap(new FontDownloadMapper(fontName, fontUrl, forceDownload, fontDir));
    }

    public static Observable<?> downloadFont(String dir, String fontUrl, String fontPath, DownloadCallback<Pair<String, String>> baseObservable) {

        // Arguments move one slot: fontUrl is passed as fontName and fontPath as fontUrl, and
        // unpacking always clears the target first.
        return downloadFontFiles(dir, fontUrl, fontPath, true, baseObservable);
    }

    public static Observable<?> downloadFontAndMap(final String fontDir, final String fontName, final String fontUrl, boolean unZip) {

        // No download here: fontName is unpacked into the directory named by fontUrl, and the
        // single item becomes the fontDir, fontName, fontUrl array.
        return unzipResource(fontName, fontUrl, unZip)
                .map(new TripleToArrayMapper(fontDir, fontName, fontUrl));
    }

    public static Observable<?> downloadFontDefault(String fontDir, String fontName, String fontUrl) {

        return downloadFontAndMap(fontDir, fontName, fontUrl, true);
    }

    /**
     * The archive is read and the folder cleared only when a subscriber attaches, and then on the
     * io scheduler.
     */
    public static Observable<?> unzipResource(final String zipPath, String targetDir, boolean clearBeforeUnzip) {
        return Observable.create(new FontUnzipTask(clearBeforeUnzip, targetDir, zipPath))
                .subscribeOn(Schedulers.io());
    }

    // 通过接口拿到字体的id以及下载地址
    public static Observable<ArrayList<FontBean>> fetchFontInfos(String fontDirPath, List<String> fontName) {

        // A null list becomes an empty one; observeOn moves the joining and the repository call
        // onto the io scheduler.
        return Observable.just(fontName == null ? new ArrayList<String>() : fontName)
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<String>, ObservableSource<ArrayList<FontBean>>>() {

                    @Override
                    public ObservableSource<ArrayList<FontBean>> apply(List<String> names) throws Exception {
                        // Names are joined with '|' and none follows the last, so [A, B, C] gives
                        // 'A|B|C'; an empty list sends an empty string.
                        String joinedNames = "";
                        if (fontName != null && fontName.size() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            int index = 0;
                            for (String name : fontName) {
                                stringBuilder.append(name);
                                if (index++ != fontName.size() - 1) {
                                    stringBuilder.append("|");
                                }
                            }
                            joinedNames = stringBuilder.toString();
                        }
                        return RepositoryManager.getRepository(MaterialRepository.class).getFontByNamesList(joinedNames)
                                .map(new Function<RestResponse<List<GetFontByNameResult>>, ArrayList<FontBean>>() {

                                    @Override
                                    public ArrayList<FontBean> apply(RestResponse<List<GetFontByNameResult>> response) throws Exception {
                                        FontBean fontBean;
                                        ArrayList<FontBean> fontBeans = new ArrayList<>();
                                        if (response.data == null) {
                                            return fontBeans;
                                        }
                                        // Results are matched to names by position, so the
                                        // response must be in request order and no longer than the
                                        // list, or names.get(i) throws.
                                        for (int i = 0; i < response.data.size(); i++) {
                                            GetFontByNameResult getFontByNameResult = response.data.get(i);
                                            fontBean = new FontBean();
                                            // The bean built for a null or code -1 entry is
                                            // dropped by continue and never returned.
                                            if (getFontByNameResult == null || getFontByNameResult.code == -1) {
                                                //无服务端结果或code为-1时，不加入下载列表
                                                fontBean.name = names.get(i);
                                                fontBean.localPath = fontDirPath + File.separator + fontBean.name + ".ttf";
                                                fontBean.downloaded = true;
                                                continue;
                                            }

                                            fontBean.name = names.get(i);
                                            fontBean.fontPath = getFontByNameResult.font_path;
                                            fontBean.localPath = fontDirPath + File.separator + fontBean.name + ".ttf";
                                            // downloaded reflects only whether fontDir/name.ttf
                                            // exists at this moment; the file's contents are not
                                            // checked.
                                            File fontFile = new File(fontBean.localPath);
                                            if (fontFile.exists()) {
                                                fontBean.downloaded = true;
                                            } else {
                                                fontBean.downloaded = false;
                                            }
                                            fontBeans.add(fontBean);
                                        }
                                        return fontBeans;
                                    }
                                });
                    }
                });
    }
}
