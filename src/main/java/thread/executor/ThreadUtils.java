/*
 * Empty utility class with no members.
 */
package thread.executor;

public class ThreadUtils {
}
