/*
 * Binds the views of a text analysis screen to fields of its activity and wires five clickable
 * views to the activity's single onViewClicked handler. Construction looks each view up under a
 * root view, casts it, stores it in the activity, and attaches a debouncing click listener where
 * needed. The view fields here keep the clickable views so unbind can detach their listeners
 * afterwards. unbind clears every field it set and may be called only once per binding.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class TextAnalysisActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private TextAnalysisActivity target;

    /**
     * Views that received click listeners, kept only so unbind can remove those listeners.
     */
    private View view7f08033a;
    private View view7f0803a9;
    private View view7f080328;
    private View view7f080343;
    private View view7f0803c9;

    public TextAnalysisActivity_ViewBinding(TextAnalysisActivity target) {
        // Uses the window's decor view as the lookup root, so the layout must already be set or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public TextAnalysisActivity_ViewBinding(final TextAnalysisActivity target, View source) {
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", TextView.class);
        // The description string names both the field and the method, so a missing view's error
        // message reports both uses.
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
        target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", ImageView.class);
        view7f08033a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        // Paste, analysis, copy and save get a listener but no field; all five listeners pass the
        // clicked view to the same onViewClicked, so telling them apart happens there.
        view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onViewClicked'");
        view7f0803a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_analysis, "method 'onViewClicked'");
        view7f080328 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
        view7f080343 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
        view7f0803c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TextAnalysisActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second call hits the check above instead of clearing again.
        this.target = null;

        target.titleView = null;
        target.editContent = null;
        target.tvClear = null;
        target.tvText = null;
        target.tvHint = null;

        // Each anonymous listener captures the final target, so detaching them stops these views
        // from keeping the activity reachable.
        view7f08033a.setOnClickListener(null);
        view7f08033a = null;
        view7f0803a9.setOnClickListener(null);
        view7f0803a9 = null;
        view7f080328.setOnClickListener(null);
        view7f080328 = null;
        view7f080343.setOnClickListener(null);
        view7f080343 = null;
        view7f0803c9.setOnClickListener(null);
        view7f0803c9 = null;
    }
}
