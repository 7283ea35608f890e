/*
 * View contract that receives its presenter, typed by T, through setPresenter.
 */
package com.example.module.common.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
