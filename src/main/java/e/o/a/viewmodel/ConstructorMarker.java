package e.o.a.viewmodel;

/**
 * 构造内部类时使用的占位类型
 */
public class ConstructorMarker {
}
