/*
 * Contract for material data: paged lists, lookups by id string, font lookup by names, banner
 * categories, recommendations for a tplId, keyword search, and make and share reports. Every call
 * returns an RxJava Observable. The paged list and banner categories wrap their payload in Result,
 * while the rest use RestResponse. Report calls use RestResponse<Void> since they carry no body,
 * and lookups by id, names or tplId return lists inside RestResponse.
 */
package com.ai.fly.base.repository;

import com.ai.fly.base.bean.GetBannerCateRsp;
import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.bean.SearchMaterialRsp;
import com.bi.basesdk.pojo.MaterialItem;

import e.o.a.repository.Repo;
import e.o.a.repository.Result;

import io.reactivex.Observable;

import java.util.List;

public interface MaterialRepository extends Repo {
    Observable<Result<GetMaterialListRsp>> getMaterialList(int page, int pageSize, String tags, String ext);

    Observable<RestResponse<List<MaterialItem>>> getMaterialById(String tplIdList);

    Observable<RestResponse<Void>> reportMaterialMakeDetail(String materialId, int progress);

    Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontNameList);

    Observable<Result<GetBannerCateRsp>> getBannerCate(boolean isRefresh);

    Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String tplId);

    Observable<RestResponse<Void>> reportMakeMaterialLog(String tplId, int action);

    Observable<RestResponse<Void>> reportShareMaterialLog(String tplId, String channel);

    Observable<RestResponse<SearchMaterialRsp>> searchMaterial(String keyword);
}
