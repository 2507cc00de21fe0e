/*
 * Supplies log files to the crash reporter just before a crash is reported. It flushes the log
 * service, takes up to six of its files plus the aidsp log path from BasicConfig, and adds that
 * list to the crash service's config. The other two callbacks do nothing.
 */
package app.crash;

import app.service.ServiceLocator;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import tv.athena.crash.api.ICrashCallback;
import tv.athena.crash.api.ICrashService;
import tv.athena.klog.api.ILogService;

public class CrashCallback implements ICrashCallback {
    @Override
    public void preCrashCallback(boolean isJavaCrash, String crashName, String crashTime, String crashLog) {
        List<String> filePath = new ArrayList<>();
        // Flushing before listing the files lets entries still held in memory reach the files that
        // get attached.
        ServiceLocator.ServiceRegistry.getService(ILogService.class).flush();
        File[] fileArray = ServiceLocator.ServiceRegistry.getService(ILogService.class).logFiles();
        // If logFiles returns null, nothing is attached, not even the aidsp log.
        if (fileArray != null) {
            // Only the first six files, in the order logFiles gives them, are kept. With 10
            // files, indexes 0 to 5 are used.
            int maxSize = 6;
            for (int i = 0; i < fileArray.length; i++) {
                if (i >= maxSize) {
                    break;
                }
                filePath.add(fileArray[i].getAbsolutePath());
            }
            String aidspLogPath = BasicConfig.getInstance().getAidspLogFilePath();
            // contains compares path strings, so an aidsp path already among the first six is not
            // added twice; a null path is skipped.
            if (aidspLogPath != null && !filePath.contains(aidspLogPath)) {
                filePath.add(aidspLogPath);
            }
            ServiceLocator.ServiceRegistry.getService(ICrashService.class).getCrashConfig().addLogFiles(filePath);
        }
    }

    /**
     * Neither this nor afterCrashCallback has a body, so only preCrashCallback changes the report.
     */
    @Override
    public void crashCallback(@Nullable String crashEvent, boolean isJavaCrash, @Nullable String crashTime, @Nullable String crashEvent2, @Nullable String crashProcessName) {

    }

    @Override
    public void afterCrashCallback(@Nullable String crashEvent, boolean isJavaCrash, @Nullable String crashTime, @Nullable String crashEvent2, @Nullable String crashProcessName) {

    }
}
