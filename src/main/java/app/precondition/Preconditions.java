/*
 * Guard helpers that throw IllegalStateException for a false condition and NullPointerException
 * for a null reference.
 */
package app.precondition;

import androidx.annotation.Nullable;

public final class Preconditions {

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, @Nullable Object message) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        // Returns the argument, so the check can sit inside an assignment.
        return obj;
    }
}
