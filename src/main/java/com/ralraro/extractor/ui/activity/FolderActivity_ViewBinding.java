/*
 * Binds the folder screen's RecyclerView, found by the rv_floder id, to FolderActivity.rvFloder
 * and clears that field on unbind. The one-argument form searches the window's decor view. The
 * lookup is required, so a layout without that view fails the bind.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class FolderActivity_ViewBinding implements Unbinder {
  private FolderActivity target;

  @UiThread
  public FolderActivity_ViewBinding(FolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderActivity_ViewBinding(FolderActivity target, View source) {
    this.target = target;

    target.rvFloder = Utils.findRequiredViewAsType(source, R.id.rv_floder, "field 'rvFloder'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFloder = null;
  }
}
