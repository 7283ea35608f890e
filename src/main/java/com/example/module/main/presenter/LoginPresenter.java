/*
 * Sends login requests to the remote data source. On success it resets the User singleton, copies
 * fields from the returned UserInfo plus the password the user typed, marks the user as logged in,
 * and then tells the view. Failures are passed to the view unchanged.
 */
package com.example.module.main.presenter;

import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.main.source.LoginDataSource;
import com.example.module.main.source.RemoteLoginDataSource;

/*
 * Presenter负责通信 展示数据
 */


public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View mView;
    private LoginDataSource mLoginDataSource;

    public LoginPresenter(LoginContract.View view){
        mView = view;
        mLoginDataSource = new RemoteLoginDataSource();
        // The presenter registers itself with the view here, so the view holds its presenter as
        // soon as construction ends.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestLogin(final String userName, final String passWord, String mac) {
        mLoginDataSource.requestLogin(userName, passWord, mac, new LoginDataSource.LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // The reset comes before the field copies, so the singleton is filled with this
                // response's values and not mixed with earlier ones.
                User.getInstance().reset();
                User.getInstance().setUserAccount(userInfo.getUserAccount());
                User.getInstance().setSign(userInfo.getSign());
                User.getInstance().setUsername(userInfo.getUsername());
                // The password comes from the caller's argument, not from the response, which is
                // why the parameter is final for use inside the callback.
                User.getInstance().setPassWord(passWord);
                User.getInstance().setLogin(true);
                User.getInstance().setUserFace(userInfo.getUserFace());
                User.getInstance().setGroupId(userInfo.getGroupId());
                User.getInstance().setEmail(userInfo.getEmail());
                User.getInstance().setUserId(userInfo.getUserId());
                User.getInstance().setRoles(userInfo.getRoles());
                User.getInstance().setFace(userInfo.isFace());
                User.getInstance().setUserPhoto(userInfo.getUserPhoto());
                User.getInstance().setMobile(userInfo.getMobile());

                // The view is told only after every field is set, so it can read User right away.
                mView.onLoginSuccess();
            }

            @Override
            public void onLoginFailure(final int errorCode, final String errorMsg) {
                mView.showLoginFailure(errorCode, errorMsg);
            }
        });
    }

}
