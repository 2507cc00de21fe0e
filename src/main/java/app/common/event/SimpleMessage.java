package app.common.event;

import app.handler.MessageTarget;

/**
 * 简单消息
 */
public class SimpleMessage implements MessageTarget{}
