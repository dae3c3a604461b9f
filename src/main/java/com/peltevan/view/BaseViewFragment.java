/*
 * Turns the fragment lifecycle into abstract hooks, so each subclass supplies its create, view,
 * resume, pause and click handling and may override destroy. Each hook runs after the framework's
 * own method, except destroy, which runs before it. Clicks on any view given this fragment as its
 * listener reach onFragmentClick.
 */
package com.peltevan.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Support Fragment that passes its lifecycle to the onFragment* hooks of its subclasses. root is
 * the host activity, set when the fragment is attached, so it is there before onFragmentCreate.
 */
public abstract class BaseViewFragment extends Fragment implements View.OnClickListener {

    protected Activity root;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is read after super.onAttach, when the fragment already has its host, so root holds
        // the activity for every later hook.
        root = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view comes wholly from the subclass; nothing is inflated here, and a null return
        // leaves the fragment without a view.
        return onFragmentCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onDestroy() {
        // The hook runs before super.onDestroy, so subclass cleanup happens before the framework
        // finishes destroying the fragment.
        onFragmentDestory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        onFragmentClick(v);
    }

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract void onFragmentCreate(@Nullable Bundle savedInstanceState);

    protected abstract View onFragmentCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void onFragmentResume();

    protected abstract void onFragmentPause();

    protected abstract void onFragmentClick(View v);

    /**
     * 销毁时调用，子类可覆盖
     */
    protected void onFragmentDestory() {
    }
}
