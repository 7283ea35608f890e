/*
 * Hands the training module's screen to code that asks through IViewDelegate: any name yields a
 * fresh PxNewFragment, and no standalone View is offered.
 */
package com.example.module.trainclass;

import android.support.annotation.Keep;
import android.view.View;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.base.IViewDelegate;
import com.example.module.trainclass.fragment.PxNewFragment;

@Keep
public class TrainclassViewDelegate implements IViewDelegate {
    @Override
    public BaseFragment getFragment(String name) {
        // The name argument is ignored.
        return PxNewFragment.newInstance();
    }

    @Override
    public View getView(String name) {
        return null;
    }
}
