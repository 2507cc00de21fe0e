/*
 * Empty class without fields, methods or constructor arguments.
 */
package app.placeholder

class EmptyHolder
