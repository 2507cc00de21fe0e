/*
 * Empty class: it declares no fields, methods or constructors.
 */
package app.resourceselector.ui;

public class ResourceSelectorConfig {
}
