package app.editor.preview.page.main.ui.event;

/**
 * Posted when the material screen switches between the template preview (false) and the editor
 * (true).
 */
public class PreviewVisibilityEvent {
    public final boolean editorShown;

    public PreviewVisibilityEvent(boolean editorShown) {
        this.editorShown = editorShown;
    }
}
