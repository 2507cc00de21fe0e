/*
 * A response whose data payload holds both the banner list and the material category list.
 */
package com.ai.fly.base.bean;

import java.util.List;

public class GetBannerCateRsp extends BasicRestResponse {
    public Data data;
    public static class Data{
        public List<MaterialBanner> banner;
        public List<MaterialCategory> category;
    }
}
