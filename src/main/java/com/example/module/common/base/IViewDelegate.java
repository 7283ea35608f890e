/*
 * Lets a module hand out a fragment or a view looked up by a string name.
 */
package com.example.module.common.base;

import android.view.View;

/**
 * 各模块对外提供页面的入口，ViewManager 按类名加载
 */
public interface IViewDelegate {
    BaseFragment getFragment(String name);

    View getView(String name);
}
