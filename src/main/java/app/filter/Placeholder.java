/*
 * Empty class that declares no fields, methods or behaviour of its own.
 */
package app.filter;

public class Placeholder {
}
