/*
 * Strategy that trims a cache file; implementations may throw IOException.
 */
package diskcache;

import java.io.File;
import java.io.IOException;

public interface FileCleaner {

    void trim(File file) throws IOException;
}
