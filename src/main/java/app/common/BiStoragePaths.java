/*
 * Supplies storage path names and helpers: relative constants for the im, image, voice and shenqu
 * folders under bi, a shenqu folder inside the app's bi disk cache that is created on demand, and
 * a plain existence check.
 */
package app.common;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;

import java.io.File;

public class BiStoragePaths {

    /**
     * With File.separator as "/", these give bi/im, bi/shenqu, bi/im/image and bi/im/voice.
     */
    public static final String imDir = "bi" + File.separator + "im";
    public static final String shenquDir = "bi" + File.separator + "shenqu";
    public static final String imageDir = imDir + File.separator + "image";
    public static final String voiceDir = imDir + File.separator + "voice";

    public static String splashVersionKey = "splash_first_use_version";


    public static String getShenquDir() {
        String dirPath = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "bi").getAbsolutePath()
                + File.separator + "shenqu";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    public static boolean fileExists(String path){
        File file = new File(path);
        return file.exists();
    }

}
