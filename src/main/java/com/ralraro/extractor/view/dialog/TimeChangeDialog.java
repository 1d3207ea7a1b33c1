/*
 * Shows a fixed notice about the change in purchase rules, and it cannot be closed by an outside
 * touch or by the back key. The confirm button calls the listener and then dismisses; the close
 * icon only dismisses. Call setTvContent after show so that the HTML notice is rendered into the
 * view.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class TimeChangeDialog extends Dialog {

    private TextView tvSignin;
    private TextView tvContent;
    private ImageView imgClose;
    private OnClickListener listener;

    public TimeChangeDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_change);
        // Together with the empty onBackPressed, this means the dialog closes only through its two
        // controls.
        setCanceledOnTouchOutside(false);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);

        tvSignin = findViewById(R.id.tv_signin);
        tvContent = findViewById(R.id.tv_content);
        imgClose = findViewById(R.id.iv_close);

        tvSignin.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick();
            }
            dismiss();
        });
        imgClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Renders the built-in notice as HTML, so each <br> starts a new line. It does nothing before
     * onCreate.
     */
    public void setTvContent() {
        if (null != tvContent) {
            tvContent.setText(Html.fromHtml(getNumStr()));
        }
    }

    public void setTvSignin(String str) {
        if (null != tvSignin) {
            tvSignin.setText(str);
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed notice text. Its <br> tags separate the intro and each numbered item once they are
     * passed through Html.fromHtml.
     */
    private String getNumStr() {
        return "尊敬的用户！您好，由于近期很多用户反馈，因为【VIP会员】和【时长购买】双轨制同时存在，很容易造成认知混乱。为解决此问题，我们将在本版本简化了购买规则，具体调整方式如下：<br>" +
                "1、本版本统一改为购买时长包模式；<br>2、本版本增加时长使用有效期限；<br>3、本版本将赠送您6-12个月有效期限；<br>4、如有疑问请联系客服QQ。";
    }

    // 屏蔽返回键关闭
    @Override
    public void onBackPressed() {
    }

    public interface OnClickListener {
        void onClick();
    }
}
