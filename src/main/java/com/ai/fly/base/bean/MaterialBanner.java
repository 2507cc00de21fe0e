/*
 * One banner entry, made of a link url, caption text and an image.
 */
package com.ai.fly.base.bean;

public class MaterialBanner {
    public String url;
    public String text;
    public String img;
}
