package app.dialog;

/**
 * 弹窗标记接口
 */
public interface ItemDialogMarker extends BaseDialog {
}
