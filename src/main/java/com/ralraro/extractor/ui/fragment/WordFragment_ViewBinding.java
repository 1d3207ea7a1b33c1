/*
 * Binds a WordFragment to its layout. The constructor finds two RecyclerViews, a scroll view and
 * two clickable views as typed fragment fields, and attaches debounced click listeners that all
 * forward to the fragment's onViewClicked. Four more clickable views are kept only in this
 * binding. unbind reverses the wiring once, nulling the fragment fields and removing every
 * listener.
 */
package com.ralraro.extractor.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class WordFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the binding as already released.
   */
  private WordFragment target;

  private View viewCtlCourse;

  private View viewTvCourse;

  /**
   * This field and the three after it hold views the fragment never receives. They exist only so
   * that unbind can remove their listeners.
   */
  private View viewLayContent;

  private View viewTvClose;

  private View viewTvCreateFloder;

  private View viewLayRefresh;

  public WordFragment_ViewBinding(final WordFragment target, View source) {
    this.target = target;

    // A missing id or wrong view class makes Utils throw, and the description string names the
    // failing field.
    target.rvWord = Utils.findRequiredViewAsType(source, R.id.rv_word, "field 'rvWord'", RecyclerView.class);
    target.rvFloder = Utils.findRequiredViewAsType(source, R.id.rv_floder, "field 'rvFloder'", RecyclerView.class);
    View view;
    // The view is looked up once, then cast for the fragment field and also kept untyped for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.ctl_course, "field 'ctlCourse' and method 'onViewClicked'");
    target.ctlCourse = Utils.castView(view, R.id.ctl_course, "field 'ctlCourse'", FrameLayout.class);
    viewCtlCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_course, "field 'tvCourse' and method 'onViewClicked'");
    target.tvCourse = Utils.castView(view, R.id.tv_course, "field 'tvCourse'", TextView.class);
    viewTvCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The field name differs from the layout id scrollView. The description uses the field name,
    // so a lookup failure points at nScrollView.
    target.nScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'nScrollView'", NestedScrollView.class);
    // lay_content is one of six click targets routed to one handler, so the fragment has to tell
    // them apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.lay_content, "method 'onViewClicked'");
    viewLayContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_floder, "method 'onViewClicked'");
    viewTvCreateFloder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_refresh, "method 'onViewClicked'");
    viewLayRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WordFragment target = this.target;
    // A second call throws, because this.target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWord = null;
    target.rvFloder = null;
    target.ctlCourse = null;
    target.tvCourse = null;
    target.nScrollView = null;

    // Detaching each listener drops the fragment reference that the anonymous listener captured.
    viewCtlCourse.setOnClickListener(null);
    viewCtlCourse = null;
    viewTvCourse.setOnClickListener(null);
    viewTvCourse = null;
    viewLayContent.setOnClickListener(null);
    viewLayContent = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewTvCreateFloder.setOnClickListener(null);
    viewTvCreateFloder = null;
    viewLayRefresh.setOnClickListener(null);
    viewLayRefresh = null;
  }
}
