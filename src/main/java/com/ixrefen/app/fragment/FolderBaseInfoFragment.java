/*
 * Shows and edits a folder's base information: its name, its participant list, its creator and its
 * current manager. When the view is created, the participant adapter is built and a request
 * fetches the folder record; setUI then fills the views and uses the admin change list to decide
 * who may rename. Confirming runs a fixed chain. updatePersonInfo posts the participant ids, its
 * success calls updateFolderName, and that success calls finishThisView. finishThisView hands the
 * new name back to the host activity only once both success flags are set. Participant selection
 * and manager hand-over are handled by other activities, whose results come back through
 * onActivityResult.
 */
package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.ExclusiveInfoActivity;
import com.ixrefen.app.activity.HandOverAdministratorActivity;
import com.ixrefen.app.activity.SelectPartakerActivity;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentDir;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CreateFolderBean;
import com.ixrefen.model.RelatedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：文件夹基本信息</p>
 */

public class FolderBaseInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the participant picker, matched in onActivityResult to replace the
     * participant list.
     */
    private static final int REQUEST_CODE = 25;
    private TextView personTv;
    private ImageView personIv;
    private ImageView personLotsIv;
    private LinearLayout personLl;
    private ListView mPersonLv;
    private EditText mNameEt;
    private QuickAdapter<RelatedInfo> mPlanPersonAdapter;
    private List<RelatedInfo> mPersonList;
    private RelativeLayout mCreatePersonRl;
    private TextView mCreatePersonTv;
    private TextView mCreateDateTv;
    private RelativeLayout managePersonRl;
    private TextView mManagePersonTv;
    private TextView mManageDateTv;
    private LinearLayout bottomBtnsLl;
    private Button btnCancle;
    private Button btnSure;
    private String mOperatorId;//针对文件夹，就是创建人ID
    private String mManagerId;
    private String mProjectId;
    private String mDirId;
    private String mDisplayName;//文件夹名称
    private String mPersonIds;//参与人员
    private boolean mUpdatePersonInfoFlag;//是否修改参与人成功
    private boolean mUpdateFolderName;//是否修改文件夹名字成功
    private int finishCount;
    /**
     * A value of "1" puts the screen in read-only mode: the name field stays disabled and every
     * row's delete icon is hidden.
     */
    private String mFragmentID;
    private String mModuleType;
    private String mParentFolderId;
    private boolean mUpdateFlag;
    private String mManagerName;
    private String mProjectName;
    private String mContentType;

    /**
     * Packs the six values into the argument bundle under the same keys onCreate reads back; id
     * becomes mFragmentID, whose value "1" makes the screen read-only.
     */
    public static FolderBaseInfoFragment createFragment(String dirId, String type, String projectId, String projectName, String id, String parentFolderId) {
        FolderBaseInfoFragment fragment = new FolderBaseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dirId", dirId);
        bundle.putString("moduleType", type);
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);
        bundle.putString("fragmentID", id);
        bundle.putString("parentFolderId", parentFolderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are used without a null check, so the fragment has to be created through
        // createFragment.
        Bundle arguments = getArguments();
        mDirId = arguments.getString("dirId");
        mProjectId = arguments.getString("projectId");
        mProjectName = arguments.getString("projectName");
        mModuleType = arguments.getString("moduleType");
        mFragmentID = arguments.getString("fragmentID");
        mParentFolderId = arguments.getString("parentFolderId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mBaseContext).inflate(R.layout.fragment_exclusive_folder_baseinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView binds the views first. initData only starts an asynchronous request, so setData
        // builds the adapter before setUI, which runs from that response, calls replaceAll on it.
        initView(view);
        initData();
        setData();
    }

    private void initView(View view) {
        mNameEt = (EditText) view.findViewById(R.id.name_et);
        mPersonLv = (ListView) view.findViewById(R.id.person_lv);
        mCreatePersonRl = (RelativeLayout) view.findViewById(R.id.create_person_rl);
        mCreatePersonTv = (TextView) view.findViewById(R.id.create_person_tv);
        mCreateDateTv = (TextView) view.findViewById(R.id.create_date_tv);
        managePersonRl = (RelativeLayout) view.findViewById(R.id.manage_person_rl);
        mManagePersonTv = (TextView) view.findViewById(R.id.manage_person_tv);
        mManageDateTv = (TextView) view.findViewById(R.id.manage_date_tv);
        personLl = (LinearLayout) view.findViewById(R.id.person_ll);
        personTv = (TextView) view.findViewById(R.id.person_tv);
        personIv = (ImageView) view.findViewById(R.id.person_iv);
        bottomBtnsLl = (LinearLayout) view.findViewById(R.id.bottom_btns_ll);
        btnCancle = (Button) view.findViewById(R.id.cancle_btn);
        btnSure = (Button) view.findViewById(R.id.confirm_btn);
        btnCancle.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // The participant row gets its listener later, in setUI, so the picker cannot open before
        // the folder info has loaded.
        managePersonRl.setOnClickListener(this);

    }

    private void initData() {
        // Each load starts with a fresh list, so a reload after a hand-over rebuilds the
        // participants from the server instead of appending to the old list.
        mPersonList = new ArrayList<>();
        OkGo.<CommonResponse<AttachmentDir>>post(Urls.GET_ATTACHMENT_DIR_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", mDirId)
                .execute(new JsonDialogCallBack<CommonResponse<AttachmentDir>>(mBaseContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AttachmentDir>> response) {
                        // This status handling is the same in every request here: "INVALID" shows
                        // the InvalidUtil dialog, "SUCCESS" continues, and anything else toasts
                        // the server message.
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            AttachmentDir data = response.body().data;
                            if (data == null) return;
                            setUI(data);
                        } else {
                            setToastText(response.body().message);
                        }

                    }
                });
    }

    private void setUI(AttachmentDir data) {
        List<AttachmentDir.AdminChangeListBean> adminChangeList = data.getAdminChangeList();
        // The admin change list is read from both ends: the last entry is treated as the creator
        // and the first as the current manager. An empty list would fail at these get calls.
        mOperatorId = adminChangeList.get(adminChangeList.size() - 1).getUserId();
        String personName = adminChangeList.get(adminChangeList.size() - 1).getUserName();
        String personDate = adminChangeList.get(adminChangeList.size() - 1).getCreateDate();
        String manDate = adminChangeList.get(0).getCreateDate();
        mManagerId = adminChangeList.get(0).getUserId();
        mManagerName = adminChangeList.get(0).getUserName();
        mDisplayName = data.getAttachmentDir().getDisplayName();
        mNameEt.setText(mDisplayName);
        personTv.setVisibility(View.VISIBLE);
        personIv.setVisibility(View.VISIBLE);
        personLl.setOnClickListener(this);
        // Taken together, the name is editable only when the current user is the manager and
        // mFragmentID is not "1". A user who is only the creator, for example creator "u1" with
        // manager "u2", gets a disabled field.
        if ((Preferences.getUserID().equals(mOperatorId) || Preferences.getUserID().equals(mManagerId)) && !"1".equals(mFragmentID)) {
            if (Preferences.getUserID().equals(mManagerId)) {
                mNameEt.setEnabled(true);
            } else {
                mNameEt.setEnabled(false);
            }
        } else {
            mNameEt.setEnabled(false);
        }

        List<RelatedInfo> relatedInfoVoList = data.getAttachmentDir().getRelatedInfoVoList();
        for (RelatedInfo info : relatedInfoVoList) {
            // Every entry gets parId copied from its userId, but only entries of type "2" are kept
            // as participants.
            info.setParId(info.getUserId());
            if ("2".equals(info.getType())) {
                mPersonList.add(info);
            }
        }
        mPlanPersonAdapter.replaceAll(mPersonList);
        // Joins the participant ids with commas and trims the trailing one: ids a and b give
        // "a,b," and then "a,b". An empty list leaves "".
        mPersonIds = "";
        for (int i = 0; i < mPersonList.size(); i++) {
            mPersonIds = mPersonIds + mPersonList.get(i).getUserId() + ",";
        }
        if (!TextUtils.isEmpty(mPersonIds)) {
            mPersonIds = mPersonIds.substring(0, mPersonIds.length() - 1);
        }

        // Recomputes the list height from its rows after the data change.
        ListViewHeight.setBasedOnChildren(mPersonLv);
        if (!TextUtils.isEmpty(mManagerName)) {
            mManagePersonTv.setText(String.format("%s  ", mManagerName));
            mManageDateTv.setText(DateTimeUtil.dateToString(manDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        }
        if (!TextUtils.isEmpty(personName)) {
            mCreatePersonTv.setVisibility(View.VISIBLE);
            mCreatePersonTv.setText(String.format("%s  ", personName));
            mCreateDateTv.setText(DateTimeUtil.dateToString(personDate, DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
        }
        //当创建人和管理员是同一个人，就不显示创建人信息
        if (!TextUtils.isEmpty(mOperatorId) && !TextUtils.isEmpty(mManagerId) && mOperatorId.equals(mManagerId)) {
            mCreatePersonRl.setVisibility(View.GONE);
        } else {
            // Both name labels get one shared width: the wider of the two measured names, each
            // with two spaces appended.
            int i = Math.max(getWidth(personName + "  "), getWidth(mManagerName + "  "));
            mCreatePersonTv.setWidth(i);
            mManagePersonTv.setWidth(i);
        }
    }

    private void setData() {
        mPlanPersonAdapter = new QuickAdapter<RelatedInfo>(mBaseContext, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                // In read-only mode every row hides its delete icon.
                if ("1".equals(mFragmentID) == true) {
                    helper.setVisible(R.id.iv_del, false);
                } else {
                    helper.setVisible(R.id.iv_del, true);
                }
                // A company name containing "_" is split into company and user name: "A_B" shows
                // company "A" and user "B". The -1 limit keeps empty trailing pieces, and the
                // read-status icon is set only in the other branch.
                if (!item.getCompanyName().contains("_")) {
                    helper.setText(R.id.company_name_tv, item.getCompanyName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                    helper.setVisible(R.id.status_iv, !"1".equals(item.getReadFlag()));
                } else {
                    String[] split = item.getCompanyName().split("_", -1);
                    helper.setText(R.id.company_name_tv, split[0]);
                    helper.setText(R.id.user_name_tv, split[1]);
                }
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is removed from both the adapter and mPersonList because
                        // updatePersonInfo builds its ids from mPersonList. If fewer than 4 rows
                        // remain, the list height is recomputed.
                        mPlanPersonAdapter.remove(item);
                        mPersonList.remove(item);
                        notifyDataSetChanged();
                        if (data == null || data.size() < 4) {
                            ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
                        }
                    }
                });
            }
        };
        mPlanPersonAdapter.addAll(mPersonList);
        mPersonLv.setAdapter(mPlanPersonAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_ll://选人
                //选人控件
                Intent intentPartaker = new Intent(mBaseContext, SelectPartakerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", mProjectId);
                bundle.putString("projectName", mProjectName);
                intentPartaker.putExtra("createType", "createExclusiveFolder");
                bundle.putString("parentFolderId", mParentFolderId);
                bundle.putSerializable("List", (Serializable) mPersonList);
                bundle.putSerializable("ccList", new ArrayList<RelatedInfo>());
                intentPartaker.putExtras(bundle);
                startActivityForResult(intentPartaker, REQUEST_CODE);
                break;
            case R.id.confirm_btn://确定
                //点击了确定，需要保存的有文件夹名称、参与人信息
                mUpdateFolderName = false;
                mUpdatePersonInfoFlag = false;
                finishCount = 0;
                if (TextUtils.isEmpty(mNameEt.getText().toString())) {
                    ToastUtils.showToast(mBaseContext, "文件夹名称不能为空");
                    break;
                }
                // Participants are saved first; the rename is started from that request's success
                // callback.
                updatePersonInfo();
                break;
            case R.id.cancle_btn://取消
                getActivity().finish();
                break;
            case R.id.manage_person_rl://管理员移交管理员
                // Only the current manager can start a hand-over; taps from anyone else do
                // nothing.
                if (Preferences.getUserID().equals(mManagerId)) {
                    HandOverAdministratorActivity.startActivity(this, mDirId, mProjectId);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 0x5e reloads the folder info. This check runs independently
        // of the switch below, which also needs non-null data.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x5e) {
            initData();
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE:
                    //选人控件
                    mPersonList.clear();
                    // The field is pointed at the list returned by the picker, so later deletes
                    // and the next save use that list.
                    mPersonList = (ArrayList<RelatedInfo>) data.getSerializableExtra("List");
                    mPlanPersonAdapter.replaceAll(mPersonList);
                    ListViewHeight.setBasedOnThreeChildren(mPersonLv, true);
                    personLl.requestFocus();
                    break;
            }
        }
    }

    private void hideZxView() {
        Drawable off = getResources().getDrawable(R.drawable.ic_arrow_down);
        personLotsIv.setImageDrawable(off);
    }

    //修改名称和参与人都完成之后显示修改成功
    public void finishThisView() {
        // Both flags must be true. Each request sets its own flag on success, and only the rename
        // callback calls this method, so it runs once per successful confirm.
        if (mUpdateFolderName && mUpdatePersonInfoFlag) {
            ToastUtils.showToast(mBaseContext, "文件夹信息修改成功!");
            //将文件夹名称传回去
            Intent intent = new Intent();
            intent.putExtra("renameFolderId", mDirId);
            intent.putExtra("renameFolderName", mNameEt.getText().toString());
            ((ExclusiveInfoActivity) getActivity()).setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    //修改文件夹名称
    public void updateFolderName() {
        // The confirm handler already rejects a blank name before any save; this check repeats it.
        if (TextUtils.isEmpty(mNameEt.getText().toString())) {
            ToastUtils.showToast(mBaseContext, "文件夹名称不能为空");
            return;
        }
        // The request sends the current text of the name field as the new name, not mDisplayName.
        OkGo.<CommonResponse<CreateFolderBean>>post(Urls.FOLDER_RENAME)
                .tag(this)
                .params("id", mDirId)                            //文件夹ID
                .params("moduleType", mModuleType)               //模块ID
                .params("projectId", mProjectId)                 //项目ID
                .params("operatorId", Preferences.getUserID())
                .params("name", mNameEt.getText().toString())    //文件夹名称
                .execute(new JsonDialogCallBack<CommonResponse<CreateFolderBean>>(mBaseContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CreateFolderBean>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // This flag is set here only after the participant request has already
                            // set its own, so the following finishThisView call passes its check.
                            mUpdateFolderName = true;
                            finishThisView();
                        } else {
                            setToastText(response.body().message);
                        }

                    }
                });

    }

    //修改参与人
    public void updatePersonInfo() {
        // Builds the comma-joined id string and, alongside it, a list of the same ids for the
        // manager check.
        List<String> manList = new ArrayList<>();
        String ids = "";
        for (int i = 0; i < this.mPersonList.size(); i++) {
            ids = ids + this.mPersonList.get(i).getUserId() + ",";
            manList.add(this.mPersonList.get(i).getUserId());
        }
        //没有管理员权限，无法删除管理员
        if (!manList.contains(mManagerId)) {
            ToastUtils.showToast(mBaseContext, "没有权限删除管理员！");
            return;
        }
        ids = ids.substring(0, ids.length() - 1);
        OkGo.<CommonResponse<CreateFolderBean>>post(Urls.FOLDER_CHANGE_PERSON_LIST)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", mDirId)
                .params("moduleType", mModuleType)
                .params("relatedIds", ids)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<CreateFolderBean>>(mBaseContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CreateFolderBean>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // The rename starts only after the participants are saved; if this
                            // request fails, the name is left unchanged.
                            mUpdatePersonInfoFlag = true;
                            //接着修改文件夹名字
                            updateFolderName();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    //计算控件长度
    private int getWidth(String str) {
        // Measures the text with a default Paint, so the label's own text size is not used, and
        // scales the result by screen density. A 40-pixel-wide bound at density 2.0 gives 80.
        // Empty text returns 0.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        Resources mResources = getResources();
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        float density = mDisplayMetrics.density;
        int w = (int) (bounds.width() * density);
        return w;
    }
}
