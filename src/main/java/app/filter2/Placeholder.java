/*
 * Declares an empty public class with no fields or methods.
 */
package app.filter2;

public class Placeholder {
}
