package app.media;

/**
 * Told once a media job is over (done or failed), so it can let go of what it holds.
 */
public interface CompletionListener {
    void onComplete();
}
