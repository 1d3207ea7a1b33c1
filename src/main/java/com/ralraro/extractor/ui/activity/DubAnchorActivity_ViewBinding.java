/*
 * Looks up DubAnchorActivity's two views by id and writes them into its fields. No click listeners
 * are set.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds DubAnchorActivity's title bar and voice list; unbind clears them.
 */
public class DubAnchorActivity_ViewBinding implements Unbinder {
  private DubAnchorActivity target;

  public DubAnchorActivity_ViewBinding(DubAnchorActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DubAnchorActivity_ViewBinding(DubAnchorActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, at bind time.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.rvAnchor = Utils.findRequiredViewAsType(source, R.id.rv_anchor, "field 'rvAnchor'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DubAnchorActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.rvAnchor = null;
  }
}
