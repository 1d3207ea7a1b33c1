/*
 * Finds the activity's title bar, list and upload button in a root view, sends upload clicks to
 * onViewClicked, and clears all of them again on unbind.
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

public class VideoTransformActivity_ViewBinding implements Unbinder {
  private VideoTransformActivity target;

  private View tvUploadView;

  @UiThread
  public VideoTransformActivity_ViewBinding(VideoTransformActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTransformActivity_ViewBinding(final VideoTransformActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or has the wrong type; the message names the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.rvMusic = Utils.findRequiredViewAsType(source, R.id.rv_music, "field 'rvMusic'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onViewClicked'");
    target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    tvUploadView = view;
    // The debouncing listener drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTransformActivity target = this.target;
    // Unbinding may happen only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.rvMusic = null;
    target.tvUpload = null;

    // Removes the click listener so the view no longer reaches the activity.
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;
  }
}
