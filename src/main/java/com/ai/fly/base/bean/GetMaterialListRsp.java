/*
 * A paged material list response. Its data holds the total counts, the current page number and
 * that page's items.
 */
package com.ai.fly.base.bean;

import com.bi.basesdk.pojo.MaterialItem;

import java.util.List;

public class GetMaterialListRsp extends BasicRestResponse {
    public Data data;
    public static class Data{
        public int totalCount;
        public int totalPageCount;
        public int page;
        public List<MaterialItem> list;
    }
}
