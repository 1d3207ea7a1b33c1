/*
 * Puts floating overlay windows over other apps: a main window whose text scrolls on its own, a
 * settings panel along the bottom, and a small logo bubble that stands in for a hidden window. The
 * main window comes in two layouts. The portrait one scrolls its text down; the landscape one
 * shows vertical text that scrolls sideways. Each added window is kept in mChildViewMap with its
 * WindowManager parameters, and layoutParams refers to the one built last. isLand picks the
 * layout, the saved-position keys and the scroll message, while mHandler reposts itself to move
 * the text one pixel per tick. Callers check canDrawOverlays, then call addView or addLandView;
 * close and rotate go through clear and addHideView, and destroy ends all use.
 */
package com.ralraro.extractor.widget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.CutAdapter;
import com.ralraro.extractor.adapter.TextColorAdapter;
import com.ralraro.extractor.adapter.VerticalCutAdapter;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PlatformGotoUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.VerticalSeekBar;
import com.ralraro.extractor.view.VerticalTextView;
import com.ralraro.extractor.view.dialog.WarnDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements View.OnClickListener so the buttons of both main layouts and both settings panels
 * share one onClick switch keyed by view id. All work runs on the main thread: mHandler uses the
 * main looper and views are changed directly from their callbacks.
 */
public class FloatingWindowHelper implements View.OnClickListener {
    private Context mContext;
    /**
     * Obtained once in the constructor; destroy sets it to null, after which every public method
     * returns at its first check.
     */
    private WindowManager mWindowManager;
    /**
     * Maps each view added to the window manager to the parameters it was added with. The add
     * methods create it on first use and use containsKey to avoid adding a view twice; clear,
     * clearHide and destroy remove every key from the window manager.
     */
    private Map<View, WindowManager.LayoutParams> mChildViewMap;
    /**
     * Parameters of the window built most recently by addView, addLandView or addHideView. The
     * resize listeners, saveScaleSize and the logo drag handlers all write through this one
     * object, so replacing it redirects them.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * The settings panel view. It is inflated on the first iv_cut or iv_set click and reused until
     * clear or clearHide sets it to null. removeView compares against it, so closing the panel
     * leaves isShow set.
     */
    private View mSetView;

    /**
     * True after addView, addLandView or a first addHideView; cleared by clear, clearHide and by
     * removeView of any view other than the settings panel.
     */
    public boolean isShow() {
        return isShow;
    }

    private boolean isShow;
    /**
     * View references are rebound by whichever builder ran last. The portrait and landscape
     * builders assign many of the same fields, so after a rebuild these point into the newest
     * window or panel.
     */
    private ImageView imgTime, ivScale, ivCut, ivPlatform, ivRotate, ivClose, ivPlatform2, ivRotate2, ivClose2, ivSet, ivStart, ivSetClose;
    private LinearLayout llPlatform, llSet, llConcise, llCut;
    private ConstraintLayout clSite, clSite2, clHead;
    private RelativeLayout clBg;
    private ScrollView svText;
    private HorizontalScrollView svTextLand;
    private TextView tvContent, tvLv, tvCamera, tvTk, tvKs, tvXhs, tvMy, tvSet, tvConcise, tvCut, tvColorPg, tvBgAlphaPg, tvRollPg;
    private VerticalTextView tvContentLand, tvVSet, tvVConcise, tvVCut, tvVColorPg, tvVBgAlphaPg, tvVRollPg, vtvTip;
    private TextView tvTip;
    private VideoView videoView;
    private Switch aSwitch, aVSwitch;
    private SeekBar sbColor, sbBgAlpha, sbRoll;
    private VerticalSeekBar sbVColor, sbVBgAlpha, sbVRoll;
    private RecyclerView rvColor, rvCur;
    private FrameLayout flTime;
    private View viewColor, viewVertical;
    /**
     * Display settings kept across rebuilds of the main window. colorResId and colorProgress live
     * only in these fields, while bgProgress and rollProgress are also stored in preferences and
     * read back by setdefaBg. bgAlpha and delayMillis are derived from them.
     */
    private int colorResId, colorProgress, bgProgress = 90, rollProgress = 3, bgAlpha, location, videoWidth, videoHeight;
    /**
     * True while the scroll loop in mHandler is running; startRoll flips it and cutAdapterClick
     * clears it.
     */
    private boolean isStart;
    /**
     * isCut tells whether the settings panel was opened on the line list by iv_cut. isLand names
     * the main layout now up; clear does not reset it, so the logo's restore rebuilds the last
     * orientation.
     */
    private boolean isCut, isLand;
    private TextColorAdapter textColorAdapter;
    private VerticalCutAdapter verticalCutAdapter;
    private CutAdapter cutAdapter;
    /**
     * Line list shown by the cut adapters; iv_cut refuses to open the panel when it has no rows.
     */
    private WordListBean listBean = new WordListBean();
    /**
     * Milliseconds between one-pixel scroll steps, derived as 120 / rollProgress, with 120 for a
     * progress of 0. The default rollProgress of 3 gives 40.
     */
    private long delayMillis = 120;
    /**
     * Text size in sp computed from the size slider; a rebuild applies it only when colorProgress
     * is non-zero.
     */
    private float txtSize;
    /**
     * Preference keys for the portrait window's position and size. The landscape window uses the
     * separate keys below, so each orientation remembers its own geometry.
     */
    public static String WINDOW_X = "window_x", WINDOW_Y = "window_y", WINDOW_w = "window_w", WINDOW_H = "window_h";
    public static String WINDOW_LAND_X = "window_land_x", WINDOW_LAND_Y = "window_land_y", WINDOW_LAND_W = "window_land_w", WINDOW_LAND_H = "window_land_h";
    /**
     * Text handed to addHideView when the bubble was created; the logo's restore click uses the
     * captured content argument instead.
     */
    public String hideStr;
    /**
     * The logo bubble view. addHideView reuses it while it is non-null; removeView and clearHide
     * set it to null, so the next call inflates a fresh one.
     */
    public View hideView;
    /**
     * Static, so one warning dialog is shared by all helpers; showTipDialog creates a new one only
     * when the current one is not showing.
     */
    private static WarnDialog warnDialog;


    /**
     * The new list is read when a settings panel is built and on each iv_cut click. A panel
     * already built keeps the adapter made from the earlier list.
     */
    public void setListBean(WordListBean listBeans) {
        this.listBean = listBeans;
    }

    /**
     * Passed to CutAdapter and VerticalCutAdapter when a settings panel is built.
     */
    public void setLocation(int location) {
        this.location = location;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Only fetches the window manager here; no window appears until one of the add methods runs.
     */
    public FloatingWindowHelper(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Parameters for the plain addView overloads: an 800 by 600 pixel overlay anchored at the
     * top-left. API 26 and later require TYPE_APPLICATION_OVERLAY, while older releases use
     * TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves keyboard and back key with the app underneath, and
     * FLAG_NOT_TOUCH_MODAL lets touches outside the window reach it.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = 800;
        params.height = 600;
        return params;
    }

    /**
     * Same window type and flags as the default variant, but with the caller's size in pixels. x
     * and y are set by the caller and count from the top-left because of the START|TOP gravity.
     */
    private WindowManager.LayoutParams createLayoutParams(int w, int h) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = w;
        params.height = h;
        return params;
    }

    /**
     * Settings panel parameters: full screen width, content height, anchored at the bottom. With x
     * and y left at 0, the panel sits along the lower edge.
     */
    private WindowManager.LayoutParams createSetLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Logo bubble parameters: sized to its content and positioned from the top-left like the main
     * window.
     */
    private WindowManager.LayoutParams createHideLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Returns the parameter object held in the map, so changing its fields and then calling
     * updateViewLayout moves the window. Returns null for a view that is not tracked.
     */
    public WindowManager.LayoutParams getLayoutParams(View view) {
        if (mChildViewMap.containsKey(view)) {
            return mChildViewMap.get(view);
        } else {
            return null;
        }
    }

    /**
     * Builds the portrait main window from float_window_video. The w and h arguments are replaced
     * by the stored size or its defaults before use. With withTouch false, the window is added but
     * no child views are looked up, no listeners are set and the text is not applied. Each call
     * inflates a new view, so the containsKey check passes every time; the shown callers remove or
     * clear the old window first.
     */
    public void addView(int w, int h, boolean withTouch, String content) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        // Setting isLand false here makes the drag listener, saveScaleSize and startRoll use the
        // portrait keys and the vertical scroll message.
        isShow = true;
        isLand = false;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.float_window_video, null, false);
        if (!mChildViewMap.containsKey(view)) {
            // Worked example for a 1080 by 2340 display. screenHeight, the resize limit, is 2340 -
            // 468 = 1872, and defaultwW is 1080 / 100 * 90 = 900. defaultH is 2340 / 100 * 40 =
            // 920, the default x centres the window at (1080 - 900) / 2 = 90, and y defaults to
            // 200. Integer division runs before the multiply, so 1080 / 100 becomes 10.
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            //只适配竖屏
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels - dm.heightPixels / 5;
            int defaultwW = screenWidth / 100 * 90;
            int defaultH = dm.heightPixels / 100 * 40;
            // Values stored by an earlier drag or resize win over the defaults; the casts require
            // SPUtil to return an Integer for these keys.
            w = (int) SPUtil.get(mContext, WINDOW_w, defaultwW);
            h = (int) SPUtil.get(mContext, WINDOW_H, defaultH);
            int x = (int) SPUtil.get(mContext, WINDOW_X, (screenWidth - defaultwW) / 2);
            int y = (int) SPUtil.get(mContext, WINDOW_Y, 200);
            layoutParams = createLayoutParams(w, h);
            layoutParams.x = x;
            layoutParams.y = y;
            // The params go into the map before the window is added, so FloatingOnTouchListener
            // can find them by view on the first drag.
            mChildViewMap.put(view, layoutParams);
            mWindowManager.addView(view, layoutParams);
            Log.e("rao mWindowManager", layoutParams.width+"==="+layoutParams.height);

            if (withTouch) {
                // Dragging moves the window and saves its position. A tap for which
                // ClickUtil.isClick() is true shows the controls if they are gone and fades them
                // out after 1500 ms. Any other tap toggles scrolling.
                view.setOnTouchListener(new FloatingOnTouchListener());
                view.setOnClickListener(v -> {
                    if (ClickUtil.isClick()) {
                        if (clSite2.getVisibility() == View.GONE) {
                            isHide(View.VISIBLE);
                            new Handler().postDelayed(this::startAlphaAnimation, 1500);
                        }
                    } else {
                        startRoll();
                    }
                });
                ivScale = (ImageView) view.findViewById(R.id.iv_scale);
                ivCut = (ImageView) view.findViewById(R.id.iv_cut);
                ivPlatform = (ImageView) view.findViewById(R.id.iv_platform);
                ivRotate = (ImageView) view.findViewById(R.id.iv_rotate);
                ivClose = (ImageView) view.findViewById(R.id.iv_close);
                ivPlatform2 = (ImageView) view.findViewById(R.id.iv_platform2);
                ivRotate2 = (ImageView) view.findViewById(R.id.iv_rotate2);
                ivClose2 = (ImageView) view.findViewById(R.id.iv_close2);
                ivSet = (ImageView) view.findViewById(R.id.iv_set);
                ivStart = (ImageView) view.findViewById(R.id.iv_start);
                svText = (ScrollView) view.findViewById(R.id.sv_text);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
                clBg = (RelativeLayout) view.findViewById(R.id.cl_bg);
                clSite = (ConstraintLayout) view.findViewById(R.id.cl_site);
                clSite2 = (ConstraintLayout) view.findViewById(R.id.cl_site2);
                clHead = (ConstraintLayout) view.findViewById(R.id.cl_head);
                llPlatform = (LinearLayout) view.findViewById(R.id.ll_platform);
                tvCamera = (TextView) view.findViewById(R.id.tv_camera);
                tvTk = (TextView) view.findViewById(R.id.tv_tk);
                tvLv = (TextView) view.findViewById(R.id.tv_lv);
                tvKs = (TextView) view.findViewById(R.id.tv_ks);
                tvXhs = (TextView) view.findViewById(R.id.tv_xhs);
                tvMy = (TextView) view.findViewById(R.id.tv_my);
                flTime = (FrameLayout) view.findViewById(R.id.fl_time);
                imgTime = (ImageView) view.findViewById(R.id.img_time);
                videoView = (VideoView) view.findViewById(R.id.video_view);
                ivCut.setOnClickListener(this);
                ivPlatform.setOnClickListener(this);
                ivClose.setOnClickListener(this);
                ivPlatform2.setOnClickListener(this);
                ivClose2.setOnClickListener(this);
                ivSet.setOnClickListener(this);
                ivStart.setOnClickListener(this);
                tvCamera.setOnClickListener(this);
                tvTk.setOnClickListener(this);
                tvLv.setOnClickListener(this);
                tvKs.setOnClickListener(this);
                tvXhs.setOnClickListener(this);
                tvMy.setOnClickListener(this);
                // Re-applies the colour and text size picked in an earlier settings session, since
                // these live only in fields.
                if (colorResId != 0) {
                    tvContent.setTextColor(mContext.getResources().getColor(colorResId));
                }
                if (colorProgress != 0) {
                    tvContent.setTextSize(txtSize);
                }
                // bgAlpha may still be 0 here on a first build; setdefaBg right below reads the
                // stored progress and sets the final alpha.
                if (bgProgress != 0) {
                    clBg.getBackground().setAlpha(bgAlpha);
                }
                setdefaBg();
                // Consumes every touch on the countdown overlay, so taps during the 3000 ms
                // countdown in startRoll do not reach the window's drag and tap handling.
                flTime.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //拦截点击事件
                        return true;
                    }
                });
                // Resize handle. On down it records the raw touch point and the current size. Each
                // move adds the finger's travel to that starting size, clamps width to
                // 600..screenWidth and height to 600..screenHeight, and resizes both the window
                // and the video view. Starting at 900 wide, a move 200 pixels left gives 700, and
                // a move 500 pixels left gives 400, raised to 600. The size is saved on up, and
                // returning true keeps the gesture on the handle.
                ivScale.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                MobclickAgent.onEvent(MyApplication.context, "fw_click", "悬浮窗缩放");
                                vX = (int) event.getRawX();
                                vY = (int) event.getRawY();
                                vWidth = layoutParams.width;
                                vHeight = layoutParams.height;
                                break;
                            case MotionEvent.ACTION_UP:
                                saveScaleSize();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int w = vWidth + (int) event.getRawX() - vX;
                                int h = vHeight + (int) event.getRawY() - vY;
                                w = w > screenWidth ? screenWidth : (w < 600 ? 600 : w);
                                h = h > screenHeight ? screenHeight : (h < 600 ? 600 : h);
                                // Skips updateViewLayout when clamping left the size unchanged, as
                                // happens while the finger moves past a limit.
                                if (layoutParams.width != w || layoutParams.height != h) {
                                    layoutParams.width = w;
                                    layoutParams.height = h;
                                    mWindowManager.updateViewLayout(view, layoutParams);

                                    // This local shadows the window parameters and belongs to the
                                    // video view, which is kept the same size as the window.
                                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                                    layoutParams.width = w;
                                    layoutParams.height = h;
                                    videoView.setLayoutParams(layoutParams);
                                }
                                break;
                        }
                        return true;
                    }
                });
                // Returning false leaves the ScrollView's own touch handling in place, so the text
                // can still be scrolled by hand.
                svText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                tvContent.setText(content);
                LogUtils.log("content" + content);
                // Once the video is ready, the view is sized to half the video's pixel size and
                // playback starts; a later resize drag sets it back to the window size. The locals
                // shadow the videoWidth and videoHeight fields.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtils.log("onPrepared");
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                        layoutParams.width = videoWidth/2;
                        layoutParams.height = videoHeight/2;
                        videoView.setLayoutParams(layoutParams);
                        videoView.start();
                    }
                });
            }
        }
    }

    /**
     * Lets the landscape layout listener scroll to the text's far end only once per text.
     * addLandView and cutAdapterClick reset it, so new text starts from that end again.
     */
    boolean firstGlobalLayout = false;

    /**
     * Builds the landscape main window from widget_float_land, with the text in a VerticalTextView
     * inside a HorizontalScrollView. Unlike addView, it always wires touch handling and has rotate
     * buttons that switch back to the portrait window. Default size uses the same formulas as
     * addView, but the default position is 200, 200 and the landscape keys are used. A new view is
     * inflated on each call, so the containsKey check always passes.
     */
    public void addLandView(String content) {
        if (mWindowManager == null) {
            LogUtils.log("mWindowManager == null");
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        isShow = true;
        isLand = true;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.widget_float_land, null, false);
        if (!mChildViewMap.containsKey(view)) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            //只适配横屏
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels - dm.heightPixels / 5;
            int defaultwW = screenWidth / 100 * 90;
            int defaultH = dm.heightPixels / 100 * 40;
            int w = (int) SPUtil.get(mContext, WINDOW_LAND_W, defaultwW);
            int h = (int) SPUtil.get(mContext, WINDOW_LAND_H, defaultH);
            int x = (int) SPUtil.get(mContext, WINDOW_LAND_X, 200);
            int y = (int) SPUtil.get(mContext, WINDOW_LAND_Y, 200);
            layoutParams = createLayoutParams(w, h);
            layoutParams.x = x;
            layoutParams.y = y;
            mChildViewMap.put(view, layoutParams);
            mWindowManager.addView(view, layoutParams);
            view.setOnTouchListener(new FloatingOnTouchListener());
            view.setOnClickListener(v -> {
                if (ClickUtil.isClick()) {
                    if (clSite2.getVisibility() == View.GONE) {
                        isHide(View.VISIBLE);
                        new Handler().postDelayed(this::startAlphaAnimation, 1500);
                    }
                } else {
                    startRoll();
                }
            });
            ivScale = (ImageView) view.findViewById(R.id.iv_scale);
            tvContentLand = (VerticalTextView) view.findViewById(R.id.tv_content);
            ivCut = (ImageView) view.findViewById(R.id.iv_cut);
            ivPlatform = (ImageView) view.findViewById(R.id.iv_platform);
            ivRotate = (ImageView) view.findViewById(R.id.iv_rotate);
            ivClose = (ImageView) view.findViewById(R.id.iv_close);
            ivPlatform2 = (ImageView) view.findViewById(R.id.iv_platform2);
            ivRotate2 = (ImageView) view.findViewById(R.id.iv_rotate2);
            ivClose2 = (ImageView) view.findViewById(R.id.iv_close2);
            ivSet = (ImageView) view.findViewById(R.id.iv_set);
            ivStart = (ImageView) view.findViewById(R.id.iv_start);
            svTextLand = (HorizontalScrollView) view.findViewById(R.id.sv_text);
            llPlatform = (LinearLayout) view.findViewById(R.id.ll_platform);
            tvCamera = (TextView) view.findViewById(R.id.tv_camera);
            tvTk = (TextView) view.findViewById(R.id.tv_tk);
            tvLv = (TextView) view.findViewById(R.id.tv_lv);
            tvKs = (TextView) view.findViewById(R.id.tv_ks);
            tvXhs = (TextView) view.findViewById(R.id.tv_xhs);
            tvMy = (TextView) view.findViewById(R.id.tv_my);
            flTime = (FrameLayout) view.findViewById(R.id.fl_time);
            imgTime = (ImageView) view.findViewById(R.id.img_time);
            vtvTip = view.findViewById(R.id.tv_tip);
            // The tip view fades out through the anim_alpha_hide animation resource each time the
            // landscape window is built.
            AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_hide);
            vtvTip.startAnimation(alphaAnimation);
            firstGlobalLayout = false;
            tvContentLand.setText(content);
            // Global layout runs after the text is measured, so tvContentLand.getWidth() is valid
            // here. Scrolling to that width puts the view at its right end, where the 1002 loop
            // starts, lowering scrollX by one each tick. The listener stays attached and only logs
            // on later layout passes.
            tvContentLand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!firstGlobalLayout) {
                        svTextLand.scrollTo(tvContentLand.getWidth(), 0);
                        firstGlobalLayout = true;
                    }
                    LogUtils.log("svTextLand w" + svTextLand.getWidth());
                }
            });
            clBg = (RelativeLayout) view.findViewById(R.id.cl_bg);
            clSite = (ConstraintLayout) view.findViewById(R.id.cl_site);
            clSite2 = (ConstraintLayout) view.findViewById(R.id.cl_site2);
            clHead = (ConstraintLayout) view.findViewById(R.id.cl_head);
            ivCut.setOnClickListener(this);
            ivPlatform.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            ivPlatform2.setOnClickListener(this);
            ivClose2.setOnClickListener(this);
            ivSet.setOnClickListener(this);
            ivStart.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            tvTk.setOnClickListener(this);
            tvLv.setOnClickListener(this);
            tvKs.setOnClickListener(this);
            tvXhs.setOnClickListener(this);
            tvMy.setOnClickListener(this);
            // Carries over colour and size chosen in either settings panel, since the same fields
            // serve both layouts.
            if (colorResId != 0) {
                tvContentLand.setTextColor(mContext.getResources().getColor(colorResId));
            }
            if (colorProgress != 0) {
                tvContentLand.setTextSize(txtSize);
            }
            if (bgProgress != 0) {
                clBg.getBackground().setAlpha(bgAlpha);
            }
            setdefaBg();
            // Rotate closes every window, settings panel included, and rebuilds the portrait
            // window with the current text. The 200 and 100 arguments are replaced inside addView
            // by the stored portrait size.
            ivRotate.setOnClickListener(v -> {
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "横竖悬浮窗切换");
                clear();
                addView(200, 100, true, tvContentLand.getText().toString());
            });
            ivRotate2.setOnClickListener(v -> {
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "横竖悬浮窗切换");
                clear();
                addView(200, 100, true, tvContentLand.getText().toString());
            });
            // The text view gets the same tap handling as the window, since its own click listener
            // takes the taps that land on it.
            tvContentLand.setOnClickListener(v -> {
                if (ClickUtil.isClick()) {
                    if (clSite2.getVisibility() == View.GONE) {
                        isHide(View.VISIBLE);
                        new Handler().postDelayed(this::startAlphaAnimation, 1500);
                    }
                } else {
                    startRoll();
                }
            });
            flTime.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //拦截点击事件
                    return true;
                }
            });
            // Landscape resize handle, anchored at the right edge: moving the finger left widens
            // the window. Width is vWidth - (rawX - vX), and x shifts by the width change so the
            // right edge stays put. With x 200 and width 900, a move 100 pixels left gives width
            // 1000 and x 100, keeping the right edge at 1100. The same 600-pixel minimum and
            // screen limits apply.
            ivScale.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MobclickAgent.onEvent(MyApplication.context, "fw_click", "悬浮窗缩放");
                            vX = (int) event.getRawX();
                            vY = (int) event.getRawY();
                            layoutParamsX = layoutParams.x;
                            vWidth = layoutParams.width;
                            vHeight = layoutParams.height;
                            break;
                        case MotionEvent.ACTION_UP:
                            saveScaleSize();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int w = vWidth - (int) event.getRawX() + vX;
                            int h = vHeight + (int) event.getRawY() - vY;
                            LogUtils.e("vWidth==" + vWidth + " getRawX.x=" + event.getRawX() + " vX=" + vX + " vHeight=" + vHeight + " event.getRawY()==" + event.getRawY() + "  vY==" + vY);
                            LogUtils.e("w==" + w + " h=" + h + " screenWidth=" + screenWidth + " screenHeight=" + screenHeight);
                            w = w > screenWidth ? screenWidth : (w < 600 ? 600 : w);
                            h = h > screenHeight ? screenHeight : (h < 600 ? 600 : h);
                            if (layoutParams.width != w || layoutParams.height != h) {
                                layoutParams.width = w;
                                layoutParams.height = h;
                                //向左拖动缩放时同步移动窗口，保持右边缘不动
                                layoutParams.x = layoutParamsX + vWidth - w;
                                mWindowManager.updateViewLayout(view, layoutParams);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Adds the portrait settings panel along the bottom and wires its tabs, colour list, line
     * list, control switch and three sliders. Changes apply at once to tvContent and clBg of the
     * portrait window, so that window must be built first. Sliders are seeded from the fields
     * before their listeners are set, so seeding does not run the listeners.
     */
    public void addSetView(View view) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        if (!mChildViewMap.containsKey(view)) {
            WindowManager.LayoutParams params = createSetLayoutParams();
            mChildViewMap.put(view, params);
            mWindowManager.addView(view, params);
            tvSet = (TextView) view.findViewById(R.id.tv_set);
            tvConcise = (TextView) view.findViewById(R.id.tv_concise);
            tvCut = (TextView) view.findViewById(R.id.tv_cut);
            ivSetClose = (ImageView) view.findViewById(R.id.iv_setClose);
            llSet = (LinearLayout) view.findViewById(R.id.ll_set);
            llConcise = (LinearLayout) view.findViewById(R.id.ll_concise);
            llCut = (LinearLayout) view.findViewById(R.id.ll_cut);
            viewColor = view.findViewById(R.id.view_color);
            sbColor = (SeekBar) view.findViewById(R.id.sb_color);
            sbBgAlpha = (SeekBar) view.findViewById(R.id.sb_bgAlpha);
            sbRoll = (SeekBar) view.findViewById(R.id.sb_roll);
            tvColorPg = (TextView) view.findViewById(R.id.tv_colorProgress);
            tvBgAlphaPg = (TextView) view.findViewById(R.id.tv_bgProgress);
            tvRollPg = (TextView) view.findViewById(R.id.tv_rollgProgress);
            rvColor = (RecyclerView) view.findViewById(R.id.rv_color);
            rvCur = (RecyclerView) view.findViewById(R.id.rv_cut);
            aSwitch = (Switch) view.findViewById(R.id.swt);
            tvSet.setOnClickListener(this);
            tvConcise.setOnClickListener(this);
            tvCut.setOnClickListener(this);
            ivSetClose.setOnClickListener(this);
            // Fifteen colour resource ids are offered as swatches; a pick stores the resource id
            // in colorResId, not a resolved colour.
            List<Integer> list = new ArrayList<>();
            list.add(R.color.white);
            list.add(R.color.black);
            list.add(R.color.color_FF0EAD);
            list.add(R.color.color_FF1D38);
            list.add(R.color.color_6A3C87);
            list.add(R.color.color_3AA65B);
            list.add(R.color.color_8F4022);
            list.add(R.color.color_C91F77);
            list.add(R.color.color_409188);
            list.add(R.color.color_ACC923);
            list.add(R.color.color_FDCC06);
            list.add(R.color.color_E88D54);
            list.add(R.color.color_0C5E8E);
            list.add(R.color.color_246CFF);
            list.add(R.color.color_DF38E1);
            textColorAdapter = new TextColorAdapter(list);
            // The listener's view parameter shadows the panel view. A pick updates the swatch and
            // the portrait text at once.
            textColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtils.i("点击了setOnItemClickListener");
                    colorResId = (int) adapter.getData().get(position);
                    viewColor.setBackgroundResource(colorResId);
                    tvContent.setTextColor(mContext.getResources().getColor(colorResId));
                }
            });
            rvColor.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            rvColor.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(15), 0, UIUtils.dp2Px(16), 0, UIUtils.dp2Px(16), 0));
            rvColor.setAdapter(textColorAdapter);
            // A null list is passed when listBean or its rows are null.
            cutAdapter = new CutAdapter(listBean != null && listBean.getRows() != null ? listBean.getRows() : null, location);
            cutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    WordListBean.DataBean dataBean = (WordListBean.DataBean) adapter.getData().get(position);
                    cutAdapterClick(1, position, dataBean);
                }
            });
            // When the landscape list already holds a position other than 999999, the same
            // position is copied here so both orientations mark the same line.
            if (verticalCutAdapter != null && verticalCutAdapter.getPosition() != 999999) {
                cutAdapter.setPosition(verticalCutAdapter.getPosition());
            }
            rvCur.setLayoutManager(new LinearLayoutManager(mContext));
            rvCur.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(15), UIUtils.dp2Px(10), 0, UIUtils.dp2Px(10), 0));
            rvCur.setAdapter(cutAdapter);

            // Checked hides the window's buttons and clSite2 through isHide; unchecked shows them
            // again.
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isHide(isChecked ? View.GONE : View.VISIBLE);
                }
            });
            if (colorResId != 0) {
                viewColor.setBackgroundResource(colorResId);
            }
            if (colorProgress != 0) {
                tvColorPg.setText(String.valueOf(colorProgress));
                sbColor.setProgress(colorProgress);
            }
            tvBgAlphaPg.setText(String.valueOf(bgProgress));
            sbBgAlpha.setProgress(bgProgress);
            tvRollPg.setText(String.valueOf(rollProgress));
            sbRoll.setProgress(rollProgress);
            // Text size slider: txtSize = 16 + 20 * progress / 100, so progress 0 gives 16, 50
            // gives 26 and 100 gives 36. It is not saved to preferences; colorProgress carries it
            // to later rebuilds only while this helper lives.
            sbColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    colorProgress = progress;
                    tvColorPg.setText(String.valueOf(progress));
                    txtSize = 16 + 20 * ((float) progress / 100);
                    LogUtils.i("大小" + (txtSize) + "  进度+" + progress + "  百分比--" + (20 * ((float) progress / 100)));
                    tvContent.setTextSize(txtSize);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Background slider: the progress is saved, then scaled by 2.25 and truncated to a
            // drawable alpha. 90 gives 202 and 100 gives 225.
            sbBgAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    bgProgress = progress;
                    SPUtil.put(mContext, "fwBgProgress", progress);
                    bgAlpha = (int) ((float) progress * 2.25);
                    tvBgAlphaPg.setText(String.valueOf(progress));
                    clBg.getBackground().setAlpha(bgAlpha);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Roll speed slider: the progress is saved, then turned into the tick delay. 3 gives
            // 40 ms, 7 gives 17 ms after integer division, and 0 gives 120 ms, so there is no
            // division by zero. A running scroll loop picks up the new delay on its next repost.
            sbRoll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rollProgress = progress;
                    SPUtil.put(mContext, "fwRoll", progress);
                    tvRollPg.setText(String.valueOf(progress));
                    LogUtils.i("滾動速度+" + (progress > 0 ? 120 / progress : 120));
                    delayMillis = progress > 0 ? 120 / progress : 120;

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Landscape version of addSetView, with vertical sliders and labels, a vertical colour list
     * and a reversed horizontal line list, writing to tvContentLand. It shares the same fields as
     * the portrait panel, so values set in one orientation show up in the other.
     */
    public void addSetLandView(View view) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        if (!mChildViewMap.containsKey(view)) {
            WindowManager.LayoutParams params = createSetLayoutParams();
            mChildViewMap.put(view, params);
            mWindowManager.addView(view, params);
            tvVSet = (VerticalTextView) view.findViewById(R.id.tv_set);
            tvVConcise = (VerticalTextView) view.findViewById(R.id.tv_concise);
            tvVCut = (VerticalTextView) view.findViewById(R.id.tv_cut);
            ivSetClose = (ImageView) view.findViewById(R.id.iv_setClose);
            viewVertical = view.findViewById(R.id.view_vertical);
            llSet = (LinearLayout) view.findViewById(R.id.ll_set);
            llConcise = (LinearLayout) view.findViewById(R.id.ll_concise);
            llCut = (LinearLayout) view.findViewById(R.id.ll_cut);
            viewColor = view.findViewById(R.id.view_color);
            sbVColor = (VerticalSeekBar) view.findViewById(R.id.sb_color);
            sbVBgAlpha = (VerticalSeekBar) view.findViewById(R.id.sb_bgAlpha);
            sbVRoll = (VerticalSeekBar) view.findViewById(R.id.sb_roll);
            tvVColorPg = (VerticalTextView) view.findViewById(R.id.tv_colorProgress);
            tvVBgAlphaPg = (VerticalTextView) view.findViewById(R.id.tv_bgProgress);
            tvVRollPg = (VerticalTextView) view.findViewById(R.id.tv_rollgProgress);
            rvColor = (RecyclerView) view.findViewById(R.id.rv_color);
            rvCur = (RecyclerView) view.findViewById(R.id.rv_cut);
            aVSwitch = (Switch) view.findViewById(R.id.swt);
            tvVSet.setOnClickListener(this);
            tvVConcise.setOnClickListener(this);
            tvVCut.setOnClickListener(this);
            ivSetClose.setOnClickListener(this);
            List<Integer> list = new ArrayList<>();
            list.add(R.color.white);
            list.add(R.color.black);
            list.add(R.color.color_FF0EAD);
            list.add(R.color.color_FF1D38);
            list.add(R.color.color_6A3C87);
            list.add(R.color.color_3AA65B);
            list.add(R.color.color_8F4022);
            list.add(R.color.color_C91F77);
            list.add(R.color.color_409188);
            list.add(R.color.color_ACC923);
            list.add(R.color.color_FDCC06);
            list.add(R.color.color_E88D54);
            list.add(R.color.color_0C5E8E);
            list.add(R.color.color_246CFF);
            list.add(R.color.color_DF38E1);
            textColorAdapter = new TextColorAdapter(list);
            textColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtils.i("点击了setOnItemClickListener");
                    colorResId = (int) adapter.getData().get(position);
                    viewColor.setBackgroundResource(colorResId);
                    tvContentLand.setTextColor(mContext.getResources().getColor(colorResId));
                }
            });
            rvColor.setLayoutManager(new LinearLayoutManager(mContext));
            rvColor.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(15), 0, UIUtils.dp2Px(16), 0, UIUtils.dp2Px(16)));
            rvColor.setAdapter(textColorAdapter);
            verticalCutAdapter = new VerticalCutAdapter(listBean != null && listBean.getRows() != null ? listBean.getRows() : null, location);
            verticalCutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    WordListBean.DataBean dataBean = (WordListBean.DataBean) adapter.getData().get(position);
                    cutAdapterClick(2, position, dataBean);
                }
            });
            // Mirrors the check in addSetView: a portrait list that already marks a line passes
            // its position on.
            if (cutAdapter != null && cutAdapter.getPosition() != 999999) {
                verticalCutAdapter.setPosition(cutAdapter.getPosition());
            }
            // reverseLayout true places the first line at the right end of the horizontal list.
            rvCur.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, true));
            rvCur.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(15), 0, 0, UIUtils.dp2Px(10), 0, UIUtils.dp2Px(10)));
            rvCur.setAdapter(verticalCutAdapter);

            aVSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isHide(isChecked ? View.GONE : View.VISIBLE);
                }
            });
            if (colorResId != 0) {
                viewColor.setBackgroundResource(colorResId);
            }
            if (colorProgress != 0) {
                tvVColorPg.setText(String.valueOf(colorProgress));
                sbVColor.setProgress(colorProgress);
            }
            tvVBgAlphaPg.setText(String.valueOf(bgProgress));
            sbVBgAlpha.setProgress(bgProgress);
            tvVRollPg.setText(String.valueOf(rollProgress));
            sbVRoll.setProgress(rollProgress);
            sbVColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    colorProgress = progress;
                    tvVColorPg.setText(String.valueOf(progress));
                    txtSize = 16 + 20 * ((float) progress / 100);
                    LogUtils.i("大小" + (txtSize) + "  进度+" + progress + "  百分比--" + (20 * ((float) progress / 100)));
                    tvContentLand.setTextSize(txtSize);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            sbVBgAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    bgProgress = progress;
                    SPUtil.put(mContext, "fwBgProgress", progress);
                    bgAlpha = (int) ((float) progress * 2.25);
                    tvVBgAlphaPg.setText(String.valueOf(progress));
                    clBg.getBackground().setAlpha(bgAlpha);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            sbVRoll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rollProgress = progress;
                    SPUtil.put(mContext, "fwRoll", progress);
                    tvVRollPg.setText(String.valueOf(progress));
                    LogUtils.i("滾動速度+" + (progress > 0 ? 120 / progress : 120));
                    delayMillis = progress > 0 ? 120 / progress : 120;

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }
    }

    /**
     * Collapses the overlay into a draggable logo bubble. The isHideView preference is set true on
     * every call, even when the bubble is already shown. Tapping the logo removes the bubble,
     * clears the preference and rebuilds the last main layout with the text captured here; the
     * close icon only removes the bubble. layoutParams is replaced by the bubble's parameters,
     * which the drag handlers below rely on.
     */
    public void addHideView(String content) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (hideView == null) {
            hideView = inflater.inflate(R.layout.widget_logo_view, null, false);
        }
        SPUtil.put(MyApplication.context, "isHideView", true);
        if (!mChildViewMap.containsKey(hideView)) {
            isShow = true;
            this.hideStr = content;
            DisplayMetrics dm = hideView.getResources().getDisplayMetrics();
            layoutParams = createHideLayoutParams();
            // x starts at the screen width minus the view's current width, which is 0 for a view
            // that has not been laid out yet; y is 100 dp from the top.
            layoutParams.x = dm.widthPixels - hideView.getWidth();
            layoutParams.y = UIUtils.dp2Px(100);
            mChildViewMap.put(hideView, layoutParams);
            mWindowManager.addView(hideView, layoutParams);
            ImageView logo = (ImageView) hideView.findViewById(R.id.img_logo);
            ImageView close = (ImageView) hideView.findViewById(R.id.iv_close);
            ImageLoader.getInstance().loadCircleImage(MyApplication.context, R.mipmap.ic_logo, logo, R.mipmap.ic_logo);
            // Drag on the bubble's background: each move adds the change since the last event to
            // the window position. Unlike the main window, the position is neither clamped at 0
            // nor saved.
            hideView.setOnTouchListener(new View.OnTouchListener() {
                private int mx;
                private int my;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mx = (int) event.getRawX();
                            my = (int) event.getRawY();
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            int nowX = (int) event.getRawX();
                            int nowY = (int) event.getRawY();
                            int movedX = nowX - mx;
                            int movedY = nowY - my;
                            mx = nowX;
                            my = nowY;
                            layoutParams.x = layoutParams.x + movedX;
                            layoutParams.y = layoutParams.y + movedY;
                            // 更新悬浮窗控件布局
                            mWindowManager.updateViewLayout(hideView, layoutParams);
                            return true;
                    }
                    return false;
                }
            });
            // Tells a tap on the logo from a drag. Any move, or a press longer than 100 ms, sets
            // isClick true. Returning it consumes the event, so the click listener fires only for
            // a short press without movement. A 60 ms press with no move returns false on up and
            // the click restores the window. A 200 ms press returns true, and nothing else
            // happens.
            logo.setOnTouchListener(new View.OnTouchListener() {
                private int mx, my;
                private long startTime = 0, endTime = 0;  // 定义手指开始触摸的时间和手指结束触摸的时间
                private boolean isClick;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mx = (int) event.getRawX();
                            my = (int) event.getRawY();
                            isClick = false;//每次按下的时候设置isClick为false
                            startTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isClick = true;
                            int nowX = (int) event.getRawX();
                            int nowY = (int) event.getRawY();
                            int movedX = nowX - mx;
                            int movedY = nowY - my;
                            mx = nowX;
                            my = nowY;
                            layoutParams.x = layoutParams.x + movedX;
                            layoutParams.y = layoutParams.y + movedY;
                            // 更新悬浮窗控件布局
                            mWindowManager.updateViewLayout(hideView, layoutParams);
                            return true;
                        case MotionEvent.ACTION_UP:
                            endTime = System.currentTimeMillis();
                            //当从点击到弹起不超过0.1秒的时候,则判断为点击,如果超过则不响应点击事件
                            if (isClick || (endTime - startTime) > 0.1 * 1000L) {
                                isClick=true;
                            }else {
                                isClick=false;
                            }
                            break;
                    }
                    return isClick;
                }
            });
            // 点击图标恢复悬浮窗
            logo.setOnClickListener(v -> {
                // removeView also sets hideView to null, so the next addHideView inflates a new
                // bubble. isLand still names the orientation of the window that was hidden.
                removeView(hideView);
                SPUtil.put(MyApplication.context, "isHideView", false);
                if (isLand) {
                    addLandView(content);
                } else {
                    addView(200, 100, true, content);
                }

            });
            // Close only removes the bubble; no main window is rebuilt, and removeView leaves
            // isShow false.
            close.setOnClickListener(v -> {
                SPUtil.put(MyApplication.context, "isHideView", false);
                removeView(hideView);
            });
        }
    }


    /**
     * Reloads roll speed and background opacity from preferences, defaulting to 3 and 90, and
     * applies them. 90 gives alpha 202 and 3 gives a 40 ms delay. Both main-window builders call
     * it after binding views, since clBg must already exist.
     */
    private void setdefaBg() {
        rollProgress = (int) SPUtil.get(mContext, "fwRoll", 3);
        bgProgress = (int) SPUtil.get(mContext, "fwBgProgress", 90);
        bgAlpha = (int) ((float) bgProgress * 2.25);
        delayMillis = rollProgress > 0 ? 120 / rollProgress : 120;
        clBg.getBackground().setAlpha(bgAlpha);
    }

    /**
     * The plain overloads add a caller's own view once at the default 800 by 600 size and track it
     * in the map. They do nothing for a view already tracked or after destroy.
     */
    public void addView(View view) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        if (!mChildViewMap.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            mChildViewMap.put(view, params);
            mWindowManager.addView(view, params);
        }
    }

    /**
     * Same as addView(View), with an initial position counted from the top-left.
     */
    public void addView(View view, int layoutX, int layoutY) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        if (!mChildViewMap.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            params.x = layoutX;
            params.y = layoutY;
            mChildViewMap.put(view, params);
            mWindowManager.addView(view, params);
        }
    }

    /**
     * withTouch attaches FloatingOnTouchListener, which drags the view and saves its position
     * under the keys for the current isLand value.
     */
    public void addView(View view, boolean withTouch) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        if (!mChildViewMap.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            mChildViewMap.put(view, params);
            mWindowManager.addView(view, params);
            if (withTouch) {
                view.setOnTouchListener(new FloatingOnTouchListener());
            }
        }
    }

    /**
     * The caller's parameter object is stored as given, so later changes to it are seen by
     * getLayoutParams and the drag listener.
     */
    public void addView(View view, WindowManager.LayoutParams param) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap == null) {
            mChildViewMap = new HashMap<>();
        }
        if (!mChildViewMap.containsKey(view)) {
            mChildViewMap.put(view, param);
            mWindowManager.addView(view, param);
        }
    }

    public boolean contains(View view) {
        return mChildViewMap != null && mChildViewMap.containsKey(view);
    }

    /**
     * Only tracked views are updated, and the new parameters replace the stored ones.
     */
    public void updateViewLayout(View view, WindowManager.LayoutParams params) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap != null && mChildViewMap.containsKey(view)) {
            mChildViewMap.put(view, params);
            mWindowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Removing any view but the settings panel clears isShow. Any removal also clears hideView,
     * whichever view is passed. The next addHideView() then inflates a new logo view.
     */
    public void removeView(View view) {
        if (mWindowManager == null) {
            return;
        }
        if (mChildViewMap != null) {
            mChildViewMap.remove(view);
        }
        // The window manager is asked to remove the view even when it was not in the map.
        mWindowManager.removeView(view);
        if (view != mSetView) {
            isShow = false;
        }
        hideView = null;
    }

    /**
     * Removes every tracked window and stops the scroll loop. It saves the main window's size
     * first, while layoutParams still refers to it. Unlike clearHide it keeps hideView, so a later
     * addHideView reuses the same bubble view.
     */
    public void clear() {
        if (mWindowManager == null) {
            return;
        }
        isShow = false;
        saveScaleSize();
        layoutParams = null;
        // With mSetView null, the next iv_cut or iv_set inflates and wires a fresh panel for the
        // current orientation.
        mSetView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        Set<View> keys = mChildViewMap.keySet();
        for (View key : keys) {
            mWindowManager.removeView(key);
        }
        mChildViewMap.clear();
    }

    /**
     * Like clear, but it saves no size, also drops hideView, and accepts a map that was never
     * created.
     */
    public void clearHide() {
        if (mWindowManager == null) {
            return;
        }
        isShow = false;
        layoutParams = null;
        mSetView = null;
        hideView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mChildViewMap != null && mChildViewMap.size() > 0) {
            Set<View> keys = mChildViewMap.keySet();
            for (View key : keys) {
                mWindowManager.removeView(key);
            }
            mChildViewMap.clear();
        }
    }

    /**
     * Final teardown: removes all windows, stops scrolling and nulls the map and the window
     * manager, so every later call returns early. No size is saved here.
     */
    public void destroy() {
        if (mWindowManager == null) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mChildViewMap != null) {
            Set<View> keys = mChildViewMap.keySet();
            for (View key : keys) {
                mWindowManager.removeView(key);
            }
            mChildViewMap.clear();
        }
        mChildViewMap = null;
        mWindowManager = null;
    }


    /**
     * Scroll loop on the main looper. Message 1001 scrolls the portrait ScrollView down one pixel
     * and 1002 scrolls the landscape HorizontalScrollView left one pixel; each reposts itself
     * after delayMillis. It runs until removeCallbacksAndMessages(null) in startRoll,
     * cutAdapterClick, clear, clearHide or destroy. At the default 40 ms delay the text moves 25
     * pixels a second.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (svText == null) {
                        return;
                    }
                    // ScrollView clamps scrollTo at the end of its content, so once the bottom is
                    // reached the loop keeps posting without moving.
                    svText.scrollTo(0, svText.getScrollY() + 1);
                    Message messageY = new Message();
                    messageY.what = 1001;
                    mHandler.sendMessageDelayed(messageY, delayMillis);
                    break;
                case 1002:
                    if (svTextLand == null) {
                        return;
                    }
                    // HorizontalScrollView clamps too, so at the left end the loop keeps posting
                    // without moving.
                    svTextLand.scrollTo(svTextLand.getScrollX() - 1, 0);
                    Message messageX = new Message();
                    messageX.what = 1002;
                    mHandler.sendMessageDelayed(messageX, delayMillis);
                    break;
            }
        }
    };

    /**
     * Drag handler for the main windows. Each move adds the change since the previous event to the
     * stored parameters and clamps x and y at 0. It then updates the window and saves the position
     * under the portrait or landscape keys. Every event is passed on to view.onTouchEvent, so the
     * view's click listener still runs on a tap.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        /**
         * Shadows the outer layoutParams and is read from the map on each move, so it works for
         * whichever view this listener is set on.
         */
        private WindowManager.LayoutParams layoutParams;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Views not in the map, such as after clear, are not moved.
            if (mChildViewMap.containsKey(view)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        Log.e("rao Floating", "id:" + view.getId() + "=====" + x + y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        layoutParams = mChildViewMap.get(view);
                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;
                        // Only the top and left edges are limited; a window can still be dragged
                        // past the right or bottom edge.
                        if(layoutParams.x<0){
                            layoutParams.x = 0;
                        }
                        if(layoutParams.y<0){
                            layoutParams.y = 0;
                        }
                        mWindowManager.updateViewLayout(view, layoutParams);
                        SPUtil.put(mContext, isLand ? WINDOW_LAND_X : WINDOW_X, layoutParams.x);
                        SPUtil.put(mContext, isLand ? WINDOW_LAND_Y : WINDOW_Y, layoutParams.y);
                        break;
                    default:
                        break;
                }
            }
            return view.onTouchEvent(event);
        }
    }

    /**
     * Resize gesture state shared by both resize handles: the raw touch point and window size at
     * ACTION_DOWN, plus the starting x used by the landscape handle.
     */
    private int vX, vY, vWidth, vHeight;
    int layoutParamsX;

    /**
     * Handles a pick in a line list. A running scroll stops first, and the first-start preference
     * is set true so the next start shows the countdown again. type 2 comes from the landscape
     * list and re-arms the scroll-to-end; type 1 comes from the portrait list and scrolls back to
     * the top. Both mark the picked position and replace the text with the item's getContext().
     */
    private void cutAdapterClick(int type, int position, WordListBean.DataBean dataBean) {
        if (isStart) {
            SPUtil.put(MyApplication.context, "first_starrt", true);
            isStart = false;
            ivStart.setImageResource(R.mipmap.ic_win_start);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (type == 2) {
            firstGlobalLayout = false;
            verticalCutAdapter.setPosition(position);
            verticalCutAdapter.notifyDataSetChanged();
            if (tvContentLand != null) {
                tvContentLand.setText(dataBean.getContext());
            }
        }
        if (type == 1) {
            if (svText != null) {
                if (svText.getScrollY() > 0) {
                    svText.scrollTo(0, 0);
                }
            }
            cutAdapter.setPosition(position);
            cutAdapter.notifyDataSetChanged();
            if (tvContent != null) {
                tvContent.setText(dataBean.getContext());
            }
        }
    }

    /**
     * Shows or hides the window's buttons and clSite2 together. Hiding also closes the platform
     * list and resets its icon, so the next open starts from the closed state.
     */
    private void isHide(int show) {
        ivCut.setVisibility(show);
        ivPlatform.setVisibility(show);
        ivRotate.setVisibility(show);
        ivClose.setVisibility(show);
        clSite2.setVisibility(show);
        if (show == View.GONE) {
            llPlatform.setVisibility(show);
            ivPlatform.setImageResource(R.mipmap.ic_win_platform);
        }
    }

    /**
     * Fades the five controls over 500 ms with one shared animation. An AlphaAnimation without
     * fillAfter restores the views when it ends, so onAnimationEnd sets them to GONE to keep them
     * hidden. The listener is attached after startAnimation, which works because the animation
     * only begins when the views next draw.
     */
    private void startAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        ivCut.startAnimation(alphaAnimation);
        ivPlatform.startAnimation(alphaAnimation);
        ivRotate.startAnimation(alphaAnimation);
        ivClose.startAnimation(alphaAnimation);
        clSite2.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isHide(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Portrait and landscape panels reuse the same view ids, so one case serves both.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start:
                startRoll();
                break;
            // Close and rotate both collapse the window into the logo bubble and keep the current
            // text, read from the view of whichever layout isLand names.
            case R.id.iv_close2:
            case R.id.iv_close:
            case R.id.iv_rotate2:
            case R.id.iv_rotate:
                if (view.getId() == R.id.iv_rotate2 || view.getId() == R.id.iv_rotate) {
                    clear();
                }
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "隐藏");
                clear();
                addHideView((isLand ? tvContentLand.getText() : tvContent.getText()).toString());
                break;
            case R.id.iv_platform2:
            case R.id.iv_platform:
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "启动拍摄平台");
                if (ivPlatform != null) {
                    ivPlatform.setImageResource(llPlatform.getVisibility() == View.VISIBLE ? R.mipmap.ic_win_platform : R.mipmap.ic_win_platform1);
                }
                llPlatform.setVisibility(llPlatform.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // Needs a non-empty token and at least one line. First use inflates and adds the
            // panel, and a panel that exists but was removed is added again. A panel already
            // showing is removed if iv_cut opened it, or switched to the line tab if iv_set did.
            // The tab views are then set so only the line list shows.
            case R.id.iv_cut:
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "台词切换");
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken()) || listBean == null || listBean.getRows() == null || listBean.getRows().size() == 0) {
                    ToastUtil.showShortToast("暂无台词数据");
                    return;
                }
                if (mSetView == null) {
                    mSetView = LayoutInflater.from(mContext).inflate(isLand ? R.layout.widget_test_set_view2 : R.layout.widget_test_set_view, null, false);
                    if (isLand) {
                        addSetLandView(mSetView);
                    } else {
                        addSetView(mSetView);
                    }
                    isCut = true;
                    ivCut.setImageResource(R.mipmap.ic_win_cut1);
                } else {
                    if (!mChildViewMap.containsKey(mSetView)) {
                        isCut = true;
                        WindowManager.LayoutParams params = createSetLayoutParams();
                        mChildViewMap.put(mSetView, params);
                        mWindowManager.addView(mSetView, params);
                        ivCut.setImageResource(R.mipmap.ic_win_cut1);
                    } else {
                        if (mSetView != null && mChildViewMap.containsKey(mSetView)) {
                            ivCut.setImageResource(isCut ? R.mipmap.ic_win_cut : R.mipmap.ic_win_cut1);
                            if (isCut) {
                                isCut = false;
                                removeView(mSetView);
                            } else {
                                isCut = true;
                            }
                        }
                    }
                }
                if (isLand) {
                    tvVCut.setVisibility(View.VISIBLE);
                    tvVSet.setVisibility(View.GONE);
                    tvVConcise.setVisibility(View.GONE);
                    viewVertical.setVisibility(View.GONE);
                } else {
                    tvCut.setVisibility(View.VISIBLE);
                    tvSet.setVisibility(View.GONE);
                    tvConcise.setVisibility(View.GONE);
                }

                llCut.setVisibility(View.VISIBLE);
                llSet.setVisibility(View.GONE);
                llConcise.setVisibility(View.GONE);
                break;
            // Opens the panel on its settings tabs. Which tab's content shows is read from the tab
            // label colour: color_010101 marks the selected tab, as set by the tv_set and
            // tv_concise cases.
            case R.id.iv_set:
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "设置");
                isCut = false;
                ivCut.setImageResource(R.mipmap.ic_win_cut);
                if (mSetView == null) {
                    mSetView = LayoutInflater.from(mContext).inflate(isLand ? R.layout.widget_test_set_view2 : R.layout.widget_test_set_view, null, false);
                    if (isLand) {
                        addSetLandView(mSetView);
                    } else {
                        addSetView(mSetView);
                    }
                } else {
                    if (!mChildViewMap.containsKey(mSetView)) {
                        WindowManager.LayoutParams params = createSetLayoutParams();
                        mChildViewMap.put(mSetView, params);
                        mWindowManager.addView(mSetView, params);
                    }
                }
                if (isLand) {
                    tvVCut.setVisibility(View.GONE);
                    tvVConcise.setVisibility(View.VISIBLE);
                    tvVSet.setVisibility(View.VISIBLE);
                    viewVertical.setVisibility(View.VISIBLE);
                    if (tvVSet.getCurrentTextColor() == MyApplication.context.getResources().getColor(R.color.color_010101)) {
                        llSet.setVisibility(View.VISIBLE);
                    }
                    if (tvVConcise.getCurrentTextColor() == MyApplication.context.getResources().getColor(R.color.color_010101)) {
                        llConcise.setVisibility(View.VISIBLE);
                    }

                } else {
                    tvCut.setVisibility(View.GONE);
                    tvConcise.setVisibility(View.VISIBLE);
                    tvSet.setVisibility(View.VISIBLE);
                    if (tvSet.getCurrentTextColor() == MyApplication.context.getResources().getColor(R.color.color_010101)) {
                        llSet.setVisibility(View.VISIBLE);
                    }
                    if (tvConcise.getCurrentTextColor() == MyApplication.context.getResources().getColor(R.color.color_010101)) {
                        llConcise.setVisibility(View.VISIBLE);
                    }

                }
                llCut.setVisibility(View.GONE);
                break;
            // Closes the panel; removeView keeps isShow because this view is mSetView, and isCut
            // is left unchanged.
            case R.id.iv_setClose:
                if (mSetView != null) {
                    removeView(mSetView);
                    ivCut.setImageResource(R.mipmap.ic_win_cut);
                }
                break;
            // Selects the settings tab by colouring its label. Both portrait and landscape labels
            // are updated when they exist, since each panel reads the selection from that colour.
            case R.id.tv_set:
                if (tvSet != null) {
                    tvSet.setTextColor(mContext.getResources().getColor(R.color.color_010101));
                    tvConcise.setTextColor(mContext.getResources().getColor(R.color.color_6E6E6E));
                }
                if (tvVSet != null) {
                    tvVSet.setTextColor(mContext.getResources().getColor(R.color.color_010101));
                    tvVConcise.setTextColor(mContext.getResources().getColor(R.color.color_6E6E6E));
                }
                llSet.setVisibility(View.VISIBLE);
                llConcise.setVisibility(View.GONE);
                llCut.setVisibility(View.GONE);
                break;
            case R.id.tv_concise:
                if (tvSet != null) {
                    tvSet.setTextColor(mContext.getResources().getColor(R.color.color_6E6E6E));
                    tvConcise.setTextColor(mContext.getResources().getColor(R.color.color_010101));
                }
                if (tvVSet != null) {
                    tvVSet.setTextColor(mContext.getResources().getColor(R.color.color_6E6E6E));
                    tvVConcise.setTextColor(mContext.getResources().getColor(R.color.color_010101));
                }
                llConcise.setVisibility(View.VISIBLE);
                llSet.setVisibility(View.GONE);
                llCut.setVisibility(View.GONE);
                break;
            // Opens MainActivity with entryType 1. FLAG_ACTIVITY_NEW_TASK is needed because
            // mContext can be a service or application context rather than an activity.
            case R.id.tv_camera:
                if (ClickUtil.isClick()) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("entryType", 1);
                    mContext.startActivity(intent);
                }
                break;
            // Each platform entry passes a fixed package name to PlatformGotoUtils.startTerrace,
            // with the context wrapped in a WeakReference.
            case R.id.tv_tk:
                PlatformGotoUtils.startTerrace(new WeakReference<>(mContext), "com.ss.android.ugc.aweme");
                break;
            case R.id.tv_lv:
                PlatformGotoUtils.startTerrace(new WeakReference<>(mContext), "com.lemon.lv");
                break;
            case R.id.tv_ks:
                PlatformGotoUtils.startTerrace(new WeakReference<>(mContext), "com.smile.gifmaker");
                break;
            case R.id.tv_xhs:
                PlatformGotoUtils.startTerrace(new WeakReference<>(mContext), "com.xingin.xhs");
                break;
            case R.id.tv_my:
                PlatformGotoUtils.startTerrace(new WeakReference<>(mContext), "com.meitu.meiyancamera");
                break;
            default:
                break;
        }
    }

    /**
     * Below API 23 the overlay permission is granted at install, so true is returned. From API 23,
     * Settings.canDrawOverlays decides, and with isTip a denial also shows the dialog that leads
     * to the system permission screen.
     */
    public static boolean canDrawOverlays(Context context, boolean isTip) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Settings.canDrawOverlays(context)) {
            return true;
        } else {
            if (isTip) {
                showTipDialog(context);
            }
            return false;
        }
    }

    /**
     * Saves the current width and height under the key pair for isLand; it runs on resize release
     * and from clear. Once layoutParams is null it does nothing.
     */
    private void saveScaleSize() {
        if (layoutParams != null) {
            SPUtil.put(mContext, isLand ? WINDOW_LAND_W : WINDOW_w, layoutParams.width);
            SPUtil.put(mContext, isLand ? WINDOW_LAND_H : WINDOW_H, layoutParams.height);
        }
    }

    /**
     * Starts or stops the scroll loop. When scrolling is off and the first-start preference is
     * true, it clears that preference, shows the countdown overlay and plays its frame animation.
     * After 3000 ms it hides the overlay and sends the first scroll message. In every other case
     * it toggles: start sends 1002 or 1001 according to isLand, and stop removes all pending
     * messages.
     */
    private void startRoll() {
        //首次开始滚动改变ui
        if (!isStart && (boolean) SPUtil.get(mContext, "first_starrt", true)) {
            if (flTime != null) {
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "开始滚动");
                SPUtil.put(MyApplication.context, "first_starrt", false);
                flTime.setVisibility(View.VISIBLE);
                // imgTime's background must be an AnimationDrawable, or the cast throws.
                AnimationDrawable animationDrawable = (AnimationDrawable) imgTime.getBackground();
                animationDrawable.start();
                // new Handler() binds to the calling thread's looper, which is the main one here
                // because this runs from view callbacks.
                new Handler().postDelayed(() -> {
                    flTime.setVisibility(View.GONE);
                    isStart = true;
                    ivStart.setImageResource(R.mipmap.ic_win_stop);
                    Message message = new Message();
                    message.what = isLand ? 1002 : 1001;
                    mHandler.sendMessage(message);
                }, 3000);
            }

        } else {
            if (!isStart) {
                MobclickAgent.onEvent(MyApplication.context, "fw_click", "开始滚动");
                isStart = true;
                ivStart.setImageResource(R.mipmap.ic_win_stop);
                Message message = new Message();
                message.what = isLand ? 1002 : 1001;
                mHandler.sendMessage(message);
            } else {
                isStart = false;
                ivStart.setImageResource(R.mipmap.ic_win_start);
                mHandler.removeCallbacksAndMessages(null);
            }

        }
    }

    /**
     * Shows the overlay warning dialog, whose confirm action opens the system overlay-permission
     * screen for this package.
     */
    private static void showTipDialog(Context context) {
        // A dialog that is not showing is created again with the context passed in. The listener
        // is set again on every call, so it always uses the current context.
        if (warnDialog == null || !warnDialog.isShowing()) {
            warnDialog = new WarnDialog(context);
        }
        warnDialog.setListener(() -> {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Service) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
        warnDialog.show();
        warnDialog.setTvContent("缺少悬浮窗权限,开启后,才能使用悬浮窗功能");
        warnDialog.setTvSignin("开启悬浮窗");
    }

}
