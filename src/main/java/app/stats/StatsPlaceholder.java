/*
 * Declares an empty public class with no members.
 */
package app.stats;

public class StatsPlaceholder {
}
