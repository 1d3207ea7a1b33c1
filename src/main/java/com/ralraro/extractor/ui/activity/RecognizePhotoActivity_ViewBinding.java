/*
 * Connects RecognizePhotoActivity to its layout: it looks up five views by id, assigns them to the
 * activity's fields, and routes clicks on five buttons to onViewClicked through debouncing
 * listeners. The one-argument constructor uses the window's decor view as the lookup root. unbind
 * clears the fields and listeners and may run only once per binding.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.TitleView;

public class RecognizePhotoActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the binding as cleared.
     */
    private RecognizePhotoActivity target;

    /**
     * The button views are kept so unbind can detach their listeners.
     */
    private View view7f0803c7;
    private View view7f08031e;
    private View view7f080350;
    private View view7f0803e7;
    private View view7f08034b;

    public RecognizePhotoActivity_ViewBinding(RecognizePhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecognizePhotoActivity_ViewBinding(final RecognizePhotoActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has a
        // different type, so layout and fields must stay in step.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
        target.overlayView = Utils.findRequiredViewAsType(source, R.id.over_view, "field 'overlayView'", FrameOverlayView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_rotate, "method 'onViewClicked'");
        view7f0803c7 = view;
        // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
        view7f08031e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
        view7f080350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start, "method 'onViewClicked'");
        view7f0803e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_crop, "method 'onViewClicked'");
        view7f08034b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecognizePhotoActivity target = this.target;
        // A second unbind fails here instead of dereferencing the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.cropView = null;
        target.overlayView = null;
        target.tvCount = null;
        target.recyclerView = null;

        // Removing the listeners stops the views from keeping a reference to the activity.
        view7f0803c7.setOnClickListener(null);
        view7f0803c7 = null;
        view7f08031e.setOnClickListener(null);
        view7f08031e = null;
        view7f080350.setOnClickListener(null);
        view7f080350 = null;
        view7f0803e7.setOnClickListener(null);
        view7f0803e7 = null;
        view7f08034b.setOnClickListener(null);
        view7f08034b = null;
    }
}
