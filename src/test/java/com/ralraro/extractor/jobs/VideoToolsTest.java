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

/** J35 long-video split, J36 submit for exact extraction, J37 account report, J38 the legacy editor's tools. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    static {
        StandIns.SERVER.getPort();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LongVideoCutActivity openCut(File video, int ms) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongVideoCutActivity.class);
        intent.putExtra("Url", video.getPath());
        LongVideoCutActivity a = Robolectric.buildActivity(LongVideoCutActivity.class, intent).setup().get();
        ToolJobsSupport.videoPrepared(a.findViewById(R.id.video_view), video, ms);
        return a;
    }

    @Test
    public void longVideoIsSplitByCountAndByTime() {
        ToolJobsSupport.signIn("13900003501");
        File video = ToolJobsSupport.clip(tmp.getRoot(), "long.mp4", 10, "navy");
        LongVideoCutActivity a = openCut(video, 10000);
        assertEquals("10秒", text(a, R.id.tv_duration));
        assertEquals("5个", text(a, R.id.tv_count_cut2));
        assertEquals("100秒", text(a, R.id.tv_time_cut2));

        // By count: five parts of two seconds.
        click(a, R.id.lay_count_cut);
        click(a, R.id.tv_start);
        String root = Config.ROOT_PATH;
        Intent[] done = new Intent[1];
        ToolJobsSupport.waitDescribing(root, () -> (done[0] = shadowOf(a).getNextStartedActivity()) != null, 30000);
        assertEquals(LongVideoSuccActivity.class.getName(), done[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<VideoInfo> parts = (List<VideoInfo>) done[0].getSerializableExtra("data");
        assertEquals(5, parts.size());
        for (VideoInfo p : parts) {
            long ms = ToolJobsSupport.probeMs(new File(p.getVideoLocalPath()));
            assertTrue(p.getVideoLocalPath() + " " + ms, ms >= 1500 && ms <= 2600);
        }
        LongVideoSuccActivity succ = Robolectric.buildActivity(LongVideoSuccActivity.class, done[0]).setup().get();
        assertEquals("共5段，已保存到 " + Config.ROOT_PATH, text(succ, R.id.tv_tip));
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.user.UserManager.getInstance().getUserInfo().getData().getFengeNum() == 1, 10000);

        // By time: 100-second parts, so the 10-second video stays one part.
        LongVideoCutActivity b = openCut(video, 10000);
        click(b, R.id.lay_time_cut);
        click(b, R.id.tv_start);
        ToolJobsSupport.waitDescribing(root, () -> (done[0] = shadowOf(b).getNextStartedActivity()) != null, 60000);
        @SuppressWarnings("unchecked")
        List<VideoInfo> one = (List<VideoInfo>) done[0].getSerializableExtra("data");
        assertEquals(1, one.size());
        long ms = ToolJobsSupport.probeMs(new File(one.get(0).getVideoLocalPath()));
        assertTrue(String.valueOf(ms), ms >= 9500 && ms <= 10600);
    }

    @Test
    public void splitNeedsLoginAndFreeUses() {
        File video = ToolJobsSupport.clip(tmp.getRoot(), "short.mp4", 2, "gray");
        LongVideoCutActivity out = openCut(video, 2000);
        click(out, R.id.tv_start);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        ToolJobsSupport.signIn("13900003502");
        ToolJobsSupport.useUpFreeUses("/editFengeNum");
        LongVideoCutActivity a = openCut(video, 2000);
        click(a, R.id.tv_start);
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content));
    }
}
