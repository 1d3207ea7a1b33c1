package com.ralraro.extractor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用间距：条目之间的横向/纵向间隔，加上整个列表四周的留白（单位 px）。
 * <p>
 * For a vertical list: {@code (0, gap between rows, left, top, right, bottom)}; for a horizontal
 * list: {@code (gap between items, 0, left, top, right, bottom)}; a grid uses both gaps and
 * shares the horizontal space so every column keeps the same width.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int leftSpace;
    private final int topSpace;
    private final int rightSpace;
    private final int bottomSpace;

    /**
     * @param horizontalSpace 同一行相邻条目的间距
     * @param verticalSpace   相邻两行的间距
     * @param leftSpace       列表左边留白
     * @param topSpace        列表顶部留白
     * @param rightSpace      列表右边留白
     * @param bottomSpace     列表底部留白
     */
    public CommonItemDecoration(int horizontalSpace, int verticalSpace, int leftSpace, int topSpace, int rightSpace, int bottomSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || itemCount == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            gridOffsets(outRect, position, itemCount, (GridLayoutManager) layoutManager);
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            linearOffsets(outRect, position, itemCount, linear.getOrientation(), linear.getReverseLayout());
        } else {
            linearOffsets(outRect, position, itemCount, RecyclerView.VERTICAL, false);
        }
    }

    private void linearOffsets(Rect outRect, int position, int itemCount, int orientation, boolean reverse) {
        boolean first = position == 0;
        boolean last = position == itemCount - 1;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
            // The gap sits above every row but the first, in list order.
            int leading = first ? (reverse ? bottomSpace : topSpace) : verticalSpace;
            int trailing = last ? (reverse ? topSpace : bottomSpace) : 0;
            outRect.top = reverse ? trailing : leading;
            outRect.bottom = reverse ? leading : trailing;
        } else {
            outRect.top = topSpace;
            outRect.bottom = bottomSpace;
            // A reversed horizontal list starts at the right edge.
            int leading = first ? (reverse ? rightSpace : leftSpace) : horizontalSpace;
            int trailing = last ? (reverse ? leftSpace : rightSpace) : 0;
            outRect.left = reverse ? trailing : leading;
            outRect.right = reverse ? leading : trailing;
        }
    }

    private void gridOffsets(Rect outRect, int position, int itemCount, GridLayoutManager grid) {
        int spanCount = grid.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int spanSize = lookup.getSpanSize(position);
        int group = lookup.getSpanGroupIndex(position, spanCount);
        int lastGroup = lookup.getSpanGroupIndex(itemCount - 1, spanCount);

        // Columns along the cross axis: each gets the same total inset, so all cells keep one
        // width. Column c starts at start + c * (gap - share) where share is the per-column total.
        boolean vertical = grid.getOrientation() == RecyclerView.VERTICAL;
        int crossStart = vertical ? leftSpace : topSpace;
        int crossEnd = vertical ? rightSpace : bottomSpace;
        int crossGap = vertical ? horizontalSpace : verticalSpace;
        float share = (crossStart + crossEnd + (spanCount - 1) * crossGap) / (float) spanCount;
        float startInset = crossStart + spanIndex * (crossGap - share);
        int endColumn = spanIndex + spanSize - 1;
        float endInset = share - (crossStart + endColumn * (crossGap - share));

        int mainStart = vertical ? topSpace : leftSpace;
        int mainEnd = vertical ? bottomSpace : rightSpace;
        int mainGap = vertical ? verticalSpace : horizontalSpace;
        int leading = group == 0 ? mainStart : mainGap;
        int trailing = group == lastGroup ? mainEnd : 0;

        if (vertical) {
            outRect.left = Math.round(startInset);
            outRect.right = Math.round(endInset);
            outRect.top = leading;
            outRect.bottom = trailing;
        } else {
            outRect.top = Math.round(startInset);
            outRect.bottom = Math.round(endInset);
            outRect.left = leading;
            outRect.right = trailing;
        }
    }
}
