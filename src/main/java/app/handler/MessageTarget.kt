/*
 * Declares MessageTarget, an interface with no members or default methods.
 */
package app.handler

interface MessageTarget
