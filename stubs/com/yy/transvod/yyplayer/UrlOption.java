// Stand-in for the transvod SDK's per-url options (not served): none are set, so the text handed
// to the native downloader is an empty JSON object.
package com.yy.transvod.yyplayer;

public class UrlOption {
    @Override
    public String toString() {
        return "{}";
    }
}
