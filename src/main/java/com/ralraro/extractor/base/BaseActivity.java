/*
 * Base for the app's activities that fixes the creation order subclasses fill in, reports each
 * screen's resume and pause to the analytics manager, and offers one reusable loading dialog plus
 * toasts. onCreate runs the optional full-screen setup, then the subclass hooks initData, layout
 * binding, bar setup, initView and getDatas in that order.
 */
package com.ralraro.extractor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.ralraro.extractor.service.FloatWindowService;
import com.ralraro.extractor.umeng.UmengManager;
import com.ralraro.extractor.view.dialog.WaittingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on first use and reused afterwards, so at most one loading dialog exists per
     * activity.
     */
    private WaittingDialog mLoadingDialog;
    protected ImmersionBar immersionBar;
    protected Activity mActivity;
    protected Intent intent;
    protected boolean isBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        // Runs before super.onCreate and setContentView because window features must be requested
        // before any content is added.
        setFullScreen();
        super.onCreate(savedInstanceState);
        // initData precedes bindView so fields it sets are ready when the layout inflates;
        // initView follows ButterKnife binding so the bound views are already non-null.
        initData();
        bindView();
        initStatus();
        initView();
        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class name identifies the screen, so each subclass is reported separately, paired
        // with the same name in onPause.
        UmengManager.getInstance().UAppOnResume(this, this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengManager.getInstance().UAppOnPause(this, this.getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 设置布局layout */
    protected abstract int getLayoutId();

    /** 初始化布局View */
    protected abstract void initView();

    /** 初始化参数 */
    protected abstract void initData();

    /** 获取服务器数据 */
    protected abstract void getDatas();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindView() {
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    protected void showLoadingDialog(String msg) {
        // The message given to the constructor only counts on first creation; later calls change
        // the text through setDesTxt.
        if (mLoadingDialog == null) {
            mLoadingDialog = new WaittingDialog(this, msg);
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is skipped then.
        if (!isFinishing()) {
            mLoadingDialog.show();
            mLoadingDialog.setDesTxt(msg);
        }
    }

    protected void showLoadingDialog(String msg, String title) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new WaittingDialog(this, msg);
        }
        if (!isFinishing()) {
            mLoadingDialog.show();
            mLoadingDialog.setDesTxt(msg, title);
        }
    }

    public void setLoadingDialogText(String msg, String title) {
        if (!isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setDesTxt(msg, title);
        }
    }

    protected void hideLoadingDialog() {
        // isDestroyed keeps dismiss from running after the activity's window is gone.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initStatus() {
        immersionBar = ImmersionBar.with(this);
    }

    /**
     * Subclasses override this to return true to get a window without a title and with the status
     * bar hidden.
     */
    public boolean isSetFullScreen() {
        return false;
    }

    private void setFullScreen() {
        if (isSetFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void showToast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
    }

    private void openService(int entryType) {
        if (intent == null) intent = new Intent(this, FloatWindowService.class);
        intent.putExtra("entryType", entryType);
        startService(intent);
    }
}
