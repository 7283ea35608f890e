/*
 * Native course screen. It loads the course named by COURSE_ID, shows its name and description,
 * and on the first load fetches the other courses of the same channel into a list. Tapping a row
 * loads that course into this same screen through CourseDetailSource, so name and description
 * change while the series list stays as it was.
 */
package com.example.module_video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.R;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.callback.GetSeriesListCallBack;
import com.example.module_video.listener.VideoDetailInterface;
import com.example.module_video.presenter.SeriesVideoPresenter;
import com.example.module_video.source.CourseDetailSource;
import com.example.module_video.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生富媒体课程：课程介绍和同一系列的课程列表，点选系列中的课程即打开该课程
 */
@Route(path = "/video/NewPlayCourseActivity")
public class NewPlayCourseActivity extends Activity implements VideoDetailInterface.LoadCoursesCallback, GetSeriesListCallBack {
    private CourseDetailSource courseDetailSource;
    private SeriesVideoPresenter seriesVideoPresenter;
    private TextView nameTv;
    private TextView descriptionTv;
    private ArrayAdapter<String> seriesAdapter;
    /**
     * Holds the CourseInfo for each row of seriesAdapter in the same order, so a clicked position
     * maps straight to its course.
     */
    private final List<CourseInfo> seriesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_play_course);
        nameTv = (TextView) findViewById(R.id.new_course_name);
        descriptionTv = (TextView) findViewById(R.id.new_course_description);
        ListView listView = (ListView) findViewById(R.id.series_list);
        seriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(seriesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The course id is a string in CourseInfo and is parsed here; a non-numeric id
                // throws NumberFormatException.
                courseDetailSource.getCourseList(Integer.parseInt(seriesList.get(position).getCourseId()), NewPlayCourseActivity.this);
            }
        });
        // Both helpers are created after the listener is set but before the first request, so a
        // click can only reach courseDetailSource once it exists.
        courseDetailSource = new CourseDetailSource(this);
        seriesVideoPresenter = new SeriesVideoPresenter(this, this);
        // COURSE_ID defaults to 0 when the intent does not carry it.
        courseDetailSource.getCourseList(getIntent().getIntExtra("COURSE_ID", 0), this);
    }

    @Override
    public void onCourseLoaded(CourseInfo courseInfo) {
        nameTv.setText(courseInfo.getCourseName());
        descriptionTv.setText(courseInfo.getDescription());
        // The series is fetched only while the list is empty, so loading another course of the
        // series by tapping it keeps the current list and does not request it again.
        if (seriesList.isEmpty()) {
            seriesVideoPresenter.getSeriesCourseList(courseInfo.getChannelId(), this);
        }
    }

    @Override
    public void onCourseLoadError(int code) {
        // Only a toast is shown; the screen keeps whatever it displayed before.
        ToastUtil.showToast("获取课程信息失败");
    }

    @Override
    public void onSeriesList(List<CourseInfo> courseInfoList, int lastCourseId) {
        // Both lists are cleared and refilled from the same input in the same order, keeping
        // positions aligned between seriesList and the adapter.
        seriesList.clear();
        seriesList.addAll(courseInfoList);
        seriesAdapter.clear();
        for (CourseInfo info : courseInfoList) {
            seriesAdapter.add(info.getCourseName());
        }
    }
}
