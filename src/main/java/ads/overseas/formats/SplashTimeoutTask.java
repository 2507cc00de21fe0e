/*
 * Runnable that, when run, calls onTimeout on the SplashAd it was built with.
 */
package ads.overseas.formats;

public class SplashTimeoutTask implements Runnable {

    public final SplashAd owner;

    public SplashTimeoutTask(SplashAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTimeout();
    }
}
