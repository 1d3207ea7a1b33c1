/*
 * Walks a new user from the Mine tab's login link through LoginActivity's checks, then back to the
 * Mine tab's gated entries. The order matters: a phone number of the wrong length is refused
 * first, a code is then requested and read from StandIns, and login is refused until the agreement
 * box is ticked. A successful login stores a token and shows the new-user gift dialog, and
 * MainActivity starts only when that dialog is dismissed.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.ui.fragment.MimeFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login from the Mine tab's gate: the phone's length, the agreement, the code, the new-user gift. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static {
        // Reading the port forces StandIns and its SERVER field to initialise when this class
        // loads.
        StandIns.SERVER.getPort();
    }

    @Before
    public void clicksOn() {
        StandIns.enableClicks();
    }

    @Test
    public void aNewUserLogsInWithTheCodeGetsTheGiftAndPassesTheGates() {
        String phone = "13800000301";
        MainActivity main = HomeTabSupport.main();
        // Tab index 2 is the Mine tab; while signed out, its tv_login link opens LoginActivity.
        MimeFragment mine = MediaJobsSupport.tab(main, 2);
        AccountSupport.tap(mine.getView().findViewById(R.id.tv_login));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                AccountSupport.nextStarted(LoginActivity.class)).setup().get();
        EditText phoneField = login.findViewById(R.id.edit_phone);

        // Dropping the first digit leaves 10 digits, which fails the length check before any code
        // is sent.
        phoneField.setText(phone.substring(1));
        AccountSupport.tap(login.findViewById(R.id.tv_getCode));
        assertEquals("号码格式不正确！", ShadowToast.getTextOfLatestToast());

        phoneField.setText(phone);
        AccountSupport.tap(login.findViewById(R.id.tv_getCode));
        // Sending the code goes to the server, so the toast is waited for before lastCodeFor can
        // return the code issued to this phone.
        StandIns.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) login.findViewById(R.id.edit_code)).setText(StandIns.lastCodeFor(phone));
        AccountSupport.tap(login.findViewById(R.id.tv_alter));
        assertEquals("请先阅读并同意协议！", ShadowToast.getTextOfLatestToast());
        // No token is stored after the refusal, so the agreement check runs before any login
        // request.
        assertNull(AlterUsetInfoUtils.getToken());

        ((CheckBox) login.findViewById(R.id.cb_chexbox)).setChecked(true);
        AccountSupport.tap(login.findViewById(R.id.tv_alter));
        // Waits for both the stored token and the gift dialog, recognised by its tv_signin button,
        // since the dialog appears after the login reply.
        StandIns.idleUntil(() -> AlterUsetInfoUtils.getToken() != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_signin) != null, 10000);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("登录成功! 我们将赠送您10分钟免费使用时长, 仅新用户有效哦",
                ((TextView) gift.findViewById(R.id.tv_content)).getText().toString());
        // No MainActivity has started yet; it opens only after tv_signin on the gift dialog is
        // tapped.
        assertNull(AccountSupport.nextStarted(MainActivity.class));
        AccountSupport.tap(gift.findViewById(R.id.tv_signin));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AccountSupport.nextStarted(MainActivity.class));

        // Back on the Mine tab, the gates that sent the guest to login now open their screens.
        mine.onResume();
        AccountSupport.tap(mine.getView().findViewById(R.id.ll_VIP));
        assertNotNull(AccountSupport.nextStarted(VipHighActivity.class));
        AccountSupport.tap(mine.getView().findViewById(R.id.tv_duration));
        // tv_duration now opens VipActivity, while ll_VIP opens VipHighActivity.
        assertNotNull(AccountSupport.nextStarted(VipActivity.class));
    }
}
