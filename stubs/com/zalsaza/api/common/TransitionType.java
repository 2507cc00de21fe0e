// Stand-in for com.zalsaza.api.common.TransitionType (not served): part of the effects/renderer SDK; plain Java, no GPU work.
package com.zalsaza.api.common;

public class TransitionType {
}
