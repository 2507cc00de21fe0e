/*
 * Supplies new holders; LoopPagerAdapter casts each result to ItemHolderBinder.
 */
package ui.banner.holder;

public interface HolderFactory<Holder> {

    Holder createHolder();
}
