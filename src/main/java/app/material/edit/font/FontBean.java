/*
 * Describes one font: remote address, local file path, name and whether the local file existed.
 * Two beans are equal only when both names are non-empty and identical.
 */
package app.material.edit.font;

import android.text.TextUtils;

public class FontBean {
    public String fontPath; //远程地址
    public String localPath; //下载后存放本地地址
    public String name;
    public boolean downloaded;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontBean) {
            FontBean fontBean = (FontBean) obj;
            if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(fontBean.name) && TextUtils.equals(this.name, fontBean.name)) {
                return true;
            }
        }
        return false;
    }

}
