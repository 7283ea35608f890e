/*
 * Base fragment that runs initViews and then loadDatas once the host activity has been created, so
 * loading code can rely on the views already being bound.
 */
package com.example.module.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * 视图创建后依次调用 initViews（可用 getView()）和 loadDatas
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initViews();

    public abstract void loadDatas();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadDatas();
    }

    protected Activity getHoldingActivity() {
        return getActivity();
    }
}
