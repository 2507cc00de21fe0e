/*
 * Declares an empty interface whose only member is an empty nested Token class.
 */
package app.binder;

public interface Bindable {

    class Token {
    }
}
