/*
 * Static helpers read sizes and lists from JSON strings with Gson. They map a timeline position
 * onto ordered clip time ranges or rect keys, and wrap GL texture ids in OrangeFilter texture
 * arrays. They also split a 64-bit value into two 32-bit ints and join them back. The range and
 * rect helpers rely on LinkedHashMap iteration order, and the rect helpers also need ascending
 * integer keys. None of the methods share state.
 */
package video.transition.decoder;

import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orangefilter.OrangeFilter;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类说明：滤镜解析包类
 */
public class FilterUtils {

    /**
     * Returns null when outWidth or outHeight is missing. A string that is malformed or is not a
     * JSON object makes Gson throw instead.
     */
    public static Point parseOutputSize(String outputSize) {
        JsonParser reader = new JsonParser();
        JsonElement element = reader.parse(outputSize);
        JsonObject data = element.getAsJsonObject();
        if (data.get("outWidth") == null
                || data.get("outHeight") == null)
            return null;
        int width = data.get("outWidth").getAsInt();
        int height = data.get("outHeight").getAsInt();

        Point videoQuantization = new Point(width, height);
        return videoQuantization;
    }

    /**
     * Builds a new map in the same key order and only reads the input ranges. A null map gives
     * null.
     */
    public static LinkedHashMap<String, TimeRange> offsetTimeRanges(LinkedHashMap<String, TimeRange> timeranges) {
        if(timeranges != null) {
            LinkedHashMap<String, TimeRange> lTimeRanges = new LinkedHashMap<>();
            long lDtsOffset = 0;
            for(Map.Entry<String, TimeRange> entry : timeranges.entrySet()) {
                TimeRange newRange = new TimeRange();
                newRange.mStartDts = entry.getValue().mStartDts + lDtsOffset;
                newRange.mEndDts = entry.getValue().mEndDts + lDtsOffset;
                lTimeRanges.put(entry.getKey(), newRange);
                // Each range's original end is added to the offset, so ranges that each start at 0
                // are laid back to back. For example, A [0,1000] and B [0,500] become A [0,1000]
                // and B [1000,1500].
                lDtsOffset += entry.getValue().mEndDts;
            }
            return lTimeRanges;
        }  else {
            return null;
        }
    }

    /**
     * Returns the rect of the last entry whose key is at most index, and stops at the first larger
     * key. With keys 0, 30, 60 and index 45 the rect at 30 is returned. An index below the first
     * key, or an empty map, gives null.
     */
    public static RectF findRect(LinkedHashMap<Integer, RectF> rectMap, int index) {
        if (rectMap == null)
            return null;
        RectF lastRect = null;
        for (Map.Entry<Integer, RectF> entry : rectMap.entrySet()) {
            if (index < entry.getKey().intValue()) {
                break;
            } else {
                lastRect = entry.getValue();
            }
        }
        return lastRect;
    }

    /**
     * Treats each range's mEndDts as that clip's length on one joined timeline and subtracts it
     * while walking. With ends 1000 and 500, timeMs 1200 gives 1: it is above 1000, and the
     * remaining 200 is at most 500. A time exactly at an end belongs to the earlier clip. A time
     * past every clip, or a null map, gives -1.
     */
    public static int findRangeIndex(LinkedHashMap<String, TimeRange> timeRanges, long timeMs) {
        if(timeRanges != null) {
            int lIndex = 0;
            for(Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
                if(timeMs <= entry.getValue().mEndDts){
                    return lIndex;
                }
                timeMs -= entry.getValue().mEndDts;
                lIndex++;
            }
        }
        return -1;
    }

    /**
     * Reads the top-level "videos" array as a list of strings through StringListType. It returns
     * null when the key is absent.
     */
    public static ArrayList<String> parseVideoList(String outputSize) {
        JsonParser reader = new JsonParser();
        JsonElement element = reader.parse(outputSize);
        JsonObject data = element.getAsJsonObject();
        ArrayList<String> videoList = null;

        JsonArray videos = data.getAsJsonArray("videos");
        if (videos != null) {
            Gson objectParser = new Gson();
            videoList = (ArrayList<String>) objectParser.fromJson(videos.toString(),
                    new StringListType().getType());
        }
        return videoList;
    }

    /**
     * Reads "cliprects" the same way. Gson fills each RectF by reflection, so an element's keys
     * must match RectF's field names left, top, right and bottom.
     */
    public static ArrayList<RectF> parseClipRects(String outputSize) {
        JsonParser reader = new JsonParser();
        JsonElement element = reader.parse(outputSize);
        JsonObject data = element.getAsJsonObject();
        ArrayList<RectF> videoList = null;

        JsonArray videos = data.getAsJsonArray("cliprects");
        if (videos != null) {
            Gson objectParser = new Gson();
            videoList = (ArrayList<RectF>) objectParser.fromJson(videos.toString(),
                    new RectListType().getType());
        }
        return videoList;
    }

    /**
     * Counts the entries whose key is at most index, minus one, and stops at the first larger key.
     * This gives the position of the entry findRect returns: keys 0, 30, 60 and index 45 give 1.
     * An index below the first key, an empty map or a null map gives -1.
     */
    public static int indexOfRect(LinkedHashMap<Integer, RectF> timeRanges, int index) {
        if(timeRanges == null)
            return -1;
        int lIndex = -1;
        for(Map.Entry<Integer, RectF> entry : timeRanges.entrySet()) {
            if(index >= entry.getKey()){
                lIndex++;
            } else {
                return lIndex;
            }
        }
        return lIndex;
    }


    /**
     * Wraps the sample's texture id, width and height as one RGBA 2D texture. A null sample gives
     * null.
     */
    public static OrangeFilter.OF_Texture[] sampleToTextures(YYMediaSample sample){
        if (sample == null)
            return null;

        OrangeFilter.OF_Texture[] textures = new OrangeFilter.OF_Texture[1];

        textures[0] = new OrangeFilter.OF_Texture();
        textures[0].format = GLES20.GL_RGBA;
        textures[0].width = sample.mWidth;
        textures[0].height = sample.mHeight;
        textures[0].target = GLES20.GL_TEXTURE_2D;
        textures[0].textureID = sample.mTextureId;

        return textures;
    }

    /**
     * Builds the same one-entry array as sampleToTextures, but from explicit values.
     */
    public static OrangeFilter.OF_Texture[] makeTexture(int width, int height, int textureID){
        OrangeFilter.OF_Texture textures[] = new OrangeFilter.OF_Texture[1];
        textures[0] = new OrangeFilter.OF_Texture();
        textures[0].format = GLES20.GL_RGBA;
        textures[0].width = width;
        textures[0].height = height;
        textures[0].target = GLES20.GL_TEXTURE_2D;
        textures[0].textureID = textureID;
        return textures;
    }

    /**
     * Only the sample is checked for null, so textures must be non-null.
     */
    public static OrangeFilter.OF_Texture[] toTextureArray(int[] textures, YYMediaSample sample) {
        if (sample == null)
            return null;

        // The array has one more slot than textures. The given ids fill it in order, and the
        // sample's own texture takes the last slot, with every entry sized to the sample.
        OrangeFilter.OF_Texture [] ofTextures = new OrangeFilter.OF_Texture[textures.length + 1];

        int i = 0;
        for (int tex : textures) {
            ofTextures[i] = new OrangeFilter.OF_Texture();
            ofTextures[i].format = GLES20.GL_RGBA;
            ofTextures[i].width = sample.mWidth;
            ofTextures[i].height = sample.mHeight;
            ofTextures[i].target = GLES20.GL_TEXTURE_2D;
            ofTextures[i].textureID = tex;
            i++;
        }
        // When mTextureId is -1 the last slot stays null, so callers must accept a trailing null
        // entry.
        if (sample.mTextureId != -1) {
            ofTextures[i] = new OrangeFilter.OF_Texture();
            ofTextures[i].format = GLES20.GL_RGBA;
            ofTextures[i].width = sample.mWidth;
            ofTextures[i].height = sample.mHeight;
            ofTextures[i].target = GLES20.GL_TEXTURE_2D;
            ofTextures[i].textureID = sample.mTextureId;
        }

        return ofTextures;
    }

    public static int getHighInt(long value) {
        // The arithmetic shift moves the top 32 bits down, and the int cast drops the
        // sign-extended upper part.
        return (int) (value >> 32);
    }

    public static int getLowInt(long value) {
        // The int literal 0xFFFFFFFF widens to -1L. The mask therefore keeps every bit, and the
        // int cast alone yields the low 32 bits.
        return (int) (value & 0xFFFFFFFF);
    }

    public static long packInts(int low, int high) {
        // Masking low to 32 bits stops a negative low from sign-extending over the high half. For
        // example, low -1 and high 1 pack to 0x1FFFFFFFF, which getHighInt and getLowInt split
        // back into 1 and -1.
        long res = ((long) low) & 0xFFFFFFFFL;
        res = ((long)high<<32) | res;
        return res;
    }


    /** The clip paths of a compositor JSON ("videos": [{"filePath": ...}]); null without the array. */
    public static ArrayList<String> parseVideoPaths(String json) {
        // Unlike parseVideoList, this expects each element to be an object and reads its
        // "filePath" string. An element without that key makes the call throw.
        JsonArray videos = new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("videos");
        if (videos == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (JsonElement video : videos) {
            paths.add(video.getAsJsonObject().get("filePath").getAsString());
        }
        return paths;
    }

    /** The clip size of a compositor JSON ("clipSize": {"width", "height"}); null without it. */
    public static Point parseClipSize(String json) {
        JsonObject size = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("clipSize");
        if (size == null || size.get("width") == null || size.get("height") == null) {
            return null;
        }
        return new Point(size.get("width").getAsInt(), size.get("height").getAsInt());
    }
}
