/*
 * Drives a registration form. onCreate reads the registerType extra, binds the views and wires the
 * listeners, and then loadData fetches the industry categories and builds the SMS countdown and
 * the agreement links. The code button posts the phone number for an SMS code and starts the
 * countdown when the send succeeds. The district row opens GroupActivity; the selection comes back
 * as a GroupInfo through an EventBus subscriber that is registered in onCreate and removed in
 * onDestroy. The register button checks the fields in a fixed order, then posts them with
 * registerType, the chosen industry href and the group id, and closes the screen when the server
 * answers with Type 1.
 */
package com.example.module.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.activity.GroupActivity;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.GroupInfo;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.PickerUtil;
import com.example.module.main.R;
import com.example.module.main.bean.ProfessionType;
import com.example.module_video.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */

@Route(path = "/main/RegisterActivity")
public class RegisterActivity extends BaseActivity {




    private RelativeLayout iconBack;
    private TextView titleTv;

    private EditText etPhone;
    private TextView tvVerificationCode;
    private EditText etCode;
    private EditText etPwd;
    private EditText etPwdConfirm;

    private EditText etName;
    private EditText etIdcard;
    private LinearLayout llSex;
    private TextView tvSex;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private EditText etUnitName;
    private LinearLayout llIndustryCategory;
    private LinearLayout llIndustryCategorySelect;
    private TextView tvIndustryCategory;
    private CheckBox ckbAgreement;
    private TextView tvAgreement;
    private Button btnRegister;


    //用户类型 调用注册接口使用的
    private int registerType;
    /**
     * Created in loadData, started by the SMS success callback, and cancelled and set to null in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;     //倒计时

    private TextView tvTopTip;   //顶部用户类型说明
    private LinearLayout llTip;
    private ImageView ivTipClose;
    /**
     * Filled by getProfessionType. If it is still empty when the industry row is tapped, that tap
     * refetches the list instead of opening the picker.
     */
    private ArrayList<ProfessionType> professionTypes = new ArrayList<>();  //行业类别
    /**
     * Set only by onGetDepartGroup; register() reads its user group id for the GroupId parameter.
     */
    private GroupInfo groupInfo;     //区域、单位信息

    /**
     * Holds the href of the chosen ProfessionType, not its display text. It stays empty until the
     * picker or the auto-select in getProfessionType sets it, and register() stops while it is
     * empty.
     */
    private String professionType = "";    //行业类型 调用注册接口使用的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout exists so that no district event is missed. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // A missing extra defaults to 4, which initView treats as personal registration; every
        // other value gets the administrator tip text.
        registerType = getIntent().getIntExtra("registerType",4);
        setContentView(R.layout.activity_register);
        // setContentView must run first because findViewById needs the inflated layout. loadData
        // runs last because it writes to views and creates the timer that the SMS callback later
        // starts.
        initView();      //初始化view
        initListener();  //初始化监听
        loadData();      //加载数据
    }


    private void initView() {
        iconBack = (RelativeLayout) findViewById(R.id.icon_back);
        titleTv = (TextView) findViewById(R.id.titleTv);
        tvTopTip = (TextView) findViewById(R.id.tv_top_tip);
        llTip = (LinearLayout) findViewById(R.id.ll_tip);
        ivTipClose = (ImageView) findViewById(R.id.iv_tip_close);

        etPhone = (EditText) findViewById(R.id.et_phone);
        tvVerificationCode = (TextView) findViewById(R.id.tv_verification_code);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwdConfirm = (EditText) findViewById(R.id.et_pwd_confirm);

        etName = (EditText) findViewById(R.id.et_name);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TextView) findViewById(R.id.et_address);
        etUnitName = (EditText) findViewById(R.id.et_unit_name);
        llIndustryCategory = (LinearLayout) findViewById(R.id.ll_industry_category);
        llIndustryCategorySelect = (LinearLayout) findViewById(R.id.ll_industry_category_select);
        tvIndustryCategory = (TextView) findViewById(R.id.tv_industry_category);
        ckbAgreement = (CheckBox) findViewById(R.id.ckb_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnRegister = (Button) findViewById(R.id.btn_register);


        if (registerType == 4){
            tvTopTip.setText("该注册适用于个人注册");
        }else {
            tvTopTip.setText("该注册适用于管理员注册");
        }

        //类型1、3不需要选择行业类别
        if (registerType == 1 || registerType == 3){
            // For types 1 and 3 the select indicator is hidden and the text is greyed. The row
            // stays clickable, but its listener returns at once, so the value can only come from
            // the auto-select.
            llIndustryCategorySelect.setVisibility(View.GONE);
            tvIndustryCategory.setTextColor(Color.parseColor("#A9BCC7"));
        }
    }

    private void initListener() {
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llTip.setVisibility(View.GONE);
            }
        });

        //获取验证码
        tvVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a phone field holding only spaces passes this check.
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                getMySendMsg(phone);
            }
        });

        //性别选择
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> sexs = new ArrayList<>();
                sexs.add("男");
                sexs.add("女");
                // The picker reports an index into sexs, so position 0 writes 男 and position 1
                // writes 女 into tvSex.
                PickerUtil.alertBottomWheelOption(RegisterActivity.this, sexs, new PickerUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        tvSex.setText(sexs.get(postion));
                    }
                });
            }
        });

        //所在区镇选择
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen district does not return as an activity result; it arrives later
                // through onGetDepartGroup.
                startActivity(new Intent(RegisterActivity.this, GroupActivity.class).putExtra("STR_TITLE", "所在区镇"));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        //行业类别选择
        llIndustryCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //类型1、3不需要选择行业类别
                if (registerType == 1 || registerType == 3){
                    return;
                }

                // Covers a startup fetch that failed or returned no data. This tap only starts the
                // request, so the user must tap again once it completes to see the picker.
                if (professionTypes == null || professionTypes.size() == 0){
                    getProfessionType();  //获取行业类别
                    return;
                }

                PickerUtil.alertBottomWheelOption(RegisterActivity.this, professionTypes, new PickerUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // The href and the text come from the same element, so the value sent in
                        // the request always matches the label shown.
                        professionType = professionTypes.get(postion).getHref();
                        tvIndustryCategory.setText(professionTypes.get(postion).getText());
                    }
                });

            }
        });
    }

    /**
     * 获取短信
     */
    public void getMySendMsg(String phoneNum) {
        final String url = "https://www.safety-academy.example/api/appinfo/SendMsg";

        JSONObject json = new JSONObject();
        try {
            json.put("MobileNo", phoneNum);
            json.put("Type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Sends the two fields as a JSON body in a POST request.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParamJson(json.toString()).setUrl(url).
                setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(info.getRetDetail());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    // Only Type 1 counts as a successful send. Any other value shows the server's
                    // Message and leaves the button enabled for a retry.
                    if (json.optInt("Type") == 1) {
                        // Disabling the button blocks further sends during the countdown; onFinish
                        // enables it again.
                        tvVerificationCode.setEnabled(false);
                        // Depends on loadData having created the timer, which onCreate guarantees
                        // before any click can happen.
                        countDownTimer.start();
                        ToastUtil.showToast("短信发送成功");
                    } else {
                        ToastUtil.showToast(json.optString("Message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("短信发送失败");
                }
            }

        });


    }


    /**
     * 注册
     */
    private void register() {
        String phone = etPhone.getText().toString();
        String code  = etCode.getText().toString();
        String pwd   = etPwd.getText().toString();
        String confirmPwd = etPwdConfirm.getText().toString();

        String name = etName.getText().toString();
        String idCard = etIdcard.getText().toString();
        String sex    = tvSex.getText().toString();
        String address = tvAddress.getText().toString();
        String unitName = etUnitName.getText().toString();

        // The checks run in order and the first failing one shows its toast and stops. The confirm
        // field has no emptiness check of its own: a blank confirm fails the equality test below
        // unless the password is blank too, which the earlier check already rejects.
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)){
            ToastUtil.showToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(name)){
            ToastUtil.showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)){
            ToastUtil.showToast("请输入身份证号");
            return;
        }


        if (TextUtils.isEmpty(sex)){
            ToastUtil.showToast("请输入性别");
            return;
        }
        if (TextUtils.isEmpty(address)){
            ToastUtil.showToast("请输入所在区镇");
            return;
        }
        if (TextUtils.isEmpty(unitName)){
            ToastUtil.showToast("请输入单位名称");
            return;
        }

        if (!pwd.equals(confirmPwd)){
            ToastUtil.showToast("密码不一致");
            return;
        }


        // For types 1 and 3 this passes only if getProfessionType found an item whose text is 其他.
        // Otherwise professionType stays empty and registration stops here.
        if (TextUtils.isEmpty(professionType)){
            ToastUtil.showToast("请输入行业类别");
            return;
        }
        if (!ckbAgreement.isChecked()){
            ToastUtil.showToast("请勾选“用户协议”和“隐私协议”");
            return;
        }


        // Built as a string map and passed to getRegister, which sends it as request parameters.
        Map<String,String> params = new HashMap<>();
        params.put("Account",phone);
        params.put("Password",pwd);
        params.put("Name",name);
        // groupInfo is set only after the user picks a district. The address check above requires
        // tvAddress to have text, and onGetDepartGroup fills it.
        params.put("GroupId",""+groupInfo.getUserGroupId());  //传区镇的id

        params.put("IdCard",idCard);
        // The phone number is sent twice, as Account and as Mobile.
        params.put("Mobile",phone);
        params.put("SmgCode",code);
        params.put("Sex",sex);
        params.put("DepartmentName",unitName);

        // registerType is converted to a string, for example 4 becomes "4".
        params.put("RegType",""+registerType);
        params.put("ProfessionType",professionType);

        getRegister(params);

    }



    private void  getRegister(Map<String,String> params){
        final String url = "https://www.safety-academy.example/api/appinfo/Register?";
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // On Type 1 the screen closes, but the next line still runs, so the server's
                // Message is shown whether the registration succeeded or failed.
                if (json.optInt("Type") == 1){
                    finish();
                }

                ToastUtil.showToast(json.optString("Message"));
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(info.getRetDetail());
            }
        });
    }


    /**
     * 获取行业类型
     */
    public void getProfessionType() {

        final String url = "https://www.safety-academy.example/api/appinfo/GetProfessionType";

        OkHttpUtil.getDefault(this).doGetAsync(HttpInfo.Builder().setUrl(url).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());

                if (json.optInt("Type") == 1) {//成功返回
                    // Clearing first means a refetch after a tap on the industry row replaces the
                    // list rather than appending duplicates.
                    professionTypes.clear();
                    professionTypes.addAll(JsonUitl.stringToList(json.optJSONArray("Data").toString(), ProfessionType.class));

                    // For types 1 and 3 the first item whose text equals 其他 is selected
                    // automatically, because those users can't open the picker. If no item
                    // matches, nothing is selected.
                    if(registerType == 1 || registerType == 3){  //类型1、3默认选择“其他”
                        for (ProfessionType pt :professionTypes){
                            if ("其他".equals(pt.getText())){
                                professionType = pt.getHref();
                                tvIndustryCategory.setText("其他");
                                break;
                            }
                        }
                    }

                } else {
                    // The list stays as it was, possibly empty, so the next tap on the industry
                    // row tries the fetch again.
                    ToastUtil.showToast(json.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(info.getRetDetail());
            }
        });
    }



    private void loadData() {
        titleTv.setText("注册");
        getProfessionType();  //获取行业类型

        // 60000 ms in total with a tick every 1000 ms. The text shows whole seconds from integer
        // division, so 59800 ms remaining displays as 59秒.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips view updates while the activity is finishing; onDestroy then cancels the
                // timer so no more ticks arrive.
                if (!RegisterActivity.this.isFinishing()) {
                    tvVerificationCode.setText(millisUntilFinished / 1000 + "秒");
                }
            }

            @Override
            public void onFinish() {
                // Restores the button for another request after the full minute has passed.
                tvVerificationCode.setEnabled(true);
                tvVerificationCode.setText("获取验证码");
            }
        };

        //设置协议文字及点击事件
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just above routes touches to the ClickableSpans. Without it
        // the spans are drawn but don't respond to clicks.
        tvAgreement.setText(agreementContent());
    }


    private SpannableString agreementContent(){

        final String userText = "“用户协议”";
        final String privacyText = "“隐私政策”";

        // Each span opens WebActivity, passing the page address as the URL extra and the heading
        // as the Title extra.
        ClickableSpan userClicksSan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(RegisterActivity.this,WebActivity.class).putExtra("URL","https://www.safety-academy.example/Content/Page/argument/userRegArgumentApp.html").putExtra("Title","用户协议"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3B7FC8"));
                // Draws the link in the given colour with no underline, replacing the default link
                // style.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClicksSan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(RegisterActivity.this,WebActivity.class).putExtra("URL","https://www.study-portal.example/Content/Page/argument/privacyPolicyApp.html").putExtra("Title","隐私政策"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3B7FC8"));
                ds.setUnderlineText(false);
            }
        };

        // The prefix 我已经阅读并同意 is 8 characters long, and both quoted titles are 6 characters
        // including their quotation marks.
        SpannableString spannableString = new SpannableString("我已经阅读并同意"+userText+"和"+privacyText);
        // The user span covers indices 8 to 14, with the end excluded, so it covers exactly
        // “用户协议”. The hard-coded 8 is tied to the prefix length.
        spannableString.setSpan(userClicksSan,8, 8+userText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The +1 skips 和 at index 14, so the privacy span covers indices 15 to 21, which is the
        // end of the string.
        spannableString.setSpan(privacyClicksSan,8+userText.length()+1, 8+userText.length()+1+privacyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected void onDestroy() {

        if (countDownTimer != null) {
            // Cancelling stops pending ticks and onFinish from touching views after the activity
            // is gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Matches the register call in onCreate, so the destroyed activity stops receiving
        // GroupInfo events.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    //获取触发时传回的区镇信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDepartGroup(GroupInfo groupInfo){
        // Runs on the main thread, as ThreadMode.MAIN requires, so the TextView can be updated
        // here directly.
        this.groupInfo = groupInfo;
        tvAddress.setText(groupInfo.getUserGroupName());
    }

}
