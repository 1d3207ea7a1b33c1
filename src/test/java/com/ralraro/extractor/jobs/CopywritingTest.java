/*
 * Tests CopywritingActivity against the stub server: generating copy, its result screen and the
 * count of trial uses. It also covers browsing, opening and deleting saved pieces in
 * MyWritingActivity, and the gates for signed-out users, empty input and spent trial uses.
 * Robolectric only records started activities, so each test builds the next screen from the
 * recorded intent and hands results back with receiveResult. Trial counts are read from the
 * activity's private usuCount field and also straight from the server through post.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.StandIns.post;
import static com.ralraro.extractor.jobs.ToolJobsSupport.click;
import static com.ralraro.extractor.jobs.ToolJobsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.ui.activity.CopyWritingResultActivity;
import com.ralraro.extractor.ui.activity.CopywritingActivity;
import com.ralraro.extractor.ui.activity.DubActivity;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.MyWritingActivity;
import com.ralraro.extractor.ui.activity.VipHighActivity;
import com.ralraro.extractor.ui.activity.WritingDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** AI copywriting and its history, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CopywritingTest {
    static {
        // Reading SERVER forces StandIns' static setup before any app class runs in this test.
        StandIns.SERVER.getPort();
    }

    /** Opens the screen from its launcher entry (type 1); another type is added as CopywritingActivity.open adds it. */
    private static CopywritingActivity open(int type) {
        Intent intent = ToolJobsSupport.launcherIntent("带货文案");
        // Type 1 is what the launcher intent opens, so only other types get a "from" extra.
        if (type != 1) {
            intent.putExtra("from", type);
        }
        CopywritingActivity a = Robolectric.buildActivity(CopywritingActivity.class, intent).setup().get();
        // Idling lets the callbacks posted during setup run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Asks the server directly, through selTaskNum, how many uses of task are left for token; the
     * count is the reply's "data" field.
     */
    private static int remaining(String token, String task) {
        return JSON.parseObject(post("selTaskNum?task=" + task + "&token=" + token)).getIntValue("data");
    }

    /**
     * usuCount is private, so it is read by reflection to see the count the screen last fetched.
     */
    private static int usuCount(CopywritingActivity a) {
        try {
            java.lang.reflect.Field f = CopywritingActivity.class.getDeclaredField("usuCount");
            f.setAccessible(true);
            return f.getInt(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void writesCopyShowsItAndCountsTheUse() {
        String token = ToolJobsSupport.signIn("13900002601");
        CopywritingActivity a = open(1); // 带货文案, task 10009
        // A fresh user starts with three uses, so waiting for 3 shows the count has arrived.
        StandIns.idleUntil(() -> usuCount(a) == 3, 10000);

        ((EditText) a.findViewById(R.id.et_content)).setText("steel water bottle keeps tea hot all day");
        click(a, R.id.tv_start);
        ShadowActivity.IntentForResult next = null;
        long end = System.currentTimeMillis() + 10000;
        // Skip anything started before the result screen (the screen's own start, a login).
        while ((next == null || !CopyWritingResultActivity.class.getName().equals(next.intent.getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(CopyWritingResultActivity.class.getName(), next.intent.getComponent().getClassName());
        // The result screen is opened for result with request code 1004, and the generated text
        // travels in the "data" bundle.
        assertEquals(1004, next.requestCode);
        String result = next.intent.getBundleExtra("data").getString("result");
        assertTrue(result, result.startsWith("steel water"));

        // The use is recorded (insTaskNum), and the screen re-reads the count.
        StandIns.idleUntil(() -> usuCount(a) == 2, 10000);
        assertEquals(2, remaining(token, "10009"));
        assertEquals(3, remaining(token, "100010")); // another type keeps its own count

        CopyWritingResultActivity r = Robolectric.buildActivity(CopyWritingResultActivity.class, next.intent).setup().get();
        // The wait grows with the text: a 100-character result gets 400 + 31 × 102 = 3562 ms, long
        // enough for et_result to hold the whole text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400 + 31L * (result.length() + 2)));
        assertEquals(result, text(r, R.id.et_result));
        assertEquals("共" + result.length() + "字", text(r, R.id.tv_lenth));

        click(r, R.id.tv_copy);
        assertEquals("复制成功！", ToolJobsSupport.toast());
        ClipboardManager cm = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Sharing goes through the system chooser, whose wrapped intent carries the text as
        // EXTRA_TEXT.
        click(r, R.id.tv_share);
        Intent chooser = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(result, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Dubbing passes the text to DubActivity as its "content" extra.
        click(r, R.id.tv_dub);
        Intent dub = shadowOf(r).getNextStartedActivity();
        assertEquals(DubActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals(result, dub.getStringExtra("content"));

        click(r, R.id.tv_comfirm);
        assertTrue(r.isFinishing());
        // Handing RESULT_OK back for request 1004 makes CopywritingActivity finish as well.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyPagesOpensADetailCopiesAndDeletesIt() {
        String token = ToolJobsSupport.signIn("13900002701");
        // Eleven pieces of type 3 are stored through turboParse, one more than a page holds, so
        // the list must page; the last one posted is the newest.
        for (int i = 1; i <= 11; i++) {
            post("turboParse?token=" + token + "&type=3&status=" + ScriptsSupport.enc("自动")
                    + "&str=" + ScriptsSupport.enc("note number " + i + " about gardens"));
        }
        CopywritingActivity a = open(3);
        click(a, R.id.tv_history);
        Intent hist = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWritingActivity.class.getName(), hist.getComponent().getClassName());
        MyWritingActivity list = Robolectric.buildActivity(MyWritingActivity.class, hist).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Page 1 holds 10 rows, the newest first; scrolling to the end loads page 2.
        StandIns.idleUntil(() -> rv.getAdapter().getItemCount() >= 10, 10000);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Eleven rows in the data show that page 2 was appended rather than page 1 reloaded.
        StandIns.idleUntil(() -> countRows(list) == 11, 10000);

        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 holds the newest piece, so its detail title is note 11.
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WritingDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        WritingDetailActivity d = Robolectric.buildActivity(WritingDetailActivity.class, open.intent).setup().get();
        assertEquals("note number 11 about gardens", text(d, R.id.tv_titlee));
        assertEquals("智能创作", text(d, R.id.tv_type));
        String content = text(d, R.id.tv_content);
        assertTrue(content, content.contains("gardens"));
        click(d, R.id.tv_copy);
        assertEquals("复制成功！", ToolJobsSupport.toast());

        // Deleting asks first; tv_yes confirms, and the detail screen then finishes with
        // RESULT_OK.
        click(d, R.id.tv_delete);
        Dialog ask = ToolJobsSupport.latestDialog();
        assertEquals("删除后将无法恢复，确定删除吗？", ToolJobsSupport.text(ask, R.id.tv_content));
        ask.findViewById(R.id.tv_yes).performClick();
        StandIns.idleUntil(d::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The server now lists ten of the eleven pieces for this user; pageSize 20 fits them all
        // on one page.
        assertEquals(10, JSON.parseObject(post("getTurbo?createUserId=" + com.ralraro.extractor.utils.AlterUsetInfoUtils.getId()
                + "&pageNum=1&pageSize=20")).getJSONObject("data").getIntValue("total"));

        // Forwarding the detail's result makes MyWritingActivity reload, down to ten rows.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        StandIns.idleUntil(() -> countRows(list) == 10, 10000);
    }

    /**
     * Counts the adapter's data list rather than getItemCount, which for BaseQuickAdapter can also
     * count header, footer or load-more views.
     */
    private static int countRows(MyWritingActivity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> ad = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter();
        return ad.getData().size();
    }

    @Test
    public void gatesLoginUsedUpCountAndEmptyInput() {
        // While signed out, starting asks for LoginActivity with request code 1001 before any
        // input check.
        CopywritingActivity out = open(2);
        click(out, R.id.tv_start);
        ShadowActivity.IntentForResult login = shadowOf(out).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1001, login.requestCode);

        String token = ToolJobsSupport.signIn("13900002602");
        CopywritingActivity a = open(2);
        StandIns.idleUntil(() -> usuCount(a) == 3, 10000);
        // Signed in with three uses left, empty input is refused with a toast.
        click(a, R.id.tv_start);
        assertEquals("请输入内容", ToolJobsSupport.toast());

        // Type 2 draws on task 100010, so three insTaskNum calls spend all three of this user's
        // uses for it.
        for (int i = 0; i < 3; i++) {
            post("insTaskNum?task=100010&token=" + token);
        }
        CopywritingActivity spent = open(2);
        // A new screen reads the spent count; the extra 500 ms lets its first callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIns.idleUntil(() -> usuCount(spent) == 0, 10000);
        ((EditText) spent.findViewById(R.id.et_content)).setText("some words to rewrite");
        click(spent, R.id.tv_start);
        // With no uses left, starting shows a dialog instead of generating copy; its tv_signin
        // button leads to VipHighActivity with request code 1003.
        Dialog warn = ToolJobsSupport.latestDialog();
        assertTrue(warn.isShowing());
        assertEquals("您的试用次数已用完，请前往购买", ToolJobsSupport.text(warn, R.id.tv_content));
        warn.findViewById(R.id.tv_signin).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(spent).getNextStartedActivityForResult();
        assertEquals(VipHighActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(1003, vip.requestCode);
    }
}
