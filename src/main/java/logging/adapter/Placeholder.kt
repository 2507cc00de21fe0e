/*
 * Declares an empty class with no members.
 */
package logging.adapter

class Placeholder
