/* Stand-in for the media SDK's media.sdk.util.io.PathValidator (not served): a path is invalid when empty or not an existing file. */
package media.sdk.util.io;

import java.io.File;

public final class PathValidator {
    public static boolean isInvalid(String path) {
        return path == null || path.isEmpty() || !new File(path).isFile();
    }
}
