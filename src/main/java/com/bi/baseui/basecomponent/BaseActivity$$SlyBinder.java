/*
 * Routes messages from MessageDispatcher to a BaseActivity. messages() lists the four event
 * classes this binder handles, and handlerMessage checks msg.obj against each class and calls the
 * matching activity callback. The activity is held through a WeakReference, so a registered binder
 * does not keep the activity reachable, and messages that arrive after it is collected are
 * dropped.
 */
package com.bi.baseui.basecomponent;

import android.os.Message;

import app.common.api.event.ExitEvent;
import app.common.api.event.KickOffEvent;
import app.common.api.event.LoginFailEvent;
import e.f.flag.FlagMessage;
import app.handler.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseActivity$$SlyBinder implements MessageDispatcher.MessageBinder {

    public WeakReference<BaseActivity> target;
    public MessageDispatcher messageDispatcher;

    public BaseActivity$$SlyBinder(BaseActivity target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        BaseActivity target = this.target.get();
        if (target == null) {
            return;
        }

        // These checks are separate ifs, not else-ifs, so an object that is an instance of more
        // than one listed class reaches each matching callback.
        if (msg.obj instanceof ExitEvent) {
            target.onExitApplication((ExitEvent) msg.obj);
        }
        if (msg.obj instanceof KickOffEvent) {
            target.onKickOff((KickOffEvent) msg.obj);
        }
        if (msg.obj instanceof LoginFailEvent) {
            target.onLoginFail((LoginFailEvent) msg.obj);
        }
        if (msg.obj instanceof FlagMessage) {
            target.onAppForegroundStateChanged((FlagMessage) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> infos = new ArrayList<>();
        // Each entry pairs an event class with the flag and delay values defined by
        // MessageDispatcher.MessageInfo. All four entries use the same values: true, false, 0L.
        infos.add((new MessageDispatcher.MessageInfo(ExitEvent.class, true, false, 0L)));
        infos.add((new MessageDispatcher.MessageInfo(KickOffEvent.class, true, false, 0L)));
        infos.add((new MessageDispatcher.MessageInfo(LoginFailEvent.class, true, false, 0L)));
        infos.add((new MessageDispatcher.MessageInfo(FlagMessage.class, true, false, 0L)));
        return infos;
    }
}
