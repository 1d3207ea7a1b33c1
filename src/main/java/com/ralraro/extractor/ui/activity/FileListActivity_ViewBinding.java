/*
 * Binds the file-list screen's views to its activity fields and sends taps on the create-file row
 * to the activity's onViewClicked through a debouncing listener. The one-argument constructor
 * searches the window's decor view, so it must run after the activity's content view is set.
 * unbind clears every bound field and detaches the listener, and it may be called only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  /**
   * Holds the create-file row so unbind can still remove its click listener after the activity's
   * own field has been nulled.
   */
  private View view2131231219;

  @UiThread
  public FileListActivity_ViewBinding(FileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileListActivity_ViewBinding(final FileListActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.ll_createFile, "field 'llCreateFile' and method 'onViewClicked'");
    target.llCreateFile = Utils.castView(view, R.id.ll_createFile, "field 'llCreateFile'", LinearLayout.class);
    view2131231219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvFloder = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFloder'", RecyclerView.class);
    target.layContent = Utils.findRequiredViewAsType(source, R.id.ctl_content, "field 'layContent'", ConstraintLayout.class);
    // The empty-state stub is looked up as optional, so a layout without it leaves vsNull null
    // instead of failing the bind.
    target.vsNull = Utils.findOptionalViewAsType(source, R.id.vs_null, "field 'vsNull'", ViewStub.class);
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.llCreateFile = null;
    target.rvFloder = null;
    target.layContent = null;
    target.vsNull = null;

    view2131231219.setOnClickListener(null);
    view2131231219 = null;
  }
}
