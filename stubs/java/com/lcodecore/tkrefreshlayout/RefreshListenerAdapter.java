/*
 * Base listener whose onRefresh does nothing unless it is overridden.
 */
package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for the tkrefreshlayout library (com.lcodecore), which can't be had here.
 * Listener of a TwinklingRefreshLayout: onRefresh runs when a refresh starts.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
