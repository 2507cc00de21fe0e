package lib.media.filter.info;

/**
 * Keys of an effect filter's parameter map (config key 8 of a filter).
 */
public class AVFilterInfo {
    /** Start of the effect on the video's time line, in ms. */
    public static final String FC_EFF_INPUT_START_TIME = "inputStartTime";
    /** The user's input files the effect shows, as one list string. */
    public static final String FC_EFF_INPUT_PATHS = "inputPaths";
    /** Faces detected in the effect's face picture (a DetectionPointInfo). */
    public static final String FC_EFF_FACE_DETECT_KEY = "faceDetect";
}
