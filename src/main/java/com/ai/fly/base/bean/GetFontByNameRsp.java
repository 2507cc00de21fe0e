/*
 * A response parsed directly as a plain list of font lookup results.
 */
package com.ai.fly.base.bean;

import java.util.ArrayList;

public class GetFontByNameRsp extends ArrayList<GetFontByNameResult> {
}
