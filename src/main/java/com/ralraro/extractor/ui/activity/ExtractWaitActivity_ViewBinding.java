/*
 * Finds ExtractWaitActivity's title view, progress bar and back text view in the given root and
 * stores them in its fields. The back view's clicks go to onViewClicked through a
 * DebouncingOnClickListener. unbind clears those fields and the click listener, and it refuses to
 * run a second time.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class ExtractWaitActivity_ViewBinding implements Unbinder {
  private ExtractWaitActivity target;

  private View viewTvBack;

  /**
   * Searches from the window's decor view, so the activity's content must already be set.
   */
  public ExtractWaitActivity_ViewBinding(ExtractWaitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExtractWaitActivity_ViewBinding(final ExtractWaitActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // tvBack is found once and kept in viewTvBack, which unbind needs in order to remove its click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExtractWaitActivity target = this.target;
    // Once target has been nulled, any later unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.progressBar = null;
    target.tvBack = null;

    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}
