/*
 * Routes dispatched messages to a MusicFeaturedAdapter that is held only weakly. messages()
 * declares the three payload classes this binder accepts. handlerMessage then calls the adapter
 * method that matches the runtime type of msg.obj, and does nothing once the adapter has been
 * garbage collected.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.common.callback.MusicStoreHolder;
import app.common.callback.ResultCodeHolder;
import app.handler.MessageDispatcher;
import app.music.holder.PlayProgressState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicFeaturedAdapter$$SlyBinder implements MessageDispatcher.MessageBinder
{
    /**
     * A weak reference, so a registration left in the dispatcher does not keep the adapter alive.
     */
    public WeakReference<MusicFeaturedAdapter> target;

    public MessageDispatcher messageDispatcher;

    public MusicFeaturedAdapter$$SlyBinder(MusicFeaturedAdapter target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    /**
     * The type checks are independent ifs rather than else-ifs, so a payload that matched several
     * types would reach each matching handler.
     */
    public void handlerMessage(Message msg) {
        MusicFeaturedAdapter target = this.target.get();
        if(target == null)
        return;
        if(msg.obj instanceof MusicStoreHolder){
            target.refreshMusicDownloadState((MusicStoreHolder)msg.obj);
        }

        if(msg.obj instanceof ResultCodeHolder){
            target.onMusicPrepareState((ResultCodeHolder)msg.obj);
        }

        if(msg.obj instanceof PlayProgressState){
            target.onMusicFavoriteEvent((PlayProgressState)msg.obj);
        }

    }

    /**
     * Builds a new list on every call, one entry per handled payload class, all with the same flag
     * values.
     */
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> rst = new ArrayList();
        MessageDispatcher.MessageInfo messageInfo0 = new MessageDispatcher.MessageInfo(MusicStoreHolder.class,true,false,0);
        rst.add(messageInfo0);
        MessageDispatcher.MessageInfo messageInfo1 = new MessageDispatcher.MessageInfo(ResultCodeHolder.class,true,false,0);
        rst.add(messageInfo1);
        MessageDispatcher.MessageInfo messageInfo2 = new MessageDispatcher.MessageInfo(PlayProgressState.class,true,false,0);
        rst.add(messageInfo2);
        return rst;
    }

}
