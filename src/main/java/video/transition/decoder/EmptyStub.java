/*
 * Declares a public class with no fields, methods or constructors.
 */
package video.transition.decoder;

public class EmptyStub {
}
