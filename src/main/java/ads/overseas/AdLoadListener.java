/*
 * Callback receiving an ad load's integer result code along with its ad wrapper.
 */
package ads.overseas;

import com.dralavo.overseaads.bean.LocalPlatAdWrap;

public interface AdLoadListener {

    /**
     * 广告加载结果回调；
     *
     * @param resultCode -1 - 加载失败;
     */
    void onResult(int resultCode, LocalPlatAdWrap bean);
}
