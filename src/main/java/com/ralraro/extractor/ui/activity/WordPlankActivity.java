/*
 * Shows the text passed in the intent on a board that can auto-scroll, be mirrored, be rotated and
 * be restyled. initView applies the text size, colour and scroll speed saved through SPUtil. The
 * settings dialog and the reset button write those same keys, so changes carry over to the next
 * launch. Scrolling is a self-rescheduling main-thread message: each tick moves the ScrollView
 * down one pixel and posts the next tick after delayMillis, until the start button or onDestroy
 * removes message 1001. A guide line sits a quarter of the way down the scroll area and is placed
 * again after each configuration change.
 */
package com.ralraro.extractor.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.dialog.WordPlankDialog;

public class WordPlankActivity extends BaseActivity {

    @BindView(R.id.sv_text)
    ScrollView svText;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.view_line)
    View viewLine;
    /**
     * True while the scroll chain is running; the start button flips it and swaps the start/stop
     * icon.
     */
    private boolean isStart;
    private String content;
    private WordPlankDialog wordPlankDialog;
    /**
     * Milliseconds between one-pixel scroll ticks; initView replaces this 120 with 120 divided by
     * the saved wpRoll level.
     */
    private long delayMillis = 120;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_plank;
    }

    @Override
    protected void initData() {
        // May be null when the launcher passes no content; initView then leaves the layout's own
        // text.
        content = getIntent().getStringExtra("content");


    }

    @Override
    protected void initView() {
        // The casts assume SPUtil returns the same types as the defaults: a float for wpTextSize
        // and ints for wpColor and wpRoll.
        tvContent.setTextSize((float)SPUtil.get(MyApplication.context,"wpTextSize",15f));
        // wpColor holds a colour resource id, with 0 meaning none chosen, so the layout's text
        // colour stays until the dialog or reset saves one.
        if ((int)SPUtil.get(MyApplication.context,"wpColor",0) !=0){
            tvContent.setTextColor(getResources().getColor((int)SPUtil.get(MyApplication.context,"wpColor",0)));
        }
        if (!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }
        setLinePosition();

        // Higher wpRoll levels scroll faster: level 3 gives 120/3 = 40 ms and level 2 gives 60 ms,
        // and integer division makes level 7 give 17 ms; level 0 is mapped to 120 ms so nothing
        // divides by zero.
        delayMillis=(int)SPUtil.get(this,"wpRoll",3)==0?120:120/(int)SPUtil.get(this,"wpRoll",3);
    }

    @Override
    protected void getDatas() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires onViewClicked through
        // WordPlankActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("切换了");
        // The ScrollView's height changes with orientation, so the guide line's quarter-height
        // offset is recomputed.
        setLinePosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing any pending 1001 message ends the scroll chain, so no tick runs against the
        // views after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(1001);
        }
    }

    // Scrolls the text by one pixel per tick while auto-scroll is running
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each handled tick posts the next one, so a single message starts an endless chain;
            // the isStart check keeps a second start from running two chains at double speed.
            if (msg.what == 1001) {
                if (svText != null) {
                    Log.e("rao", svText.getScrollY() + "");
                    // ScrollView clamps scrollTo to its content, so at the bottom the chain keeps
                    // ticking without moving.
                    svText.scrollTo(0, svText.getScrollY() + 1);
                    Message message = new Message();
                    message.what = 1001;
                    mHandler.sendMessageDelayed(message, delayMillis);
                }
            }
        }
    };

    @OnClick({R.id.img_close, R.id.img_start, R.id.img_mirror, R.id.img_rotate, R.id.ll_set, R.id.ll_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_mirror:
                // Toggling scaleX between 1 and -1 mirrors the text horizontally; any other scale
                // value also becomes 1.
                tvContent.setScaleX(tvContent.getScaleX()==1?-1:1);
                break;
            case R.id.img_rotate:
                // Only an explicit landscape request switches to portrait, so the first tap from
                // an unspecified orientation requests landscape.
                if (WordPlankActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    WordPlankActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    WordPlankActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.img_start:
                if (isStart) {
                    isStart = false;
                    imgStart.setImageResource(R.mipmap.ic_word_start);
                    // Dropping the queued tick stops the chain but keeps the scroll position, so
                    // the next start resumes from there.
                    mHandler.removeMessages(1001);
                } else {
                    isStart = true;
                    imgStart.setImageResource(R.mipmap.ic_word_stop);
                    Message message = new Message();
                    message.what = 1001;
                    mHandler.sendMessage(message);
                }
                break;
                case R.id.ll_set:
                showWordSetDialog();
                break;
                case R.id.ll_reset:
                // Restores the defaults that initView reads: level 3, size 15 and black text.
                SPUtil.put(MyApplication.context,"wpRoll",3);
                SPUtil.put(MyApplication.context,"wpTextSize",15f);
                SPUtil.put(MyApplication.context,"wpColor",R.color.black);
                SPUtil.put(MyApplication.context,"wpColorPg",0);
                // 40 ms matches the 120/3 that initView derives from the restored level 3.
                delayMillis = 40;
                tvContent.setScaleX(1);
                tvContent.setTextColor(getResources().getColor(R.color.black));
                tvContent.setTextSize(15f);
                if (wordPlankDialog!=null){
                    // Lets a dialog that was already created show the restored defaults.
                    wordPlankDialog.reset();
                }
                break;
        }
    }

    private void setLinePosition() {
        Handler handler = new Handler();
        // The 100 ms delay gives the ScrollView time to be laid out; read earlier, its height
        // could still be 0 and leave the line at the top.
        handler.postDelayed(() -> {
            int h = svText.getHeight() / 4;
            // The cast requires viewLine's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewLine.getLayoutParams();
            layoutParams.setMargins(0, h, 0, 0);
            viewLine.setLayoutParams(layoutParams);
        }, 100);
    }

    private void showWordSetDialog() {
        // The dialog is created once and reused, so its state lasts between openings, while the
        // listener is set again on each show.
        if (wordPlankDialog == null) {
            wordPlankDialog = new WordPlankDialog(this);
        }
        wordPlankDialog.show();
        wordPlankDialog.setListener(new WordPlankDialog.OnWordListener() {
            @Override
            public void onColorResId(int color) {
                // Saving the resource id rather than the resolved colour matches what initView
                // resolves on the next launch.
                SPUtil.put(MyApplication.context,"wpColor",color);
                tvContent.setTextColor(getResources().getColor(color));
            }

            @Override
            public void onTxtSize(float size) {
                SPUtil.put(MyApplication.context,"wpTextSize",size);
                tvContent.setTextSize(size);
            }

            @Override
            public void onRollSpeed(long speed) {
                // Only the running delay changes here; the dialog stores the level under wpRoll,
                // from which the next launch derives the same delay.
                delayMillis = speed;
            }

            @Override
            public void onLineHide(boolean isHide) {
                viewLine.setVisibility(isHide ? View.VISIBLE : View.GONE);
            }
        });
    }
}
