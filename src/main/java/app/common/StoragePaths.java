package app.common;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's root storage directory (BasicConfig's root dir).
 */
public class StoragePaths {
    public static final String rootDir = BasicConfig.getInstance().getRootDir().getAbsolutePath();
}
