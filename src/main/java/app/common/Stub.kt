/*
 * Declares an empty class that has no members, state or behavior.
 */
package app.common

class Stub
