package com.ralraro.extractor.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的 LayoutManager（抖音式一屏一条）：LinearLayoutManager 加 PagerSnapHelper，每次滑动
 * 停在一整页上。方向用 setOrientation 设置，默认竖向。
 * <p>
 * Page callbacks: onPageInitComplete when the first page has been attached (again after the
 * list was cleared and filled anew), onPageRelease when a page leaves the screen, and
 * onPageSelected when a scroll comes to rest on a page.
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnPageChangedListener mOnPageChangedListener;
    /**
     * Last scroll delta: positive means towards later items.
     */
    private int mDrift;

    public PagerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.mOnPageChangedListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
        mPagerSnapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The first child on an empty list is the first page being shown.
        if (mOnPageChangedListener != null && getChildCount() == 1) {
            mOnPageChangedListener.onPageInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnPageChangedListener != null) {
            mOnPageChangedListener.onPageRelease(getPosition(view), mDrift >= 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mOnPageChangedListener == null) {
            return;
        }
        View snapView = mPagerSnapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        mOnPageChangedListener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public interface OnPageChangedListener {
        /**
         * 第一页已经显示出来。
         */
        void onPageInitComplete();

        /**
         * 某一页移出屏幕。
         *
         * @param isNext true when the list was moving towards later pages
         */
        void onPageRelease(int position, boolean isNext);

        /**
         * 滑动停在某一页上。
         *
         * @param isBottom true when it is the last page
         */
        void onPageSelected(int position, boolean isBottom);
    }
}
