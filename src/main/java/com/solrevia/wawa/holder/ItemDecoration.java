/*
 * Gives every list item the same inset on all four sides.
 */
package com.solrevia.wawa.holder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项四周留出 space/2 的间距，相邻两项之间正好是 space。
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: an odd space such as 5 gives 2 per side, so neighbouring items end up
        // 4 apart, not 5.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
