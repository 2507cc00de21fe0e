package com.yy.bi.videoeditor.orangefilter;

/** An effect event as the effect engine reports it in JSON: its id tells what kind of event it is. */
public class OFEventCallback {
    /** Id of the events that carry an effect's game data. */
    public static final int OFEventCallBack_OF_GAME_DATA = 1;

    public int id;
}
