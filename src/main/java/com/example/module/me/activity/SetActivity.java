/*
 * Settings screen. Its rows open the user-info, phone and password editors, and a WebActivity that
 * gets a privacy-policy URL and title as extras. The cache row shows a progress dialog for 1.5
 * seconds and then a toast. The logout row asks for confirmation through AlertDialogUtils, with
 * this activity as the click listener. A click from the view with id tv_yes sends the MAC address
 * and the user's sign to the presenter. responseLoginOut clears and saves the User singleton,
 * routes to the login screen and finishes. The version label shows the package's versionName.
 */
package com.example.module.me.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.MacUtil;
import com.example.module.me.R;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.UserInfoPresenter;

public class SetActivity extends BaseActivity implements View.OnClickListener,UserInfoInterface{

  RelativeLayout backRat;
  RelativeLayout changeUserInfoRat;
  RelativeLayout modifypassword;
  RelativeLayout loginOutRat;
  RelativeLayout setClearCacheRat;
  RelativeLayout modifyphone;
  RelativeLayout privacyRat;
  private TextView versionTv;
  /**
   * Passed to showExitLogin and dismissed in responseLoginOut when not null.
   */
  AlertDialog alertDialog;
  private UserInfoPresenter userInfoPresenter;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set);
    initViews();
  }

  @Override
  public void responseUserInfo(UserInfoBean userInfoBean, int type) {

  }

  @Override
  public void responseLoginOut() {
    // The user is reset and then saved, so the stored data is already cleared when the login
    // screen opens.
    User.getInstance().reset();
    User.getInstance().save();
    ARouter.getInstance()
            .build("/main/LoginActivity")
            .navigation();
    finish();
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
  }



  public void initViews() {
    privacyRat = findViewById(R.id.privacyRat);
    setClearCacheRat = findViewById(R.id.setClearCacheRat);
    changeUserInfoRat = findViewById(R.id.changeUserInfoRat);
    modifyphone = findViewById(R.id.modifyphone);
    modifypassword = findViewById(R.id.modifypassword);
    loginOutRat = findViewById(R.id.setLoginOutRat);
    versionTv = findViewById(R.id.versionTv);
    versionTv.setText(getVeersion());
    changeUserInfoRat.setOnClickListener(this);
    modifyphone.setOnClickListener(this);
    privacyRat.setOnClickListener(this);
    modifypassword.setOnClickListener(this);
    setClearCacheRat.setOnClickListener(this);
    backRat = findViewById(R.id.backRat);
    backRat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    loginOutRat.setOnClickListener(this);
    // Only loginOut is used here; responseUserInfo is left empty.
    userInfoPresenter = new UserInfoPresenter(this, this);
  }


  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.changeUserInfoRat) {
      Intent intent = new Intent(this, ChangeUserInfoActivity.class);
      startActivity(intent);
    }
    if (view.getId() == R.id.modifyphone) {
      Intent intent = new Intent(this, ModifyPhoneActivity.class);
      startActivity(intent);
    }
    if (view.getId() == R.id.modifypassword) {
      Intent intent = new Intent(this, ModifyPasswordActivity.class);
      startActivity(intent);
    }
    if (view.getId() == R.id.setClearCacheRat) {
      clearCache();
    }

    if (view.getId() == R.id.setLoginOutRat) {
      AlertDialogUtils.showExitLogin(alertDialog, this);
    }
    // No row in initViews has this id; it comes from a view that has this activity as its
    // listener, and this activity is passed to showExitLogin.
    if (view.getId() == R.id.tv_yes){
      userInfoPresenter.loginOut(MacUtil.getAdresseMAC(this), User.getInstance().getSign());
    }
    if (view.getId() == R.id.privacyRat){
      startActivity( new Intent(this, WebActivity.class).putExtra("URL", "https://app.example/Content/Page/argument/privacyPolicyApp.html")
        .putExtra("Title","隐私政策"));
    }
  }

  public void clearCache(){
    // Created on each click, so repeated clicks each show their own dialog.
    ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("正在清除缓存...");
    progressDialog.show();
    // A Handler built on the main thread posts to the main looper, so the dismiss and the toast
    // run on the UI thread after 1500 ms.
    new Handler().postDelayed(new Runnable(){
      @Override
      public void run(){
        progressDialog.dismiss();
        // 提示已经清除缓存
        Toast.makeText(SetActivity.this,"缓存已清除",Toast.LENGTH_SHORT).show();
      }
    }, 1500);  // 时间为1.5秒
  }

  /**
   * Returns the empty string when the package lookup throws NameNotFoundException.
   */
  private String getVeersion() {
    String version = "";
    try {
      version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }
}
