/*
 * Declares an empty public class with no fields or methods of its own.
 */
package push.base;

public class PushBase {
}
