/* Stand-in for the composer SDK's app.composer.model.ComposeInput (not served): one picture and how long it shows in the composed video. */
package app.composer.model;

public class ComposeInput {
    public final String path;
    /** Seconds. */
    public final float duration;

    public ComposeInput(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
