/*
 * Shows a bottom sheet whose seek bar edits one numeric value in one of three modes selected by
 * type. setTitle chooses the mode, converts the caller's value into a bar position and shows it.
 * Dragging the bar recomputes seekProgress in the change listener. Confirm passes seekProgress to
 * the callback and dismisses, while reset restores a default and keeps the dialog open. setTitle
 * uses views bound in onCreate, so it must run after the dialog is created, for example after
 * show().
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.LogUtils;

public class DubSpeedDialog extends Dialog implements View.OnClickListener {

    private OnClickListener listener;
    private TextView tvTitle;
    private TextView tvSeek;
    private SeekBar seekBar;
    /**
     * Defaults to 0 until setTitle sets it. Any value other than 0, 1 or 2 matches no case in the
     * switches below.
     */
    int type;//0音量 ，1音调 , 2语速
    /**
     * Holds the value in the caller's units, not the raw bar position. This is what onProgress
     * receives on confirm.
     */
    float seekProgress;

    public DubSpeedDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dub_speed);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvTitle = findViewById(R.id.tv_title);
        seekBar = findViewById(R.id.seekbar);
        tvSeek = findViewById(R.id.tv_seek);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_ok).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For types 0 to 2, the case below overwrites this value and the text. The
                // position-minus-500 result remains only when type matches no case.
                seekProgress = (float) seekBar.getProgress() - 500;
                tvSeek.setText(seekProgress + "");
                switch (type) {
                    case 0:
                        // Type 0 maps bar positions 0 to 20 to values 0.0 to 2.0 in tenths. For
                        // example, position 15 gives 1.5.
                        seekProgress = (float) seekBar.getProgress() / 10;
                        tvSeek.setText(seekProgress + "");
                        LogUtils.log("sk:" + (float) seekBar.getProgress() / 10);
                        break;
                    case 1:
                        // Type 1 maps bar positions 0 to 20 to −10 to 10, shown as an integer. For
                        // example, position 7 gives −3.
                        seekProgress = (float) seekBar.getProgress() - 10;
                        tvSeek.setText((int) seekProgress + "");
                        break;
                    case 2:
                        // Type 2 divides a bar position from 0 to 100 by 50, so 50 gives 1.0 and
                        // 100 gives 2.0. The text shows the raw position instead of the value.
                        seekProgress = (float) seekBar.getProgress() / 50;
                        tvSeek.setText(seekBar.getProgress() + "");
                        LogUtils.log("sk:" + (float) seekBar.getProgress() / 50);
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Inverts the listener's mapping. Type 0 with 1.5 gives position 15, type 1 with −3 gives 7,
     * and type 2 with 1.0 gives 50.
     */
    public void setTitle(String title, float progress, int type) {
        this.type = type;
        tvTitle.setText(title);
        switch (type) {
            case 0:
                // setMax runs before setProgress so the new position is measured against this
                // mode's range, not the previous one.
                seekBar.setMax(20);
                seekProgress = progress;
                tvSeek.setText(progress + "");
                // Setting the bar can trigger onProgressChanged, which recomputes seekProgress
                // from the bar. A value between tenths is then truncated, for example 1.57 becomes
                // position 15 and the value 1.5.
                seekBar.setProgress((int) (progress * 10));
                break;
            case 1:
                seekBar.setMax(20);
                tvSeek.setText((int) progress + "");
                seekBar.setProgress((int) progress + 10);
                seekProgress = progress;
                break;
            case 2:
                seekBar.setMax(100);
                seekProgress = progress;
                // The first text is the value times 50 as a float, for example "50.0". The change
                // listener later shows the integer position, "50".
                tvSeek.setText(progress * 50 + "");
                seekBar.setProgress((int) (progress * 50));
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_ok:
                if (listener != null) {
                    // Sends the last value the listener or reset computed. The bar is not read
                    // again here.
                    listener.onProgress(seekProgress);
                }
                dismiss();
                break;
            // Reset updates the field, the text and the bar together and leaves the dialog open.
            // Type 0 returns to 1.0 at position 10, type 1 to 0 at position 10, and type 2 to 1.0
            // at position 50.
            case R.id.tv_reset:
                switch (type) {
                    case 0:
                        seekProgress = 1;
                        tvSeek.setText("1.0");
                        seekBar.setProgress(10);
                        break;
                    case 1:
                        seekProgress = 0;
                        tvSeek.setText("0");
                        seekBar.setProgress(10);
                        break;
                    case 2:
                        seekProgress = 1;
                        tvSeek.setText("50");
                        seekBar.setProgress(50);
                        break;
                }
                break;
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        // Replaces any earlier listener. With null, confirm only dismisses.
        this.listener = clickListener;
    }

    public interface OnClickListener {
        void onProgress(float progress);
    }
}
