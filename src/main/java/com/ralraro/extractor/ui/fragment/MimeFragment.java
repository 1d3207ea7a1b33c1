/*
 * Renders the account page from the user JSON cached through AlterUsetInfoUtils and routes the
 * page's menu taps to login, purchase, sharing, support, help and account-removal flows.
 * setUserInfo is the single renderer: it runs on every onResume and whenever the
 * "message_type_refresh_userinfo" broadcast arrives, and it switches the views between a signed-in
 * and a signed-out layout. The click handlers read login state back from that layout, since a
 * visible tvLogin means no cached user. Signing out and account removal both clear the "userInfo"
 * preference, send "message_type_logout" and call onResume, so the page redraws as signed out. The
 * broadcast receiver is registered on the host activity in bindview and unregistered in onDestroy.
 */
package com.ralraro.extractor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseFragment;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.TeachActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.ui.activity.WeActivity;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.DateUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.NotificationUtils;
import com.ralraro.extractor.utils.PlatformGotoUtils;
import com.ralraro.extractor.utils.QQUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.ShareUtils;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.view.dialog.AddQQDialog;
import com.ralraro.extractor.view.dialog.LogoutDialog;
import com.ralraro.extractor.view.dialog.ShareDialog;
import com.ralraro.extractor.view.dialog.TimeChangeDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

/**
 * Of the base-class hooks, only getLayoutId and bindview do work here; initData, loadData and
 * anewLoadData are left empty, so all data shown comes from setUserInfo.
 */
public class MimeFragment extends BaseFragment {


    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_upgrade)
    TextView tvUpgrade;
    @BindView(R.id.tv_remainDuration)
    TextView tvRemainDuration;
    @BindView(R.id.tv_isVIP)
    TextView tvIsVIP;
    @BindView(R.id.tv_vipPotence)
    TextView tvVipPotence;
    @BindView(R.id.tv_userVip)
    TextView tvUserVip;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.tv_expire)
    TextView tvExpire;
    @BindView(R.id.img_exit)
    ImageView imgExit;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_logut)
    TextView tvLogut;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.lay_content)
    LinearLayout layContent;

    private LogoutDialog logoutDialog;

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        // Besides the views bound above, this layout must contain every id listed in the @OnClick
        // set, such as cl_login, ll_VIP and tv_set.
        return R.layout.fragment_mime;
    }

    @Override
    protected void bindview() {
        // Registration happens once the views are bound, and onDestroy undoes it with the same
        // receiver instance.
        registReciver();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void anewLoadData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up changes made on other screens, such as logging in or
        // buying time, when the user returns here.
        setUserInfo();
    }

    @OnClick({R.id.tv_login, R.id.img_exit, R.id.cl_login, R.id.tv_userVip, R.id.ll_VIP, R.id.tv_duration,
            R.id.tv_invite, R.id.tv_service, R.id.tv_topic, R.id.tv_group, R.id.tv_course, R.id.tv_logut, R.id.tv_set})
    public void onViewClicked(View view) {
        // Member-only entries (VIP, duration, invite, service) open LoginActivity and return early
        // while signed out; the about, group, help, removal and settings entries run with no login
        // check.
        switch (view.getId()) {
            case R.id.img_exit:
                showTipDialog("确定退出登录吗？", "确定");
                MobclickAgent.onEvent(MyApplication.context, "Mine", "退出登录");
                break;
            case R.id.tv_login:
            case R.id.cl_login:
                // Login state is read from the view rather than from storage: tvLogin is VISIBLE
                // only when setUserInfo found an empty cached user string.
                if (tvLogin.getVisibility() == View.VISIBLE) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getContext()), LoginActivity.class);
                }
                MobclickAgent.onEvent(MyApplication.context, "Mine", "头像/昵称区域");
                break;
            case R.id.tv_userVip:
            case R.id.ll_VIP:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "高级会员");
                if (tvLogin.getVisibility() == View.VISIBLE) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getContext()), LoginActivity.class);
                    return;
                }
                // The "from" extra tags the source screen for the opened page; the duration entry
                // passes a different tag to VipActivity.
                ActivityUtils.startActivity(new WeakReference<Context>(getContext()), VipHighActivity.class, "from", "个人中心");

                break;
            case R.id.tv_duration:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "剩余时长");
                //购买时长包
                if (tvLogin.getVisibility() == View.VISIBLE) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getContext()), LoginActivity.class);
                    return;
                }
                ActivityUtils.startActivity(new WeakReference<Context>(getContext()), VipActivity.class, "from", "个人中心_购买时长包");
                break;

            case R.id.tv_invite:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "邀请好友");
                if (tvLogin.getVisibility() == View.VISIBLE) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getContext()), LoginActivity.class);
                    return;
                }
                showShareDialog();
                break;
            case R.id.tv_service:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "QQ客服");
                if (tvLogin.getVisibility() == View.VISIBLE) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getContext()), LoginActivity.class);
                    return;
                }
                // Support IDs come from AlterUsetInfoUtils at tap time, and 0 is passed through to
                // both of the dialog's QQ visibility setters.
                showAddQQ(AlterUsetInfoUtils.getkfQQ(), AlterUsetInfoUtils.getkfWx(), 0);
                break;
            case R.id.tv_topic:
                ActivityUtils.startActivity(new WeakReference<Context>(getContext()), WeActivity.class);
                MobclickAgent.onEvent(MyApplication.context, "Mine", "关于我们");
                break;
            case R.id.tv_group:
                PlatformGotoUtils.joinQQGroup(new WeakReference<>(getContext()), "YOUR_QQ_GROUP_KEY");
                break;
            case R.id.tv_course:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "帮助中心");
                Intent intent = new Intent(getContext(), TeachActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_logut:
                //注销账号
                MobclickAgent.onEvent(MyApplication.context, "Mine", "注销");
                showLogoutDialog();
                break;
            case R.id.tv_set:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "权限设置");
                // While notifications are off, the warning dialog is shown and the method returns,
                // so setPermission runs only when notifications are already enabled; the dialog's
                // button opens the system notification settings.
                if (NotificationUtils.isNotificationEnabled() != true) {
                    WarnDialog warnDialog = new WarnDialog(getContext());
                    warnDialog.show();
                    warnDialog.setTvContent("您还没有开启通知权限，将无法接收到字幕提取完成后的消息通知，请前往开启！");
                    warnDialog.setTvSignin("去开启");
                    warnDialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            NotificationUtils.gotoNotificationSetting(getContext());
                        }
                    });
                    return;
                }
                RxPermissionsUtils.setPermission();
                break;
        }
    }


    /**
     * Created on first use in showAddQQ and reused after that; its texts and listener are set
     * again on each show.
     */
    AddQQDialog addQQDialog;

    /**
     * Any exception, such as malformed JSON or a null data object in the bean, is caught and
     * logged, which leaves the views as they were before the call.
     */
    private void setUserInfo() {
        try {
            LogUtils.i("setUserInfo");
            String userInfo = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                LoginBean bean = JSON.parseObject(userInfo, LoginBean.class);
                // When DateUtils.checktime returns true for the stored VIP time against today's
                // date as yyyy-MM-dd, a stored VIP flag of 1 is reset to 0. The labels below read
                // the flag parsed into the bean, not this stored one.
                if (DateUtils.checktime(AlterUsetInfoUtils.getVIPTime(),
                        TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd")))) {
                    if (AlterUsetInfoUtils.getIsVip() == 1) {
                        AlterUsetInfoUtils.setIsVIP(0);
                    }
                }
                // Signed-in layout: the login prompt is hidden, which is what the click handlers
                // test, and the name, UID, badge, removal entry, divider and exit icon are shown.
                tvLogin.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                tvId.setVisibility(View.VISIBLE);
                tvUserVip.setVisibility(View.VISIBLE);
                tvLogut.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                imgExit.setVisibility(View.VISIBLE);
                tvName.setText(bean.getData().getUserName());
                tvId.setText("UID:" + bean.getData().getId());
                // A non-empty head image URL is loaded without cache as a circle; otherwise the
                // head2 default image is used, which differs from the signed-out default.
                if (!TextUtils.isEmpty(bean.getData().getHeadImg())) {
                    ImageLoader.getInstance().loadCircleImageNoCache(getContext(), bean.getData().getHeadImg(), imgHead);
                } else {
                    ImageLoader.getInstance().loadCircleImage(getContext(), R.mipmap.ic_mime_dafe_head2, imgHead, R.mipmap.ic_mime_dafe_head2);
                }
                //设置时长
                int totoalTime = bean.getData().getFlowVideoTime() + bean.getData().getFreeVideoTime() + bean.getData().getVideoTime();
                // The remaining duration is the sum of flow, free and regular video time; for
                // example 60 + 120 + 0 gives 180, which TimeUtils.formatTime turns into the
                // displayed text.
                String time = TimeUtils.formatTime(totoalTime);


                tvRemainDuration.setText(time);
                tvRemainDuration.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.color_333333));

                /*
                 * 设置高级会员相关的信息
                 * */
                tvIsVIP.setText(bean.getData().getIsVip() == 0 ? "升级为高级会员" : "您已是高级会员");
                // These three labels treat any isVip other than 0 as a member, while the expiry
                // line below requires isVip to be exactly 1, so a value such as 2 shows member
                // texts with no expiry date.
                tvUpgrade.setText(bean.getData().getIsVip() == 0 ? "立即升级" : "立即续费");
                tvVipPotence.setText(bean.getData().getIsVip() == 0 ? "更多会员特权等您解锁" : "查看更多会员特权");

                if (bean.getData().getIsVip() == 1) {
                    tvExpire.setVisibility(View.VISIBLE);
                    tvExpire.setText("到期时间: " + bean.getData().getExpTime());
                } else {
                    tvExpire.setVisibility(View.GONE);
                }

                // Badge text, icon, background and text colour are all chosen from the same isVip
                // == 0 test, so the four always agree.
                String userName = bean.getData().getIsVip() == 0 ? "普通用户" : "高级会员";
                Drawable drawableVip = getResources().getDrawable(bean.getData().getIsVip() == 0 ? R.mipmap.ic_mime_vip0 : R.mipmap.ic_mime_vip1);
                tvUserVip.setCompoundDrawablesWithIntrinsicBounds(drawableVip, null, null, null);
                tvUserVip.setBackgroundResource(bean.getData().getIsVip() == 0 ? R.drawable.shape_61ffff_c8 : R.drawable.shape_e0ffff_c8);
                tvUserVip.setTextColor(ContextCompat.getColor(MyApplication.context, bean.getData().getIsVip() == 0 ? R.color.white : R.color.tab_text_seletced));
                tvUserVip.setText(userName);

                // DateUtils.getExpireTime runs only when an expiry time is present and free video
                // time is above 0; either branch just logs a marker.
                if (!TextUtils.isEmpty(bean.getData().getExpTime()) && bean.getData().getFreeVideoTime() > 0) {
                    LogUtils.log("getExpTime");
                    DateUtils.getExpireTime(bean.getData().getExpTime()); //格式化时间
                } else {
                    LogUtils.log("!!getExpTime");
                }

            } else {
                // Signed-out layout: every member field is hidden and the labels return to their
                // non-member texts, with the duration row turned into a highlighted buy prompt.
                tvLogin.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
                tvId.setVisibility(View.GONE);
                tvUserVip.setVisibility(View.GONE);
                tvLogut.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                imgExit.setVisibility(View.GONE);
                tvIsVIP.setText("升级为高级会员");
                tvUpgrade.setText("立即升级");
                tvVipPotence.setText("更多会员特权等您解锁");
                tvExpire.setVisibility(View.GONE);
                ImageLoader.getInstance().loadCircleImage(getContext(), R.mipmap.ic_mime_dafe_head, imgHead, R.mipmap.ic_mime_dafe_head);
                tvRemainDuration.setText("去购买");
                tvRemainDuration.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.tab_text_seletced));
            }
        } catch (Exception e) {
            LogUtils.e("Exception" + e.getMessage());
        }
    }

    /**
     * Needs a non-null token. It launches QQ with the support number only if the QQ package is
     * installed and shows a toast in each other case.
     */
    private void qqServe() {
        if (AlterUsetInfoUtils.getToken() == null) {
            showToast("您还未登录，请先登录！");
            return;
        }
        if (QQUtils.checkApkExist(getContext(), "com.tencent.mobileqq")) {
            QQUtils.startQQ(getContext(), AlterUsetInfoUtils.getkfQQ());
        } else {
            showToast("本机未安装QQ应用");
        }
    }


    /**
     * Created once and reused; showShareDialog replaces its listener on every call.
     */
    private ShareDialog shareDialog;

    /**
     * Each of the four callbacks shares the same URL from AlterUsetInfoUtils and differs only in
     * the SHARE_MEDIA target.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext());
        }
        shareDialog.show();
        shareDialog.setOnShareListener(new ShareDialog.OnShareClickListener() {
            @Override
            public void onShareWX() {
                ShareUtils.share(getActivity(), SHARE_MEDIA.WEIXIN, AlterUsetInfoUtils.getShareUrl());
            }

            @Override
            public void onShareQQ() {
                ShareUtils.share(getActivity(), SHARE_MEDIA.QQ, AlterUsetInfoUtils.getShareUrl());
            }

            @Override
            public void onSharePYQ() {
                ShareUtils.share(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, AlterUsetInfoUtils.getShareUrl());
            }

            @Override
            public void onShareQzong() {
                ShareUtils.share(getActivity(), SHARE_MEDIA.QZONE, AlterUsetInfoUtils.getShareUrl());
            }
        });

    }


    /*
     * 弹窗提示
     * */
    private WarnDialog warnDialog;

    /**
     * mag is both the text shown and the key that selects the confirm action, so a caller must
     * pass one of the exact strings below for the button to do anything; any other text only shows
     * the dialog. Because the dialog is reused, the listener is replaced on every call.
     */
    private void showTipDialog(String mag, String type) {
        if (warnDialog == null) {
            warnDialog = new WarnDialog(getContext());
        }
        warnDialog.setListener(() -> {
            switch (mag) {
                case "确定退出登录吗？":

                    // Sign-out: other listeners get the logout broadcast, the cached user is
                    // emptied, and onResume reruns setUserInfo, which now finds an empty string
                    // and draws the signed-out layout.
                    getContext().sendBroadcast(new Intent("message_type_logout"));
                    SPUtil.put(getContext(), "userInfo", "");
                    onResume();
                    showToast("已退出");
                    break;
                case "该权限未授权，请前往设置页设置！":

                    RxPermissionsUtils.setPermission();
                    break;
                default:
                    break;
            }
        });
        warnDialog.show();
        warnDialog.setTvContent(mag);
        warnDialog.setTvSignin(type);
    }

    /*
     * 注销弹窗
     * */
    private void showLogoutDialog() {
        // A fresh dialog is built for each request, and it works in two steps keyed on its title.
        // onClickCancel under the title "注销提示" swaps in the second-warning title and texts, and
        // onClickCancel at any other time dismisses. onClick calls logout only under "再次提示", so
        // confirming on the first step does nothing.
        logoutDialog = new LogoutDialog(getContext());
        logoutDialog.show();
        logoutDialog.setListener(new LogoutDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                if (null != logoutDialog.getTvTitle() && logoutDialog.getTvTitle().equals("注销提示")) {
                    logoutDialog.setTvTitle("再次提示");
                    logoutDialog.setTvContent("为防止您操作失误，最后提示。确定要注销吗？");
                    logoutDialog.setTvCancel("我再想想");
                    logoutDialog.setTvConfirm("完成注销");
                } else {
                    logoutDialog.dismiss();
                }
            }

            @Override
            public void onClick() {
                if (null != logoutDialog.getTvTitle() && logoutDialog.getTvTitle().equals("再次提示")) {
                    logout();
                }
            }
        });
    }

    private void logout() {


        // The loading dialog appears on subscribe and is hidden in both onError and onComplete.
        // Only status 200 clears local state; any other status leaves the user signed in with no
        // message.
        HttpEngine.logout(AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("注销中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.i("注销++" + JSON.toJSONString(response));

                if (response.getStatusCode() == 200) {
                    showToast("注销成功");
                    getContext().sendBroadcast(new Intent("message_type_logout"));
                    SPUtil.put(getContext(), "userInfo", "");
                    // Same cleanup as the sign-out confirm: broadcast, empty "userInfo", then
                    // onResume to redraw as signed out.
                    onResume();
                }
            }

            @Override
            public void onError(Throwable e) {

                hideLoadingDialog();

                // An error toast appears only when the exception message is exactly "timeout";
                // other failures just close the loading dialog.
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {

                hideLoadingDialog();
            }
        });
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds. For example, 3725 gives
     * 3725 / 3600 = 1, 3725 % 3600 / 60 = 2 and 3725 % 60 = 5, so "01:02:05". Hours of 100 or more
     * print with more digits.
     */
    private String formatTime(int second) {
        int HH = second / 3600;
        int MM = second % 3600 / 60;
        int SS = second % 60;
        return String.format("%02d:%02d:%02d", HH, MM, SS);

    }

    /**
     * Created once with the fragment, so registerReceiver and unregisterReceiver both get the same
     * instance.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the refresh action is filtered for, and it triggers a full redraw from the
            // cached user JSON.
            if (intent.getAction().equals("message_type_refresh_userinfo")) {
                setUserInfo();

            }
        }
    };

    /*
     * 注册广播
     * */
    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_refresh_userinfo");
        // Registered on the host activity, so it must be unregistered on that same activity;
        // onDestroy does this.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void setClipboard(String text) {
        // The text goes on the system clipboard as plain text under the label "Label", replacing
        // what was there.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    /*
     * qq弹窗
     * */
    private void showAddQQ(String qq, String wx, int qqvisibilty) {
        // Each button copies its ID to the clipboard and then tries to open the matching app by
        // package name, so the user can paste the ID there.
        if (null == addQQDialog) {
            addQQDialog = new AddQQDialog(getContext());

        }
        addQQDialog.show();
        addQQDialog.setTvQQ("QQ号:" + qq);
        addQQDialog.setTvWX("微信号:" + wx);
        addQQDialog.setViewVisibility(qqvisibilty);
        addQQDialog.setLlQQVisibility(qqvisibilty);
        addQQDialog.setListener(new AddQQDialog.OnClickListener() {
            @Override
            public void onOpenQQ() {

                setClipboard(qq);
                showToast("QQ号码已复制");
                startTerraceActivity(getContext(), "com.tencent.mobileqq");
            }

            @Override
            public void onOpenWX() {

                setClipboard(wx);
                showToast("微信号码已复制");
                startTerraceActivity(getContext(), "com.tencent.mm");
            }
        });
    }

    public void startTerraceActivity(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launch entry. Any
            // exception from starting the activity becomes a retry toast rather than a crash.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);   //启动第三方
        } catch (Exception e) {
            showToast("启动失败,请重试");
        }

    }

    /*
     * 更新用户信息
     * */
    public void getConsumerInfo() {
        // An id of 999 returns without a request.
        int id = AlterUsetInfoUtils.getId();
        if (id == 999) {
            return;
        }
        HttpEngine.getConsumerInfo(String.valueOf(id), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse value) {
                if (value.getStatusCode() == 200) {
                    // On status 200 the cache is written twice: first as the raw response, then
                    // re-serialised through LoginBean, so the stored form holds the fields
                    // setUserInfo parses. The page is not redrawn here; that happens on the next
                    // resume or refresh broadcast.
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(value));
                    LogUtils.log("getConsumerInfo");
                    LoginBean bean = JSON.parseObject(JSON.toJSONString(value), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(bean));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, and the cached user stays unchanged.
                LogUtils.e("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void showTimechangeTip() {
        // One-shot flag: it is reset to false before the dialog shows, so each time the flag is
        // set the tip appears once.
        if ((Boolean) SPUtil.get(getContext(), "show_time_change", false)) {
            SPUtil.put(MyApplication.context, "show_time_change", false);
            TimeChangeDialog timeChangeDialog = new TimeChangeDialog(getContext());
            timeChangeDialog.show();
            timeChangeDialog.setTvSignin("知道了");
            timeChangeDialog.setTvContent();
        }
    }
}
