/*
 * Exercises FloatWindowService's overlay windows through Robolectric's window manager shadow,
 * which lists every view the service adds. The first test covers the overlay-permission prompt and
 * a start that counts one use on the device and on the server. It then checks the script,
 * countdown and scrolling, drag and resize saved to SPUtil, the settings panel, the platform list,
 * and collapse and restore. The second counts free uses: five start at once, the sixth warns that
 * one is left, and the seventh refuses and leads to VipActivity. The third starts the service
 * directly and follows its camera button through MainActivity's new-intent handling and permission
 * request.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.service.FloatWindowService;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.SPUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating teleprompter, its free uses, and the camera it launches. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    static {
        // Referencing SERVER runs the StandIns class initialisation before any test of this class.
        StandIns.SERVER.getPort();
    }

    /**
     * A thirteen-line script that must come back unchanged in tv_content, both when the window
     * opens and after it is restored from the logo.
     */
    private static final String TEXT = "各位观众大家好，\n欢迎来到今天的节目。\n今天我们来聊一聊提词器怎么用。\n"
            + "先打开台词，\n再点悬浮窗，\n窗口就会浮在拍摄软件上面。\n点开始，\n文字会慢慢往上滚，\n照着念就行。\n"
            + "念完了，\n点暂停，\n再点一下收起窗口。\n下次点小图标就回来了。";

    /** ClickUtil keeps its last tap in a static field, which outlives each test's clock. */
    @org.junit.Before
    public void forgetTheLastTap() throws Exception {
        // Setting the field to -1000 places the stored last tap before any time a test's clock
        // reaches, so the first tap of a test is not compared with a tap from an earlier test.
        java.lang.reflect.Field f = com.ralraro.extractor.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, -1000);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // Each overlay the service adds through the WindowManager appears in this list, and a view
        // disappears from it when it is removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The overlay window that holds view id, or null. */
    private static View window(int id) {
        // Returns the first added view whose tree contains id, so the main window, the settings
        // panel and the logo can each be told apart by one of their own ids.
        for (View v : windows()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same uptime, and metaState is 0. The event is recycled
        // after dispatch because MotionEvent.obtain takes it from a shared pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static int sp(String key) {
        // A default of -1 tells an unwritten key apart from a stored value.
        return (int) SPUtil.get(app(), key, -1);
    }

    private static RecyclerView openList(MainActivity main, int rows) {
        WordFragment tab = scriptsTab(main);
        RecyclerView rv = rows(tab);
        // Waits until the adapter holds exactly rows items, so the list reflects the scripts just
        // added.
        waitFor(() -> ((WordAdapter) rv.getAdapter()).getData().size() == rows);
        quiet();
        return rv;
    }

    private static int xuanfuOnServer(String token) {
        // Reads data.xuanfuNum for the signed-in user's id from getConsumerInfo, the server's
        // count of floating-window uses.
        return JSON.parseObject(StandIns.post("getConsumerInfo?id=" + AlterUsetInfoUtils.getId())).getJSONObject("data").getIntValue("xuanfuNum");
    }

    @Test
    public void theWindowShowsTheScriptScrollsMovesResizesAndCollapses() {
        StandIns.signIn("13800000421");
        String token = AlterUsetInfoUtils.getToken();
        addScript(token, "开场白", TEXT);
        MainActivity main = openMain();
        RecyclerView rv = openList(main, 1);

        // Without the overlay permission: the prompt, and its button opens the system setting.
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission the tap only shows the prompt; its button opens the overlay
        // settings, and no service is started.
        row(rv, 0).findViewById(R.id.tv_window).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("缺少悬浮窗权限,开启后,才能使用悬浮窗功能", ((TextView) warn.findViewById(R.id.tv_content)).getText().toString());
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        row(rv, 0).findViewById(R.id.tv_window).performClick();
        // With permission the tap starts FloatWindowService, and the use count must reach 1 both
        // locally and on the server.
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), start.getComponent().getClassName());
        waitFor(() -> AlterUsetInfoUtils.getXuanfuNum() == 1);
        assertEquals(1, xuanfuOnServer(token));

        // The service is built from the exact intent the list started, with start flags 0 and
        // start id 1.
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
        settle();
        View win = window(R.id.sv_text);
        assertNotNull(win);
        assertEquals(TEXT, ((TextView) win.findViewById(R.id.tv_content)).getText().toString());
        // The start/settings bar is laid out wide enough to show its buttons.
        View bar = (View) win.findViewById(R.id.iv_start).getParent();
        assertTrue(bar.getWidth() >= win.findViewById(R.id.iv_start).getWidth() + win.findViewById(R.id.iv_set).getWidth());

        // Start: the first time a 3 s countdown, then it scrolls; a second tap stops it.
        win.findViewById(R.id.iv_start).performClick();
        assertEquals(View.VISIBLE, win.findViewById(R.id.fl_time).getVisibility());
        // The 3 s countdown hides fl_time and writes first_starrt as false, so later starts skip
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, win.findViewById(R.id.fl_time).getVisibility());
        assertEquals(false, SPUtil.get(app(), "first_starrt", true));
        // After 400 ms the scroll offset must be above zero. After the second tap, another 400 ms
        // must leave it where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int scrolled = win.findViewById(R.id.sv_text).getScrollY();
        assertTrue("scrolled " + scrolled + " of " + win.findViewById(R.id.tv_content).getHeight() + " in " + win.findViewById(R.id.sv_text).getHeight(), scrolled > 0);
        win.findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(scrolled, win.findViewById(R.id.sv_text).getScrollY());

        // Drag moves the window and keeps its place; the corner handle resizes it (clamped to the screen).
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) win.getLayoutParams();
        int x0 = lp.x;
        int y0 = lp.y;
        // (held on the title line; the text area scrolls the text instead)
        touch(win, MotionEvent.ACTION_DOWN, 10, 10);
        touch(win, MotionEvent.ACTION_MOVE, 40, 70);
        touch(win, MotionEvent.ACTION_UP, 40, 70);
        // A drag from (10, 10) to (40, 70) moves by 30 and 60, so the saved position is x0 + 30
        // and y0 + 60.
        assertEquals(x0 + 30, sp("window_x"));
        assertEquals(y0 + 60, sp("window_y"));
        View scale = win.findViewById(R.id.iv_scale);
        // Dragging the handle by 200 and 300 asks for more than the screen allows. The width is
        // clamped to the full screen width and the height to four fifths of the screen height; for
        // example, 800 pixels gives 800 - 160 = 640.
        touch(scale, MotionEvent.ACTION_DOWN, 200, 200);
        touch(scale, MotionEvent.ACTION_MOVE, 400, 500);
        touch(scale, MotionEvent.ACTION_UP, 400, 500);
        int screenW = app().getResources().getDisplayMetrics().widthPixels;
        int screenH = app().getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenW, sp("window_w"));
        assertEquals(screenH - screenH / 5, sp("window_h"));

        // Settings: background opacity and speed are kept; colour and size change the text.
        win.findViewById(R.id.iv_set).performClick();
        View set = window(R.id.sb_bgAlpha);
        assertNotNull(set);
        ((SeekBar) set.findViewById(R.id.sb_bgAlpha)).setProgress(40);
        ((SeekBar) set.findViewById(R.id.sb_roll)).setProgress(6);
        // Both bar values are saved as soon as they change. Progress 40 on the opacity bar gives
        // the window background an alpha of 90.
        assertEquals(40, sp("fwBgProgress"));
        assertEquals(6, sp("fwRoll"));
        assertEquals(90, win.findViewById(R.id.cl_bg).getBackground().getAlpha());
        RecyclerView colours = set.findViewById(R.id.rv_color);
        settle();
        // The colour list needs a settle so its rows exist; row 2 is color_FF0EAD.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        TextView content = win.findViewById(R.id.tv_content);
        assertEquals(app().getColor(R.color.color_FF0EAD), content.getCurrentTextColor());
        ((SeekBar) set.findViewById(R.id.sb_color)).setProgress(50);
        assertEquals(26f * app().getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01f);
        set.findViewById(R.id.iv_setClose).performClick();
        // Closing the settings panel removes its overlay from the window manager.
        assertNull(window(R.id.sb_bgAlpha));

        // Line switching needs a list of lines, which the window is never given.
        win.findViewById(R.id.iv_cut).performClick();
        assertEquals("暂无台词数据", ShadowToast.getTextOfLatestToast());

        // The platform list: a missing app gives its message, an installed one is launched (by the host).
        win.findViewById(R.id.iv_platform).performClick();
        // The platform button shows ll_platform. A package that is not installed gives the toast,
        // so a launcher activity is registered for the second entry before it is tapped.
        assertEquals(View.VISIBLE, win.findViewById(R.id.ll_platform).getVisibility());
        win.findViewById(R.id.tv_tk).performClick();
        assertEquals("您还没有安装该应用", ShadowToast.getTextOfLatestToast());
        ComponentName lv = new ComponentName("com.lemon.lv", "com.lemon.lv.Launcher");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(lv);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(lv, launcher);
        win.findViewById(R.id.tv_lv).performClick();
        assertEquals("com.lemon.lv", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

        // Collapse to the logo, then tap it: the window comes back with the same script.
        win.findViewById(R.id.iv_close).performClick();
        assertNull(window(R.id.sv_text));
        View logo = window(R.id.img_logo);
        assertNotNull(logo);
        // isHideView is true while only the logo is shown and false once the full window is back.
        // iv_close2 collapses it again.
        assertEquals(true, SPUtil.get(app(), "isHideView", false));
        logo.findViewById(R.id.img_logo).performClick();
        assertNull(window(R.id.img_logo));
        View back = window(R.id.sv_text);
        assertEquals(TEXT, ((TextView) back.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(false, SPUtil.get(app(), "isHideView", true));
        back.findViewById(R.id.iv_close2).performClick();
        assertNotNull(window(R.id.img_logo));
        // onDestroy is called directly because the service was built outside a controller that
        // would destroy it.
        service.onDestroy();
    }

    @Test
    public void sixFreeUsesWarnOnTheLastAndThenAskForVip() {
        ShadowSettings.setCanDrawOverlays(true);
        StandIns.signIn("13800000422");
        String token = AlterUsetInfoUtils.getToken();
        addScript(token, "口播", TEXT);
        MainActivity main = openMain();
        RecyclerView rv = openList(main, 1);
        // The first five uses each start the service at once, and the local count must reach i
        // before the next tap.
        for (int i = 1; i <= 5; i++) {
            row(rv, 0).findViewById(R.id.tv_window).performClick();
            assertNotNull(shadowOf(main).getNextStartedService());
            final int n = i;
            waitFor(() -> AlterUsetInfoUtils.getXuanfuNum() == n);
        }
        // The sixth: "one left"; 取消 still opens the window.
        row(rv, 0).findViewById(R.id.tv_window).performClick();
        // The sixth tap starts nothing until the dialog is answered; 取消 still starts the service,
        // and the count reaches 6.
        assertNull(shadowOf(main).getNextStartedService());
        Dialog once = ShadowDialog.getLatestDialog();
        assertEquals("您的悬浮窗免费试用次数剩余1次,开通VIP可无限次数使用,并解锁更多功能!",
                ((TextView) once.findViewById(R.id.tv_content)).getText().toString());
        once.findViewById(R.id.tv_cancel).performClick();
        assertNotNull(shadowOf(main).getNextStartedService());
        waitFor(() -> AlterUsetInfoUtils.getXuanfuNum() == 6);
        assertEquals(6, xuanfuOnServer(token));
        // After that: no window, the trial dialog, and its button leads to the VIP page.
        row(rv, 0).findViewById(R.id.tv_window).performClick();
        assertNull(shadowOf(main).getNextStartedService());
        Dialog trial = ShadowDialog.getLatestDialog();
        assertEquals("您的悬浮窗免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!",
                ((TextView) trial.findViewById(R.id.tv_content)).getText().toString());
        trial.findViewById(R.id.tv_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The refusal on the seventh tap leaves the server count at 6.
        assertEquals(6, xuanfuOnServer(token));
    }

    @Test
    public void theWindowsCameraButtonRecordsAVideoThroughTheHost() {
        ShadowSettings.setCanDrawOverlays(true);
        // The service is started directly, with an empty bundle and the script as extras, and
        // without a signed-in user or a use count.
        Intent start = new Intent(app(), FloatWindowService.class);
        start.putExtra("bundle", new android.os.Bundle());
        start.putExtra("content", TEXT);
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
        View win = window(R.id.sv_text);
        win.findViewById(R.id.iv_platform).performClick();
        win.findViewById(R.id.tv_camera).performClick();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("entryType", 0));
        // The camera entry starts MainActivity with entryType 1 and FLAG_ACTIVITY_NEW_TASK, which
        // Android requires when an activity is started from a service context.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The app is running: the intent reaches it again. Refused permissions give their message.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Activities MainActivity started during its own setup are cleared, so the next check sees
        // only what the camera intent causes.
        shadowOf(main.get()).clearNextStartedActivities();
        main.newIntent(back);
        settle();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        main.get().getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(1, asked, new int[]{-1, -1, -1});
        settle();
        assertEquals("该权限未授权，请前往设置页设置", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        shadowOf(app()).grantPermissions(asked);
        // After the grant, the same intent is delivered again and now starts video capture.
        main.newIntent(back);
        settle();
        Intent capture = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        service.onDestroy();
    }
}
