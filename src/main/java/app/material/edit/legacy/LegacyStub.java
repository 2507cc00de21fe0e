/*
 * Deprecated empty class; it declares no fields or methods.
 */
package app.material.edit.legacy;

@Deprecated
public class LegacyStub {
}
