package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds LongVideoSuccActivity's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class LongVideoSuccActivity_ViewBinding implements Unbinder {
  private LongVideoSuccActivity target;

  public LongVideoSuccActivity_ViewBinding(LongVideoSuccActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LongVideoSuccActivity_ViewBinding(final LongVideoSuccActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    LongVideoSuccActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.recyclerView = null;
    target.tvTip = null;
  }
}
