package video.transition.decoder;

/**
 * 类说明：复刻支持接口
 */
public interface Duplicable<K> {
    /**
     * 是否能克隆
     * @return true 能克隆，false 不能克隆
     */
    boolean isDupable();

    /**
     * 获得支持复刻的副本实例
     * <br />@return 支持复刻的副本实例
     */
    K duplicate();

}
