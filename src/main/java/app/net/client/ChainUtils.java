/*
 * Declares a final class with no members, so it carries no behavior.
 */
package app.net.client;

public final class ChainUtils
{
}
