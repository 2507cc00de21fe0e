package app.misc2;

/**
 * Does nothing
 */
public class MiscStub {
}
