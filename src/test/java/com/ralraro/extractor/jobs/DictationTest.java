/*
 * Drives live dictation under Robolectric. Each test feeds a WAV made by VoiceSupport.speechWav to
 * the shadowed AudioRecord, presses the record button on the home fragment or on
 * RealTimeVoiceActivity, and idles the main looper until text appears and the stored free time
 * drops below 600. The same button is also checked at its gates: the toast when the microphone
 * permission is missing, the purchase dialogs when time is spent, and the login redirect when
 * signed out. The finished transcript is followed back into tab 1 of MainActivity. A last test
 * closes the screen during recording and checks that its time label stops changing.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.HomeTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.RealTimeVoiceActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.ui.fragment.HomeFragment;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live dictation in the home editor and the real-time voice screen: espeak-ng speech into the microphone. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    static {
        // Reading SERVER's port forces StandIns to be initialized once, before the first test of
        // this class runs; the value itself is discarded.
        StandIns.SERVER.getPort();
    }

    /**
     * Runs before every test, ahead of any HomeTabSupport click helper the test uses.
     */
    @Before
    public void guard() {
        HomeTabSupport.clicksEnabled();
    }

    /**
     * A fresh folder for each test holds the generated speech WAV files; JUnit deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears the AudioRecord source after every test, so speech queued by one test is not heard by
     * the next.
     */
    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    private static void grantMicrophone() {
        // Record-audio and both storage permissions are granted together. The first home test
        // calls this only after its first press, so it can see the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeDictationWritesTheSpeechAndChargesItsTime() throws Exception {
        File wav = VoiceSupport.speechWav(tmp.getRoot(), "hello world, this is a test");
        StandIns.signIn("13800001101");
        MainActivity main = main();
        HomeFragment home = home(main);
        // No permission has been granted yet, so this press only shows the permission toast and
        // leaves the button reading 开始.
        click(home, R.id.tv_audio);
        assertEquals("权限未开启", ShadowToast.getTextOfLatestToast());
        assertEquals("开始", text(view(home, R.id.tv_audio)));

        // Permission is granted and the WAV is queued before the second press, so recording starts
        // and reads the speech at once.
        grantMicrophone();
        VoiceSupport.microphoneHears(wav);
        ((EditText) view(home, R.id.et_content)).setText("");
        click(home, R.id.tv_audio);
        // While recording, the button reads 停止.
        assertEquals("停止", text(view(home, R.id.tv_audio)));
        // Idles up to 30 s for recognized text to land in the editor, then up to 10 s for the
        // charged time to bring free time below 600.
        StandIns.idleUntil(() -> !text(view(home, R.id.et_content)).isEmpty(), 30000);
        StandIns.idleUntil(() -> VoiceSupport.stored().getFreeVideoTime() < 600, 10000);
        // The counter must begin with 共N字, where N is the editor's current length. For example, an
        // 11-character transcript needs 共11字.
        assertTrue(text(view(home, R.id.tv_num)).startsWith("共" + text(view(home, R.id.et_content)).length() + "字"));
        click(home, R.id.tv_audio);
        assertEquals("开始", text(view(home, R.id.tv_audio)));
    }

    @Test
    public void homeDictationWithoutTimeLeftOffersToBuy() throws Exception {
        StandIns.signIn("13800001102");
        // With all time spent and permission granted, pressing must open a warning dialog instead
        // of recording, and the label stays 开始.
        VoiceSupport.spendEverything();
        grantMicrophone();
        MainActivity main = main();
        HomeFragment home = home(main);
        click(home, R.id.tv_audio);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("剩余时长不足，请前往购买", text(warn.findViewById(R.id.tv_content)));
        assertEquals("开始", text(view(home, R.id.tv_audio)));
        // Clicking tv_signin in the dialog must start VipActivity with the from extra 录音提取.
        warn.findViewById(R.id.tv_signin).performClick();
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("录音提取", vip.getStringExtra("from"));
    }

    @Test
    public void realTimeVoiceScreenTranscribesSavesAndReturns() throws Exception {
        File wav = VoiceSupport.speechWav(tmp.getRoot(), "good morning, welcome to the show");
        // While signed out, the audio-extract entry starts LoginActivity instead of the voice
        // screen.
        MainActivity signedOut = main();
        click(home(signedOut), R.id.ll_audioExtract);
        assertEquals(LoginActivity.class.getName(), startedClass(signedOut));

        StandIns.signIn("13800001201");
        grantMicrophone();
        MainActivity main = main();
        click(home(main), R.id.ll_audioExtract);
        // The captured intent builds the voice screen and later pairs its result with MainActivity
        // in receiveResult.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(RealTimeVoiceActivity.class.getName(), sent.getComponent().getClassName());
        RealTimeVoiceActivity voice = Robolectric.buildActivity(RealTimeVoiceActivity.class, sent).setup().get();
        idle();
        EditText content = voice.findViewById(R.id.et_content);
        // With the editor still empty, iv_change only toasts 请输入内容.
        voice.findViewById(R.id.iv_change).performClick();
        idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        VoiceSupport.microphoneHears(wav);
        voice.findViewById(R.id.tv_audio).performClick();
        idle();
        // During recording this screen's button reads 停止录音, and it returns to 开始录音 after the
        // second press.
        assertEquals("停止录音", text(voice.findViewById(R.id.tv_audio)));
        StandIns.idleUntil(() -> content.getText().length() > 0, 30000);
        StandIns.idleUntil(() -> VoiceSupport.stored().getFreeVideoTime() < 600, 10000);
        voice.findViewById(R.id.tv_audio).performClick();
        idle();
        assertEquals("开始录音", text(voice.findViewById(R.id.tv_audio)));
        // The transcript is captured after stopping, so it can be compared with the first item of
        // the scripts list.
        String said = content.getText().toString();

        voice.findViewById(R.id.tv_ok).performClick();
        // tv_ok must finish the screen with RESULT_OK; this idles up to 10 s for that.
        StandIns.idleUntil(voice::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        // The result is handed to MainActivity through receiveResult, and MainActivity must then
        // switch to tab 1.
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        idle();
        assertEquals(1, MediaJobsSupport.currentTab(main));
        assertFalse(said.isEmpty());
        RecyclerView list = MediaJobsSupport.tab(main, 1).getView().findViewById(R.id.rv_word);
        // Tab 1's rv_word list must fill, and the context of its first item must equal the saved
        // transcript.
        StandIns.idleUntil(() -> ((WordAdapter) list.getAdapter()).getData().size() > 0, 10000);
        assertEquals(said, ((WordAdapter) list.getAdapter()).getData().get(0).getContext());
    }

    @Test
    public void realTimeVoiceWithoutTimeLeftOffersMembership() throws Exception {
        StandIns.signIn("13800001202");
        VoiceSupport.spendEverything();
        grantMicrophone();
        // Built without an intent. Once time is spent, this screen's dialog offers an upgrade, and
        // tv_signin leads to VipHighActivity instead of VipActivity.
        RealTimeVoiceActivity voice = Robolectric.buildActivity(RealTimeVoiceActivity.class).setup().get();
        idle();
        voice.findViewById(R.id.tv_audio).performClick();
        idle();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("剩余时长不足，升级会员可解除限制", text(warn.findViewById(R.id.tv_content)));
        warn.findViewById(R.id.tv_signin).performClick();
        assertEquals(VipHighActivity.class.getName(), startedClass(voice));
    }

    @Test
    public void closingTheVoiceScreenWhileRecordingStopsItsTimer() throws Exception {
        StandIns.signIn("13800001203");
        grantMicrophone();
        // The controller is kept so the lifecycle can be driven to destroy while recording is
        // still running.
        org.robolectric.android.controller.ActivityController<RealTimeVoiceActivity> screen = Robolectric.buildActivity(RealTimeVoiceActivity.class).setup();
        RealTimeVoiceActivity voice = screen.get();
        idle();
        VoiceSupport.microphoneHears(VoiceSupport.speechWav(tmp.getRoot(), "one more line"));
        voice.findViewById(R.id.tv_audio).performClick();
        idle();
        assertEquals("停止录音", text(voice.findViewById(R.id.tv_audio)));
        // The screen is paused, stopped and destroyed while the button still reads 停止录音.
        screen.pause().stop().destroy();
        // The time label is read after destroy and again after 3 s of main-looper time. Equal text
        // means no timer tick updated it after the screen closed.
        String shown = text(voice.findViewById(R.id.tv_audio_time));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(shown, text(voice.findViewById(R.id.tv_audio_time)));
    }
}
