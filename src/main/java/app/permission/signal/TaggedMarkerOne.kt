/*
 * A class implementing MarkerTag that declares no members of its own.
 */
package app.permission.signal

class TaggedMarkerOne : MarkerTag
