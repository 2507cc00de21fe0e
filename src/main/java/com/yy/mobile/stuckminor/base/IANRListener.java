package com.yy.mobile.stuckminor.base;

/**
 * Told, on the monitored thread, the stacks dumped when a message outlasted the ANR timeout.
 */
public interface IANRListener {

	void anrStack(String stack);
}
