// Stand-in for the custom Cronet build (org.chromium.custom.net, not served): the engine type.
package org.chromium.custom.net;

public abstract class ExperimentalCronetEngine {
}
