/*
 * One page of search results: the total item and page counts plus this page's items, kept by @Keep
 * from being shrunk away.
 */
package com.ai.fly.base.bean;

import androidx.annotation.Keep;

import com.bi.basesdk.pojo.MaterialItem;

import java.util.List;

@Keep
public class SearchMaterialRsp {
    public int totalCount;
    public int totalPageCount;
    public List<MaterialItem> list;
}
