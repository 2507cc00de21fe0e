/*
 * Empty class with no fields or methods; it holds no state.
 */
package app.material.edit.font;

public class FontPlaceholder {
}
