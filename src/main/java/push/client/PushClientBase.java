/*
 * Declares an empty class; PushTargetManager's one-argument constructor accepts one but ignores
 * the value.
 */
package push.client;

public class PushClientBase {
}
