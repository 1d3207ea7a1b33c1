/*
 * Shows a full-width bottom sheet of actions on an item, where each of seven action views maps to
 * one OnAlterListener method. All clicks go through a single onClick that notifies the listener,
 * if set, and dismisses, while close only dismisses. showTxt and showFile hide or show options to
 * suit the kind of item. They use views found in onCreate, so they must be called after the dialog
 * is shown.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class WordAlterDialog extends Dialog implements View.OnClickListener {
    private TextView tvMove,tvDelete,tvRename,tvAlter,tvShareWx,tvClose;
    private View view;
    private OnAlterListener listener;

    public WordAlterDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_alter);
        setCanceledOnTouchOutside(true);
        // Full width with bottom gravity makes the dialog sit as a sheet along the screen's lower
        // edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        view = findViewById(R.id.view);
        tvMove = findViewById(R.id.tv_move);
        tvRename = findViewById(R.id.tv_rename);
        tvShareWx = findViewById(R.id.tv_share_wx);
        tvDelete = findViewById(R.id.tv_delete);
        tvAlter = findViewById(R.id.tv_alter);
        tvClose = findViewById(R.id.tv_close);

        // These two views have no fields because their visibility is never changed; they only need
        // the shared click handler.
        findViewById(R.id.tv_rename_title).setOnClickListener(this);
        findViewById(R.id.tv_window).setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvShareWx.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvAlter.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    /**
     *显示文本操作方式-隐藏重命名
     */
    public void showTxt(){
        // Hides only rename; every other option keeps its current visibility.
        tvRename.setVisibility(View.GONE);
    }

    /**
     *显示文稿操作(rename)
     */
    public void showFile(){
        // Also makes rename visible again after showTxt. showTxt does not restore the three
        // options hidden here, so calling one after the other on the same instance does not fully
        // undo it.
        tvAlter.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvShareWx.setVisibility(View.GONE);
        tvRename.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Every action case follows the same order: notify the listener if present, then dismiss,
        // so the sheet closes even with no listener.
        switch (view.getId()){
            case R.id.tv_rename_title:
                if (listener != null)
                    listener.onRenameTitle();
                dismiss();
                break;
            case R.id.tv_move:
                if (listener != null)
                    listener.onMove();
                dismiss();
                break;
            case R.id.tv_rename:
                if (listener != null)
                    listener.onRename();
                dismiss();
                break;
            case R.id.tv_share_wx:
                if (listener != null)
                    listener.onShareWx();
                dismiss();
                break;
            case R.id.tv_delete:
                if (listener != null)
                    listener.onDelete();
                dismiss();
                break;
            case R.id.tv_alter:
                if (listener != null)
                    listener.onAlter();
                dismiss();
                break;
            case R.id.tv_window:
                if (listener != null)
                    listener.onWindow();
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    /**
     * Read only when an option is clicked, so it can be set before or after showing.
     */
    public void setAlterListener(OnAlterListener todayListener){
        listener = todayListener;
    }

    /**
     * One method per action; tv_close has none because it only dismisses.
     */
    public interface OnAlterListener {
        void onRenameTitle();
        void onMove();
        void onRename();
        void onShareWx();
        void onDelete();
        void onAlter();
        void onWindow();
    }
}
