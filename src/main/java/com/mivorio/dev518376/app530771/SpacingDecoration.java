/*
 * Converts a dp spacing to pixels once, then gives every cell the same half-spacing inset on all
 * four sides.
 */
package com.mivorio.dev518376.app530771;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts half the spacing on each side of every cell, so neighbouring cells are one spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // For example, 4 dp at density 2 is 8 px, giving 4 on each side, 8 between neighbours and
        // 4 at the outer edges; a spacing of 5 px rounds 2.5 up to 3, so cells end up 6 apart.
        this.halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
