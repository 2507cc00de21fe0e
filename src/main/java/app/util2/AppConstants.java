package app.util2;

/**
 * Has no members; declared final so it cannot be subclassed.
 */
public final class AppConstants {
}
