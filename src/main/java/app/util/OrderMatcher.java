/*
 * A final, raw-typed BinaryPredicate subclass that declares no members of its own.
 */
package app.util;

public final class OrderMatcher extends Functions.BinaryPredicate {}
