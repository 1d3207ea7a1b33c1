/*
 * Bottom-anchored settings sheet for one text color, a text size, a roll speed and a line switch;
 * size and speed are persisted through SPUtil and every change is passed to an OnWordListener. A
 * preview view shows the chosen color: it is set from the stored wpColor on open and from each
 * tapped swatch, but color picks are only forwarded, never stored here. Seek bars are restored
 * from storage before their listeners are attached, so opening the dialog does not echo stored
 * values back.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.TextColorAdapter;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.widget.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored dialog for a single color, text size, roll speed and line switch. It stores its
 * state under the "wp" keys that WordPlankActivity reads and its reset writes.
 */
public class WordPlankDialog extends Dialog {

    private ImageView ivSetClose;
    private Switch swt;

    private SeekBar sbColor;
    private SeekBar sbRoll;
    private TextView tvColorPg;
    private TextView tvRollPg;
    private RecyclerView rvColor;
    /**
     * Preview of the current text color; it follows taps even when no listener is set.
     */
    private View viewColor;

    private int rollProgress = 3;
    private TextColorAdapter textColorAdapter;

    private Context mContext;

    private OnWordListener listener;

    public WordPlankDialog(Context context) {
        super(context, R.style.MyDialogStyle4);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_plank_set);
        //点击dialog外影藏dialog
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        ivSetClose = findViewById(R.id.iv_setClose);
        swt = findViewById(R.id.swt);

        viewColor = findViewById(R.id.view_color);
        sbColor = findViewById(R.id.sb_color);
        sbRoll = findViewById(R.id.sb_roll);
        tvColorPg = findViewById(R.id.tv_colorProgress);
        tvRollPg = findViewById(R.id.tv_rollgProgress);

        rvColor = findViewById(R.id.rv_color);

        ivSetClose.setOnClickListener(view -> dismiss());
        swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    listener.onLineHide(b);
                }
            }
        });

        // The list starts at black and has no white entry, and the adapter is given no selection,
        // so the preview view is the only marker of the current color.
        List<Integer> colorList = new ArrayList<>();
        colorList.add(R.color.black);
        colorList.add(R.color.color_FF0EAD);
        colorList.add(R.color.color_FF1D38);
        colorList.add(R.color.color_6A3C87);
        colorList.add(R.color.color_3AA65B);
        colorList.add(R.color.color_8F4022);
        colorList.add(R.color.color_C91F77);
        colorList.add(R.color.color_409188);
        colorList.add(R.color.color_ACC923);
        colorList.add(R.color.color_FDCC06);
        colorList.add(R.color.color_E88D54);
        colorList.add(R.color.color_0C5E8E);
        colorList.add(R.color.color_DF38E1);

        int wpColor = (int) SPUtil.get(MyApplication.context,"wpColor",0);
        // With no stored color the id is 0, and setBackgroundResource(0) removes the background
        // instead of loading a drawable.
        viewColor.setBackgroundResource(wpColor);

        textColorAdapter = new TextColorAdapter(colorList);
        textColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview update comes before the listener check, so it happens even when
                // nothing receives the color.
                int colorResId = (int) adapter.getData().get(position);
                viewColor.setBackgroundResource(colorResId);
                if (listener != null) {
                    listener.onColorResId(colorResId);
                }
            }
        });
        rvColor.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvColor.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(15),
                0, UIUtils.dp2Px(16), 0, UIUtils.dp2Px(16), 0));
        rvColor.setAdapter(textColorAdapter);

        // Read before sbRoll's listener exists, so restoring neither writes wpRoll nor calls
        // onRollSpeed.
        rollProgress = (int) SPUtil.get(mContext, "wpRoll", 3);
        sbRoll.setProgress(rollProgress);
        tvRollPg.setText(String.valueOf(rollProgress));
        LogUtils.i("滚动速度rollProgress：" + rollProgress);

        // Size progress defaults to 50 here, which gives size 30 from the formula below, while
        // reset() sets 0.
        tvColorPg.setText(String.valueOf(SPUtil.get(mContext, "wpColorPg",50)));
        sbColor.setProgress((int) SPUtil.get(mContext, "wpColorPg",50));

        sbColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvColorPg.setText(String.valueOf(i));
                SPUtil.put(mContext, "wpColorPg", i);
                if (listener != null) {
                    // Single linear slope from 15 upward: 0 gives 15, 50 gives 30, 100 gives 45.
                    float size = 15+i/100f*30;
                    listener.onTxtSize(size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbRoll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                SPUtil.put(mContext, "wpRoll", i);
                tvRollPg.setText(String.valueOf(i));
                if (listener != null) {
                    // Integer division, with progress 0 mapped to 120 to avoid dividing by zero: 1
                    // gives 120, 3 gives 40, 4 gives 30.
                    listener.onRollSpeed(i > 0 ? 120 / i : 120);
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
     * Call this only after the dialog has been shown. The setProgress calls persist wpColorPg 0
     * and wpRoll 3 and send onTxtSize(15) and onRollSpeed(40). The stored wpColor is not changed,
     * only the preview.
     */
    public void reset(){
        // Goes through the switch listener, so onLineHide(true) is sent if the switch was off.
        swt.setChecked(true);
        // White is not among the swatches, so after reset the preview matches none of them.
        viewColor.setBackgroundResource(R.color.white);
        sbColor.setProgress(0);
        sbRoll.setProgress(3);
        tvColorPg.setText("0");
        tvRollPg.setText("3");
    }

    public void setListener(OnWordListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks; onTxtSize receives the linear size above and onRollSpeed 120 divided by
     * progress, widened to long.
     */
    public interface OnWordListener {

        void onLineHide(boolean isHide);

        void onRollSpeed(long speed);

        void onTxtSize(float size);

        void onColorResId(int colorResId);
    }
}
