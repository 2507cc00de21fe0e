// Stand-in for androidx.databinding.DataBindingComponent (not served: the data binding compiler
// generates it for each app from the app's @BindingAdapter methods). This app declares none, so
// the interface has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
