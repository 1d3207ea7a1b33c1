/*
 * Binds LoginActivity's views to its fields and click handler in the constructor, and undoes all
 * of it in unbind. Each click listener passes the tapped view to onViewClicked, which tells the
 * views apart by id.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds LoginActivity's fields and sends clicks on four views to onViewClicked. tv_getCode and
 * tv_alter are both fields and click targets.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A second unbind call finds it null and throws.
     */
    private LoginActivity target;

    /**
     * These four fields keep the views that received click listeners, in the order tv_getCode,
     * tv_alter, tv_server and tv_privacy, so that unbind can remove those listeners.
     */
    private View view7f080372;
    private View view7f080327;
    private View view7f0803d7;
    private View view7f0803b6;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Looks every view up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
        // tv_getCode is found once as a plain View for the click wiring, then cast to TextView for
        // the field. tv_alter is handled the same way.
        view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tvGetCode' and method 'onViewClicked'");
        target.tvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'tvGetCode'", TextView.class);
        view7f080372 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cbChexbox = Utils.findRequiredViewAsType(source, R.id.cb_chexbox, "field 'cbChexbox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_alter, "field 'tvAlter' and method 'onViewClicked'");
        target.tvAlter = Utils.castView(view, R.id.tv_alter, "field 'tvAlter'", TextView.class);
        view7f080327 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_server, "method 'onViewClicked'");
        view7f0803d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
        view7f0803b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Guards against a second unbind call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.editPhone = null;
        target.editCode = null;
        target.tvGetCode = null;
        target.cbChexbox = null;
        target.tvAlter = null;

        // Removing the listeners drops the views' references to the activity.
        view7f080372.setOnClickListener(null);
        view7f080372 = null;
        view7f080327.setOnClickListener(null);
        view7f080327 = null;
        view7f0803d7.setOnClickListener(null);
        view7f0803d7 = null;
        view7f0803b6.setOnClickListener(null);
        view7f0803b6 = null;
    }
}
