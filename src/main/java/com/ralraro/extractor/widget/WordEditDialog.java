/*
 * Bottom-anchored settings sheet for on-screen lines: a switch that hides them, swatch rows for
 * text and background colour, and seek bars for text size and scroll speed. onCreate restores the
 * saved speed, size and background selection from SPUtil before it attaches the seek-bar
 * listeners, so the restore neither writes back nor notifies. After that, user changes are turned
 * into concrete values and passed to the OnWordListener, and the size and speed steps are also
 * saved under "wpColorPg" and "wpRoll". The views are looked up only in onCreate, so reset must
 * not run before the dialog has been created.
 */
package com.ralraro.extractor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.ralraro.extractor.adapter.BgColorAdapter;
import com.ralraro.extractor.adapter.TextColorAdapter;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 台词编辑弹窗
 */
public class WordEditDialog extends Dialog {
    private TextView tvRollPg;
    private ImageView ivSetClose;
    private Switch swt;
    private View viewColor;
    private SeekBar sbColor;
    private SeekBar sbRoll;
    private TextView tvColorPg;
    private RecyclerView rvColor;
    private RecyclerView rvBg;
    /**
     * Scroll speed step; onCreate replaces the default 3 with the stored "wpRoll" value.
     */
    private int rollProgress = 3;

    private TextColorAdapter textColorAdapter;
    private BgColorAdapter bgColorAdapter;
    private Context mContext;

    /**
     * May be null; each callback site checks it before calling.
     */
    private OnWordListener listener;

    /**
     * Uses a fixed theme style; the context is kept for the layout managers and for SPUtil.
     */
    public WordEditDialog(Context context) {
        super(context, R.style.MyDialogStyle4);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_edit);
        setCanceledOnTouchOutside(true);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content, pinned
        // to the bottom.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);

        ivSetClose = findViewById(R.id.iv_setClose);
        swt = findViewById(R.id.swt);
        viewColor = findViewById(R.id.view_color);
        sbColor = findViewById(R.id.sb_color);
        sbRoll = findViewById(R.id.sb_roll);
        tvColorPg = findViewById(R.id.tv_colorProgress);
        tvRollPg = findViewById(R.id.tv_rollgProgress);
        rvColor = findViewById(R.id.rv_color);
        rvBg = findViewById(R.id.rv_bg);

        ivSetClose.setOnClickListener(v -> {
            dismiss();
        });

        swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    // The checked state is passed straight through as the hide flag.
                    listener.onLineHide(isChecked);
                }
            }
        });

        //字体颜色
        List<Integer> listColor = new ArrayList<>();
        listColor.add(R.color.white);
        listColor.add(R.color.black);
        listColor.add(R.color.color_FF0EAD);
        listColor.add(R.color.color_FF1D38);
        listColor.add(R.color.color_6A3C87);
        listColor.add(R.color.color_3AA65B);
        listColor.add(R.color.color_8F4022);
        listColor.add(R.color.color_C91F77);
        listColor.add(R.color.color_409188);
        listColor.add(R.color.color_ACC923);
        listColor.add(R.color.color_FDCC06);
        listColor.add(R.color.color_E88D54);
        listColor.add(R.color.color_0C5E8E);
        listColor.add(R.color.color_DF38E1);

        // Restores the swatch from "wpColor", with 0 as the default when nothing is stored.
        viewColor.setBackgroundResource((Integer) SPUtil.get(MyApplication.context, "wpColor", 0));
        textColorAdapter = new TextColorAdapter(listColor);
        textColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list item is the colour resource id itself, not a colour value; it is
                // applied and reported here but not saved.
                int resId = (Integer) adapter.getData().get(position);
                viewColor.setBackgroundResource(resId);
                if (listener != null) {
                    listener.onColorResId(resId);
                }
            }
        });
        rvColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvColor.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(15), 0, UIUtils.dp2Px(16), 0, UIUtils.dp2Px(16), 0));
        rvColor.setAdapter(textColorAdapter);

        //背景颜色
        List<Integer> listBg = new ArrayList<>();
        listBg.add(R.color.white);
        listBg.add(R.color.black);
        listBg.add(R.color.color_737951);
        listBg.add(R.color.color_3F8E2A);
        listBg.add(R.color.color_8E732A);
        listBg.add(R.color.color_4277B4);
        listBg.add(R.color.color_5B8444);
        listBg.add(R.color.color_D8BC6F);
        listBg.add(R.color.color_D96875);
        listBg.add(R.color.color_A03844);
        listBg.add(R.color.color_EE9465);
        listBg.add(R.color.color_A31C2C);

        // Stored background resource id, with 0 as the default.
        int bgColorId = (int) SPUtil.get(MyApplication.context, "bgColor", 0);
        viewColor.setBackgroundResource(bgColorId);
        bgColorAdapter = new BgColorAdapter(listBg);
        bgColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int resId = (Integer) adapter.getData().get(position);
                if (listener != null) {
                    listener.onBgColorResId(resId);
                    // Moves the highlight to the tapped swatch; notifyDataSetChanged redraws the
                    // whole row.
                    bgColorAdapter.setSelectPosition(position);
                    bgColorAdapter.notifyDataSetChanged();
                }
            }
        });
        rvBg.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvBg.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(15), 0, UIUtils.dp2Px(16), 0, UIUtils.dp2Px(16), 0));

        // Marks the saved background as selected. == unboxes the list entry and compares values;
        // if no entry matches, as with the default 0, no position is selected.
        for (int i = 0; i < listBg.size(); i++) {
            if(listBg.get(i) == bgColorId){
                bgColorAdapter.setSelectPosition(i);
                break;
            }
        }

        rvBg.setAdapter(bgColorAdapter);

        rollProgress = (int) SPUtil.get(mContext, "wpRoll", 3);
        // The progress is set before this bar's change listener is attached further down, so the
        // restore triggers no callback and saves nothing.
        sbRoll.setProgress(rollProgress);
        tvRollPg.setText(String.valueOf(rollProgress));
        LogUtils.i("滚动速度rollProgress：" + rollProgress);

        tvColorPg.setText(String.valueOf(SPUtil.get(mContext, "wpColorPg", 50)));
        // The size bar is restored in the same order; both reads use the default 50.
        sbColor.setProgress((Integer) SPUtil.get(mContext, "wpColorPg", 50));
        sbColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvColorPg.setText(String.valueOf(progress));
                // The step is saved on every change, including changes made from code such as
                // reset.
                SPUtil.put(mContext, "wpColorPg", progress);
                if (listener != null) {
                    // Below 50 the size grows by 0.1 per step from 15, and from 50 upward by 0.2
                    // per step: 40 gives 19, 49 gives 19.9, 50 gives 25 and 100 gives 35.
                    float size = progress >= 50 ? 15 + ((float)progress / 100) * 20 : 15 + ((float)progress / 100) * 10;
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SPUtil.put(mContext, "wpRoll", progress);
                tvRollPg.setText(String.valueOf(progress));
                if (listener != null) {
                    // Integer division turns the step into an interval, where larger steps give
                    // smaller values: 3 gives 40 and 7 gives 17. Step 0 falls back to 120 to avoid
                    // dividing by zero, and the int is widened to the long the interface takes.
                    listener.onRollSpeed(progress > 0 ? 120 / progress : 120);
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
     * The listeners are attached by now, so setChecked and setProgress fire their callbacks when
     * the value actually changes, and the defaults are both saved and reported. The text swatch
     * turns white, but no colour callback fires.
     */
    public void reset() {
        swt.setChecked(true);
        viewColor.setBackgroundResource(R.color.white);
        sbColor.setProgress(0);
        sbRoll.setProgress(3);
        tvColorPg.setText("0");
        tvRollPg.setText("3");

    }


    /**
     * Each method gets a ready value: a hide flag, a colour resource id, a speed interval or a
     * text size between 15 and 35.
     */
    public interface OnWordListener {
        //隐藏台词
        void onLineHide(boolean isHide);

        //字体颜色
        void onColorResId(int resId);

        //滚动速度
        void onRollSpeed(long speed);

        //字体大小
        void onTxtSize(float size);

        //背景颜色
        void onBgColorResId(int resId);

    }

    public void setListener(OnWordListener listener) {
        this.listener = listener;
    }

}
