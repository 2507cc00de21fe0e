/*
 * Declares a class whose only member is an empty companion object.
 */
package app.bundle

class Wisp {
  companion object {

  }
}
