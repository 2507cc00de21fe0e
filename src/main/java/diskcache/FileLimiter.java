package diskcache;

import java.io.File;

/**
 * Decides whether a cached file may stay, given the cache's total size and file count with it.
 */
public abstract class FileLimiter {

    public abstract boolean isAllowed(File file, long totalSize, int totalCount);
}
