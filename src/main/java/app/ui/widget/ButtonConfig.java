/*
 * Carries the optional callback that a dialog button's click listener runs before it closes the
 * dialog.
 */
package app.ui.widget;

public class ButtonConfig {
    public OnClickCallback callback;

    public interface OnClickCallback {
        void onClick();
    }
}
