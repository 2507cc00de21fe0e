/*
 * Copies the model files in the venus assets folder into a private model directory and reports
 * whether every one of them is there. isModelReady calls copyAssetDir. copyAssetDir streams each
 * asset through copyStream into a temporary file, renames it into place, and skips files that
 * already exist.
 */
package app.filter;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class ModelFileUtils {
    /**
     * 复制assets/venus/下的模型文件到模型目录
     * @return 模型是否准备好
     */
    public static boolean isModelReady(Context ctx) throws IOException {
        // A non-null result means every listed asset has a file in the directory; an empty or
        // missing asset folder counts as not ready.
        String[] modelFiles = copyAssetDir(ctx, "venus", getModelDir(ctx));
        return modelFiles != null;
    }

    public static String getModelDir(Context ctx) {
        return ctx.getFilesDir() + File.separator + ".venus_model";
    }

    public static String[] copyAssetDir(Context context, String dirInAsset, String dstDir)
            throws IOException {
        if (context == null || dstDir == null || dirInAsset == null) {
            new InvalidParameterException("context == null || dstDir == null || dirInAsset == null").printStackTrace();
            return null;
        }
        String[] assets = context.getAssets().list(dirInAsset);
        if (assets == null || assets.length <= 0) {
            return null;
        }

        String[] out = new String[assets.length];

        new File(dstDir).mkdirs();

        for (int i = 0, assetsLen = assets.length; i < assetsLen; i++) {
            String asset = assets[i];
            String dstFilePath = dstDir + File.separator + asset;
            // An existing destination file counts as done without being recopied, so repeat calls
            // only copy the files still missing.
            if (!TextUtils.isEmpty(dstFilePath) && new File(dstFilePath).exists()) {
                out[i] = dstFilePath;
                continue;
            }

            // Writing to a .tmp name and renaming afterwards keeps a partial copy off the final
            // path, where the existence check above would accept it.
            File tmpFile = new File(dstFilePath + ".tmp");
            try (InputStream is = context.getAssets().open(dirInAsset + File.separator + asset);
                 OutputStream os = new FileOutputStream(tmpFile)) {
                copyStream(is, os);
            } catch (IOException e) {
                e.printStackTrace();
                tmpFile.delete();
                continue;
            }
            if (tmpFile.renameTo(new File(dstFilePath))) {
                out[i] = dstFilePath;
            } else {
                tmpFile.delete();
            }
        }

        int nFile = 0;
        for (String path : out) {
            if (!TextUtils.isEmpty(path)) {
                nFile++;
            }
        }

        // Paths are returned only when each asset produced one; a single failed copy or rename
        // yields null, and the files already copied stay.
        return (nFile == assets.length) ? out : null;
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[2048];
        int bytesRead;
        while ((-1) != (bytesRead = is.read(bytes))) {
            os.write(bytes, 0, bytesRead);
        }
    }

    interface Callback {}
}
