/*
 * Opens the two purchase screens from the Mine tab and checks that placing orders reaches the
 * server but never grants membership. orders() counts lines in StandIns.SERVER's log that record
 * an unpaid order for a product id; each test notes the count before tapping buy and waits for it
 * to grow by one, so orders already in the log do not matter. settle() gives late replies time to
 * arrive before the test checks that the screen stayed open and isVip is still 0. The premium test
 * counts product 201, the pack test product 101.
 */
package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.ui.fragment.MimeFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Premium membership and duration packs with the invite code: orders are made, never paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    static {
        // Reading the port forces StandIns and its SERVER to initialise when this class loads,
        // before any test runs.
        StandIns.SERVER.getPort();
    }

    @Before
    public void clicksOn() {
        // Runs before each test because Robolectric gives every test a fresh application.
        StandIns.enableClicks();
    }

    private static long orders(String productId) {
        // Matches " for product <id> (unpaid", so the space after the id keeps a count for "20"
        // from also taking in lines for "201".
        return StandIns.SERVER.logLines().stream()
                .filter(l -> l.contains(" for product " + productId + " (unpaid")).count();
    }

    /** Signs phone in and taps the Mine tab's item id; returns the intent it sent. */
    private static Intent fromMine(String phone, int id, Class<?> screen) {
        StandIns.signIn(phone);
        // Tab 2 is the Mine fragment of a MainActivity built after sign-in, so it shows that user.
        MimeFragment mine = MediaJobsSupport.tab(HomeTabSupport.main(), 2);
        AccountSupport.tap(mine.getView().findViewById(id));
        // Returns the intent the tap started, for the caller to build the screen from.
        return AccountSupport.nextStarted(screen);
    }

    /** Runs the looper for a while of real time, so the stand-in's answers land. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // idleUntil keeps running the looper until the 1.5 s mark passes, with 5 s as the outer
        // limit, so replies already on their way are handled.
        StandIns.idleUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    @Test
    public void premiumOrdersByWechatAndAlipayStayUnpaid() {
        Intent open = fromMine("13800000401", R.id.ll_VIP, VipHighActivity.class);
        assertEquals("个人中心", open.getStringExtra("from"));
        ActivityController<VipHighActivity> c = Robolectric.buildActivity(VipHighActivity.class, open).setup();
        VipHighActivity vip = c.get();
        RecyclerView products = vip.findViewById(R.id.rv_order);
        // The three products arrive from the server, so the buttons are only used once the list is
        // filled.
        StandIns.idleUntil(() -> products.getAdapter().getItemCount() == 3, 10000);
        assertEquals("您还未开通高级会员", ((TextView) vip.findViewById(R.id.tv_openVip)).getText().toString());

        long before = orders("201");
        AccountSupport.tap(vip.findViewById(R.id.tv_ok));
        // The first tap places an order with the default payment method, which is WeChat.
        StandIns.idleUntil(() -> orders("201") == before + 1, 10000);
        // Back from WeChat: the app asks the server, which has no payment, so the screen stays.
        c.pause().resume();
        // Pausing and resuming mimics the return from the payment app, which makes the screen ask
        // about the order.
        settle();
        assertFalse(vip.isFinishing());
        assertEquals(0, AlterUsetInfoUtils.getIsVip());

        AccountSupport.tap(vip.findViewById(R.id.ll_alipay));
        // Tapping the Alipay row selects its checkbox, so the next order goes through Alipay.
        assertTrue(vip.findViewById(R.id.iv_chexbox_alipay).isSelected());
        AccountSupport.tap(vip.findViewById(R.id.tv_ok));
        // The count is now two above the snapshot, one order per payment method.
        StandIns.idleUntil(() -> orders("201") == before + 2, 10000);
        settle();
        assertFalse(vip.isFinishing());
        assertEquals(0, AlterUsetInfoUtils.getIsVip());
    }

    @Test
    public void durationPacksAndTheInviteCode() {
        Intent open = fromMine("13800000402", R.id.tv_duration, VipActivity.class);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, open).setup().get();
        RecyclerView packs = vip.findViewById(R.id.rv_time);
        StandIns.idleUntil(() -> packs.getAdapter().getItemCount() == 3, 10000);
        // A user who has bought nothing sees the starting balance, no expiry, and the invite row.
        assertEquals("10分0秒", ((TextView) vip.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("未开通", ((TextView) vip.findViewById(R.id.tv_expire)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_invite).getVisibility());

        EditText code = vip.findViewById(R.id.edit_invite_code);
        AccountSupport.tap(vip.findViewById(R.id.tv_check));
        // An empty code is rejected locally, so the toast is there at once, without waiting.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        code.setText("NOSUCH1");
        AccountSupport.tap(vip.findViewById(R.id.tv_check));
        // An unknown code is rejected by the server, so the test waits for the toast.
        StandIns.idleUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()), 10000);
        code.setText("INV2024A");
        AccountSupport.tap(vip.findViewById(R.id.tv_check));
        // An accepted code hides the invite row, and that is what ends the wait.
        StandIns.idleUntil(() -> vip.findViewById(R.id.ll_invite).getVisibility() == View.GONE, 10000);
        assertEquals("邀请码验证成功", ShadowToast.getTextOfLatestToast());

        long before = orders("101");
        AccountSupport.tap(vip.findViewById(R.id.tv_vipBuy));
        // Idling shows the payment dialog that the buy tap opens.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Confirming in the dialog is what places the order for the pack.
        AccountSupport.tap(pay.findViewById(R.id.tv_ok));
        StandIns.idleUntil(() -> orders("101") == before + 1, 10000);
        settle();
        assertFalse(vip.isFinishing());
        assertEquals(0, AlterUsetInfoUtils.getIsVip());
    }
}
