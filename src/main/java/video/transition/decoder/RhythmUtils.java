/*
 * Holds a static method that takes a string and returns a RhythmInfo, and a nested class with no
 * members.
 */
package video.transition.decoder;

import com.zalsaza.gpuimagefilter.utils.RhythmInfo;

public class RhythmUtils {


    public static RhythmInfo parseRhythm(String outputSize){
        return null;
    }

    public static class EmptyHolder {
    }

}
