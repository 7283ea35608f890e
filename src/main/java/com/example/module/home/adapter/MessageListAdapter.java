/*
 * Shows message entries as rows with a title, a video badge for course messages and a reformatted
 * creation date, and turns a row tap into navigation. A Notice row opens WebActivity on a content
 * page built from the message id. A Course row calls GetCourseDetail, which posts the id with the
 * user's sign and parses the returned Data object into a CourseInfo. That CourseInfo goes to
 * toplayVideo, which picks an ARouter route by course type. The Context given to the constructor
 * is kept and used to start activities from clicks.
 */
package com.example.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.home.R;
import com.example.module.home.data.bean.MessageContentBean;
import com.example.module_video.bean.CourseInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends RecyclerArrayAdapter<MessageContentBean> {

    /**
     * Held so the row click listeners, which run inside the holder, can start WebActivity.
     */
    Context mContext;

    public MessageListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so all rows share the item_message layout.
        return new MessageListHolder(parent);
    }

    /**
     * 时间字符串转换为时间
     */
    Date getDateWithDateString(String dateString) throws ParseException{
        // A new formatter is built per call because SimpleDateFormat keeps internal parse state.
        // The pattern needs a dash-separated date followed by a 24-hour time with seconds.
        // parse(String) ignores trailing text but throws ParseException when the start does not
        // match, and setData catches that.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }

    private void toplayVideo(CourseInfo data){
        // The four formats JYScorm, JYAicc, Mp4 and Mp3 all share the video player route and pass
        // only the course id. Any type not named in this chain causes no navigation at all.
        if(data.getCourseType().equals("JYScorm") || data.getCourseType().equals("JYAicc") || data.getCourseType().equals("Mp4") || data.getCourseType().equals("Mp3")){
            ARouter.getInstance().build("/video/PlayVideoActivity").withCharSequence("COURSE_ID", data.getCourseId()).navigation();
        }else if(data.getCourseType().equals("H5")){
            // H5 courses also need the online URL, so it is sent as a second extra.
            ARouter.getInstance().build("/video/H5CourseActivity").withCharSequence("COURSE_ID", data.getCourseId()).withCharSequence("COURSE_URL", data.getOnlineUrl()).navigation();
        }else if("H5RichCourse".equals(data.getCourseType()) || "VR".equals(data.getCourseType())){//H5RichCourse
            ARouter.getInstance().build("/video/RichMediaActivity").withCharSequence("COURSE_ID", data.getCourseId()).withCharSequence("COURSE_URL", data.getOnlineUrl()).navigation();
        }else if("Office".equals(data.getCourseType())){
            ARouter.getInstance().build("/video/PlayPdfActivity").withCharSequence("COURSE_ID", data.getCourseId()).navigation();
        }else if("NativeRichCourse".equals(data.getCourseType())){//原生富媒体
            // This route takes an int extra, so the course id string must hold a decimal integer,
            // for example "123" becomes 123.
            ARouter.getInstance().build("/video/NewPlayCourseActivity").withInt("COURSE_ID", Integer.valueOf(data.getCourseId())).navigation();
        }
    }

    /**
     * 获取课程详情
     */
    public void GetCourseDetail(String courseId){
        String tempUrl = "https://www.learning.example/api/mobile/GetCourseDetail?";//获取课程详情
        Map<String,String> params=new HashMap<>();
        // The server looks the course up by the Id form field. The user's sign travels separately
        // as the ASPXAUTH header.
        params.put("Id",courseId);
        Map<String,String> map=new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(MessageListAdapter.this)
                .doAsync(HttpInfo.Builder()
                                .setUrl(tempUrl)
                                .addParams(params)
                                .addHeads(map)
                                .setRequestType(HttpInfo.POST)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                                ToastUtils.showShortToast("获取课程信息失败");
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result=info.getRetDetail();
                                JSONObject jsonObject=new JSONObject(result);
                                // optString yields an empty string when Type is absent, so only an
                                // explicit "0" counts as failure. Any other value goes on to read
                                // Data.
                                String Type = jsonObject.optString("Type");
                                if("0".equals(Type)){
                                    ToastUtils.showShortToast("获取课程信息失败");
                                }else{
                                    // getJSONObject throws JSONException when Data is missing or
                                    // is not an object, so no navigation happens in that case.
                                    JSONObject object=jsonObject.getJSONObject("Data");
                                    CourseInfo courseInfo=JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                    toplayVideo(courseInfo);
                                }
                            }
                        }
                );
    }

    /**
     * Inflates item_message once per holder and keeps the title, date and badge views for reuse
     * across binds.
     */
    private class MessageListHolder extends BaseViewHolder<MessageContentBean>{
        TextView message_titleTv,message_dateTv;
        ImageView message_videoIv;
        public MessageListHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            message_titleTv = itemView.findViewById(R.id.message_title);
            message_dateTv = itemView.findViewById(R.id.message_date);
            message_videoIv = itemView.findViewById(R.id.message_video);
        }

        @Override
        public void setData(final MessageContentBean data) {
            super.setData(data);
            message_titleTv.setText(data.getTitle());
            // The badge is shown only for Course messages. GONE rather than INVISIBLE also frees
            // the badge's space for other types.
            if("Course".equals(data.getType())){
                message_videoIv.setVisibility(View.VISIBLE);
            }else {
                message_videoIv.setVisibility(View.GONE);
            }
            //转换date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");//转换成自己想要的格式的date时间
            // Shows the date as yyyy.MM.dd. If parsing fails, the date text is shown as it came.
            try {
                Date date=getDateWithDateString(data.getCreatedate());
                message_dateTv.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                message_dateTv.setText(data.getCreatedate());
            }

            // A new listener is set on every bind, replacing the old one, so a recycled row always
            // acts on the data it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.getType().equals("Notice")){
                        Intent intent=new Intent(mContext, WebActivity.class);
                        intent.putExtra("URL", "https://www.learning.example/api/mobile/GetNoticeInfoContent?id=" + data.getId());
                        intent.putExtra("Title", "消息详情");
                        mContext.startActivity(intent);
                    }
                    // Only the Notice and Course types react to a tap. A row with any other type
                    // does nothing.
                    if(data.getType().equals("Course")){
                        // The id is turned into a string because the request parameters are a
                        // String map.
                        GetCourseDetail(""+data.getId());
                    }
                }
            });
        }
    }
}
