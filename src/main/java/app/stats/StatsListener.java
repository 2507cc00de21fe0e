/*
 * Declares an empty interface with no methods.
 */
package app.stats;

public interface StatsListener {
}
