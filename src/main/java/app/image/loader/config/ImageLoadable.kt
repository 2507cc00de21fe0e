/*
 * Empty interface with no members that types can implement as a marker.
 */
package app.image.loader.config

interface ImageLoadable
