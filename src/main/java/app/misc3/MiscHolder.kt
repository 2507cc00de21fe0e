/*
 * Declares an empty public class with no members or state.
 */
package app.misc3

public class MiscHolder
