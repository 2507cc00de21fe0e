/*
 * Public class that declares no members.
 */
package app.material.edit;

public class Placeholder {
}
