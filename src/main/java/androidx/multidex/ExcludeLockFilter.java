/*
 * Filters files by name alone, rejecting only MultiDex.lock and accepting every other file or
 * directory.
 */
package androidx.multidex;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every file except one named exactly MultiDex.lock.
 */
public class ExcludeLockFilter implements FileFilter {
    public final MultiDexExtractor extractor;

    public ExcludeLockFilter(MultiDexExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public boolean accept(File pathname) {
        // The name match is exact and case-sensitive, so a file named multidex.lock is still
        // accepted.
        return !pathname.getName().equals("MultiDex.lock");
    }
}
