/*
 * Base fragment that inflates getLayoutId, binds views, then calls initViews before initData, the
 * reverse of BaseActivity's order. The host activity is cast to MainActivity, so any other host
 * throws ClassCastException. onDestroy unbinds before release, so release cannot rely on bound
 * views.
 */
package com.welletix.menling.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welletix.menling.index.MainActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * 该fragment所在的activity
     */
    public MainActivity activity;
    private Unbinder unbinder;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        activity=(MainActivity) getActivity();
        // Inflating with no parent drops the root's XML layout params.
        View view=View.inflate(activity, getLayoutId(),null);
        unbinder=ButterKnife.bind(this,view);
        //初始化布局
        initViews();
        initData();
        return view;
    }


    @Override public void onDestroy() {
        unbinder.unbind();
        release();
        super.onDestroy();
    }

    /**
     * 找到布局文件
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 释放内存
     */
    protected abstract void release();
}
