/*
 * Declares an empty public class with no fields or methods.
 */
package app.databinding;

public class DataBindingModule {
}
