/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package app.statistics;

@SuppressWarnings("unused")
public class StatisticPlaceholder {

}
