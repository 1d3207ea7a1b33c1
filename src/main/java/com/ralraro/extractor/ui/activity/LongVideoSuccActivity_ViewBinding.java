package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds LongVideoSuccActivity's views by id. Every view is required, so a layout missing one of
 * these ids throws at bind time.
 */
public class LongVideoSuccActivity_ViewBinding implements Unbinder {
  private LongVideoSuccActivity target;

  @UiThread
  public LongVideoSuccActivity_ViewBinding(LongVideoSuccActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LongVideoSuccActivity_ViewBinding(LongVideoSuccActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LongVideoSuccActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.recyclerView = null;
    target.tvTip = null;
  }
}
