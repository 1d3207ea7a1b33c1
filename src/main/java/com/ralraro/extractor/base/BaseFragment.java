/*
 * Base for the app's fragments that inflates and binds its layout once and keeps it across view
 * recreation, and starts data loading lazily, the first time the fragment is both set up and
 * visible. Subclasses supply the layout and the initData, bindview, loadData and anewLoadData
 * hooks, and report request failures through setRequestStatus so a later lazyLoad retries with
 * anewLoadData.
 */
package com.ralraro.extractor.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.view.dialog.WaittingDialog;

public abstract class BaseFragment extends Fragment {
    private WaittingDialog mLoadingDialog;
    /**
     * Root view kept for the fragment's lifetime, so initData and binding run only on the first
     * onCreateView.
     */
    View mRootView;
    protected final String TAG = getClass().getName();
    //是否初始化过UI
    public boolean isInitView = false;
    // 是否第一次加载
    public boolean isFirstLoad = true;
    // 刷新成功失败
    private boolean requestStatus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "regist");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            initData();
            mRootView = inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, mRootView);
            bindview();
        }
        // A cached root may still sit in the container of an earlier view; a view can have only
        // one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    public void showLoadingDialog(String msg) {
        // Exceptions are swallowed, for instance when getActivity is null because the fragment is
        // detached, so a late call does nothing.
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new WaittingDialog(getContext(), msg);
            }
            if (!getActivity().isFinishing()) {
                mLoadingDialog.setDesTxt(msg);
                mLoadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    public void hideLoadingDialog() {
        try {
            if (mLoadingDialog != null && !getActivity().isFinishing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     *  绑定视图
     */
    protected abstract void bindview();

    /**
     *  加载布局
     */
    protected abstract int getLayoutId();

    /**
     *  初始化
     */
    protected abstract void initData();

    /**
     *  刷新状态
     */
    protected abstract void anewLoadData();

    /**
     *  加载数据
     */
    protected abstract void loadData();

    protected void showToast(String toast) {
        ToastUtil.showShortToastCenter(toast);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view ready so a visibility hint that arrived before creation, and so could not
        // load, is followed up here.
        isInitView = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // The first load needs all three: view created, visible and not loaded yet; any other call
        // reloads with anewLoadData only when the last request failed, even if the fragment is not
        // visible.
        if (isInitView && getUserVisibleHint() && isFirstLoad) {
            loadData();
            isFirstLoad = false;
        } else {
            if (!isRequestStatus()) {
                anewLoadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "unRegist");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setRequestStatus(boolean requestStatus) {
        this.requestStatus = requestStatus;
    }

    public boolean isRequestStatus() {
        return requestStatus;
    }
}
