/*
 * Collects a topic or source text plus mode-specific options and sends them as one text-generation
 * request, then opens a result screen with the reply. The int passed to open() selects one of
 * fifteen modes, and initView uses it to build three option grids, labels, hints, a character
 * limit and default option values. Clicks on the grids write into the shared fields styleStr,
 * sortStr and time, and turboParse reads those fields when Start is tapped. For non-VIP users,
 * getDatas and onActivityResult fetch the remaining-use count through selTaskNum, and each
 * successful generation records a use through insTaskNum, which then fetches the count again.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.WriteStyleAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.CopyWritingBean;
import com.ralraro.extractor.mvp.model.bean.WriteStyleBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.SoftHideKeyBoardUtil;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.CommonItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CopywritingActivity extends BaseActivity {

    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_style)
    RecyclerView rvStyle;
    @BindView(R.id.rv_time)
    RecyclerView rvTime;
    @BindView(R.id.rv_count)
    RecyclerView rvCount;
    @BindView(R.id.tv_style)
    TextView tvStyle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.lay_count)
    LinearLayout layCount;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.et_content)
    EditText editContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_useNum)
    TextView tvUseNum;
    @BindView(R.id.lay_result)
    LinearLayout layResult;
    @BindView(R.id.edit_custom)
    EditText editCustom;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.tv_video_extract)
    TextView tvVideoExtract; //视频提取
    @BindView(R.id.edit_custom2)
    EditText editCustom2;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_paste)
    TextView tvPaste;

    /**
     * Read from the "from" extra in initData, with 1 when the extra is absent. Every switch in the
     * class keys on it. A value outside 1–15 leaves all three grids empty, the hint blank and
     * maxHint at 0.
     */
    int type = 1;//1.带货文案 2.伪原创改写 3.智能创作 4.小红书文案 5.短视频脚本 6.短视频标题优化 7.直播间脚本 8.小红书改写 9.书单文案 10.朋友圈文案 11.公众号文章 12.节日祝福 13.合同模板 14.直播间话术 15.文章续写

    /**
     * The three grids share one adapter class. Each adapter keeps its own selected position, and
     * the type 2 style listener reads that position back from the other two adapters.
     */
    WriteStyleAdapter writeStyleAdapter;
    WriteStyleAdapter timeAdapter;
    WriteStyleAdapter countAdapter;
    /**
     * Sent as the style argument of the request. For type 2 it holds the selected mode's numeric
     * code as text ("1", "3" or "4"). For type 6 it holds the chosen platform, and turboParse sets
     * it to null for modes that have no style choice.
     */
    String styleStr = "情景短剧";//文风
    /**
     * Read only by types 1 and 14, where turboParse joins it with styleStr into one style string.
     */
    String sortStr = "";//平台/话术类型
    /**
     * Numeric option whose meaning depends on the mode: seconds for types 1 and 5, a character
     * count for the length grids, an item count for types 12 and 14, or an intensity for type 2.
     * The value -1 comes from an "自动" entry. turboParse then turns useTime off, or for type 2 in
     * mode "3" it doubles the input length.
     */
    int time = 15;//时长/字数/条数
    /**
     * Character limit of the input box, set per mode in initView. It feeds the LengthFilter, the
     * "n/max" counter and the truncation of prefilled or returned text. At 0, the LengthFilter
     * blocks all input.
     */
    int maxHint = 0;

    /**
     * Holds the content of the last successful generation. It is also passed to the result screen.
     */
    String result;
    int resultCount;

    /**
     * Filled by selTaskNum for the extra task code "100020", which getDatas and onActivityResult
     * query only when type is 6.
     */
    int linkVideoCount;
    /**
     * Task code for the current mode, set in initView. It is used both to query the remaining
     * count and to record a use.
     */
    String numType;//任务类型

    /**
     * Optional prefill text from the "data" extra. It is null when the two-argument open() was
     * used.
     */
    String jumpStr;

    /**
     * Starts false and becomes true on the first layout pass, so the scroll-to-bottom in initView
     * runs only once.
     */
    boolean isFovInit;

    /**
     * Starts the screen in the given mode with no prefill text.
     */
    public static void open(Context context, int type) {
        Intent intent = new Intent(context, CopywritingActivity.class);
        intent.putExtra("from", type);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument version, but also passes text that initView puts into the input box
     * after clipping it to the mode's limit.
     */
    public static void open(Context context, int type, String data) {
        Intent intent = new Intent(context, CopywritingActivity.class);
        intent.putExtra("from", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // initView reads type and jumpStr, so these two extras have to be read before initView
        // runs.
        type = getIntent().getIntExtra("from", 1);
        jumpStr = getIntent().getStringExtra("data");
    }

    /**
     * Filled by selTaskNum for task code "100021", which is queried only when type is 8.
     */
    int xhsCount;

    /**
     * Builds the three option grids from the lists for the current mode and attaches their click
     * listeners. It then applies per-mode labels, visibility, hints, limits and default option
     * values, and wires the input counter and any prefill. The listeners and turboParse read type
     * at event time, so the per-mode defaults set below are the values a request uses when the
     * user taps nothing.
     */
    @Override
    protected void initView() {
        // The style grid is four columns wide. Its items come from initStyleData, which returns an
        // empty list for modes 4, 6, 7, 8, 11 and 15.
        writeStyleAdapter = new WriteStyleAdapter(mActivity, initStyleData());
        rvStyle.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvStyle.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(8), 0, UIUtils.dp2Px(12), 0, UIUtils.dp2Px(12), 0));
        rvStyle.setAdapter(writeStyleAdapter);
        // Each click stores the chosen style according to the mode and then moves the highlight.
        // Modes not listed in the switch (4, 6, 7, 8, 11, 15) only update the highlight.
        writeStyleAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (type) {
                case 1: //带货文案
                case 3: //智能创作
                case 9: //书单文案
                case 10: //朋友圈文案
                case 13: //合同模板
                case 14: //直播间话术
                    // The item title itself becomes the style. Choosing "自定义" shows the custom
                    // text box, and turboParse replaces styleStr with that box's text at submit
                    // time, or with "自动" when the box is empty.
                    styleStr = writeStyleAdapter.getData().get(position).getTitle();
                    if (styleStr.equals("自定义")) {
                        editCustom.setVisibility(View.VISIBLE);
                    } else {
                        if (editCustom.getVisibility() == View.VISIBLE) {
                            editCustom.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2: { //伪原创改写
                    // In this mode the bean's numeric code, not its title, is the style, so "扩写"
                    // stores "3". The branch below also swaps which option row is visible. It
                    // re-reads time from the newly visible row's current selection, so the request
                    // uses the value the user sees. For example, switching to "扩写" while the count
                    // grid is on "自动" sets time to -1.
                    styleStr = "" + writeStyleAdapter.getData().get(position).getTime();
                    String styleTitle = writeStyleAdapter.getData().get(position).getTitle();
                    if (styleTitle.equals("润色")) {
                        tvTime.setText("润色强度");
                        layCount.setVisibility(View.GONE);
                        tvTime.setVisibility(View.VISIBLE);
                        rvTime.setVisibility(View.VISIBLE);
                        time = timeAdapter.getData().get(timeAdapter.getSelectPosition()).getTime();
                    } else if (styleTitle.equals("扩写")) {
                        tvTime.setText("修改强度");
                        layCount.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.GONE);
                        rvTime.setVisibility(View.GONE);
                        time = countAdapter.getData().get(countAdapter.getSelectPosition()).getTime();
                    } else {
                        tvTime.setText("修改强度");
                        layCount.setVisibility(View.GONE);
                        tvTime.setVisibility(View.VISIBLE);
                        rvTime.setVisibility(View.VISIBLE);
                        time = timeAdapter.getData().get(timeAdapter.getSelectPosition()).getTime();
                    }
                    break;
                }
                // These two modes also use the item title as the style, with no custom box.
                case 5: //短视频脚本
                case 12: //节日祝福
                    styleStr = writeStyleAdapter.getData().get(position).getTitle();
                    break;
            }

            // The highlight moves for every mode, including ones whose switch case stored nothing.
            // notifyDataSetChanged redraws the whole grid so the old highlight is cleared.
            writeStyleAdapter.setSelectPosition(position);
            writeStyleAdapter.notifyDataSetChanged();
        });

        // The second grid's items come from initTimeData. It holds platforms for types 1 and 6,
        // intensities for type 2, seconds for type 5, counts for type 12 and speech types for type
        // 14.
        timeAdapter = new WriteStyleAdapter(mActivity, initTimeData());
        rvTime.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvTime.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(8), 0, UIUtils.dp2Px(12), 0, UIUtils.dp2Px(12), 0));
        rvTime.setAdapter(timeAdapter);
        // For types 1 and 14 the title goes into sortStr, and "自定义" toggles the second custom box.
        // For type 6 the title is the platform and goes into styleStr. For every other mode the
        // numeric value goes into time, so "30秒" in type 5 gives 30 and "重度" in type 2 gives 3.
        timeAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (type) {
                case 1: //带货文案
                case 14: //直播间话术
                    sortStr = timeAdapter.getData().get(position).getTitle();
                    if (sortStr.equals("自定义")) {
                        editCustom2.setVisibility(View.VISIBLE);
                    } else {
                        if (editCustom2.getVisibility() == View.VISIBLE) {
                            editCustom2.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 6: //短视频标题优化
                    styleStr = timeAdapter.getData().get(position).getTitle();
                    break;
                default:
                    time = timeAdapter.getData().get(position).getTime();
                    break;
            }
            timeAdapter.setSelectPosition(position);
            timeAdapter.notifyDataSetChanged();


            // The event label ends with the current value of time. It is sent on every click in
            // this grid, whatever the mode.
            MobclickAgent.onEvent(MyApplication.context, "copywriting", "短视频脚本_视频时长_" + time);

        });


        // The third grid's items come from initCountData, shown inside layCount. Its numeric
        // values are lengths, seconds or item counts depending on the mode.
        countAdapter = new WriteStyleAdapter(mActivity, initCountData());
        rvCount.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvCount.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(8), 0, UIUtils.dp2Px(12), 0, UIUtils.dp2Px(12), 0));
        rvCount.setAdapter(countAdapter);
        countAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the listed modes copy the value into time. For example, choosing "1500" in type
            // 15 sets time to 1500, and "自动" sets it to -1. Other modes only move the highlight.
            switch (type) {
                case 1: //带货文案
                case 2: //伪原创改写
                case 3: //智能创作
                case 14: //直播间话术
                case 15: //文章续写
                case 9: //书单文案
                case 10: //朋友圈文案
                case 11: //公众号文章
                    time = countAdapter.getData().get(position).getTime();
                    break;
            }

            countAdapter.setSelectPosition(position);
            countAdapter.notifyDataSetChanged();
        });


        // Sets each mode's title, task code, hint, character limit and default styleStr, sortStr
        // and time. The defaults are what a request sends if the user never taps a grid. Modes 4
        // and 7 set only the title, code, hint and limit, so the views keep their layout
        // visibility, and their grids have no items because the list builders have no case for
        // them.
        String title = "";
        switch (type) {
            case 1:
                title = "带货文案";
                numType = "10009";//任务类型
                editContent.setHint("请输入商品关键词（200字以内）\n例如：华为手机");
                maxHint = 200;
                styleStr = "自动";
                sortStr = "抖音";
                time = 15;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                rvTime.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
                tvStyle.setText("商品类型");
                tvTime.setText("适用平台");
                tvCount.setText("视频时长");
                editCustom.setHint("输入商品类型（10字以内）");
                break;
            case 2:
                title = "伪原创改写";
                numType = "100010";//任务类型
                editContent.setHint("请输入原文案内容（2000字以内）");
                maxHint = 2000;
                // "1" matches the code of the first entry, "改写", and time 2 matches "中度". The
                // highlight is moved to that entry two lines below so the grid agrees with the
                // value.
                styleStr = "1";
                time = 2;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                rvTime.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.GONE);
                tvVideoExtract.setVisibility(View.GONE);
                tvStyle.setText("修饰程度");
                tvTime.setText("修改强度");
                timeAdapter.setSelectPosition(1);//默认选中中度
                break;
            case 3:
                title = "智能创作";
                numType = "100011";//任务类型
                editContent.setHint("请输入文章主题描述（200字以内）\n例如：个人怎么做短视频创业");
                maxHint = 200;
                styleStr = "自动";
                time = 200;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.GONE);
                tvStyle.setText("创作风格");
                break;
            case 4:
                title = "小红书文案";
                numType = "100012";
                editContent.setHint("请输入文案的基本思路（200字以内）\n例如：2024成长书单");
                maxHint = 200;
                break;
            case 5:
                title = "短视频脚本";
                numType = "100014";
                editContent.setHint("请输入您想拍摄的主题（200字以内）\n例如：旅行美食探险");
                maxHint = 200;
                styleStr = "情景短剧";
                time = 15;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                rvTime.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.GONE);
                break;
            case 6:
                title = "短视频标题优化";
                numType = "100013";
                editContent.setHint("请输入短视频标题内容（50字以内）\n例如：扫地机器人开箱过程");
                maxHint = 50;
                // The platform for this mode lives in the time grid, but its title is stored in
                // styleStr. "抖音" is the first item of that grid.
                styleStr = "抖音";
                tvStyle.setVisibility(View.GONE);
                rvStyle.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                rvTime.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.GONE);
                tvVideoExtract.setVisibility(View.VISIBLE);
                tvTime.setText("适用平台");
                tvVideoExtract.setText("链接视频");
                break;
            case 7:
                title = "直播间脚本";
                numType = "100015";//任务类型
                editContent.setHint("请输入直播商品名称和产品卖点（200字以内）\n例如：乐扣保温杯");
                maxHint = 200;
                break;
            case 8:
                title = "小红书改写";
                numType = "100026";
                editContent.setHint("请输入原小红书文案内容（2000字以内）");
                maxHint = 2000;
                tvStyle.setVisibility(View.GONE);
                rvStyle.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.GONE);
                tvVideoExtract.setVisibility(View.VISIBLE);
                tvVideoExtract.setText("小红书链接");
                break;
            case 9:
                title = "书单文案";
                numType = "100027";
                editContent.setHint("请输入书名或书单关键词（50字以内）\n例如：阿甘正传");
                maxHint = 50;
                styleStr = "自动";
                // -1 is the value of the "自动" entry that heads this mode's count grid. With it,
                // turboParse sends the request without a length.
                time = -1;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.GONE);
                tvStyle.setText("书单类型");
                editCustom.setHint("输入书类类型（10字以内）");
                break;
            case 10:
                title = "朋友圈文案";
                numType = "100024";
                editContent.setHint("请输入主题关键词（50字以内）\n例如：坚持的力量");
                maxHint = 50;
                styleStr = "自动";
                time = 50;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.GONE);
                tvStyle.setText("主题类型");
                editCustom.setHint("输入主题类型（10字以内）");
                break;
            case 11:
                title = "公众号文章";
                numType = "100025";
                editContent.setHint("请输入文章主题描述（200字以内）\n例如：智能手机是如何影响我的日常生活");
                maxHint = 200;
                time = -1;
                tvStyle.setVisibility(View.GONE);
                rvStyle.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.GONE);

                break;
            case 12:
                title = "节日祝福";
                numType = "100028";
                editContent.setHint("请输入祝福对象（50字以内）\n例如：王经理");
                maxHint = 50;
                styleStr = "生日";
                // 5 matches the first entry, "5条", in this mode's time grid. The paste button is
                // hidden for this mode only.
                time = 5;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                rvTime.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.GONE);
                tvVideoExtract.setVisibility(View.GONE);
                tvPaste.setVisibility(View.GONE);
                tvStyle.setText("祝福类型");
                tvTime.setText("生成条数");
                break;
            case 13:
                title = "合同模板";
                numType = "100030";
                editContent.setHint("请输入合同主题描述（200字以内）\n例如：私人房子出租合同");
                maxHint = 200;
                // time keeps whatever value it already had, but turboParse never sets useTime for
                // this mode, so it is not applied.
                styleStr = "自动";
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.GONE);
                tvVideoExtract.setVisibility(View.GONE);
                tvStyle.setText("合同类型");
                editCustom.setHint("输入合同类型（10字以内）");
                break;
            case 14:
                title = "直播间话术";
                numType = "100029";
                editContent.setHint("请输入直播关键词（200字以内）\n例如：办公室零食专场");
                maxHint = 200;
                styleStr = "自动";
                // "开场" is the first speech type in the time grid, and 5 matches "5条" in the count
                // grid. At submit they become, for example, "自动/开场" with 5 items.
                sortStr = "开场";
                time = 5;
                tvStyle.setVisibility(View.VISIBLE);
                rvStyle.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                rvTime.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
                tvStyle.setText("主播类型");
                tvTime.setText("话术类型");
                tvCount.setText("生成条数");
                editCustom.setHint("输入主播类型（10字以内）");
                break;
            case 15:
                title = "文章续写";
                numType = "100023";
                editContent.setHint("请输入原文章内容（1000字以内）");
                maxHint = 1000;
                time = -1;
                tvStyle.setVisibility(View.GONE);
                rvStyle.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                rvTime.setVisibility(View.GONE);
                layCount.setVisibility(View.VISIBLE);
                tvVideoExtract.setVisibility(View.VISIBLE);
                break;
            default:
                editContent.setHint("");
                break;
        }
        // The title also feeds the AI disclaimer below it and the source label passed to the
        // purchase screen in showHideDialog.
        tvTitle.setText(title);
        tvResult.setText("本" + title + "由AI生成，仅供学习参考");
        // The counter starts at 0 over the limit, for example "0/200", and the watcher below keeps
        // it current.
        tvNum.setText(Html.fromHtml(getTextLenthStr(0, maxHint)));

        // Typing and setText are both capped at maxHint by this filter. The counter therefore
        // never shows more than the limit.
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxHint)});
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text. The counter is rebuilt on each
                // change, so typing 12 characters in type 1 shows "12/200".
                ivClear.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
                tvNum.setText(Html.fromHtml(getTextLenthStr(s.toString().length(), maxHint)));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefill text is applied after the filter and watcher are attached. Setting it therefore
        // also updates the counter and the clear button.
        if (!TextUtils.isEmpty(jumpStr)) {
            if (jumpStr.length() > maxHint) {//内容大于设置的最大字数 就截取
                // The Java substring end is exclusive, so this keeps maxHint characters. For
                // example, a 250-character string with maxHint 200 becomes 200 characters. The
                // LengthFilter set above would also clip setText to maxHint.
                jumpStr = jumpStr.substring(0, maxHint);
            }
            editContent.setText(jumpStr);
        }
        // The listener stays attached and fires on every layout pass. The isFovInit flag limits
        // the jump to the bottom of the scroll view to the first pass only.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //第一次显示滚动至底部
                if (!isFovInit) {
                    isFovInit = true;
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });

        SoftHideKeyBoardUtil.assistActivity(mActivity);
    }

    @Override
    protected void getDatas() {
        // The count is fetched only for a logged-in user whose isVip is 0. Types 6 and 8 also
        // query one extra task code each, which fill linkVideoCount and xhsCount respectively.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getData().getIsVip() == 0) {
            selTaskNum(numType);
            if (type == 6) {
                selTaskNum("100020");
            }
            if (type == 8) {
                selTaskNum("100021");
            }
        }
    }

    /**
     * One handler covers all clickable views. Actions that need an account check for a stored
     * token first and otherwise open login with request 1001, which makes onActivityResult refresh
     * the counts.
     */
    @OnClick({R.id.iv_back, R.id.tv_history, R.id.tv_start, R.id.tv_copy, R.id.iv_clear, R.id.tv_video_extract, R.id.tv_share, R.id.tv_paste})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_history:
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
                } else {
                    MyWritingActivity.open(mActivity);
                }
                break;
            case R.id.tv_copy:
                // An empty result box makes the handler return before touching the clipboard. The
                // toast appears only when ClipboardUitls reports success.
                String copy = etResult.getText().toString();
                if (TextUtils.isEmpty(copy))
                    return;
                boolean setClipboard = ClipboardUitls.setClipboard(copy);
                if (setClipboard) {
                    showToast("复制成功！");
                }
                break;
            case R.id.tv_share:
                String share = etResult.getText().toString();
                if (TextUtils.isEmpty(share))
                    return;
                // Sends the result text as plain text through the system chooser. Empty text
                // returns early, as with copy.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.tv_start:
                // The checks run in order: login first, then the remaining count, then non-empty
                // trimmed input. A failed check returns before any request is made.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
                    return;
                }

                // usuCount is 0 until selTaskNum's response arrives, so a user whose VIP flag is 0
                // sees the purchase dialog until then. The VIP flag here comes from
                // AlterUsetInfoUtils, while getDatas reads it from UserManager.
                if (usuCount <= 0 && AlterUsetInfoUtils.getIsVip() == 0) {
                    showHideDialog();
                    return;
                }

                String content = editContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }

                // The request is sent first. The analytics event below only records which mode
                // started a generation and does not wait for the result.
                turboParse(content);

                switch (type) {
                    case 1:
                        MobclickAgent.onEvent(MyApplication.context, "delivery_copy", "开始生成");
                        break;
                    case 2:
                        MobclickAgent.onEvent(MyApplication.context, "pseudo_originality", "开始创作");
                        break;
                    case 3:
                        MobclickAgent.onEvent(MyApplication.context, "intelligent_creation", "开始创作");
                        break;
                    case 4:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "小红书文案_开始生成");
                        break;
                    case 5:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "短视频脚本_开始生成");
                        break;
                    case 6:
                        MobclickAgent.onEvent(MyApplication.context, "title_optimization", "开始生成");
                        break;
                    case 7:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "直播间脚本_开始生成");
                        break;
                    case 8:
                        MobclickAgent.onEvent(MyApplication.context, "xhs_rewriting", "开始生成");
                        break;
                    case 9:
                        MobclickAgent.onEvent(MyApplication.context, "book_list", "开始生成");
                        break;
                    case 10:
                        MobclickAgent.onEvent(MyApplication.context, "wechat_moments", "开始生成");
                        break;
                    case 11:
                        MobclickAgent.onEvent(MyApplication.context, "official_account", "开始生成");
                        break;
                    case 12:
                        MobclickAgent.onEvent(MyApplication.context, "festival_blessings", "开始生成");
                        break;
                    case 13:
                        MobclickAgent.onEvent(MyApplication.context, "contract_template", "开始生成");
                        break;
                    case 14:
                        MobclickAgent.onEvent(MyApplication.context, "live_script", "开始生成");
                        break;
                    case 15:
                        MobclickAgent.onEvent(MyApplication.context, "article_continuation", "开始续写");
                        break;
                }
                break;
            case R.id.iv_clear:
                // Clearing goes through setText, so the watcher hides the clear button and resets
                // the counter to 0.
                editContent.setText("");
                break;
            case R.id.tv_video_extract://提取视频/链接视频/小红书链接
                // This button acts only when no token is stored: it then opens login with request
                // 1001.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
                }
                break;
            case R.id.tv_paste:
                // An empty clipboard leaves the input untouched. Pasted text longer than maxHint
                // is clipped by the LengthFilter, and the watcher updates the counter.
                String paste = ClipboardUitls.getCopy();
                if (TextUtils.isEmpty(paste)) {
                    return;
                }
                editContent.setText(paste);
                switch (type) {
                    case 1:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "带货文案_粘贴");
                        break;
                    case 2:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "文案改写_粘贴");
                        break;
                    case 3:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "创意文案_粘贴");
                        break;
                    case 4:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "小红书文案_粘贴");
                        break;
                    case 5:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "短视频脚本_粘贴");
                        break;
                    case 6:
                        MobclickAgent.onEvent(MyApplication.context, "title_optimization", "粘贴");
                        break;
                    case 7:
                        MobclickAgent.onEvent(MyApplication.context, "copywriting", "直播间脚本_粘贴");
                        break;
                    case 8:
                        MobclickAgent.onEvent(MyApplication.context, "xhs_rewriting", "粘贴");
                        break;
                    case 9:
                        MobclickAgent.onEvent(MyApplication.context, "book_list", "粘贴");
                        break;
                    case 10:
                        MobclickAgent.onEvent(MyApplication.context, "wechat_moments", "粘贴");
                        break;
                    case 11:
                        MobclickAgent.onEvent(MyApplication.context, "official_account", "粘贴");
                        break;
                    case 12:
                        MobclickAgent.onEvent(MyApplication.context, "festival_blessings", "粘贴");
                        break;
                    case 13:
                        MobclickAgent.onEvent(MyApplication.context, "contract_template", "粘贴");
                        break;
                    case 14:
                        MobclickAgent.onEvent(MyApplication.context, "live_script", "粘贴");
                        break;
                    case 15:
                        MobclickAgent.onEvent(MyApplication.context, "article_continuation", "粘贴");
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1003 (return from the purchase screen) and 1001 (return from login) both refetch
        // the counts, whatever the result code, because a purchase or login can change them. Code
        // 1002 with RESULT_OK puts the returned "data" text into the input. Code 1004 with
        // RESULT_OK comes from the result screen and closes this one.
        if (requestCode == 1003) {//支付
            selTaskNum(numType);
            if (type == 6) {
                selTaskNum("100020");
            }
            if (type == 8) {
                selTaskNum("100021");
            }
        } else if (requestCode == 1001) {//登录
            selTaskNum(numType);
            if (type == 6) {
                selTaskNum("100020");
            }
            if (type == 8) {
                selTaskNum("100021");
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // Clipped to maxHint the same way as the prefill text in initView, so the counter
            // never exceeds the limit.
            String stringExtra = data.getStringExtra("data");
            if (!TextUtils.isEmpty(stringExtra)) {
                if (stringExtra.length() > maxHint) {//内容大于设置的最大字数 就截取
                    // Same clipping as for the opened-with text. With maxHint 2000, returned text
                    // of 2500 characters is cut to 2000 before it is shown.
                    stringExtra = stringExtra.substring(0, maxHint);
                }
                editContent.setText(stringExtra);
            }
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            // The result screen was opened with request 1004 in turboParse. Its OK result
            // therefore closes this screen as well.
            finish();
        }
    }

    /**
     * Shown when a non-VIP user has no remaining uses. Its button opens the purchase screen with
     * request 1003, so returning from it refetches the counts. The source label combines a fixed
     * prefix with the current title.
     */
    private void showHideDialog() {
        WarnDialog dialog = new WarnDialog(mActivity);
        dialog.setListener(new WarnDialog.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mActivity, VipHighActivity.class);
                intent.putExtra("from", "充值成功来源__" + tvTitle.getText().toString());
                startActivityForResult(intent, 1003);
            }
        });

        dialog.show();
        dialog.setTvContent("您的试用次数已用完，请前往购买");
        dialog.setTvSignin("立即前往");
    }

    /**
     * Turns the shared option fields into the request's style, length and useTime arguments
     * according to the mode, then sends it. requestTime starts as a copy of time, so the type 2
     * doubling below changes only this request. styleStr itself is overwritten for custom styles
     * and set to null for some modes, and that value stays in the field afterwards.
     */
    private void turboParse(String content) {
        boolean useTime = false;
        String requestStyle = null;
        int requestTime = time;
        switch (type) {
            case 1://带货文案
            case 14://直播间话术
                // The custom box replaces the grid choice only while it is visible, which happens
                // only after "自定义" was picked. An empty box falls back to "自动".
                if (editCustom.getVisibility() == View.VISIBLE) {
                    String s = editCustom.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        styleStr = "自动";
                    } else {
                        styleStr = s;
                    }
                }
                // Unlike the style box, an empty second box leaves sortStr as it was.
                if (editCustom2.getVisibility() == View.VISIBLE) {
                    String s = editCustom2.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        sortStr = s;
                    }
                }
                // Types 1 and 14 send style and platform/speech type joined in one string. For
                // example, "自动" and "抖音" become "自动/抖音". The result is sent in place of the
                // styleStr field.
                requestStyle = styleStr + "/" + sortStr;
                useTime = true;
                break;
            case 2://伪原创改写
                // Only for the 扩写 mode (code "3") with the count set to 自动 (-1): the target length
                // becomes twice the input length. For example, 400 characters give a length of 800.
                // The time field keeps -1, so each request derives the length from its input.
                if (styleStr.equals(3 + "") && time == -1) {
                    requestTime = content.length() * 2;
                }
                useTime = true;
                break;
            case 3://智能创作
            case 9://书单文案
            case 10://朋友圈文案
                if (editCustom.getVisibility() == View.VISIBLE) {
                    String s = editCustom.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        styleStr = "自动";
                    } else {
                        styleStr = s;
                    }
                }
                // Length is sent only when a concrete value was chosen. The "自动" entry, -1, turns
                // it off so the server picks the length.
                useTime = time != -1;
                break;
            case 4://小红书文案
            case 7://直播间脚本
            case 8://小红书改写
                // These modes have no style choice, so the request carries a null style.
                styleStr = null;
                break;
            case 5://短视频脚本
            case 12://节日祝福
                // Here time holds seconds for type 5, for example 15, 30 or 60, and an item count
                // for type 12, for example 5, 10 or 20. Both are always sent.
                useTime = true;
                break;
            case 11://公众号文章
            case 15://文章续写
                // Same rule as types 3, 9 and 10: -1 from "自动" means no length is sent.
                useTime = time != -1;
                styleStr = null;
                break;
            case 13://合同模板
                // Only the style is resolved here. useTime stays false, so time is not applied for
                // this mode.
                if (editCustom.getVisibility() == View.VISIBLE) {
                    String s = editCustom.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        styleStr = "自动";
                    } else {
                        styleStr = s;
                    }
                }
                break;
        }

        // The loading dialog opens when the request subscribes and closes in onComplete or
        // onError, so each path that ends the request hides it.
        HttpEngine.turboParse(AlterUsetInfoUtils.getToken(), type, content, requestStyle != null ? requestStyle : styleStr, requestTime, useTime, new Observer<CopyWritingBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("生成中...");
            }

            @Override
            public void onNext(CopyWritingBean bean) {
                // Success needs status 200, a data object and non-empty content. Anything else
                // shows the server's message instead.
                if (bean.getStatus() == 200 && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getContent())) {
                    resultCount = 0;
                    result = bean.getData().getContent();

                    // The result screen receives the input text as "title", the generated text and
                    // the mode, wrapped in one Bundle. Request 1004 lets that screen close this
                    // one by returning RESULT_OK.
                    Intent intent = new Intent(mActivity, CopyWritingResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", content);
                    bundle.putString("result", result);
                    bundle.putInt("type", type);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 1004);

                    // A use is recorded only after a successful generation, so failed requests do
                    // not consume a count. The "data_refresh" broadcast lets other receivers
                    // reload their data.
                    insTaskNum(numType);

                    Intent refresh = new Intent("data_refresh");
                    sendBroadcast(refresh);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures close the loading dialog here, because onComplete
                // does not run after onError.
                hideLoadingDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 适配器的文风 初始化数据
     */
    private List<WriteStyleBean> initStyleData() {
        // Items carry only a title, except for type 2, whose items also carry the numeric mode
        // code that becomes styleStr. Modes without a case get an empty list, and their grid is
        // hidden or shows nothing.
        List<WriteStyleBean> data = new ArrayList();
        switch (type) {
            case 1://带货文案
                data.add(new WriteStyleBean("自动"));
                data.add(new WriteStyleBean("食品饮料"));
                data.add(new WriteStyleBean("智能家居"));
                data.add(new WriteStyleBean("服饰内衣"));
                data.add(new WriteStyleBean("美妆"));
                data.add(new WriteStyleBean("个护家清"));
                data.add(new WriteStyleBean("母婴宠物"));
                data.add(new WriteStyleBean("图书音像"));
                data.add(new WriteStyleBean("玩具乐器"));
                data.add(new WriteStyleBean("鞋靴箱包"));
                data.add(new WriteStyleBean("钟表配饰"));
                data.add(new WriteStyleBean("运动户外"));
                data.add(new WriteStyleBean("3C家电"));
                data.add(new WriteStyleBean("鲜花园艺"));
                data.add(new WriteStyleBean("珠宝文玩"));
                data.add(new WriteStyleBean("自定义"));
                break;
            case 2://伪原创改写
                data.add(new WriteStyleBean("改写", 1));
                data.add(new WriteStyleBean("扩写", 3));
                data.add(new WriteStyleBean("润色", 4));
                break;
            case 3://智能创作
                data.add(new WriteStyleBean("自动"));
                data.add(new WriteStyleBean("非正式"));
                data.add(new WriteStyleBean("幽默"));
                data.add(new WriteStyleBean("古典"));
                data.add(new WriteStyleBean("浪漫"));
                data.add(new WriteStyleBean("科幻"));
                data.add(new WriteStyleBean("恐怖"));
                data.add(new WriteStyleBean("记叙"));
                data.add(new WriteStyleBean("抒情"));
                data.add(new WriteStyleBean("讽刺"));
                data.add(new WriteStyleBean("描写"));
                data.add(new WriteStyleBean("自定义"));
                break;
            case 5://短视频脚本
                data.add(new WriteStyleBean("情境短剧"));
                data.add(new WriteStyleBean("美食类"));
                data.add(new WriteStyleBean("街头采访"));
                data.add(new WriteStyleBean("搞笑类"));
                data.add(new WriteStyleBean("美妆类"));
                data.add(new WriteStyleBean("知识科普"));
                data.add(new WriteStyleBean("短记录片"));
                data.add(new WriteStyleBean("技能分享"));
                break;
            case 9://书单文案
                data.add(new WriteStyleBean("自动"));
                data.add(new WriteStyleBean("励志"));
                data.add(new WriteStyleBean("情感"));
                data.add(new WriteStyleBean("成长"));
                data.add(new WriteStyleBean("文学"));
                data.add(new WriteStyleBean("亲子"));
                data.add(new WriteStyleBean("职场"));
                data.add(new WriteStyleBean("自定义"));
                break;
            case 10://朋友圈文案
                data.add(new WriteStyleBean("自动"));
                data.add(new WriteStyleBean("美食分享"));
                data.add(new WriteStyleBean("家庭生活"));
                data.add(new WriteStyleBean("风景名胜"));
                data.add(new WriteStyleBean("时尚潮流"));
                data.add(new WriteStyleBean("励志成长"));
                data.add(new WriteStyleBean("儿童教育"));
                data.add(new WriteStyleBean("心灵鸡汤"));
                data.add(new WriteStyleBean("书籍电影"));
                data.add(new WriteStyleBean("健身减肥"));
                data.add(new WriteStyleBean("动物宠物"));
                data.add(new WriteStyleBean("自定义"));
                break;
            case 12://节日祝福
                data.add(new WriteStyleBean("生日"));
                data.add(new WriteStyleBean("新年"));
                data.add(new WriteStyleBean("情人节"));
                data.add(new WriteStyleBean("劳动节"));
                data.add(new WriteStyleBean("母亲节"));
                data.add(new WriteStyleBean("父亲节"));
                data.add(new WriteStyleBean("中秋节"));
                data.add(new WriteStyleBean("圣诞节"));
                data.add(new WriteStyleBean("乔迁"));
                data.add(new WriteStyleBean("结婚"));
                data.add(new WriteStyleBean("生娃"));
                data.add(new WriteStyleBean("分手"));
                break;
            case 13://合同模板
                data.add(new WriteStyleBean("自动"));
                data.add(new WriteStyleBean("房屋租赁"));
                data.add(new WriteStyleBean("贷款合同"));
                data.add(new WriteStyleBean("劳动合同"));
                data.add(new WriteStyleBean("婚姻合同"));
                data.add(new WriteStyleBean("技术合同"));
                data.add(new WriteStyleBean("委托合同"));
                data.add(new WriteStyleBean("采购合同"));
                data.add(new WriteStyleBean("买卖合同"));
                data.add(new WriteStyleBean("合伙合同"));
                data.add(new WriteStyleBean("购车合作"));
                data.add(new WriteStyleBean("自定义"));
                break;
            case 14://直播间话术
                data.add(new WriteStyleBean("自动"));
                data.add(new WriteStyleBean("带货主播"));
                data.add(new WriteStyleBean("游戏主播"));
                data.add(new WriteStyleBean("娱乐主播"));
                data.add(new WriteStyleBean("户外主播"));
                data.add(new WriteStyleBean("科普主播"));
                data.add(new WriteStyleBean("颜值主播"));
                data.add(new WriteStyleBean("脱口秀主播"));
                data.add(new WriteStyleBean("美食主播"));
                data.add(new WriteStyleBean("秀场主播"));
                data.add(new WriteStyleBean("电合主播"));
                data.add(new WriteStyleBean("自定义"));
                break;

        }
        return data;
    }

    /**
     * 适配器的时长初始化数据
     */
    private List<WriteStyleBean> initTimeData() {
        // Platform and speech-type items have only a title and are stored in sortStr or styleStr
        // by the listener. Items with a number carry the value that goes into time. Modes without
        // a case get an empty list.
        List<WriteStyleBean> data = new ArrayList();//时长

        switch (type) {
            case 1://带货文案
            case 6://短视频标题优化
                data.add(new WriteStyleBean("抖音"));
                data.add(new WriteStyleBean("快手"));
                data.add(new WriteStyleBean("小红书"));
                data.add(new WriteStyleBean("视频号"));
                data.add(new WriteStyleBean("淘宝"));
                data.add(new WriteStyleBean("京东"));
                data.add(new WriteStyleBean("拼多多"));
                break;
            case 2://伪原创改写
                data.add(new WriteStyleBean("轻度", 1));
                data.add(new WriteStyleBean("中度", 2));
                data.add(new WriteStyleBean("重度", 3));
                break;
            case 5://短视频脚本
                data.add(new WriteStyleBean("15秒", 15));
                data.add(new WriteStyleBean("30秒", 30));
                data.add(new WriteStyleBean("60秒", 60));
                break;
            case 12://节日祝福
                data.add(new WriteStyleBean("5条", 5));
                data.add(new WriteStyleBean("10条", 10));
                data.add(new WriteStyleBean("20条", 20));
                break;
            case 14://直播间话术
                data.add(new WriteStyleBean("开场"));
                data.add(new WriteStyleBean("欢迎"));
                data.add(new WriteStyleBean("感谢"));
                data.add(new WriteStyleBean("下播"));
                data.add(new WriteStyleBean("引导"));
                data.add(new WriteStyleBean("涨人气"));
                data.add(new WriteStyleBean("暖场"));
                data.add(new WriteStyleBean("自定义"));
                break;
        }
        return data;
    }

    /**
     * 适配器的数量初始化数据
     */
    private List<WriteStyleBean> initCountData() {
        // Every item carries a number that goes into time. For types 2, 9, 11 and 15 the first
        // entry, "自动", carries -1, which turboParse treats as no length, or as twice the input
        // length for type 2 in mode "3".
        List<WriteStyleBean> data = new ArrayList();//数量
        switch (type) {
            case 1://带货文案
                data.add(new WriteStyleBean("15秒", 15));
                data.add(new WriteStyleBean("30秒", 30));
                data.add(new WriteStyleBean("60秒", 60));
                break;
            case 2://伪原创改写
            case 15://文章续写
                data.add(new WriteStyleBean("自动", -1));
                data.add(new WriteStyleBean("1000", 1000));
                data.add(new WriteStyleBean("1500", 1500));
                data.add(new WriteStyleBean("3000", 3000));
                break;
            case 3://智能创作
                data.add(new WriteStyleBean("200", 200));
                data.add(new WriteStyleBean("500", 500));
                data.add(new WriteStyleBean("800", 800));
                data.add(new WriteStyleBean("1200", 1200));
                data.add(new WriteStyleBean("1500", 1500));
                data.add(new WriteStyleBean("2500", 2500));
                break;
            case 9://书单文案
                data.add(new WriteStyleBean("自动", -1));
                data.add(new WriteStyleBean("100", 100));
                data.add(new WriteStyleBean("200", 200));
                data.add(new WriteStyleBean("500", 500));
                break;
            case 10://朋友圈文案
                data.add(new WriteStyleBean("50", 50));
                data.add(new WriteStyleBean("100", 100));
                data.add(new WriteStyleBean("200", 200));
                break;
            case 11://公众号文章
                data.add(new WriteStyleBean("自动", -1));
                data.add(new WriteStyleBean("800", 800));
                data.add(new WriteStyleBean("1500", 1500));
                data.add(new WriteStyleBean("3000", 3000));
                break;
            case 14://直播间话术
                data.add(new WriteStyleBean("5条", 5));
                data.add(new WriteStyleBean("10条", 10));
                break;
        }
        return data;
    }

    /**
     * Builds HTML for the remaining-uses text, with the number in blue between grey words. For
     * example, 3 gives "剩余" followed by a blue 3 and then "次".
     */
    private String getHtmlStr(int num) {
        return "<font color='#333333'>" + "剩余" + "</font><font color='#0557E9'>" + num + "</font><font color='#333333'>" + "次" + "</font>";
    }

    /**
     * Builds HTML for the input counter, with the current length in dark grey and "/max" in light
     * grey. For example, (12, 200) renders as "12/200", and the callers pass the result through
     * Html.fromHtml.
     */
    private String getTextLenthStr(int num, int max) {
        return "<font color='#333333'>" + num + "</font><font color='#999999'>/" + max + "</font>";
    }

    //当前任务类型的剩余次数
    int usuCount;

    /**
     * Returns without a request when there is no user info or no token. Otherwise it writes the
     * server's count into one of three fields chosen by the task code: "100020" goes to
     * linkVideoCount, "100021" to xhsCount, and any other code to usuCount.
     */
    private void selTaskNum(String task) {
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getData().getToken())) {
            return;
        }
        HttpEngine.selTaskNum(task, UserManager.getInstance().getUserInfo().getData().getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse result) {
                if (result.getStatusCode() == 200 && result.getData() != null) {
                    if (task.equals("100020")) {
                        // The count arrives as a generic data object, so it is turned into text
                        // and every ".0" is removed before parsing. For example, 5.0 becomes "5"
                        // and 10.0 becomes "10".
                        linkVideoCount = Integer.parseInt(String.valueOf(result.getData()).replace(".0", ""));
                    } else if (task.equals("100021")) {
                        xhsCount = Integer.parseInt(String.valueOf(result.getData()).replace(".0", ""));
                    } else {
                        usuCount = Integer.parseInt(String.valueOf(result.getData()).replace(".0", ""));
                    }
                } else {
                    // A non-200 status or missing data leaves the stored count unchanged and only
                    // shows a toast.
                    showToast("账户信息异常，请联系客服人员！");
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("请求出错，请重新重试！");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 执行任务后添加记录
     */
    public void insTaskNum(String task) {
        //如果是vip没有次数直接return
        if (UserManager.getInstance().getUserInfo().getData().getIsVip() == 1) {
            // VIP users (isVip == 1) are not counted, so no use is recorded for them. This reads
            // user info without a null check, and it is called only after a successful generation,
            // which already required a token.
            return;
        }
        // Once the server confirms the record, the count for the same task code is fetched again,
        // so the next Start check sees the reduced number. Failures are ignored, and the count
        // then stays as it was.
        HttpEngine.insTaskNum(task, UserManager.getInstance().getUserInfo().getData().getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                selTaskNum(task);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // The layout that all the bound views above are looked up in.
        return R.layout.activity_copy_writing;
    }
}
