/*
 * Declares an empty class with no constants or methods.
 */
package push.client2;

public class PushConstants {
}
