/*
 * Fetches banner, material, font and search data from the PHP service and reports material usage
 * events. Banner categories and the first page of a material list go through fetch with a JSON
 * cache entry and CACHE_NET; other pages, and banners without cacheFirst, use ONLY_NET with no
 * cache. Each of the three report methods joins a route, the lowercased dw-os value and its
 * arguments, hashes the result with DigestUtils.digestToHex and sends it with a timestamp in
 * seconds. The remaining methods return the Retrofit observable unchanged.
 */
package app.repository;

import com.ai.fly.base.bean.GetBannerCateRsp;
import com.ai.fly.base.bean.GetFontByNameResult;
import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.bean.SearchMaterialRsp;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.CommonRepository;
import com.ai.fly.base.repository.MaterialRepository;
import com.ai.fly.base.repository.ServiceType;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.repository.FetchPolicy;

import app.cache.RepositoryAccess;
import app.util.DigestUtils;
import e.o.a.repository.CacheEntry;
import e.o.a.repository.CacheFactory;
import e.o.a.repository.Repository;
import e.o.a.repository.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

@Repository
public class MaterialRepositoryImpl extends RepositoryAccess implements MaterialRepository {

    /**
     * Built from the PHP Retrofit instance, so every call carries the common headers added by
     * CommonRepositoryImpl's interceptor.
     */
    public MaterialApi materialApi;

    public CacheFactory cacheFactory;

    public MaterialRepositoryImpl() {
        materialApi = getRetrofit(ServiceType.PHP).create(MaterialApi.class);

        cacheFactory = getCacheFactory(CacheType.JSON);
    }

    @Override
    public io.reactivex.Observable<Result<GetBannerCateRsp>> getBannerCate(boolean cacheFirst) {
        // With cacheFirst the fixed key home_banner_cate is used, so all callers share one cached
        // copy.
        if (cacheFirst) {
            CacheEntry<GetBannerCateRsp> cache = cacheFactory.createCache(GetBannerCateRsp.class, "home_banner_cate");
            return fetch(FetchPolicy.CACHE_NET, cache, materialApi.fetchBannerCate());
        } else {
            // The cast only fixes the generic type of the null cache argument.
            return fetch(FetchPolicy.ONLY_NET, (CacheEntry<GetBannerCateRsp>) null, materialApi.fetchBannerCate());
        }
    }

    @Override
    public io.reactivex.Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(String fontNames) {
        return materialApi.getFontByNamesList(fontNames);
    }

    @Override
    public io.reactivex.Observable<RestResponse<List<MaterialItem>>> getMaterialById(String biMId) {
        return materialApi.getMaterialById(biMId);
    }

    @Override
    public io.reactivex.Observable<Result<GetMaterialListRsp>> getMaterialList(int page, int pageSize, String bigType, String smallType) {
        if (page == 1) {   // 首页时，使用缓存
            // The key includes every query argument, so different page sizes or types never share
            // an entry. For example, page 1, size 20 and types "a" and "b" give
            // material_list_1_20_a_b, and a null type is written as "null".
            String cacheKey = String.format("material_list_%d_%d_%s_%s", page, pageSize, bigType, smallType);
            CacheEntry<GetMaterialListRsp> cache = cacheFactory.createCache(GetMaterialListRsp.class, cacheKey);
            return fetch(FetchPolicy.CACHE_NET, cache, materialApi.getMaterialList(page, pageSize, bigType, smallType));
        } else {
            // Pages after the first are never cached.
            return fetch(FetchPolicy.ONLY_NET, (CacheEntry<GetMaterialListRsp>) null, materialApi.getMaterialList(page, pageSize, bigType, smallType));
        }
    }

    @Override
    public io.reactivex.Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(String exclude) {
        return materialApi.getRecommendedMaterialList(exclude);
    }

    @Override
    public io.reactivex.Observable<RestResponse<Void>> reportMakeMaterialLog(String biMId, int result) {
        // Seconds since the epoch as a decimal string. The same string goes into the digest and
        // into the timestamp query.
        long currentTime = System.currentTimeMillis() / 1000;      // 秒
        String time = String.valueOf(currentTime);

        // Spaces are stripped after joining. For example, biMId "m 1" and time "1000" give the
        // content "m11000", and call_from is "adr".
        String digest = "route:index/LogMakeMaterial&call_from:" + getRepository(CommonRepository.class).getHeaderDwOs().toLowerCase() + "&content:" + (biMId + time).replace(" ", "");
        String signature = DigestUtils.digestToHex(digest);
        return materialApi.postMakeMaterialLog(biMId, time, signature, result);
    }

    @Override
    public io.reactivex.Observable<RestResponse<Void>> reportShareMaterialLog(String videoNickName, String platform) {
        long currentTime = System.currentTimeMillis() / 1000;      // 秒
        String time = String.valueOf(currentTime);

        // The content joins name, time and platform in that order before spaces are stripped, so
        // changing the order changes the signature.
        String digest = "route:index/ReportShareMaterial&call_from:" + getRepository(CommonRepository.class).getHeaderDwOs().toLowerCase() + "&content:" + (videoNickName + time + platform).replace(" ", "");
        String signature = DigestUtils.digestToHex(digest);
        return materialApi.postShareLog(videoNickName, time, signature, platform);
    }

    @Override
    public io.reactivex.Observable<RestResponse<SearchMaterialRsp>> searchMaterial(String keyword) {
        return materialApi.searchMaterial(keyword);
    }

    @Override
    public io.reactivex.Observable<RestResponse<Void>> reportMaterialMakeDetail(String biMId, int spendTime) {
        long currentTime = System.currentTimeMillis() / 1000;      // 秒
        String time = String.valueOf(currentTime);

        // spendTime is appended in decimal form after the time, and then spaces are removed.
        String digest = "route:index/materialMakeDetail&call_from:" + getRepository(CommonRepository.class).getHeaderDwOs().toLowerCase() + "&content:" + (biMId + time + spendTime).replace(" ", "");
        String signature = DigestUtils.digestToHex(digest);
        return materialApi.postMaterialMakeDetail(biMId, time, signature, spendTime);
    }

    /**
     * The two endpoints passed to fetch return Single; the rest return Observable of RestResponse
     * and reach callers unchanged.
     */
    private interface MaterialApi {

        @GET("/index.php?r=Vfly/GetBannerCate")
        io.reactivex.Single<GetBannerCateRsp> fetchBannerCate();

        @GET("/index.php?r=vfly/materialList")
        io.reactivex.Single<GetMaterialListRsp> getMaterialList(@Query("page") int page, @Query("num") int pageSize, @Query("type") String bigType, @Query("small_type") String smallType);

        @GET("/index.php?r=vfly/getFontByName")
        io.reactivex.Observable<RestResponse<List<GetFontByNameResult>>> getFontByNamesList(@Query("font_names") String fontNames);

        @GET("/index.php?r=vfly/GetMaterialConf")
        io.reactivex.Observable<RestResponse<List<MaterialItem>>> getMaterialById(@Query("bi_id") String biMId);

        /**
         * The exclude argument is sent as bi_id.
         */
        @GET("/index.php?r=vfly/RecommendMaterial")
        io.reactivex.Observable<RestResponse<List<MaterialItem>>> getRecommendedMaterialList(@Query("bi_id") String biMId);

        @GET("/index.php?r=index/LogMakeMaterial")
        io.reactivex.Observable<RestResponse<Void>> postMakeMaterialLog(@Query("bi_id") String biMId, @Query("timestamp") String timestamp, @Query("sign") String sign, @Query("is_success") int result);

        @GET("/index.php?r=index/ReportShareMaterial")
        io.reactivex.Observable<RestResponse<Void>> postShareLog(@Query("bi_id") String biMId, @Query("timestamp") String timestamp, @Query("sign") String sign, @Query("channel") String channel);

        @GET("/index.php?r=vfly/searchMaterial")
        io.reactivex.Observable<RestResponse<SearchMaterialRsp>> searchMaterial(@Query("keyword") String keyword);

        @GET("/index.php?r=index/materialMakeDetail")
        io.reactivex.Observable<RestResponse<Void>> postMaterialMakeDetail(@Query("bi_id") String biMId, @Query("timestamp") String timestamp, @Query("sign") String sign, @Query("duration") int spendTime);
    }
}
