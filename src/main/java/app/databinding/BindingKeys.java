/*
 * Declares an empty final class with no fields or methods.
 */
package app.databinding;

public final class BindingKeys {
}
