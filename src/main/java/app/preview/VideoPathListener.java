package app.preview;

public interface VideoPathListener {

    /**
     * videoPath may be null when no video was chosen.
     */
    void onPathSelected(@c.b.H String videoPath);

    void onFinished();
}
