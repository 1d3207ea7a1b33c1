/*
 * Lists the user's folders in a five-column grid. From here the user can move a set of items,
 * passed in as ids, into a chosen folder, or create, rename and delete folders. Listing, creating,
 * renaming and deleting return early when no token is stored. Each action calls an HttpEngine
 * method with an RxJava Observer, and most show a loading dialog while they wait. On a 200 status
 * the adapter's list is updated in place and RESULT_OK is set. A move opens FolderDetailActivity
 * with request code 9, and when that screen returns, this one finishes.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.FolderAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.CreateFolderBean;
import com.ralraro.extractor.mvp.model.bean.FolderBean;
import com.ralraro.extractor.mvp.model.bean.FolderListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.AlterNameDialog;
import com.ralraro.extractor.view.dialog.CreateFloderDialog;
import com.ralraro.extractor.view.dialog.MoveWorldDialog;
import com.ralraro.extractor.widget.FloderPopupWindow;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.rv_files)
    RecyclerView rvFloder;

    @BindView(R.id.vs_null)
    ViewStub vsNull;
    private AlterNameDialog alterNameDialog;
    private FolderAdapter folderAdapter;
    private View nullView;
    @BindView(R.id.ll_createFile)
    LinearLayout llCreateFile;
    /**
     * Ids of the items to move, read from the "intent_id" extra; getIds joins them for the move
     * request.
     */
    private ArrayList<Integer> idList;
    /**
     * Id of the folder to hide from the list, read from "intent_folder_id". When the extra is
     * absent it is 0, which hides nothing because the filter also requires a value above 0.
     */
    private int folderId;

    boolean isLongClick;

    /**
     * Popup with the rename and delete options, rebuilt on each long press.
     */
    FloderPopupWindow voicePopupWindow;
    @BindView(R.id.ctl_content)
    ConstraintLayout layContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    protected void initData() {
        // Both extras are read only when an intent is present.
        Intent intent = getIntent();
        if (intent != null) {
            idList = intent.getIntegerArrayListExtra("intent_id");
            folderId = intent.getIntExtra("intent_folder_id", 0);
        }
    }

    @Override
    protected void initView() {
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                FileListActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        // Starts empty; getFolderList later replaces the contents through setNewData.
        List<FolderBean> datas = new ArrayList<>();
        folderAdapter = new FolderAdapter(datas);
        // Five columns; the long-press code uses this count to tell when an item sits in the last
        // column.
        rvFloder.setLayoutManager(new GridLayoutManager(mActivity, 5));
        rvFloder.setAdapter(folderAdapter);
        // A tap asks for confirmation, then moves every id in idList into the tapped folder.
        folderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MoveWorldDialog moveWorldDialog = new MoveWorldDialog(mActivity);
                moveWorldDialog.setOkListener(new MoveWorldDialog.OnOkListener() {
                    @Override
                    public void onOk() {
                        // position indexes the adapter data as it is when the dialog is confirmed.
                        editTeleprompterAll(getIds(),folderAdapter.getData().get(position).getId(),folderAdapter.getData().get(position).getName());
                    }
                });
                moveWorldDialog.show();
            }
        });

        View view = getLayoutInflater().inflate(R.layout.viewstub_null_data, null);

        // The adapter shows this view whenever its data list is empty.
        folderAdapter.setEmptyView(view);

        // A long press opens a rename/delete popup beside the pressed folder and returns true to
        // consume the event.
        folderAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // 重命名-删除
                voicePopupWindow = new FloderPopupWindow(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_rename:
                                CreateFloderDialog createFloderDialog = new CreateFloderDialog(mActivity);
                                createFloderDialog.setOkListener(new CreateFloderDialog.OnOkListener() {
                                    @Override
                                    public void onOk(String name) {
                                        renameFloder(position,
                                                folderAdapter.getData().get(position).getId(),
                                                name);
                                    }
                                });
                                createFloderDialog.show();
                                // Prefills the folder's current name after the dialog is shown.
                                createFloderDialog.setFileName(folderAdapter.getData().get(position).getName());
                                break;
                            case R.id.tv_delete:
                                // Deletion starts at once, with no confirmation step.
                                deleteFloder(position, folderAdapter.getData().get(position).getId());
                                break;
                        }
                        // The popup closes after either option is chosen.
                        voicePopupWindow.dismiss();
                    }
                });
                int[] point = new int[2];
                view.getLocationOnScreen(point);
                // With five columns, positions 4, 9, 14 and so on sit in the rightmost column. For
                // those, the popup is shifted 50dp left; for example, 9 % 5 = 4 gives isRight.
                boolean isRight = position % 5 == 4;
                voicePopupWindow.updateUi(isRight);
                // The popup is placed at the item's screen x (or 50dp left of it) and 38dp above
                // the item's bottom edge.
                voicePopupWindow.showAtLocation((View) findViewById(R.id.ctl_content), Gravity.NO_GRAVITY,
                        isRight ? point[0] - UIUtils.dp2Px(50) : point[0],
                        point[1] + view.getHeight() - UIUtils.dp2Px(38));
                voicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                return true;
            }
        });

    }

    @Override
    protected void getDatas() {
        getFolderList();
    }

    private void showAlterNameDialog() {
        if (alterNameDialog == null) {
            alterNameDialog = new AlterNameDialog(this);
        }
        alterNameDialog.show();
        alterNameDialog.setAlterListener(new AlterNameDialog.OnAlterListener() {
            @Override
            public void onAlter(String name) {

            }
        });
    }


    @OnClick({R.id.ll_createFile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_createFile:
                showCreateFloderDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the folder-detail screen opened after a move. Whatever result it
        // returns, this screen then finishes with RESULT_OK.
        switch (requestCode){
            case 9:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Each click builds a new dialog, and the name entered is passed to createFloder.
     */
    private void showCreateFloderDialog() {
        CreateFloderDialog createFloderDialog = new CreateFloderDialog(mActivity);
        createFloderDialog.setOkListener(new CreateFloderDialog.OnOkListener() {
            @Override
            public void onOk(String name) {
                createFloder(name);
            }
        });
        createFloderDialog.show();
    }


    /**
     * Creates a folder for the current token and inserts the returned classification at index 0,
     * so the new folder appears first.
     */
    private void createFloder(String name) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.createFolder(AlterUsetInfoUtils.getToken(), name, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                hideLoadingDialog();
                // For a status other than 200, this shows the server message and leaves the list
                // unchanged.
                if (baseResponse.getStatusCode() != 200) {
                    showToast( baseResponse.getMessage());
                    return;
                }
                // Serializes the untyped data back to JSON and parses it as CreateFolderBean to
                // get a typed object.
                CreateFolderBean createFolderBean = JSON.parseObject(JSON.toJSONString(baseResponse.getData()), CreateFolderBean.class);
                folderAdapter.getData().add(0, createFolderBean.getClassification());
                folderAdapter.notifyDataSetChanged();

                // RESULT_OK tells the caller that the folders changed, even if the user later
                // leaves with the back button.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                // Only an error whose message is exactly "timeout" produces a toast; other errors
                // are only logged.
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("onComplete");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Deletes the folder with the given id on the server, then removes the item at position from
     * the adapter data.
     */
    private void deleteFloder(int position, int id) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.deleteFolder(id + "", new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    // position was captured at long-press time and must still point to the same
                    // folder when the reply arrives.
                    folderAdapter.getData().remove(position);
                    folderAdapter.notifyDataSetChanged();
                    setResult(RESULT_OK);
                } else {
                    showToast( baseResponse.getMessage());
                }

                // Runs after both branches; onComplete hides the dialog again.
                hideLoadingDialog();

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("onComplete");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Renames the folder on the server, then updates the name of the adapter item at position
     * without reloading the list.
     */
    private void renameFloder(int position, int id, String name) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.renameFolder(id + "", name, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    // The local name changes only after the server accepts the rename.
                    folderAdapter.getData().get(position).setName(name);
                    folderAdapter.notifyDataSetChanged();
                    setResult(RESULT_OK);
                } else {
                    showToast( baseResponse.getMessage());
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("onComplete");
                hideLoadingDialog();
            }
        });
    }

    /**
     * 提词器更改分类
     */
    public void editTeleprompterAll(String editIds, int classificationId,String title) {
        // Sends the comma-joined item ids and the target folder id. On a 200 status it opens that
        // folder's detail page with its title and id, and the result comes back through request
        // code 9.
        HttpEngine.editTeleprompterAll(editIds,classificationId+"", new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse string) {
                LogUtils.e("onNext-" + JSON.toJSONString(string));
                if(string.getStatusCode()==200){
                    Intent intent=new Intent(mActivity, FolderDetailActivity.class);
                    intent.putExtra("intent_data",title);
                    intent.putExtra("intent_id",classificationId);
                    startActivityForResult(intent,9);
                }else {
                    showToast( string.getMessage());
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                // Every error message is shown as a toast; a "timeout" error also shows a second
                // toast.
                showToast( e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }

            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Joins idList with commas and no trailing comma: [3, 7, 9] gives "3,7,9", and an empty list
     * gives an empty string.
     */
    private String getIds() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            stringBuffer.append(idList.get(i));
            if (i != idList.size() - 1) {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Fetches the folders for the token and replaces the adapter data, without a loading dialog.
     */
    public void getFolderList() {

        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.getFolderOver(AlterUsetInfoUtils.getToken(), new Observer<FolderListBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FolderListBean folderListBean) {
                LogUtils.e("onNext-" + JSON.toJSONString(folderListBean));

                // This response reports its status through getStatus and its message through
                // getMsg, unlike BaseResponse's getStatusCode and getMessage.
                if (folderListBean.getStatus() == 200) {
                    for (int i = 0; i < folderListBean.getData().size(); i++) {
                        // Removing at i shifts the later items down, so i-- checks the same index
                        // again. For example, ids [5, 8, 5] with folderId 5 leave [8].
                        if (folderListBean.getData().get(i).getId() == folderId && folderId > 0) {
                            folderListBean.getData().remove(i);
                            i--;
                        }
                    }
                    // setNewData replaces the whole list, so the empty view appears when no
                    // folders remain.
                    folderAdapter.setNewData(folderListBean.getData());
                } else {
                    showToast( folderListBean.getMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }
}
