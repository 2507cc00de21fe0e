/*
 * Sends a local file straight to a fixed app package through ACTION_SEND with a FileProvider URI,
 * and reports whether an activity was started. The image and video variants hard-code the MIME
 * type, while the media variants derive it with getMimeType. The last share method first finds a
 * matching resolver, then opens it through a chooser.
 */
package app.share2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ai.fly.R;

import app.files.FileProviderUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SocialShareIntents {
    /**
     * A null or empty path returns false before any intent is built. Any exception from
     * startActivity is swallowed and becomes false, with no toast or message for the user.
     */
    public static boolean shareImageToInstagram(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        Intent shareIntent = new Intent();
        // setPackage sends the intent to that package only; when no activity there matches,
        // startActivity throws and the method returns false.
        shareIntent.setPackage("com.instagram.android");
        shareIntent.setAction(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets the call start an activity from a non-activity Context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProviderUtils.getUriForFile(context, new File(imagePath)));

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    public static boolean shareMediaToInstagram(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.instagram.android");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType(getMimeType(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProviderUtils.getUriForFile(context, new File(filePath)));

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Same flow and failure handling as the image method above, aimed at a different fixed
     * package.
     */
    public static boolean shareImageToWhatsapp(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProviderUtils.getUriForFile(context, new File(imagePath)));

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * getMimeType runs only after the empty check, so it never receives a null path from here.
     */
    public static boolean shareMediaToWhatsapp(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType(getMimeType(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProviderUtils.getUriForFile(context, new File(filePath)));

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Same pattern again for a third package, with a fixed image type.
     */
    public static boolean shareImageToMessenger(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.facebook.orca");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProviderUtils.getUriForFile(context, new File(imagePath)));

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Video counterpart for the same package; it declares video/mp4 whatever the file's extension.
     */
    public static boolean shareVideoToMessenger(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.facebook.orca");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM,FileProviderUtils.getUriForFile(context, new File(filePath)));

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception ex) {
        }

        return false;
    }

    public static boolean shareVideoToTikTok(Context context, String filePath) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(context, new File(filePath)));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(shareIntent, 0);
        if (resolves.isEmpty()) {
            return false;
        }

        Intent targetShareIntent = null;
        for (ResolveInfo info : resolves) {
            ActivityInfo activityInfo = info.activityInfo;
            // Matches when the resolver's package name occurs within the fixed string, which an
            // exact match satisfies; the first such resolver wins and the loop stops.
            if ("com.ss.android.ugc.trill".contains(activityInfo.packageName)) {
                targetShareIntent = new Intent(shareIntent);
                targetShareIntent.setPackage(activityInfo.packageName);
                targetShareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }

        if (targetShareIntent != null) {
            try {
                // The chooser wraps one explicit intent, so it offers a single target.
                context.startActivity(Intent.createChooser(targetShareIntent,
                        context.getResources().getString(R.string.str_share_to)));
                return true;
            } catch (ActivityNotFoundException e1) {
                ToastUtils.showToastRes(R.string.share_error);
            }
        }
        return false;
    }

    public static String getMimeType(String filePath) {
        String lowerCasePath = filePath.toLowerCase(Locale.US);
        if (lowerCasePath.endsWith(".jpg")
                || lowerCasePath.endsWith(".jpeg")
                || lowerCasePath.endsWith(".png")
                || lowerCasePath.endsWith(".gif")) {
            return "image/*";
        } else if (lowerCasePath.endsWith(".mp4")) {
            return "video/mp4";
        } else {
            return "*/*";
        }
    }
}
