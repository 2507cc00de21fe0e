package app.common;

/**
 * 空类.
 */
public final class EmptyHolder {

}
