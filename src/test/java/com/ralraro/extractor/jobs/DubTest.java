/*
 * Drives the dubbing screen, DubActivity, end to end under Robolectric. Each test signs in with
 * its own phone number, opens the screen, taps views by id and then checks toasts, dialogs,
 * started intents and the text field. Setup grants the storage permissions and the all-files
 * app-op before the DubSupport helpers run, so each activity is built into a prepared environment.
 * The openDub and tap helpers idle the main looper after each action, so posted work is done
 * before any assertion. Quota paths first spend the account's time or trials, then expect a
 * warning dialog whose button starts VipHighActivity.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.HomeTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.AnchorAdapter;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.ui.activity.DubActivity;
import com.ralraro.extractor.ui.activity.DubAnchorActivity;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.OrcImgActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** AI dubbing — edit with pauses, speed and a voice, preview, download and share, import text and save it. */
@RunWith(RobolectricTestRunner.class)
public class DubTest {
    static {
        // Referencing SERVER in a static initializer runs the StandIns class initialisation once,
        // before any setup or test method of this class.
        StandIns.SERVER.getPort();
    }

    /**
     * Gives each test a fresh directory for the generated video and picture it picks, and deletes
     * the directory after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void storage() {
        // Runs first in the per-test setup, ahead of the permission and storage steps below.
        HomeTabSupport.clicksEnabled();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "All files access", given in the system settings on Android 11 and later.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The extra volume is registered only when the platform reports an external storage
        // directory.
        if (Environment.getExternalStorageDirectory() != null) {
            org.robolectric.shadows.ShadowEnvironment.addExternalDir("volume0");
        }
        // Marks the MANAGE_EXTERNAL_STORAGE app-op as allowed for this app's own uid and package
        // name, so the check made on Android 11 and later passes without a settings screen.
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        DubSupport.playersKnowRealLengths();
        DubSupport.storageWhereTheAppKeepsIt();
    }

    private static DubActivity openDub(Intent sent) {
        // setup() runs create, start and resume; the idle that follows lets work posted in those
        // callbacks finish. The same Intent can be opened twice, as the first test does for a
        // guest and then for a signed-in user.
        DubActivity dub = Robolectric.buildActivity(DubActivity.class, sent).setup().get();
        idle();
        return dub;
    }

    private static void tap(Activity a, int id) {
        // The looper is idled after the click so that dialogs, toasts and started activities
        // caused by the click are in place before the caller checks them.
        a.findViewById(id).performClick();
        idle();
    }

    private static String shown(Activity a, int id) {
        // Casts to TextView, so the id must name a TextView (or a subclass such as EditText) in
        // the activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens DubAnchorActivity from dub, taps "使用" on the voice titled title and hands the result back. */
    private static void chooseVoice(DubActivity dub, String title) {
        // The voice switch starts DubAnchorActivity, and the request must carry the current voice
        // name, which in every test is still the default "maoxiaomei".
        tap(dub, R.id.ctl_switch);
        Intent pick = shadowOf(dub).getNextStartedActivity();
        assertEquals(DubAnchorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("maoxiaomei", pick.getStringExtra("anchor_name"));
        // visible() attaches the window so the RecyclerView lays out its rows and view holders
        // exist to click.
        DubAnchorActivity anchors = Robolectric.buildActivity(DubAnchorActivity.class, pick).setup().visible().get();
        RecyclerView list = anchors.findViewById(R.id.rv_anchor);
        // The anchor list loads asynchronously, so this waits up to 10 s for the adapter to hold
        // at least one item.
        StandIns.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        AnchorAdapter adapter = (AnchorAdapter) list.getAdapter();
        int at = -1;
        // The loop does not stop at the first match, so with duplicate titles the last matching
        // row is used.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (title.equals(adapter.getData().get(i).getTitle())) {
                at = i;
            }
        }
        // Scrolling first makes the row bound and laid out; findViewHolderForAdapterPosition
        // returns null for positions that are not on screen.
        list.scrollToPosition(at);
        idle();
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_use).performClick();
        assertTrue(anchors.isFinishing());
        // Robolectric does not carry a result between separately built activities, so the picker's
        // result code and intent are delivered to dub by hand, keyed by the original request
        // intent.
        shadowOf(dub).receiveResult(pick, shadowOf(anchors).getResultCode(), shadowOf(anchors).getResultIntent());
        idle();
        assertEquals(title, shown(dub, R.id.tv_anchor_name));
    }

    private static void awaitPlaying(DubActivity dub) {
        // Playback has started once the play button shows its pause label; this waits up to 60 s
        // for synthesis and loading. A duration other than "00:00" then shows the player knew the
        // audio length.
        StandIns.idleUntil(() -> "暂停播放".equals(shown(dub, R.id.tv_play)), 60000);
        assertNotEquals("00:00", shown(dub, R.id.tv_duration));
    }

    @Test
    public void editWithPauseSpeedAndVoiceThenPreviewThroughAliyun() {
        // Guest path: the home tab's course entry starts DubActivity, and play with text but no
        // account leads to LoginActivity.
        MainActivity signedOut = main();
        click(home(signedOut), R.id.tv_course);
        Intent sent = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(DubActivity.class.getName(), sent.getComponent().getClassName());
        DubActivity guest = openDub(sent);
        ((EditText) guest.findViewById(R.id.et_content)).setText("hello");
        tap(guest, R.id.lay_play);
        assertEquals(LoginActivity.class.getName(), startedClass(guest));

        StandIns.signIn("13800002001");
        // After sign-in the same intent is reopened; play with an empty field only gives the
        // "请输入内容" toast.
        DubActivity dub = openDub(sent);
        EditText text = dub.findViewById(R.id.et_content);
        text.requestFocus();
        tap(dub, R.id.lay_play);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) dub.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "Good morning everyone. Today is a fine day."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Paste copies the primary clip set just above into the field.
        tap(dub, R.id.tv_paste);
        assertEquals("Good morning everyone. Today is a fine day.", text.getText().toString());
        // "Good morning everyone." is 22 characters, so the caret sits after the first sentence
        // and the 500 ms marker is inserted there. tv_num then shows the new total length of the
        // field.
        text.setSelection("Good morning everyone.".length());
        tap(dub, R.id.tv_pause_second);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sec2).performClick();
        idle();
        assertEquals("Good morning everyone.[停顿500ms] Today is a fine day.", text.getText().toString());
        assertEquals(String.valueOf(text.length()), shown(dub, R.id.tv_num));

        tap(dub, R.id.lay_speed);
        Dialog speed = ShadowDialog.getLatestDialog();
        ((SeekBar) speed.findViewById(R.id.seekbar)).setProgress(12);
        speed.findViewById(R.id.iv_ok).performClick();
        idle();
        assertEquals("语速1.2", shown(dub, R.id.tv_speed));
        // Reset puts the intonation back to 0, even when the bar is already there.
        tap(dub, R.id.lay_intonation);
        Dialog tone = ShadowDialog.getLatestDialog();
        tone.findViewById(R.id.tv_reset).performClick();
        tone.findViewById(R.id.iv_ok).performClick();
        idle();
        assertEquals("语调0", shown(dub, R.id.tv_intonation));

        chooseVoice(dub, "Harry");
        // Voice, speed and intonation are all set before the preview is played.
        tap(dub, R.id.lay_play);
        awaitPlaying(dub);
    }

    @Test
    public void nonMembersPreviewTheFirstHundredCharactersThroughMicrosoft() {
        // Each test account is different, so quota and membership state from other tests does not
        // carry over.
        StandIns.signIn("13800002101");
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        chooseVoice(dub, "云希");
        StringBuilder longText = new StringBuilder();
        // The phrase is 11 characters long, so 12 appends give 132 characters. That is over the
        // 100-character preview limit named in the dialog.
        while (longText.length() < 130) {
            longText.append("今天我们来聊一聊天气，");
        }
        ((EditText) dub.findViewById(R.id.et_content)).setText(longText);
        tap(dub, R.id.lay_play);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals("由于您还不是会员，当前只能试听前100个字哦~", shown(limit, R.id.tv_content));
        // The dialog's confirm button continues to a preview of the allowed part rather than
        // cancelling.
        limit.findViewById(R.id.tv_signin).performClick();
        awaitPlaying(dub);
    }

    /**
     * Dialog overload of shown, reading a TextView's text from the dialog's own layout.
     */
    private static String shown(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadAsWavChargesItsSecondsAndOffersToShare() throws Exception {
        StandIns.signIn("13800002201");
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        tap(dub, R.id.tv_download);
        // Download with an empty field gives "请输入文字", a different message from play's "请输入内容".
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());

        DubSupport.downloaderServiceRuns();
        ((EditText) dub.findViewById(R.id.et_content)).setText("你好，欢迎使用配音。今天天气很好。");
        tap(dub, R.id.tv_download);
        // tv_wav picks the WAV format; the wait allows up to 60 s for the "下载成功" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wav).performClick();
        ToolJobsSupport.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 60000);
        // Exactly one file with this name prefix and the .wav suffix must be in Config.ROOT_PATH.
        // More than 44 bytes means it holds data beyond a canonical PCM WAV header.
        File[] saved = new File(Config.ROOT_PATH).listFiles((d, n) -> n.startsWith("字幕提取器") && n.endsWith(".wav"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 44);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.tv_share_more));
        // The stored free time must fall below 600 once the download's seconds are charged.
        StandIns.idleUntil(() -> VoiceSupport.stored().getFreeVideoTime() < 600, 10000);

        // 更多 shares the file: the chooser wraps an ACTION_SEND intent that carries the file as
        // EXTRA_STREAM.
        share.findViewById(R.id.tv_share_more).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadWithoutTimeLeftOffersMembership() throws Exception {
        StandIns.signIn("13800002202");
        // With the account's time spent, download stops at the warning dialog instead of
        // synthesising.
        VoiceSupport.spendEverything();
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        ((EditText) dub.findViewById(R.id.et_content)).setText("你好");
        tap(dub, R.id.tv_download);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("剩余时长不足，升级会员可解除限制", shown(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), startedClass(dub));
    }

    @Test
    public void importTextFromAVideoThenSaveItAsAScript() throws Exception {
        File mp4 = PickerSupport.video(tmp.getRoot(), "good morning, welcome to the show");
        StandIns.signIn("13800002301");
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        // Save with an empty field gives "请输入内容" and creates nothing.
        tap(dub, R.id.tv_save);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        tap(dub, R.id.tv_load_in);
        // The import dialog's video entry opens the picker, and MediaJobsSupport.pick hands mp4
        // back to dub.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        idle();
        MediaJobsSupport.pick(dub, mp4);
        EditText text = dub.findViewById(R.id.et_content);
        // Recognised text can take up to 60 s to arrive; the import is then charged against the
        // free time, as the download is.
        StandIns.idleUntil(() -> text.length() > 0, 60000);
        StandIns.idleUntil(() -> VoiceSupport.stored().getFreeVideoTime() < 600, 10000);

        // The text is captured before saving, because the check below compares it with the first
        // item of the list in MainActivity's tab 1.
        String said = text.getText().toString();
        tap(dub, R.id.tv_save);
        ToolJobsSupport.awaitToast("创建成功，已保存至字幕管理", 10000);
        MainActivity main = main();
        RecyclerView list = MediaJobsSupport.tab(main, 1).getView().findViewById(R.id.rv_word);
        StandIns.idleUntil(() -> ((WordAdapter) list.getAdapter()).getData().size() > 0, 10000);
        assertEquals(said, ((WordAdapter) list.getAdapter()).getData().get(0).getContext());
    }

    @Test
    public void importFromAVideoWithoutTimeLeftOffersMembership() throws Exception {
        StandIns.signIn("13800002302");
        VoiceSupport.spendEverything();
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        // With no time left, the video entry shows the warning before any file is picked.
        tap(dub, R.id.tv_load_in);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        idle();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("剩余时长不足，升级会员可解除限制", shown(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), startedClass(dub));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importTextFromAPictureThroughOcr() throws Exception {
        File png = PickerSupport.textPicture(tmp.getRoot(), "HELLO WORLD");
        StandIns.signIn("13800002303");
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        tap(dub, R.id.tv_load_in);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_img).performClick();
        idle();
        MediaJobsSupport.pick(dub, png);
        // A picked picture first goes to OrcImgActivity, with "from" set to true.
        Intent crop = shadowOf(dub).getNextStartedActivity();
        assertEquals(OrcImgActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("from", false));
        OrcImgActivity orc = Robolectric.buildActivity(OrcImgActivity.class, crop).setup().visible().get();
        // One second of idling lets the crop screen load the image before tv_loadout is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(orc, R.id.tv_loadout);
        assertTrue(orc.isFinishing());
        // Toasts are cleared so that the wait below stops either on recognised text or on a new
        // toast, and the next line can require that no toast appeared.
        ShadowToast.reset();
        shadowOf(dub).receiveResult(crop, shadowOf(orc).getResultCode(), shadowOf(orc).getResultIntent());
        EditText text = dub.findViewById(R.id.et_content);
        StandIns.idleUntil(() -> text.length() > 0 || ShadowToast.getTextOfLatestToast() != null, 30000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("HELLO WORLD", text.getText().toString().trim());
    }

    @Test
    public void importFromAPictureAfterThreeTrialsOffersMembership() throws Exception {
        StandIns.signIn("13800002304");
        // With editPictuNum already at 3, the picture entry shows the trials-used-up dialog
        // instead of a picker.
        VoiceSupport.useTrial("editPictuNum", 3);
        DubActivity dub = openDub(new Intent(RuntimeEnvironment.getApplication(), DubActivity.class));
        tap(dub, R.id.tv_load_in);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_img).performClick();
        idle();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~", shown(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), startedClass(dub));
    }
}
