/*
 * Binds three FolderDetailActivity fields (the word list, the title text and the count text). Taps
 * on the back, edit and more icons all go to the single onViewClicked handler, which must tell
 * them apart by view id. Each clickable view is kept in its own field so unbind can detach its
 * listener. The debouncing listener ignores a second tap delivered before the first has been
 * handled. Binding needs all six views to be present, and unbind throws if it is called twice.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class FolderDetailActivity_ViewBinding implements Unbinder {
  private FolderDetailActivity target;

  private View view2131231062;

  private View view2131231084;

  private View view2131231103;

  @UiThread
  public FolderDetailActivity_ViewBinding(FolderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderDetailActivity_ViewBinding(final FolderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.rvWord = Utils.findRequiredViewAsType(source, R.id.rv_word, "field 'rvWord'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    // The activity has no field for the back icon; only the click handler is wired, so this saved
    // view is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onViewClicked'");
    view2131231084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
    view2131231103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWord = null;
    target.tvTitle = null;
    target.tvCount = null;

    // Listeners are detached through the saved views because the activity holds no fields for
    // these icons.
    view2131231062.setOnClickListener(null);
    view2131231062 = null;
    view2131231084.setOnClickListener(null);
    view2131231084 = null;
    view2131231103.setOnClickListener(null);
    view2131231103 = null;
  }
}
