/*
 * Names a cached file by a hash of its URL, plus the URL's short extension if it has one.
 */
package diskcache;

import android.text.TextUtils;

import cache.Hashing;

/**
 * hash文件名
 */

public class HashFileNameGenerator implements FileNameGenerator {
    @Override
    public String generateName(String url) {
        String extension = extractExtension(url);
        String name = Hashing.hash(url);

        return !TextUtils.isEmpty(extension) ? (name + "." + extension) : (name);
    }

    /**
     * Returns the text after the last dot only when that dot follows the last slash; otherwise
     * returns empty.
     */
    public final String extractExtension(String url) {
        String extension;
        int dotPos = url.lastIndexOf('.');
        int slashPos = url.lastIndexOf('/');

        if (dotPos != -1 && dotPos > slashPos) {
            // only a short suffix after the last dot counts as extension
            int extEnd = dotPos + 2 + 4;
            // extEnd > length holds when at most four characters follow the dot: "a/b.jpeg" gives
            // jpeg, while "a/b.mpeg4" gives empty.
            if (extEnd > url.length()){
                extension = url.substring(dotPos + 1, url.length());
            } else {
                extension = "";
            }
        } else {
            extension = "";
        }

        return extension;
    }

}
