/*
 * Binds FolderEditActivity's word list, select-all icon and count text. It wires the select-all
 * icon, its text label, and the back, delete and move controls to the single onViewClicked handler
 * through debouncing listeners. The select-all icon is both a field and a click target, so it is
 * found once and reused for the listener. Each clickable view is saved in its own field so unbind
 * can detach its listener after the activity fields are cleared. All seven lookups are required,
 * so a layout lacking any of them fails the bind, and a second unbind throws.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class FolderEditActivity_ViewBinding implements Unbinder {
  private FolderEditActivity target;

  /**
   * Saved references to the clickable controls, kept so unbind can clear their listeners.
   */
  private View view2131231067;

  private View view2131231062;

  private View view2131231568;

  private View view2131231637;

  private View view2131231545;

  @UiThread
  public FolderEditActivity_ViewBinding(FolderEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderEditActivity_ViewBinding(final FolderEditActivity target, View source) {
    this.target = target;

    View view;
    target.rvWord = Utils.findRequiredViewAsType(source, R.id.rv_word, "field 'rvWord'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_check_all, "field 'ivCheckAll' and method 'onViewClicked'");
    // castView checks the view already found against ImageView instead of searching the tree a
    // second time.
    target.ivCheckAll = Utils.castView(view, R.id.iv_check_all, "field 'ivCheckAll'", ImageView.class);
    view2131231067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    view2131231568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_move, "method 'onViewClicked'");
    view2131231637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_all, "method 'onViewClicked'");
    view2131231545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderEditActivity target = this.target;
    // Guards against a double unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWord = null;
    target.ivCheckAll = null;
    target.tvCount = null;

    // By this point the activity's ivCheckAll field is already null, and the other controls never
    // had fields, so the saved views are the only references left.
    view2131231067.setOnClickListener(null);
    view2131231067 = null;
    view2131231062.setOnClickListener(null);
    view2131231062 = null;
    view2131231568.setOnClickListener(null);
    view2131231568 = null;
    view2131231637.setOnClickListener(null);
    view2131231637 = null;
    view2131231545.setOnClickListener(null);
    view2131231545 = null;
  }
}
