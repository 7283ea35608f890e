/*
 * Binds course records into list rows and, on tap, opens a screen chosen by the record's course
 * type string. OnCreateViewHolder gives every row a CourseListHolder. Its setData loads the cover
 * image, sets the title, teacher line and browse score, and installs a click listener that picks
 * the route. The holder is an inner class that reads the adapter's context field to load the image
 * and the font asset, so each holder is tied to one adapter instance.
 */
package com.example.module.me.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.widget.RoundImageView;
import com.example.module.me.R;

import java.util.List;

public class MyCourseListAdapter extends RecyclerArrayAdapter<CourseInfoBean> {
	/**
	 * Read by the holder for Glide and for asset access, so it must be set before any row is
	 * created.
	 */
	Context mContext;

	public MyCourseListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets the same holder, so viewType has no effect.
		return new CourseListHolder(parent);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
		// Defers fully to the base binding; payloads get no special handling here.
		super.onBindViewHolder(holder, position, payloads);
	}

	private class CourseListHolder extends BaseViewHolder<CourseInfoBean> {

		private RoundImageView myCourseIv;
		private TextView myCourseTitleTv, tvTeacher, tvProgressNum;
		private ProgressBar progressBar;

		public CourseListHolder(ViewGroup parent) {
			super(parent, R.layout.item_my_course_list);
			// Views are looked up once per holder and reused by every later setData when the row
			// is recycled.
			myCourseIv = (RoundImageView) $(R.id.myCourseIv);
			myCourseTitleTv = (TextView) $(R.id.myCourseTitleTv);
			tvTeacher = $(R.id.tv_teacher);
			progressBar = $(R.id.progress);
			tvProgressNum = $(R.id.tv_progress_num);
		}

		@Override
		public void setData(CourseInfoBean data) {
			super.setData(data);
			// Error and placeholder use the same drawable, so a failed load looks the same as one
			// still pending.
			Glide.with(mContext)
					.load(data.getCourseImg())
					.error(R.mipmap.info_default_video)
					.placeholder(R.mipmap.info_default_video)
					.into(myCourseIv);
			myCourseTitleTv.setText(data.getCourseName());

			// The font is loaded from the app's assets on every bind, so that asset must exist
			// under this exact name.
			Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "FZSSJW_0.TTF");
			myCourseTitleTv.setTypeface(tf);
			myCourseTitleTv.setText(data.getCourseName());
			// A null teacher name leaves only the label prefix instead of the text "null".
			String teacherName = data.getTeacherName() != null ? data.getTeacherName() : "";
			tvTeacher.setText("教师：" + teacherName);
			// progress bar shows the integer part of the browse score
			progressBar.setProgress((int) Double.parseDouble(data.getBrowseScore()));
			// For example, "85.50" puts 85 on the bar and the full "85.50" here; a whole score such
			// as "85" puts 85 on the bar as well.
			tvProgressNum.setText(data.getBrowseScore());
			// Each bind replaces the previous listener, and the new one captures this bind's
			// record, so a recycled row opens the course it now shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// open the player screen that matches the course type
					if (data.getCourseType().equals("JYScorm") || data.getCourseType().equals("JYAicc") || data.getCourseType().equals("Mp4") || data.getCourseType().equals("Mp3")) {
						// This first test calls equals on the type itself, so the type must be
						// non-null here, while the later tests put the constant first. These four
						// media types share one player screen, which gets the id as text.
						ARouter.getInstance().build("/video/PlayVideoActivity").
								withCharSequence("COURSE_ID", data.getCourseId()).
								navigation();
					} else if (data.getCourseType().equals("H5")) {
						// H5 and rich-media screens also get the online URL, since they load the
						// course from it.
						ARouter.getInstance().build("/video/H5CourseActivity")
								.withCharSequence("COURSE_ID", data.getCourseId())
								.withCharSequence("COURSE_URL", data.getOnlineUrl())
								.navigation();
					} else if ("H5RichCourse".equals(data.getCourseType()) || "VR".equals(data.getCourseType())) {
						ARouter.getInstance().build("/video/RichMediaActivity")
								.withCharSequence("COURSE_ID", data.getCourseId())
								.withCharSequence("COURSE_URL", data.getOnlineUrl())
								.navigation();
					} else if ("Office".equals(data.getCourseType())) {
						ARouter.getInstance().build("/video/PlayPdfActivity")
								.withCharSequence("COURSE_ID", data.getCourseId())
								.navigation();
					} else if ("NativeRichCourse".equals(data.getCourseType())) {
						// This screen takes the id as an int, so the id string must parse as a
						// whole number or Integer.valueOf throws NumberFormatException. A type
						// that matches no branch does nothing on tap.
						ARouter.getInstance().build("/video/NewPlayCourseActivity")
								.withInt("COURSE_ID", Integer.valueOf(data.getCourseId()))
								.navigation();
					}
				}
			});
		}
	}

}
