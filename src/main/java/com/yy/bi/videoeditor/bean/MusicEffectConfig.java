package com.yy.bi.videoeditor.bean;

import java.io.Serializable;

/** One background track of a template's "musicConfig.musics": its file name and its start time (ms). */
public class MusicEffectConfig implements Serializable {
    public String name;
    public int beginTime;
}
