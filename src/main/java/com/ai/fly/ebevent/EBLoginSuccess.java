package com.ai.fly.ebevent;

/**
 * EventBus event posted after a successful login; the Me tab refreshes its header and videos on it.
 */
public class EBLoginSuccess {
}
