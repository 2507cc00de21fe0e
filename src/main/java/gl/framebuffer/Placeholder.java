/*
 * Declares an empty public class with no fields or methods.
 */
package gl.framebuffer;

public class Placeholder {
}
