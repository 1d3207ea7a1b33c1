/*
 * Builds a bottom-anchored settings sheet for text color, background color, text size, roll speed
 * and a line switch. Size and speed are persisted with SPUtil, and each change is forwarded to an
 * OnWordListener. onCreate reads the stored values and sets the seek bars and color selections
 * from them before the seek bar listeners are attached, so restoring state neither writes back nor
 * notifies. Color picks are not stored here; they go only to the listener. The reset button only
 * forwards to onReset, while reset() puts the controls back to their defaults and needs the views
 * found in onCreate, so it works only after the dialog has been shown.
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
import com.ralraro.extractor.adapter.BgColorAdapter;
import com.ralraro.extractor.adapter.TextColorAdapter;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class WordEditDialog extends Dialog {

    private ImageView ivSetClose;
    private Switch swt;

    private SeekBar sbColor;
    private SeekBar sbRoll;
    private TextView tvColorPg;
    private TextView tvRollPg;

    private RecyclerView rvColor;
    private RecyclerView rvBg;
    private BgColorAdapter bgColorAdapter;
    /**
     * When true, moving the size bar still stores wpColorPg and updates the label but skips
     * onTxtSize; nothing in this class sets it, so it keeps its default false unless set from
     * elsewhere in the package.
     */
    boolean isReset;

    private TextView tvReset;

    /**
     * Stored roll progress; 3 is both the SPUtil default below and the value reset() restores.
     */
    private int rollProgress = 3;
    private TextColorAdapter textColorAdapter;

    private Context mContext;

    /**
     * Optional; every callback checks it for null, so without one the seek bars still move and
     * store values but nothing is applied.
     */
    private OnWordListener listener;

    public WordEditDialog(Context context) {
        super(context, R.style.MyDialogStyle4);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_edit);
        //点击dialog外影藏dialog
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        ivSetClose = findViewById(R.id.iv_setClose);
        swt = findViewById(R.id.swt);

        sbColor = findViewById(R.id.sb_color);
        sbRoll = findViewById(R.id.sb_roll);
        tvColorPg = findViewById(R.id.tv_colorProgress);
        tvRollPg = findViewById(R.id.tv_rollgProgress);

        rvColor = findViewById(R.id.rv_color);
        rvBg = findViewById(R.id.rv_bg);

        tvReset = findViewById(R.id.tv_reset);

        ivSetClose.setOnClickListener(view -> dismiss());
        swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    listener.onLineHide(b);
                }
            }
        });

        // Text color choices as color resource ids; the adapter shows them in this order, and the
        // click handler sends the id at the tapped position.
        List<Integer> colorList = new ArrayList<>();
        colorList.add(R.color.white);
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

        // Stored text color resource id; the default 0 matches no entry, so the loop below never
        // calls setSelectPosition on first use.
        int wpColor = (int) SPUtil.get(MyApplication.context,"wpColor",0);
        textColorAdapter = new TextColorAdapter(colorList);
        textColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int colorResId = (int) adapter.getData().get(position);
                if (listener != null) {
                    listener.onColorResId(colorResId);
                    // The highlight moves only when a listener is set; notifyDataSetChanged
                    // redraws every swatch so the previous selection is repainted too.
                    textColorAdapter.setSelectPosition(position);
                    textColorAdapter.notifyDataSetChanged();
                }
            }
        });
        rvColor.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvColor.setAdapter(textColorAdapter);
        // The first index whose id equals the stored one becomes the selection; with no match
        // setSelectPosition is not called at all.
        for (int i =0;i<colorList.size();i++){
            if (colorList.get(i)==wpColor){
                textColorAdapter.setSelectPosition(i);
                break;
            }
        }

        List<Integer> bgList = new ArrayList<>();
        bgList.add(R.color.white);
        bgList.add(R.color.black);
        bgList.add(R.color.color_737951);
        bgList.add(R.color.color_3F8E2A);
        bgList.add(R.color.color_8E732A);
        bgList.add(R.color.color_4277B4);
        bgList.add(R.color.color_5B8444);
        bgList.add(R.color.color_D8BC6F);
        bgList.add(R.color.color_D96875);
        bgList.add(R.color.color_A03844);
        bgList.add(R.color.color_EE9465);
        bgList.add(R.color.color_A31C2C);

        // Read the same way as wpColor: 0 or an id not in bgList leaves the background selection
        // unset.
        int bgColor = (int) SPUtil.get(MyApplication.context,"bgColor",0);
        bgColorAdapter = new BgColorAdapter(bgList);
        bgColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int bgColorResId = (int) adapter.getData().get(position);
                if (listener != null) {
                    listener.onBgColorResId(bgColorResId);
                    bgColorAdapter.setSelectPosition(position);
                    bgColorAdapter.notifyDataSetChanged();
                }
            }
        });

        rvBg.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        for (int i =0;i<bgList.size();i++){
            if (bgList.get(i)==bgColor){
                bgColorAdapter.setSelectPosition(i);
                break;
            }
        }
        rvBg.setAdapter(bgColorAdapter);

        // Restored before sbRoll gets its listener, so this setProgress neither rewrites wpRoll
        // nor calls onRollSpeed.
        rollProgress = (int) SPUtil.get(mContext, "wpRoll", 3);
        sbRoll.setProgress(rollProgress);
        tvRollPg.setText(String.valueOf(rollProgress));
        LogUtils.i("滚动速度rollProgress：" + rollProgress);

        // Size progress defaults to 0, the smallest size; it is read twice, once for the label and
        // once for the bar, both before the listener exists.
        tvColorPg.setText(String.valueOf(SPUtil.get(mContext, "wpColorPg",0)));
        sbColor.setProgress((int) SPUtil.get(mContext, "wpColorPg",0));

        sbColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvColorPg.setText(String.valueOf(i));
                SPUtil.put(mContext, "wpColorPg", i);
                if (listener != null) {
                    float size;
                    // Two slopes: below 50 the size gains 10 per 100 steps, from 50 on it gains
                    // 20, so 0 gives 15, 40 gives 19, 50 gives 25 and 100 gives 35.
                    if (i>=50){
                        size = 15+i/100f*20;
                    }else{
                        size = 15+i/100f*10;
                    }
                    if (!isReset){
                        listener.onTxtSize(size);
                    }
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
                    // Integer division makes the value fall as the bar rises: 1 gives 120, 3 gives
                    // 40, 7 gives 17; progress 0 is mapped to 120 to avoid dividing by zero.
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

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; the dialog's own controls change only when reset()
                // is called.
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Must run after onCreate, since every view and adapter it touches is assigned there. When the
     * values change, setProgress goes through the listeners above, storing wpColorPg 0 and wpRoll
     * 3, sending onTxtSize(15) unless isReset is true, and onRollSpeed(40). setChecked(true) sends
     * onLineHide(true) if the switch was off. Selection -1 clears both highlights but leaves any
     * stored color ids as they are.
     */
    public void reset(){
        swt.setChecked(true);
        sbColor.setProgress(0);
        sbRoll.setProgress(3);
        tvColorPg.setText("0");
        tvRollPg.setText("3");
        textColorAdapter.setSelectPosition(-1);
        bgColorAdapter.setSelectPosition(-1);
        textColorAdapter.notifyDataSetChanged();
        bgColorAdapter.notifyDataSetChanged();
    }
    public void setListener(OnWordListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks through which the host applies each setting; onRollSpeed receives 120 divided by
     * progress widened to long, and onTxtSize the size from the two-slope formula.
     */
    public interface OnWordListener {

        void onLineHide(boolean isHide);

        void onRollSpeed(long speed);

        void onTxtSize(float size);

        void onColorResId(int colorResId);

        void onBgColorResId(int bgColorResId);

        void onReset();
    }

}
