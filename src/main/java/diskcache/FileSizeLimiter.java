/*
 * Cache limit on total bytes: allowed while totalSize is at most maxSize, e.g. maxSize 100 admits
 * 100 but not 101.
 */
package diskcache;

import java.io.File;

public class FileSizeLimiter extends FileLimiter {

    public final long maxSize;

    public FileSizeLimiter(long maxSize) {
        // Zero or negative limits are rejected at construction.
        if (maxSize <=0){
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public boolean isAllowed(File file, long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }
}
