/*
 * Runs after a font download emits and ignores the downloaded pair. It unpacks the archive at
 * fontName into fontUrl, clearing that folder first when forceDownload is set. The result then
 * goes through FontInfoMapper, which reads this object's fields to build the directory, name and
 * address array.
 */
package app.material.edit.font;

import android.util.Pair;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class FontDownloadMapper implements Function<Pair<String, String>, ObservableSource<?>> {

    public final String fontName;
    public final String fontUrl;
    public final boolean forceDownload;
    public final String fontDir;

    public FontDownloadMapper(String fontName, String fontUrl, boolean forceDownload, String fontDir) {
        this.fontName = fontName;
        this.fontUrl = fontUrl;
        this.forceDownload = forceDownload;
        this.fontDir = fontDir;
    }

    @Override
    public ObservableSource<?> apply(Pair<String, String> response) throws Exception {

        return FontDownloadHelper.unzipResource(fontName, fontUrl, forceDownload)
                .map(new FontInfoMapper(this));
    }
}
