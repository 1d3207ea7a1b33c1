package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ToolJobsSupport.click;
import static com.ralraro.extractor.jobs.ToolJobsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.LongVideoCutActivity;
import com.ralraro.extractor.ui.activity.LongVideoSuccActivity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Long-video split, submit for exact extraction, account report, the legacy editor's tools. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    static {
        StandIns.SERVER.getPort();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LongVideoCutActivity openCut(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongVideoCutActivity.class);
        intent.putExtra("Url", video.getPath());
        LongVideoCutActivity a = Robolectric.buildActivity(LongVideoCutActivity.class, intent).setup().get();
        MediaJobsSupport.videoPrepared(a.findViewById(R.id.video_view));
        return a;
    }

    @Test
    public void longVideoIsSplitByCountAndByTime() {
        ToolJobsSupport.signIn("13900003501");
        // A name with a space, as picked videos often have: it must stay one ffmpeg argument.
        File video = ToolJobsSupport.clip(tmp.getRoot(), "long video.mp4", 10, "navy");
        LongVideoCutActivity a = openCut(video);
        assertEquals("10秒", text(a, R.id.tv_duration));
        assertEquals("5个", text(a, R.id.tv_count_cut2));
        assertEquals("100秒", text(a, R.id.tv_time_cut2));

        // By count: five parts of two seconds.
        click(a, R.id.lay_count_cut);
        click(a, R.id.tv_start);
        String root = Config.ROOT_PATH;
        Intent[] done = new Intent[1];
        // Each part is described as a 2-second clip (the real lengths are checked with ffprobe).
        MediaJobsSupport.whileDescribing(root, 2000, () -> ToolJobsSupport.waitFor(() -> (done[0] = shadowOf(a).getNextStartedActivity()) != null, 30000));
        assertEquals(LongVideoSuccActivity.class.getName(), done[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<VideoInfo> parts = (List<VideoInfo>) done[0].getSerializableExtra("data");
        assertEquals(5, parts.size());
        for (VideoInfo p : parts) {
            long ms = MediaJobsSupport.probeMs(new File(p.getVideoLocalPath()));
            assertTrue(p.getVideoLocalPath() + " " + ms, ms >= 1500 && ms <= 2600);
        }
        LongVideoSuccActivity succ = Robolectric.buildActivity(LongVideoSuccActivity.class, done[0]).setup().get();
        assertEquals("共5段，已保存到 " + Config.ROOT_PATH, text(succ, R.id.tv_tip));
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.user.UserManager.getInstance().getUserInfo().getData().getFengeNum() == 1, 10000);

        // By time: 100-second parts, so the 10-second video stays one part.
        LongVideoCutActivity b = openCut(video);
        click(b, R.id.lay_time_cut);
        click(b, R.id.tv_start);
        MediaJobsSupport.whileDescribing(root, 2000, () -> ToolJobsSupport.waitFor(() -> (done[0] = shadowOf(b).getNextStartedActivity()) != null, 60000));
        @SuppressWarnings("unchecked")
        List<VideoInfo> one = (List<VideoInfo>) done[0].getSerializableExtra("data");
        assertEquals(1, one.size());
        long ms = MediaJobsSupport.probeMs(new File(one.get(0).getVideoLocalPath()));
        assertTrue(String.valueOf(ms), ms >= 9500 && ms <= 10600);
    }

    @Test
    public void aSplitThatFfmpegCannotCutEndsWithAMessage() throws Exception {
        ToolJobsSupport.signIn("13900003503");
        File video = tmp.newFile("broken.mp4");
        java.nio.file.Files.write(video.toPath(), "not a video".getBytes());
        MediaJobsSupport.describe(video, 10000);
        LongVideoCutActivity a = openCut(video);
        click(a, R.id.tv_start);
        ToolJobsSupport.awaitToast("分割失败", 30000);
        assertTrue(!ToolJobsSupport.latestDialog().isShowing());
    }

    @Test
    public void splitNeedsLoginAndFreeUses() {
        File video = ToolJobsSupport.clip(tmp.getRoot(), "short.mp4", 2, "gray");
        LongVideoCutActivity out = openCut(video);
        click(out, R.id.tv_start);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        ToolJobsSupport.signIn("13900003502");
        ToolJobsSupport.useUpFreeUses("/editFengeNum");
        LongVideoCutActivity a = openCut(video);
        click(a, R.id.tv_start);
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content));
    }

    private static com.ralraro.extractor.ui.activity.SubmitVideoActivitiy openSubmit(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.SubmitVideoActivitiy.class);
        intent.putExtra("Url", video.getPath());
        intent.putExtra("file_name", video.getName());
        intent.putExtra("file_lenth", "40.00KB");
        return Robolectric.buildActivity(com.ralraro.extractor.ui.activity.SubmitVideoActivitiy.class, intent).setup().get();
    }

    @Test
    public void submitShowsBalancesBuyingNeverCompletesUploadThenWaitScreenLinksToScripts() throws Exception {
        ToolJobsSupport.signIn("13900003601");
        File video = ToolJobsSupport.clip(tmp.getRoot(), "submit.mp4", 3, "olive");
        org.robolectric.android.controller.ActivityController<com.ralraro.extractor.ui.activity.SubmitVideoActivitiy> ctl =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.SubmitVideoActivitiy.class,
                        new Intent(RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.SubmitVideoActivitiy.class)
                                .putExtra("Url", video.getPath()).putExtra("file_name", "submit.mp4").putExtra("file_lenth", "40.00KB")).setup();
        com.ralraro.extractor.ui.activity.SubmitVideoActivitiy a = ctl.get();
        assertEquals("submit.mp4", text(a, R.id.tv_video_name));
        assertEquals("00:00:03", text(a, R.id.tv_video_duration));
        assertEquals("00:10:00", text(a, R.id.tv_vip_time)); // the new user's 600 free seconds
        androidx.recyclerview.widget.RecyclerView times = a.findViewById(R.id.rv_time);
        if (a.findViewById(R.id.lay_to_time).getVisibility() == android.view.View.VISIBLE) {
            click(a, R.id.lay_to_time);
        }
        ToolJobsSupport.waitFor(() -> times.getAdapter().getItemCount() > 0 && times.findViewHolderForAdapterPosition(0) != null, 10000);
        assertTrue("the packs stand side by side", times.findViewHolderForAdapterPosition(1) != null);

        // Buying time: WeChat is asked, the stand-in never pays, so nothing changes.
        times.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.app.Dialog pay = ToolJobsSupport.latestDialog();
        pay.findViewById(R.id.ll_wx).performClick();
        pay.findViewById(R.id.tv_ok).performClick();
        ToolJobsSupport.waitFor(() -> true, 1500);
        ctl.pause().resume();
        ToolJobsSupport.waitFor(() -> true, 1500);
        assertTrue(!"充值成功".equals(ToolJobsSupport.toast()));
        assertEquals(0, com.ralraro.extractor.user.UserManager.getInstance().getUserInfo().getData().getVideoTime());

        click(a, R.id.tv_pay);
        org.robolectric.shadows.ShadowActivity.IntentForResult[] wait = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        ToolJobsSupport.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult n = shadowOf(a).getNextStartedActivityForResult();
            if (n != null && n.requestCode == 2001) {
                wait[0] = n;
            }
            return wait[0] != null;
        }, 30000);
        assertEquals(com.ralraro.extractor.ui.activity.ExtractWaitActivity.class.getName(), wait[0].intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The wait screen clears the cache when its last clearing is over a week old (here 30 days).
        File stale = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stale.tmp");
        assertTrue(stale.createNewFile());
        com.ralraro.extractor.utils.SPUtil.put(RuntimeEnvironment.getApplication(), "cache_date", System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        com.ralraro.extractor.ui.activity.ExtractWaitActivity w =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.ExtractWaitActivity.class, wait[0].intent).setup().get();
        assertTrue(!stale.exists());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(text(w, R.id.tv_back), text(w, R.id.tv_back).contains("s）"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(w.isFinishing());
        Intent link = null;
        for (Intent i; (i = shadowOf(w).getNextStartedActivity()) != null; ) {
            if (i.getData() != null) {
                link = i;
            }
        }
        assertEquals("scheme://extractormain/inform?informId=1", link.getDataString());
    }

    @Test
    public void aVideoLongerThanTheBalanceIsNotSubmitted() {
        ToolJobsSupport.signIn("13900003602");
        File video = ToolJobsSupport.clip(tmp.getRoot(), "long.mp4", 2, "teal");
        MediaJobsSupport.describe(video, 20 * 60 * 1000L);
        com.ralraro.extractor.ui.activity.SubmitVideoActivitiy a = openSubmit(video);
        click(a, R.id.tv_pay);
        assertEquals("剩余精准时长不足，请购买时长", ToolJobsSupport.toast());
        assertEquals("时长不足,请购买时长", text(a, R.id.tv_consume_tip));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void accountReportShowsStatsSavesItsPictureAndOpensVideosInTheOtherApp() throws Exception {
        TestMediaStore.dir = tmp.newFolder("album");
        TestMediaStore.ROWS.clear();
        Robolectric.buildContentProvider(TestMediaStore.class).create("media");
        com.ralraro.extractor.mvp.model.bean.WeightBean bean = new com.ralraro.extractor.mvp.model.bean.WeightBean();
        bean.setNickName("river walker");
        bean.setUniqueId("rw2026");
        bean.setFans(15000);
        bean.setPraise(2.5e8);
        bean.setCount(42);
        bean.setRank("88");
        bean.setUpdateHz("每周3更");
        bean.setEvaluation(1234f);
        com.ralraro.extractor.mvp.model.bean.VideoBean v = new com.ralraro.extractor.mvp.model.bean.VideoBean();
        v.setVideo("https://video.example/share/video/7001");
        v.setCover("");
        bean.setArr(java.util.Collections.singletonList(v));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.WeightReportActivity.class);
        intent.putExtra("weightbean", bean);
        com.ralraro.extractor.ui.activity.WeightReportActivity a =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.WeightReportActivity.class, intent).setup().get();
        ToolJobsSupport.waitFor(() -> true, 3000);
        assertEquals("river walker", text(a, R.id.tv_dy_name));
        assertEquals("抖音号:rw2026", text(a, R.id.tv_dy_id));
        assertEquals("1.5万", text(a, R.id.tv_funs));
        assertEquals("2.50亿", text(a, R.id.tv_praise));
        assertEquals("42", text(a, R.id.tv_video_count));
        assertEquals("88%", text(a, R.id.tv_beat));

        androidx.recyclerview.widget.RecyclerView grid = a.findViewById(R.id.rv_video);
        ToolJobsSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("snssdk1128://aweme/detail/7001", shadowOf(a).getNextStartedActivity().getDataString());

        click(a, R.id.tv_save);
        ToolJobsSupport.waitFor(() -> "图片已保存至相册".equals(ToolJobsSupport.toast()), 10000);
        assertEquals(1, TestMediaStore.ROWS.size());
        android.content.ContentValues row = TestMediaStore.ROWS.values().iterator().next();
        assertEquals("image/png", row.getAsString("mime_type"));
        android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(TestMediaStore.fileOf(1).getPath());
        assertTrue(shot != null && shot.getWidth() > 0 && shot.getHeight() > 0);

        click(a, R.id.tv_share);
        assertTrue(ToolJobsSupport.latestDialog().isShowing());

        // The history screen as it stands: its list is empty.
        com.ralraro.extractor.ui.activity.WeightHistoryActivity h =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.WeightHistoryActivity.class).setup().get();
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                h.findViewById(R.id.rv_history)).getAdapter()).getData().size());
    }

    @Test
    public void reportQqButtonCopiesTheNumberAndOpensQq() {
        com.ralraro.extractor.mvp.model.bean.WeightBean bean = new com.ralraro.extractor.mvp.model.bean.WeightBean();
        bean.setNickName("river walker");
        bean.setRank("88");
        bean.setArr(new java.util.ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.WeightReportActivity.class);
        intent.putExtra("weightbean", bean);
        com.ralraro.extractor.ui.activity.WeightReportActivity a =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.WeightReportActivity.class, intent).setup().get();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);

        // Without QQ on the phone the number is still copied.
        click(a, R.id.tv_qq);
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("您未安装QQ或安装的版本不支持", ToolJobsSupport.toast());

        // With QQ installed, its launcher screen is opened.
        android.content.ComponentName qq = new android.content.ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(qq);
        android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(qq, main);
        click(a, R.id.tv_qq);
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("QQ号已复制", ToolJobsSupport.toast());
        assertEquals(qq, shadowOf(a).getNextStartedActivity().getComponent());
    }

    private static com.ralraro.extractor.ui.activity.WordEditActivity openEditor() {
        // As RecognizePhotoActivity opens it with a new script.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.WordEditActivity.class);
        intent.putExtra("content", "HELLO WORLD");
        intent.putExtra("title", "HELLO");
        return Robolectric.buildActivity(com.ralraro.extractor.ui.activity.WordEditActivity.class, intent).setup().get();
    }

    @Test
    public void editorsImageExtractionWarnsOnTheLastFreeUseAndRefusesAfterIt() {
        ToolJobsSupport.signIn("13900003801");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        com.ralraro.extractor.ui.activity.WordEditActivity a = openEditor();
        click(a, R.id.ll_imgExtract);
        android.app.Dialog pick = ToolJobsSupport.latestDialog();
        assertTrue(pick.isShowing() && pick.findViewById(R.id.tv_img) != null);

        // Two uses spent: the last free one is announced, 取消 goes on to the picker.
        String token = com.ralraro.extractor.utils.AlterUsetInfoUtils.getToken();
        StandIns.post("editImageNum?token=" + token);
        StandIns.post("editImageNum?token=" + token);
        com.ralraro.extractor.user.UserManager.getInstance().updateUserInfo();
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.utils.AlterUsetInfoUtils.getImageNum() == 2, 10000);
        com.ralraro.extractor.ui.activity.WordEditActivity b = openEditor();
        click(b, R.id.ll_imgExtract);
        android.app.Dialog once = ToolJobsSupport.latestDialog();
        assertEquals("您的图文提取免费试用次数剩余1次,开通VIP可无限次数使用,并解锁更多功能!", ToolJobsSupport.text(once, R.id.tv_content));

        StandIns.post("editImageNum?token=" + token);
        com.ralraro.extractor.user.UserManager.getInstance().updateUserInfo();
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.utils.AlterUsetInfoUtils.getImageNum() == 3, 10000);
        com.ralraro.extractor.ui.activity.WordEditActivity c = openEditor();
        click(c, R.id.ll_imgExtract);
        android.app.Dialog trial = ToolJobsSupport.latestDialog();
        assertEquals("您的图文提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", ToolJobsSupport.text(trial, R.id.tv_content));
        trial.findViewById(R.id.tv_ok).performClick();
        assertEquals(com.ralraro.extractor.ui.activity.VipActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }
}
