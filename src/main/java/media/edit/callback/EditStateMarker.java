/*
 * Empty marker interface; implementing it adds no methods.
 */
package media.edit.callback;

public interface EditStateMarker {

}
