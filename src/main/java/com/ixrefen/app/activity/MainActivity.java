/*
 * Main screen with a sliding left menu, a content area and bottom buttons. onCreate installs
 * SlidingLeftMenuFragment behind the content and, on a first start only, shows the project list.
 * The buttons then either swap the content fragment through switchContent, which also sets the
 * title and selected button and closes the menu, or open the recent-work screen. Static fields
 * hold values shared across the process, and logout restarts the app at the welcome screen through
 * an ordered broadcast.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrefen.R;
import com.ixrefen.app.base.SlidingFragmentActivity;
import com.ixrefen.app.fragment.SlidingLeftMenuFragment;
import com.ixrefen.app.fragment.SlidingMyCompanyListFragment;
import com.ixrefen.app.fragment.SlidingMyProjectListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：左侧菜单 + 内容区 + 底部按钮
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
    /**
     * Page codes for buttonChecked: only MY_PROJECT_PAGE has a button with a selected state, and
     * any other value clears it.
     */
    public static final int OTHER_PAGE = 0;
    public static final int MY_PROJECT_PAGE = 1;
    /**
     * 从最近会话或通知进入工作详情时打开的界面，详情处理完后一并关闭
     */
    public static List<Activity> contactToBaseInfoActivities = new ArrayList<>();
    /**
     * Process-wide values written together by setSendTitle; each call overwrites the previous
     * ones.
     */
    public static String sendProjectName;
    public static String sendTitle;
    public static Object sendExtra;

    private TextView mTitleTv;
    private View mMyProjectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.menu_frame_left);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new SlidingLeftMenuFragment())
                .commit();
        // With the menu open, 80dp of the content stays visible at the edge; the menu fade uses a
        // degree of 0.35.
        getSlidingMenu().setBehindOffsetDp(80);
        getSlidingMenu().setFadeDegree(0.35f);

        mTitleTv = findViewById(R.id.main_title_tv);
        mMyProjectBtn = findViewById(R.id.main_my_project_btn);
        findViewById(R.id.main_menu_iv).setOnClickListener(this);
        mMyProjectBtn.setOnClickListener(this);
        findViewById(R.id.main_recent_work_btn).setOnClickListener(this);
        findViewById(R.id.main_my_company_btn).setOnClickListener(this);

        // On recreation the fragment manager restores the content fragment itself, so the project
        // list is only added on a first start.
        if (savedInstanceState == null) {
            buttonChecked(MY_PROJECT_PAGE);
            switchContent(new SlidingMyProjectListFragment(), getString(R.string.xzxm), MY_PROJECT_PAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_iv:
                toggle();
                break;
            case R.id.main_my_project_btn:
                buttonChecked(MY_PROJECT_PAGE);
                switchContent(new SlidingMyProjectListFragment(), getString(R.string.xzxm), MY_PROJECT_PAGE);
                break;
            case R.id.main_recent_work_btn:
                // Recent work opens its own screen, so the content and the selected button stay as
                // they were.
                startActivity(new Intent(this, RecentWorkListActivity.class));
                break;
            case R.id.main_my_company_btn:
                switchContent(SlidingMyCompanyListFragment.newInstance(), getString(R.string.my_company), OTHER_PAGE);
                break;
        }
    }

    /**
     * 底部按钮的选中状态
     */
    public void buttonChecked(int page) {
        mMyProjectBtn.setSelected(page == MY_PROJECT_PAGE);
    }

    /**
     * 切换内容区的Fragment并收起菜单
     */
    public void switchContent(Fragment fragment, String title, int index) {
        // commitAllowingStateLoss lets this run after the state was saved without throwing, at the
        // cost that the swap can be lost if the activity is then restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
        mTitleTv.setText(title);
        buttonChecked(index);
        showContent();
    }

    /**
     * 记录当前发送的项目名称与标题
     */
    public static void setSendTitle(String projectName, String title, Object extra) {
        sendProjectName = projectName;
        sendTitle = title;
        sendExtra = extra;
    }

    /**
     * 退出登录：关闭所有界面后回到欢迎（登录）页
     */
    public static void logout(Activity context, boolean isKickOut) {
        // The application context is used so the final receiver and the new task do not depend on
        // the activity that started the logout.
        final Context appContext = context.getApplicationContext();
        Intent exit = new Intent("exitApp").setPackage(appContext.getPackageName());
        // Receivers of "exitApp" in this package get the broadcast in priority order; the receiver
        // passed here runs last, after all of them, and only then starts the welcome screen.
        appContext.sendOrderedBroadcast(exit, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Intent welcome = new Intent(appContext, WelcomeActivity.class);
                // NEW_TASK is required when starting from a non-activity context, and CLEAR_TASK
                // removes every activity left in that task so back cannot return to them.
                welcome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(welcome);
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}
