package app.material.edit;

/**
 * A result page that shares its file: each share button first checks that the target app is
 * installed (a toast says when it is not), then the page's own shareTo... sends the file.
 * Facebook goes through the share dialog (shareVideo).
 */
public abstract class BaseShareFragment extends SocialShareBase {

    @Override
    public void shareFacebook() {
        shareVideo();
    }

    @Override
    public void shareWhatsapp() {
        shareToWhatsapp();
    }

    @Override
    public void shareMessenger() {
        shareToMessenger();
    }

    @Override
    public void shareTiktok() {
        shareToTikTok();
    }

    @Override
    public void shareInstagram() {
        shareToInstagram();
    }

    @Override
    public void shareOthers() {
        shareToOthers();
    }

    public void shareVideo() {
        checkFacebook();
    }

    public void shareToWhatsapp() {
        checkWhatsApp();
    }

    public void shareToMessenger() {
        checkMessenger();
    }

    public void shareToTikTok() {
        checkTikTok();
    }

    public void shareToInstagram() {
        checkInstagram();
    }

    public abstract void shareToOthers();
}
