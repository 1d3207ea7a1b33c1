/*
 * Binds DownloadImageActivity to its layout: the constructor finds five required views by id, puts
 * them into the activity's fields, and attaches debounced click listeners to tv_clear, tv_paste
 * and tv_analysis, which all call onViewClicked. It keeps the three clickable views so unbind can
 * remove their listeners; unbind also clears the fields and may run only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class DownloadImageActivity_ViewBinding implements Unbinder {
  private DownloadImageActivity target;

  private View view7f08033a;

  private View view7f0803a9;

  private View view7f080328;

  @UiThread
  public DownloadImageActivity_ViewBinding(DownloadImageActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadImageActivity_ViewBinding(final DownloadImageActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the text names the field in that
    // error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", TextView.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    // tv_clear is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", ImageView.class);
    view7f08033a = view;
    // The debouncing listener ignores further clicks until the first has been handled, so a double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layTip = Utils.findRequiredViewAsType(source, R.id.lay_tip, "field 'layTip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onViewClicked'");
    view7f0803a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_analysis, "method 'onViewClicked'");
    view7f080328 = view;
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
    DownloadImageActivity target = this.target;
    // A second call throws, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.editContent = null;
    target.recycleview = null;
    target.tvClear = null;
    target.layTip = null;

    // Removing the listeners stops the views from holding on to the activity.
    view7f08033a.setOnClickListener(null);
    view7f08033a = null;
    view7f0803a9.setOnClickListener(null);
    view7f0803a9 = null;
    view7f080328.setOnClickListener(null);
    view7f080328 = null;
  }
}
