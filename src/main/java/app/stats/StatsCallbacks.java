/*
 * Holds only an empty nested StatsCallback interface.
 */
package app.stats;

public class StatsCallbacks {

    public interface StatsCallback {
    }
}
