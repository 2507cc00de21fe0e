package video.transition.decoder;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sequence numbers that order a session's filters; an instance lets go of lookup lists.
 */
public class ListReleaser {
    public static final AtomicInteger sequenceId = new AtomicInteger(1);

    public static int nextSequenceId() {
        return sequenceId.getAndIncrement();
    }

    public static void setSequenceId(int next) {
        sequenceId.set(next);
    }

    /** Empties a list handed out for one lookup, so it holds no filters after use. */
    public void release(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
