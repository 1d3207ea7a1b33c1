/*
 * Shows a consent prompt in the center of the screen for the user agreement and the privacy
 * policy, and turns both titles in the hint text into tappable spans that open PrivacyActivity.
 * Its flow is a small state machine keyed on the close button's current text: a normal state, a
 * second state that the caller enters through setTvClose, and an exit state reached from that one.
 * Consent needs the checkbox ticked, then calls onConsent, saves first_open_hint as false and
 * dismisses the dialog. Outside touches and the back key are both blocked, so only the buttons
 * lead out.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.ui.activity.PrivacyActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.QMUIResHelperUtils;
import com.ralraro.extractor.utils.QMUITouchableSpanUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.utils.UIUtils;

public class UseHintDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvHintTitle, tvHint1, tvHint2, tvHint3, tvHint4, tvClose, tvOk;
    /**
     * These are the colors for the agreement links. They must be loaded before generateSp runs,
     * because each span takes them when it is created.
     */
    private int highlightTextNormalColor;
    private int highlightTextPressedColor;

    private int highlightBgNormalColor;
    private int highlightBgPressedColor;
    private OnClickListener listener;
    private CheckBox checkBox;
    private View vClick;
    public UseHintDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_hint);
        // Outside touches do not close the prompt, so the user has to choose through the buttons.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // The normal and pressed backgrounds use the same attribute color, so only the text color
        // changes when a link is pressed.
        highlightTextNormalColor = ContextCompat.getColor(context, R.color.color_666666);
        highlightTextPressedColor = ContextCompat.getColor(context, R.color.color_FF4F69);
        highlightBgNormalColor =  QMUIResHelperUtils.getAttrColor(context, R.attr.actionBarDivider);
        highlightBgPressedColor =  QMUIResHelperUtils.getAttrColor(context, R.attr.actionBarDivider);
        tvHintTitle=findViewById(R.id.tv_hintTitle);
        tvHint1 = findViewById(R.id.tv_hint1);
        tvHint2 = findViewById(R.id.tv_hint2);
        tvHint3 = findViewById(R.id.tv_hint3);
        tvHint4 = findViewById(R.id.tv_hint4);
        tvClose = findViewById(R.id.tv_close);
        tvOk = findViewById(R.id.tv_ok);
        checkBox=findViewById(R.id.cb_chexbox);
        vClick=findViewById(R.id.v_click);
        // LinkMovementMethod is needed for the spans' onSpanClick to receive taps; without it the
        // text is only colored.
        tvHint3.setMovementMethod(LinkMovementMethod.getInstance());
        // In this literal the first title starts after nine characters, so generateSp spans
        // indices 9 to 15 for the agreement and indices 16 to 22 for the policy.
        tvHint3.setText(generateSp("点击同意表示已阅读《用户协议》和《隐私政策》"));
        tvHint1.setMovementMethod(LinkMovementMethod.getInstance());
        // The same span logic is applied to a string resource. If the resource contains neither
        // title, the text is shown without spans.
        tvHint1.setText(generateSp(context.getString(R.string.str_hint3)));
        initEvent();
    }

    private void initEvent() {
        tvClose.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvHint3.setOnClickListener(this);
        vClick.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                // The label text also serves as the state. In the second state this tap moves to
                // the exit state: it centers tvHint4 and relabels both buttons.
                if ("仍不同意".equals(tvClose.getText().toString())) {
                    tvHint4.setGravity(Gravity.CENTER);
                    setTvHint4("亲，要不要再想想？");
                    setTvClose("退出应用");
                    setTvOk("再次查看");
                } else if ("退出应用".equals(tvClose.getText().toString())) {
                    if (listener != null) {
                        listener.onClose();
                    }
                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onUnConsent();
                    }
                }
                break;
            case R.id.tv_ok:
                // In either later state the OK button asks the caller to show the policy again.
                // tvHint4 goes back to left gravity, but the labels stay the same, so the dialog
                // remains in that state.
                if ("仍不同意".equals(tvClose.getText().toString()) || "退出应用".equals(tvClose.getText().toString())) {
                    tvHint4.setGravity(Gravity.LEFT);
                    if (listener != null) {
                        listener.onStartPolicy();
                    }
                } else {
                    // If the checkbox is not ticked, a toast is shown and nothing else happens: no
                    // callback, no saved flag and no dismiss.
                    if (!checkBox.isChecked()){
                        ToastUtil.showToast("请阅读协议并点击勾选");
                        return;
                    }
                    if (listener != null) {
                        listener.onConsent();
                    }
                    // Saves acceptance under the key first_open_hint; in this class, no other path
                    // writes that key.
                    SPUtil.put(MyApplication.context, "first_open_hint", false);
                    dismiss();
                }
                break;
            // vClick is a larger tap target that flips the checkbox state.
            case R.id.v_click:
                if (checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else {
                    checkBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Like the other setters below, this uses a view that is found in onCreate, so it belongs
     * after show().
     */
    public void setTvHintTitleVisibility(int visibility) {
        tvHintTitle.setVisibility(visibility);
    }

    public void setTvHint1(String tvHint1) {
        this.tvHint1.setText(tvHint1);
    }

    public void setTvHint1Visibility(int visibility) {
        tvHint1.setVisibility(visibility);
    }

    public void setTvHint2(String tvHint2) {
        this.tvHint2.setText(tvHint2);
    }

    public void setTvHint2Visibility(int visibility) {
        tvHint2.setVisibility(visibility);
    }

    public void setTvHint3(String tvHint3) {
        this.tvHint3.setText(tvHint3);
    }

    public void setTvHint3Visibility(int visibility) {
        tvHint3.setVisibility(visibility);
    }

    /**
     * Sets tvHint4's top margin from a value in dp. The cast requires tvHint4's parent to be a
     * LinearLayout, or it throws ClassCastException.
     */
    public void setTvHint4Lp(int padding) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvHint4.getLayoutParams();
        lp.topMargin = UIUtils.dp2Px(padding);
        tvHint4.setLayoutParams(lp);
    }

    /**
     * size is in sp, the default TextView unit, and type is a Typeface style such as
     * Typeface.BOLD, applied to the sans-serif family.
     */
    public void setTvHint4Size(int size, int type) {
        tvHint4.setTextSize(size);
        tvHint4.setTypeface(Typeface.SANS_SERIF, type);
    }

    public void setTvHint4(String tvHint4) {
        this.tvHint4.setText(tvHint4);
    }

    public void setTvHint4Visibility(int visibility) {
        tvHint4.setVisibility(visibility);
    }

    public void setTvClose(String tvClose) {
        this.tvClose.setText(tvClose);
    }

    public void setTvOk(String tvOk) {
        this.tvOk.setText(tvOk);
    }


    /**
     * Wraps text in a SpannableString and attaches a touchable span over every occurrence of each
     * of the two bracketed titles. Each loop resumes its search just past the last match, so every
     * repeat is linked and no two spans overlap. Agreement spans open PrivacyActivity with
     * entryType 1 and policy spans with entryType 2.
     */
    private SpannableString generateSp(String text) {

        SpannableString sp = new SpannableString(text);
        int start = 0;
        while (true) {
            int index = text.indexOf("《用户协议》", start);
            // indexOf returns -1 when there is no further match, which ends the loop.
            if (index <= -1) {
                break;
            }
            start = index + "《用户协议》".length();
            sp.setSpan(new QMUITouchableSpanUtils(highlightTextNormalColor, highlightTextPressedColor,
                            highlightBgNormalColor, highlightBgPressedColor) {
                        @Override
                        public void onSpanClick(View widget) {
                            startPrivacyAct(1, AlterUsetInfoUtils.getUserAgreement());
                        }
                    }, index,
                    start,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        start = 0;
        while (true) {
            int index = text.indexOf("《隐私政策》", start);
            if (index <= -1) {
                break;
            }
            start = index + "《隐私政策》".length();
            sp.setSpan(new QMUITouchableSpanUtils(highlightTextNormalColor, highlightTextPressedColor,
                            highlightBgNormalColor, highlightBgPressedColor) {
                        @Override
                        public void onSpanClick(View widget) {
                            startPrivacyAct(2, AlterUsetInfoUtils.getPrivacyPolicy());
                        }
                    }, index,
                    index + "《隐私政策》".length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true before super.onKeyUp skips Dialog's own back handling, which would
        // otherwise cancel the prompt without any listener call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) { //禁用返回键
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens PrivacyActivity with the extras entryType (1 for the agreement, 2 for the policy) and
     * Url, the address supplied by AlterUsetInfoUtils.
     */
    private void startPrivacyAct(int entryType, String url) {
        Intent i = new Intent(getContext(), PrivacyActivity.class);
        i.putExtra("entryType", entryType);
        i.putExtra("Url", url);
        getContext().startActivity(i);
    }

    /**
     * Each callback is checked for null, so without a listener the buttons still change state and
     * consent still saves the flag.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onUnConsent();
        void onClose();
        void onStartPolicy();
        void onConsent();
    }
    private String getHint1Str(){
        return "<font color='#666666'>我们深知个人信息对您的重要性，我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全。为此，</font>" +
                "<font color='#000000'>我们对《字幕提取器平台用户协议》和《隐私政策》进行了更新。</font>";
    }
    private String getHint2Str(){
        return "<font color='#000000'>我们会根据您使用服务的具体功能需要，收集必要的用户信息，</font>"+
                "<font color='#666666'>您可通过阅读《用户协议》和《隐私政策》了解我们收集、使用、存储、分享个人信息的情况，以及对您个人信息的安全保护措施。为了更好的保障您的个人权益，</font>"+
                "<font color='#000000'>请您认真阅读下方更新后的《视频带货平台用户协议》和《隐私政策》，如您理解并接受以上协议的内容，请点击“同意”开始接受我们的服务。</font>";
    }
}
