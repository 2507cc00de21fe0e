/*
 * Declares an empty public class with no members or behavior.
 */
package countdown

class Placeholder
