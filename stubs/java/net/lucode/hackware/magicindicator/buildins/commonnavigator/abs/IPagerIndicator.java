package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's indicator type, which can't be had here: it marks the span
 * (left to right, in the navigator) of the selected title.
 */
public interface IPagerIndicator {
    /**
     * The library's indicator gets scroll callbacks and position data instead.
     */
    void onPositionChanged(int left, int right);
}
