package app.util;

/**
 * does nothing
 */
public class UtilStub {
}
