/*
 * Opens Facebook's share dialog for a local video file, turning its path into a content URI first.
 * One instance serves one activity. After release drops the activity, dialog and callback manager,
 * shareVideo does nothing.
 */
package app.share2;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import app.files.FileProviderUtils;

import java.io.File;

/**
 * Shares a local video through Facebook's share dialog, for one host activity.
 */
public class FaceBookShareUtils {
    public Activity activity;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;

    public FaceBookShareUtils(Activity activity) {
        this.activity = activity;
        // Each instance gets its own callback manager, and every callback passed to shareVideo is
        // registered with it.
        this.callbackManager = CallbackManager.Factory.create();
        this.shareDialog = new ShareDialog(activity);
    }

    public void shareVideo(String filePath, FacebookCallback<Sharer.Result> callback) {
        // A null path, or any call after release, returns without showing a dialog or calling the
        // callback.
        if (shareDialog == null || filePath == null) {
            return;
        }
        if (callback != null) {
            shareDialog.registerCallback(callbackManager, callback);
        }
        Uri uri = FileProviderUtils.getUriForFile(activity, new File(filePath));
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(new ShareVideo.Builder().setLocalUrl(uri).build())
                .build();
        shareDialog.show(content);
    }

    public void release() {
        activity = null;
        shareDialog = null;
        callbackManager = null;
    }
}
