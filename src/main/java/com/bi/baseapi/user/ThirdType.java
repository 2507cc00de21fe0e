/*
 * Third-party platforms, each paired with a lowercase key string; MI and None carry an empty one.
 */
package com.bi.baseapi.user;

public enum ThirdType {
    SINA("weibo"),
    QQ("qq"),
    MI(""),
    None(""),
    WECHAT("wechat"),
    Twitter("twitter");

    public String name;

    ThirdType(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }


}
