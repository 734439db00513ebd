/*
 * Base screen with a left sliding menu: a content layout with menu and back buttons, and a menu
 * fragment supplied by the subclass behind it. onCreate wires both buttons and calls the
 * subclass's parseIntent before the menu is built, because fragmentSetting is called during the
 * build. A scroll listener rotates the menu icon and shows or hides the back button as the menu
 * moves. When the sliding base reports its left view created, the subclass is notified through
 * afterLeftSlidingViewCreated.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.SlidingFragmentActivity;
import com.ixrefen.app.fragment.BaseSlidingWebViewLeftMenuFragment;
import com.ixrefen.app.utils.slidingMenu.SlidingMenu;

/**
 * 标题：BaseSlidingActivity.class
 * 类描述：带侧滑的基类
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity implements View.OnClickListener {
    private ImageView showMenu;
    private ImageView backIv;
    private FrameLayout frameLayout;
    private TextView title;

    protected abstract void parseIntent();

    /**
     * Starts CostPlanDetailActivity, not this base class, passing procId as "id", title as
     * "tableViewType", menu as "viewType" and billNo as "parentId".
     */
    public static void start(Context context, String procId, String title, String menu, String billNo) {
        Intent intent = new Intent(context, CostPlanDetailActivity.class);
        intent.putExtra("id", procId);
        intent.putExtra("tableViewType", title);
        intent.putExtra("viewType", menu);
        intent.putExtra("parentId", billNo);
        context.startActivity(intent);
    }

    public BaseSlidingWebViewLeftMenuFragment slidingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_sliding_webview_layout);

        // Sets the form library's default text size for every table, using 15 sp converted to
        // pixels for this screen.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
        showMenu = (ImageView) findViewById(R.id.base_show_menu);
        backIv = (ImageView) findViewById(R.id.base_back_iv);
        title = (TextView) findViewById(R.id.cost_table_title);
        frameLayout = findViewById(R.id.frame_layout);

        showMenu.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // parseIntent must run before initView, since initSlidingMenu calls fragmentSetting, which
        // may depend on the parsed extras.
        parseIntent();
        initIntent();
        initView();
        initData();
    }

    private SlidingMenu mSm;

    private void initView() {
        initSlidingMenu();
    }

    private void initSlidingMenu(){
        // 设置获得焦点的View
        getSlidingMenu().showContent();
        // 设置滑动的左菜单
        setBehindContentView(R.layout.menu_frame_left);

        // Puts the subclass's menu fragment into the behind layout's container; the commit runs
        // asynchronously, so the fragment is not attached when this method returns.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, fragmentSetting())
                .commit();

        mSm = getSlidingMenu();
        mSm.setMode(0);
        // 设置左菜单阴影图片
        mSm.setShadowWidthRes(R.dimen.dp_15);
        mSm.setShadowDrawable(null);

        // screenWidth is in pixels: the content keeps two-thirds of the screen, e.g. 1080 * 2 / 3
        // = 720 px.
        mSm.setBehindOffset(BaseApplication.screenWidth*2/3);
        // 设置左滑菜单显示的渐变值
        mSm.setFadeDegree(0.35f);
        // 设置触摸屏幕的模式
        mSm.setTouchModeAbove(0);
        // 设置主页放大的倍数
        mSm.setBehindScrollScale(0.0f);
        mSm.setAboveClickMode(1);

        mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {
            @Override
            public void onPageScrolled(float v, int i) {
                // When the listener reports 0, the icon is turned 180 degrees and the back button
                // shows; any other value restores both.
                if(i == 0){
                    showMenu.setRotation(180);
                    backIv.setVisibility(View.VISIBLE);
                }else {
                    showMenu.setRotation(0);
                    backIv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initIntent() {
    }

    public void initData() {

        int dp_15 = DensityUtils.dp2px(this, 15);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_show_menu:
                // Clicking the menu icon opens or closes the sliding menu; the back icon closes
                // the screen.
                toggle();
                break;
            case R.id.base_back_iv:
                finish();
                break;
        }
    }

    public abstract BaseSlidingWebViewLeftMenuFragment fragmentSetting();


    @Override
    public void leftSlidingViewCreated() {
        // Forwards the base class's callback so subclasses can act once the menu's view exists.
        afterLeftSlidingViewCreated();
    }

    public abstract void afterLeftSlidingViewCreated();
}
