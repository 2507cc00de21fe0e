/*
 * Empty class with no members; it holds no constants.
 */
package app.music.holder

class MusicStoreConstants
