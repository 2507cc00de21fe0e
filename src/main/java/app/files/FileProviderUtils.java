package app.files;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Gives other apps a content:// URI for a file of this app, through the manifest's FileProvider
 * (authority: package name + ".fileprovider", paths in res/xml/file_paths.xml).
 */
public class FileProviderUtils {
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
