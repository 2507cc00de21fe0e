// Stand-in for media.editor.base.config.ConstantValue (not served): the editor engine's switches.
package media.editor.base.config;

public class ConstantValue {
    public static boolean enableTransitionPositionAdjust = false;
}
