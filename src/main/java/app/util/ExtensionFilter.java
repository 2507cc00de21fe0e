/*
 * A final, raw-typed UnaryPredicate subclass that declares no members of its own.
 */
package app.util;

public final class ExtensionFilter extends Functions.UnaryPredicate {}
