/*
 * Shares local photos and videos through the Facebook SDK's ShareDialog, and sends an image to one
 * package through an Android chooser. The constructor creates one CallbackManager and one
 * ShareDialog tied to the activity. Each dialog share re-registers an adapter under the dialog's
 * request code, so only the latest ShareCallback hears the outcome. release drops that
 * registration.
 */
package app.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ai.fly.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import app.files.FileProviderUtils;
import app.util.ToastUtils;

import java.io.File;

public class ShareDialogHelper {

    public Activity activity;
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;

    /**
     * Caller-facing outcome of a dialog share; none of the three fires when the dialog cannot show
     * the content.
     */
    public interface ShareCallback {
        void onSuccess();

        void onCancel();

        void onError(Exception e);
    }

    /**
     * Bridges SDK results to ShareCallback, dropping the SDK result object and passing the
     * FacebookException on as a plain Exception; a null callback makes every event a no-op.
     */
    private class ShareCallbackAdapter implements FacebookCallback {

        public ShareCallback callback;

        public ShareCallbackAdapter(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    public ShareDialogHelper(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this.activity);
    }

    /**
     * A null or empty path reports an error to the callback if one is given. If the dialog cannot
     * show photo content, the method returns without calling the callback at all.
     */
    public void sharePhoto(String filePath, ShareCallback callback) {
        if (!TextUtils.isEmpty(filePath)) {
            Uri imageUri = Uri.fromFile(new File(filePath));
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();

            ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag("#VFly").build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .setShareHashtag(hashtag)
                    .build();

            if (ShareDialog.canShow(SharePhotoContent.class)) {
                // The earlier registration for this request code is removed first, so a stale
                // adapter from a previous share does not receive this share's result.
                if (callbackManager != null) {
                    ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
                    ShareInternalUtility.registerSharerCallback(shareDialog.getRequestCode(), callbackManager, new ShareCallbackAdapter(callback));
                    shareDialog.show(sharePhotoContent);
                }
            }
        } else if (callback != null) {
            callback.onError(new Exception("filePath is null"));
        }
    }

    /**
     * Mirrors sharePhoto for a video set as the local URL, with the same hashtag and the same
     * silent return when the dialog cannot show video content.
     */
    public void shareVideo(String filePath, ShareCallback callback) {
        if (!TextUtils.isEmpty(filePath)) {
            Uri videoUri = Uri.fromFile(new File(filePath));
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(videoUri)
                    .build();

            ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag("#VFly").build();
            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .setShareHashtag(hashtag)
                    .build();

            if (ShareDialog.canShow(ShareVideoContent.class)) {
                if (callbackManager != null) {
                    ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
                    ShareInternalUtility.registerSharerCallback(shareDialog.getRequestCode(), callbackManager, new ShareCallbackAdapter(callback));
                    shareDialog.show(shareVideoContent);
                }
            }
        } else if (callback != null) {
            callback.onError(new Exception("filePath is null"));
        }
    }

    /**
     * Returns false only for a null path or when no activity handles the chooser; an empty string
     * is not rejected. The stream is a FileProvider URI with a read grant, and the intent is
     * limited to one package before the chooser wraps it.
     */
    public boolean shareImage(String filePath) {
        if (filePath == null) {
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(activity, new File(filePath)));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.setPackage("com.facebook.katana");
        activity.getPackageManager().queryIntentActivities(shareIntent, 0);

        try {
            // Only ActivityNotFoundException is caught and turned into a toast; other exceptions
            // from startActivity propagate to the caller.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.str_share_to)));
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToastRes(R.string.share_error);
        }

        return false;
    }

    /**
     * The type is checked before casting, so a CallbackManager of another type is left untouched.
     */
    public void release() {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }
}
