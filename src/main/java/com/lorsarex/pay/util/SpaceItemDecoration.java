/*
 * Converts the dp gap to pixels once, then sets only the bottom of each row's offset rectangle.
 */
package com.lorsarex.pay.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given dp below every list row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(Context context, int space) {
        // Converted once here, so later calls to getItemOffsets do no scaling work.
        this.space = ScreenUtils.dip2px(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, top and right keep their zero default, so every row gets only a bottom gap,
        // including the last row.
        outRect.bottom = space;
    }
}
