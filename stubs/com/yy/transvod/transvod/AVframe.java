// Stand-in for com.yy.transvod.transvod.AVframe (not served): part of the effects/renderer SDK; plain Java, no GPU work.
package com.yy.transvod.transvod;

public class AVframe {
}
