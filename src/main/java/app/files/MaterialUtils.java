/*
 * Static checks on MaterialItem fields: membership type strings, the types of the first two toast
 * entries, a bit in bi_required, and a show_toast mode with a non-empty toast list, plus two
 * methods that return a fixed 0.
 */
package app.files;

import com.bi.basesdk.pojo.MaterialItem;

/**
 * 素材相关工具方法
 */
public class MaterialUtils {

    /**
     * 是否为会员类型
     */
    public static boolean isMemberType(String type) {
        // Exact, case-sensitive matches; a null type gives false because the constants are the
        // receivers of equals.
        if ("MEMBER_ONE_YEAR".equals(type) ||
                "MEMBER_THREE_MONTHS".equals(type) ||
                "MEMBER_ONE_MONTHS".equals(type)||
                "MEMBER".equals(type)) {
            return true;
        }
        return false;
    }

    public static boolean hasGoodsToasts(MaterialItem item) {
        // Requires show_toast == 1 and at least two toast entries whose first two types are each
        // either goods or external_ad; any further entries are not inspected.
        if (item.show_toast == 1 &&
                item.toast != null && item.toast.size() > 1 &&
                ("goods".equals(item.toast.get(0).type) || "external_ad".equals(item.toast.get(0).type)) &&
                ("goods".equals(item.toast.get(1).type) || "external_ad".equals(item.toast.get(1).type))) {
            return true;
        }
        return false;
    }

    /**
     * 素材的bi_required中是否带有0x200标记
     *
     * @param material
     * @return true:包含 false:不包含
     */
    public static boolean hasRequiredFlag(MaterialItem material) {
        // Example: bi_required 0x201 masks to 0x200 and gives true; 0x1FF masks to 0 and gives
        // false.
        return (material.bi_required & 0x200) != 0;
    }

    /**
     * 获取toast的风格，目前固定返回0
     *
     * @param item
     */
    public static int getDefaultToastType(MaterialItem item) {
        return 0;
    }

    /**
     * 是否含有toast体
     *
     * @return
     */
    public static boolean hasToast(MaterialItem item) {
        // Unlike hasGoodsToasts, this wants show_toast == 3, accepts a single entry, and returns
        // false for a null item.
        return item != null
                && item.show_toast == 3
                && item.toast != null
                && item.toast.size() > 0;
    }
    /**
     * 获取toast的个数，目前固定返回0
     *
     * @param item
     */
    public static int getDefaultCount(MaterialItem item) {
        int required = 0;
        return required;
    }

}
