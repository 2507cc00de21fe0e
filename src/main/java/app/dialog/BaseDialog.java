package app.dialog;

/**
 * <p>
 *     弹窗接口
 *
 */
public interface BaseDialog {
}
