/*
 * Lookup table from each RoundedCornersTransformation.CornerType ordinal to a fixed case number
 * from 1 to 15, for switch statements over corner types. The array is sized from the enum's
 * values() when the class is loaded. A constant that is never assigned, or that is absent at run
 * time, keeps the default 0.
 */
package app.lottie;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Maps each RoundedCornersTransformation.CornerType to its case index for switches over corner types.
 */
public class RoundedCornersSwitchMap {
    /**
     * Indexed by ordinal, not by case number. For example, if ALL has ordinal 0, slot 0 holds 1. A
     * lookup that returns 0 matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType = new int[RoundedCornersTransformation.CornerType.values().length];

    static {
        // Each constant is assigned in its own try block. A NoSuchFieldError then leaves only that
        // slot at 0, and the remaining assignments still run.
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.TOP_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.TOP_RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.BOTTOM_LEFT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.BOTTOM_RIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.TOP.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.BOTTOM.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.LEFT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.RIGHT.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {}
        try {
            // This is the last mapped constant. Any enum constant added beyond these fifteen keeps
            // 0 in its slot.
            $SwitchMap$com$bi$baseui$imageview$RoundedCornersTransformation$CornerType[RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {}
    }
}
