/*
 * Shows the details of one training class. The class id comes from the fragment arguments and is
 * posted with the user's sign as an auth header. On a reply with Type 1, the handler fills the
 * text views with dates, course count, required credits, organizers, target group, assessment
 * rule, type and a progress percentage. The flow is: onCreateView inflates the layout, initViews
 * binds views and certificate clicks, then loadDatas sends the request. The reply callback writes
 * into views bound by initViews, so initViews must run before the reply arrives. Both certificate
 * buttons open a web page in H5blendActivity for the same class id.
 */
package com.example.module.trainclass.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.me.activity.H5blendActivity;
import com.example.module.trainclass.R;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.presenter.PxbDetailPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PxInfoFragment extends BaseFragment {

    private View view;

    private TextView pxInfoTypeTv;

    private TextView pxInfoStartAndEndTimeTv;

    private TextView pxInfoCourseCountTv;

    private TextView pxInfoRegulationsScoreTv;

    private TextView pxInfoGroupTv;

    private TextView pxInfoObjectTv;

    private TextView pxInfoRequirementTv;

    private TextView pxInfoProgressTv;
    LinearLayout CertificatLL;
    ImageView ClasscertificatIV;
    ImageView CertificateompletionIV;
    /**
     * Taken from the "PXB_ID" argument. It stays null when no arguments were set and is then used
     * as is, both as the Id parameter and in the certificate page URLs.
     */
    String classId;
    private String typeId;
    private PxbDetailPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field, so later calls return the same view instead of inflating
        // again, and views found in initViews stay valid.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_px_info, container, false);
        }
        return view;
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (null!=bundle){
            classId = bundle.getString("PXB_ID");
            Log.e("classId",classId);
        }

        CertificatLL = view.findViewById(R.id.CertificatLL);
        ClasscertificatIV = view.findViewById(R.id.ClasscertificatIV);
        CertificateompletionIV = view.findViewById(R.id.CertificateompletionIV);
        pxInfoTypeTv = view.findViewById(R.id.pxInfoTypeTv);
        pxInfoStartAndEndTimeTv = view.findViewById(R.id.pxInfoStartAndEndTimeTv);
        pxInfoCourseCountTv = view.findViewById(R.id.pxInfoCourseCountTv);
        pxInfoRegulationsScoreTv = view.findViewById(R.id.pxInfoRegulationsScoreTv);
        pxInfoGroupTv = view.findViewById(R.id.pxInfoGroupTv);
        pxInfoObjectTv = view.findViewById(R.id.pxInfoObjectTv);
        pxInfoRequirementTv = view.findViewById(R.id.pxInfoRequirementTv);
        pxInfoProgressTv = view.findViewById(R.id.pxInfoProgressTv);


        // Both listeners read classId and the user's sign when clicked, not when bound, so the URL
        // uses their values at click time.
        ClasscertificatIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHoldingActivity(), H5blendActivity.class);
                intent.putExtra("H5PageUrl", "https://www.training.example/webapp#/classhourCertificate?token=" + User.getInstance().getSign() + "&source=android" + "&TrainingId=" + classId);
                startActivity(intent);
            }
        });
        Log.e("sx","证明===https://www.training.example/webapp#/trainCertificate?source=android"+"&TrainingId="+classId);
        Log.e("sx","证明111===https://www.training.example/webapp#/classhourCertificate?source=android"+"&TrainingId="+classId);
        // This button is only reachable when the response handler shows it, which needs status
        // "Join" and a true check status.
        CertificateompletionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHoldingActivity(), H5blendActivity.class);
                intent.putExtra("H5PageUrl", "https://www.training.example/webapp#/trainCertificate?token=" + User.getInstance().getSign() + "&source=android" + "&TrainingId=" + classId);
                startActivity(intent);
            }
        });


    }

    @Override
    public void loadDatas() {
        // Uses the classId stored by initViews, so initViews must have run first or the request is
        // sent with a null Id.
        getPxbDetailInfo(classId);
    }

    /**
     * Posts the class id as form parameter Id with the sign in the ASPXAUTH header. onFailure does
     * nothing, so on failure the views keep their layout defaults.
     */
    public void getPxbDetailInfo(String pxbId) {
        String url = "https://www.training.example/api/mobile/GetTrainingDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", pxbId);
        Map<String, String> map = new HashMap<>();
        // The empty-string concatenation turns a null sign into the text "null" rather than a null
        // header value.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(params).addHeads(map).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                Log.e("getPxbDetailInfo", result);
                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.optInt("Type");
                jsonObject.optString("Message", "");
                // Only Type 1 fills the views. Any other value, including a missing Type (optInt
                // gives 0), leaves the screen unchanged.
                if (Type == 1) {
                    JSONObject object = jsonObject.getJSONObject("Data");
                    PxbInfo pxbInfo = JsonUitl.stringToObject(object.toString(), PxbInfo.class);
                    // The listener is told before any view is updated, so it still receives the
                    // info even if a later step throws.
                    if (mListener != null) {
                        mListener.onChange(pxbInfo);
                    }
                    // Server timestamps are parsed with the full date-time pattern and printed
                    // back with only the date part, so the time of day is dropped.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try { // 起止时间
                        Date dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
                        Date dateEndTime = getDateWithDateString(pxbInfo.getEndDate());

                        pxInfoStartAndEndTimeTv.setText("起止时间: " + sdf.format(dateStartTime) + " 至 " + sdf.format(dateEndTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    pxInfoCourseCountTv.setText("课程数量: " + pxbInfo.getCourseCount());
                    pxInfoRegulationsScoreTv.setText("规定学时: " + pxbInfo.getClassCredits());
                    pxInfoGroupTv.setText("主办单位: " + pxbInfo.getOrganizers());
                    pxInfoObjectTv.setText("培训对象: " + pxbInfo.getTrainingObject());
                    String content = "考核要求: " + "<font color=\"#2C89D9\">" + pxbInfo.getGraduateWay() + "</font>";
                    pxInfoRequirementTv.setText(Html.fromHtml(content));
                    pxInfoTypeTv.setText("培训类型: " + pxbInfo.getTrainingTypeName());

                    String progress;
                    // Progress is earned credits divided by required credits, times 100, with one
                    // decimal. For example, 12 of 40 gives 0.3 × 100 = 30.0%. A required value of
                    // zero shows 0.0% instead of dividing by zero.
                    if (Double.parseDouble(pxbInfo.getClassCredits()) == 0) { // 分母为0
                        progress = "0.0" + "%";
                    } else {
                        progress = String.format("%.1f", (Double.parseDouble(pxbInfo.getCourseTotalCredit()) / Double.parseDouble(pxbInfo.getClassCredits()) * 100)) + "%";
                    }
                    String contentProgress = "学习进度: " + "<font color=\"#2C89D9\">" + progress + "</font>";
                    pxInfoProgressTv.setText(Html.fromHtml(contentProgress));

                    Log.e("sx","Status=="+pxbInfo.getStatus());
                    // The certificate row appears only for joined classes. Inside the row, the
                    // class-hour certificate is always shown, and the completion certificate also
                    // needs a true check status.
                    if ("Join".equals(pxbInfo.getStatus())){
                        CertificatLL.setVisibility(View.VISIBLE);
                        if (!pxbInfo.isCheckStatus()){
                            CertificateompletionIV.setVisibility(View.GONE);
                        }else {
                            CertificateompletionIV.setVisibility(View.VISIBLE);
                        }
                    }else {
                        CertificatLL.setVisibility(View.GONE);
                    }




                }
            }
        });
    }


    /**
     * Expects text in "yyyy-MM-dd HH:mm:ss" form and throws ParseException when the text does not
     * start with that pattern.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }


    /**
     * Holds a single listener. Setting a new one replaces the old one, and while it is null no
     * notification is sent.
     */
    private PxInfoChangeListener mListener;

    public void setPxInfoChangeListener(PxInfoChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Lets the host receive the parsed PxbInfo after each Type 1 reply, before this fragment fills
     * its views.
     */
    public interface PxInfoChangeListener {
        void onChange(PxbInfo pxbInfo);
    }

}
