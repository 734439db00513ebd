/*
 * Abstract base for screens that show a web page next to a left sliding menu. onCreate runs a
 * fixed order: it finds the views, calls the subclass's parseIntent, reads the "url" extra, then
 * initView. initView installs the menu fragment from fragmentSetting and creates an AgentWeb
 * inside the frame layout, which loads mUrl. When the base class reports that the menu view
 * exists, afterInitView lets subclasses finish setup. onDestroy tears down AgentWeb's web
 * lifecycle.
 */
package com.ixrefen.app.activity.webviewactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.utils.DensityUtils;
import com.just.agentweb.AgentWeb;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseApplication;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.base.SlidingFragmentActivity;
import com.ixrefen.app.fragment.BaseSlidingWebViewLeftMenuFragment;
import com.ixrefen.app.utils.slidingMenu.SlidingMenu;

public abstract class BaseSlidingWebViewActivity extends SlidingFragmentActivity implements View.OnClickListener{

	/**
	 * initIntent overwrites this with the "url" extra after parseIntent runs, so the page that
	 * loads is always the extra's value.
	 */
	public String mUrl;
	private ImageView showMenu, backIv;
	private FrameLayout frameLayout;
	public BaseSlidingWebViewLeftMenuFragment slidingFragment;
	private SlidingMenu mSm;
	public TextView title;
	public AgentWeb mAgentWeb;

	public static void start(Context context, String current, String weatherIconDetail, String titleStr, String parentId) {
		Intent intent = new Intent(context, BaseSlidingWebViewActivity.class);
		intent.putExtra("id", current);
		intent.putExtra("tableViewType", weatherIconDetail);
		intent.putExtra("viewType", titleStr);
		intent.putExtra("parentId", parentId);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_sliding_webview_layout);
		// This sets the form library's static default text size to 15 sp expressed in pixels.
		FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
		showMenu = (ImageView) findViewById(R.id.base_show_menu);
		backIv = (ImageView) findViewById(R.id.base_back_iv);
		title = (TextView) findViewById(R.id.cost_table_title);
		frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
		showMenu.setOnClickListener(this);
		backIv.setOnClickListener(this);
		// 解析intent
		parseIntent();
		// 初始化数据
		initIntent();
		// 初始化view
		initView();
		// 初始化完成后绑定数据
		initData();
	}

	/**
	 * Runs after the views are found but before the URL is read and before the menu or web view
	 * exist.
	 */
	protected abstract void parseIntent();

	private void initIntent() {
		mUrl = getIntent().getStringExtra("url");
	}

	/**
	 * Only usable after initView, since mAgentWeb is null until then.
	 */
	public void loadUrl(String url) {
		mAgentWeb.getUrlLoader().loadUrl(url);
	}

	private void initView() {
		// The menu is set up before the web view is created, so fragmentSetting is called first in
		// each onCreate.
		initSlidingMenu();
		///配置webView
		mAgentWeb = AgentWeb.with(this)//传入Activity
				.setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
				// ，如果父控件为 RelativeLayout
				// ， 那么第二参数需要传入 RelativeLayout.LayoutParams,第一个参数和第二个参数应该对应。
				.useDefaultIndicator(ContextCompat.getColor(this, R.color.theme_blue), 2)// 使用默认进度条
				.createAgentWeb()
				.ready()
				.go(mUrl);
		//配置WebView 系统设置
		WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
		// These settings apply after go(mUrl) has started loading, to the same WebSettings object
		// the page uses.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(false);//设置此属性，可任意比例缩放。大视图模式
		webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
		webSettings.setLoadWithOverviewMode(true);
	}

	private void initSlidingMenu() {
		// 设置左侧滑动目录菜单
		// 左侧菜单fragment
		getSlidingMenu().showContent();
		setBehindContentView(R.layout.menu_frame_left);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		// Each onCreate puts a fresh fragment from fragmentSetting into menu_frame, replacing any
		// fragment already there.
		transaction.replace(R.id.menu_frame, fragmentSetting()).commit();

		mSm = getSlidingMenu();
		mSm.setMode(0);// 设置左右滑菜单
		mSm.setShadowWidthRes(R.dimen.dp_15);// 设置阴影宽度
		mSm.setShadowDrawable(null);// 设置渐变remove效果
		// screenWidth is in pixels: the content keeps a third of the screen (1080 px gives 360 px).
		mSm.setBehindOffset(BaseApplication.screenWidth * 1/3);// 设置SlidingMenu菜单的宽度
		mSm.setFadeDegree(0.35f);// 设置淡入淡出的比例
		// 设置滑动模式
		mSm.setTouchModeAbove(0);
		// 如果是SlidingMenu.SLIDING_CONTENT，那么此属性表示SlidingMenu露出50%的时候，back页面移动的效果
		// 如果是SlidingMenu.SLIDING_WINDOW，那么此属性表示SlidingMenu露出50%的时候，page到屏幕的左边缘的距离的效果
		// 这里是SLIDING_CONTENT，所以是0.0f的时候，back页面会有默认的移动效果
		// 设置成为0.5f的时候，back页面会向左偏移屏幕宽度的一半
		// 设置成为0.0f的时候，back页面不移动
		mSm.setBehindScrollScale(0.0f);
		mSm.setAboveClickMode(1);// 设置点击某个区域可以关闭SlidingMenu
		// 设置改变
		showMenu.setRotation(180);
		// 监听SlidingMenu的滚动
		mSm.setOnScrollDistanceListener(new SlidingMenu.OnScrollDistanceListener() {

			@Override
			public void onPageScrolled(float positionOffset, int positionOffsetPixels) {
				// An offset of 0 pixels means the menu is fully closed. Any other offset counts as
				// open and hides the back button.
				if (positionOffsetPixels == 0) {
					showMenu.setRotation(180);// 设置显示为箭头向左（主菜单关闭的时候）
					backIv.setVisibility(View.VISIBLE);
				} else {
					showMenu.setRotation(0);// 设置显示为箭头向右（主菜单打开的时候）
					backIv.setVisibility(View.GONE);
				}
			}
		});

	}

	public abstract BaseFragment fragmentSetting();

	public void initData() {
		int padding = DensityUtils.dp2px(this, 15);
	}


	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initView created the web view.
		if (mAgentWeb != null) {
			mAgentWeb.getWebLifeCycle().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_show_menu:// 显示侧滑菜单的点击事件
				// toggle opens the menu if it is closed and closes it if it is open. The scroll
				// listener then updates the arrow and the back button.
				toggle();
				break;
			case R.id.base_back_iv:// 返回
				finish();
				break;
		}
	}

	@Override
	public void leftSlidingViewCreated() {
		afterInitView();
	}

	public abstract void afterInitView();

}
