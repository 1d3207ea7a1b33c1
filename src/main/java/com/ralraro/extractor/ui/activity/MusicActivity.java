/*
 * Lists the device's audio files in a RecyclerView, lets the user preview one track at a time, and
 * returns the chosen track to the caller. getDatas loads the list on a background thread and posts
 * it to the adapter through the Handler. A row click runs pause() and then maybe play(); both
 * share mediaPlayer, musicInfo and clickPosition, and both reset every row's play state before the
 * current row is marked. onPause stops playback, and the use button ends in finishSetData, which
 * returns the bean as the activity result.
 */
package com.ralraro.extractor.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.MusicAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.MusicInfoBean;
import com.ralraro.extractor.view.TitleView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 描述：MusicActivity
 */
public class MusicActivity extends BaseActivity {

    @BindView(R.id.rv_music)
    RecyclerView rvMusic;
    @BindView(R.id.title_view)
    TitleView titleView;
    private MusicAdapter musicAdapter;
    /**
     * Adapter position of the last clicked row; -1 means none yet, so the first click always
     * differs and starts playback.
     */
    private int clickPosition = -1;
    /**
     * Bean of the most recently clicked row; play() reads its path, and the prepared and
     * completion listeners update its state.
     */
    private MusicInfoBean musicInfo;
    /**是否正在加载中，为true时拦截点击*/
    private boolean isRunning;
    /**
     * Carries the loaded list from the worker thread back to the thread that built the activity,
     * which is the UI thread.
     */
    private Handler mHanlder = new Handler();
    /**
     * The one active player, or null when nothing is playing; play() builds a new one on each
     * call.
     */
    private MediaPlayer mediaPlayer;
    private List<MusicInfoBean> localList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    protected void initData() {
        // BaseQuickAdapter replaces null data with an empty list, so getData() can be iterated
        // before the load finishes.
        musicAdapter = new MusicAdapter(mActivity,null);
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvMusic.setLayoutManager(layoutManager);
        rvMusic.setNestedScrollingEnabled(false);
        rvMusic.setAdapter(musicAdapter);
        ((SimpleItemAnimator) rvMusic.getItemAnimator()).setSupportsChangeAnimations(false);
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                musicInfo = (MusicInfoBean) adapter.getData().get(position);
                //0表示暂停，1表示播放,2表示是加载中
                int playState = musicInfo.getPlayState();
                //如果是正在加载中，没有播放，则做拦截点击
                if (isRunning){
                    return;
                }
                // Stops any playing track first, so at most one plays. Trace: row 3 playing and
                // clicked again: the player stops, playState is 1, and the row is marked paused.
                // Clicked once more: playState is 0, so play() starts the track again from the
                // beginning on a new player.
                pause();
                if (clickPosition != position){
                    play();
                }else {
                    if (playState == 1){
                        // The player is already stopped by pause(), so only the row display needs
                        // refreshing.
                        musicInfo.setPrepare(false);
                        musicInfo.setPlayState(0);
                        musicAdapter.notifyDataSetChanged();
                    }else {
                        play();
                    }
                }
                clickPosition = position;
            }
        });
        musicAdapter.setUseClickListener(new MusicAdapter.OnUseClickListener() {
            @Override
            public void OnUseClickListener(TextView view, int position) {
                // For local rows the bean is returned at once. For other rows, positive progress
                // blocks the tap; a non-empty local path relabels the button "完成", and the next
                // tap returns the bean through the first branch.
                MusicInfoBean musicInfoBean = musicAdapter.getData().get(position);
                if (view.getText().toString().equals("完成")){
                    finishSetData(musicInfoBean);
                    return;
                }
                if (musicInfoBean.isLocal()){
                    // Copies the MediaStore path into the local-path field, so both kinds of row
                    // return the file under the same getter.
                    musicInfoBean.setLoacalPath(musicInfoBean.getmPath());
                    finishSetData(musicInfoBean);
                }else {
                    if (musicAdapter.getData().get(position).getProgress() > 0){
                        return;
                    }
                    if (!TextUtils.isEmpty(musicAdapter.getData().get(position).getLoacalPath())){
                        view.setText("完成");
                    }
                }
            }
        });

    }

    /**
     * prepare() is synchronous and blocks the UI thread until the source is ready. On IOException
     * a stack trace is printed, the player is released and no row state changes.
     */
    private void play() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(musicInfo.getmPath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Clears every row, then marks only musicInfo as playing and releases the
                    // click block.
                    for (MusicInfoBean infoBean : musicAdapter.getData()){
                        //播放中状态复位
                        infoBean.setPlayState(0);
                        infoBean.setPrepare(false);
                    }
                    //0表示暂停，1表示播放,2表示是加载中
                    musicInfo.setPrepare(false);
                    musicInfo.setPlayState(1);
                    musicAdapter.notifyDataSetChanged();
                    isRunning = false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //需要释放下资源
                    mediaPlayer.release();
                    mediaPlayer = null;
                    //0表示暂停，1表示播放,2表示是加载中
                    musicInfo.setPlayState(0);
                    musicInfo.setPrepare(false);
                    musicAdapter.notifyDataSetChanged();
                }
            });
            mediaPlayer.prepare();
            //开始播放
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停或停止音乐
     */
    public void pause() {
        // The row reset always runs, but the refresh below runs only when a playing player was
        // stopped.
        isRunning = false;
        if (musicAdapter!=null){
            for (MusicInfoBean infoBean : musicAdapter.getData()){
                //播放中状态复位
                infoBean.setPlayState(0);
                infoBean.setPrepare(false);
            }
        }
        // A player that finished has already been released and nulled by onCompletion.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            //0表示暂停，1表示播放,2表示是加载中
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getDatas() {
        getLoacalMusic();
    }

    private void getLoacalMusic() {
        // The dialog is hidden in the posted runnable once the list reaches the adapter.
        showLoadingDialog("加载中...");
        //开启子线程获取本地音乐数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the UI thread and may return null.
                localList = getVideoList(mActivity);
                if (rvMusic != null){
                    mHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            musicAdapter.setNewData(localList);
                            hideLoadingDialog();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending post, so the list is not pushed into the adapter after destroy.
        mHanlder.removeCallbacksAndMessages(null);
    }

    /**获取本地所有音频文件*/
    public List<MusicInfoBean> getVideoList(Context mContext) {
        // Returns null when the context or cursor is null, otherwise a list that may be empty,
        // sorted by descending TITLE_KEY.
        if (mContext != null){
            ContentResolver cr = mContext.getContentResolver();
            String sortOrder = MediaStore.Audio.Media.TITLE_KEY + " DESC"; //再根据 歌曲名进行倒序排序
            Cursor cursor =  cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null,null, sortOrder);
            if (cursor != null){
                List<MusicInfoBean> fileLists = new ArrayList<>();
                while (cursor.moveToNext()) {
                    //歌曲标题
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    //歌曲路径
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    //歌曲时长
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // A zero MediaStore duration falls back to preparing the file; that fallback
                    // gives 0 if preparing fails.
                    if (duration == 0) {
                        //通过自己封装的方式获取时长
                        duration = getAudDuration(url);
                    }
                    //创建音乐对象
                    MusicInfoBean music = new MusicInfoBean();
                    music.setmName(title);//设置名字
                    music.setmPath(url);//设置路径
                    music.setLocal(true);
                    //由于时长是毫秒,所以格式化时间
                    SimpleDateFormat time = new SimpleDateFormat((duration / 1000 >= 60 * 60) ? "HH:mm:ss" : "mm:ss");
                    //设置时区
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
                    // GMT keeps the millisecond count, read as an epoch time, from being shifted
                    // by the local time zone.
                    time.setTimeZone(timeZone);
                    //设置时长
                    music.setmLength(time.format(duration));
                    music.setDuration(duration);
                    fileLists.add(music);
                }
                cursor.close();
                return fileLists;
            }
        }
        return null;
    }

    private MediaPlayer mpDuration = null;
    /**
     * 通过file[路径]+自定义mediaPlayer来获得歌曲时长
     * @param filePath                  音乐路径
     * @return                          时长
     */
    private int getAudDuration(String filePath){
        try {
            mpDuration = new MediaPlayer();
            mpDuration.setDataSource(filePath);
            mpDuration.prepare();
            return mpDuration.getDuration();
        } catch (Exception e) {
            if(mpDuration != null){
                mpDuration.release();
                mpDuration = null;
            }
        } finally{
            if(mpDuration != null){
                mpDuration.release();
                mpDuration = null;
            }
        }
        return 0;
    }

    /**
     * Unlike pause(), leaves isRunning alone and resets rows only when a playing player was
     * stopped.
     */
    public void stopMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            //0表示暂停，1表示播放,2表示是加载中
            for (MusicInfoBean infoBean : musicAdapter.getData()){
                //播放中状态复位
                infoBean.setPlayState(0);
                infoBean.setPrepare(false);
            }
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        stopMusic();
    }

    public void finishSetData(MusicInfoBean musicInfoBean){
        Intent intent = new Intent();
        // The caller reads the chosen track from the "music" extra.
        intent.putExtra("music",musicInfoBean);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the @BindView fields through MusicActivity_ViewBinding.
        ButterKnife.bind(this);
    }
}
