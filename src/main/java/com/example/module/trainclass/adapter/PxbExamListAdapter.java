/*
 * Shows a list of exams, one row per exam with title, duration and start date, and opens the exam
 * detail screen when a row is tapped. One adapter-wide status flag is read by every row at click
 * time. A value of 0 shows a toast and stops, and any other value passes the whole exam object on.
 * getDateWithDateString parses the start time, and setData then shows it as a date only.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.ToastUtils;
import com.example.module.trainclass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PxbExamListAdapter extends RecyclerArrayAdapter<ExamInfoBean> {

    Context mContext;
    /**
     * Enrollment flag read when a row is tapped. A value of 0, which is also the default, blocks
     * opening exams.
     */
    private int status;

    public PxbExamListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stores the flag and rebinds every row, so later taps use the new value.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InterviewListHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Row holder for px_item_exam. Its views are looked up once and refilled on each bind.
     */
    private class InterviewListHolder extends BaseViewHolder<ExamInfoBean> {

        TextView pxExamNameTv;
        TextView pxExamTimeTv;
        TextView pxExamDateTv;

        public InterviewListHolder(ViewGroup parent) {

            super(parent, R.layout.px_item_exam);

            pxExamNameTv = $(R.id.pxExamNameTv);
            pxExamTimeTv = $(R.id.pxExamTimeTv);
            pxExamDateTv = $(R.id.pxExamDateTv);
        }

        @Override
        public void setData(final ExamInfoBean data) {
            super.setData(data);

            pxExamNameTv.setText(data.getExamTitle());
            // The time limit is shown as stored, with no unit added.
            pxExamTimeTv.setText("时长: "+data.getTimeLimit());

            // The start time is read as "yyyy-MM-dd HH:mm:ss" and shown as its "yyyy-MM-dd" part,
            // so the time of day is dropped. A start time in another form is shown as it is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = getDateWithDateString(data.getStartTime());
                pxExamDateTv.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                // Falling back to the raw string means a recycled row does not keep the date of
                // the item it showed before.
                pxExamDateTv.setText(data.getStartTime());
            }



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(status ==0){
                        ToastUtils.showShortToast("请先进行报名");
                        return;
                    }
                    // The bean is passed whole as a Serializable extra. This works because it
                    // inherits Serializable from the training-module ExamInfoBean.
                    ARouter.getInstance().build("/exam/ExamInfoActivity")
                            .withSerializable("EXAM_INFO", data)
                            .navigation();
                }
            });
        }

    }

    /**
     * A new formatter is built on each call. Parsing uses the default time zone, and setData
     * formats in that same zone, so the calendar day of the start time is kept.
     */
    Date getDateWithDateString(String string) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(string);
    }

}
