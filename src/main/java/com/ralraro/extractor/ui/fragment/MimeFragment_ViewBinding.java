/*
 * Connects a MimeFragment to its inflated layout. The constructor looks up each required view
 * under source, stores fifteen of them in the fragment's fields, and wires thirteen clickable
 * views to the fragment's single onViewClicked handler through debouncing listeners. Clickable
 * views are also kept in this object's own fields so that unbind can later detach their listeners.
 * The constructor needs the layout to exist already, and unbind may be called only once; after it
 * runs, the fragment's view fields are null again.
 */
package com.ralraro.extractor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class MimeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MimeFragment target;

  private View viewImgExit;

  private View viewTvLogin;

  private View viewTvLogut;

  private View viewTvUserVip;

  /**
   * The views from here down to viewTvCourse have no matching fragment field, so this reference is
   * the only handle unbind has for clearing their click listener.
   */
  private View viewClLogin;

  private View viewLlVip;

  private View viewTvInvite;

  private View viewTvGroup;

  private View viewTvSet;

  private View viewTvService;

  private View viewTvTopic;

  private View viewTvDuration;

  private View viewTvCourse;

  /**
   * Every lookup is required. If an id is missing from source, or a view has the wrong class,
   * Utils throws, and the quoted description names the field or method that failed. The layout and
   * this class must therefore change together.
   */
  public MimeFragment_ViewBinding(final MimeFragment target, View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    View view;
    // For views that are both a field and a click target, the view is looked up once as a plain
    // View. It is then cast for the field and kept untyped here for unbinding.
    view = Utils.findRequiredView(source, R.id.img_exit, "field 'imgExit' and method 'onViewClicked'");
    target.imgExit = Utils.castView(view, R.id.img_exit, "field 'imgExit'", ImageView.class);
    viewImgExit = view;
    // Each listener captures the final target, so until unbind clears it the view holds a
    // reference to the fragment. DebouncingOnClickListener drops repeat clicks that arrive before
    // the previous one is released, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All thirteen clickable views share this handler, so the fragment must tell them apart by
        // the clicked view it is passed.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewTvLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logut, "field 'tvLogut' and method 'onViewClicked'");
    target.tvLogut = Utils.castView(view, R.id.tv_logut, "field 'tvLogut'", TextView.class);
    viewTvLogut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // view1 is kept as a plain View, so no cast or type check is made for it.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    target.layContent = Utils.findRequiredViewAsType(source, R.id.lay_content, "field 'layContent'", LinearLayout.class);
    target.tvRemainDuration = Utils.findRequiredViewAsType(source, R.id.tv_remainDuration, "field 'tvRemainDuration'", TextView.class);
    target.tvIsVIP = Utils.findRequiredViewAsType(source, R.id.tv_isVIP, "field 'tvIsVIP'", TextView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.tvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'tvUpgrade'", TextView.class);
    target.tvVipPotence = Utils.findRequiredViewAsType(source, R.id.tv_vipPotence, "field 'tvVipPotence'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_userVip, "field 'tvUserVip' and method 'onViewClicked'");
    target.tvUserVip = Utils.castView(view, R.id.tv_userVip, "field 'tvUserVip'", TextView.class);
    viewTvUserVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // From here on the views are only click targets: each is found and given a listener but never
    // stored in the fragment.
    view = Utils.findRequiredView(source, R.id.cl_login, "method 'onViewClicked'");
    viewClLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_VIP, "method 'onViewClicked'");
    viewLlVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite, "method 'onViewClicked'");
    viewTvInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group, "method 'onViewClicked'");
    viewTvGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set, "method 'onViewClicked'");
    viewTvSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "method 'onViewClicked'");
    viewTvService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic, "method 'onViewClicked'");
    viewTvTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_duration, "method 'onViewClicked'");
    viewTvDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_course, "method 'onViewClicked'");
    viewTvCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing. A second call
    // therefore fails fast with IllegalStateException instead of clearing twice.
    MimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view hierarchy while the
    // fragment object itself may still be held.
    target.imgHead = null;
    target.imgExit = null;
    target.tvLogin = null;
    target.tvName = null;
    target.tvId = null;
    target.tvLogut = null;
    target.view1 = null;
    target.tvQq = null;
    target.layContent = null;
    target.tvRemainDuration = null;
    target.tvIsVIP = null;
    target.tvExpire = null;
    target.tvUpgrade = null;
    target.tvVipPotence = null;
    target.tvUserVip = null;

    // Removing each listener breaks the view-to-fragment reference made in the constructor, and
    // the binding's own view field is then nulled. These calls dereference every field without a
    // null check, so they rely on the constructor having completed.
    viewImgExit.setOnClickListener(null);
    viewImgExit = null;
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewTvLogut.setOnClickListener(null);
    viewTvLogut = null;
    viewTvUserVip.setOnClickListener(null);
    viewTvUserVip = null;
    viewClLogin.setOnClickListener(null);
    viewClLogin = null;
    viewLlVip.setOnClickListener(null);
    viewLlVip = null;
    viewTvInvite.setOnClickListener(null);
    viewTvInvite = null;
    viewTvGroup.setOnClickListener(null);
    viewTvGroup = null;
    viewTvSet.setOnClickListener(null);
    viewTvSet = null;
    viewTvService.setOnClickListener(null);
    viewTvService = null;
    viewTvTopic.setOnClickListener(null);
    viewTvTopic = null;
    viewTvDuration.setOnClickListener(null);
    viewTvDuration = null;
    viewTvCourse.setOnClickListener(null);
    viewTvCourse = null;
  }
}
