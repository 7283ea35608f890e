/*
 * Shows a list of CourseInfo items, one row per course with cover image, name, teacher, progress
 * and credit hours, and opens a player screen when a row is tapped. The adapter holds one
 * enrollment flag, status, that every row reads at click time, so setStatus changes how rows
 * already on screen react. A tap is routed by the course's type string to one of five ARouter
 * paths. A status of 0 stops the tap with a toast before any routing.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.RoundImageView;
import com.example.module.trainclass.R;
import com.example.module.trainclass.bean.CourseInfo;

import java.util.List;

public class PxbCourseListAdapter extends RecyclerArrayAdapter<CourseInfo> {


    Context mContext;
    /**
     * Read by every row's click listener. A value of 0 blocks opening any course, and 0 is also
     * the default before setStatus is called. Any other value allows it.
     */
    private int status;

    /**
     * Stores the flag and rebinds all rows. Click listeners read the field when tapped, so the new
     * value also applies to rows already shown.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public PxbCourseListAdapter(Context context) {
        super(context);
        mContext = context;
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
     * Row holder for px_item_course_list. The views are looked up once in the constructor, and
     * setData refills them each time the row is reused.
     */
    private class InterviewListHolder extends BaseViewHolder<CourseInfo> {

        RoundImageView pxItemCoursePicIv;
        TextView pxItemCourseNameTv;

        TextView pxItemCourseTeacherTv;
        TextView ProgressTv;
        TextView pxItemCourseScoreTv;


        public InterviewListHolder(ViewGroup parent) {

            super(parent, R.layout.px_item_course_list);
            pxItemCoursePicIv = $(R.id.pxItemCoursePicIv);
            pxItemCourseTeacherTv = $(R.id.pxItemCourseTeacherTv);
            ProgressTv = $(R.id.ProgressTv);
            pxItemCourseScoreTv = $(R.id.pxItemCourseScoreTv);
            pxItemCourseNameTv = $(R.id.pxItemCourseNameTv);

        }

        @Override
        public void setData(final CourseInfo data) {
            super.setData(data);
            // The same default picture is used while loading and when loading fails, so the image
            // slot is not left empty.
            Glide.with(mContext).load(data.getCourseImg() ).error(R.mipmap.info_default_video)
                    .placeholder(R.mipmap.info_default_video).into(pxItemCoursePicIv);
            pxItemCourseNameTv.setText(data.getCourseName());
            pxItemCourseTeacherTv.setText("教师: "+data.getTeacherName());
            ProgressTv.setText("进度：: "+data.getBrowseScore());
            pxItemCourseScoreTv.setText("学时: "+data.getCredit());
            // Each bind sets a new listener, which replaces the previous one. A recycled row
            // therefore acts on the course it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(status ==0){
                        ToastUtils.showShortToast("请先进行报名");
                        return;
                    }
                    //有视频
                    if("JYScorm".equals(data.getCourseType()) || "JYAicc".equals(data.getCourseType())
                            || "Mp4".equals(data.getCourseType())){
                        ARouter.getInstance().build("/video/PlayVideoActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .navigation();
                    }else if("H5".equals(data.getCourseType())){
                        ARouter.getInstance().build("/video/H5CourseActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .withCharSequence("COURSE_URL", data.getOnlineUrl())
                                .navigation();
                    }else if("H5RichCourse".equals(data.getCourseType()) || "VR".equals(data.getCourseType())){
                        ARouter.getInstance().build("/video/RichMediaActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .withCharSequence("COURSE_URL", data.getOnlineUrl())
                                .navigation();
                    }else if("Office".equals(data.getCourseType())){
                        ARouter.getInstance().build("/video/PlayPdfActivity")
                                .withCharSequence("COURSE_ID", data.getCourseId())
                                .navigation();
                    }else if("NativeRichCourse".equals(data.getCourseType())){
                        // Only this route passes the id as an int. Integer.valueOf throws
                        // NumberFormatException for an id that is not a decimal integer: "12a"
                        // fails, while "12" is passed as 12.
                        ARouter.getInstance().build("/video/NewPlayCourseActivity")
                                .withInt("COURSE_ID", Integer.valueOf(data.getCourseId()))
                                .navigation();
                    }
                }
            });
        }
    }
}
