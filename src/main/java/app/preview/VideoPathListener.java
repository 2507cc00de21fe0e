/*
 * Callback for a chosen video path, which may be null, and for the end of input.
 */
package app.preview;

public interface VideoPathListener {

    void onPathSelected(@androidx.annotation.Nullable String videoPath);

    void onFinished();
}
