/*
 * Declares a config class with an empty nested Builder class.
 */
package app.music.store

class MusicStoreConfig {
    class Builder {

    }
}
