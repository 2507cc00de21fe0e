package app.dialog;

/**
 * 单选弹框 {@link RadioDialog} 的一项: id, 图标, 显示的文本, 以及选中后交给监听者的标记
 */
public class RadioItem {

    public int id;
    public int icon;
    public String text;
    public String tag;

    public RadioItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }
}
