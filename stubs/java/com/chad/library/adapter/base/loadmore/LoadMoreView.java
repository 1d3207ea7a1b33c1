// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.loadmore.LoadMoreView
// (the library is not served): the load-more footer row of a BaseQuickAdapter. It keeps the
// load-more status and shows the loading, failed or end view of its layout to match it.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    /** Waiting: the next bind of the footer asks the listener for more. */
    public static final int STATUS_DEFAULT = 1;
    /** A page has been requested and has not come back yet. */
    public static final int STATUS_LOADING = 2;
    /** The last request failed (loadMoreFail). */
    public static final int STATUS_FAIL = 3;
    /** No more pages (loadMoreEnd). */
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Binds the footer row: exactly the view for the current status is shown, the other two are
     * gone (all three while the status is STATUS_DEFAULT).
     */
    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Layout of the footer row. */
    public abstract int getLayoutId();

    /** Id of the view shown while loading. */
    protected abstract int getLoadingViewId();

    /** Id of the view shown after a failed load. */
    protected abstract int getLoadFailViewId();

    /** Id of the view shown when there is nothing more to load. */
    protected abstract int getLoadEndViewId();
}
