/*
 * Lets the user crop the image whose path arrives in the intent extra "path", then returns the
 * saved crop's path as a RESULT_OK result. The crop frame is set up lazily. The overlay's first
 * layout attaches a size listener to the crop view and then loads the file, and the first size the
 * crop view reports becomes the overlay's frame size. Two flags keep each of these steps to a
 * single run, even though layout and size changes can repeat.
 */
package com.ralraro.extractor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.ImageUtil;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;

public class ImageCropActivity extends BaseActivity {

    @BindView(R.id.crop_view)
    CropView cropView;
    @BindView(R.id.over_view)
    FrameOverlayView overlayView;
    private String imgUrl;
    @Override
    protected void initData() {
        imgUrl = getIntent().getStringExtra("path");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void initView() {
        // An empty or missing path closes the screen with a toast before any listener is attached.
        if (TextUtils.isEmpty(imgUrl)) {
            showToast("获取图片失败");
            finish();
            return;
        }
        overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!isFovInit) {
                    isFovInit = true;
                    // The listener is set before setFilePath, so any size report caused by loading
                    // the file reaches it.
                    cropView.setOnChangeListener(new CropView.OnChangeListener() {
                        @Override
                        public void onChange(float width, float height) {
                            if (!isCvInit) {
                                isCvInit = true;
                                overlayView.setFrameRect((int)width, (int)height);
                            }
                        }
                    });
                    cropView.setFilePath(imgUrl);
                }
            }
        });
    }

    /**
     * isFovInit guards the one-time setup in the overlay's layout listener; isCvInit lets only the
     * first crop-view size set the frame.
     */
    boolean isFovInit;
    boolean isCvInit;

    @Override
    protected void getDatas() {

    }

    @OnClick({R.id.iv_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Crops to the overlay's current frame rectangle, saves the bitmap through
                // ImageUtil, and returns the saved path in the "path" extra.
                Bitmap crop = cropView.crop(overlayView.getFrameRect());
                String path = ImageUtil.saveImageToGallery(crop);
                Intent data = new Intent();
                data.putExtra("path", path);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }
}
