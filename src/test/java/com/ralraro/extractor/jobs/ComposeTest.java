/*
 * Exercises the home tab's script editor. The tests cover pasting, counting, copying and clearing
 * text, and saving it to the server, which needs a sign-in and puts the row on the scripts tab.
 * They also cover the full-screen editor, whose result is handed back by hand, and the scrolling
 * board, whose colour and speed choices carry over to the next board opened from the same intent.
 * Signed-out behaviour is checked before StandIns.signIn, and a fresh MainActivity is built after
 * each sign-in.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.HomeTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.ui.activity.WordPlankActivity;
import com.ralraro.extractor.ui.fragment.HomeFragment;
import com.ralraro.extractor.ui.fragment.WordFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Compose a script on the home tab, save it, the full-screen editor, the board. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    static {
        // Reading SERVER forces StandIns' static setup, so the server runs and extractor.server is
        // set before the app starts.
        StandIns.SERVER.getPort();
    }

    @Before
    public void guard() {
        HomeTabSupport.clicksEnabled();
    }

    /**
     * Joins n copies of s; used to build scripts long enough to count and to scroll.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void pasteCountCopyAndClearWithConfirmation() {
        HomeFragment home = home(main());
        // Forty copies of a seven-character sentence make 280 characters, and four closing
        // characters make 284.
        String script = repeat("今天天气很好。", 40) + "结束吧！"; // 284 characters
        clipboard().setPrimaryClip(ClipData.newPlainText("t", script));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past ClickUtil's debounce
        click(home, R.id.tv_paste);
        assertEquals(script, text(view(home, R.id.et_content)));
        // The reading time fits four characters a second: 284 / 4 = 71 s, shown as one minute
        // eleven seconds.
        assertEquals("共284字，预计1分11秒读完", text(view(home, R.id.tv_num)));
        // An empty clipboard leaves the text as it is.
        clipboard().setPrimaryClip(ClipData.newPlainText("t", ""));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(home, R.id.tv_paste);
        assertEquals("暂无内容粘贴", ShadowToast.getTextOfLatestToast());
        assertEquals(script, text(view(home, R.id.et_content)));

        // The clipboard is first set to other text, so the check below proves the copy replaced
        // it.
        clipboard().setPrimaryClip(ClipData.newPlainText("t", "other"));
        click(home, R.id.iv_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(script, clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        // Clearing asks first; tv_signin is the dialog's confirming button, and idle lets the
        // clear and the recount run.
        click(home, R.id.iv_clear);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("确定清空台词？", text(warn.findViewById(R.id.tv_content)));
        warn.findViewById(R.id.tv_signin).performClick();
        idle();
        assertEquals("", text(view(home, R.id.et_content)));
        // With no text, the count line shows only the number and no reading time.
        assertEquals("共0字", text(view(home, R.id.tv_num)));

        // Nothing left to copy, and after the clear there is nothing to save.
        click(home, R.id.iv_copy);
        assertEquals("暂无内容复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToTheCloudThenTheScriptsTabShowsIt() {
        // While signed out, saving opens LoginActivity instead of sending the text anywhere.
        MainActivity signedOut = main();
        ((EditText) view(home(signedOut), R.id.et_content)).setText("台词");
        click(home(signedOut), R.id.tv_ok);
        assertEquals(LoginActivity.class.getName(), startedClass(signedOut));

        StandIns.signIn("13800000701");
        // A new MainActivity is built so its home tab starts with the stored profile.
        MainActivity main = main();
        HomeFragment home = home(main);
        // An emptied editor (hint no longer the sample) is refused.
        click(home, R.id.iv_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_signin).performClick();
        click(home, R.id.tv_ok);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view(home, R.id.et_content)).setText("第一场：开门见山，先说结论，再讲理由。");
        // A successful save shows a toast and switches to tab 1, where the new row should be first
        // in the list.
        click(home, R.id.tv_ok);
        ToolJobsSupport.awaitToast("字幕提取成功", 10000);
        assertEquals(1, MediaJobsSupport.currentTab(main));
        WordFragment words = MediaJobsSupport.tab(main, 1);
        RecyclerView list = words.getView().findViewById(R.id.rv_word);
        // Waits up to 10 s for the scripts list to load the saved row.
        StandIns.idleUntil(() -> list.getAdapter().getItemCount() > 0
                && ((WordAdapter) list.getAdapter()).getData().size() > 0, 10000);
        WordListBean.DataBean row = ((WordAdapter) list.getAdapter()).getData().get(0);
        // The expected title is the text's first 13 characters followed by three dots, while the
        // row's context keeps the whole text.
        assertEquals("第一场：开门见山，先说结论...", row.getTitle());
        assertEquals("第一场：开门见山，先说结论，再讲理由。", row.getContext());
    }

    @Test
    public void fullScreenEditorReturnsTheEditedText() {
        StandIns.signIn("13800000702");
        MainActivity main = main();
        HomeFragment home = home(main);
        ((EditText) view(home, R.id.et_title)).setText("开场");
        ((EditText) view(home, R.id.et_content)).setText("大家好");
        // iv_change opens WordEditActivity, and the current title and content travel in the
        // intent.
        click(home, R.id.iv_change);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(WordEditActivity.class.getName(), sent.getComponent().getClassName());

        WordEditActivity edit = Robolectric.buildActivity(WordEditActivity.class, sent).setup().get();
        idle();
        EditText content = edit.findViewById(R.id.et_content);
        assertEquals("大家好", content.getText().toString());
        assertEquals("开场", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        // An emptied full-screen editor is refused with the same toast as the home tab and stays
        // open.
        content.setText("");
        edit.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        content.setText("大家好，欢迎收看今天的节目");
        edit.findViewById(R.id.tv_ok).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not pass results between activities, so the editor's result intent is
        // handed to MainActivity by hand; the home tab then takes both fields and stays selected.
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        assertEquals("大家好，欢迎收看今天的节目", text(view(home, R.id.et_content)));
        assertEquals("开场", text(view(home, R.id.et_title)));
        assertEquals(0, MediaJobsSupport.currentTab(main));
    }

    @Test
    public void boardScrollsTheTextAndKeepsTheChosenColour() {
        MainActivity signedOut = main();
        ((EditText) view(home(signedOut), R.id.et_content)).setText("   ");
        click(home(signedOut), R.id.tv_start);
        assertNull(startedClass(signedOut)); // blank text: nothing opens
        ((EditText) view(home(signedOut), R.id.et_content)).setText("台词");
        // Real text while signed out leads to LoginActivity, so the blank check runs before the
        // sign-in check.
        click(home(signedOut), R.id.tv_start);
        assertEquals(LoginActivity.class.getName(), startedClass(signedOut));

        StandIns.signIn("13800000703");
        MainActivity main = main();
        // Eighty lines make the text taller than its scroll view, so sv_text has room to scroll.
        String script = repeat("第一行台词，慢慢地读。\n", 80);
        ((EditText) view(home(main), R.id.et_content)).setText(script);
        click(home(main), R.id.tv_start);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(WordPlankActivity.class.getName(), sent.getComponent().getClassName());

        // visible() attaches and lays out the window, so the scroll view has a size and can
        // actually scroll.
        WordPlankActivity board = Robolectric.buildActivity(WordPlankActivity.class, sent).setup().visible().get();
        TextView shown = board.findViewById(R.id.tv_content);
        // The board shows the text trimmed, so the script's final newline is gone.
        assertEquals(script.trim(), shown.getText().toString());
        board.findViewById(R.id.img_start).performClick();
        // Two seconds of looper time after img_start must move the scroll position past zero.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(board.findViewById(R.id.sv_text).getScrollY() > 0);

        board.findViewById(R.id.ll_set).performClick();
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        RecyclerView colours = settings.findViewById(R.id.rv_color);
        // The dialog's RecyclerView is measured and laid out by hand, 2000 px wide, so its view
        // holders exist and position 1 can be clicked.
        colours.measure(0, 0);
        colours.layout(0, 0, 2000, 200);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking position 1 colours the board's text color_FF0EAD straight away.
        int magenta = ContextCompat.getColor(board, R.color.color_FF0EAD);
        assertEquals(magenta, shown.getCurrentTextColor());

        // The next board opens in that colour, and its settings show it as the current one.
        WordPlankActivity next = Robolectric.buildActivity(WordPlankActivity.class, sent).setup().get();
        assertEquals(magenta, ((TextView) next.findViewById(R.id.tv_content)).getCurrentTextColor());
        next.findViewById(R.id.ll_set).performClick();
        idle();
        ColorDrawable preview = (ColorDrawable) ShadowDialog.getLatestDialog().findViewById(R.id.view_color).getBackground();
        assertNotNull(preview);
        assertEquals(magenta, preview.getColor());

        // A speed set there is the speed of the next board: at 6 a pixel every 120 / 6 = 20 ms, more in
        // 2 s than the 51 that speed 3 (one every 40 ms) can reach.
        ((android.widget.SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_roll)).setProgress(6);
        WordPlankActivity fast = Robolectric.buildActivity(WordPlankActivity.class, sent).setup().visible().get();
        fast.findViewById(R.id.img_start).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // fast is built from the same intent and must scroll past 51 px in the same two seconds.
        assertTrue(fast.findViewById(R.id.sv_text).getScrollY() > 51);
    }
}
