/*
 * Shows a saved account-weight report passed in through the intent extra "weightbean": it formats
 * the report's counts into short labels, lists its videos in a three-column grid and animates the
 * result. initView fills the labels from weightBean and then starts two message chains on the
 * handler. One chain counts the circular bar up toward the weight. The other reveals each metric
 * in turn by swapping its progress spinner for its text. Clicks arrive through onViewClicked,
 * which opens dialogs, logs analytics events, or saves a screenshot of llSave to the gallery
 * through saveImg and viewShot, and onDestroy clears the handler so no queued message runs after
 * the screen is gone.
 */
package com.ralraro.extractor.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.WeightVideoAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.VideoBean;
import com.ralraro.extractor.mvp.model.bean.WeightBean;
import com.ralraro.extractor.utils.BitmapUtilis;
import com.ralraro.extractor.utils.DateUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.NumberUtils;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.view.CircleBar;
import com.ralraro.extractor.view.dialog.DialogAddQQ;
import com.ralraro.extractor.view.dialog.DialogDataDesc;
import com.ralraro.extractor.view.dialog.ShareWeightDialog;
import com.ralraro.extractor.view.dialog.WeightStatusDialog;

/**
 * 查询结果
 */
public class WeightReportActivity extends BaseActivity {
    @BindView(R.id.progress_circle)
    CircleBar circleBar;
    @BindView(R.id.tv_search_time)
    TextView tvSearchTime;
    @BindView(R.id.tv_beat)
    TextView tvBeat;
    @BindView(R.id.civ_head)
    ImageView civHead;
    @BindView(R.id.tv_dy_name)
    TextView tvDyName;
    @BindView(R.id.tv_dy_id)
    TextView tvDyId;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_funs)
    TextView tvfans;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.tv_video_count)
    TextView tvVideoCount;
    @BindView(R.id.tv_adv_praise)
    TextView tvAdvPraise;
    @BindView(R.id.tv_adv_comment)
    TextView tvAdvComment;
    @BindView(R.id.tv_adv_share)
    TextView tvAdvShare;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.rv_video)
    RecyclerView rvVideo;
    @BindView(R.id.cl_video)
    ConstraintLayout clVideo;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.iv_question)
    ImageView ivQuestion;
    @BindView(R.id.pb_status)
    ProgressBar pbStatus;
    @BindView(R.id.pb_fans)
    ProgressBar pbFans;
    @BindView(R.id.pb_praise)
    ProgressBar pbPraise;
    @BindView(R.id.pb_count)
    ProgressBar pbCount;
    @BindView(R.id.pb_price)
    ProgressBar pbPrice;

    /**
     * Report read from the intent by initData and read by initView and the handler, so it must be
     * set before initView runs; the handler only gets messages when it is non-null, because
     * initView sends them inside its null check.
     */
    private WeightBean weightBean;
    /**
     * Current value of the circular bar's count-up; each MESSAGE_PROGRESS adds one before use, so
     * the first value shown is 1.
     */
    int progress = 0;
    /**
     * Codes for the reveal chain: each handler case shows one metric and schedules the next code,
     * giving the order status, fans, praise, video count, price.
     */
    private static final int MESSAGE_PROGRESS_STATUS_GONE = 10001;
    private static final int MESSAGE_PROGRESS_FANS_GONE = 10002;
    private static final int MESSAGE_PROGRESS_PRAISE_GONE = 10003;
    private static final int MESSAGE_PROGRESS_COUNT_GONE = 10004;
    private static final int MESSAGE_PROGRESS_PRICE_GONE = 10005;
    /**
     * Code for the count-up of the circular bar, which reschedules itself until progress reaches
     * the weight.
     */
    private static final int MESSAGE_PROGRESS = 10088;

    /**
     * Built on the thread that creates the activity, so every case runs there and may touch views.
     * The reveal delays add up from initView's first 1000 ms: status at 1.0 s, fans at 2.0 s,
     * praise at 3.2 s, video count at 4.2 s and price at 5.2 s.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.log("msg.what:" + msg.what);
            switch (msg.what) {
                case MESSAGE_PROGRESS_STATUS_GONE:
                    tvStatus.setVisibility(View.VISIBLE);
                    pbStatus.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS_FANS_GONE, 1000);
                    break;
                case MESSAGE_PROGRESS_FANS_GONE:
                    tvfans.setVisibility(View.VISIBLE);
                    pbFans.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS_PRAISE_GONE, 1000);
                    break;
                case MESSAGE_PROGRESS_PRAISE_GONE:
                    tvPraise.setVisibility(View.VISIBLE);
                    pbPraise.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS_COUNT_GONE, 1200);
                    break;
                case MESSAGE_PROGRESS_COUNT_GONE:
                    tvVideoCount.setVisibility(View.VISIBLE);
                    pbCount.setVisibility(View.GONE);
                    // The weight number is written into the circle only at the video-count step,
                    // about when the count-up, which spans roughly 4000 ms, has finished.
                    circleBar.setProgreesText(weightBean.getWeight() + "");
                    handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS_PRICE_GONE, 1000);
                    break;
                case MESSAGE_PROGRESS_PRICE_GONE:
                    tvPrice.setVisibility(View.VISIBLE);
                    pbPrice.setVisibility(View.GONE);
                    break;
                case MESSAGE_PROGRESS:
                    progress++;
                    // Stops once progress reaches the weight, so the bar ends on the last whole
                    // step below it. The delay spreads the climb over about 4000 ms, so weight 80
                    // gives 50 ms per step. This branch runs only when the weight exceeds
                    // progress, which is at least 1 here, so (int) of the weight is at least 1 and
                    // the division is never by zero.
                    if (progress < weightBean.getWeight()) {
                        circleBar.setProgress(progress);
                        handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 4000 / (int) weightBean.getWeight());
                    }
                    break;
                default:
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight_report;
    }

    @Override
    protected void initData() {
        // If the extra is missing this stays null, and initView then leaves the screen unfilled
        // and starts no animation.
        weightBean = (WeightBean) getIntent().getSerializableExtra("weightbean");
    }

    @Override
    protected void getDatas() {

    }

    @Override
    protected void initView() {
        // Everything below, including the start of both handler chains, runs only when a report
        // was passed in.
        if (weightBean != null) {
            tvBeat.setText(weightBean.getRank() + "%");
            // Round-trips the creation date string through DateUtils' parse and format before
            // showing it.
            String searchTime = DateUtils.dateToStrLong(DateUtils.strToDateLong(weightBean.getCreateDate()));
            tvSearchTime.setText("查询时间:" + searchTime);
            ImageLoader.getInstance().loadCenterCrop(mActivity, weightBean.getHeadUrl(), civHead);
            if (!TextUtils.isEmpty(weightBean.getNickName())) {
                tvDyName.setText(weightBean.getNickName());
            }

            tvDyId.setText("抖音号:" + weightBean.getUniqueId());

            // Amounts under 10000 are shown whole. Larger ones are divided by 10000 and shown with
            // one decimal and the 万 suffix, so 25000 becomes 2.5 passed to formatOneDecimal.
            if (weightBean.getEvaluation() < 10000) {
                tvPrice.setText("¥" + weightBean.getEvaluation());
            } else {
                float f = (float) weightBean.getEvaluation() / 10000;
                tvPrice.setText("¥" + NumberUtils.formatOneDecimal(f) + "万");
            }

            // A report with no videos counts as abnormal: the status reads 异常 and the status icon,
            // which opens WeightStatusDialog when tapped, is shown. Otherwise it reads 健康 and the
            // icon is hidden.
            if (weightBean.getCount() > 0) {
                tvStatus.setText("健康");
                ivStatus.setVisibility(View.GONE);
            } else {
                ivStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("异常");
            }

            // Fans use three bands: under 10000 as is, under 100000000 in units of 10000 with one
            // decimal and 万, otherwise in units of 100000000 with two decimals and 亿. For example,
            // 123456 gives 12.3456 and 250000000 gives 2.5.
            if (weightBean.getFans() < 10000) {
                tvfans.setText(weightBean.getFans() + "");
            } else if (weightBean.getFans() < 100000000) {
                float f = (float) weightBean.getFans() / 10000;
                tvfans.setText(NumberUtils.formatOneDecimal(f) + "万");
            } else {
                float f = (float) weightBean.getFans() / 100000000;
                tvfans.setText(NumberUtils.formatTwoDecimal(f) + "亿");
            }

            // Praise uses the same three bands as fans; the small band is printed through an int
            // cast, so no fractional part appears.
            if (weightBean.getPraise() < 10000) {
                tvPraise.setText((int) weightBean.getPraise() + "");
            } else if (weightBean.getPraise() < (100000000)) {
                float f = (float) (weightBean.getPraise() / 10000);
                tvPraise.setText(NumberUtils.formatOneDecimal(f) + "万");
            } else {
                float f = (float) (weightBean.getPraise() / (100000000));
                tvPraise.setText(NumberUtils.formatTwoDecimal(f) + "亿");
            }

            tvVideoCount.setText(weightBean.getCount() + "");

            // The three per-video averages use two bands only: under 10000 as is, otherwise in
            // units of 10000 with one decimal and 万.
            if (weightBean.getDigAvg() < 10000) {
                tvAdvPraise.setText(weightBean.getDigAvg() + "");
            } else {
                float f = (float) weightBean.getDigAvg() / 10000;
                tvAdvPraise.setText(NumberUtils.formatOneDecimal(f) + "万");
            }

            if (weightBean.getCommentAvg() < 10000) {
                tvAdvComment.setText(weightBean.getCommentAvg() + "");
            } else {
                float f = (float) weightBean.getCommentAvg() / 10000;
                tvAdvComment.setText(NumberUtils.formatOneDecimal(f) + "万");
            }

            if (weightBean.getShareAvg() < 10000) {
                tvAdvShare.setText(weightBean.getShareAvg() + "");
            } else {
                float f = (float) weightBean.getShareAvg() / 10000;
                tvAdvShare.setText(NumberUtils.formatOneDecimal(f) + "万");
            }

            tvUpdate.setText(weightBean.getUpdateHz());

            // The video grid is set up only for a non-empty list; otherwise its whole container is
            // hidden.
            if (weightBean.getArr() != null && weightBean.getArr().size() > 0) {
                WeightVideoAdapter weightVideoAdapter = new WeightVideoAdapter(mActivity);
                rvVideo.setLayoutManager(new GridLayoutManager(mActivity, 3));
                rvVideo.setAdapter(weightVideoAdapter);
                weightVideoAdapter.setNewData(weightBean.getArr());
                weightVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The item id for the link is the last path segment of the video string,
                        // so a/b/123 gives 123. A string made only of slashes splits to an empty
                        // array, which the length check skips.
                        VideoBean bean = weightVideoAdapter.getData().get(position);
                        String[] strings = bean.getVideo().split("/");
                        if (strings.length > 0) {
                            jumpToDoyin(strings[strings.length - 1]);
                        }
                    }
                });
            } else {
                clVideo.setVisibility(View.GONE);
            }
            // Starts both chains: the reveal sequence after one second and the count-up at once.
            handler.sendEmptyMessageDelayed(MESSAGE_PROGRESS_STATUS_GONE, 1000);
            handler.sendEmptyMessage(MESSAGE_PROGRESS);
        }
    }


    /**
     * Opens a user page with an intent that carries only a URI built from the custom scheme and
     * the given id; any failure to start it is swallowed and nothing is shown.
     */
    public void startTkUserPage(Context context, String userId) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("snssdk1128" + "://" + "user/profile" + "/" + userId));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * Single entry point for six clickable views, told apart by view id. The contact, share and
     * save cases also log an analytics event under account_weight with a label.
     */
    @OnClick({R.id.back, R.id.iv_question, R.id.tv_share, R.id.iv_status, R.id.tv_save, R.id.tv_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.tv_qq:
                DialogAddQQ dialog = new DialogAddQQ(mActivity);
                dialog.setListener(new DialogAddQQ.OnClickListener() {
                    @Override
                    public void onContinue() {
                        // On confirmation the number is copied and the app is opened by goToQQ.
                        goToQQ("123456789");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                MobclickAgent.onEvent(mActivity, "account_weight", "客服QQ-报告页");
                break;
            case R.id.iv_status:
                WeightStatusDialog weightStatusDialog = new WeightStatusDialog(mActivity);
                weightStatusDialog.show();
                break;
            case R.id.iv_question:
                DialogDataDesc dialogDataDesc = new DialogDataDesc(mActivity);
                dialogDataDesc.show();
                break;
            case R.id.tv_share:
                // The dialog receives the whole report, so sharing needs weightBean to be
                // non-null.
                ShareWeightDialog shareWeightDialog = new ShareWeightDialog(mActivity, weightBean);
                shareWeightDialog.show();

                MobclickAgent.onEvent(mActivity, "account_weight", "分享给朋友");
                break;
            case R.id.tv_save:
                saveImg();
                MobclickAgent.onEvent(mActivity, "account_weight", "保存图片");
                break;
        }
    }

    /**
     * 复制QQ号并打开QQ
     */

    private void goToQQ(String qqNum) {
        try {
            // The number is copied and the toast shown before the launch, so it stays on the
            // clipboard even when the launch fails.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", qqNum);
            cmb.setPrimaryClip(mClipData);
            showToast("QQ号已复制");

            // A package that is not installed gives a null launch intent; starting it throws, and
            // the catch below shows the not-installed message.
            Intent qq = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");

            startActivity(qq);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("您未安装QQ或安装的版本不支持");
        }

    }

    /**
     * Captures llSave on the main thread, then writes the image on a new thread and returns to the
     * main thread to hide the loading dialog, restore the question icon and report the result.
     */
    private void saveImg() {
        showLoadingDialog("请稍后");
        // The question icon is hidden before the capture so it is left out of the saved image;
        // both result branches make it visible again.
        ivQuestion.setVisibility(View.GONE);
        Bitmap bitmap = viewShot(llSave);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed capture, from a zero size or out of memory in viewShot, ends here
                // without writing anything.
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideLoadingDialog();
                            ivQuestion.setVisibility(View.VISIBLE);
                            showToast("图片保存失败");
                        }
                    });
                    return;
                }
                // The file name is the current time in milliseconds plus five random characters,
                // so two saves get different names unless both parts coincide.
                final String path = System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".png";
                BitmapUtilis.saveBitmapNew(mActivity, path, bitmap);

                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoadingDialog();
                        ivQuestion.setVisibility(View.VISIBLE);
                        // Asks the media scanner to index the saved path so it shows in the
                        // gallery; the callback only logs.
                        MediaScannerConnection.scanFile(mActivity, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                LogUtils.log("onScanCompleted");
                            }
                        });


                        showToast("图片已保存至相册");
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * 截取控件的图片
     **/
    public Bitmap viewShot(View view) {
        // Returns null for a null view.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The bitmap width comes from llSave's laid-out width rather than from the view argument;
        // saveImg passes llSave, so the two agree there.
        int width = llSave.getWidth(); // 获取图片的截取宽度
        // Measuring with UNSPECIFIED in both directions lets the view report its full content
        // height, not only the part on screen. Both measured sizes must be positive for a capture.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        LogUtils.log("width" + width + "measureSpec" + measureSpec);
        // 高度需要获取的bitmap和控件的长宽有关,所以这里的参数是根据控件的信息获取的
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            Bitmap bitmap2;
            try {
                bitmap2 = Bitmap.createBitmap(width,
                        view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                LogUtils.log("getMeasuredWidth" + view.getMeasuredWidth() + "getMeasuredHeight" + view.getMeasuredHeight());

            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    bitmap2 = Bitmap.createBitmap(view.getMeasuredWidth(),
                            view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                } catch (OutOfMemoryError e1) {
                    LogUtils.log("ImageUtils.viewShot error" + e1);
                    return null;
                }
            }

            Canvas bitmapCanvas = new Canvas(bitmap2);
            Paint paint = new Paint();
            bitmapCanvas.drawBitmap(bitmap2, 0, bitmap2.getHeight(), paint);
            // Drawing the view into a canvas backed by the bitmap renders its current content into
            // the image.
            view.draw(bitmapCanvas);
            return bitmap2;
        } else {
            LogUtils.log("ImageUtils.viewShot size error");
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending reveal and count-up message, so none runs against this activity's
        // views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens a video detail page through the custom scheme with ACTION_VIEW; when no installed app
     * handles the URI the exception is ignored and nothing happens.
     */
    public void jumpToDoyin(String itemId) {
        Uri uri = Uri.parse("snssdk1128://aweme/detail/" + itemId);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
        }
    }
}
