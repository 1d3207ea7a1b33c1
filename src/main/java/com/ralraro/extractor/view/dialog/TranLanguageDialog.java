/*
 * Shows a full-width sheet at the bottom of the screen that lists translation languages in a
 * RecyclerView and reports the chosen TranLanguageBean to an OnLanguageListener. The list is built
 * in onCreate, so the constructor's type decides its content: type 1 puts an "auto" entry first
 * and preselects it, and any other value leaves it out and preselects index 1. setSelete moves the
 * highlight by language code and only works once onCreate has run, because the adapter is created
 * there. Tapping a new row updates the selection, notifies the listener and closes the dialog;
 * tapping the current row does nothing.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.TranLanguageAdapter;
import com.ralraro.extractor.mvp.model.bean.TranLanguageBean;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.widget.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TranLanguageDialog extends Dialog {
    private TextView tvClose;
    private RecyclerView rvLanguage;
    /**
     * With 1 the list starts with the "auto" entry; with any other value it is left out. This is
     * read only when initAdapter runs from onCreate.
     */
    private int type;
    private TranLanguageAdapter languageAdapter;
    private TranLanguageDialog.OnLanguageListener listener;
    public TranLanguageDialog(Context context,int type) {
        super(context, R.style.MyDialogStyle2);
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tran_language);
        setCanceledOnTouchOutside(true);
        // Width and gravity are set on the window so the dialog spans the screen and sits at the
        // bottom, while its height wraps the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvClose = findViewById(R.id.tv_cancel);
        rvLanguage = findViewById(R.id.rv_language);
        // The adapter starts empty and initAdapter fills it at the end of onCreate, so it must
        // exist before the click listener and the data are attached.
        languageAdapter=new TranLanguageAdapter(null);
        rvLanguage.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLanguage.setAdapter(languageAdapter);
        rvLanguage.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(1), 0, 0,0,0));
        tvClose.setOnClickListener(view -> dismiss());
        languageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already highlighted returns early, so the listener is
                // not called and the dialog stays open.
                if (languageAdapter.getSelectPosition()==position)
                    return;
                // The selection is stored on the adapter, so showing the same instance again still
                // highlights it, because onCreate does not run a second time.
                languageAdapter.setSelectPosition(position);
                if (listener!=null){
                    listener.languageSelet(languageAdapter.getData().get(position));
                }
                dismiss();
            }
        });
        initAdapter();
    }

    /**
     * Builds the fixed list of display name and code pairs, and the selected index depends on
     * type. With type 1 the list holds 21 entries and index 0 is "auto". Otherwise it holds 20
     * entries and index 1 is the "en" entry, because "zh" comes first.
     */
    private void initAdapter() {
        List<TranLanguageBean> mDatas=new ArrayList<>();
        if (type==1){
            mDatas.add(new TranLanguageBean("自动检测","auto"));
            languageAdapter.setSelectPosition(0);
        }else {
            languageAdapter.setSelectPosition(1);
        }
        mDatas.add(new TranLanguageBean("中文","zh"));
        mDatas.add(new TranLanguageBean("英语","en"));
        mDatas.add(new TranLanguageBean("日语","jp"));
        mDatas.add(new TranLanguageBean("韩语","kor"));
        mDatas.add(new TranLanguageBean("法语","fra"));
        mDatas.add(new TranLanguageBean("德语","de"));
        mDatas.add(new TranLanguageBean("俄语","ru"));
        mDatas.add(new TranLanguageBean("西班牙","spa"));
        mDatas.add(new TranLanguageBean("荷兰语","nl"));
        mDatas.add(new TranLanguageBean("马来语","may"));
        mDatas.add(new TranLanguageBean("丹麦语","dan"));
        mDatas.add(new TranLanguageBean("瑞典语","swe"));
        mDatas.add(new TranLanguageBean("印尼语","id"));
        mDatas.add(new TranLanguageBean("波兰语","pl"));
        mDatas.add(new TranLanguageBean("希腊语","el"));
        mDatas.add(new TranLanguageBean("葡萄牙语","pt"));
        mDatas.add(new TranLanguageBean("意大利语","it"));
        mDatas.add(new TranLanguageBean("土耳其语","tr"));
        mDatas.add(new TranLanguageBean("匈牙利语","hu"));
        mDatas.add(new TranLanguageBean("罗马尼亚语","rom"));
        languageAdapter.setNewData(mDatas);
    }
    /**
     * Highlights the entry whose code equals code. An empty list returns at once, no match leaves
     * the selection as it was, and the scan runs to the end so a later match wins. Call it after
     * the dialog is shown, because languageAdapter is null until onCreate.
     */
    public void setSelete(String code){
        if (languageAdapter.getData()==null||languageAdapter.getData().size()==0)
            return;
        for (int i = 0; i < languageAdapter.getData().size(); i++) {
            if (code.equals(languageAdapter.getData().get(i).getType())){
                languageAdapter.setSelectPosition(i);
            }
        }
    }
    /**
     * The listener is read at click time, so it can be set before or after show, and with none set
     * the selection still changes and the dialog still closes.
     */
    public void setLanguageListener(TranLanguageDialog.OnLanguageListener listener) {
        this.listener = listener;
    }

    public interface OnLanguageListener {
        void languageSelet(TranLanguageBean bean);
    }
}
