/*
 * Finds FileActivity's title view and RecyclerView by id, searching from the window's decor view,
 * and assigns them to its fields. unbind nulls them and throws IllegalStateException if called
 * twice.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class FileActivity_ViewBinding implements Unbinder {
  private FileActivity target;

  public FileActivity_ViewBinding(FileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileActivity_ViewBinding(FileActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.rvTxt = Utils.findRequiredViewAsType(source, R.id.rv_txt, "field 'rvTxt'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileActivity target = this.target;
    // Once target has been nulled, another unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.rvTxt = null;
  }
}
