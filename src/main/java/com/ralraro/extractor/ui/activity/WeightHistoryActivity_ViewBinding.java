/*
 * Connects WeightHistoryActivity's list field and sends clicks on the back view to its
 * onViewClicked. The constructor fails through Utils if either required view is missing. unbind
 * clears the field and removes the click listener, and a second call throws because target is
 * already null.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class WeightHistoryActivity_ViewBinding implements Unbinder {
  private WeightHistoryActivity target;

  private View view7f08006a;

  public WeightHistoryActivity_ViewBinding(WeightHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WeightHistoryActivity_ViewBinding(final WeightHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    // The back view is kept in a field only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f08006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WeightHistoryActivity target = this.target;
    // Reading the field into a local lets one null check catch a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;

    view7f08006a.setOnClickListener(null);
    view7f08006a = null;
  }
}
