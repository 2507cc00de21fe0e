package video.transition.decoder;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

/**
 * 类说明：参数列表
 */
public interface ParameterList<K> extends Duplicable<K> {

    /**
     * 添加一个参数
     * @param parameter 参数对象
     * <br />@return 当前参数在列表中的索引值
     */
    public int addParameter(BaseFilterParameter parameter);

    /**
     * 设置指定的索引值
     * @param index 索引值
     * @param parameter 参数对象
     * <br />@return 是否设置成功
     */
    public boolean setParameter(int index, BaseFilterParameter parameter);

    /**
     * 查询指定的参数的索引值
     * @param parameter 参数对象
     * <br />@return 参数索引值
     */
    public int indexOfParameter(BaseFilterParameter parameter);

    /**
     * 将指定索引处的参数替换成新的参数
     * @param index 指定的索引值
     * @param newParameter 新的参数
     * <br />@return true or false
     */
    public boolean replaceParameter(int index, BaseFilterParameter newParameter);

    /**
     * Redeclared from Duplicable with the same signature, with K being the list's own type.
     */
    @Override
    K duplicate();

    /**
     * Has the same contract as in Duplicable: it reports whether duplicate can be used.
     */
    @Override
    boolean isDupable();

}
