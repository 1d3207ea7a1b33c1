/*
 * Connects VipHighActivity's views to its fields and sends clicks from four views to its
 * onViewClicked, then undoes this in unbind. The constructor looks up each view under source by id
 * through Utils, which fails if a required view is missing or has the wrong type. It assigns nine
 * fields on the target and keeps each clickable view in its own field so unbind can later detach
 * that view's listener. unbind may run only once: a second call finds target already null and
 * throws.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;
import com.youth.banner.Banner;

public class VipHighActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards is the marker that the bindings were cleared.
   */
  private VipHighActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners; nothing else reads
   * these fields.
   */
  private View view7f08020c;

  private View view7f0801e7;

  private View view7f0803a2;

  private View view7f0803b9;

  /**
   * Searches the whole window through the decor view, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public VipHighActivity_ViewBinding(VipHighActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipHighActivity_ViewBinding(final VipHighActivity target, View source) {
    this.target = target;

    View view;
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOpenVip = Utils.findRequiredViewAsType(source, R.id.tv_openVip, "field 'tvOpenVip'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rvOrder'", RecyclerView.class);
    target.ivChexboxWx = Utils.findRequiredViewAsType(source, R.id.iv_chexbox_wx, "field 'ivChexboxWx'", ImageView.class);
    target.ivChexboxAlipay = Utils.findRequiredViewAsType(source, R.id.iv_chexbox_alipay, "field 'ivChexboxAlipay'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // All four click views share the same handler, so onViewClicked must tell them apart by view
    // id; the debouncing listener keeps a quick double tap from firing it twice.
    view = Utils.findRequiredView(source, R.id.ll_wx, "method 'onViewClicked'");
    view7f08020c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_alipay, "method 'onViewClicked'");
    view7f0801e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    view7f0803a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onViewClicked'");
    view7f0803b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipHighActivity target = this.target;
    // Reads the field into a local first so the check and the clearing act on one reference; a
    // repeated unbind hits the null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvOpenVip = null;
    target.tvExplain = null;
    target.rvOrder = null;
    target.ivChexboxWx = null;
    target.ivChexboxAlipay = null;
    target.titleView = null;
    target.banner = null;

    // Listeners are removed before the references are dropped, so the views stop holding anonymous
    // classes that capture the activity.
    view7f08020c.setOnClickListener(null);
    view7f08020c = null;
    view7f0801e7.setOnClickListener(null);
    view7f0801e7 = null;
    view7f0803a2.setOnClickListener(null);
    view7f0803a2 = null;
    view7f0803b9.setOnClickListener(null);
    view7f0803b9 = null;
  }
}
