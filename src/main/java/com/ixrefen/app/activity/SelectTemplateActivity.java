/*
 * Shows a two-page template picker whose title, second-tab label and per-page content are all
 * derived from the launching intent. onCreate reads the extras, picks the title from the content
 * type, and links a ViewPager to a radio group so that tapping a button switches page and swiping
 * checks the matching button. Each page is a FileDocumentFragment built by the inner adapter from
 * the same extras. The screen is opened for result through start, and when a result with request
 * code 39 reaches it, it passes the chosen template back to its own caller and closes.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.FileDocumentFragment;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.MapRoles;

public class SelectTemplateActivity extends BaseActivity {
    private ViewPager mViewPager;
    private RadioButton mCompanyBtn;
    private RadioButton mPartnerCompanyBtn;
    private MapRoles mMapRoles;
    private String mProjectName;
    private String mViewType;
    /**
     * Incoming content type code; it selects both the screen title in onCreate and the content
     * type each page's fragment receives in MyAdapter.getItem.
     */
    private String mContentType;
    private String mFromMode;
    private String mProjectId;
    private boolean isSingle;
    private boolean isSelectProject;
    private ApprovalTemplateList mApprovalTemplate;

    private static final String MAP_ROLES = "mapRoles";
    private static final String PROJECT_NAME = "projectName";
    private static final String VIEW_TYPE = "viewType";
    private static final String FROM_MODE = "fromMode";
    private static final String CONTENT_TYPE = "contentType";
    private static final String PROJECT_ID = "projectId";
    private static final String IS_SINGLE = "isSingle";
    private static final String MAX_SELECT_SIZE = "maxSelectSize";
    private static final String IS_SELECT_PROJECT = "isSelectProject";
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_template);
        // Absent extras leave the fields null or false, which is why later comparisons put the
        // literal first: that form returns false on a null field instead of throwing.
        if (getIntent() != null) {
            mMapRoles = (MapRoles) getIntent().getSerializableExtra(MAP_ROLES);
            mProjectName = getIntent().getStringExtra(PROJECT_NAME);
            mViewType = getIntent().getStringExtra(VIEW_TYPE);
            mFromMode = getIntent().getStringExtra(FROM_MODE);
            mContentType = getIntent().getStringExtra(CONTENT_TYPE);
            mProjectId = getIntent().getStringExtra(PROJECT_ID);
            isSingle = getIntent().getBooleanExtra(IS_SINGLE, false);
            isSelectProject = getIntent().getBooleanExtra(IS_SELECT_PROJECT, false);
            mApprovalTemplate = (ApprovalTemplateList) getIntent().getSerializableExtra(APPROVAL_TEMPLATE);
        }
        String title = "";
        // Each title group covers one top-level code plus the two codes its pages use, e.g. 33
        // together with 63 and 36; any other value, including null, leaves the title empty.
        if ("33".equals(mContentType)
                || "36".equals(mContentType)
                || "63".equals(mContentType)) {
            title = "选择审批模板";
        } else if ("34".equals(mContentType)
                || "37".equals(mContentType)
                || "64".equals(mContentType)) {
            title = "选择纪实模板";
        } else if ("35".equals(mContentType)
                || "38".equals(mContentType)
                || "65".equals(mContentType)) {
            title = "选择任务模板";
        }
        final TextView titleTextView = (TextView) findViewById(R.id.topTv);
        titleTextView.setText(title);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mCompanyBtn = (RadioButton) findViewById(R.id.my_company_btn);
        mPartnerCompanyBtn = (RadioButton) findViewById(R.id.partner_company_btn);
        // Falls back to the stored manage flag when no view type was passed; a staff type of "2"
        // picks one label for the second button and any other value the other. MyAdapter.TITLES
        // repeats this same test for the page titles.
        String mStaffType = TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType;
        String mViewTitle = "2".equals(mStaffType) ? "全  公  司" : "参与公司";
        mPartnerCompanyBtn.setText(mViewTitle);
        RelativeLayout finishLayout = (RelativeLayout) findViewById(R.id.return_layout);
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTemplateActivity.this.finish();
            }
        });
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // There are exactly two pages, so a limit of 2 keeps both fragments alive while switching
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        // Radio group and pager are kept in step both ways; the exchange stops because each side
        // is only ever set to the state the other already shows, and that does not fire a listener
        // again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.my_company_btn:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.partner_company_btn:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mCompanyBtn.setChecked(true);
                        break;
                    case 1:
                        mPartnerCompanyBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Always marks the screen as single-select and not project-select, and launches it with
     * request code 39 so the caller's onActivityResult gets what this screen sets in its own.
     */
    public static void start(Activity activity, String projectId, ApprovalTemplateList approvalTemplate,
                                             String contentType, String fromMode, String viewType, String projectName,
                                             MapRoles mapRoles) {
        Intent intent = new Intent(activity, SelectTemplateActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, true);
        intent.putExtra(IS_SELECT_PROJECT, false);
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
        intent.putExtra(FROM_MODE, fromMode);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(MAP_ROLES, mapRoles);
        activity.startActivityForResult(intent, 39);
    }

    /**
     * A result with code 39 is repacked with the template, approvalTypeName and needOperater into
     * this screen's own OK result, and the screen finishes, handing the choice one level up. Other
     * codes and non-OK results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 39:
                    ApprovalTemplateList approvalTemplate = (ApprovalTemplateList) data.getSerializableExtra(APPROVAL_TEMPLATE);
                    String approvalTypeName = data.getStringExtra("approvalTypeName");
                    String needOperater = data.getStringExtra("needOperater");
                    Intent intent = new Intent();
                    intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
                    intent.putExtra("approvalTypeName", approvalTypeName);
                    intent.putExtra("needOperater", needOperater);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * TITLES is computed when the adapter is constructed, so mViewType must already have been
     * read; onCreate reads the extras before creating the adapter.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private String[] TITLES = new String[]{"本公司", "2".equals(TextUtils.isEmpty(mViewType) ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType) ? "全公司" : "参与公司"};

        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Maps the top-level code to a per-page code, e.g. mContentType "34" gives "64" on page 0
         * and "37" on page 1; codes other than 33, 34 and 35 give an empty string. Page 0 passes
         * "2" and page 1 passes "1" as the twelfth argument.
         */
        @Override
        public Fragment getItem(int position) {
            String contentType = "";
            if ("33".equals(mContentType)) {
                contentType = position == 0 ? "63" : "36";
            } else if ("34".equals(mContentType)) {
                contentType = position == 0 ? "64" : "37";
            } else if ("35".equals(mContentType)) {
                contentType = position == 0 ? "65" : "38";
            }
            return FileDocumentFragment.newInstance(contentType, mProjectId, mProjectName, mMapRoles, null, null, null, null, null, mViewType, null, position == 0 ? "2" : "1", true, mApprovalTemplate);
        }
    }
}
