package com.renrinix.freeflight.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing between the items of a recycler view: between columns (horizontal),
 * between rows (vertical) or both.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
        BOTH
    }

    private final int mOffset;
    @NonNull
    private final Orientation mOrientation;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int offsetId, @NonNull Orientation orientation) {
        mOffset = context.getResources().getDimensionPixelSize(offsetId);
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Odd offsets put the extra pixel on the right or bottom. An offset of 5 gives 2 and 3, so
        // two neighbours still sum to 5.
        int half = mOffset / 2;
        // BOTH passes this check and the next one, so it sets all four sides.
        if (mOrientation != Orientation.VERTICAL) {
            outRect.left = half;
            outRect.right = mOffset - half;
        }
        if (mOrientation != Orientation.HORIZONTAL) {
            outRect.top = half;
            outRect.bottom = mOffset - half;
        }
    }
}
