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

/** J28–J30 and J32: link downloads (video, album), playing them, title from a link. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static {
        StandIns.SERVER.getPort();
    }

    static final String VIDEO_SHARE = "看看这个视频 %ss/v8Kq2Lm 复制此链接";
    static final String ALBUM_SHARE = "秋天的照片 %ss/i5Wz7Nc";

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
        Intent i = new Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        com.liulishuo.filedownloader.services.FileDownloadService svc = Robolectric
                .buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class, i).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), svc.onBind(i));
    }

    @Test
    public void pastedLinkSavesTheVideoIntoTheGridAndSpendsAFreeUse() {
        ToolJobsSupport.signIn("13900002801");
        grantStorage();
        connectFileDownloaderService();
        DownloadVideoActivity a = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycleview);
        paste(String.format(VIDEO_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        ToolJobsSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1, 30000);
        VideoInfo saved = (VideoInfo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
        File f = new File(saved.getVideoLocalPath());
        assertTrue(f.getPath(), f.getPath().startsWith(Config.PATH_VIDEOFILE + File.separator) && f.length() > 1000);
        assertEquals("视频已保存到手机相册", ToolJobsSupport.toast());
        StandIns.idleUntil(() -> UserManager.getInstance().getUserInfo().getData().getVideoNum() == 1, 10000);
    }

    @Test
    public void videoDownloadGates() {
        DownloadVideoActivity out = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        click(out, R.id.tv_analysis);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        ToolJobsSupport.signIn("13900002802");
        grantStorage();
        DownloadVideoActivity a = Robolectric.buildActivity(DownloadVideoActivity.class).setup().get();
        click(a, R.id.tv_analysis);
        assertEquals("请粘贴链接", ToolJobsSupport.toast());
        click(a, R.id.tv_paste);
        assertEquals("链接不能为空", ToolJobsSupport.toast());

        ToolJobsSupport.useUpFreeUses("/editVideoNum");
        paste(String.format(VIDEO_SHARE, StandIns.SERVER.getBaseUrl()));
        click(a, R.id.tv_paste);
        click(a, R.id.tv_analysis);
        Dialog warn = ToolJobsSupport.latestDialog();
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
