/*
 * Cache limit that allows a totalCount up to maxCount inclusive; maxCount stays 0 until it is set.
 */
package diskcache;

import java.io.File;

/**
 * limiter file count
 */

public class FileCountLimiter extends FileLimiter {

    public int maxCount;

    @Override
    public boolean isAllowed(File file, long totalSize, int totalCount) {
        return totalCount <= maxCount;
    }
}
