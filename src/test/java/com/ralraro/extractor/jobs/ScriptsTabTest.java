/*
 * Exercises WordFragment, the second bottom-bar tab of MainActivity, against StandIns.SERVER under
 * Robolectric. The tests cover the logged-out samples, paging, folders, a row still being
 * extracted, opening and editing a script, the per-row menu, and the tutorial videos. Each test
 * signs in with its own phone number, so rows made on the shared server by other tests stay out of
 * its list. Scripts and folders are seeded through ScriptsSupport's HTTP helpers before the tab
 * opens. Results are checked on screen through rows, dialogs and toasts, and on the server by
 * querying scripts(token, ...) again. Because answers arrive on other threads, steps wait with
 * waitFor and quiet rather than a single looper idle.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.FolderAdapter;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.ui.activity.FileListActivity;
import com.ralraro.extractor.ui.activity.FolderDetailActivity;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.TeachActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.SPUtil;

import java.time.Duration;
import java.util.ArrayList;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scripts tab (台词): the list, opening a script, the script menu, tutorials. */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTabTest {
    static {
        // Runs once when the class loads, so StandIns.SERVER is touched before any test body
        // executes.
        StandIns.SERVER.getPort();
    }

    /**
     * Both finished scripts and rows still being extracted show their heading in tv_title.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Kept as one long test because later steps reuse the signed-in list, the held extraction and
     * the tab built by earlier steps.
     */
    @Test
    public void theListPagesFoldersExtractingRowsAndTheSamplesWhenLoggedOut() {
        // Logged out: the samples, and every list action asks for a login first.
        MainActivity guest = openMain();
        WordFragment guestTab = scriptsTab(guest);
        RecyclerView guestRows = rows(guestTab);
        // Logged out, the list adapter holds two rows and the folder grid holds five entries.
        assertEquals(2, ((WordAdapter) guestRows.getAdapter()).getData().size());
        assertEquals("你在抖音上是不是看到", title(row(guestRows, 0)));
        RecyclerView grid = guestTab.getView().findViewById(R.id.rv_floder);
        assertEquals(5, ((FolderAdapter) grid.getAdapter()).getData().size());
        row(guestRows, 0).performClick(); settle();
        // Tapping a row while logged out starts LoginActivity instead of opening the script.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        StandIns.signIn("13800000401");
        String token = AlterUsetInfoUtils.getToken();
        addFolder(token, "口播");
        // Eleven scripts plus the upload make twelve rows, more than the first page of ten, so
        // paging can be tested.
        for (int i = 1; i <= 11; i++) {
            addScript(token, "第" + i + "条", "台词内容" + i);
        }
        // The workers are held before uploading. Otherwise a fast machine could finish
        // transcribing before the tab loads, and the row would never show as extracting.
        java.util.concurrent.CountDownLatch hold = ScriptsSupport.holdServerWork();
        int extracting = uploadForExtraction(token, "采访录音", 240);

        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        RecyclerView rv = rows(tab);
        WordAdapter adapter = (WordAdapter) rv.getAdapter();
        RecyclerView folders = tab.getView().findViewById(R.id.rv_floder);
        // The first page holds ten rows. The folder grid holds the created folder plus one more
        // entry, whose id -2 is checked below.
        waitFor(() -> adapter.getData().size() == 10 && ((FolderAdapter) folders.getAdapter()).getData().size() == 2);
        // Waits out any list answer still on its way, so row positions do not shift while the rows
        // are read.
        quiet();
        FolderAdapter fa = (FolderAdapter) folders.getAdapter();
        assertEquals("口播", fa.getData().get(0).getName());
        assertEquals(-2, fa.getData().get(1).getId());

        // The newest row is the upload still being extracted: its title says so and it can't be opened.
        assertEquals(extracting, adapter.getData().get(0).getId());
        // The row being extracted shows a status text instead of its name, and tapping it only
        // raises a toast.
        assertEquals("字幕提取中，请稍后查看...", title(row(rv, 0)));
        row(rv, 0).performClick(); settle();
        assertEquals("提取中，请耐心等待", ShadowToast.getTextOfLatestToast());

        // Scrolling to the bottom loads the next page; the one after answers 202 and loading ends.
        NestedScrollView sv = tab.getView().findViewById(R.id.scrollView);
        settle();
        // The largest scroll offset is the content height minus the viewport height. For example,
        // 2000 px of content in an 800 px view gives 1200.
        sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - sv.getMeasuredHeight());
        // The second page adds the last two rows (10 + 2 = 12), and the oldest script, 第1条, ends
        // up last.
        waitFor(() -> adapter.getData().size() == 12);
        assertEquals("第1条", adapter.getData().get(11).getTitle());
        settle();
        // Scrolling back to the top first makes the next bottom scroll a fresh change, so loading
        // more is triggered again, for page three.
        sv.scrollTo(0, 0);
        sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - sv.getMeasuredHeight());
        // Waits until the load-more view reports status 4, then checks that the third request
        // added no rows.
        waitFor(() -> readLoadMoreStatus(tab) == 4);
        assertEquals(12, adapter.getData().size());

        // The extract screen's broadcast starts polling: the row turns into a finished, unread script.
        hold.countDown();
        // With the latch released, the held workers return and the queued transcription can run.
        // The broadcast then makes the tab start polling.
        main.sendBroadcast(new Intent("message_type_refresh_extract"));
        // Polls for up to a minute until drawType leaves 0. Each pass advances the main looper by
        // 3 seconds so timed polls fire, calls StandIns.idleUntil with an already-true condition
        // and 10 ms, and sleeps 200 ms so the server's thread can progress.
        long end = System.currentTimeMillis() + 60000;
        while (adapter.getData().get(0).getDrawType() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            StandIns.idleUntil(() -> true, 10);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After polling, row 0 has drawType 1, shows the upload's name, and has tv_read visible.
        assertEquals(1, adapter.getData().get(0).getDrawType());
        View done = row(rv, 0);
        assertEquals("采访录音", title(done));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_read).getVisibility());

        // The share tip is shown once, on a later visit to the tab.
        scrollToTabAndBack(main);
        // Switching to the third tab and back is the later visit. SPUtil then holds
        // showShareTextTip as true, and a popup window has been shown.
        assertTrue((Boolean) SPUtil.get(RuntimeEnvironment.getApplication(), "showShareTextTip", false));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Closing the tutorial banner leaves the small link, also after the next start.
        tab.getView().findViewById(R.id.tv_close).performClick(); settle();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ctl_course).getVisibility());
        // A fresh MainActivity still hides the banner, so the closed state outlives the fragment
        // instance.
        WordFragment again = scriptsTab(openMain());
        assertEquals(View.GONE, again.getView().findViewById(R.id.ctl_course).getVisibility());
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.tv_course).getVisibility());
    }

    /**
     * Reads the private wordLoadMoreView field by reflection. If the field is missing, the test
     * fails with an AssertionError instead of passing.
     */
    private static int readLoadMoreStatus(WordFragment tab) {
        try {
            java.lang.reflect.Field f = WordFragment.class.getDeclaredField("wordLoadMoreView");
            f.setAccessible(true);
            return ((com.chad.library.adapter.base.loadmore.LoadMoreView) f.get(tab)).getLoadMoreStatus();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Selects bottom item 2, then item 1. It then runs 600 ms of looper time so delayed work on
     * returning to the tab has run.
     */
    private static void scrollToTabAndBack(MainActivity main) {
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.bnve);
        nav.setSelectedItemId(nav.getMenu().getItem(2).getItemId());
        settle();
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * A 2-second upload with no held workers. The test waits on the server itself until drawType
     * is 1, so the tab's first load already sees a finished, unread row.
     */
    @Test
    public void openingAScriptEditsItAndClearsItsNewMark() {
        StandIns.signIn("13800000402");
        String token = AlterUsetInfoUtils.getToken();
        int id = uploadForExtraction(token, "新提取", 2);
        waitFor(() -> scripts(token, null).getJSONObject(0).getIntValue("drawType") == 1);

        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        RecyclerView rv = rows(tab);
        WordAdapter adapter = (WordAdapter) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        quiet();
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_read).getVisibility());

        row(rv, 0).performClick(); settle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WordEditActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row's server id travels as the int extra "id", and a serializable sits under
        // "bundle" in the intent_data bundle.
        assertEquals(id, open.getIntExtra("id", 0));
        assertNotNull(open.getBundleExtra("intent_data").getSerializable("bundle"));
        // Opening it told the server the script has been seen.
        waitFor(() -> scripts(token, null).getJSONObject(0).getIntValue("fetchType") == 0);
        waitFor(() -> row(rv, 0).findViewById(R.id.tv_read).getVisibility() == View.GONE);

        WordEditActivity edit = Robolectric.buildActivity(WordEditActivity.class, open).setup().get();
        settle();
        EditText content = edit.findViewById(R.id.et_content);
        // An emptied script is refused with its message.
        content.setText("");
        // Empty content is refused with a toast, and the editor stays open.
        edit.findViewById(R.id.tv_ok).performClick(); settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        settle();
        ((EditText) edit.findViewById(R.id.et_title)).setText("访谈稿");
        content.setText("大家好，今天聊聊提词器。");
        edit.findViewById(R.id.tv_ok).performClick(); settle();
        // Waits for the save to return and the editor to finish; the stored context is then read
        // back from the server.
        waitFor(edit::isFinishing);
        assertEquals(6, shadowOf(edit).getResultCode());
        assertEquals("大家好，今天聊聊提词器。", scripts(token, null).getJSONObject(0).getString("context"));

        // Result 6 reloads the list.
        shadowOf(main).receiveResult(open, 6, shadowOf(edit).getResultIntent());
        // The result was handed to MainActivity by hand with the editor's result intent. The
        // reloaded list then shows the new title at row 0.
        waitFor(() -> "访谈稿".equals(adapter.getData().get(0).getTitle()));
        assertEquals("大家好，今天聊聊提词器。", ((TextView) row(rv, 0).findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * One account holds one folder and two scripts. b is newest, so it is row 0 until deleted,
     * after which a is the only row.
     */
    @Test
    public void theScriptMenuMovesSharesRenamesAndDeletes() {
        StandIns.signIn("13800000403");
        String token = AlterUsetInfoUtils.getToken();
        int folder = addFolder(token, "素材");
        int a = addScript(token, "甲", "第一段台词");
        int b = addScript(token, "乙", "第二段台词");
        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        RecyclerView rv = rows(tab);
        WordAdapter adapter = (WordAdapter) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        quiet();

        // 重命名: the new title is saved and shown.
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        // The row menu is the latest dialog; its rename entry opens a second dialog, which then
        // becomes the latest.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_rename_title).performClick(); settle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_fileName)).setText("乙（改）");
        rename.findViewById(R.id.tv_ok).performClick(); settle();
        waitFor(() -> "乙（改）".equals(title(row(rv, 0))));
        assertEquals("乙（改）", scripts(token, null).getJSONObject(0).getString("title"));

        // 分享到微信: without WeChat a message, with it the text goes to WeChat's share screen.
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick(); settle();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Installing a package with that name in the shadow package manager turns the missing-app
        // toast into a share intent aimed at that package.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wx);
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick(); settle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The shared text is the script's content, not its title.
        assertEquals("第二段台词", share.getStringExtra(Intent.EXTRA_TEXT));

        // 编辑 opens the board with the script; 悬浮窗 starts the floating window with it (one free use).
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alter).performClick(); settle();
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ralraro.extractor.ui.activity.WordPlankActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("第二段台词", board.getStringExtra("content"));
        // Overlay drawing is allowed first, so the floating-window entry can start
        // FloatWindowService with the content.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_window).performClick(); settle();
        Intent window = shadowOf(main).getNextStartedService();
        assertEquals(com.ralraro.extractor.service.FloatWindowService.class.getName(), window.getComponent().getClassName());
        assertEquals("第二段台词", window.getStringExtra("content"));
        // Waits for the stored use count to become 1 after the single start.
        waitFor(() -> AlterUsetInfoUtils.getXuanfuNum() == 1);

        // 删除 asks first; confirming removes it.
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick(); settle();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("删除后将无法恢复，确定删除吗？", ((TextView) warn.findViewById(R.id.tv_content)).getText().toString());
        // tv_signin is the warning dialog's confirm button. After it, one row remains, and the
        // server's newest script is a.
        warn.findViewById(R.id.tv_signin).performClick(); settle();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(a, scripts(token, null).getJSONObject(0).getIntValue("id"));

        // 移动: pick a folder in FileListActivity, confirm, and the folder opens with the script in it.
        row(rv, 0).findViewById(R.id.img_operation).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_move).performClick(); settle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives the selected ids as an Integer ArrayList, here holding only a.
        assertEquals(new ArrayList<>(java.util.Collections.singletonList(a)), pick.getIntegerArrayListExtra("intent_id"));
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, pick).setup().get();
        RecyclerView files = list.findViewById(R.id.rv_files);
        // Waits for the folder list to load; the account has exactly one folder.
        waitFor(() -> files.getAdapter().getItemCount() == 1 && ((FolderAdapter) files.getAdapter()).getData().size() == 1);
        settle();
        files.findViewHolderForAdapterPosition(0).itemView.performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); settle();
        // The picker starts FolderDetailActivity only after the move is confirmed, so the test
        // polls for the started intent.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FolderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(folder, detail.getIntExtra("intent_id", 0));
        assertEquals("素材", detail.getStringExtra("intent_data"));
        JSONArray inFolder = scripts(token, folder);
        assertEquals(1, inFolder.size());
        assertEquals(a, inFolder.getJSONObject(0).getIntValue("id"));
        // addScript files scripts under classificationId 0; after the move, that query returns
        // nothing.
        assertEquals(0, scripts(token, 0).size());
        // Back from the folder the picker closes with RESULT_OK, and the tab reloads.
        shadowOf(list).receiveResult(detail, android.app.Activity.RESULT_OK, null);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, null);
        waitFor(() -> adapter.getData().isEmpty());
    }

    /**
     * Runs logged out. The tutorial list comes from StandIns.SERVER, and the second entry's name
     * is the URL the player must load.
     */
    @Test
    public void theTutorialsPlayTheStandInsVideos() {
        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        tab.getView().findViewById(R.id.ctl_course).performClick(); settle();
        Intent teach = shadowOf(main).getNextStartedActivity();
        assertEquals(TeachActivity.class.getName(), teach.getComponent().getClassName());
        TeachActivity activity = Robolectric.buildActivity(TeachActivity.class, teach).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        settle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); settle();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // The player is read from the dialog's field "player" by reflection.
        com.google.android.exoplayer2.SimpleExoPlayer player = playerOf(video);
        String url = ((com.ralraro.extractor.adapter.TeachAdapter) list.getAdapter()).getData().get(1).getName();
        assertEquals(url, player.getCurrentMediaItem().playbackProperties.uri.toString());
        // The stand-in serves the clip; the player reads it and starts (its duration is known).
        StandIns.idleUntil(() -> player.getDuration() > 0 || player.getPlayerError() != null, 20000);
        assertEquals(null, player.getPlayerError());
        assertTrue(player.getPlayWhenReady());
        video.dismiss();
    }

    /**
     * getDeclaredField searches only the dialog's runtime class, so that class must declare
     * "player" itself rather than inherit it.
     */
    private static com.google.android.exoplayer2.SimpleExoPlayer playerOf(Dialog d) {
        try {
            java.lang.reflect.Field f = d.getClass().getDeclaredField("player");
            f.setAccessible(true);
            return (com.google.android.exoplayer2.SimpleExoPlayer) f.get(d);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
