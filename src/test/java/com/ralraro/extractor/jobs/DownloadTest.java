/*
 * Exercises the link tools against StandIns.SERVER. Share texts built from VIDEO_SHARE and
 * ALBUM_SHARE go on the clipboard and are pasted into DownloadVideoActivity, DownloadImageActivity
 * or TextAnalysisActivity. The tests then wait for the saved files, the user's use counters and
 * the toasts. Each tool's gates are also checked: login when signed out, prompts on an empty
 * paste, and the VIP dialog once useUpFreeUses hits the matching edit endpoint. VideoPlayActivity
 * is built through player with the grid's extras, and its fast and exact extraction paths are
 * followed. The exact path goes through VideoExtractActivity and back by a hand-delivered result.
 * The last test fills a content provider with two video rows and checks that the grid lists only
 * the one under Config.PATH_VIDEOFILE.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ToolJobsSupport.click;
import static com.ralraro.extractor.jobs.ToolJobsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;
import com.ralraro.extractor.ui.activity.DownloadVideoActivity;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.VideoPlayActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.user.UserManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Link downloads (video, album), playing them, title from a link. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static {
        // Reading SERVER's port forces StandIns to be initialized before any test here runs; the
        // value is unused.
        StandIns.SERVER.getPort();
    }

    /**
     * String.format puts the server's base URL at %s, so the link resolves against
     * StandIns.SERVER. The words around it stay in the pasted text, so the screens must find the
     * link inside the message.
     */
    static final String VIDEO_SHARE = "看看这个视频 %ss/v8Kq2Lm 复制此链接";
    /**
     * This album link is used by the album tests, and by the title test to read an album's
     * description.
     */
    static final String ALBUM_SHARE = "秋天的照片 %ss/i5Wz7Nc";

    /**
     * Sets the text as the primary clip. Clicking tv_paste on a screen takes the link from there,
     * and an empty clipboard gives 链接不能为空.
     */
    private static void paste(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * FileDownloader binds its own service (a separate process on a device); Robolectric connects
     * a bind only to a binder it is given, so the service is created here and its binder handed over.
     */
    private static void connectFileDownloaderService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The intent names the SeparateProcessService class, and that same intent and its
        // component are registered with the binder. A bind made with this intent is then answered.
        Intent i = new Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        com.liulishuo.filedownloader.services.FileDownloadService svc = Robolectric
                .buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class, i).create().get();
        // onBind is called directly on the created service, and its binder is what the shadow
        // application returns to a matching bindService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), svc.onBind(i));
    }

    @Test
    public void pastedLinkSavesTheVideoIntoTheGridAndSpendsAFreeUse() {
        ToolJobsSupport.signIn("13900002801");
        grantStorage();
        // Without a bound download service, the link's file could not be fetched into the grid.
        connectFileDownloaderService();
        DownloadVideoActivity a = Robolectric.buildActivity(DownloadVideoActivity.class, ToolJobsSupport.launcherIntent("视频无水印解析")).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycleview);
        paste(String.format(VIDEO_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        // Analysis and download finish in the background, so this idles up to 30 s until the grid
        // holds exactly one video.
        ToolJobsSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1, 30000);
        VideoInfo saved = (VideoInfo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
        File f = new File(saved.getVideoLocalPath());
        // The saved path must start with PATH_VIDEOFILE plus a separator, and the file must be
        // over 1000 bytes, so an empty or tiny body fails.
        assertTrue(f.getPath(), f.getPath().startsWith(Config.PATH_VIDEOFILE + File.separator) && f.length() > 1000);
        assertEquals("视频已保存到手机相册", ToolJobsSupport.toast());
        // One successful download must raise the user's videoNum to 1; this waits up to 10 s
        // because the count is not updated at once.
        StandIns.idleUntil(() -> UserManager.getInstance().getUserInfo().getData().getVideoNum() == 1, 10000);
    }

    @Test
    public void videoDownloadGates() {
        DownloadVideoActivity out = Robolectric.buildActivity(DownloadVideoActivity.class, ToolJobsSupport.launcherIntent("视频无水印解析")).setup().get();
        // Signed out, tv_analysis starts LoginActivity before any link check.
        click(out, R.id.tv_analysis);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        ToolJobsSupport.signIn("13900002802");
        grantStorage();
        DownloadVideoActivity a = Robolectric.buildActivity(DownloadVideoActivity.class, ToolJobsSupport.launcherIntent("视频无水印解析")).setup().get();
        // The checks run in order. Analysis with nothing pasted gives 请粘贴链接, and pasting from an
        // empty clipboard gives 链接不能为空.
        click(a, R.id.tv_analysis);
        assertEquals("请粘贴链接", ToolJobsSupport.toast());
        click(a, R.id.tv_paste);
        assertEquals("链接不能为空", ToolJobsSupport.toast());

        // Exhausts the free video uses through /editVideoNum. The VIP dialog is asserted right
        // after the click, with no wait.
        ToolJobsSupport.useUpFreeUses("/editVideoNum");
        paste(String.format(VIDEO_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        Dialog warn = ToolJobsSupport.latestDialog();
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        // The dialog's tv_signin must open VipHighActivity.
        assertEquals(VipHighActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the player on these videos at position, as the download screen's grid opens it. */
    private static VideoPlayActivity player(int position, String... paths) {
        // Each VideoInfo carries only its local path, which is all the player is given here.
        java.util.ArrayList<VideoInfo> list = new java.util.ArrayList<>();
        for (String path : paths) {
            VideoInfo v = new VideoInfo();
            v.setVideoLocalPath(path);
            list.add(v);
        }
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        // The list goes in whole as the video_list extra, and position selects the starting page.
        play.putExtra("video_list", list);
        play.putExtra("position", position);
        VideoPlayActivity p = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        ToolJobsSupport.waitFor(() -> true, 200);
        return p;
    }

    @Test
    public void playerPagesTheSavedVideosAndSendsOneForFastExtraction() {
        ToolJobsSupport.signIn("13900002901");
        File dir = new File(Config.PATH_VIDEOFILE);
        // As DownloadVideoActivity opens it for the second tile.
        VideoPlayActivity p = player(1, ToolJobsSupport.clip(dir, "red.mp4", 2, "red").getPath(),
                ToolJobsSupport.clip(dir, "blue.mp4", 2, "blue").getPath());
        RecyclerView pager = p.findViewById(R.id.rv_video);
        // The holder at adapter position 1 must already be laid out after setup, with the player
        // view attached to its fl_content_item frame.
        RecyclerView.ViewHolder shown = pager.findViewHolderForAdapterPosition(1);
        // The player view is in the second page's frame.
        android.view.ViewGroup frame = shown.itemView.findViewById(R.id.fl_content_item);
        assertTrue(frame.getChildCount() > 0 && frame.getChildAt(0).findViewById(R.id.video_view) != null);

        click(p, R.id.tv_text);
        Dialog select = ToolJobsSupport.latestDialog();
        // The selection dialog names blue.mp4, the second clip, so it acts on the page the player
        // opened at and not on the first one.
        assertEquals("blue.mp4", ToolJobsSupport.text(select, R.id.tv_file_name));
        select.findViewById(R.id.ll_fast).performClick();
        // Fast extraction uploads in the background and then finishes the player; this waits up to
        // 60 s.
        ToolJobsSupport.waitFor(p::isFinishing, 60000);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The result carries the extracted video's position, 1, back to the opener.
        assertEquals(1, shadowOf(p).getResultIntent().getIntExtra("position", -1));
        assertEquals("视频已上传识别，稍后可在【字幕管理】中查看结果", ToolJobsSupport.toast());
        // The isCreate preference, read with false as its default, must now be true after the fast
        // upload.
        assertEquals(Boolean.TRUE, com.ralraro.extractor.utils.SPUtil.get(p, "isCreate", false));
    }

    @Test
    public void exactExtractionOpensTheVideoScreenAndAShortBalanceOffersTime() {
        ToolJobsSupport.signIn("13900002902");
        String video = ToolJobsSupport.clip(new File(Config.PATH_VIDEOFILE), "green.mp4", 2, "green").getPath();
        VideoPlayActivity p = player(0, video);
        click(p, R.id.tv_text);
        // Exact extraction starts VideoExtractActivity for a result, with from set to videoplay
        // and Url set to the clip's path.
        ToolJobsSupport.latestDialog().findViewById(R.id.ll_exact).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult exact = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(com.ralraro.extractor.ui.activity.VideoExtractActivity.class.getName(), exact.intent.getComponent().getClassName());
        assertEquals("videoplay", exact.intent.getStringExtra("from"));
        assertEquals(video, exact.intent.getStringExtra("Url"));

        // A 20-minute video is longer than the new user's 10 free minutes: only "buy" is offered.
        MediaJobsSupport.describe(new File(video), 20 * 60 * 1000L);
        // After describe sets a length of 20 × 60 × 1000 = 1,200,000 ms, reopening the dialog
        // shows tv_buy and hides ll_fast.
        click(p, R.id.tv_text);
        Dialog select = ToolJobsSupport.latestDialog();
        assertEquals(android.view.View.VISIBLE, select.findViewById(R.id.tv_buy).getVisibility());
        assertEquals(android.view.View.GONE, select.findViewById(R.id.ll_fast).getVisibility());
        select.findViewById(R.id.tv_buy).performClick();
        // tv_buy must open VipHighActivity.
        assertEquals(VipHighActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exactExtractionFromThePlayerIsCroppedUploadedAndReturnsToIt() {
        ToolJobsSupport.signIn("13900002903");
        // The clip holds 3 seconds of spoken text, which sets what exact extraction charges below.
        VideoPlayActivity p = player(0,
                MediaJobsSupport.speechClip(MediaJobsSupport.workDir(), "talk.mp4", "the weather is nice today", 3).getPath());
        click(p, R.id.tv_text);
        ToolJobsSupport.latestDialog().findViewById(R.id.ll_exact).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult exact = shadowOf(p).getNextStartedActivityForResult();

        com.ralraro.extractor.ui.activity.VideoExtractActivity x =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.VideoExtractActivity.class, exact.intent).setup().get();
        // The video view is marked as prepared before tv_next, so the next step has a known
        // duration to work with.
        MediaJobsSupport.videoPrepared(x.findViewById(R.id.video_view));
        x.findViewById(R.id.tv_next).performClick();
        // Cropping and uploading run in the background; this idles up to 90 s until the screen
        // finishes.
        MediaJobsSupport.idleTimedUntil(x::isFinishing, 90000);
        assertEquals("视频已上传识别，稍后可在【字幕管理】中查看结果", ToolJobsSupport.toast());
        // Drains every intent the screen started, and each one must carry no data URI.
        for (Intent i; (i = shadowOf(x).getNextStartedActivity()) != null; ) {
            assertEquals(null, i.getData()); // no deep link to the scripts tab from the player
        }
        // The recorded server log must show an upload to /baiduAPI with an .mp4 file.
        assertTrue(MediaJobsSupport.log().stream().anyMatch(l -> l.contains("upload /baiduAPI") && l.contains(".mp4")));
        // 600 free seconds minus the 3-second clip leaves 597.
        assertEquals(597, AlterUsetInfoUtils.getUserInfoBean().getData().getFreeVideoTime());

        // The extractor's result code and intent are handed back to the player. The player must
        // then finish with position 0, the index it was opened at.
        shadowOf(p).receiveResult(exact.intent, shadowOf(x).getResultCode(), shadowOf(x).getResultIntent());
        assertTrue(p.isFinishing());
        assertEquals(0, shadowOf(p).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void albumLinkSavesEachPictureAndOpensTheViewer() {
        ToolJobsSupport.signIn("13900003001");
        grantStorage();
        com.ralraro.extractor.ui.activity.DownloadImageActivity a =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.DownloadImageActivity.class, ToolJobsSupport.launcherIntent("图集链接解析")).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycleview);
        // A video link is not an album: the screen says so.
        paste(String.format(VIDEO_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        // The error toast comes from the background analysis, so this waits up to 15 s for it.
        ToolJobsSupport.awaitToast("请粘贴正确的图集链接!", 15000);

        paste(String.format(ALBUM_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        // The album becomes one grid item holding all three downloaded images.
        ToolJobsSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1, 30000);
        assertEquals("自动保存至系统相册", ToolJobsSupport.toast());
        com.ralraro.extractor.mvp.model.bean.PictureBean album =
                (com.ralraro.extractor.mvp.model.bean.PictureBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
        assertEquals(3, album.getImgPathList().size());
        for (String png : album.getImgPathList()) {
            File f = new File(png);
            // Each image must sit directly in PATH_VIDEOFILE, compared as a parent path, and be
            // over 100 bytes.
            assertTrue(png, f.getParent().equals(Config.PATH_VIDEOFILE) && f.length() > 100);
        }
        // One album download must raise imagesNum to 1.
        ToolJobsSupport.waitFor(() -> UserManager.getInstance().getUserInfo().getData().getImagesNum() == 1, 10000);

        // Tapping the album tile must start PicturesActivity, which is then built from that
        // intent.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(com.ralraro.extractor.ui.activity.PicturesActivity.class.getName(), view.getComponent().getClassName());
        com.ralraro.extractor.ui.activity.PicturesActivity pics =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.PicturesActivity.class, view).setup().get();
        ToolJobsSupport.waitFor(() -> true, 200);
        // The viewer pages through all 3 images.
        assertEquals(3, ((RecyclerView) pics.findViewById(R.id.rv_video)).getAdapter().getItemCount());
        click(pics, R.id.tv_text);
        Intent ocr = shadowOf(pics).getNextStartedActivity();
        assertEquals(com.ralraro.extractor.ui.activity.RecognizePhotoActivity.class.getName(), ocr.getComponent().getClassName());
        // tv_text must send RecognizePhotoActivity a single-element list holding the album's first
        // image path.
        assertEquals(java.util.Collections.singletonList(album.getImgPathList().get(0)), ocr.getSerializableExtra("path"));
    }

    @Test
    public void albumDownloadGates() {
        com.ralraro.extractor.ui.activity.DownloadImageActivity out =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.DownloadImageActivity.class, ToolJobsSupport.launcherIntent("图集链接解析")).setup().get();
        click(out, R.id.tv_analysis);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        ToolJobsSupport.signIn("13900003002");
        grantStorage();
        com.ralraro.extractor.ui.activity.DownloadImageActivity a =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.DownloadImageActivity.class, ToolJobsSupport.launcherIntent("图集链接解析")).setup().get();
        click(a, R.id.tv_analysis);
        assertEquals("请粘贴链接", ToolJobsSupport.toast());
        // Exhausts the free album uses through /editImagesNum, so the next analysis shows the VIP
        // dialog at once.
        ToolJobsSupport.useUpFreeUses("/editImagesNum");
        paste(String.format(ALBUM_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content));
    }

    @Test
    public void titleFromALinkIsShownCopiedAndSavedAsAScript() {
        // The returned token is used below to read the saved scripts straight from the server.
        String token = ToolJobsSupport.signIn("13900003201");
        com.ralraro.extractor.ui.activity.TextAnalysisActivity a =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.TextAnalysisActivity.class, ToolJobsSupport.launcherIntent("文案提取")).setup().get();
        click(a, R.id.tv_analysis);
        assertEquals("请粘贴链接", ToolJobsSupport.toast());

        paste(String.format(VIDEO_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        // Waits up to 15 s for the video link's title to be shown in tv_text.
        ToolJobsSupport.waitFor(() -> "A walk through the old town".equals(text(a, R.id.tv_text)), 15000);
        // One title extraction must raise tuwenNum to 1.
        ToolJobsSupport.waitFor(() -> UserManager.getInstance().getUserInfo().getData().getTuwenNum() == 1, 10000);
        click(a, R.id.tv_copy);
        assertEquals("复制成功", ToolJobsSupport.toast());
        click(a, R.id.tv_save);
        // Saving posts the script in the background, so the toast is awaited for up to 10 s.
        ToolJobsSupport.awaitToast("已保存至【字幕管理】频道", 10000);
        // The server's folder list must hold the full text as context and A walk thr as title,
        // which is the text's first 10 characters.
        String list = StandIns.post("getFolderTeleprompter?token=" + token + "&pageNo=1&pageSize=10&classificationId=0");
        assertTrue(list, list.contains("\"context\":\"A walk through the old town\"") && list.contains("\"title\":\"A walk thr\""));

        // An album link gives its description.
        paste(String.format(ALBUM_SHARE, StandIns.SERVER.getBaseUrl()));
        // Pasting again replaces the link. The album's description must then replace the video
        // title in tv_text.
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        ToolJobsSupport.waitFor(() -> "Autumn photo set".equals(text(a, R.id.tv_text)), 15000);

        // Exhausts the free title uses through /editTuwenNum, so the next analysis shows the VIP
        // dialog instead of a title.
        ToolJobsSupport.useUpFreeUses("/editTuwenNum");
        click(a, R.id.tv_analysis);
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content));
    }

    @Test
    public void theGridListsTheVideosTheAlbumHoldsInTheDownloadFolder() throws Exception {
        // TestMediaStore keeps dir and ROWS in static fields. Both are set here before its
        // provider is created under the media authority.
        TestMediaStore.dir = new File(Config.PATH_VIDEOFILE);
        TestMediaStore.ROWS.clear();
        Robolectric.buildContentProvider(TestMediaStore.class).create("media");
        File saved = ToolJobsSupport.clip(new File(Config.PATH_VIDEOFILE), "kept.mp4", 2, "maroon");
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_data", saved.getPath());
        row.put("title", "kept");
        row.put("_display_name", "kept.mp4");
        row.put("mime_type", "video/mp4");
        // date_added is in seconds, so the millisecond clock is divided by 1000.
        row.put("date_added", System.currentTimeMillis() / 1000);
        // A duration of 2000 ms is what the grid must format as 00:02.
        row.put("duration", 2000L);
        row.put("_size", saved.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // The copy keeps every column and changes only _data, so the second row differs only by a
        // path outside the download folder.
        android.content.ContentValues other = new android.content.ContentValues(row);
        other.put("_data", "/elsewhere/holiday.mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, other);

        DownloadVideoActivity a = Robolectric.buildActivity(DownloadVideoActivity.class, ToolJobsSupport.launcherIntent("视频无水印解析")).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycleview);
        // Only the row under PATH_VIDEOFILE may reach the grid, so the count must settle at 1.
        ToolJobsSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1, 10000);
        VideoInfo v = (VideoInfo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
        assertEquals(saved.getPath(), v.getVideoLocalPath());
        assertEquals("00:02", v.getVideoTotalDution());
        // With a video listed, the lay_tip view is visible.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.lay_tip).getVisibility());
        // The holder is bound after layout, so the test waits up to 5 s for it before tapping.
        ToolJobsSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult play = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VideoPlayActivity.class.getName(), play.intent.getComponent().getClassName());
        // The grid opens the player for a result, with request code 19 and the tapped tile's
        // position, 0.
        assertEquals(19, play.requestCode);
        assertEquals(0, play.intent.getIntExtra("position", -1));
    }
}
