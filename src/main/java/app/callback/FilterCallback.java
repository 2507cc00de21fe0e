package app.callback;

/**
 * The callback a render chain (FilterGroup) is given by its owner; the chain only keeps it.
 */
public interface FilterCallback {
}
