/*
 * Runs the launch screen and decides whether to show a privacy consent dialog or move on to
 * MainActivity. If it is not the task root, it finishes at once. While the "first_open_hint"
 * preference reads true (the default), it hides both ad containers and shows the consent dialog.
 * Otherwise it moves on after 2000 ms. Accepting the dialog may store a channel code taken from
 * the clipboard before moving on.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.dialog.UseHintDialog;

/**
 * 启动页
 * <p>
 */
public class SplashActivity extends BaseActivity {
    @BindView(R.id.adlayout)
    FrameLayout adlayout;
    @BindView(R.id.lay_ad_bottom)
    LinearLayout layAdBottom;
    @BindView(R.id.lay_content)
    FrameLayout layContent;
    private long fetchSplashADTime = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
        // If another activity already sits beneath this one in the task, the splash closes without
        // starting anything.
        if (!this.isTaskRoot()) {//判断该Activity是不是任务空间的源Activity,“非”也就是说是被系统重新实例化出来
            //如果你就放在launcher Activity中话,这里可以直接return了
            finish();
            return;
        }
        // The default of true means a missing key is treated as the first launch.
        boolean firstOpen = (Boolean) SPUtil.get(this, "first_open_hint", true);
        if (firstOpen) {
            adlayout.setVisibility(View.GONE);
            layAdBottom.setVisibility(View.GONE);
            layContent.setVisibility(View.VISIBLE);
            showUseHineDialog();
        } else {
            // A fixed 2000 ms wait before navigating; a Handler created with no arguments posts to
            // the calling thread's looper.
            new Handler().postDelayed(() -> {
                next();
            }, 2000);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getDatas() {

    }

    /**
     * Finishing after starting MainActivity keeps Back in MainActivity from returning to the
     * splash.
     */
    private void next() {
        startActivity(new Intent(this, MainActivity.class));
        SplashActivity.this.finish();
    }

    //界面提示
    private void showUseHineDialog() {
        //隐私政策弹窗
        UseHintDialog useHintDialog = new UseHintDialog(SplashActivity.this);
        useHintDialog.show();
        // The dialog switches between two texts. onUnConsent shows the stricter message, and
        // onStartPolicy restores the original title, hints, sizes, and "不同意"/"同意" buttons.
        useHintDialog.setListener(new UseHintDialog.OnClickListener() {
            @Override
            public void onUnConsent() {
                useHintDialog.setTvHintTitleVisibility(View.GONE);
                useHintDialog.setTvHint1Visibility(View.GONE);
                useHintDialog.setTvHint3Visibility(View.GONE);
                useHintDialog.setTvHint4Lp(20);
                useHintDialog.setTvHint4Size(16, 1);
                useHintDialog.setTvHint4("您需要同意隐私政策才可继续使用视频带货!");
                useHintDialog.setTvHint2("若您不同意隐私政策,很遗憾我们将无法为您提供服务。");
                useHintDialog.setTvClose("仍不同意");
                useHintDialog.setTvOk("查看协议");
            }

            @Override
            public void onConsent() {
                // Both the clipboard read and the navigation are deferred by 350 ms after consent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String textFromClip = ClipboardUitls.getCopy();
                        LogUtils.log("textFromClip" + textFromClip);
                        if (!TextUtils.isEmpty(textFromClip) && textFromClip.contains("channelCode:")) {
                            //获取渠道号
                            String channelCode = textFromClip.replace("channelCode:", "");
                            LogUtils.log("channelCode" + channelCode);
                            SPUtil.put(SplashActivity.this, "channelcode", channelCode);
                        }
                        // Navigation happens whether or not a channel code was found.
                        next();
                    }

                }, 350);
            }

            @Override
            public void onStartPolicy() {
                //点击并阅读
                startPrivacyAct(2, AlterUsetInfoUtils.getPrivacyPolicy());
                useHintDialog.setTvHintTitleVisibility(View.VISIBLE);
                useHintDialog.setTvHint1Visibility(View.VISIBLE);
                useHintDialog.setTvHint3Visibility(View.VISIBLE);
                useHintDialog.setTvHint4Lp(0);
                useHintDialog.setTvHint4Size(12, 0);
                useHintDialog.setTvHint4(getString(R.string.str_hint2));
                useHintDialog.setTvHint2(getString(R.string.str_hint1));
                useHintDialog.setTvClose("不同意");
                useHintDialog.setTvOk("同意");
            }

            @Override
            public void onClose() {
                // Closing the dialog ends the splash without opening MainActivity.
                finish();
            }
        });
    }

    private void startPrivacyAct(int entryType, String url) {
        Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
        intent.putExtra("entryType", entryType);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    /**
     * Reports Back and Home as handled so those keys cannot leave the splash; all other keys get
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goToMainActivityNew() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        adlayout.removeAllViews();
        finish();
    }

}
