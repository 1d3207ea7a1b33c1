/*
 * Builds the list of split parts in initData and shows it in initView, so initView relies on
 * videoList already being set when it runs. Each tapped row goes to play, which wraps the part's
 * file in a FileProvider content uri and hands it to a chooser. The scan fallback reads every
 * part's duration on the calling thread, one MediaMetadataRetriever per file.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.CutResultAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 分割完成。Shows the parts of a split video: the list LongVideoCutActivity hands over as "data", or,
 * when started without it (MainActivity's 10-minute split), the videos in Config.ROOT_PATH, newest
 * first. Tapping a part opens it in the system player.
 */
public class LongVideoSuccActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Created in initView. Clicks read rows back from the adapter's own data, not from videoList.
     */
    private CutResultAdapter cutResultAdapter;
    /**
     * After initData this list is never null: the extra or, failing that, the scan result, which
     * is at least an empty list.
     */
    private List<VideoInfo> videoList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_long_video_succ;
    }

    @Override
    protected void initData() {
        // The cast is unchecked. getSerializableExtra returns null when no "data" extra was put,
        // which selects the directory scan.
        videoList = (List<VideoInfo>) getIntent().getSerializableExtra("data");
        if (videoList == null) {
            videoList = listSavedVideos();
        }
    }

    @Override
    protected void initView() {
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        cutResultAdapter = new CutResultAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cutResultAdapter);
        // Empty input simply shows no rows, and the tip below then reads "共0段".
        cutResultAdapter.setNewData(videoList);
        // The position indexes the adapter's current data, so a click plays the row the user
        // actually sees.
        cutResultAdapter.setOnItemClickListener((adapter, view, position) -> play(cutResultAdapter.getData().get(position)));
        // The count comes from videoList. Example: three parts give "共3段，已保存到 " followed by the
        // folder path.
        tvTip.setText("共" + videoList.size() + "段，已保存到 " + Config.ROOT_PATH);
    }

    @Override
    protected void getDatas() {

    }

    private List<VideoInfo> listSavedVideos() {
        List<VideoInfo> list = new ArrayList<>();
        // endsWith is case-sensitive, so only names ending in lowercase ".mp4" are listed.
        File[] files = new File(Config.ROOT_PATH).listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles returns null when the folder is missing or unreadable, and the page then shows
        // an empty list.
        if (files == null) {
            return list;
        }
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        // The comparator puts b before a, so larger lastModified values come first. Example: files
        // changed at 200 and 100 are listed 200, then 100.
        Collections.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : sorted) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVideoLocalPath(file.getAbsolutePath());
            // May be "" for a file whose metadata can't be read. The row is still added.
            videoInfo.setVideoTotalDution(readDuration(file));
            list.add(videoInfo);
        }
        return list;
    }

    /** hh:mm:ss of a video file, or "" when it can't be read. */
    private String readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration arrives as milliseconds in a string. Example: "125000" becomes 125 s
            // before formatting, and a missing key gives "".
            return ms == null ? "" : StringUtils.convertSecondsToTime((int) (Long.parseLong(ms) / 1000));
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                // release can throw, and an exception leaving finally would replace the value
                // already being returned, so it is swallowed here.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void play(VideoInfo videoInfo) {
        // The authority must equal the manifest provider's, here package name plus
        // ".fileprovider". getUriForFile throws IllegalArgumentException for a path outside the
        // provider's configured roots.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(videoInfo.getVideoLocalPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Without this flag the receiving player could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "播放"));
    }
}
