package app.permission.signal

/**
 * Common type of the permission signal markers, which are told apart by their type alone.
 */
interface MarkerType
