/*
 * Butter Knife binding for FormActivity. The constructor looks up the title, tip and list views in
 * the given root, assigns them to the activity's fields, and wires tv_start clicks to
 * onViewClicked through a debouncing listener. unbind clears those fields and the click listener
 * and can run only once; a second call throws IllegalStateException.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class FormActivity_ViewBinding implements Unbinder {
  private FormActivity target;

  private View tvStartView;

  @UiThread
  public FormActivity_ViewBinding(FormActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormActivity_ViewBinding(final FormActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    // Kept in tvStartView only so unbind can later detach its click listener.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onViewClicked'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormActivity target = this.target;
    // target doubles as the marker that bindings are still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.tvTip = null;
    target.recyclerView = null;

    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
