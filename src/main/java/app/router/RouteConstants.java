/*
 * Empty final class that declares no fields, methods or constructors.
 */
package app.router;

public final class RouteConstants {
}
