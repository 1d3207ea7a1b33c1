package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ToolJobsSupport.click;
import static com.ralraro.extractor.jobs.ToolJobsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.ImageCropActivity;
import com.ralraro.extractor.ui.activity.RecognizePhotoActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.utils.SPUtil;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J31 multi-photo OCR, J33 table OCR to Excel, J34 image translation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrToolsTest {
    static {
        StandIns.SERVER.getPort();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A photo of a line of printed text (or of nothing), drawn by ffmpeg. */
    File photo(String name, String words) throws Exception {
        File f = new File(tmp.getRoot(), name);
        String draw = words.isEmpty() ? "null" : "drawtext=fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:text='"
                + words + "':fontsize=64:fontcolor=black:x=40:y=100";
        ToolJobsSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=white:s=900x260",
                "-frames:v", "1", "-vf", draw, f.getPath());
        return f;
    }

    private static RecognizePhotoActivity openPhotos(List<String> paths) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RecognizePhotoActivity.class);
        intent.putExtra("path", new ArrayList<>(paths));
        RecognizePhotoActivity a = Robolectric.buildActivity(RecognizePhotoActivity.class, intent).setup().get();
        ToolJobsSupport.waitFor(() -> true, 100);
        return a;
    }

    @Test
    public void photosAreAddedCroppedDeletedAndRecognisedIntoOneScript() throws Exception {
        String token = ToolJobsSupport.signIn("13900003101");
        File blank = photo("blank.png", "");
        File hello = photo("hello.png", "HELLO WORLD");
        File good = photo("good.png", "GOOD MORNING");
        RecognizePhotoActivity a = openPhotos(Arrays.asList(blank.getPath(), hello.getPath()));
        assertEquals("(1/2)", text(a, R.id.tv_count));
        click(a, R.id.tv_rotate);
        click(a, R.id.tv_delete);
        assertEquals("(1/1)", text(a, R.id.tv_count));

        // Add one from the album (the system picker answers with the file).
        click(a, R.id.tv_add);
        Intent album = shadowOf(a).getNextStartedActivity();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(good)));
        ToolJobsSupport.waitFor(() -> "(1/2)".equals(text(a, R.id.tv_count)), 10000);

        // Crop the first through ImageCropActivity: the crop replaces it.
        while (shadowOf(a).getNextStartedActivityForResult() != null) { /* the album's start */ }
        click(a, R.id.tv_crop);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(hello.getPath(), crop.intent.getStringExtra("path"));
        ImageCropActivity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        ToolJobsSupport.waitFor(() -> true, 200);
        click(c, R.id.tv_next);
        Intent cropped = shadowOf(c).getResultIntent();
        String croppedPath = cropped.getStringExtra("path");
        assertTrue(croppedPath, new File(croppedPath).length() > 0);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        while (shadowOf(a).getNextStartedActivityForResult() != null) { /* the crop's start */ }
        click(a, R.id.tv_start);
        ShadowActivity.IntentForResult[] edit = new ShadowActivity.IntentForResult[1];
        ToolJobsSupport.waitFor(() -> (edit[0] = shadowOf(a).getNextStartedActivityForResult()) != null, 60000);
        assertEquals(WordEditActivity.class.getName(), edit[0].intent.getComponent().getClassName());
        assertEquals(16, edit[0].requestCode);
        String content = edit[0].intent.getStringExtra("content");
        assertTrue(content, content.contains("HELLO WORLD") && content.contains("GOOD MORNING")
                && content.indexOf("HELLO") < content.indexOf("GOOD"));
        assertEquals("字幕提取成功", ToolJobsSupport.toast());
        int id = edit[0].intent.getIntExtra("id", 0);
        String paths = (String) SPUtil.get(a, "img_orc_path" + id, "");
        assertTrue(paths, paths.contains(croppedPath) && paths.contains(good.getPath()));
        String list = ToolJobsSupport.post("/getFolderTeleprompter?token=" + token + "&pageNo=1&pageSize=10&classificationId=0");
        assertTrue(list, list.contains("GOOD MORNING"));
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.user.UserManager.getInstance().getUserInfo().getData().getAlbumNum() == 1, 10000);
    }

    @Test
    public void tenPhotosAtMostAndUsedUpFreeUsesAreRefused() throws Exception {
        ToolJobsSupport.signIn("13900003102");
        File hello = photo("hello.png", "HELLO");
        List<String> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(hello.getPath());
        }
        RecognizePhotoActivity a = openPhotos(ten);
        click(a, R.id.tv_add);
        assertEquals("已达到最大数量", ToolJobsSupport.toast());

        ToolJobsSupport.useUpFreeUses("/editAlbumNum");
        click(a, R.id.tv_start);
        android.app.Dialog warn = ToolJobsSupport.latestDialog();
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
