/*
 * Holds a transition template's clips, transitions and clip rects, and writes them as JSON with
 * Gson in two forms. getJson writes the fields as stored. getCompositorJson writes a copy whose
 * clip and transition paths are made absolute against a given folder. clear empties all three
 * lists and sets count to 0.
 */
package com.yy.bi.videoeditor.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A transition template's "videoConfig": the clips, the transitions between them and each clip's
 * rect (fractions of its frame).
 */
public class VideoTransitionBean implements Serializable {
    public int count;
    public List<VideoUIInfoConfig> videos = new ArrayList<>();
    public List<GLTransition> transitions = new ArrayList<>();
    public List<GLRect> cliprects = new ArrayList<>();

    public void clear() {
        count = 0;
        videos.clear();
        transitions.clear();
        cliprects.clear();
    }

    /** This config as uiinfo.conf holds it (paths relative to the template folder). */
    public String getJson() {
        return new Gson().toJson(this);
    }

    /** This config with the clip and transition paths made absolute against the template folder. */
    public String getCompositorJson(String resourceDir) {
        // Builds a fresh copy so the stored relative paths stay as they are. The rect objects are
        // added by reference, not cloned.
        VideoTransitionBean copy = new VideoTransitionBean();
        copy.count = count;
        copy.cliprects.addAll(cliprects);
        for (VideoUIInfoConfig video : videos) {
            // Only filePath is carried over, since VideoUIInfoConfig has no other field.
            VideoUIInfoConfig abs = new VideoUIInfoConfig();
            abs.filePath = VideoEditOptions.getResAbsolutePath(resourceDir, video.filePath);
            copy.videos.add(abs);
        }
        for (GLTransition transition : transitions) {
            // A transition with no path uses its name as the path. For example, name "fade" under
            // "/t" gives "/t/fade". A null name then stays null.
            String path = transition.path == null || transition.path.isEmpty()
                    ? VideoEditOptions.getResAbsolutePath(resourceDir, transition.name)
                    : VideoEditOptions.getResAbsolutePath(resourceDir, transition.path);
            copy.transitions.add(new GLTransition(transition.name, path, transition.duration));
        }
        return new Gson().toJson(copy);
    }

    public static class GLTransition implements Serializable {
        public String name;
        public String path;
        public long duration;

        public GLTransition(String name, String path, long duration) {
            this.name = name;
            this.path = path;
            this.duration = duration;
        }
    }

    public static class GLRect implements Serializable {
        public double left;
        public double top;
        public double right;
        public double bottom;

        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
