/*
 * Binds ShareWeightDialog's annotated fields to views found under a source view, and routes the
 * four share buttons to onViewClicked through debounced listeners. Required lookups throw when a
 * view is missing or has the wrong type, so a layout change surfaces the first time the dialog is
 * bound. unbind reverses the work: it nulls the fields and removes the listeners.
 */
package com.ralraro.extractor.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CircleBar;

public class ShareWeightDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A second unbind uses this to detect the repeat and throw.
     */
    private ShareWeightDialog target;

    /**
     * view7f0803df, view7f0803dc, view7f0803dd and view7f0803de keep the four button views so that
     * unbind can detach their listeners.
     */
    private View view7f0803df;
    private View view7f0803dc;
    private View view7f0803dd;
    private View view7f0803de;

    public ShareWeightDialog_ViewBinding(ShareWeightDialog target) {
        // Uses the window's decor view as the root. It is only valid after setContentView,
        // otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public ShareWeightDialog_ViewBinding(final ShareWeightDialog target, View source) {
        this.target = target;

        View view;
        // The quoted description appears in the exception when the view is missing or is not of
        // the expected class.
        target.circleBar = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'circleBar'", CircleBar.class);
        target.tvBeat = Utils.findRequiredViewAsType(source, R.id.tv_beat, "field 'tvBeat'", TextView.class);
        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", ImageView.class);
        target.tvDyName = Utils.findRequiredViewAsType(source, R.id.tv_dy_name, "field 'tvDyName'", TextView.class);
        target.tvDyId = Utils.findRequiredViewAsType(source, R.id.tv_dy_id, "field 'tvDyId'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvfans = Utils.findRequiredViewAsType(source, R.id.tv_funs, "field 'tvfans'", TextView.class);
        target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
        target.tvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tvVideoCount'", TextView.class);
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
        target.clShare = Utils.findRequiredViewAsType(source, R.id.cl_share, "field 'clShare'", ConstraintLayout.class);
        // Each button is looked up as required and stored before its listener is attached.
        view = Utils.findRequiredView(source, R.id.tv_share_to_wx, "method 'onViewClicked'");
        view7f0803df = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // start two shares.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_to_pyq, "method 'onViewClicked'");
        view7f0803dc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_to_qq, "method 'onViewClicked'");
        view7f0803dd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_to_qzong, "method 'onViewClicked'");
        view7f0803de = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Throws if called twice. It clears the target before nulling its fields and detaching the
     * button listeners.
     */
    @Override
    public void unbind() {
        ShareWeightDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleBar = null;
        target.tvBeat = null;
        target.civHead = null;
        target.tvDyName = null;
        target.tvDyId = null;
        target.tvPrice = null;
        target.tvStatus = null;
        target.tvfans = null;
        target.tvPraise = null;
        target.tvVideoCount = null;
        target.ivStatus = null;
        target.clShare = null;

        view7f0803df.setOnClickListener(null);
        view7f0803df = null;
        view7f0803dc.setOnClickListener(null);
        view7f0803dc = null;
        view7f0803dd.setOnClickListener(null);
        view7f0803dd = null;
        view7f0803de.setOnClickListener(null);
        view7f0803de = null;
    }
}
