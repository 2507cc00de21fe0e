/*
 * Declares an interface with no methods, so any class can implement it without adding code.
 */
package app.music.convert;

public interface MusicDataSink {
}
