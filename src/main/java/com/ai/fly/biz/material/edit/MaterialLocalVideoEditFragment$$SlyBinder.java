/*
 * Forwards MessageDispatcher messages to a MaterialLocalVideoEditFragment. messages() declares the
 * two payload classes wanted, and handlerMessage routes each payload by its runtime class to
 * onEffectSelect or onRecordFinish. The fragment is held through a WeakReference, so a message
 * that arrives after the fragment is gone is dropped.
 */
package com.ai.fly.biz.material.edit;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.material.effect.MaterialListHolder;
import app.clip.event.ClipEventMessage;
import app.handler.MessageDispatcher;

public class MaterialLocalVideoEditFragment$$SlyBinder implements MessageDispatcher.MessageBinder {
  public WeakReference<MaterialLocalVideoEditFragment> target;
  public MessageDispatcher messageDispatcher;

  public MaterialLocalVideoEditFragment$$SlyBinder(MaterialLocalVideoEditFragment target,
      MessageDispatcher messageDispatcher){
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;

  }

  @Override
  public void handlerMessage(Message msg) {
    final MaterialLocalVideoEditFragment target = this.target.get();
    if(target == null){
      return;
    }

    if(msg.obj instanceof MaterialListHolder){
      target.onEffectSelect((MaterialListHolder) msg.obj);
    }

    if(msg.obj instanceof ClipEventMessage){
      target.onRecordFinish((ClipEventMessage) msg.obj);
    }
  }

  @Override
  public ArrayList<MessageDispatcher.MessageInfo> messages() {
    ArrayList<MessageDispatcher.MessageInfo> messageInfos = new ArrayList<>();
    // There is one entry per payload class that handlerMessage dispatches, so handling a new type
    // needs both an entry here and a branch there.
    messageInfos.add(new MessageDispatcher.MessageInfo(MaterialListHolder.class, true, false,(long) 0));
    messageInfos.add(new MessageDispatcher.MessageInfo(ClipEventMessage.class, true, false,(long) 0));
    return messageInfos;
  }
}
