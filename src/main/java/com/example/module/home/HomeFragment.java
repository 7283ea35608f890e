/*
 * Builds the home screen: a banner carousel, a scrolling notice marquee, a grid of four fixed
 * entrances, a server-fed list of training types, and a title-bar menu that starts face
 * verification. initViews binds views and listeners, and loadDatas starts the presenter and fires
 * the notice and training-type requests; results come back through the contract callbacks and the
 * HTTP callbacks, which refill shared lists that the click handlers later index by position. Face
 * verification runs menu click → facematch_match → FaceDetectExpActivity → onActivityResult →
 * faceMatchPresenter → faceMatchResult → PcFaceCheck, with progressDialog shared along the way.
 * Most destinations send logged-out users to the login route first.
 */
package com.example.module.home;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.TrainClassType;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.event.ShowGuideEvent;
import com.example.module.common.facematch.FaceCallBack;
import com.example.module.common.facematch.FaceMatchPresenter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DensityUtil;
import com.example.module.common.utils.Operator;
import com.example.module.common.utils.ProgressDlgUtil;
import com.example.module.common.utils.SPUtils;
import com.example.module.common.utils.ScreenUtil;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.HomeMenuPop;
import com.example.module.common.widget.NoScrollGridView;
import com.example.module.home.adapter.HomeEntranceAdapter;
import com.example.module.home.adapter.HomeWebBannerAdapter;
import com.example.module.home.adapter.PxTypeAdapter;
import com.example.module.home.data.bean.HomeEntrance;
import com.example.module.home.data.bean.LinkBean;
import com.example.module.home.data.bean.LinkListBean;
import com.example.module.home.data.bean.NoticeInfo;
import com.example.module.home.presenter.HomeFragmentContract;
import com.example.module.home.presenter.HomeFragmentPresenter;
import com.example.module.home.view.GuidePopWindow;
import com.example.module.main.MyClickSpan;
import com.example.module_video.utils.ToastUtil;
import com.stx.xhb.xbanner.XBanner;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeFragmentContract.View, HomeEntranceAdapter.HomeEntranceListener {
    private ImageView securityIv;
    private XBanner homeBanner;
    /**
     * Replaced by a new presenter on every loadDatas call, so a presenter passed in through
     * setPresenter lasts only until the next refresh.
     */
    private HomeFragmentContract.Presenter homeFragmentPresenter;
    private NoScrollGridView homeNSGv;
    private SwipeRefreshLayout homeSRl;
    private HomeEntranceAdapter homeEntranceAdapter;
    private List<HomeEntrance> homeEntranceList;
    /**
     * Created in initHomeEntrance and later refilled in place by showRollList; the same instance
     * is handed to the banner, so banner click positions index it directly.
     */
    private List<LinkBean> linkBeanList;
    private HomeWebBannerAdapter bannerAdapter;
    /**
     * Replaced with a new list on each successful notice load and given to the marquee in the same
     * order, so marquee item indexes line up with it.
     */
    List<NoticeInfo> messagesList;
    private Button moreNoticeBtn;
    private ListView pxTypeLv;
    private PxTypeAdapter pxTypeAdapter;
    private MarqueeView marqueeView;
    private NoticeInfo noticeInfo;

    private HomeMenuPop homeMenuPop;
    private ImageView img_homemenu;
    private RelativeLayout rl_title;
    /**
     * Created in initViews and recreated in showGuide if it is still null; anchored to rl_title
     * when shown.
     */
    GuidePopWindow guidePopWindow;
    AlertDialog privacyDialog;

    /**
     * Turns a captured face image into a faceMatchResult callback; created in initViews, before
     * any menu click can use it.
     */
    FaceMatchPresenter faceMatchPresenter;

    /**
     * Request code for FaceDetectExpActivity; onActivityResult reacts only to results that carry
     * it.
     */
    private static final int REQUEST_CODE_MARCH = 100;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Runs on every return to the foreground, so training types are fetched again each time and
     * the marquee, stopped in onStop, starts flipping again.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice; onDestroyView does the
        // unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getTrainingTypeList();

        if (!marqueeView.isActivated()) {
            marqueeView.startFlipping();
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Relies on getView(), so it must run after onCreateView; fields are looked up before
     * initBanner, initHomeEntrance and initListener, which all use them.
     */
    @Override
    public void initViews() {
        guidePopWindow = new GuidePopWindow(this.getActivity());
        // All three callbacks dismiss progressDialog, which exists only after onActivityResult has
        // shown it, hence the null checks.
        faceMatchPresenter = new FaceMatchPresenter(new FaceCallBack.FaceMatchCallBack() {
            @Override
            public void faceMatchResult(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only the exact string "success" counts as a pass; any other result shows a toast
                // saying face verification was not passed.
                if (result.equals("success")) {
                    try {
                        // The account saved under FACE_USER_ACCOUNT, or an empty string if none is
                        // stored, is sent with an empty mobile token.
                        String account = (String) SPUtils.get(getActivity(), "FACE_USER_ACCOUNT", "");
                        try {
                            PcFaceCheck(account, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShortToast("抱歉，您没有通过人脸验证");
                }
            }

            @Override
            public void getFaceInfoResult(String image) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void getFaceInfoError(String error) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShortToast(error);
            }
        });
        marqueeView = getView().findViewById(R.id.marqueeView);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int i, TextView textView) {
                // A click before the first successful notice load, or after an empty one, is
                // ignored.
                if (messagesList != null && messagesList.size() > 0) {
                    if (User.getInstance().isLogin()) {
                        String url;
                        // Notice content is either a full URL or a path. When it contains no
                        // "http", it is appended to the API base URL: content "x/1" becomes base +
                        // "x/1", while content holding a full http(s) URL is opened as it stands.
                        if (!messagesList.get(i).getNoticeContent().contains("http") && !messagesList.get(i).getNoticeContent().contains
                                ("https")) {
                            url = "https://www.safety-training.example/api/" + messagesList.get(i).getNoticeContent();
                        } else {
                            url = messagesList.get(i).getNoticeContent();
                        }
                        Log.e("sx", "ttt");
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("URL", url).putExtra("Title", "公告详情"));
                    } else {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                    }
                }
            }
        });
        securityIv = getView().findViewById(R.id.securityIv);
        homeSRl = getView().findViewById(R.id.homeSRl);
        // The banner height is half the screen width, which gives a 2:1 box; on a 1080 px wide
        // screen the banner is 540 px tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenWidth(getActivity()) / 2);
        homeBanner = getView().findViewById(R.id.homeBanner);
        homeBanner.setLayoutParams(layoutParams);
        homeNSGv = getView().findViewById(R.id.homeNSGv);
        moreNoticeBtn = getView().findViewById(R.id.moreNoticeBtn);
        pxTypeLv = getView().findViewById(R.id.pxTypeLv);
        img_homemenu = getView().findViewById(R.id.img_homemenu);
        rl_title = getView().findViewById(R.id.rl_title);
        initBanner();
        initHomeEntrance();
        initListener();

        getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
        homeMenuPop = new HomeMenuPop(getActivity());
        // With no stored FACE_URL there is no reference face to compare against, so the user is
        // sent to log in. Accounts in the fixed list below skip the camera and go straight to
        // PcFaceCheck, and all other accounts go through facematch_match.
        homeMenuPop.setOnFaceClickListener(new HomeMenuPop.OnFaceClickListener() {
            @Override
            public void onFaceClick() {
                if (!TextUtils.isEmpty((String) SPUtils.get(getActivity(), "FACE_URL", ""))) {
                    String account = (String) SPUtils.get(getActivity(), "FACE_USER_ACCOUNT", "");
                    if (account.equals("10000000001") ||
                            account.equals("10000000002") ||
                            account.equals("demo") ||
                            account.equals("10000000003")) {
                        try {
                            PcFaceCheck(account, "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        facematch_match();
                    }

                } else {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            }
        });
        // GUIDE defaults to false, so the guide shows until something stores true under that key.
        boolean isGuidle = (boolean)
                SPUtils.get(getActivity(), "GUIDE", false);
        if (!isGuidle) {
            // Posting to a view's queue delays the popup until the layout is attached, so that
            // rl_title can serve as the popup anchor.
            img_homemenu.post(new Runnable() {
                @Override
                public void run() {
                    guidePopWindow.show(rl_title);
                }
            });
        }
    }

    /**
     * 获取所有培训类型
     */
    public void getTrainingTypeList() {
        // The sign is sent in the ASPXAUTH header; the "" + concatenation turns a null sign into
        // the text "null" rather than passing null.
        String url = "https://www.safety-training.example/api/" + "mobile/GetTrainingTypeList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.
                Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .addHeads(map)
                                .setUrl(url)
                                .build(), new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        Log.e("trainClassTypeList", info.getRetDetail());
                        // The expected shape is {Data:{TrainClassList:[...]}}. A missing key
                        // throws JSONException inside onSuccess, before the list is touched.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("TrainClassList");
                        List<TrainClassType> trainClassTypeList = JsonUitl.stringToList(jsonArray.toString(), TrainClassType.class);
                        Log.e("trainClassTypeList", trainClassTypeList.size() + "");
                        // A fresh adapter is built from each response, so repeated fetches replace
                        // the list rather than append to it.
                        setPxClassAdapter(trainClassTypeList, getActivity());
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("trainClassTypeList", info.getRetDetail());
                    }
                });
    }

    /**
     * Adds one local entry after the server types and wires the list clicks. The caller's list is
     * changed in place, and the click listener reads the same list, so positions match adapter
     * rows.
     */
    public void setPxClassAdapter(final List<TrainClassType> trainClassTypes, final Context context) {
        int index = trainClassTypes.size();
        TrainClassType trainClassType = new TrainClassType();
        trainClassType.setTitleNav("安全考试考前辅导");
        trainClassType.setTypeName("http://www.exam-tutor.example/login");
        // The entry goes at index size(), which is the end; with 4 server types it becomes row 4.
        // Its web address is stored in the typeName field.
        trainClassTypes.add(index, trainClassType);
        pxTypeAdapter = new PxTypeAdapter(trainClassTypes, context);
        pxTypeLv.setAdapter(pxTypeAdapter);
        pxTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tutoring row is recognised by its title text, not by its position, and it
                // opens without a login check.
                if ("安全考试考前辅导".equals(trainClassTypes.get(position).getTitleNav())) {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("URL", trainClassTypes.get(position).getTypeName()).putExtra("Title", "安全考试考前辅导"));
                } else {
                    if (User.getInstance().isLogin()) {
                        Log.e("sx", "ShotName==传" + trainClassTypes.get(position).getShotName() + "typeId==" + trainClassTypes.get(position).getTypeId());
                        // A non-empty ShotName opens the training screen with the fixed TYPE_ID
                        // "3" plus that ShotName. Otherwise the entry's own typeId is sent with an
                        // empty ShotName.
                        if (!TextUtils.isEmpty(trainClassTypes.get(position).getShotName())) {
                            ARouter.getInstance().build("/trainclass/PxActivity").withString("TYPE_ID", "3")
                                    .withString("ShotName", trainClassTypes.get(position).getShotName()).navigation();
                        } else {
                            ARouter.getInstance().build("/trainclass/PxActivity").withString("TYPE_ID", trainClassTypes.get(position).getTypeId() + "")
                                    .withString("ShotName", "").navigation();
                        }
                    } else {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                    }
                }
            }
        });
    }

    public void showUserPrivacyDlg() {

        // The dialog cannot be dismissed by back or an outside touch, so the confirm button is the
        // only way out.
        privacyDialog = new AlertDialog.Builder(getActivity()).create();
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.show();
        Window window = privacyDialog.getWindow();
        // The custom layout is set on the window after show(), so it replaces the content the
        // dialog builds when it first shows.
        window.setContentView(R.layout.dialog_user_privacy);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        TextView content = window.findViewById(R.id.dialog_content);
        // Only the <<…>> title inside the text is clickable, and it opens the privacy policy page
        // in WebActivity.
        setTextHighLightWithClick(content, "请你务必慎慎阅读、充分理解用户隐私政策协议各项条款,为了向你提供服务我们需要收集你的个人信息,你可阅读<<用户隐私政策协议>>了解详细信息,如你同意，可点击同意开始接受我们的服务", "<<用户隐私政策协议>>", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("URL", "https://www.privacy-policy.example/Content/Page/argument/privacyPolicyApp.html").putExtra("Title", "隐私政策"));
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyDialog.dismiss();
            }
        });
    }

    /**
     * subStr is compiled as a regular expression, so every match gets its own MyClickSpan and
     * regex metacharacters in subStr keep their regex meaning. With no match, the plain text is
     * set without any span. LinkMovementMethod is what passes taps to the spans, and the
     * transparent highlight hides the pressed tint.
     */
    public static void setTextHighLightWithClick(TextView tv, String content, String subStr, final View.OnClickListener l) {
        tv.setClickable(true);
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString s = new SpannableString(content);
        Pattern p = Pattern.compile(subStr);
        Matcher m = p.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new MyClickSpan(l), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(s);
    }


    public void initBanner() {

        // Each page's model is a LinkBean from the list given to setBannerData in showRollList.
        homeBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                LinkBean linkBean = (LinkBean) model;
                ImageView imageView = (ImageView) view.findViewById(R.id.bannerIv);
                TextView bannerContentTv = (TextView) view.findViewById(R.id.bannerContentTv);
                TextView bannerDayTv = (TextView) view.findViewById(R.id.bannerDayTv);
                TextView bannerYearMonthTv = (TextView) view.findViewById(R.id.bannerYearMonthTv);
                // The default banner picture shows while the icon loads and also when loading
                // fails.
                Glide.
                        with(getActivity()).
                        load(linkBean.getIcon()).
                        placeholder(R.mipmap.banner_default_pic).
                        error(R.mipmap.banner_default_pic).
                        into(imageView);
                bannerContentTv.setText(linkBean.getName());
                // One date fills two views: year and month as "yyyy-MM" in one, and the two-digit
                // day as "dd" in the other.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                try {
                    Date date = TimeUtil.getDateWithDateString(linkBean.getDate());
                    bannerYearMonthTv.setText(sdf.format(date));
                    bannerDayTv.setText(sdfDay.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void initHomeEntrance() {
        // linkBeanList is created here, so this must run before showRollList or any banner click.
        linkBeanList = new ArrayList<>();
        homeEntranceList = new ArrayList<>();

        // The grid order is fixed, and the click handlers below depend on these positions 0 to 3.
        homeEntranceList.add(new HomeEntrance("市县入驻", R.mipmap.district));
        homeEntranceList.add(new HomeEntrance("机构入驻", R.mipmap.mechanism));
        homeEntranceList.add(new HomeEntrance("企业入驻", R.mipmap.enterprise));
        homeEntranceList.add(new HomeEntrance("个人注册", R.mipmap.personal));
        homeEntranceAdapter = new HomeEntranceAdapter(getActivity(), homeEntranceList);
        // Two listeners are set in turn: first the fragment itself, then the anonymous one below,
        // which routes the four entries of this grid.
        homeEntranceAdapter.setOnHomeEntranceItemClickListner(this);
        homeNSGv.setAdapter(homeEntranceAdapter);
        homeEntranceAdapter.setOnHomeEntranceItemClickListner(new HomeEntranceAdapter.HomeEntranceListener() {
            @Override
            public void onHomeEntranceItemClick(int position) {
                // Positions 0 to 2 open the same list screen and differ only in Type and Title.
                // Position 3 opens registration with registerType 4, which is position + 1.
                if (position == 0) {
                    ARouter.getInstance().build("/article/CityListActivity").withCharSequence("Type", "City")
                            .withCharSequence("Title", "市县入驻").navigation();
                } else if (position == 1) {
                    ARouter.getInstance().build("/article/CityListActivity").withCharSequence("Type", "Mechanism")
                            .withCharSequence("Title", "机构入驻").navigation();
                } else if (position == 2) {
                    ARouter.getInstance().build("/article/CityListActivity").withCharSequence("Type", "Enterprise")
                            .withCharSequence("Title", "企业入驻").navigation();
                } else if (position == 3) {
                    ARouter.getInstance().build("/main/RegisterActivity").withInt("registerType", position + 1).navigation();
                }
            }
        });
    }

    public void initListener() {
        securityIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!User.getInstance().isLogin()) {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                    return;
                }
                ARouter.getInstance().build("/trainclass/SecurityMouthActivity").navigation();
            }
        });
        moreNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/article/NoticeListActivity").navigation();
            }
        });
        // Each banner click looks up the LinkBean at the clicked position and chooses a
        // destination by its type. Entries with an empty url do nothing, types without a case also
        // do nothing, and several types only show a toast meaning "under construction".
        homeBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                LinkBean link = linkBeanList.get(position);
                if (TextUtils.isEmpty(link.getUrl())) {
                    return;
                }
                switch (link.getType()) {
                    case "Common":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "Notice"://通知详情url
                        // For notices, url holds an id that is appended to the notice content
                        // endpoint. FLAG_ACTIVITY_NEW_TASK lets the intent start from whatever
                        // context getContext() returns.
                        Intent noticeIntent = new Intent(getContext(), WebActivity.class);
                        noticeIntent.putExtra("URL", "https://www.safety-training.example/api/" + "/mobile/GetNoticeInfoContent?id=" +
                                link.getUrl());
                        noticeIntent.putExtra("Title", "详情");
                        noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(noticeIntent);

                        break;
                    case "Article":
                        Intent intentInfo = new Intent(getContext(), WebActivity.class);
                        // An article url that already contains "http" is opened as it stands;
                        // otherwise it is treated as an id for the article detail endpoint.
                        intentInfo.putExtra("URL", (link.getUrl() != null && link.getUrl().contains("http") ? link.getUrl() :
                                ("https://www.safety-training.example/api/" +
                                        "/mobile/GetArticleDetail?id=" +
                                        link.getUrl())));
                        intentInfo.putExtra("Title", "详情");
                        intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intentInfo);
                        break;
                    case "ArticleList":


                        Log.e("xxxxx", "https://www.safety-training.example/api/" + "/mobile/GetArticleDetail?id=" +
                                link.getUrl());

                        // For article lists, url carries the category id, and the banner name
                        // becomes the screen title.
                        ARouter.getInstance().build("/article/ChannelArticleActivity")
                                .withString("Title", link.getName())
                                .withString("CategoryId", link.getUrl()).navigation();
                        break;
                    case "Course":
                        if (!User.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/LoginActivity").navigation();
                            return;
                        }
                        // otherData chooses the player. JYScorm, JYAicc, Mp4 and Mp3 go to the
                        // video player; H5 goes to the H5 course screen; H5RichCourse and VR go to
                        // rich media; Office goes to the PDF screen; NativeRichCourse goes to the
                        // new course screen. Any other value does nothing.
                        if (link.getOtherData().equals("JYScorm") || link.getOtherData().equals("JYAicc")
                                || link.getOtherData().equals("Mp4") || link.getOtherData().equals("Mp3")) {
                            ARouter.getInstance().build("/video/PlayVideoActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if (link.getOtherData().equals("H5")) {
                            ARouter.getInstance().build("/video/H5CourseActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if ("H5RichCourse".equals(link.getOtherData()) || "VR".equals(link.getOtherData())) {
                            ARouter.getInstance().build("/video/RichMediaActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if ("Office".equals(link.getOtherData())) {
                            ARouter.getInstance().build("/video/PlayPdfActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if ("NativeRichCourse".equals(link.getOtherData())) {
                            // This route takes COURSE_ID as an int, so url must be numeric here;
                            // Integer.valueOf throws NumberFormatException otherwise.
                            ARouter.getInstance().build("/video/NewPlayCourseActivity")
                                    .withInt("COURSE_ID", Integer.valueOf(link.getUrl()))
                                    .navigation();
                        }
                        break;
                    case "CourseList":
                        if (!User.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/LoginActivity").navigation();
                            return;
                        }
                        // For course lists, url is used as the channel id, and the list opens with
                        // an empty course type and STATE 0.
                        ARouter.getInstance().build("/courses/ChannalCourseActivity")
                                .withString("TITLE", link.getName())
                                .withString("COURSETYPE", "")
                                .withString("CHANNELID", link.getUrl())
                                .withInt("STATE", 0)
                                .navigation();
                        break;
                    case "Book":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "BookList":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "Topic":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "TopicList":
                        if (!User.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/LoginActivity").navigation();
                            return;
                        }
                        // Opens the same training screen as a training type that has a ShotName:
                        // TYPE_ID "3", here with an empty ShotName.
                        ARouter.getInstance().build("/trainclass/PxActivity").withString("TYPE_ID", "3")
                                .withString("ShotName", "").navigation();
                        break;
                    case "Exam":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "ExamList":
                        ToastUtils.showShortToast("建设中");
                        break;
                }
            }
        });
        homeSRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads everything; the spinner is stopped later by the course callbacks
                // and by the notice success handler.
                loadDatas();
            }
        });

        img_homemenu.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                if (homeMenuPop.isShowing()) {
                    homeMenuPop.dismiss();
                } else {
                    // Toggles the menu popup, placed from the top-right of the title bar with
                    // offsets of 18 dp across and 63 dp down, converted to pixels first.
                    homeMenuPop.showAtLocation(rl_title, Gravity.TOP | Gravity.RIGHT,
                            DensityUtil.dip2px(getActivity(), 18), DensityUtil.dip2px(getActivity(), 63));

                }
            }
        });
    }

    /**
     * If the user is already marked as face-verified, a match is reported at once, which leads to
     * PcFaceCheck, and needFace is cleared. Otherwise needFace is set and the capture screen is
     * opened, and its result comes back in onActivityResult. User is saved in both branches.
     */
    public void facematch_match() {
        if (User.getInstance().isFace()) {
            // Calling the callback directly skips face_match, so no progress dialog is shown; the
            // callbacks' null checks cover this path.
            faceMatchPresenter.faceCallBack.faceMatchResult("success");
            User.getInstance().setNeedFace(false);
            User.getInstance().save();
        } else {
            User.getInstance().setNeedFace(true);
            User.getInstance().save();
            Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
            startActivityForResult(intent, REQUEST_CODE_MARCH);
        }

    }

    /**
     * 字符串base64编码
     */
    public String base64Encoder(String str) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        BASE64Encoder encode = new BASE64Encoder();
        return encode.encode(str.getBytes());
    }

    /**
     * Posts a JSON body {Token, UserAccount}. Token is an expiry timestamp that is encrypted by
     * Operator and then Base64-encoded, and the server's message is shown as a toast. Both the
     * success and failure paths dismiss progressDialog.
     */
    public void PcFaceCheck(String UserAccount, String MobileToken) throws UnsupportedEncodingException, JSONException {
        String url = "https://www.safety-training.example/api/" + "appface/PcCourseFaceCheck";
        Map<String, String> map = new HashMap<>();
        map.put("UserAccount", UserAccount);

        // 500 * 10000 = 5,000,000 ms, so the token expires 83 min 20 s after now. The product fits
        // in an int before it is widened to long.
        long expireTime = System.currentTimeMillis() + 500 * 10000;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) takes a Number as epoch milliseconds, and the result is in the
        // device time zone.
        String dateTime = dateFormat.format(expireTime);
        String encodedDateTime = null;
        try {
            encodedDateTime = Operator.getInstance().encrypt(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Token", base64Encoder(encodedDateTime));
        jsonObject.put("UserAccount", UserAccount);
        String json = jsonObject.toString();
        OkHttpUtil.getDefault(this).doAsync
                (HttpInfo
                        .Builder()
                        .addParamJson(json)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(), new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("PcFaceCheck", info.getRetDetail());

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.e("PcFaceCheck", info.getRetDetail());

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String result = info.getRetDetail();
                        // The message is shown whatever the result says, so a rejection reaches
                        // the user as the server's own text.
                        HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);

                        ToastUtil.showToast(httpResult.getMessage());

                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Shown in onActivityResult while matching runs, and dismissed by the face callbacks or by
     * PcFaceCheck's callbacks; it stays null until the first capture.
     */
    ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, results with no data, and other request codes are ignored, so no
        // dialog is shown for them.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == Activity.RESULT_OK && data != null) {
            progressDialog = ProgressDlgUtil.showPD(getActivity(), "验证中...");
            String filePath = data.getStringExtra("file_path");
            String imagePath = (String) SPUtils.get(getActivity(), "FACE_URL", "");
            Log.e("ImagePath", imagePath + "        " + filePath + "   ");
            // Compares the freshly captured file with the stored reference image; the answer
            // arrives in faceMatchResult or getFaceInfoError.
            faceMatchPresenter.face_match(filePath, imagePath);


        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, which starts the marquee again; banner autoplay is stopped here
        // too.
        marqueeView.stopFlipping();
        homeBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGrade(UserInfo userInfo) {
    }

    @Override
    public void loadDatas() {
        // Each refresh builds and starts a fresh presenter bound to this view. Training types are
        // fetched here in addition to the fetch in onStart.
        homeFragmentPresenter = new HomeFragmentPresenter(this);
        homeFragmentPresenter.start();
        getNoticeList();
        getTrainingTypeList();
    }

    @Override
    public void onHomeEntranceItemClick(int position) {
        // Logged-out users may open only positions 1 and 2; any other position goes to login
        // first. For example, a logged-out tap on 3 opens login, not the notice list.
        if (!User.getInstance().isLogin()) {
            if (position != 1 && position != 2) {
                ARouter.getInstance().build("/main/LoginActivity").navigation();
                return;
            }
        }
        switch (position) {
            case 0:
                ARouter.getInstance().build("/module_me/RankingActivity").navigation();
                break;
            case 1:
                ARouter.getInstance().build("/article/ChannelArticleActivity")
                        .withString("Title", "资讯中心")
                        .withString("CategoryId", "0").navigation();
                break;
            case 2:
                ARouter.getInstance().build("/ebook/BookListActivity").navigation();
                break;
            case 3:
                ARouter.getInstance().build("/article/NoticeListActivity").navigation();
                break;
            case 4:
                ARouter.getInstance().build("/trainclass/PxActivity").navigation();
                break;
            // Positions above 4 show the "under construction" toast.
            default:
                ToastUtils.showShortToast("建设中");
        }
    }

    /**
     * 判断当前Fragment所加载的Activity是否显示
     *
     * @return boolean
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * 显示页面滚动数据
     *
     * @param info 数据
     */
    @Override
    public void showRollList(LinkListBean info) {
        // The list is cleared and refilled rather than replaced, because the banner click handler
        // and the banner data refer to this same instance.
        linkBeanList.clear();
        linkBeanList.addAll(info.getData());
        //添加数据源
        bannerAdapter = new HomeWebBannerAdapter(getContext(), linkBeanList);
        // Autoplay is turned on only for more than one item; a single banner stays still.
        homeBanner.setAutoPlayAble(linkBeanList.size() > 1);
        homeBanner.setIsClipChildrenMode(true);
        homeBanner.setBannerData(R.layout.item_banner_adapter, linkBeanList);
    }

    /**
     * 显示页面滚动数据失败
     *
     * @param Type
     * @param message
     */
    @Override
    public void showRollListFail(int Type, String message) {

    }

    /**
     * 显示页面滚动数据错误
     *
     * @param message 错误信息
     */
    @Override
    public void showRollListError(String message) {

    }

    /**
     * 显示推荐课程列表
     *
     * @param courseInfoBeanList
     */
    @Override
    public void showRecommendCourseList(List<CourseInfoBean> courseInfoBeanList) {
        // Course lists are not shown on this screen; these callbacks, success or failure, only end
        // a pull-to-refresh.
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }

    }

    /**
     * 显示推荐课程列表失败
     *
     * @param type
     * @param message 错误信息
     */
    @Override
    public void showRecommendCourseListFail(int type, String message) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
    }

    /**
     * 显示推荐课程列表错误
     *
     * @param message 错误信息
     */
    @Override
    public void showRecommendCourseListError(String message) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
    }

    @Override
    public void showOtherCourseList(List<CourseInfoBean> courseInfoBeanList) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
    }

    @Override
    public void showOtherCourseListFail(int type, String message) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
    }

    @Override
    public void showOtherCourseListError(String message) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(HomeFragmentContract.Presenter presenter) {
        // loadDatas replaces this with its own presenter on the next refresh.
        this.homeFragmentPresenter = presenter;
    }

    /**
     * 显示新手引导图
     *
     * @param guide
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGuide(ShowGuideEvent guide) {
        // The popup is created on demand in case the event arrives before initViews, and it is
        // anchored to the title bar like the first-run guide.
        if (guide.isShow()) {
            if (guidePopWindow == null) {
                guidePopWindow = new GuidePopWindow(getActivity());
            }
            guidePopWindow.show(rl_title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart, so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    public void getNoticeList() {
        // Requests the first page of six notices, with the same ASPXAUTH header as the
        // training-type request.
        String url = "https://www.safety-training.example/api/" + "mobile/GetNoticeInfoList?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", 1 + "");
        stringMap.put("Rows", 6 + "");
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The spinner stops on any successful response, before parsing, so a
                        // malformed body still ends the refresh.
                        homeSRl.setRefreshing(false);
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String Type = jsonObject.optString("Type");
                        // Only Type "1" is treated as success; any other Type leaves the current
                        // notices in place.
                        if ("1".equals(Type)) {

                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<NoticeInfo> noticeInfoList = JsonUitl.stringToList(jsonArray.toString(), NoticeInfo.class);
                            // A new list is built and handed to the marquee, so older notices are
                            // dropped, and the notices scroll in from the bottom and leave at the
                            // top.
                            if (noticeInfoList != null) {
                                messagesList = new ArrayList<>();
                                messagesList.addAll(noticeInfoList);
                                marqueeView.startWithList(messagesList, R.anim.anim_bottom_in, R.anim.anim_top_out);
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });

    }
}
