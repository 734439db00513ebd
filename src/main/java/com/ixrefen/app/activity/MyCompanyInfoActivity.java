/*
 * Shows one company as a tabbed pager of pages: staff at 0, projects at 1, then either a
 * child-company list at 2, or an all-company list at 2 and the child-company list at 3 when the
 * hasOfficeProject extra is "1". The radio group and the pager drive each other, and the static
 * permission flag, set through setPermission, decides when the add and share icons appear. A
 * search bar sends its text to one registered listener and to the staff page. Results from started
 * screens are routed to the staff or project page by result code. The share icon fetches an invite
 * link from the server and shares it as a web card through the Umeng share API.
 */
package com.ixrefen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.AllCompanyFragment;
import com.ixrefen.app.fragment.ChildCompanyListFragment;
import com.ixrefen.app.fragment.CompanyDatumFragment;
import com.ixrefen.app.fragment.HeadOfficeStaffsFragment;
import com.ixrefen.app.fragment.MyCompanyProjectListFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.LogUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.NoScrollViewPager;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.VChatInventBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Reads the string extras operatorId, operatorName, headquarters, hasOfficeProject and
 * myCompanyName from the starting intent; a missing extra comes back as null.
 */
public class MyCompanyInfoActivity extends BaseActivity {

    /**
     * Static, so the value is shared by every instance of this activity and outlives each one.
     * Each screen starts without it; setPermission is what changes it.
     */
    public static boolean permission;
    private RadioGroup mRadioGroup;
    private RadioButton mProjectBtn;
    private RadioButton mStaffBtn;
    private TextView mTitleTv;
    private ImageView topLeftButton;
    private ImageView mAddIv;
    private RadioButton mChildCompanyBtn,mAllCompanyBtn;
    private View mAllCompanyLine;
    private MyPagerAdapter adapter;
    private String headquarters;
    /**
     * Assigned near the end of onCreate, after the listeners that read it have been registered;
     * those listeners only run later, on events.
     */
    private NoScrollViewPager pager;
    /**
     * Set by MyPagerAdapter.getItem when the pager creates page 0, and null until then, which is
     * why every use is guarded.
     */
    private HeadOfficeStaffsFragment headOfficeStaffsFragment;
    /**
     * Set by getItem for position 1; onActivityResult forwards results to it only once it exists.
     */
    private MyCompanyProjectListFragment myCompanyProjectListFragment;
    private AllCompanyFragment mAllCompanyFragment;//所有关联公司
    private String operatorId;
    private String operatorName;
    /**
     * Only the exact string "1" selects the four-page layout; null or any other value gives three
     * pages.
     */
    private String mHasOfficeProject;
    private String mMyCompanyName;
    private ImageView vChatShare;//vChat邀请好友按钮
    private RelativeLayout mSearchLayout;
    private EditText mSearchEt;
    private ImageView mClearIv;
    private ImageView mSearchIv;
    private TextView mCancelSearchTv;
    /**
     * A single slot, so a later setSearchEditChangeListener call replaces the earlier listener.
     */
    private SearchEditChangeListener mSearchEditChangeListener;
    private CustomShareListener mShareListener;
    private RelativeLayout radioGroupBgRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_company_info);
        // The field is static, so a true value left by an earlier screen would otherwise let the
        // radio and page handlers show the add icon here.
        permission = false;

        operatorId = getIntent().getStringExtra("operatorId");
        operatorName = getIntent().getStringExtra("operatorName");
        headquarters = getIntent().getStringExtra("headquarters");
        mHasOfficeProject = getIntent().getStringExtra("hasOfficeProject");
        mMyCompanyName = getIntent().getStringExtra("myCompanyName");
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(mMyCompanyName);
        topLeftButton = (ImageView) findViewById(R.id.topLeftButton);
        vChatShare = (ImageView) findViewById(R.id.vchat_share_iv);
        mShareListener = new CustomShareListener();
        vChatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mMyCompanyName when clicked, so a name changed by setTitle or by the edit
                // result is the one sent.
                getVchatInventInfo(mMyCompanyName);
            }
        });
        mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        // A local variable rather than a field; it is captured by the page-change listener further
        // down, which toggles it per page.
        ImageView mCompanySearchIv = (ImageView) findViewById(R.id.my_company_search_iv);
        mClearIv = (ImageView) findViewById(R.id.clear_iv);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mCancelSearchTv = (TextView) findViewById(R.id.cancel_search_tv);
        radioGroupBgRl = (RelativeLayout) findViewById(R.id.radio_group_bg_rl);

        mCompanySearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search swaps the radio group for the search bar and stops swiping, so
                // typed text stays with the current page.
                mSearchLayout.setVisibility(View.VISIBLE);
                radioGroupBgRl.setVisibility(View.GONE);
                pager.setNoScroll(true);
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box shows the search icon, and any text shows the clear icon instead.
                if (TextUtils.isEmpty(editable.toString())) {
                    mClearIv.setVisibility(View.GONE);
                    mSearchIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.VISIBLE);
                    mSearchIv.setVisibility(View.GONE);

                }
                // Runs on every edit, including the setText("") calls in the clear and cancel
                // handlers, and passes the raw, untrimmed text.
                if (mSearchEditChangeListener != null) {
                    mSearchEditChangeListener.onEditTextChangeListener(editable.toString());
                }

            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed here; returning false for other
                // actions leaves them to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (headOfficeStaffsFragment != null) {
                        // The staff page gets trimmed text only on this key, while the listener
                        // above hears every keystroke.
                        headOfficeStaffsFragment.searchTextByBeyBoard(mSearchEt.getText().toString().trim());
                    }
                    InputMethodManager imm = (InputMethodManager) MyCompanyInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The decor view's window token is used, so the keyboard closes whichever view
                    // holds focus.
                    imm.hideSoftInputFromWindow(MyCompanyInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told directly, and setText("") below triggers afterTextChanged,
                // so it receives the empty string twice.
                if (mSearchEditChangeListener != null) {
                    mSearchEditChangeListener.onEditTextChangeListener("");
                }
                if (headOfficeStaffsFragment != null) {
                    headOfficeStaffsFragment.searchTextByBeyBoard("");
                }
                mSearchEt.setText("");
            }
        });

        mCancelSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchEditChangeListener != null) {
                    mSearchEditChangeListener.onEditTextChangeListener("");
                }
                // Undoes what the search icon did: the radio group comes back and swiping is
                // allowed again.
                mSearchLayout.setVisibility(View.GONE);
                radioGroupBgRl.setVisibility(View.VISIBLE);
                mSearchEt.setText("");
                pager.setNoScroll(false);
                if (headOfficeStaffsFragment != null) {
                    headOfficeStaffsFragment.searchTextByBeyBoard("");
                }
            }
        });

        mAddIv = (ImageView) findViewById(R.id.add_iv);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mProjectBtn = (RadioButton) findViewById(R.id.my_project_btn);
        mStaffBtn = (RadioButton) findViewById(R.id.my_staff_btn);
        mAllCompanyBtn = (RadioButton) findViewById(R.id.all_company_btn);
        mChildCompanyBtn = (RadioButton) findViewById(R.id.child_company_btn);
        mAllCompanyLine = findViewById(R.id.all_company_line);
        // With any other value, the all-company tab and its line keep whatever visibility the
        // layout gives them.
        if ("1".equals(mHasOfficeProject)) {//是=1，否=2
            mAllCompanyBtn.setVisibility(View.VISIBLE);
            mAllCompanyLine.setVisibility(View.VISIBLE);
        }
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the static permission as it stands at the moment of the click.
                EditMyOfficeActivity.startActivity(MyCompanyInfoActivity.this, mMyCompanyName, headquarters, permission);
            }
        });

        // Pager moves call setChecked in onPageSelected, but checking a button that is already
        // checked fires no new change, so the radio and page handlers do not call each other in a
        // loop.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Staff maps to page 0, projects to page 1 and all companies to page 2; child
                // companies map to page 3 with four pages or to page 2 with three.
                switch (i) {
                    case R.id.my_project_btn:
                        pager.setCurrentItem(1);
                        // Without permission, this branch leaves the add icon's visibility as it
                        // was.
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0){
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.my_staff_btn:
                        // The page is checked before the move to page 0, so the share icon appears
                        // here only if the pager was already on page 0; onPageSelected case 0 also
                        // covers it.
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0){
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        pager.setCurrentItem(0);
                        break;
                    case R.id.all_company_btn:
                        // The company-list pages never offer adding or sharing, whatever the
                        // permission.
                        mAddIv.setVisibility(View.GONE);
                        vChatShare.setVisibility(View.GONE);
                        pager.setCurrentItem(2);
                        break;
                    //所有我的关联公司
                    case R.id.child_company_btn:
                        mAddIv.setVisibility(View.GONE);
                        vChatShare.setVisibility(View.GONE);
                        // The child-company page sits last, so its index depends on the page
                        // count.
                        if ("1".equals(mHasOfficeProject)) {
                            pager.setCurrentItem(3);
                        } else {
                            pager.setCurrentItem(2);
                        }
                    default:
                        break;

                }
            }
        });

        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target depends on the current page: page 1 opens the add-project screen with
                // request 3, page 0 opens the add-staff screen with request 4, and other pages do
                // nothing.
                if (pager.getCurrentItem() == 1) {//跳转添加项目页面
                    Intent intent = new Intent(MyCompanyInfoActivity.this, AddProjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("headquarters", headquarters);
                    bundle.putString("companyName",mMyCompanyName);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                } else if (pager.getCurrentItem() == 0) {//跳转添加员工页面
                    Intent intent = new Intent(MyCompanyInfoActivity.this, AddStaffActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("operatorId", operatorId);
                    bundle.putString("operatorName", operatorName);
                    bundle.putString("headquarters", headquarters);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4);
                }
            }
        });

        pager = (NoScrollViewPager) findViewById(R.id.pager);
        // 公司资料：文件、常用语、标签与模板，显示在页面的位置上
        findViewById(R.id.company_datum_tv).setOnClickListener(v -> {
            // A true value here means the pager was showing; it is now hidden and the datum frame
            // is shown in its place, and the next click reverses this.
            boolean show = pager.getVisibility() == View.VISIBLE;
            pager.setVisibility(show ? View.GONE : View.VISIBLE);
            findViewById(R.id.company_datum_frame).setVisibility(show ? View.VISIBLE : View.GONE);
            // The datum fragment is created only the first time the frame is shown; later toggles
            // reuse the one already in the frame.
            if (show && getSupportFragmentManager().findFragmentById(R.id.company_datum_frame) == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.company_datum_frame,
                        CompanyDatumFragment.newInstance(headquarters, mMyCompanyName, null, null, null, null, null, null, null, null)).commit();
            }
        });
        // Four pages when hasOfficeProject is "1", otherwise three, matching the index rules used
        // in getItem and the handlers.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), "1".equals(mHasOfficeProject) ? 4 : 3);
        pager.setAdapter(adapter);
        // Keeps two pages on each side of the current one; with three pages all stay loaded, and
        // with four, page 3 is not kept while on page 0.
        pager.setOffscreenPageLimit(2);
        // Converts 4 dp to pixels for the gap between pages; on a screen with density 3.0 this
        // gives 12 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group and the icons in step when the user swipes between pages.
                switch (position) {
                    // Only reachable in the four-page layout, where page 3 is the child-company
                    // list.
                    case 3:
                        mCompanySearchIv.setVisibility(View.GONE);
                        mAddIv.setVisibility(View.GONE);
                        vChatShare.setVisibility(View.GONE);
                        mChildCompanyBtn.setChecked(true);
                        break;

                    // Only the staff page shows the search icon, and it tells the staff page to
                    // recheck the permission.
                    case 0:
                        mCompanySearchIv.setVisibility(View.VISIBLE);
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0){
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        mStaffBtn.setChecked(true);
                        if (headOfficeStaffsFragment != null) {
                            headOfficeStaffsFragment.upDatePermission();
                        }
                        break;

                    // The page ends with the share icon hidden, whatever the permission branch
                    // above did.
                    case 1:
                        mCompanySearchIv.setVisibility(View.GONE);
                        if (permission) {
                            mAddIv.setVisibility(View.VISIBLE);
                            if (pager.getCurrentItem() == 0){
                                vChatShare.setVisibility(View.VISIBLE);
                            }
                        }
                        mProjectBtn.setChecked(true);
                        vChatShare.setVisibility(View.GONE);
                        break;

                    // Page 2 is the all-company list when hasOfficeProject is "1", and the
                    // child-company list otherwise.
                    case 2:
                        mCompanySearchIv.setVisibility(View.GONE);
                        if ("1".equals(mHasOfficeProject)) {
                            mAddIv.setVisibility(View.GONE);
                            vChatShare.setVisibility(View.GONE);
                            mAllCompanyBtn.setChecked(true);
                        } else {
                            mChildCompanyBtn.setChecked(true);
                        }
                        mAddIv.setVisibility(View.GONE);
                        vChatShare.setVisibility(View.GONE);
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //修改头部标题
    public void setTitle(String name) {
        // Keeps the stored name in step with the title, so later share requests and add-project
        // screens send the new name.
        mTitleTv.setText(name);
        mMyCompanyName = name;
    }

    //修改添加 权限
    public void setPermission(boolean pers) {
        // Writes the shared static flag, then updates the staff page and the icons for the page
        // now showing.
        permission = pers;
        if (headOfficeStaffsFragment != null) {
            headOfficeStaffsFragment.upDatePermission();
        }
        if (permission) {
            if ("1".equals(mHasOfficeProject)) {//是=1，否=2
                // The add icon stays off the company-list pages: pages 2 and 3 with four pages,
                // page 2 with three. For example, with four pages on page 3 the icon is left as it
                // was.
                if (pager.getCurrentItem() != 3 && pager.getCurrentItem() != 2) {
                    mAddIv.setVisibility(View.VISIBLE);
                }
            } else {
                if (pager.getCurrentItem() != 2) {
                    mAddIv.setVisibility(View.VISIBLE);
                }
            }
            // The share icon is offered only on the staff page.
            if (pager.getCurrentItem() == 0) {
                vChatShare.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the icons keep their space in the layout.
            vChatShare.setVisibility(View.INVISIBLE);
            mAddIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each page is created by getItem once; FragmentPagerAdapter then finds it again by the tag
     * "android:switcher:<pager id>:<position>", which onActivityResult uses to reach pages.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The constructor always overwrites this default with the count it is given.
         */
        private int TabSize = 3;

        public MyPagerAdapter(FragmentManager fm, int TabSize) {
            super(fm);
            this.TabSize = TabSize;
        }

        @Override
        public int getCount() {
            return TabSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the staff page in both layouts, and the reference is kept for search
            // and permission updates.
            if (position == 0) {
                headOfficeStaffsFragment = HeadOfficeStaffsFragment.newInstance(headquarters, mMyCompanyName);
                return headOfficeStaffsFragment;
            } else if (TabSize == 3) {
                if (position == 2) {//所有子公司
                    return ChildCompanyListFragment.newInstance(headquarters);
                } else if (position == 1) {
                    myCompanyProjectListFragment = MyCompanyProjectListFragment.newInstance(headquarters);
                    return myCompanyProjectListFragment;
                }
            } else if (TabSize == 4) {
                if (position == 3) {//所有子公司
                    return ChildCompanyListFragment.newInstance(headquarters);
                } else if (position == 2) {
                    mAllCompanyFragment = AllCompanyFragment.newInstance(headquarters);
                    return mAllCompanyFragment;
                } else if (position == 1) {
                    myCompanyProjectListFragment = MyCompanyProjectListFragment.newInstance(headquarters);
                    return myCompanyProjectListFragment;
                }
            }
            // Reached only for a position outside the page count or a count other than 3 or 4.
            return null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The project page receives every result first, except result codes 1 and 3, which reach it
        // through the switch below.
        if (myCompanyProjectListFragment != null && resultCode != 1 && resultCode != 3) {
            myCompanyProjectListFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The edit result takes the new name from the "myCompanyName" extra; if no data comes
        // back, the old name is kept, and the early return skips the switch.
        if (requestCode == 32 && resultCode == RESULT_OK) {//修改结果
            if (data != null) {
                mMyCompanyName = data.getStringExtra("myCompanyName");
            }
            if (headOfficeStaffsFragment != null) {
                headOfficeStaffsFragment.setMyCompanyName(mMyCompanyName);
            }
            // Reloads the all-company list, which exists only in the four-page layout and after
            // page 2 has been created.
            if (mAllCompanyFragment != null) {
                mAllCompanyFragment.getData();
            }
            mTitleTv.setText(mMyCompanyName);
            return;
        }

        // Forward the result to the pager page with the matching tag
        switch (resultCode) {
            // Codes 1 and 3 go to page 1, the projects; codes 2 and 4 go to page 0, the staff;
            // other codes go no further.
            case 1:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }


    }

    /**
     * Shows a toast for share outcomes; for the platforms listed, success and error toasts are
     * suppressed.
     */
    private class CustomShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform is matched by its enum name, and the favorite action gets its own
            // message instead of the share-success one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(MyCompanyInfoActivity.this, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(MyCompanyInfoActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same platform list as onResult; the throwable's message is logged only when
            // a throwable is present.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(MyCompanyInfoActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel toast is shown for every platform, with no list applied.
            Toast.makeText(MyCompanyInfoActivity.this, platform + " 取消分享", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    }

    /**
     * Posts type "3", an empty projectId, the company name, the stored user id and headquarters;
     * the request is tagged with this activity.
     */
    private void getVchatInventInfo(String name) {
        OkGo.<CommonResponse<VChatInventBean>>post(Urls.PARTICIPANT_GET_Vchat_INVENT_INFO)
                .tag(this)
                .params("type", "3")
                .params("projectId", "")
                .params("companyName", name)
                .params("operatorId", Preferences.getUserID())
                .params("headquarters", headquarters)
                .execute(new JsonDialogCallBack<CommonResponse<VChatInventBean>>(MyCompanyInfoActivity.this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<VChatInventBean>> response) {
                        if (response != null) {
                            // INVALID opens the InvalidUtil dialog, SUCCESS shares the returned
                            // link, and any other status shows the server's message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(MyCompanyInfoActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                share(response.body().data.getUrl(), response.body().data.getTitle(), response.body().data.getContent());
                            } else {
                                MyCompanyInfoActivity.this.setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    private void share(String url, String title, String content) {
        // Checks first that the app for SHARE_MEDIA.WEIXIN is installed, and shows a toast instead
        // of sharing if it is not.
        if (!UMShareAPI.get(MyCompanyInfoActivity.this).isInstall(MyCompanyInfoActivity.this, SHARE_MEDIA.WEIXIN)) {
            Toast.makeText(MyCompanyInfoActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            showShareAction(SHARE_MEDIA.WEIXIN, url, title, content);
        }
    }

    //微信分享
    private void showShareAction(SHARE_MEDIA share_media, String url, String title, String content) {
        // Builds a web card from the returned url, title and content, with the app logo as its
        // thumbnail, and reports the outcome to mShareListener.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(this, R.mipmap.ic_logo_umeng));
        web.setDescription(content);
        new ShareAction(this)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(mShareListener)
                .share();
    }

    //搜索联动
    public void setSearchEditChangeListener(SearchEditChangeListener mSearchEditChangeListener) {
        this.mSearchEditChangeListener = mSearchEditChangeListener;
    }

    /**
     * Receives the raw text after every change, and the empty string when search is cleared or
     * cancelled.
     */
    public interface SearchEditChangeListener {
        void onEditTextChangeListener(String text);
    }

    /**
     * Unlike the search icon and cancel handlers, this leaves the pager's swipe lock untouched;
     * hiding also clears the text, so the listener is sent "".
     */
    public void refreshSearchLayout(boolean visibleLayout) {
        if (visibleLayout) {
            mSearchLayout.setVisibility(View.VISIBLE);
            radioGroupBgRl.setVisibility(View.GONE);
        } else {
            mSearchEt.setText("");
            mSearchLayout.setVisibility(View.GONE);
            radioGroupBgRl.setVisibility(View.VISIBLE);
        }
    }
}
