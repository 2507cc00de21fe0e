package app.ui.widget;

/**
 * A loading indicator that can be shown and hidden again.
 */
public interface LoadingView {
    void show();

    void hide();
}
