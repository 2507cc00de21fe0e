package app.permission.dialog.marker

/**
 * A member-less singleton object with no state or behavior.
 */
object DialogStates
