/*
 * Drives the Mine tab of MainActivity under Robolectric against the in-process server that
 * StandIns holds. Each test signs a user in, or stays a guest, and opens tab 2 through openMine.
 * It then clicks views in that tab's fragment view and checks what follows: labels, the latest
 * dialog, toasts, started intents, stored preferences and the server's log. The fields mine and
 * main are set by openMine, so text and click only work after it. Member state is changed by
 * editing the server's live user record and having the app fetch it again.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.PrivacyActivity;
import com.ralraro.extractor.ui.activity.WeActivity;
import com.ralraro.extractor.ui.fragment.MimeFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.SPUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab 我的: profile, invite, service, About, logout, deletion, permissions. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    static {
        // Reading the port touches StandIns.SERVER, so StandIns is initialised when this class
        // loads, before any test runs; the value is discarded.
        StandIns.SERVER.getPort();
    }

    /**
     * Runs before every test, so each one starts with StandIns.enableClicks applied.
     */
    @Before
    public void clicksOn() {
        StandIns.enableClicks();
    }

    /**
     * Root view of the Mine fragment from the latest openMine; text and click look ids up under
     * it.
     */
    private View mine;
    /**
     * Kept so a test can switch tabs on the same activity after opening Mine.
     */
    private com.ralraro.extractor.ui.activity.MainActivity main;

    /**
     * A null phone keeps whatever sign-in state is current, as after a direct StandIns.signIn
     * call. Each call builds a new MainActivity and replaces mine, so a second call shows the new
     * user.
     */
    private void openMine(String phone) {
        if (phone != null) {
            StandIns.signIn(phone);
        }
        main = HomeTabSupport.main();
        // Index 2 is the third bottom item; tab() taps it only when the pager shows another page.
        MimeFragment f = MediaJobsSupport.tab(main, 2);
        mine = f.getView();
        // Each getNextStartedActivity call removes one recorded start. Draining them means later
        // checks see only the activities that clicks in the tab start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the sign-in and the start opened before the tab is not this job's
        }
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click lets work the click posts finish before the test
     * asserts.
     */
    private void click(int id) {
        mine.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGuestIsSentToLoginAndAUserSeesNameIdAndTimeLeft() {
        // A guest: no sign-in before MainActivity opens.
        openMine(null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals("去购买", text(R.id.tv_remainDuration));
        // Each of these four views is gated for a guest, and each click must record a
        // LoginActivity start.
        for (int gate : new int[]{R.id.ll_VIP, R.id.tv_duration, R.id.tv_invite, R.id.tv_service}) {
            click(gate);
            assertNotNull(AccountSupport.nextStarted(LoginActivity.class));
        }

        // The same test now signs in and opens a fresh MainActivity, so the tab is rebuilt with
        // the stored user.
        openMine("13800000201");
        assertEquals(View.GONE, mine.findViewById(R.id.tv_login).getVisibility());
        // The name shows the phone number with only its first three and last four digits kept.
        assertEquals("138****0201", text(R.id.tv_name));
        assertEquals("UID:" + AlterUsetInfoUtils.getId(), text(R.id.tv_id));
        // The time balance is shown as minutes and seconds, here ten minutes and zero seconds.
        assertEquals("10分0秒", text(R.id.tv_remainDuration));
        assertEquals("普通用户", text(R.id.tv_userVip));
        assertEquals("升级为高级会员", text(R.id.tv_isVIP));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_expire).getVisibility());
    }

    @Test
    public void aMemberSeesTheExpiryAndALapsedMembershipIsDroppedOnTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        StandIns.signIn("13800000207");
        // The record is the server's live JSON, so these puts change what the next user-info
        // request returns.
        com.alibaba.fastjson.JSONObject rec = MediaJobsSupport.serverRecord();
        rec.put("isVip", 1);
        rec.put("expTime", "2099-12-31 23:59:59");
        // The user is already signed in, so null skips a second sign-in. The record must be edited
        // before MainActivity starts, because its start refreshes the stored user.
        openMine(null);
        // Waits until the stored expiry equals the edited one, which shows the refresh from the
        // server has landed on the device.
        StandIns.idleUntil(() -> "2099-12-31 23:59:59".equals(AlterUsetInfoUtils.getVIPTime()), 10000);
        // After this broadcast and an idle, the tab's labels show the member state read from
        // storage.
        app.sendBroadcast(new Intent("message_type_refresh_userinfo"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您已是高级会员", text(R.id.tv_isVIP));
        assertEquals("高级会员", text(R.id.tv_userVip));
        assertEquals("到期时间: 2099-12-31 23:59:59", text(R.id.tv_expire));

        // A membership past its expiry is dropped on the device even while the server still says 1.
        rec.put("expTime", "2020-01-01 00:00:00");
        // Going to tab 1 and back to tab 2 makes the app fetch the user again, and the wait below
        // sees the past expiry stored.
        MediaJobsSupport.tab(main, 1);
        MediaJobsSupport.tab(main, 2);
        StandIns.idleUntil(() -> "2020-01-01 00:00:00".equals(AlterUsetInfoUtils.getVIPTime()), 10000);
        // Right after the fetch the stored flag is still the server's 1; the drop to 0 happens
        // only once the refresh broadcast is handled.
        assertEquals(1, AlterUsetInfoUtils.getIsVip());
        app.sendBroadcast(new Intent("message_type_refresh_userinfo"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AlterUsetInfoUtils.getIsVip());
    }

    @Test
    public void inviteSharesTheUsersLink() {
        openMine("13800000202");
        click(R.id.tv_invite);
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog's button leads to a chooser that wraps an ACTION_SEND intent. Its text
        // ends with a newline and the share page under the server's base URL.
        AccountSupport.tap(share.findViewById(R.id.tv_share_to_wx));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + StandIns.SERVER.getBaseUrl() + "pages/share.html"));
    }

    @Test
    public void serviceCopiesTheQqNumberAndGroupOpensQq() {
        Application app = RuntimeEnvironment.getApplication();
        openMine("13800000203");
        click(R.id.tv_service);
        Dialog qq = ShadowDialog.getLatestDialog();
        assertEquals("QQ号:10000", ((TextView) qq.findViewById(R.id.tv_qq)).getText().toString());
        assertEquals("微信号:stand-in-service", ((TextView) qq.findViewById(R.id.tv_WX)).getText().toString());
        AccountSupport.tap(qq.findViewById(R.id.tv_openQQ));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The QQ number is on the clipboard before the app tries to launch QQ.
        assertEquals("10000", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // QQ is not installed here.
        assertEquals("启动失败,请重试", ShadowToast.getTextOfLatestToast());
        // WeChat is: its id is copied and WeChat opens.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registering a launcher activity for the WeChat package lets the package manager resolve
        // a launch intent for it, so the app's launch succeeds.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        click(R.id.tv_service);
        // Clicks through the dialog object kept from the first opening.
        qq.findViewById(R.id.tv_openWX).performClick();
        assertEquals("stand-in-service", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号码已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(wechat, shadowOf(app).getNextStartedActivity().getComponent());

        // The group button starts an ACTION_VIEW intent whose data uses the QQ app's own URL
        // scheme.
        click(R.id.tv_group);
        Intent group = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertTrue(group.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
    }

    @Test
    public void aboutOpensThePolicyClearsTheCacheAndLinksTheFiling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openMine(null);
        click(R.id.tv_topic);
        Intent open = AccountSupport.nextStarted(WeActivity.class);
        WeActivity we = Robolectric.buildActivity(WeActivity.class, open).setup().get();
        // The privacy policy URL is fetched from the server after WeActivity opens. The tap would
        // start PrivacyActivity without it, so the test waits until it is stored.
        StandIns.idleUntil(() -> !AlterUsetInfoUtils.getPrivacyPolicy().isEmpty(), 10000);
        AccountSupport.tap(we.findViewById(R.id.tv_privacy));
        Intent policy = AccountSupport.nextStarted(PrivacyActivity.class);
        // entryType 2 and the Url extra tell PrivacyActivity which page to load.
        assertEquals(2, policy.getIntExtra("entryType", 0));
        assertEquals(StandIns.SERVER.getBaseUrl() + "pages/privacy.html", policy.getStringExtra("Url"));

        File junk = new File(app.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache folder gives the clear step something to delete, which the
        // label then reports as zero bytes.
        Files.write(junk.toPath(), new byte[4096]);
        AccountSupport.tap(we.findViewById(R.id.ll_cache));
        assertFalse(junk.exists());
        assertEquals("0B", ((TextView) we.findViewById(R.id.tv_cache)).getText().toString());

        AccountSupport.tap(we.findViewById(R.id.tv_beian));
        assertEquals("https://beian.miit.gov.cn/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutForgetsTheUser() {
        openMine("13800000205");
        click(R.id.img_exit);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) warn.findViewById(R.id.tv_content)).getText().toString());
        AccountSupport.tap(warn.findViewById(R.id.tv_signin));
        // The default "x" keeps an unset value from matching, so this needs userInfo stored as an
        // empty string.
        assertEquals("", SPUtil.get(RuntimeEnvironment.getApplication(), "userInfo", "x"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheAccountTakesTwoConfirmations() {
        openMine("13800000206");
        int id = AlterUsetInfoUtils.getId();
        click(R.id.tv_logut);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        assertEquals("注销提示", title.getText().toString());
        // In the first prompt the tv_cancel view moves on to the second prompt. The same dialog's
        // title and buttons are rewritten rather than a new dialog opening.
        AccountSupport.tap(dialog.findViewById(R.id.tv_cancel));
        assertEquals("再次提示", title.getText().toString());
        assertEquals("完成注销", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        AccountSupport.tap(dialog.findViewById(R.id.tv_ok));
        // Deletion goes through the server first, so the test waits until userInfo is emptied
        // before reading the toast.
        StandIns.idleUntil(() -> "".equals(SPUtil.get(RuntimeEnvironment.getApplication(), "userInfo", "x")), 10000);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login).getVisibility());
        // The server log line with the user's id shows the deletion reached the server, not only
        // the device.
        assertTrue(StandIns.SERVER.logLines().stream().anyMatch(l -> l.endsWith("user " + id + " deleted their account")));
    }

    @Test
    public void permissionSettingsAskForNotificationsFirst() {
        Application app = RuntimeEnvironment.getApplication();
        openMine(null);
        click(R.id.tv_set);
        // While notifications are enabled, the permission button goes straight to the app's
        // details page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With notifications off, the same button first shows a warning whose confirm button opens
        // the notification settings instead.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        click(R.id.tv_set);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warn.findViewById(R.id.tv_content)).getText().toString().startsWith("您还没有开启通知权限"));
        AccountSupport.tap(warn.findViewById(R.id.tv_signin));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
