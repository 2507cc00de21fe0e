/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package app.music.holder;

public interface ClipCallbackMarker {
}
