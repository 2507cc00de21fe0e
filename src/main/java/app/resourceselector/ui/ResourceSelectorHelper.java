/*
 * Implements MessageTarget but declares no members of its own here.
 */
package app.resourceselector.ui;

import app.handler.MessageTarget;

public class ResourceSelectorHelper implements MessageTarget {
}
