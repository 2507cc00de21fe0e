// Stand-in for media.editor.filter.data.IdGenerator (not served): process-wide counters for filter,
// source (session) and parameter ids, starting at 1.
package media.editor.filter.data;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    public static final AtomicInteger filterId = new AtomicInteger(1);
    public static final AtomicInteger sourceId = new AtomicInteger(1);
    public static final AtomicInteger parameterId = new AtomicInteger(1);

    public static int nextFilterId() {
        return filterId.getAndIncrement();
    }

    public static int nextSourceId() {
        return sourceId.getAndIncrement();
    }

    public static int nextParameterId() {
        return parameterId.getAndIncrement();
    }

    public static void setFilterId(int next) {
        filterId.set(next);
    }
}
