/*
 * An Android Binder subclass that is parameterized by a Bindable type and adds no members.
 */
package app.binder;

import android.os.Binder;

public class TypedBinder<T extends Bindable> extends Binder {
}
