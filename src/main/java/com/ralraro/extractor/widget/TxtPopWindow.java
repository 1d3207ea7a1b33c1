/*
 * Full-screen popup for entering, pasting, copying and clearing text, with a live character count
 * and an estimated reading time. The constructor fills the view fields before wiring the clicks,
 * because initEvent uses the fields that initView sets. Every edit passes through one text watcher
 * that toggles the copy and clear icons and refreshes the count: typing, pasting, setTxt and
 * clearing from the warning dialog. A soft-keyboard listener moves the content frame up and down.
 * Dismissing the window hands any non-empty text to the registered OnPopWinClickListener.
 */
package com.ralraro.extractor.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.view.dialog.WarnDialog;

/**
 * 文字弹窗
 */
public class TxtPopWindow extends PopupWindow {

    /**
     * Host activity; it is used for inflation, for the keyboard listener and for creating the
     * warning dialog.
     */
    private Activity activity;
    private EditText etContent;
    private ImageView ivChange;
    private ImageView ivCopy;
    private ImageView ivClear;
    private ImageView tvPaste;
    private TextView tvNum;
    /**
     * Receives the text on dismiss; it may stay null, and then nothing is reported.
     */
    private OnPopWinClickListener listener;
    /**
     * Created on the first clear request and reused after that.
     */
    private WarnDialog warnDialog;
    private FrameLayout flContent;
    private LinearLayout llNum;

    public TxtPopWindow(Activity context) {
        super(context);
        this.activity = context;
        initView();
        initEvent();
    }

    private void initView() {
        View conentView = LayoutInflater.from(activity).inflate(R.layout.pop_txt, null);
        setContentView(conentView);
        etContent = conentView.findViewById(R.id.et_content);
        ivChange = conentView.findViewById(R.id.iv_change);
        ivCopy = conentView.findViewById(R.id.iv_copy);
        ivClear = conentView.findViewById(R.id.iv_clear);
        tvPaste = conentView.findViewById(R.id.tv_paste);
        tvNum = conentView.findViewById(R.id.tv_num);
        flContent = conentView.findViewById(R.id.ll_content);
        llNum = conentView.findViewById(R.id.ll_num);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the copy icon and any text shows it again, so copy and clear
                // are offered only when there is something to act on.
                if (editable.length() == 0) {
                    ivCopy.setVisibility(View.GONE);
                } else {
                    if (ivCopy.getVisibility() == View.GONE) {
                        ivCopy.setVisibility(View.VISIBLE);
                    }
                }
                ivClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                // This watcher fires on every change, so the count stays in step with pasted and
                // cleared text as well as typed text.
                setTvNum(etContent.length());
            }
        });

        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //当键盘上弹变化时，所在位置相对于底部键盘距离设置
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) flContent.getLayoutParams();
                // Lifts the frame by the keyboard height less the count bar's height; a keyboard
                // 800 high and a bar 100 high give a margin of 700.
                parms.bottomMargin =  height - llNum.getHeight();
                flContent.setLayoutParams(parms);
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘下落，所在布局沉底
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) flContent.getLayoutParams();
                parms.bottomMargin = 0;
                flContent.setLayoutParams(parms);

            }
        });


        // Runs after setContentView, so the size, focus and dismiss handling apply to the inflated
        // content.
        initWindow();
    }

    private void initEvent() {
        if (ivChange != null) {
            // Dismissing runs the dismiss listener set in initWindow, so this button also delivers
            // the current text.
            ivChange.setOnClickListener(v -> {
                        dismiss();
                    }
            );
        }

        if (ivCopy != null) {
            ivCopy.setOnClickListener(v -> {
                        if (TextUtils.isEmpty(etContent.getText().toString())) {
                            ToastUtil.showToast("暂无内容复制");
                        } else {
                            // A toast appears only when setClipboard reports success; a failed
                            // copy gives no message.
                            if(ClipboardUitls.setClipboard((etContent.getText().toString()))){
                                ToastUtil.showToast("复制成功");
                            }
                        }
                    }
            );
        }
        if (ivClear != null) {
            ivClear.setOnClickListener(v -> {
                showClearDialog("确定清空台词？", "确定");
            });
        }
        if (tvPaste != null) {
            tvPaste.setOnClickListener(v -> {
                // The paste runs only when ClickUtil.isClick() returns true; otherwise the tap is
                // ignored.
                if (ClickUtil.isClick()) {
                    String copyText = ClipboardUitls.getCopy();
                    if (TextUtils.isEmpty(copyText)) {
                        ToastUtil.showToast("暂无内容粘贴");
                        return;
                    }
                    // Replaces the text only when the clipboard holds something.
                    etContent.setText(copyText);
                }
            });
        }
    }


    public void setTxt(String txt) {
        // txt must not be null, because length() is called on it; the watcher has already
        // refreshed the count by this point, and this call sets the same value again.
        etContent.setText(txt);
        setTvNum(txt.length());
    }

    private void setTvNum(int length) {
        if (tvNum != null) {
            if (length == 0) {
                tvNum.setText("共0字");
            } else {
                // Reading pace is taken as four characters per second, so getSpeakTime receives
                // seconds; 250 characters give 62, and the label ends with 1分2秒.
                tvNum.setText("共" + length + "字，预计" + getSpeakTime(length / 4) + "读完");
            }
        }
    }

    /**
     * sigInBtn is both the confirm button's label and the switch for what confirming does; only
     * "确定" clears the text.
     */
    private void showClearDialog(String content, String sigInBtn) {
        if (warnDialog == null) {
            warnDialog = new WarnDialog(activity);
        }
        // The listener is replaced on each call, so the reused dialog always acts on the latest
        // button label.
        warnDialog.setListener(() -> {
            if ("确定".equals(sigInBtn)) {
                etContent.setHint("输入文本或者粘贴文本");
                // Clearing fires the text watcher, which hides the copy and clear icons.
                etContent.setText("");
                tvNum.setText("共0字");
            }
        });
        warnDialog.show();
        warnDialog.setTvContent(content);
        warnDialog.setTvSignin(sigInBtn);
    }


    private void initWindow() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the edit field can take input and bring up the keyboard; touches outside
        // the window dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗消失时的监听器
                if (listener != null && !TextUtils.isEmpty(etContent.getText().toString())) {
                    listener.onClose(etContent.getText().toString());
                }
            }
        });
    }

    /**
     * 设置背景透明程度
     *
     * @param bgalpha 越小越透明
     */
    public void backgroundAlpha(Activity context, float bgalpha) {
        // Changes the alpha of the given activity's window, not the alpha of this popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgalpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    public void show(View v, int x, int y) {
        // x and y are offsets from the anchor view's bottom-left corner, as
        // PopupWindow.showAsDropDown places them.
        showAsDropDown(v, x, y);
    }


    /**
     * length is in seconds; fewer than four characters give 0, which is still reported as 1秒.
     */
    private String getSpeakTime(int length) {
        if (length == 0) {
            return "1秒";
        }

        if (length <= 60) {
            return length + "秒";
        } else if (length <= 3600) {
            // Integer division already truncates, so Math.round leaves the value unchanged; 62
            // seconds give minute 1 and second 2.
            int minute = Math.round(length / 60);
            int second = Math.round(length - minute * 60);

            return minute + "分" + (minute == 0 ? "" : (second + "秒"));
        } else {
            // 3601 seconds give hour 1, minute 0 and second 1, shown as 1小时0分1秒; exactly 3600
            // still takes the branch above and reads 60分0秒.
            int hour = Math.round(length / 3600);
            int minute = Math.round((length - hour * 3600) / 60);
            int second = Math.round(length - hour * 3600 - minute * 60);

            return hour + "小时" + minute + "分" + second + "秒";
        }
    }

    public interface OnPopWinClickListener {
        /**
         * 弹窗关闭时回调
         *
         * @param string 文本内容
         */
        void onClose(String string);
    }

    public void setOnPopWinClick(OnPopWinClickListener listener) {
        this.listener = listener;
    }

}
