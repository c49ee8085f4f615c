/*
 * Base fragment that inflates the subclass layout from getLayoutId and runs initView, initDate and
 * initListener once the host activity exists. It can also log a page view on each resume.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends BaseLogFragment implements ViewInitializer {
    protected LayoutInflater inflater;
    protected View rootView;//Fragment的根view节点
    public boolean isNeedLog = false;

    // Inflate the fragment layout
    private View inflateLayout(LayoutInflater inflater) {
        // Inflating with no parent drops the root's XML layout params, so onCreateView sets
        // MATCH_PARENT in their place.
        return inflater.inflate(getLayoutId(), null);
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has run.
        if (rootView == null)
            return null;
        return rootView.findViewById(id);
    }

    /**
     * 返回当前view
     */
    public View getContentView() {
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The subclass hooks run in this fixed order and before the superclass handler.
        initView();
        initDate();
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflateLayout(inflater);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Off by default; when it is set, the host must be a BaseActivity or the cast throws
        // ClassCastException.
        if (isNeedLog && getActivity() != null && isAdded()) {
            ((BaseActivity) getActivity()).onPageLog("onLoad", true);
        }
    }

}
