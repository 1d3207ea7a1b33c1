/*
 * Binds saved copywriting entries into list rows: each row shows a type badge, title, content with
 * line feeds removed, a character count and the creation date. A shared selection mode, switched
 * by setSelect, swaps the count and date for a checkbox. The checkbox state is written back into
 * the bound item, so the checked set lives in the data list rather than in the views. Clicks on
 * the badge and on the top area are registered as child clicks for the host to handle.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.MyWritingBean;
import com.ralraro.extractor.utils.DateToStringUtils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * 我的文案适配器
 */

public class MyWritingAdapter extends BaseQuickAdapter<MyWritingBean.DataBean.RowBean, BaseViewHolder> {

    Context mContext;
    /**
     * When true, every row binds in selection mode; it is read in convert, so a row changes only
     * when it is rebound.
     */
    private boolean isSelect;

    public MyWritingAdapter(Context mContext, List<MyWritingBean.DataBean.RowBean> list) {
        super(R.layout.item_my_writing, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyWritingBean.DataBean.RowBean item) {

        TextView tvType = helper.getView(R.id.tv_type);
        TextView tv_lenth = helper.getView(R.id.tv_lenth);
        TextView tv_date = helper.getView(R.id.tv_date);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        CheckBox cbCheckbox = helper.getView(R.id.cb_chexbox);
        // The listener is replaced before setChecked below. When a recycled row's box is set to
        // this item's state, the callback therefore writes into this item and not into the one the
        // view showed before.
        cbCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                item.setCheck(isChecked);

            }});
        // Counts the raw content, newlines included, in Java chars: content "你好\n" shows "3字"
        // while the body below shows "你好".
        tv_lenth.setText(item.getContent().length()+"字");
        // The stored creation time is parsed with milliseconds and shown as the date part only.
        tv_date.setText(DateToStringUtils.StringToDate(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd"));
        tvTitle.setText(item.getTitle());
        tvContent.setText(removeNewlines(item.getContent()));

        // In selection mode the checkbox replaces the count and date; otherwise the checkbox is
        // hidden and its checked state is left untouched.
        if (isSelect) {
            cbCheckbox.setVisibility(View.VISIBLE);
            cbCheckbox.setChecked(item.isCheck());
            tv_lenth.setVisibility(View.GONE);
            tv_date.setVisibility(View.GONE);
        } else {
            cbCheckbox.setVisibility(View.GONE);
            tv_lenth.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
        }

        // Maps the numeric type to its label and badge background, and several types share a
        // colour. A type outside 1 to 15 sets neither, so the badge keeps what the reused view
        // last showed.
        switch (item.getType()) {
            //带货文案
            case 1:
                tvType.setText("带货文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_yellow);
                break;
            //伪原创改写
            case 2:
                tvType.setText("伪原创改写");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_purple);
                break;
            //智能创作
            case 3:
                tvType.setText("智能创作");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_blue);
                break;
            //小红书文案
            case 4:
                tvType.setText("小红书文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_red);
                break;
            //短视频脚本
            case 5:
                tvType.setText("短视频脚本");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_blue);
                break;
            //标题优化
            case 6:
                tvType.setText("标题优化");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_purple);
                break;
            //直播间脚本
            case 7:
                tvType.setText("直播间脚本");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_lightgreen);
                break;
            //小红书改写
            case 8:
                tvType.setText("小红书改写");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_red);
                break;
            //书单文案
            case 9:
                tvType.setText("书单文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_blue);
                break;
            //朋友圈文案
            case 10:
                tvType.setText("朋友圈文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_green);
                break;
            //公众号文案
            case 11:
                tvType.setText("公众号文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_lightgreen);
                break;
            //节日祝福
            case 12:
                tvType.setText("节日祝福");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_purple);
                break;
            //合同模板
            case 13:
                tvType.setText("合同模板");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_yellow);
                break;
            //直播间话术
            case 14:
                tvType.setText("直播间话术");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_green);
                break;
            case 15:
                tvType.setText("文章续写");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_green);

            default:
                break;
        }

        // Registered as child clicks, so taps on the badge and the top layout reach the adapter's
        // item-child click listener with this row's position.
        helper.addOnClickListener(R.id.tv_type);
        helper.addOnClickListener(R.id.lay_top);
    }

    /**
     * Strips line feeds only, by regex, so "a\nb" becomes "ab"; carriage returns stay.
     */
    private String removeNewlines(String str) {
        return str.replaceAll("\\n", "");
    }

    private String format(String in) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Instant.parse(in)
                    .atZone(ZoneId.of("UTC"))
                    .toLocalDate()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        } else {
            return "";
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only stores the flag and triggers no rebind; visible rows keep their current mode until they
     * are refreshed.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
