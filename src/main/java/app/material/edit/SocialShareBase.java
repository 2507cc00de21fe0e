/*
 * Abstract fragment base for share targets: subclasses implement one share method per target.
 * shareEnabled starts false, and onShareEmpty does nothing unless overridden.
 */
package app.material.edit;

import com.ai.fly.R;

import app.material.callback.EditCallback;
import app.ui.base.ViewCacheMvpFragment;
import app.util.ContextUtils;
import app.util.ToastUtils;

/**
 * 校验对应的社交应用是否已安装，未安装时提示
 */

public abstract class SocialShareBase extends ViewCacheMvpFragment implements EditCallback {
    public boolean shareEnabled = false;

    /**
     * Each check looks up one app package with the same flag value and only shows a not-installed
     * toast when it is missing. It returns nothing, so it neither blocks the share nor lets
     * callers branch on the result.
     */
    public void checkFacebook() {
        if (!ContextUtils.isPackageInstalled("com.facebook.katana", 16384)) {
            ToastUtils.showToastRes(R.string.str_facebook_is_not_installed);
        }
    }

    public void checkMessenger() {
        if (!ContextUtils.isPackageInstalled("com.facebook.orca", 16384)) {
            ToastUtils.showToastRes(R.string.str_messenger_is_not_installed);
        }
    }

    public void checkInstagram() {
        if (!ContextUtils.isPackageInstalled("com.instagram.android", 16384)) {
            ToastUtils.showToastRes(R.string.str_instagram_is_not_installed);
        }
    }

    public void checkWhatsApp() {
        if (!ContextUtils.isPackageInstalled("com.whatsapp", 16384)) {
            ToastUtils.showToastRes(R.string.str_whatsapp_is_not_installed);
        }
    }

    public void checkTikTok() {
        if (!ContextUtils.isPackageInstalled("com.ss.android.ugc.trill", 16384)) {
            ToastUtils.showToastRes(R.string.str_tiktok_is_not_installed);
        }
    }

    public void onShareEmpty() {

    }

    /**
     * The result screen's share buttons, one per target.
     */
    public abstract void shareFacebook();

    public abstract void shareWhatsapp();

    public abstract void shareMessenger();

    public abstract void shareTiktok();

    public abstract void shareInstagram();

    public abstract void shareOthers();
}
