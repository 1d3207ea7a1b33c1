/*
 * Shows a sheet at the bottom of the screen with three choices: transform, delete and close. A tap
 * on transform or delete first calls the matching OnClickListener method if one is set, then logs
 * a MobclickAgent event under "video_audio", then dismisses the dialog. Close only logs its own
 * event and dismisses.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;

public class TransformDeleteDialog extends Dialog implements View.OnClickListener {
    private TextView tvTransform, tvDelete,tvClose;
    private View view;
    private OnClickListener listener;
    public TransformDeleteDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transform_delete);
        // Touching outside also dismisses the dialog, but it calls no listener method and logs no
        // analytics event.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvTransform = findViewById(R.id.tv_transform);
        tvDelete = findViewById(R.id.tv_delete);
        tvClose = findViewById(R.id.tv_close);
        tvTransform.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler dispatches on the view id for all three buttons registered in onCreate, and
        // an unknown id is ignored.
        switch (v.getId()) {
            case R.id.tv_transform:
                if (listener!=null)
                    listener.transform();
                MobclickAgent.onEvent(MyApplication.context, "video_audio", "三个点_提取音频文字");
                dismiss();
                break;
            case R.id.tv_delete:
                if (listener!=null)
                    listener.delete();
                MobclickAgent.onEvent(MyApplication.context, "video_audio", "三个点_删除");
                dismiss();
                break;
            case R.id.tv_close:
                MobclickAgent.onEvent(MyApplication.context, "video_audio","三个点_取消");
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * The listener is read at click time, and if it is null the taps still log their events and
     * dismiss the dialog.
     */
    public void setClickListener(OnClickListener listener){
        this.listener=listener;
    }
    public interface OnClickListener{
        void transform();
        void delete();
    }
}
