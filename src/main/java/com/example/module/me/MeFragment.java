/*
 * Implements the "me" tab: it shows the logged-in user's name, credit, training and
 * finished-course counts and avatar, and it routes taps to courses, exams, classes, settings and a
 * data web page. Each of those taps first checks that the user is logged in and otherwise opens
 * the login route. Profile data is fetched through UserInfoPresenter on load, on resume and when
 * the tab is shown again; EventBus UserInfo events also patch the header. Changing the avatar is a
 * chain: permissions, album pick, a square UCrop crop, re-saving the crop as crop.jpg, upload,
 * then a set-photo call whose result is saved in User.
 */
package com.example.module.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.me.activity.H5blendActivity;
import com.example.module.me.activity.MyCourseActivity;
import com.example.module.me.activity.SetActivity;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.ChangeAvatarCallback;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.ChangeUserAvatarPresenter;
import com.example.module.me.presenter.UserInfoPresenter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives results through the two presenter callback interfaces (user info and avatar upload/set)
 * and handles its own view clicks.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, UserInfoInterface, ChangeAvatarCallback {
    private TextView personalUserNameTv;//用户名字
    private TextView personalTotalCreditTv;//用户学分
    private ImageView myAvatarIv;//头像
    private RelativeLayout personalSetRL;//设置
    private RelativeLayout personalCourseLR;//学习课程
    private RelativeLayout personalExamRL;//考试
    private RelativeLayout personalClassRL;//我的班级
    private TextView personalTrainingCountTv;//培训历程
    private TextView personalFinishCourseCountTv;//完成课程数
    private RelativeLayout personalDataRL;


    /**
     * Created in loadDatas; onResume and onHiddenChanged dereference it, so they rely on loadDatas
     * having already run.
     */
    private UserInfoPresenter userInfoPresenter;
    private TextView testTv;
    /**
     * Request code for the album picker, matched in onActivityResult to start cropping.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;

    private ChangeUserAvatarPresenter changeUserAvatarPresenter;
    /**
     * Holds the 401 dialog so the same instance can be passed back to show401Dialog and dismissed
     * on destroy or logout.
     */
    AlertDialog alertDialog;

    public static MeFragment newInstance(){
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void initViews() {
        // getView() must already be non-null, so this runs only after onCreateView has inflated
        // fragment_me.
        testTv = (TextView) getView().findViewById(R.id.testTv);
        personalUserNameTv = (TextView) getView().findViewById(R.id.personalUserNameTv);
        personalTotalCreditTv = (TextView) getView().findViewById(R.id.personalTotalCreditTv);
        myAvatarIv = (ImageView) getView().findViewById(R.id.myAvatarIv);
        personalSetRL = (RelativeLayout) getView().findViewById(R.id.personalSetRL);
        personalCourseLR = (RelativeLayout) getView().findViewById(R.id.personalCourseLR);
        personalExamRL = (RelativeLayout) getView().findViewById(R.id.personalExamRL);
        personalClassRL = (RelativeLayout) getView().findViewById(R.id.personalClassRL);
        personalTrainingCountTv = (TextView) getView().findViewById(R.id.personalTrainingCountTv);
        personalFinishCourseCountTv = (TextView) getView().findViewById(R.id.personalFinishCourseCountTv);
        personalDataRL = (RelativeLayout) getView().findViewById(R.id.personalDataRL);

        personalCourseLR.setOnClickListener(this);
        myAvatarIv.setOnClickListener(this);
        personalSetRL.setOnClickListener(this);
        personalExamRL.setOnClickListener(this);
        personalClassRL.setOnClickListener(this);
        personalUserNameTv.setOnClickListener(this);
        personalDataRL.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, and EventBus throws if a
        // subscriber registers twice, hence the check; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches profile data whenever a hidden tab is shown again, so changes made elsewhere
        // appear.
        if (!hidden) {
            if (User.getInstance().isLogin()) {
                userInfoPresenter.getUserInfoRequest();
            }
        }
        // Runs whether the tab is being hidden or shown: a logged-out state always clears the
        // counters and turns the name into a "login" prompt.
        if (!User.getInstance().isLogin()) {
            personalUserNameTv.setText("登录");
            personalTrainingCountTv.setText("");
            personalFinishCourseCountTv.setText("");
            personalTotalCreditTv.setText("");
        }
    }

    @Override
    public void loadDatas() {
        // The presenter gets this fragment as its callback target, so responseUserInfo and
        // responseLoginOut are called back here.
        userInfoPresenter = new UserInfoPresenter(this, getHoldingActivity());
        if (User.getInstance().isLogin()) {
            userInfoPresenter.getUserInfoRequest();
        }
        changeUserAvatarPresenter = new ChangeUserAvatarPresenter(this, getHoldingActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, for example after returning from settings or the login
        // screen.
        if (User.getInstance().isLogin()) {
            userInfoPresenter.getUserInfoRequest();
        }

    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, so the views can be touched
     * directly; only name, credit and photo are updated, not the counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGrade(UserInfo userInfo) {
        personalUserNameTv.setText(userInfo.getUsername());
        personalTotalCreditTv.setText(userInfo.getTotalCredit());
        Glide.with(getActivity()).load(userInfo.getUserPhoto()).placeholder(R.mipmap.icon_photo).dontAnimate().error(R.mipmap.icon_photo).into(myAvatarIv);
    }

    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one of the separate if blocks below acts per click.
        int id = v.getId();
        if(id == R.id.personalDataRL){
            if (User.getInstance().isLogin()) {
                Intent intent = new Intent(getHoldingActivity(), H5blendActivity.class);
                // The web page receives the session sign as token and source=android in its query
                // string; H5blendActivity reads the "H5PageUrl" extra.
                intent.putExtra("H5PageUrl", "https://www.study-platform.example/webapp/#/dataTotal" + "?token=" + User.getInstance().getSign() + "&source=android");
                startActivity(intent);
            } else {
                // needBackLast=true is passed to the login screen on every logged-out branch of
                // this method.
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
        if(id == R.id.personalCourseLR){
            if (User.getInstance().isLogin()) {
                Intent intent_mycourse = new Intent(getContext(), MyCourseActivity.class);
                getContext().startActivity(intent_mycourse);
            } else {
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
        if(id == R.id.myAvatarIv){
            if (User.getInstance().isLogin()) {
                // Camera and both storage permissions are requested together; the album picker
                // opens only when all of them are granted.
                XXPermissions.with(getActivity())
                        .permission("android.permission.CAMERA")
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some of the requested permissions were
                                // granted, so a partial grant still shows the refusal toast.
                                if (all) {
                                    getPicFromAlbm();
                                } else {
                                    ToastUtils.showLongToast("你已拒绝相机权限或文件管理权限，无法使用头像更换识别功能，如需开启，请前往手机设置界面打开相机权限或文件管理权限");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ToastUtils.showLongToast("你已拒绝相机权限和文件管理权限，无法使用头像更换识别功能，如需开启，请前往手机设置界面打开相机权限或文件管理权限");
                            }
                        });
            } else {
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
        if(id == R.id.personalSetRL) {
            if (User.getInstance().isLogin()) {
                Intent intent_set = new Intent(getContext(), SetActivity.class);
                getContext().startActivity(intent_set);
            } else {
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
        if(id == R.id.personalExamRL) {
            if (User.getInstance().isLogin()) {
                ARouter.getInstance().build("/exam/ExamListActivity").navigation();
            } else {
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
        if(id == R.id.personalClassRL){
            if (User.getInstance().isLogin()) {
                // TITLE sets the screen title, and MYCLASS="Join" is passed as the class-filter
                // extra to the training screen.
                ARouter.getInstance().build("/trainclass/PxActivity")
                        .withString("TITLE", "我的培训")
                        .withString("MYCLASS", "Join").navigation();
            } else {
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
        // The name view shows "登录" when logged out, so a tap acts only in that state; a tap while
        // logged in does nothing.
        if (id == R.id.personalUserNameTv) {
            if (!User.getInstance().isLogin()) {
                ARouter.getInstance().build("/main/LoginActivity")
                        .withBoolean("needBackLast", true)
                        .navigation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Unregistering in onDestroy rather than onStop keeps UserInfo events arriving while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean, int type) {
        // type 1 means success and 401 means an expired token; any other type is ignored and
        // leaves the views unchanged.
        if (type == 1) {//成功
            Log.e("Role","" + userInfoBean.getRoles());
            // Users with an empty Roles value do not see the data-statistics entry.
            if(TextUtils.isEmpty(userInfoBean.getRoles())){
                personalDataRL.setVisibility(View.GONE);
            }else{
                personalDataRL.setVisibility(View.VISIBLE);
            }
            personalUserNameTv.setText(userInfoBean.getUsername());
            personalTotalCreditTv.setText(userInfoBean.getTotalCredit());
            // Concatenating "" hands setText a String, so a numeric count is shown as text rather
            // than treated as a resource id.
            personalTrainingCountTv.setText(userInfoBean.getTrainingCount() + "");
            personalFinishCourseCountTv.setText(userInfoBean.getCourseCount() + "");
            Glide.with(getActivity()).load(userInfoBean.getUserPhoto()).placeholder(R.mipmap.icon_photo).dontAnimate().error(R.mipmap.icon_photo).into(myAvatarIv);

        } else if (type == 401) {//token过期
            DialogShowUtils.showMefragmenLoginOutDialog(getActivity());
        }
    }

    @Override
    public void responseLoginOut() {
        // The cleared user is persisted before navigating to login and finishing the host
        // activity, so the logout survives a restart.
        User.getInstance().reset();
        User.getInstance().save();
        ARouter.getInstance().build("/main/LoginActivity").navigation();
        getHoldingActivity().finish();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onUploadUserPhotoSuc(String photoUrl) {//上传头像成功
        Log.e("photoUrl",photoUrl);
        // Second step of the avatar change: the upload only returns a URL, and setUserPhoto then
        // assigns it; the local crop.jpg written by saveImage is deleted afterwards.
        changeUserAvatarPresenter.setUserPhoto(photoUrl);
        deletePhotoFile("crop.jpg");
    }

    @Override
    public void onUploadUserPhotoFail(int type, String message) {//上传头像失败
        if (type == 401) {
            // The returned dialog replaces the stored one, so later dismiss calls target the
            // dialog actually shown.
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog,getContext(), true);
        } else {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void onSetUserPhotoSuc(String photoUrl) {
        ToastUtils.showShortToast("头像修改成功");
        // The server returns a bare file name, so AVATAR_HEAD is prefixed; for example "a.jpg"
        // becomes AVATAR_HEAD + "a.jpg". The value is saved and also loaded into the header.
        User.getInstance().setUserPhoto(Constants.AVATAR_HEAD +photoUrl);
        User.getInstance().save();
        Glide.with(getHoldingActivity()).load(Constants.AVATAR_HEAD + photoUrl).into(myAvatarIv);
    }

    @Override
    public void onSetUserPhotoFail(int type, String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onSetUserPhotoError(String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Two-step flow: an album result starts the crop, and the crop result (UCrop.REQUEST_CROP)
        // leads to saving and uploading.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE: { //相册
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    cropPhoto(uri);
                }
                break;
            }
            case UCrop.REQUEST_CROP: {//剪裁之后返回
                // Both the result intent and the output Uri are checked for null before the
                // cropped image is decoded.
                if (intent != null) {
                    final Uri resultUri = UCrop.getOutput(intent);
                    if (resultUri != null) {
                        Bitmap bitmap;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resultUri);
                            // Re-encodes the crop into crop.jpg; a null path means the write
                            // failed, and then no upload is made.
                            String imgPath = saveImage("crop", bitmap);
                            if (imgPath != null) {
                                // "ImageUser" is passed as the upload's type argument together
                                // with the saved file.
                                changeUserAvatarPresenter.uploadUserPhoto(new File(imgPath), "ImageUser");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }


    /**
     * 从相册中获取照片
     */
    private void getPicFromAlbm() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, ALBUM_REQUEST_CODE);
    }

    private void cropPhoto(Uri uri) {
        final UCrop.Options options = new UCrop.Options();//初始化选择配置参数
        // Adds a timestamp from TimeUtil to the name so that successive crops in the cache
        // directory get separate destination files.
        String imageDestinationUrl = "crop_cache" + TimeUtil.getNowTime("yyyyMMddhhmmss");

        Uri destinationUri = Uri.fromFile(new File(getContext().getCacheDir(), imageDestinationUrl + ".jpg"));
        UCrop uCrop = UCrop.of(uri, destinationUri);
        // A 1:1 ratio forces a square avatar; zoom is capped at 3x and the bottom controls are
        // hidden, leaving only the crop frame.
        options.withAspectRatio(1, 1);//裁剪的图片比例
        options.setToolbarTitle("裁剪");//标题
        options.setMaxScaleMultiplier(3);//缩放最大倍数
        options.setHideBottomControls(true);//隐藏底部控制栏
        options.setToolbarColor(Color.parseColor("#B2000C"));
        options.setStatusBarColor(Color.parseColor("#B2000C"));
        uCrop.withOptions(options);
        // Starting with the fragment sends the result to this fragment's onActivityResult under
        // UCrop.REQUEST_CROP.
        uCrop.start(getContext(), this);
    }

    /**
     * 保存裁剪之后的图片数据
     * @param name 文件名（不含扩展名）
     * @param bmp 图片bitmap
     * @return 图片的路径，失败时为null
     */
    public String saveImage(String name,Bitmap bmp) {
        // Files go directly into the external storage root; mkdir is attempted only when that
        // directory does not exist.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A fixed name means each save overwrites the previous file; "crop" becomes "crop.jpg",
        // the name deletePhotoFile later removes.
        String fileName = name+".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 means the JPEG is written at the highest quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the name against the external storage root, the same place saveImage writes to; the
     * delete result is ignored and exceptions are only printed.
     */
    public static void deletePhotoFile(String filePath) {

        try {
            File file = new File(Environment.getExternalStorageDirectory(), filePath);
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
