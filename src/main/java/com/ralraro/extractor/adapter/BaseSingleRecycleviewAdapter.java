/*
 * Base for single-layout adapters. It starts from an empty list, stores the context and takes the
 * row layout from attachLayout inside the constructor, where subclass fields are not yet set.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public abstract class BaseSingleRecycleviewAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseSingleRecycleviewAdapter(Context context) {
        super(new ArrayList<T>());
        this.mContext = context;
        init();
    }

    private void init() {
        mLayoutResId = attachLayout();
    }

    protected abstract int attachLayout();

}
