/*
 * Carries the parameters for one share: target platform, notification icon and title, title and
 * title link, text, image sources (path, URL, bitmap or several paths), link, file path and extra
 * text. The constructor sets the string fields to empty and copies the class-wide default icon. As
 * a result, defaultIcon must be set before a request is built for the request to pick it up.
 */
package app.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bi.baseapi.service.share.wrapper.PlatformDef;

public class ShareRequest {

    /**
     * Static and shared by all requests; it is read only in the constructor, so changing it later
     * leaves requests that already exist unchanged.
     */
    public static int defaultIcon;

    public PlatformDef platform;

    public int notificationIcon;

    public String notificationTitle;

    public String title;
    public String titleUrl;

    @Deprecated
    public Context context;

    public String text;
    public String imagePath;
    public String imageUrl;
    @Deprecated
    public Bitmap imageData;
    public String url;
    public String filePath;
    public boolean showText;

    public String extraText;
    /**
     * Defaults to Integer.MIN_VALUE rather than 0, so a caller-chosen code of 0 stays
     * distinguishable from an unset one.
     */
    public int requestCode = Integer.MIN_VALUE;
    public String[] imagePaths;

    public ShareRequest() {
        notificationIcon = defaultIcon;
        // The chained assignment gives all eight fields the same empty string.
        notificationTitle = title = titleUrl = text = imagePath = imageUrl = url = filePath = "";
        showText = true;
        extraText = "";
        imagePaths = null;
    }

    @Override
    public String toString() {
        // requestCode, extraText and imagePaths are left out of this output.
        return "ShareRequest{" +
                ", notificationIcon=" + notificationIcon +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", title='" + title + '\'' +
                ", titleUrl='" + titleUrl + '\'' +
                ", context=" + context +
                ", text='" + text + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageData=" + imageData +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", showText=" + showText +
                ", plateform='" + platform + '\'' +
                '}';
    }
}
