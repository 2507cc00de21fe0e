package com.ai.fly.base.repository;

import com.ai.fly.base.bean.GetBannerCateRsp;
import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.bean.SearchMaterialRsp;
import com.bi.basesdk.pojo.MaterialItem;

import e.o.a.repository.Repo;
import e.o.a.repository.Result;

import g.b.A;

import java.util.List;

public interface MaterialRepository extends Repo {
    /**
     * getMaterialList and getBannerCate emit Result wrappers, while the other calls emit
     * RestResponse. Callers unwrap the two differently.
     */
    A<Result<GetMaterialListRsp>> getMaterialList(int page, int pageSize, String tags, String ext);

    /**
     * Ids are passed as one String, not a List, so the caller does any joining.
     */
    A<RestResponse<List<MaterialItem>>> getMaterialById(String tplIdList);

    /**
     * The report calls emit RestResponse<Void>, so only the response status carries information.
     */
    A<RestResponse<Void>> reportMaterialMakeDetail(String materialId, int progress);

    A<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontNameList);

    A<Result<GetBannerCateRsp>> getBannerCate(boolean isRefresh);

    A<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String tplId);

    A<RestResponse<Void>> reportMakeMaterialLog(String tplId, int action);

    A<RestResponse<Void>> reportShareMaterialLog(String tplId, String channel);

    A<RestResponse<SearchMaterialRsp>> searchMaterial(String keyword);
}
