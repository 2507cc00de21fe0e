/*
 * Loads home screen data: on page 1 it also fetches banners and categories, and for every page it
 * fetches ten materials with no category filter, publishing each into its own LiveData.
 * getItemWidth separately derives a cell width from the screen width.
 */
package app.home;

import android.app.Activity;
import android.view.WindowManager;

import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.base.bean.MaterialBanner;
import com.ai.fly.base.bean.MaterialCategory;
import com.ai.fly.base.repository.MaterialRepository;

import e.o.a.repository.Result;
import e.o.a.viewmodel.CallViewModel;

import app.util.DisplayUtils;

import java.util.List;

public class MaterialViewModel extends CallViewModel {
    public final androidx.lifecycle.MutableLiveData<List<MaterialCategory>> categories = new androidx.lifecycle.MutableLiveData<>();

    public final androidx.lifecycle.MutableLiveData<List<MaterialBanner>> banners = new androidx.lifecycle.MutableLiveData<>();

    public final androidx.lifecycle.MutableLiveData<Result<GetMaterialListRsp>> materials = new androidx.lifecycle.MutableLiveData<>();

    public void loadMaterials(int pageNum) {

        // Banners and categories are requested only for the first page, so load-more does not
        // fetch them again.
        if (pageNum == 1) {
            enqueue(getRepository(MaterialRepository.class).getBannerCate(true),
                    result -> {
                        if (result.value == null
                                || result.value.data == null
                                || result.value.data.data == null) {
                            // An incomplete banner response is dropped without publishing, so
                            // earlier banner and category values stay in place.
                            return;
                        }

                        banners.setValue(result.value.data.data.banner);
                        categories.setValue(result.value.data.data.category);
                    });
        }

        enqueue(getRepository(MaterialRepository.class).getMaterialList(pageNum, 10, null,null),
                result -> {
                    if (result.value != null) {
                        if (result.value.data != null && result.value.data.data != null) {
                            // Writing the requested page number into the response lets observers
                            // choose between replacing and appending.
                            result.value.data.data.page = pageNum;
                        }

                        materials.setValue(result.value);
                    }
                });
    }
    //返回每个item的宽度: (屏幕宽度 - 24dp) 的 3/14
    public int getItemWidth(Activity ctx) {
        // Example: on a 1080px screen where 24dp is 72px, 1008 * 3 / 14 gives 216px.
        WindowManager wm1 = ctx.getWindowManager();
        return (int) ((wm1.getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(24)) * (3f / 14));
    }

}
