/*
 * Hosts a two-page screen for one contract company: page 0 is a basic-info fragment and page 1 is
 * a history fragment. onCreate reads the id, title, project id, project name and MapRoles extras,
 * then setView builds the title bar and setDate wires the pager. A RadioGroup and the ViewPager
 * keep each other in step. When the measured title is wider than 150 dp, a down arrow is drawn
 * next to it, and tapping the title bar opens a popup showing the full title.
 */
package com.ixrefen.app.activity.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.contract.ContractCompanyBasicInfoFragment;
import com.ixrefen.app.fragment.contract.ContractCompanyHistoryFragment;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.model.MapRoles;

public class CreateContractCompanyActivity extends BaseActivity implements View.OnClickListener {
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String PROJECT_ID = "projectId";
    /**
     * This key is private because only startActivity and onCreate in this class use it.
     */
    private static final String PROJECT_NAME = "PROJECT_NAME";
    private ImageView mBaseBackIv;
    private TextView mTitleTv;
    private RadioButton mBasicInfoBtn;
    private RadioButton mContractPerformBtn;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private String mTitle;
    private String mID;
    private String mProjectId;
    private RelativeLayout mCreateTitleInclude;
    private LinearLayout mBaseTitleTextLayout;
    private String mProjectName;
    private MapRoles mMapRoles;
    /**
     * This flag is set in setView from the measured title width and read by showPop to decide
     * whether the popup appears.
     */
    private boolean isEllipsis = false;
    private CommonPopupWindow mPopupWindow;//弹出框


    /**
     * The screen is started without a request code, so it returns no result. MapRoles must be
     * Serializable because onCreate reads it back with getSerializableExtra.
     */
    public static void startActivity(Activity activity, String id, String title, String projectId,
                                     MapRoles MapRoles, String projectName) {
        Intent intent = new Intent(activity, CreateContractCompanyActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra("mapRoles", MapRoles);
        intent.putExtra(PROJECT_NAME, projectName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_comary_contract);
        mID = getIntent().getStringExtra(ID);
        mTitle = getIntent().getStringExtra(TITLE);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mProjectName = getIntent().getStringExtra(PROJECT_NAME);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("mapRoles");
        setView();
        setDate();
    }

    private void setView() {
        mCreateTitleInclude = (RelativeLayout) findViewById(R.id.create_title_include);
        mBaseBackIv = findViewById(R.id.base_back_iv);
        mTitleTv = findViewById(R.id.base_title_tv);
        mViewPager = findViewById(R.id.basic_info_view_pager);
        mRadioGroup = findViewById(R.id.radio_group);
        mBasicInfoBtn = findViewById(R.id.create_contract_btn);
        mContractPerformBtn = findViewById(R.id.create_contract_perform_btn);
        mBaseTitleTextLayout = findViewById(R.id.base_title_text_layout);
        // Only the title layout gets this listener. Its id is what routes taps to showPop in
        // onClick.
        mBaseTitleTextLayout.setOnClickListener(this);
        mTitleTv.setText(mTitle);
        //文字长度过大显示符号
        //得到TextView的Paint
        TextPaint paint = mTitleTv.getPaint();
        //将TextView的字体大小设置给Paint
        paint.setTextSize(mTitleTv.getTextSize());
        //调用Paint.measureText(String str)方法
        //参数为TextView的文本String
        float textLength = paint.measureText(mTitleTv.getText().toString());
        //定义变量接收图片
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_down);
//        设置图标具体大小(必须设置，否则看不见图标)
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The full title's pixel width is measured apart from any layout truncation. It is
        // compared with 150 dp converted to pixels, and the result decides both the arrow icon and
        // whether the popup is allowed.
        if (textLength > ImageUtils.dp2px(this, 150)) {
            mTitleTv.setCompoundDrawables(null, null, drawable, null);
            isEllipsis = true;
        } else {
            mTitleTv.setCompoundDrawables(null, null, null, null);
            isEllipsis = false;
        }

        mBaseBackIv.setVisibility(View.VISIBLE);
        mBaseBackIv.setOnClickListener(this);
    }

    private void setDate() {
        CreateContractPagerAdapter adapter = new CreateContractPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Any checked id other than the basic-info button maps to page 1.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == mBasicInfoBtn.getId()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        // The pager mirrors swipes back into the radio buttons. Each direction sets the other to
        // the index it already reached, so the two listeners settle after one round.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    mContractPerformBtn.setChecked(true);
                } else {
                    mBasicInfoBtn.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both title ids lead to the popup, which is anchored under the title include.
        switch (view.getId()) {
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.base_title_text_layout:
            case R.id.base_title_tv:
                showPop(mCreateTitleInclude);
                break;
            default:
                break;
        }
    }

    /**
     * 顶部标题点击是否展示
     */
    public void showPop(View view) {
        // Returning here while a popup is open keeps a second window from stacking on the first.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_create_company, null);
        TextView titleTv = inflate.findViewById(R.id.popup_title_tv);
        titleTv.setText(mTitle);
        // When the title fit (isEllipsis false), the tap ends here without showing anything.
        if (!isEllipsis) return;
        // A new full-width popup is built each time, sized to its content and shown directly below
        // the anchor view.
        mPopupWindow =
                new CommonPopupWindow.Builder(this)
                        .setView(inflate)
                        .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setAnimationStyle(R.style.AnimDown)
                        .setOutsideTouchable(true)
                        .create();
        //弹出的位置
        mPopupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for that position. The
     * extras therefore have to be set in onCreate before the adapter is attached.
     */
    private class CreateContractPagerAdapter extends FragmentPagerAdapter {
        public CreateContractPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            // Page 1 gets every extra. Page 0, and any other position, gets only the company id.
            if (position == 1) {
                //分包履约
                frag = ContractCompanyHistoryFragment.newInstance(mID, mTitle, mProjectId, mMapRoles, mProjectName);
            } else {
                //基本信息
                frag = ContractCompanyBasicInfoFragment.newInstance(mID);
            }
            return frag;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two radio buttons that setDate maps to indexes 0 and 1.
            return 2;
        }

    }
}
