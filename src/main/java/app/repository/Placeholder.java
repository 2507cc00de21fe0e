/*
 * Empty class with no fields or methods.
 */
package app.repository;

public class Placeholder {
}
