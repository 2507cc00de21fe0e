/*
 * Turns a string like "4*3" into the second number divided by the first, 3/4 = 0.75, and clamps
 * the result to 0.5–2. For example, "1*3" gives 3, which is clamped to 2. Any exception, such as
 * null input, no '*' or a non-numeric part, returns 0.75.
 */
package app.ui.animation;

public class RatioParser {

    public static float parseRatio(String ratio) {
        final float defaultRatio = 0.75f;
        try {
            final String[] strings = ratio.split("\\*");
            final float ratioF =
                    Float.parseFloat(strings[1]) / Float.parseFloat(strings[0]);
            if (ratioF > 2f) {
                return 2f;
            }

            if (ratioF < 0.5) {
                return 0.5f;
            }

            return ratioF;
        } catch (Throwable t) {
            return defaultRatio;
        }
    }
}
