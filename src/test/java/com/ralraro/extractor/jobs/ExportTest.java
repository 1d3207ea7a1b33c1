/*
 * Exports a saved script from the scripts tab through its share dialogs, first as Word and then as
 * TXT, and checks both the written files and the share intent. The single test runs in a set
 * order: a refused storage permission, then a grant and a .docx save parsed with Apache POI, then
 * a .txt save compared byte for byte, then a share whose stream is read back through the content
 * resolver. The saved path is read from the tip dialog's text, and ScriptsSupport's static helpers
 * open MainActivity, find rows and let the looper settle between taps.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Export a script as Word or TXT, saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    static {
        // Referencing SERVER runs the StandIns class initialisation before any test of this class.
        StandIns.SERVER.getPort();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // By reflection, this empties FileProvider's static sCache map before each test, so path
        // roots resolved under an earlier test's application are not reused for the shared file's
        // URI.
        java.lang.reflect.Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    private static String savedPath(Dialog tip) {
        // The assertion message is the full tip text, so a failure shows what the dialog said. The
        // path is everything after the fixed prefix.
        String text = ((TextView) tip.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.startsWith("已保存到本地，详细路径："));
        return text.substring("已保存到本地，详细路径：".length());
    }

    @Test
    public void aScriptIsSavedAsWordAndAsTextAndShared() throws Exception {
        StandIns.signIn("13800000431");
        String content = "第一行：大家好。\n第二行：今天讲导出。";
        // The two-line script is stored for this account, and the list must then show exactly one
        // row.
        addScript(AlterUsetInfoUtils.getToken(), "导出稿", content);
        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        RecyclerView rv = rows(tab);
        waitFor(() -> ((WordAdapter) rv.getAdapter()).getData().size() == 1);
        quiet();

        // Word, without the storage permission: asked for, and a refusal gives its message.
        row(rv, 0).findViewById(R.id.img_share).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wrod).performClick(); settle();
        Dialog word = ShadowDialog.getLatestDialog();
        word.findViewById(R.id.tv_save_word).performClick(); settle();
        settle();
        // RxPermissions makes its request through a fragment with this tag. Calling its result
        // method with both permissions denied stands for the user refusing the system prompt.
        Fragment asker = main.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        asker.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("该权限未授权，请前往设置页设置！", ShadowToast.getTextOfLatestToast());

        // Granted: the template is filled and saved; the tip names the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // With the permissions granted through the shadow, the same save now writes the file
        // without asking.
        word.findViewById(R.id.tv_save_word).performClick(); settle();
        settle();
        File docx = new File(savedPath(ShadowDialog.getLatestDialog()));
        assertTrue(docx.getName().endsWith(".docx"));
        // try-with-resources closes both the extractor and the document. The text must contain the
        // title and both lines, with no $TITLE$ or $CONTENT$ placeholder left over.
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(docx));
             XWPFWordExtractor text = new XWPFWordExtractor(doc)) {
            String all = text.getText();
            assertTrue(all, all.contains("导出稿"));
            assertTrue(all, all.contains("第一行：大家好。"));
            assertTrue(all, all.contains("第二行：今天讲导出。"));
            assertTrue(all, !all.contains("$CONTENT$") && !all.contains("$TITLE$"));
        }

        // TXT: saved with the script's text, then 更多 shares the file to other apps.
        row(rv, 0).findViewById(R.id.img_share).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt).performClick(); settle();
        Dialog txt = ShadowDialog.getLatestDialog();
        txt.findViewById(R.id.tv_save_txt).performClick(); settle();
        settle();
        File saved = new File(savedPath(ShadowDialog.getLatestDialog()));
        // The TXT file must equal the script exactly in UTF-8, including the newline between the
        // two lines.
        assertEquals(content, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        row(rv, 0).findViewById(R.id.img_share).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_more).performClick(); settle();
        settle();
        // The chooser is started from main and wraps an ACTION_SEND whose stream URI the resolver
        // can open; its bytes must match the script.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (java.io.InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertEquals(content, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
