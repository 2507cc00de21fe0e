package app.tailor.frames;

/**
 * Marks the objects of this package whose memory is handed back for reuse (pools and ref-counted
 * resources).
 */
public interface Recyclable {
}
