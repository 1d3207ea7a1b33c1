/*
 * Lets the user frame part of a photo, rotate it, and turn the framed region into a spreadsheet
 * through Baidu's table OCR service. The picture path arrives as the "path" extra, and a layout
 * listener sizes the overlay frame to the image's fitted size. Pressing start snapshots the
 * rotated ImageView and crops it to that frame. A worker thread then sends the crop to the OCR
 * endpoint using the token held in accessToken. Recognized cells are written to an .xlsx file
 * under Config.EXCEL_PATH, and its path goes back to the caller with RESULT_OK before the screen
 * closes. Non-VIP users are stopped once their formNum count reaches 3.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.BaiDuTokenBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.TableBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.Base64Util;
import com.ralraro.extractor.utils.FileUtil;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.HttpUtil;
import com.ralraro.extractor.utils.ImageUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecognizeFormActivity extends BaseActivity {

    /**
     * Local file path, not a URL: it is passed straight to BitmapFactory.decodeFile and to the
     * image loader.
     */
    private String imgUrl;

    /**
     * Written by the token callback and read by the worker threads in recognizeText and
     * getExcelResult.
     */
    String accessToken;
    @BindView(R.id.crop_view)
    CropView cropView;
    @BindView(R.id.over_view)
    FrameOverlayView overlayView;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    boolean isCvInit;
    /**
     * Set on the first layout pass so the frame is sized only once; without it every later layout
     * change would reset the frame the user sees.
     */
    boolean isFovInit;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("path");

    }

    @Override
    protected void initView() {
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });

        // An empty path ends the screen before any listener is attached, so the later code can
        // assume imgUrl is set.
        if (TextUtils.isEmpty(imgUrl)) {
            showToast("获取图片失败");
            finish();
        } else {
            // Seeded from the value saved by an earlier getBaiDuToken call, so a token is
            // available even if the fresh request fails, since its onError keeps whatever is
            // stored.
            accessToken = (String) SPUtil.get(mActivity, "baidu_token", "");

            overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!isFovInit) {
                        isFovInit = true;
                        int width;
                        int height;
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true; // 只读取尺寸，不加载像素内容
                        // 获取像素大小
                        BitmapFactory.decodeFile(imgUrl, opt);
                        width = opt.outWidth;
                        height = opt.outHeight;
                        // Fits the image inside the view without distortion by taking the smaller
                        // scale, e.g. view 1080x1600 and image 3000x4000 give covH 0.4 and covW
                        // 0.36, so cov is 0.36 and the frame becomes 1080x1440.
                        float covH = (bottom - top) * 1.0f / height;
                        float covW = (right - left) * 1.0f / width;
                        float cov = Math.min(covH, covW);

                        int realWidth = (int) (width * cov);
                        int realHeight = (int) (height * cov);
                        overlayView.setFrameRect(realWidth, realHeight);
                    }
                }
            });

            ImageLoader.getInstance().loadImage(mActivity, imgUrl, iv_img);
        }
    }

    @Override
    protected void getDatas() {
        // Makes sure the output folder exists before exportExcel or dowloadFile writes into it.
        FileUtils.createOrExistsDir(Config.EXCEL_PATH);
        getBaiDuToken();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recognize_form;
    }

    @OnClick({R.id.tv_rotate, R.id.tv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_rotate: {
                // Only the view's display rotation changes here; the snapshot taken on start
                // applies this angle to the pixels.
                iv_img.setRotation(iv_img.getRotation() + 90);
                MobclickAgent.onEvent(MyApplication.context,"table_identification","旋转");
            }
            break;
            case R.id.tv_start:
//                识别
                MobclickAgent.onEvent(MyApplication.context,"table_identification","开始识别");
                LoginBean loginBean = UserManager.getInstance().getUserInfo();
                // Only non-VIP users are counted; formNum is the number of recognitions already
                // used, raised by TtyNumSubtract after each success, so counts 0 to 2 may proceed.
                if (loginBean.getData().getIsVip() == 0) {
                    if (loginBean.getData().getFormNum() >= 3) {//非会员试用次数达到3
                        WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(MyApplication.context,"table_identification","试用完后_去开通");
                                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_表格文字识别");
                            }
                        });
                        dialog.show();
                        dialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                        dialog.setTvSignin("去开通");
                        return;
                    }
                }

                showLoadingDialog("识别中...");
                //截图
                iv_img.setDrawingCacheEnabled(true);
                // The drawing cache holds the view's content without its rotation, so the copy is
                // drawn onto a canvas rotated by the same angle around the same pivot to match
                // what is on screen, e.g. 180 after two rotate taps.
                Bitmap cache = iv_img.getDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.rotate(iv_img.getRotation(), iv_img.getPivotX(), iv_img.getPivotY());
                canvas.drawBitmap(cache, 0, 0, null);
                // Disabling the cache releases it; the rotated copy in bitmap is what gets
                // cropped.
                iv_img.setDrawingCacheEnabled(false);
                // The crop uses the overlay frame's rectangle in view coordinates; an empty
                // returned path is treated as a failed save.
                String savePath = ImageUtil.cropImage(bitmap, overlayView.getFrameRect());
                if (!TextUtils.isEmpty(savePath)) {
                    // Network and file I/O must stay off the main thread; results come back
                    // through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            recognizeText(savePath);
                        }
                    }).start();
                } else {
                    hideLoadingDialog();
                    showToast("保存图片失败，请重试");
                }
            break;
        }
    }

    //    获取百度token
    public void getBaiDuToken() {
        // The callback stores the new token both in the field and in preferences under the key
        // read in initView.
        HttpEngine.getBaiDuToken("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY", new Observer<BaiDuTokenBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaiDuTokenBean baiDuTokenBean) {
                LogUtils.i("获取百度token");
                accessToken = baiDuTokenBean.getAccess_token();
                SPUtil.put(mActivity, "baidu_token", accessToken);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs on a worker thread. It reads the cropped file, posts it as a form-encoded image
     * parameter with the access token, deletes the temporary crop, and hands a non-empty result to
     * exportExcel. Any exception or empty result hides the dialog and shows the failure toast on
     * the UI thread.
     */
    private void recognizeText(String savePath) {

        try {

            // 请求url
            String url = Config.url("https://aip.baidubce.com/rest/2.0/ocr/v1/table");
            byte[] imgData = FileUtil.readFileByBytes(savePath);
            String imgStr = Base64Util.encode(imgData);
            // The Base64 text is URL-encoded because it goes in a form body, where its '+', '/'
            // and '=' characters would otherwise be misread.
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");

            String param = "image=" + imgParam;

            String result = HttpUtil.post(url, accessToken, param);
            LogUtils.log(result);
            //尝试手动删除截图
            File f = new File(savePath);
            LogUtils.log("f:" + f.length() / 1024 / 1024);
            // The crop is only an upload copy, so it is removed once the response is in, whatever
            // the outcome.
            f.delete();

            TableBean tableBean = JSON.parseObject(result, TableBean.class);

            // Success needs a first table with at least one body cell; only tables_result[0] is
            // exported, and any further tables are ignored.
            if (tableBean != null && tableBean.getTables_result() != null && tableBean.getTables_result().size() > 0 && tableBean.getTables_result().get(0).getBody() != null && tableBean.getTables_result().get(0).getBody().size() > 0) {
//                根据识别结果自己生成excel
                exportExcel(tableBean);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showToast("识别失败，请检查图片是否存在模糊、主体遮盖或非表格等干扰因素");
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    showToast("识别失败，请检查图片是否存在模糊、主体遮盖或非表格等干扰因素");
                }
            });

        }
    }

    /**
     * Polls the asynchronous form-OCR result for request_id every two seconds. It stops when
     * ret_msg reports completion, then downloads the Excel file and counts a trial use for non-VIP
     * users. It also stops on the image-error status, hiding the dialog and showing a toast. Any
     * other status repeats the request. Because it blocks in a loop, it must run on a worker
     * thread.
     */
    private void getExcelResult(String request_id) {
        try {
            while (true) {
                String url = Config.url("https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/get_request_result");
                String imgParam = "request_id=" + request_id + "&result_type=excel";
                String param = imgParam;
                String accessToken = this.accessToken;
                String result = HttpUtil.post(url, accessToken, param);
                LogUtils.log(result);
                JSONObject object = JSON.parseObject(result);
                String request_id_r = object.getJSONObject("result").getString("request_id");
                String ret_msg = object.getJSONObject("result").getString("ret_msg");
                // ret_msg=已完成，表示解析完成。可通过result下result_data返回的url地址下载识别结果
                if (ret_msg.equals("已完成")) {

                    String result_data_url = object.getJSONObject("result").getString("result_data");
                    //下载
                    dowloadFile(result_data_url);
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
//                            非会员
                        TtyNumSubtract();
                    }

                    break;
                } else if (ret_msg.equals("图片识别异常")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            showToast("图片识别异常");
                        }
                    });
                    break;
                }
                Thread.sleep(2000);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Downloads the finished .xls to Config.EXCEL_PATH under a name built from a fixed prefix and
     * a 14-digit yyyyMMddHHmmss timestamp. setForceReDownload makes the download ignore any
     * earlier task for the same URL and path.
     */
    private void dowloadFile(String result_data_url) {
        String fileTime = TimeUtils.milliseconds2String(System.currentTimeMillis(),
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()));
        String fileName = "zmtqq" + fileTime + ".xls";
        final String savePath = Config.EXCEL_PATH;

        // The downloader needs setup with a context before getImpl is used.
        FileDownloader.setup(mActivity);
        FileDownloader.getImpl().create(result_data_url).setPath(savePath + fileName).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtils.log("完成下载+" + task.getPath());
                hideLoadingDialog();
                // Scanning registers the new file with the media store so other apps and file
                // browsers can see it.
                MediaScannerConnection.scanFile(mActivity, new String[]{savePath + fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                ToastUtil.showShortToastCenter("识别成功");

                Intent intent = new Intent();
                intent.putExtra("path", savePath + fileName);
                // The caller receives the saved file's full path in the "path" extra.
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                hideLoadingDialog();
                LogUtils.log("下载出错" + e.toString());
                // On error the downloader's task records are cleared and its service is unbound;
                // the screen stays open so the user can try again.
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().unBindService();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    /**
     * Reports one used trial to the server and, only when it answers status 200, raises the local
     * formNum by one and saves the user info. That local count is what the three-use check in
     * onViewClicked reads, so a failed call leaves the user's count unchanged.
     */
    public void TtyNumSubtract() {
        HttpEngine.editLocalVideoNum("editFormNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean loginBean = UserManager.getInstance().getUserInfo();
                    loginBean.getData().setFormNum(loginBean.getData().getFormNum() + 1);
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(loginBean));
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the workbook on its own thread, so the caller's worker thread returns at once. Each
     * recognized cell is written into its top-left grid position only, so merged spans collapse to
     * a single cell.
     */
    private void exportExcel(TableBean tableBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Workbook workbook = new XSSFWorkbook();
                Sheet sheet = workbook.createSheet();
                List<Row> rows = new ArrayList<>();
                List<TableBean.Body> bodys = tableBean.getTables_result().get(0).getBody();
                // The row count comes from the last body cell's row_end, e.g. a value of 3 creates
                // rows 0 to 2. Every cell's row_start must therefore be below that value.
                TableBean.Body lastBody = bodys.get(bodys.size() - 1);
                for (int i = 0; i < lastBody.getRow_end(); i++) {
                    Row row = sheet.createRow(i);
                    rows.add(row);
                }
                for (TableBean.Body b : bodys) {
                    Row row0 = rows.get(b.getRow_start());
                    // row_start picks the row and col_start the column, e.g. row_start 1 and
                    // col_start 2 put the words in the second row, column C.
                    row0.createCell(b.getCol_start()).setCellValue(b.getWords());

                }

                String fileTime = TimeUtils.milliseconds2String(System.currentTimeMillis(),
                        new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()));
                String fileName = "zmtq" + fileTime + ".xlsx";
                final String savePath = Config.EXCEL_PATH;

                File file = new File(savePath + fileName);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    workbook.write(fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // A trial use is counted only after the file has been written, so failed
                    // exports do not use up the allowance.
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
//                            非会员
                        TtyNumSubtract();
                    }
                    // Dialog, toast, result and finish all touch the UI, so they are posted to the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            MediaScannerConnection.scanFile(mActivity, new String[]{savePath + fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                            ToastUtil.showShortToastCenter("识别成功");

                            Intent intent = new Intent();
                            intent.putExtra("path", savePath + fileName);
                            setResult(RESULT_OK, intent);

                            finish();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            showToast("识别失败，请检查图片是否存在模糊、主体遮盖或非表格等干扰因素");
                        }
                    });
                }
            }
        }).start();
    }
}
