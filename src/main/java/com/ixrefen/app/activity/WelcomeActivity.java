/*
 * Decides at start whether a stored user id exists. With one, it forwards straight to
 * MainActivity. Without one, it shows a swipeable set of guide pages above a mobile and password
 * form. A successful login stores the returned user's fields in Preferences and then forwards the
 * same way, carrying along any extras the activity was started with. Login requests are tagged
 * with the activity and cancelled when it is destroyed.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.LoginGuideFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.UserLogin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 启动页：已登录直接进入主界面，否则显示引导页和登录表单
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Each entry is one guide page's layout, and the pager's page count is this array's length, so
     * adding a layout adds a page.
     */
    private static final int[] GUIDE_LAYOUTS = {R.layout.guide_page_one, R.layout.guide_page_two, R.layout.guide_page_three};
    private EditText mMobileEt, mPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the stored user id is checked. Returning before setContentView leaves the views and
        // both EditText fields unset on this path, which matters nowhere because login() is
        // reachable only through the button set up below.
        if (!TextUtils.isEmpty(Preferences.getUserID())) {
            startMain();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ViewPager pager = findViewById(R.id.guide_pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible guide page reach the resumed
        // state. getItem builds a new fragment for a position when the pager first needs it.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return LoginGuideFragment.newInstance(GUIDE_LAYOUTS[position]);
            }

            @Override
            public int getCount() {
                return GUIDE_LAYOUTS.length;
            }
        });
        mMobileEt = findViewById(R.id.login_mobile_et);
        mPasswordEt = findViewById(R.id.login_password_et);
        Button loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(v -> login());
    }

    private void login() {
        String mobile = mMobileEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (mobile.isEmpty() || password.isEmpty()) {
            setToastText("请输入手机号和密码");
            return;
        }
        OkGo.<CommonResponse<UserLogin>>post(Urls.USER_LOGIN)
                .tag(this)
                .params("loginName", mobile)
                .params("password", password)
                .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(this, "登录中...") {
                    @Override
                    public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                        // A SUCCESS status with null data is treated as a failure and shows the
                        // server's message instead of logging in.
                        if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            saveLoginState(response.body().data);
                            startMain();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void saveLoginState(UserLogin user) {
        Preferences.saveUserToken(user.getToken());
        Preferences.saveUserHeadquarters(user.getHeadquarters());
        Preferences.saveUserID(user.getId());
        Preferences.saveUserName(user.getName());
        Preferences.saveUserType(user.getUserType());
        Preferences.saveUserMobile(user.getMobile());
        Preferences.saveUserCreateDate(user.getCreateDate());
        Preferences.saveUserUpdateDate(user.getUpdateDate());
        Preferences.saveUserRoleNames(user.getRoleNames());
        Preferences.saveUserPhoto(user.getPhoto());
        Preferences.saveUserSetting(user.getSetting());
    }

    /**
     * 通知栏点击进来的消息一并交给主界面
     */
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Extras are copied only when present, so a plain launch passes none on.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
