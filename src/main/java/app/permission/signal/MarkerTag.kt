/*
 * An interface that declares no members of its own.
 */
package app.permission.signal

interface MarkerTag
