// Stand-in for com.zalsaza.gpuimagefilter.param.TransitionInfo (not served): one transition between
// two clips (name, duration in ms), read from the compositor JSON's "transitions" array.
package com.zalsaza.gpuimagefilter.param;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TransitionInfo {
    public String name = "";
    public String path;
    public int duration = 0;

    /** A blank or unreadable JSON gives an empty list. */
    public static List<TransitionInfo> parserVideoJson(String json) {
        List<TransitionInfo> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonObject().getAsJsonArray("transitions");
            if (array != null) {
                for (JsonElement element : array) {
                    JsonObject object = element.getAsJsonObject();
                    TransitionInfo info = new TransitionInfo();
                    info.name = object.has("name") ? object.get("name").getAsString() : "";
                    info.path = object.has("path") ? object.get("path").getAsString() : null;
                    info.duration = object.has("duration") ? object.get("duration").getAsInt() : 0;
                    list.add(info);
                }
            }
        } catch (RuntimeException e) {
            return list;
        }
        return list;
    }

    /** The durations in ms, in order. */
    public static ArrayList<Integer> getTransitionDurations(List<TransitionInfo> infos) {
        ArrayList<Integer> durations = new ArrayList<>();
        for (TransitionInfo info : infos) {
            durations.add(info.duration);
        }
        return durations;
    }
}
