/*
 * Shows one saved writing row passed in the intent: its title, text, character count, creation day
 * and a type label. It also lets the user copy the text or delete the row. open packs the row as a
 * Serializable extra, initData reads it back and initView fills the views from it. Deleting asks
 * for confirmation through DoubleBtnDialog and then calls HttpEngine.removeTurbo. On success the
 * screen returns RESULT_OK and closes; on error it shows the error message and stays open. Copy
 * and delete taps each also send an analytics event through MobclickAgent.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.RemoveWritingBean;
import com.ralraro.extractor.mvp.model.bean.MyWritingBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.DateToStringUtils;
import com.ralraro.extractor.view.dialog.DoubleBtnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WritingDetailActivity extends BaseActivity {

    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_lenth)
    TextView tvLenth;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_titlee)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.status_bar)
    View statusBar;
    /**
     * Set once in initData and read by every later step; initView and the click handlers assume it
     * is not null.
     */
    MyWritingBean.DataBean.RowBean dataBean;

    /**
     * The row goes in as the "data" extra, which initData reads back with getSerializableExtra.
     */
    public static void open(Context mActivity, MyWritingBean.DataBean.RowBean dataBean) {
        Intent intent = new Intent(mActivity, WritingDetailActivity.class);
        intent.putExtra("data", dataBean);
        mActivity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_writing_detail;
    }

    @Override
    protected void initData() {
        dataBean = (MyWritingBean.DataBean.RowBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        // Counts the UTF-16 chars of the content, so a character outside the Basic Multilingual
        // Plane counts as 2.
        tvLenth.setText(dataBean.getContent().length() + "字");
        // Parses the stored timestamp with millisecond precision and keeps only the year-month-day
        // part.
        tvDate.setText(DateToStringUtils.StringToDate(dataBean.getCreateDate(), "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd"));
        tvTitle.setText(dataBean.getTitle());
        tvContent.setText(dataBean.getContent());
        // Types 1 to 15 each set a label and one of the coloured backgrounds; any other value
        // leaves tvType as the layout defines it.
        switch (dataBean.getType()) {
            case 1:
                tvType.setText("带货文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_yellow);
                break;
            case 2:
                tvType.setText("伪原创改写");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_purple);
                break;
            case 3:
                tvType.setText("智能创作");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_blue);
                break;
            case 4:
                tvType.setText("小红书文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_red);
                break;
            case 5:
                tvType.setText("短视频脚本");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_blue);
                break;
            case 6:
                tvType.setText("标题优化");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_purple);
                break;
            case 7:
                tvType.setText("直播间脚本");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_lightgreen);
                break;
            case 8:
                tvType.setText("小红书改写");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_red);
                break;
            case 9:
                tvType.setText("书单文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_blue);
                break;
            case 10:
                tvType.setText("朋友圈文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_green);
                break;
            case 11:
                tvType.setText("公众号文案");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_lightgreen);
                break;
            case 12:
                tvType.setText("节日祝福");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_purple);
                break;
            case 13:
                tvType.setText("合同模板");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_yellow);
                break;
            case 14:
                tvType.setText("直播间话术");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_green);
                break;
            case 15:
                tvType.setText("文章续写");
                tvType.setBackgroundResource(R.drawable.shape_writingtype_green);
                break;
        }
    }

    @Override
    protected void getDatas() {

    }

    @OnClick({R.id.tv_copy, R.id.tv_delete, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_copy:
                // The success toast appears only when setClipboard reports true, but the analytics
                // event is sent either way.
                if (ClipboardUitls.setClipboard(dataBean.getContent())) {
                    showToast("复制成功！");
                }
                MobclickAgent.onEvent(MyApplication.context, "creative_management", "创作详情_复制");
                break;
            case R.id.tv_delete:
                // A new dialog is built on each tap; the cancel button does nothing, and only the
                // confirm button starts the deletion.
                DoubleBtnDialog doubleBtnDialog = new DoubleBtnDialog(mActivity);
                doubleBtnDialog.setListener(new DoubleBtnDialog.OnClickListener() {
                    @Override
                    public void onLeft() {

                    }

                    @Override
                    public void onRight() {
                        removeTurbo();
                    }
                });
                doubleBtnDialog.show();
                doubleBtnDialog.setTvLeft("取消");
                doubleBtnDialog.setTvRight("确定");
                doubleBtnDialog.setTvContent("删除后将无法恢复，确定删除吗？");
                MobclickAgent.onEvent(MyApplication.context, "creative_management", "创作详情_删除");
                break;
        }
    }

    private void removeTurbo() {
        // The server request is keyed by the row's id.
        HttpEngine.removeTurbo(dataBean.getId(), new Observer<RemoveWritingBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog shown here is hidden in onComplete or onError.
                showLoadingDialog("删除中...");
            }

            @Override
            public void onNext(RemoveWritingBean removeWritingBean) {
                // RESULT_OK tells a caller that started this screen for a result that the row was
                // deleted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // Only the error path shows a message, and the screen stays open.
                hideLoadingDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }
}
