/*
 * Empty interface declaring no members; it carries only a type.
 */
package app.music.store2;

public interface MusicStoreTag {
}
