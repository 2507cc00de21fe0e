package app.ui.base.transform.gesture.mode;

/**
 * What a transform view's gestures do: SCALE zooms evenly within one pair of limits; AXIS zooms
 * against the limits of the axis the image fits (WIDTH or HEIGHT) and keeps a mirrored image's sign.
 */
public final class GestureMode {
    public static final int SCALE = 0;
    public static final int AXIS = 1;

    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;

    private GestureMode() {
    }
}
