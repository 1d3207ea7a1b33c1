/*
 * Runs three OCR tools end to end under Robolectric with native graphics: several photos
 * recognised into one script, a table photo turned into an .xlsx file, and photo text translated
 * and exported. Input images are drawn by ffmpeg with the DejaVu font into a per-test
 * TemporaryFolder. Each screen is built directly with the intent the previous one recorded, and
 * results are handed back with receiveResult, as the system would do between activities.
 * ToolJobsSupport supplies sign-in, clicks, waits, toasts, the latest dialog and exhausting a
 * tool's free uses through the named server route. Outcomes are checked in files read with Apache
 * POI, in the server's teleprompter list and in the user's per-tool counters.
 */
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

/** Multi-photo OCR, table OCR to Excel, image translation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrToolsTest {
    static {
        // Touches StandIns.SERVER so StandIns is initialised when this class loads; the port
        // itself is not used.
        StandIns.SERVER.getPort();
    }

    /**
     * A new folder for each test's images, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Config's folders were fixed when the first test of this JVM read the external storage
     * folder; point this test's external storage there too, and let the FileProvider read its
     * roots afresh (it keeps them in a static map across tests).
     */
    @org.junit.Before
    public void sameStorageAsConfig() throws Exception {
        // External storage becomes the parent folder of Config.ROOT_PATH, so the app's files land
        // where Config's paths point.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(com.ralraro.extractor.Config.ROOT_PATH).getParentFile().toPath());
        // FileProvider's private static sCache map is cleared by reflection, so the next lookup
        // builds its roots against the directory just set.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A photo of a line of printed text (or of nothing), drawn by ffmpeg. */
    File photo(String name, String words) throws Exception {
        // Draws one 900x260 white frame. With no words the filter is ffmpeg's null filter, which
        // passes the frame through blank.
        File f = new File(tmp.getRoot(), name);
        String draw = words.isEmpty() ? "null" : "drawtext=fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:text='"
                + words + "':fontsize=64:fontcolor=black:x=40:y=100";
        MediaJobsSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=white:s=900x260",
                "-frames:v", "1", "-vf", draw, f.getPath());
        return f;
    }

    private static RecognizePhotoActivity openPhotos(List<String> paths) {
        // The path extra is an ArrayList of strings, the type the screen receives its photos in.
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
        // The counter shows the current photo and the total, here the first of two.
        assertEquals("(1/2)", text(a, R.id.tv_count));
        click(a, R.id.tv_rotate);
        // Delete removes the shown photo, the blank one, leaving only hello.
        click(a, R.id.tv_delete);
        assertEquals("(1/1)", text(a, R.id.tv_count));

        // Add one from the album (the system picker answers with the file).
        click(a, R.id.tv_add);
        // tv_add starts EasyPhotosActivity. It in turn starts the system picker for a result,
        // which is answered with the good photo's Uri.
        Intent album = shadowOf(a).getNextStartedActivity();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(good)));
        // Adding the picked photo makes the total 2 again, while the first photo stays shown.
        ToolJobsSupport.waitFor(() -> "(1/2)".equals(text(a, R.id.tv_count)), 10000);

        // Crop the first through ImageCropActivity: the crop replaces it.
        while (shadowOf(a).getNextStartedActivityForResult() != null) { /* the album's start */ }
        click(a, R.id.tv_crop);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop request carries hello's path, which shows that the blank photo, not hello, was
        // deleted.
        assertEquals(hello.getPath(), crop.intent.getStringExtra("path"));
        ImageCropActivity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        ToolJobsSupport.waitFor(() -> true, 200);
        // tv_next writes the cropped image; its result intent names the new file, checked to be
        // non-empty.
        click(c, R.id.tv_next);
        Intent cropped = shadowOf(c).getResultIntent();
        String croppedPath = cropped.getStringExtra("path");
        assertTrue(croppedPath, new File(croppedPath).length() > 0);
        // Handing the crop result back makes the cropped file replace hello in the list.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        while (shadowOf(a).getNextStartedActivityForResult() != null) { /* the crop's start */ }
        click(a, R.id.tv_start);
        ShadowActivity.IntentForResult[] edit = new ShadowActivity.IntentForResult[1];
        // Recognition runs off the main thread, so the test waits up to 60 s for the request that
        // opens WordEditActivity.
        ToolJobsSupport.waitFor(() -> (edit[0] = shadowOf(a).getNextStartedActivityForResult()) != null, 60000);
        assertEquals(WordEditActivity.class.getName(), edit[0].intent.getComponent().getClassName());
        assertEquals(16, edit[0].requestCode);
        String content = edit[0].intent.getStringExtra("content");
        // Both photos' text is in one script, in list order: the cropped hello photo before the
        // added one.
        assertTrue(content, content.contains("HELLO WORLD") && content.contains("GOOD MORNING")
                && content.indexOf("HELLO") < content.indexOf("GOOD"));
        assertEquals("字幕提取成功", ToolJobsSupport.toast());
        int id = edit[0].intent.getIntExtra("id", 0);
        // The screen stores the used image paths under a key built from the script id. Finding the
        // cropped path there, not hello's, proves the crop replaced it.
        String paths = (String) SPUtil.get(a, "img_orc_path" + id, "");
        assertTrue(paths, paths.contains(croppedPath) && paths.contains(good.getPath()));
        // The script is saved on the server too: it appears in the list for classification 0.
        String list = StandIns.post("getFolderTeleprompter?token=" + token + "&pageNo=1&pageSize=10&classificationId=0");
        assertTrue(list, list.contains("GOOD MORNING"));
        // The album-recognition counter on the user info reaches 1 once the app reports the use.
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.user.UserManager.getInstance().getUserInfo().getData().getAlbumNum() == 1, 10000);
    }

    @Test
    public void tenPhotosAtMostAndUsedUpFreeUsesAreRefused() throws Exception {
        ToolJobsSupport.signIn("13900003102");
        File hello = photo("hello.png", "HELLO");
        List<String> ten = new ArrayList<>();
        // Ten copies of one path fill the list to its limit; the same file may appear more than
        // once.
        for (int i = 0; i < 10; i++) {
            ten.add(hello.getPath());
        }
        RecognizePhotoActivity a = openPhotos(ten);
        click(a, R.id.tv_add);
        assertEquals("已达到最大数量", ToolJobsSupport.toast());

        // With the free album uses spent on the server, starting recognition shows a warning
        // instead. The warning's confirm button leads to VipHighActivity.
        ToolJobsSupport.useUpFreeUses("/editAlbumNum");
        click(a, R.id.tv_start);
        android.app.Dialog warn = ToolJobsSupport.latestDialog();
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A two-by-four table drawn by ffmpeg in black on white: ruled cells, a word in each. */
    File table() {
        // Worked layout: the outer box spans x 20 to 780 and y 20 to 210, and the rule at y 115
        // splits it into two rows. Vertical rules for i 1 to 3 fall at x 210, 400 and 590, making
        // four columns.
        File f = new File(tmp.getRoot(), "table.png");
        String font = "fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:fontsize=45:fontcolor=black";
        String[] words = {"City", "Rain", "Wind", "Sun", "Oslo", "12", "18", "40"};
        StringBuilder vf = new StringBuilder("drawbox=x=20:y=20:w=760:h=190:color=black:t=2,"
                + "drawbox=x=20:y=115:w=760:h=2:color=black:t=fill");
        for (int i = 0; i < words.length; i++) {
            if (i > 0 && i < 4) {
                vf.append(",drawbox=x=").append(20 + i * 190).append(":y=20:w=2:h=190:color=black:t=fill");
            }
            // Word i goes to column i % 4 and row i / 4: x = 42 + col·190, y = 45 + row·95. For
            // example "12" (i = 5) sits at x 232, y 140, the second row's second cell.
            vf.append(",drawtext=").append(font).append(":text='").append(words[i]).append("':x=").append(42 + i % 4 * 190)
                    .append(":y=").append(45 + i / 4 * 95);
        }
        MediaJobsSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=white:s=820x230",
                "-frames:v", "1", "-vf", vf.toString(), f.getPath());
        return f;
    }

    private static int rows(com.ralraro.extractor.ui.activity.FormActivity f) {
        // Gives -1 while the list has no adapter, so a wait for a count keeps waiting until the
        // screen has set one.
        return ((androidx.recyclerview.widget.RecyclerView) f.findViewById(R.id.recycleview)).getAdapter() == null ? -1
                : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                f.findViewById(R.id.recycleview)).getAdapter()).getData().size();
    }

    @Test
    public void tablePhotoBecomesAnExcelFileListedOpenedSharedAndDeleted() throws Exception {
        ToolJobsSupport.signIn("13900003301");
        File photo = table();
        com.ralraro.extractor.ui.activity.FormActivity form =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.FormActivity.class, ToolJobsSupport.launcherIntent("表格识别")).setup().get();
        ToolJobsSupport.waitFor(() -> true, 300);
        click(form, R.id.tv_start);
        // The source dialog's image option starts the album picker with request code 0.
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_img).performClick();
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(0, album.requestCode);
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker finishes once it has the system picker's answer. Its result code and intent
        // are then handed to FormActivity as the system would.
        ToolJobsSupport.waitFor(picker::isFinishing, 10000);
        shadowOf(form).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // FormActivity answers the album result by starting RecognizeFormActivity with request
        // code 17 and the photo's path.
        ShadowActivity.IntentForResult rec = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(17, rec.requestCode);
        assertEquals(photo.getPath(), rec.intent.getStringExtra("path"));

        com.ralraro.extractor.ui.activity.RecognizeFormActivity r =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.RecognizeFormActivity.class, rec.intent).setup().get();
        // Recognition needs both a stored recognition token and the photo shown as a bitmap, so
        // the test waits for both before pressing start.
        ToolJobsSupport.waitFor(() -> !android.text.TextUtils.isEmpty((String) SPUtil.get(r, "baidu_token", ""))
                && ((android.widget.ImageView) r.findViewById(R.id.iv_img)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 20000);
        click(r, R.id.tv_start);
        ToolJobsSupport.waitFor(r::isFinishing, 60000);
        assertEquals("识别成功", ToolJobsSupport.toast());
        String xlsx = shadowOf(r).getResultIntent().getStringExtra("path");
        // The saved workbook's first sheet keeps the table's layout: the header row in row 0 and
        // the data row in row 1.
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(xlsx))) {
            org.apache.poi.ss.usermodel.Sheet sh = wb.getSheetAt(0);
            assertEquals("City", sh.getRow(0).getCell(0).getStringCellValue().trim());
            assertEquals("Rain", sh.getRow(0).getCell(1).getStringCellValue().trim());
            assertEquals("Oslo", sh.getRow(1).getCell(0).getStringCellValue().trim());
            assertEquals("12", sh.getRow(1).getCell(1).getStringCellValue().trim());
        }
        // Returning the result to FormActivity adds the new file as the list's single row.
        shadowOf(form).receiveResult(rec.intent, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        assertEquals(1, rows(form));
        ToolJobsSupport.waitFor(() -> com.ralraro.extractor.user.UserManager.getInstance().getUserInfo().getData().getFormNum() == 1, 10000);

        // Opened again, the screen lists the file from the excel folder.
        com.ralraro.extractor.ui.activity.FormActivity again =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.FormActivity.class, ToolJobsSupport.launcherIntent("表格识别")).setup().get();
        ToolJobsSupport.waitFor(() -> rows(again) == 1, 10000);
        androidx.recyclerview.widget.RecyclerView list = again.findViewById(R.id.recycleview);
        ToolJobsSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent view = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping the row opens the file with ACTION_VIEW and the Excel MIME type; the data Uri
        // ends with the file's name.
        assertEquals("application/vnd.ms-excel", view.getType());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith(new File(xlsx).getName()));

        row.findViewById(R.id.img_share).performClick();
        android.app.Dialog share = ToolJobsSupport.latestDialog();
        share.findViewById(R.id.tv_share_more).performClick();
        Intent sent = shadowOf(again).getNextStartedActivity();
        assertTrue(String.valueOf(sent), sent != null);

        // The row's operation menu offers delete, which removes both the row and the .xlsx file.
        row.findViewById(R.id.img_operation).performClick();
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, rows(again));
        assertTrue(!new File(xlsx).exists());
    }

    @Test
    public void usedUpTableRecognitionIsRefused() throws Exception {
        ToolJobsSupport.signIn("13900003302");
        // The table route's free uses are spent first, so the start button shows the VIP warning
        // instead of recognising.
        ToolJobsSupport.useUpFreeUses("/editFormNum");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.RecognizeFormActivity.class);
        intent.putExtra("path", table().getPath());
        com.ralraro.extractor.ui.activity.RecognizeFormActivity r =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.RecognizeFormActivity.class, intent).setup().get();
        click(r, R.id.tv_start);
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content));
    }

    /** Picks row position of the language dialog that is showing. */
    private static void pickLanguage(int position) {
        android.app.Dialog d = ToolJobsSupport.latestDialog();
        androidx.recyclerview.widget.RecyclerView rv = d.findViewById(R.id.rv_language);
        // Rows are laid out after the dialog shows, so the test waits for the holder before
        // clicking it.
        ToolJobsSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void photoTextIsTranslatedEnglishToSpanishAndCopied() throws Exception {
        ToolJobsSupport.signIn("13900003401");
        File hello = photo("greeting.png", "GOOD MORNING");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.OrcImgActivity.class);
        intent.putExtra("path", hello.getPath());
        // entryType 18 is the value passed for the translation path of OrcImgActivity.
        intent.putExtra("entryType", 18);
        com.ralraro.extractor.ui.activity.OrcImgActivity o =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.OrcImgActivity.class, intent).setup().get();
        ToolJobsSupport.waitFor(() -> true, 1000);
        click(o, R.id.tc_detection);
        pickLanguage(2); // 英语 (after 自动检测 and 中文)
        click(o, R.id.tv_language);
        pickLanguage(7); // 西班牙
        // The two labels show the chosen source and target languages once the dialogs close.
        assertEquals("英语", text(o, R.id.tc_detection));
        assertEquals("西班牙", text(o, R.id.tv_language));
        click(o, R.id.tv_loadout);
        Intent[] next = new Intent[1];
        // Recognition and translation both run before the next screen starts, so the wait allows
        // up to 60 s.
        ToolJobsSupport.waitFor(() -> (next[0] = shadowOf(o).getNextStartedActivity()) != null, 60000);
        assertEquals(com.ralraro.extractor.ui.activity.ImgTranslateActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("originalText"), next[0].getStringExtra("originalText").contains("GOOD MORNING"));
        // The chosen languages are passed on as the codes "en" and "spa" in the from and TO
        // extras.
        assertEquals("en", next[0].getStringExtra("from"));
        assertEquals("spa", next[0].getStringExtra("TO"));

        com.ralraro.extractor.ui.activity.ImgTranslateActivity t =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.ImgTranslateActivity.class, next[0]).setup().get();
        // ImgTranslateActivity shows the translation only after its own request returns, hence the
        // wait for non-blank text.
        ToolJobsSupport.waitFor(() -> !text(t, R.id.tv_strTranlsate).trim().isEmpty(), 30000);
        String es = text(t, R.id.tv_strTranlsate);
        // The check accepts any Spanish wording containing "buen" or "mañana"/"manana" in any
        // case, and rejects the English source left untouched.
        assertTrue(es, !es.contains("GOOD MORNING") && es.toLowerCase(java.util.Locale.ROOT).matches("(?s).*(buen|ma[ñn]ana).*"));
        click(t, R.id.tv_copy);
        assertEquals("复制成功", ToolJobsSupport.toast());
    }

    /** The path the tip after a save names. */
    private static String savedPath() {
        // Reads the path from the tip of the latest dialog; the assertion makes a tip with another
        // prefix fail instead of yielding a wrong path.
        String tip = ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content);
        assertTrue(tip, tip.startsWith("已保存到本地，详细路径："));
        return tip.substring("已保存到本地，详细路径：".length());
    }

    @Test
    public void translationIsExportedAsWordAndTxtAndUsedUpUsesAreRefused() throws Exception {
        ToolJobsSupport.signIn("13900003402");
        // Storage permissions are granted before any export, so the save steps can write files.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As OrcImgActivity opens it once the translation is in.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.ralraro.extractor.ui.activity.ImgTranslateActivity.class);
        intent.putExtra("originalText", "GOOD MORNING\nSEE YOU");
        intent.putExtra("TranlsateText", "BUENOS DIAS\nHASTA LUEGO\n");
        intent.putExtra("data", "token-from-ocr");
        intent.putExtra("from", "en");
        intent.putExtra("TO", "spa");
        com.ralraro.extractor.ui.activity.ImgTranslateActivity t =
                Robolectric.buildActivity(com.ralraro.extractor.ui.activity.ImgTranslateActivity.class, intent).setup().get();

        click(t, R.id.tv_export);
        // Export offers Word or text; for Word, tv_wrod picks the format and tv_save_word saves
        // it.
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_wrod).performClick();
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_save_word).performClick();
        ToolJobsSupport.waitFor(() -> true, 300);
        File docx = new File(savedPath());
        assertTrue(docx.getName(), docx.getName().endsWith(".docx"));
        try (org.apache.poi.xwpf.usermodel.XWPFDocument doc = new org.apache.poi.xwpf.usermodel.XWPFDocument(new java.io.FileInputStream(docx));
             org.apache.poi.xwpf.extractor.XWPFWordExtractor x = new org.apache.poi.xwpf.extractor.XWPFWordExtractor(doc)) {
            String all = x.getText();
            assertTrue(all, all.contains("GOOD MORNING") && all.contains("BUENOS DIAS") && all.contains("HASTA LUEGO"));
            // The document holds the original and the translation, and no $CONTENT$ or $TITLE$
            // marker from its template is left.
            assertTrue(all, !all.contains("$CONTENT$") && !all.contains("$TITLE$"));
        }

        click(t, R.id.tv_export);
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_txt).performClick();
        ToolJobsSupport.latestDialog().findViewById(R.id.tv_save_txt).performClick();
        ToolJobsSupport.waitFor(() -> true, 300);
        // The text export holds only the translated text, byte for byte, with its trailing
        // newline.
        assertEquals("BUENOS DIAS\nHASTA LUEGO\n", new String(Files.readAllBytes(new File(savedPath()).toPath()), "UTF-8"));

        // Once the image-translation free uses are spent, the export button shows the VIP warning
        // instead of the format choice.
        ToolJobsSupport.useUpFreeUses("/editImgNum");
        click(t, R.id.tv_export);
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", ToolJobsSupport.text(ToolJobsSupport.latestDialog(), R.id.tv_content));
    }
}
