/*
 * Fetches one page of materials for a category and subcategory and publishes the response through
 * LiveData for the fragment to observe.
 */
package app.home;

import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.base.repository.MaterialRepository;

import e.o.a.repository.Result;
import e.o.a.viewmodel.CallViewModel;

public class CategoryMaterialViewModel extends CallViewModel {

    public final androidx.lifecycle.MutableLiveData<Result<GetMaterialListRsp>> materials = new androidx.lifecycle.MutableLiveData<>();

    public void loadMaterials(int pageNum, String category, String subCate) {

        // The page size is fixed at 10.
        enqueue(getRepository(MaterialRepository.class).getMaterialList(pageNum, 10, category, subCate),
                result -> {
                    if (result.value != null) {
                        if (result.value.data != null && result.value.data.data != null) {
                            // Stamps the requested page number into the response so the observer
                            // can tell a first page from a later one; a null result value
                            // publishes nothing.
                            result.value.data.data.page = pageNum;
                        }

                        materials.setValue(result.value);
                    }
                });
    }
}
