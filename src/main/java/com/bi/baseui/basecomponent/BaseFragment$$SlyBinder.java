/*
 * Routes MessageDispatcher messages to a BaseFragment. messages() declares LoginEvent as the only
 * class handled, and handlerMessage forwards a LoginEvent payload to onLoginSuc. The fragment is
 * held through a WeakReference, so once it has been collected further messages are ignored.
 */
package com.bi.baseui.basecomponent;

import android.os.Message;

import app.account.event.LoginEvent;
import app.handler.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseFragment$$SlyBinder implements MessageDispatcher.MessageBinder {

    public WeakReference<BaseFragment> target;
    public MessageDispatcher messageDispatcher;

    public BaseFragment$$SlyBinder(BaseFragment target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        BaseFragment target = this.target.get();
        if (target == null) {
            return;
        }

        if (msg.obj instanceof LoginEvent) {
            target.onLoginSuc((LoginEvent) msg.obj);
        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> infos = new ArrayList<>();
        // Uses the same flag and delay values as the entries in the BaseActivity binder.
        infos.add((new MessageDispatcher.MessageInfo(LoginEvent.class, true, false, 0L)));
        return infos;
    }
}
