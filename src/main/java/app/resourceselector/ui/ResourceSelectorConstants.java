/*
 * Declares no constants or other members; the class is empty.
 */
package app.resourceselector.ui;

public class ResourceSelectorConstants {
}
