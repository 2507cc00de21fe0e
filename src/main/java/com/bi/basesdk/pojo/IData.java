package com.bi.basesdk.pojo;

import java.util.List;

/**
 * What a grid or banner cell shows of an entry: category, picture, caption, corner mark, icon,
 * where a tap leads, and its search keywords.
 */
public interface IData {
    String cateType();

    String imgUrl();

    String imgDesc();

    int subscript();

    int iconType();

    String iconUrl();

    String actionUrl();

    List<String> keywords();
}
