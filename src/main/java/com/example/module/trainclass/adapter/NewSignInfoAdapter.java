/*
 * Lists sign-in records in a RecyclerArrayAdapter. Each day is bound by a SignHolder that fills
 * the date and one text line for each of the four sign times. Each line is built by line() from a
 * label and one SignInfo.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.trainclass.R;
import com.example.module.trainclass.bean.SignData;
import com.example.module.trainclass.bean.SignInfo;

/**
 * Sign-in records: one row per day with its four sign times (morning in/out, afternoon in/out).
 */
public class NewSignInfoAdapter extends RecyclerArrayAdapter<SignData> {

    public NewSignInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignHolder(parent);
    }

    /**
     * The holder owns the five text views of item_sign_info. setData refills all of them on every
     * bind, so recycled rows show no stale text.
     */
    private class SignHolder extends BaseViewHolder<SignData> {
        TextView signDateTv;
        TextView amSignInTv;
        TextView amSignOutTv;
        TextView pmSignInTv;
        TextView pmSignOutTv;

        SignHolder(ViewGroup parent) {
            super(parent, R.layout.item_sign_info);
            signDateTv = $(R.id.signDateTv);
            amSignInTv = $(R.id.amSignInTv);
            amSignOutTv = $(R.id.amSignOutTv);
            pmSignInTv = $(R.id.pmSignInTv);
            pmSignOutTv = $(R.id.pmSignOutTv);
        }

        @Override
        public void setData(SignData data) {
            super.setData(data);
            signDateTv.setText(data.getSignInDate());
            // All four SignInfo values are used without a null check, so each must be present for
            // every day shown.
            amSignInTv.setText(line("上午签到", data.getAmSignIn()));
            amSignOutTv.setText(line("上午签退", data.getAmSignOut()));
            pmSignInTv.setText(line("下午签到", data.getPmSignIn()));
            pmSignOutTv.setText(line("下午签退", data.getPmSignOut()));
        }

        /**
         * Joins the label, the begin and end times and a status. For example, label "上午签到", begin
         * "A", end "B" and flag "1" give "上午签到 A-B 已签". Any other flag, including null, gives 未签.
         */
        private String line(String label, SignInfo info) {
            return label + " " + info.getBeginTime() + "-" + info.getEndTime() + " "
                    + ("1".equals(info.getSignFlag()) ? "已签" : "未签");
        }
    }
}
