package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.PrivacyActivity;
import com.ralraro.extractor.ui.activity.SplashActivity;
import com.ralraro.extractor.utils.SPUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first launch beyond StartTest: the policy links of the consent dialog and the channel code on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    static {
        // Referencing SERVER runs the StandIns class initialisation before the test builds the
        // splash screen.
        StandIns.SERVER.getPort();
    }

    @Before
    public void clicksOn() {
        // Called before each test so that view taps are acted on.
        StandIns.enableClicks();
    }

    @Test
    public void policyLinksOpenTheServedPagesAndConsentKeepsTheClipboardChannelCode() {
        Context app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the splash screen show the consent dialog it posts, which getLatestDialog
        // then returns.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();

        // 《用户协议》 then 《隐私政策》 in "点击同意表示已阅读《用户协议》和《隐私政策》".
        TextView links = consent.findViewById(R.id.tv_hint3);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        // Exactly two clickable spans are expected; spans[0] is taken as the agreement and
        // spans[1] as the privacy link.
        assertEquals(2, spans.length);
        String[] pages = {"/pages/agreement.html", "/pages/privacy.html"};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent open = AccountSupport.nextStarted(PrivacyActivity.class);
            assertNotNull(open);
            // i + 1 gives entryType 1 for the agreement and 2 for the privacy page.
            assertEquals(i + 1, open.getIntExtra("entryType", 0));
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
            WebView web = privacy.findViewById(R.id.webview);
            // The page URL is loaded after setup, so this waits up to 10 s for a URL to appear.
            StandIns.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
            // substring(1) drops the leading slash, so the expected URL is the base URL followed
            // directly by "pages/agreement.html" or "pages/privacy.html".
            assertEquals(StandIns.SERVER.getBaseUrl() + pages[i].substring(1), shadowOf(web).getLastLoadedUrl());
            assertEquals(titles[i], ((TextView) privacy.findViewById(R.id.title_view).findViewById(R.id.tv_title)).getText().toString());
        }

        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds "channelCode:TESTCODE", and only "TESTCODE" must be stored under
        // channelcode after consent.
        cm.setPrimaryClip(ClipData.newPlainText("invite", "channelCode:TESTCODE"));
        // OK is tapped only after v_click has ticked the checkbox.
        AccountSupport.tap(consent.findViewById(R.id.v_click));
        assertTrue(((CheckBox) consent.findViewById(R.id.cb_chexbox)).isChecked());
        AccountSupport.tap(consent.findViewById(R.id.tv_ok));
        // 400 ms of idling lets delayed work after OK run before the stored values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("TESTCODE", SPUtil.get(app, "channelcode", ""));
        // The default passed here is true, so reading false shows the flag was written.
        assertEquals(false, SPUtil.get(app, "first_open_hint", true));
        assertNotNull(AccountSupport.nextStarted(MainActivity.class));
        assertTrue(splash.isFinishing());
    }
}
