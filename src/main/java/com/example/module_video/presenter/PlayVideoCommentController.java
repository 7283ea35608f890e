/*
 * Builds the comments tab inside a given root view: it inflates the layout, binds a list adapter
 * over an in-memory comment list and loads the first page on construction. Loading goes through
 * CourseDetailSource with this object as the callback; a result replaces the whole list and
 * toggles the empty text. Sending checks text and rating, posts the comment, and on success clears
 * the input and loads the list again.
 */
package com.example.module_video.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_video.R;
import com.example.module_video.bean.CourseEvaInfo;
import com.example.module_video.bean.CourseEvaluateBean;
import com.example.module_video.listener.VideoDetailInterface;
import com.example.module_video.source.CourseDetailSource;
import com.example.module_video.utils.ToastUtil;
import com.example.module_video.widget.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程播放页的"评论"标签：课程的评论列表和发表评论（带评分）
 */
public class PlayVideoCommentController implements VideoDetailInterface.LoadEvaluateInfoCallback,
        VideoDetailInterface.AddCourseCommentCallback {
    /**
     * Only page 1 with this many comments is requested, so comments beyond it are not listed.
     */
    private static final int ROWS = 50;
    private final Context context;
    private final String courseId;
    private final VideoDetailInterface source;
    private final List<CourseEvaluateBean> comments = new ArrayList<>();
    private final BaseAdapter adapter;
    private final TextView emptyTv;
    private final EditText commentEdit;
    private final MyRatingBar ratingBar;

    public PlayVideoCommentController(Context context, View root, String courseId) {
        this.context = context;
        this.courseId = courseId;
        this.source = new CourseDetailSource(context);
        View view = LayoutInflater.from(context).inflate(R.layout.video_comment_view, (ViewGroup) root, true);
        ListView listView = (ListView) view.findViewById(R.id.comment_list);
        emptyTv = (TextView) view.findViewById(R.id.comment_empty);
        commentEdit = (EditText) view.findViewById(R.id.comment_edit);
        ratingBar = (MyRatingBar) view.findViewById(R.id.comment_rating);
        // Starts at five stars so a comment can be sent without touching the rating.
        ratingBar.setStar(5);
        Button sendBtn = (Button) view.findViewById(R.id.comment_send);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        loadComments();
    }

    private void loadComments() {
        if (TextUtils.isEmpty(courseId)) return;
        // courseId must be a decimal integer here, since parseInt throws NumberFormatException
        // otherwise; an empty id loads nothing.
        source.getEvaluateInfoList(Integer.parseInt(courseId), "", 1, ROWS, this);
    }

    private void addComment() {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入评论内容");
            return;
        }
        // Rejects a rating below one star before any request is made.
        if (ratingBar.getStar() < 1) {
            ToastUtil.showToast("请为课程评分");
            return;
        }
        // The rating is cast to a whole number, dropping any fraction, and sent as a string.
        source.addCourseComment(courseId, content, String.valueOf((int) ratingBar.getStar()), this);
    }

    @Override
    public void onGetEvaluateList(CourseEvaInfo courseEvaInfo) {
        // Clearing before adding makes each load replace the list rather than append; a null
        // result leaves it empty and shows the empty text.
        comments.clear();
        if (courseEvaInfo != null && courseEvaInfo.getList() != null) comments.addAll(courseEvaInfo.getList());
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetEvaluateListFailure(int code) {
        ToastUtil.showToast("获取评论失败");
    }

    @Override
    public void onAddCommentSuccess() {
        commentEdit.setText("");
        ToastUtil.showToast("评论成功");
        // Reloads the first page rather than inserting the new comment locally.
        loadComments();
    }

    @Override
    public void onAddcommentFailure(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onAddcommentError(int code) {
        ToastUtil.showToast("评论失败");
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public CourseEvaluateBean getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and inflates only when none is given; the four text fields are
            // looked up on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false);
            }
            CourseEvaluateBean bean = comments.get(position);
            ((TextView) convertView.findViewById(R.id.comment_user)).setText(bean.getUserName());
            ((TextView) convertView.findViewById(R.id.comment_content)).setText(bean.getContent());
            ((TextView) convertView.findViewById(R.id.comment_date)).setText(bean.getCreateDate());
            ((TextView) convertView.findViewById(R.id.comment_score)).setText(bean.getScore() + "分");
            return convertView;
        }
    }
}
