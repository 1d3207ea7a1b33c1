/*
 * Shows a generated text result under the input it came from, reading the input, the result and a
 * numeric type from the "data" bundle of the launching intent. After a 300 ms delay the soft
 * keyboard is hidden and a handler starts a typewriter effect: every 30 ms it writes one more
 * character of the result into the editable field and scrolls to the bottom, then shows the total
 * character count. The buttons close the screen, share or copy the full result, open the dubbing
 * screen with it, or finish with RESULT_OK. Share and copy also log an analytics event picked by
 * the type. Pending handler work is cleared in onDestroy.
 */
package com.ralraro.extractor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.UIUtils;

public class CopyWritingResultActivity extends BaseActivity {

    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lay_original)
    LinearLayout layOriginal;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.et_content)
    TextView editContent;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.tv_lenth)
    TextView tvLenth;


    /**
     * resultCount is how many leading characters of resultStr are currently shown; it starts at 0
     * and only the handler advances it.
     */
    String originalStr, resultStr;
    /**
     * type decides whether the original-text section is hidden and which analytics event id and
     * label share and copy report.
     */
    int resultCount, type;//类型 1快递文案  2伪原创  3智能治稿 4小红书文案 5短视频脚本 6 标题优化 7 直播间脚本 8小红书治稿 9书单推荐 10朋友圈文案 11公众号标题 12节日祝福 13合同模板 14直播话术 15文章续写


    @Override
    protected int getLayoutId() {
        return R.layout.activity_copywriting_result;
    }

    @Override
    protected void initData() {
        // The caller must put a bundle under "data" holding "title" (the input text), "result"
        // (the generated text) and "type".
        Bundle bundle = getIntent().getBundleExtra("data");
        originalStr = bundle.getString("title");
        resultStr = bundle.getString("result");
        type = bundle.getInt("type");
    }

    @Override
    protected void initView() {
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        // The transparent status bar lets the layout draw beneath it, so the placeholder view is
        // sized to the system status bar height; the cast assumes its parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.height = (int) UIUtils.getStatusBarHeight(this);
        statusBar.setLayoutParams(layoutParams);
        editContent.setText(originalStr);
        // For types 2, 15 and 8 the original-text section is hidden, so only the result is
        // visible.
        if (type == 2 || type == 15 || type == 8) {
            layOriginal.setVisibility(View.GONE);
        }

        // The keyboard is hidden after a short delay, and only then does message 1001 start the
        // character-by-character reveal.
        mHandler.postDelayed(() -> {
            KeyboardUtil.hideSoftInput(mActivity);
            mHandler.sendEmptyMessage(1001);
        }, 300);
    }

    @Override
    protected void getDatas() {

    }


    // Reveals the result text one character at a time
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1001:
                    // The stop test is strictly greater than, so the full text is still drawn
                    // once. For example, with "abc" the ticks show "", "a", "ab" and "abc" at
                    // counts 0 to 3. At count 4 the loop stops and shows 3, so a result of n
                    // characters takes n+1 ticks to reveal.
                    if (resultCount > resultStr.length()) {//显示完毕
                        tvLenth.setText("共" + resultStr.length() + "字");
                        return;
                    }
                    etResult.setText(resultStr.substring(0, resultCount));
                    // Placing the cursor at resultCount keeps it at the end of the visible text;
                    // that index never exceeds the current text length, so it is a valid
                    // selection.
                    etResult.setSelection(resultCount);
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    resultCount++;
                    // Each tick schedules the next one. The chain ends only through the length
                    // check above or when onDestroy removes the queued messages.
                    mHandler.sendEmptyMessageDelayed(1001, 30);
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler. That covers
        // both the delayed startup runnable and queued 1001 ticks, so no tick reaches the views
        // after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.iv_back, R.id.tv_share, R.id.tv_dub, R.id.tv_comfirm, R.id.tv_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                // The share intent carries the whole resultStr, even when the reveal has not
                // finished, and the system chooser lets the user pick the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, resultStr);
                startActivity(Intent.createChooser(intent, "分享到"));
                // Types 4, 5 and 7 share the event id "copywriting" and are told apart only by
                // their label prefix; each other type has its own id. A type outside 1 to 15 logs
                // nothing.
                switch (type) {
                    case 1:
                        MobclickAgent.onEvent(MyApplication.context, "delivery_copy", "生成结果_分享");//快递文案
                        break;
                    case 2:
                        MobclickAgent.onEvent(MyApplication.context, "pseudo_originality", "生成结果_分享");//伪原创
                        break;
                    case 3:
                        MobclickAgent.onEvent(MyApplication.context, "intelligent_creation", "生成结果_分享");//智能治稿
                        break;
                    case 4:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "小红书文案_生成结果_分享");//小红书文案
                        break;
                    case 5:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "短视频脚本_生成结果_分享");//短视频脚本
                        break;
                    case 6:
                        MobclickAgent.onEvent(MyApplication.context, "title_optimization", "生成结果_分享");//标题优化
                        break;
                    case 7:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "直播间脚本_生成结果_分享");//直播间脚本
                        break;
                    case 8:
                        MobclickAgent.onEvent(MyApplication.context, "xhs_rewriting", "生成结果_分享");//小红书治稿
                        break;
                    case 9:
                        MobclickAgent.onEvent(MyApplication.context, "book_list", "生成结果_分享");//书单推荐
                        break;
                    case 10:
                        MobclickAgent.onEvent(MyApplication.context, "wechat_moments", "生成结果_分享");//朋友圈文案
                        break;
                    case 11:
                        MobclickAgent.onEvent(MyApplication.context, "official_account", "生成结果_分享");//公众号标题
                        break;
                    case 12:
                        MobclickAgent.onEvent(MyApplication.context, "festival_blessings", "生成结果_分享");//节日祝福
                        break;
                    case 13:
                        MobclickAgent.onEvent(MyApplication.context, "contract_template", "生成结果_分享");//合同模板
                        break;
                    case 14:
                        MobclickAgent.onEvent(MyApplication.context, "live_script", "生成结果_分享");//直播话术
                        break;
                    case 15:
                        MobclickAgent.onEvent(MyApplication.context, "article_continuation", "生成结果_分享");//文章续写
                        break;
                }
                break;
            case R.id.tv_dub:
                // The dubbing screen receives the full result text under the "content" extra.
                Intent intent1 = new Intent(mActivity, DubActivity.class);
                intent1.putExtra("content", resultStr);
                startActivity(intent1);
                break;
            case R.id.tv_comfirm:
                // RESULT_OK tells the launching screen that the user accepted the result; the
                // other buttons that close this screen leave the result unset.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_copy:
                // The toast appears only when setClipboard reports success, but the analytics
                // event below is logged either way.
                if (ClipboardUitls.setClipboard(resultStr))
                    showToast("复制成功！");
                // This uses the same type-to-event mapping as sharing, with labels that end in the
                // copy action instead of the share action.
                switch (type) {
                    case 1:
                        MobclickAgent.onEvent(MyApplication.context, "delivery_copy", "生成结果_复制");//快递文案
                        break;
                    case 2:
                        MobclickAgent.onEvent(MyApplication.context, "pseudo_originality", "生成结果_复制");//伪原创
                        break;
                    case 3:
                        MobclickAgent.onEvent(MyApplication.context, "intelligent_creation", "生成结果_复制");//智能治稿
                        break;
                    case 4:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "小红书文案_生成结果_复制");//小红书文案
                        break;
                    case 5:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "短视频脚本_生成结果_复制");//短视频脚本
                        break;
                    case 6:
                        MobclickAgent.onEvent(MyApplication.context, "title_optimization", "生成结果_复制");//标题优化
                        break;
                    case 7:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "直播间脚本_生成结果_复制");//直播间脚本
                        break;
                    case 8:
                        MobclickAgent.onEvent(MyApplication.context, "xhs_rewriting", "生成结果_复制");//小红书治稿
                        break;
                    case 9:
                        MobclickAgent.onEvent(MyApplication.context, "book_list", "生成结果_复制");//书单推荐
                        break;
                    case 10:
                        MobclickAgent.onEvent(MyApplication.context, "wechat_moments", "生成结果_复制");//朋友圈文案
                        break;
                    case 11:
                        MobclickAgent.onEvent(MyApplication.context, "official_account", "生成结果_复制");//公众号标题
                        break;
                    case 12:
                        MobclickAgent.onEvent(MyApplication.context, "festival_blessings", "生成结果_复制");//节日祝福
                        break;
                    case 13:
                        MobclickAgent.onEvent(MyApplication.context, "contract_template", "生成结果_复制");//合同模板
                        break;
                    case 14:
                        MobclickAgent.onEvent(MyApplication.context, "live_script", "生成结果_复制");//直播话术
                        break;
                    case 15:
                        MobclickAgent.onEvent(MyApplication.context, "article_continuation", "生成结果_复制");//文章续写
                        break;
                }
                break;
        }
    }


}
