/*
 * Generic interface with type parameter T and no members.
 */
package app.image.loader.config

interface ResultListener<T>
