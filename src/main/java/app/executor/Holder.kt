/*
 * Declares an empty generic class with no members or constructor parameters.
 */
package app.executor

class Holder<T>
