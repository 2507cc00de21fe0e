package com.yy.bi.videoeditor.orangefilter;

/** One entry of an effect's "extension_res" list (read from its play info; nothing reads its fields). */
public class ExtensionResInfo {
}
