/*
 * A class implementing MarkerType that declares no members of its own.
 */
package app.permission.signal

class MarkerEta : MarkerType
