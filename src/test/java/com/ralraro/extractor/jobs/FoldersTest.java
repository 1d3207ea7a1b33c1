/*
 * Drives the folder screens end to end under Robolectric against the sign-in server that StandIns
 * provides. Each test signs in with its own phone number and reads the folder grid (rv_floder, a
 * FolderAdapter) on the scripts tab. The first test creates, renames and deletes folders from the
 * tab. The second seeds folders and scripts over the server, then walks FolderDetailActivity,
 * FolderEditActivity and FileListActivity. Robolectric only records a started activity's Intent,
 * so each next screen is built by hand from that Intent, and results are fed back with
 * receiveResult. Each step is checked twice: in the UI, and on the server through the
 * folders(token) and scripts(token, id) helpers.
 */
package com.ralraro.extractor.jobs;

import static com.ralraro.extractor.jobs.ScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.ralraro.extractor.R;
import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.adapter.FolderAdapter;
import com.ralraro.extractor.ui.activity.FileListActivity;
import com.ralraro.extractor.ui.activity.FolderDetailActivity;
import com.ralraro.extractor.ui.activity.FolderEditActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Folders on the scripts tab and a folder's own screens. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    static {
        // Reading the port forces StandIns and its SERVER field to initialise when this class
        // loads, before any test method runs.
        StandIns.SERVER.getPort();
    }

    /**
     * Settles the main looper first, because findViewHolderForAdapterPosition returns null for a
     * position that has not been laid out and bound yet.
     */
    private static View tile(RecyclerView grid, int i) {
        settle();
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * A long press shows its menu in a PopupWindow rather than a Dialog, so it is fetched from the
     * application shadow's record of the latest popup.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void createRenameAndDeleteFoldersOnTheTab() {
        StandIns.signIn("13800000411");
        String token = AlterUsetInfoUtils.getToken();
        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        RecyclerView grid = tab.getView().findViewById(R.id.rv_floder);
        FolderAdapter folders = (FolderAdapter) grid.getAdapter();
        // A new user's grid holds a single tile, the create tile, which is why tile 0 is clicked
        // next to create a folder.
        waitFor(() -> folders.getData().size() == 1);
        quiet();

        // The last tile creates a folder; an empty name is refused with its message.
        tile(grid, 0).performClick(); settle();
        // The create dialog is the most recent dialog; the same instance is reused below to show
        // that it stays open after a refused name.
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.tv_ok).performClick(); settle();
        assertEquals("请输入新的文件夹名", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.et_fileName)).setText("口播稿");
        create.findViewById(R.id.tv_ok).performClick(); settle();
        waitFor(() -> folders.getData().size() == 2);
        assertEquals("口播稿", ((TextView) tile(grid, 0).findViewById(R.id.tv_title)).getText().toString());
        // After one folder is added the grid holds two items: the new folder at position 0 and the
        // create tile, still last, at position 1 with id -2.
        assertEquals(-2, folders.getData().get(1).getId());
        // Checks the server's copy too, not just the adapter: folders(token) returns the user's
        // folders as a JSON array.
        assertEquals("口播稿", folders(token).getJSONObject(0).getString("name"));

        // Long press: rename.
        tile(grid, 0).performLongClick();
        // The popup's content view holds both the rename and the delete entries.
        latestPopup().getContentView().findViewById(R.id.tv_rename).performClick(); settle();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog reuses the create layout (et_fileName, tv_ok) and opens with the
        // current name already filled in.
        assertEquals("口播稿", ((EditText) rename.findViewById(R.id.et_fileName)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_fileName)).setText("带货");
        rename.findViewById(R.id.tv_ok).performClick(); settle();
        // The tile is looked up again inside the condition because the adapter may rebind it, so
        // an earlier view reference could show an old title.
        waitFor(() -> "带货".equals(((TextView) tile(grid, 0).findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("带货", folders(token).getJSONObject(0).getString("name"));

        // Long press: delete.
        tile(grid, 0).performLongClick();
        latestPopup().getContentView().findViewById(R.id.tv_delete).performClick(); settle();
        waitFor(() -> folders.getData().size() == 1);
        // The server list is empty, while the adapter still holds one item, the create tile.
        assertEquals(0, folders(token).size());

        // The header link 新建文件夹 opens the same create dialog.
        tab.getView().findViewById(R.id.tv_create_floder).performClick(); settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_fileName)).setText("脚本");
        // The dialog is looked up again rather than kept, so the click lands on the dialog that
        // tv_create_floder just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); settle();
        waitFor(() -> folders.getData().size() == 2);
        assertEquals("脚本", folders(token).getJSONObject(0).getString("name"));
    }

    @Test
    public void aFolderOpensListsItsScriptsAndIsEditedInBatches() {
        StandIns.signIn("13800000412");
        String token = AlterUsetInfoUtils.getToken();
        // The data is seeded over the server before MainActivity opens, so the first load already
        // sees two folders and three scripts in 合集.
        int folder = addFolder(token, "合集");
        int other = addFolder(token, "备用");
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = addScript(token, "稿" + i, "内容" + i);
            moveTo(ids[i], folder);
        }
        MainActivity main = openMain();
        WordFragment tab = scriptsTab(main);
        RecyclerView grid = tab.getView().findViewById(R.id.rv_floder);
        FolderAdapter folders = (FolderAdapter) grid.getAdapter();
        // Three items: the two seeded folders plus the create tile.
        waitFor(() -> folders.getData().size() == 3);
        quiet();
        tile(grid, 0).performClick(); settle();
        // Robolectric does not start the activity; the recorded Intent carries the folder, and the
        // detail screen is built from it on the next line.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderDetailActivity.class.getName(), open.getComponent().getClassName());

        FolderDetailActivity detail = Robolectric.buildActivity(FolderDetailActivity.class, open).setup().get();
        RecyclerView rv = detail.findViewById(R.id.rv_word);
        TextView count = detail.findViewById(R.id.tv_count);
        // The count label is filled once the folder's scripts load, so waiting for "3" also waits
        // for the list.
        waitFor(() -> "3".equals(count.getText().toString()));
        assertEquals("合集", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Row 0 is 稿2, the last script added, so the list shows the newest script first.
        assertEquals("稿2", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());

        // Rename the folder from its title bar.
        detail.findViewById(R.id.iv_edit).performClick(); settle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_fileName)).setText("合集二");
        rename.findViewById(R.id.tv_ok).performClick(); settle();
        waitFor(() -> "合集二".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        // The detail screen sets RESULT_OK as soon as the rename succeeds, before it closes.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Batch edit: nothing checked gives the messages; check all and delete; move the rest.
        detail.findViewById(R.id.iv_more).performClick(); settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alter).performClick(); settle();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FolderEditActivity.class.getName(), editIntent.getComponent().getClassName());
        FolderEditActivity edit = Robolectric.buildActivity(FolderEditActivity.class, editIntent).setup().get();
        RecyclerView editRows = edit.findViewById(R.id.rv_word);
        TextView editCount = edit.findViewById(R.id.tv_count);
        waitFor(() -> "3".equals(editCount.getText().toString()));
        edit.findViewById(R.id.tv_delete).performClick(); settle();
        // With nothing checked, delete and move each refuse with their own toast and make no
        // server call.
        assertEquals("无内容删除", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_move).performClick(); settle();
        assertEquals("请选择至少1个文档", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.iv_check_all).performClick(); settle();
        assertTrue(edit.findViewById(R.id.iv_check_all).isSelected());
        // Unticking one row after check-all also clears the check-all button's selected state.
        row(editRows, 0).performClick(); settle(); // untick 稿2
        assertFalse(edit.findViewById(R.id.iv_check_all).isSelected());
        // Two rows stay checked (稿1 and 稿0), so deleting drops the count from 3 to 1, and only
        // ids[2] is left on the server.
        edit.findViewById(R.id.tv_delete).performClick(); settle();
        waitFor(() -> "1".equals(editCount.getText().toString()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        JSONArray left = scripts(token, folder);
        assertEquals(1, left.size());
        assertEquals(ids[2], left.getJSONObject(0).getIntValue("id"));

        // Ticks the one remaining row (稿2), so the move has a selection.
        row(editRows, 0).performClick(); settle();
        edit.findViewById(R.id.tv_move).performClick(); settle();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), pick.getComponent().getClassName());
        // The picker gets the source folder's id under intent_folder_id, which it uses to leave
        // that folder out of the choices.
        assertEquals(folder, pick.getIntExtra("intent_folder_id", 0));
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, pick).setup().get();
        RecyclerView files = list.findViewById(R.id.rv_files);
        FolderAdapter choices = (FolderAdapter) files.getAdapter();
        // The folder the scripts are in is not offered.
        waitFor(() -> choices.getData().size() == 1);
        assertEquals(other, choices.getData().get(0).getId());
        tile(files, 0).performClick(); settle();
        // Choosing a folder asks for confirmation; tv_ok performs the move on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); settle();
        waitFor(() -> scripts(token, other).size() == 1);
        assertEquals(0, scripts(token, folder).size());
        // Coming back, the edit screen closes with RESULT_OK and the folder's list reloads: now empty.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
        // The detail screen reloads its list on RESULT_OK from the edit screen; the folder is
        // empty now that its last script has moved.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> "0".equals(count.getText().toString()));
        assertTrue(((com.ralraro.extractor.adapter.WordAdapter) rv.getAdapter()).getData().isEmpty());

        // 删除文件夹: the folder goes and the screen closes with RESULT_OK.
        detail.findViewById(R.id.iv_more).performClick(); settle();
        // The more dialog's tv_delete removes the folder itself, not its scripts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick(); settle();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Only 备用 remains on the server, identified by the id addFolder returned.
        assertEquals(1, folders(token).size());
        assertEquals(other, folders(token).getJSONObject(0).getIntValue("id"));
    }
}
