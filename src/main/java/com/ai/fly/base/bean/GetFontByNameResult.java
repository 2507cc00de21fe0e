/*
 * One font lookup result, holding a code, the font name and its path.
 */
package com.ai.fly.base.bean;

public class GetFontByNameResult {

    public int code;
    public String font_name;
    public String font_path;

}
