package video.transition.decoder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sequence numbers that order a session's filters.
 */
public class ListReleaser {
    public static final AtomicInteger sequenceId = new AtomicInteger(1);

    public static int nextSequenceId() {
        return sequenceId.getAndIncrement();
    }

    public static void setSequenceId(int next) {
        sequenceId.set(next);
    }
}
