/*
 * Accepts files whose names end in .xlog and that were modified no more than three days before the
 * filter was created. listLogFiles uses it to choose which logs to zip.
 */
package app.repository;

import java.io.File;
import java.io.FileFilter;

/**
 * 日志文件过滤器
 */
public class LogFileFilter implements FileFilter {

    public final FeedbackRepositoryImpl feedback;

    public long startTime;

    public long maxAgeMillis;

    public LogFileFilter(FeedbackRepositoryImpl repository) {
        this.feedback = repository;

        startTime = System.currentTimeMillis();
        // Three days in milliseconds: 3 * 24 * 3600 * 1000 = 259,200,000.
        maxAgeMillis = 3 * 24 * 3600 * 1000L;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.getName().endsWith(".xlog")
                && startTime - pathname.lastModified() <= maxAgeMillis;
    }
}
