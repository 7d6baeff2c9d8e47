package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's title view type, which can't be had here.
 */
public interface IPagerTitleView {
    /**
     * The library's interface also has onLeave and onEnter.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
