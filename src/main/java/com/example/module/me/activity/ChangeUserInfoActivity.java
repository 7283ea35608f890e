/*
 * Loads the signed-in user's profile into an editable form and posts the edited fields back to the
 * server. At creation it starts four independent asynchronous requests: one fills the form and a
 * GroupInfo from the stored profile, two collect degree and grade names, and one loads the
 * profession types that feed a bottom wheel picker. Choosing a region opens a separate group
 * screen, and its choice comes back as an EventBus GroupInfo event that replaces groupInfo.
 * Callbacks write groupInfo, professionTypeId and the profession lists, and later clicks read
 * them. Submitting validates the form in a fixed order, and a server result of Type 1 closes the
 * screen.
 */
package com.example.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.example.module.common.activity.GroupActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.GroupInfo;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.PickerUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.utils.Validator;
import com.example.module.me.R;
import com.example.module.me.bean.GetDegreeBean;
import com.example.module.me.bean.UserInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener{
    private RadioButton userBoyRB,userGirlRB;
    private TextView userPhoneTv,userSexTv,userRegionTv,professionTypeTv;
    private EditText userNameEt,userIdEt,userGroupEt;
    private RelativeLayout backRat;
    private LinearLayout userRegionLat,professionTypeLat;
    TextView titieTv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button submitBT;
    /**
     * Holds the region whose id is sent as GroupId. It is replaced as a whole object, not edited
     * in place.
     */
    private GroupInfo groupInfo;
    /**
     * Receives the non-empty degree names found by GetDegreeList, in server order.
     */
    private List<String> Degree_list=new ArrayList<>();
    /**
     * Receives the non-empty grade names found by GetGradeList, in server order.
     */
    private List<String> GetGrade_list=new ArrayList<>();
    List<GetDegreeBean> DegreeBeenlist=new ArrayList<>();
    List<GetDegreeBean> GradeBeenlist=new ArrayList<>();
    /**
     * The starting value is never sent as it stands, because submitUserInfo sets it from the radio
     * buttons or returns before any request is made.
     */
    String Sex = "男";
    String professionTypeId;
    /**
     * The profession lists run in parallel: wheel position i gives display text i here and href i
     * in professionTypeIdList.
     */
    List<String> professionTypeList = new ArrayList<>();
    List<String> professionTypeIdList = new ArrayList<>();
    /**
     * Maps each profession href, parsed as an int, to its display text. In this class the map is
     * only written.
     */
    Map<Integer,String> professionTypeMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so GroupInfo events from the region screen reach
        // onGetDepartGroup while this activity exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_userinfo);

        initview();
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // GetUserInfo's success callback disables pulling 500 ms after the load, and this turns it
        // back on each time the activity starts.
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initview(){
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.message_swipeRefreshLayout);
        // The spinner shows from the start, and GetUserInfo's callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        userRegionLat = (LinearLayout)findViewById(R.id.userRegionLat);
        professionTypeLat = (LinearLayout)findViewById(R.id.professionTypeLat);
        userPhoneTv = (TextView)findViewById(R.id.userPhoneTv);
        userBoyRB = (RadioButton)findViewById(R.id.userBoyRB);
        userGirlRB = (RadioButton)findViewById(R.id.userGirlRB);
        backRat = (RelativeLayout)findViewById(R.id.backRat);
        userNameEt = (EditText)findViewById(R.id.userNameEt);
        userSexTv = (TextView)findViewById(R.id.userSexTv);
        professionTypeTv = (TextView)findViewById(R.id.professionTypeTv);
        userRegionTv = (TextView)findViewById(R.id.userRegionTv);

        userIdEt = (EditText)findViewById(R.id.userIdEt);
        userGroupEt = (EditText)findViewById(R.id.userGroupEt);
        titieTv = (TextView)findViewById(R.id.titieTv);
        backRat = (RelativeLayout)findViewById(R.id.backRat);
        submitBT = (Button)findViewById(R.id.submitBT);
        titieTv.setText("个人信息");
        // The back row closes the screen without sending anything.
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both rows share this activity's onClick, which branches on the view id.
        userRegionLat.setOnClickListener(this);
        professionTypeLat.setOnClickListener(this);
    }

    private void initData(){
        // The four requests complete independently and none waits for another. If the profession
        // row is tapped before getProfessionType returns, the wheel shows whatever
        // professionTypeList holds at that moment.
        GetUserInfo();
        GetGradeList();
        GetDegreeList();
        getProfessionType();
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInfo();
            }
        });

    }
    /**
     * The checks run in this order: sex, name, ID card presence, ID card format, profession,
     * region, department. The first failure shows one toast and returns. For example, an empty
     * name with a malformed ID shows only the name prompt.
     */
    private void submitUserInfo(){
        String Name = userNameEt.getText().toString();
        String IdCard = userIdEt.getText().toString();
        String phone = userPhoneTv.getText().toString();
        String department = userGroupEt.getText().toString();
        String userRegion = userRegionTv.getText().toString();
        String professionType = professionTypeTv.getText().toString();
        Log.e("professionType",professionType);
        // The radio buttons are read at submit time. If both are somehow checked, the boy button
        // wins.
        if (userBoyRB.isChecked()){
          Sex="男";
        }else if (userGirlRB.isChecked()){
          Sex="女";
        }else {
            ToastUtils.showShortToast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(Name)){
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(IdCard)){
            Toast.makeText(this,"请输入身份证",Toast.LENGTH_SHORT).show();
            return;
        }
        // This point is reached only with a non-empty IdCard, and the format decision is left to
        // Validator.isIDCard.
        if (!TextUtils.isEmpty(IdCard)&&!(Validator.isIDCard(IdCard))){
            Toast.makeText(this,"身份证格式不正确",Toast.LENGTH_SHORT).show();
            return;
        }
        // "选择" is the placeholder text of an unpicked row, so a row still showing it counts as not
        // chosen.
        if (professionType.equals("选择")){
            Toast.makeText(this,"请选择行业",Toast.LENGTH_SHORT).show();
            return;
        }
        if (userRegion.equals("选择")){
            Toast.makeText(this,"请选择区域",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(department)){
            Toast.makeText(this,"请输入单位",Toast.LENGTH_SHORT).show();
            return;
        }

        // professionTypeId is set only by the profession wheel, so it stays null until the user
        // picks there; a null id is not sent, so the server keeps the user's own. groupInfo is
        // assigned only by GetUserInfo's success callback or by onGetDepartGroup.
        getUpdateUserInfo(Name,IdCard,department,professionTypeId,groupInfo.getUserGroupId()+"",phone,Sex);
    }

    /**
     * Sends the auth sign as an ASPXAUTH header and the profile fields as form parameters, with
     * Account taken from the User singleton. A null ProfessionType leaves that key out entirely.
     */
    public void getUpdateUserInfo(String Name,String IdCard,String DepartmentName,String ProfessionType,
                            String GroupId,String Mobile,String Sex){

        String url = "https://www.training-portal.example/api/mobile/UpdateUserInfo?";
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null sign into the literal text "null" instead of
        // throwing.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Account", User.getInstance().getUserAccount());
        stringMap.put("Name", Name);
        stringMap.put("IdCard", IdCard);
        stringMap.put("GroupId", GroupId);
        stringMap.put("DepartmentName", DepartmentName);
        if (ProfessionType != null) stringMap.put("ProfessionType", ProfessionType);
        stringMap.put("Mobile", Mobile);
        stringMap.put("Sex", Sex);
        stringMap.put("GroupId", GroupId);

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap)
                        .build()
                , new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // Type 1 means the update was accepted: a toast is shown and the activity
                        // finishes. Any other type shows the server's message, or nothing if the
                        // message is null, and leaves the form open for another try.
                        HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        if (result.getType() == 1) {
                            showToast("修改成功");
                            finish();
                        } else {//提示后台返回数据
                            if (result.getMessage() != null) {
                                String message = result.getMessage();
                                Toast.makeText(ChangeUserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure is only logged, so the user sees no message and the
                        // form stays as it was.
                        LogUtils.e("getUpdateUserInfo", info.getRetDetail());
                    }
                }
        );
    }

    /**
     * Fetched with GET and no auth header. Each element of the Data array supplies a display text
     * and an href id.
     */
    public void getProfessionType(){

        String url = "https://www.training-portal.example/api/appinfo/GetProfessionType";

        OkHttpUtil.Builder().build(this).doGetAsync(HttpInfo.Builder().setUrl(url)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        Log.e("getProfessionType",info.getRetDetail());
                        professionTypeList.clear();
                        JSONArray jsonArray = new JSONObject(info.getRetDetail()).getJSONArray("Data");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject childObj = jsonArray.getJSONObject(i);
                            String text = childObj.getString("text");
                            String href = childObj.getString("href");
                            professionTypeList.add(text);
                            professionTypeIdList.add(href);
                            // Integer.parseInt throws NumberFormatException on a non-numeric href,
                            // which ends the loop with the entries so far already added. Example:
                            // {"text":"A","href":"3"} appends "A" and "3" and maps 3 to "A".
                            professionTypeMap.put(Integer.parseInt(href),text);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("getProfessionType",info.getRetDetail());
                    }
                }
        );
    }
    /**
     * Posts with the auth header, maps the Data object to UserInfoBean, and copies it into the
     * form and into a new groupInfo.
     */
    public void GetUserInfo(){
        String url = "https://www.training-portal.example/api/mobile/GetUserInfo";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // new Handler() binds to the looper of the thread running onSuccess. The
                        // spinner stops and pulling is disabled half a second later, not at once.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setEnabled(false);
                            }
                        }, 500);

                        String result = info.getRetDetail();
                        Log.e("GetUserInfo", result);
                        // getJSONObject throws JSONException if Data is missing. The throw happens
                        // after the delayed spinner reset is scheduled, so the spinner still
                        // stops.
                        JSONObject object = new JSONObject(result).getJSONObject("Data");
                        final UserInfoBean userInfoBean = JsonUitl.stringToObject(object.toString(), UserInfoBean.class);
                        if (userInfoBean!=null){
                            userPhoneTv.setText(userInfoBean.getMobile());
                            userNameEt.setText(userInfoBean.getUsername());
                            userGroupEt.setText(userInfoBean.getDepartmentName());
                            userRegionTv.setText(userInfoBean.getGroupName());
                            professionTypeTv.setText(userInfoBean.getProfessionTypeName());
                            // Building groupInfo from the profile lets a submit send the stored
                            // GroupId even if the region screen is never opened.
                            groupInfo = new GroupInfo();
                            groupInfo.setUserGroupId(userInfoBean.getGroupId());
                            groupInfo.setUserGroupName(userInfoBean.getGroupName());
                            // Sex is compared with the literal "男" (male) and "女" (female). Any
                            // other value leaves both buttons unchecked, so submit will then ask
                            // for a choice.
                            if ("男".equals(userInfoBean.getSex())){
                                userBoyRB.setChecked(true);
                            }
                            if ("女".equals(userInfoBean.getSex())){
                                userGirlRB.setChecked(true);
                            }
                            userIdEt.setText(userInfoBean.getIdCard());
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the spinner stops at once but pulling stays enabled, and
                        // groupInfo stays unset.
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.showShortToast("网络连接失败");
                    }
                }
        );

    }
    @Override
    public void onClick(View v) {
        // The two ids differ, so at most one of these branches runs per click.
        if (v.getId()==R.id.userRegionLat){
            // The chosen region does not come back through onActivityResult. It arrives as a
            // GroupInfo event handled by onGetDepartGroup.
            startActivity(new Intent(this, GroupActivity.class).putExtra("STR_TITLE","所在区镇"));
        }
        if (v.getId()==R.id.professionTypeLat){
            // The cast holds because professionTypeList is created as an ArrayList and never
            // reassigned, only cleared and added to.
            PickerUtil.alertBottomWheelOption(this, (ArrayList<String>) professionTypeList, new PickerUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int postion) {
                    // The picked position indexes both parallel lists. Position 2 stores href 2 as
                    // the id to send and shows text 2 in the row.
                    professionTypeId = professionTypeIdList.get(postion);
                    professionTypeTv.setText(professionTypeList.get(postion));
                }
            });
        }
    }

    //关闭输入法
    @Override
    public void hideSoftInput(){
        // The keyboard is hidden only when the input method is active and some view has focus,
        // because the window token comes from that focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen && getCurrentFocus() != null)
        {
            // HIDE_NOT_ALWAYS is a static constant of InputMethodManager, here reached through the
            // instance.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), imm.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts with the auth header and reads Data.GroupInfoList into GetDegreeBean objects.
     */
    public void GetDegreeList(){

        String url = "https://www.training-portal.example/api/mobile/GetDegreeList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        Log.e("GetDegreeList",result);
                        JSONArray jsonArray = new JSONObject(result).getJSONObject("Data").getJSONArray("GroupInfoList");
                        // The field is replaced by the freshly parsed list, not merged into the
                        // old one.
                        DegreeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);

                        for (int i=0;i<DegreeBeenlist.size();i++){
                            GetDegreeBean mgetDegreeBean = DegreeBeenlist.get(i);
                            String userGroupName = mgetDegreeBean.getName();
                            // Beans with blank names are skipped, so Degree_list can be shorter
                            // than DegreeBeenlist and an index into one need not match the other.
                            if (!TextUtils.isEmpty(userGroupName)) {
                                Degree_list.add(userGroupName);
                            }

                        }


                    }

                    // A failure is ignored, and both degree lists keep their current contents.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {


                    }
                }
        );

    }



    /**
     * Same shape as GetDegreeList but fills the grade lists. Both parse the same JSON path into
     * GetDegreeBean.
     */
    public void GetGradeList(){

        String url = "https://www.training-portal.example/api/mobile/GetGradeList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        Log.e("GetGradeList",result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns an empty string rather than throwing when Type is
                        // absent.
                        String type = jsonObject.optString("Type");

                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("GroupInfoList");
                        GradeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);

                        for (int i=0;i<GradeBeenlist.size();i++){
                            GetDegreeBean mgetDegreeBean = GradeBeenlist.get(i);
                            String userGroupName = mgetDegreeBean.getName();
                            // As with degrees, blank names are skipped, so indexes in
                            // GetGrade_list and GradeBeenlist can diverge.
                            if (!TextUtils.isEmpty(userGroupName)) {
                                GetGrade_list.add(userGroupName);
                            }

                        }


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {


                    }
                }
        );

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view can be updated directly.
     * The new groupInfo replaces the one built from the profile, and its id is what the next
     * submit sends as GroupId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDepartGroup(GroupInfo groupInfo){
        this.groupInfo = groupInfo;
        userRegionTv.setText(groupInfo.getUserGroupName());
    }


}
