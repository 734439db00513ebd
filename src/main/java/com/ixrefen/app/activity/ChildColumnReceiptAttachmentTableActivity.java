/*
 * Shows the receipt attachments a caller passes in, with an optional edit mode. Callers launch it
 * through start with request code 87, passing the attachment list and an editable flag. onCreate
 * reads these, then initData posts the joined attachment IDs to Urls.GET_BILL_ATTACHMENT, replaces
 * the list with the returned attachments and builds the RecyclerView adapter. Deleting a folder
 * group through the adapter removes its items and records their names in mDelVerNameList. The back
 * button returns the current list and that name list as the result. The search drawer filters only
 * what the adapter shows.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ColumnReceiptAttachmentRVAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.ReceiptSearchDrawerLayoutFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetBillAttachmentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChildColumnReceiptAttachmentTableActivity extends TitleBaseFragmentActivity implements
        ReceiptSearchDrawerLayoutFragment.OnSelectTimeClickListener, ReceiptSearchDrawerLayoutFragment.OnSearchClickListener {
    private RecyclerView receiptTableRv;
    /**
     * Starts as the intent's list; after a successful load it holds the server's attachments,
     * group deletes remove from it, and it is the list returned on back.
     */
    private List<AttachmentBean> mAttachmentBeanList;
    private boolean mEditable;//false 非编辑状态；true 编辑状态
    /**
     * The deleted-name and baseline lists stay null until a SUCCESS response with data arrives, so
     * returning before then puts a null delVerNameList into the result.
     */
    private ArrayList<String> mDelVerNameList, mAllVerNameList, mNewDataVerNameList;
    /**
     * Set once the drawer has opened, so only the first open is passed as isFirstOpen = true.
     */
    private boolean mSearchOpened;//高级搜索打开过：第一次打开时清空上次的搜索条件
    public static void start(Activity activity,List<AttachmentBean> attachmentBeans,boolean isEditable){
        Intent intent = new Intent(activity,ChildColumnReceiptAttachmentTableActivity.class);
        // The cast to Serializable requires a Serializable list implementation such as ArrayList,
        // or it throws before the activity starts.
        intent.putExtra("receiptFile",(Serializable) attachmentBeans);
        intent.putExtra("isEdit",isEditable);
        activity.startActivityForResult(intent,87);
    }
    public static void start(Fragment fragment,List<AttachmentBean> attachmentBeans,boolean isEditable){
        Intent intent = new Intent(fragment.getContext(),ChildColumnReceiptAttachmentTableActivity.class);
        intent.putExtra("receiptFile",(Serializable) attachmentBeans);
        intent.putExtra("isEdit",isEditable);
        // The fragment variant delivers the result with request code 87 to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent,87);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_column_receipt_attachment_table_layout);
        // Order matters: initData reads mAttachmentBeanList set by initIntent, and its callback
        // uses receiptTableRv set by initView.
        initIntent();
        initView();
        initActionBar(getWindow().getDecorView(), "票据", R.drawable.ic_go_back, -1, R.drawable.ic_search);
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Callers must always pass the list, because initData calls size() on it right away.
        mAttachmentBeanList = (List<AttachmentBean>) intent.getSerializableExtra("receiptFile");
        mEditable = intent.getBooleanExtra("isEdit",false);
    }

    private void initView() {
        receiptTableRv = findViewById(R.id.receipt_table_rv);
    }

    private void initData() {
        // Joins the IDs with commas and no trailing comma; IDs a, b, c give "a,b,c".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            stringBuilder.append(mAttachmentBeanList.get(i).getId());
            if (i != mAttachmentBeanList.size() -1){
                stringBuilder.append(",");
            }
        }
        PostRequest<CommonResponse<GetBillAttachmentBean>> request = OkGo.<CommonResponse<GetBillAttachmentBean>>post(Urls.GET_BILL_ATTACHMENT)
                .tag(this)
                .params("choosedDrawingBillIds", stringBuilder.toString())
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<GetBillAttachmentBean>>(this,true) {

            @Override
            public void onSuccess(Response<CommonResponse<GetBillAttachmentBean>> response) {
                if (null == response){
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(ChildColumnReceiptAttachmentTableActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    GetBillAttachmentBean getBillAttachmentBean = response.body().data;
                    if (null == getBillAttachmentBean){
                        return;
                    }
                    // get(0) requires at least one incoming attachment, and every returned
                    // attachment takes the first incoming item's group ID.
                    String workTemplateEnclosureGroupId = mAttachmentBeanList.get(0).getWorkTemplateEnclosureGroupId();
                    HashMap<String,String> test = new HashMap<>();
                    for (int i = 0; i < getBillAttachmentBean.getAttachmentList().size(); i++) {
                        AttachmentBean attachmentBean = getBillAttachmentBean.getAttachmentList().get(i);
                        attachmentBean.setWorkTemplateEnclosureGroupId(workTemplateEnclosureGroupId);
                        attachmentBean.setBillFlag("1");//在回执附件中查询出来的图纸 bill_flag = 1
                        test.put(attachmentBean.getDirId(),attachmentBean.getDirName());
                    }
                    // The items are replaced in place, so this same list object is later shown,
                    // edited by deletes, filtered and returned.
                    mAttachmentBeanList.clear();
                    mAttachmentBeanList.addAll(getBillAttachmentBean.getAttachmentList());
                    //初始化控制器
                    ColumnReceiptAttachmentRVAdapter receiptAttachmentRVAdapter
                            = new ColumnReceiptAttachmentRVAdapter(ChildColumnReceiptAttachmentTableActivity.this);
                    // A vertical list whose horizontal scrolling is switched off.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChildColumnReceiptAttachmentTableActivity.this,
                            LinearLayoutManager.VERTICAL,false){
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    };
                    receiptAttachmentRVAdapter.setDirNameMap(getBillAttachmentBean.getAttNameMap());//设置图片组名
                    receiptAttachmentRVAdapter.setData(mAttachmentBeanList);//设置数据源
                    receiptAttachmentRVAdapter.setEditable(mEditable);//是否可以编辑
                    mDelVerNameList = new ArrayList<>();
                    mAllVerNameList = new ArrayList<>();
                    // Baseline of distinct version names taken before any delete; names [V1, V1,
                    // V2] give [V1, V2].
                    for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                        String fileVersionName = mAttachmentBeanList.get(i).getFileVersionName();
                        if (!mAllVerNameList.contains(fileVersionName)) {
                            mAllVerNameList.add(fileVersionName);
                        }
                    }
                    receiptAttachmentRVAdapter.setOnDeleteFileGroupClickListener(new ColumnReceiptAttachmentRVAdapter.OnDeleteFileGroupClickListener() {
                        @Override
                        public void onDeleteFileGroupClickListener(String dirId) {
                            // Walks backwards so remove(i) never shifts an index that has not been
                            // visited yet; the dir name of every removed item is recorded once.
                            for (int i = mAttachmentBeanList.size() - 1; i > -1; i--) {
                                String delDirId = mAttachmentBeanList.get(i).getDirId();
                                String dirName = mAttachmentBeanList.get(i).getDirName();
                                if (delDirId.equals(dirId)) {
                                    if (!mDelVerNameList.contains(dirName)) {
                                        mDelVerNameList.add(dirName);
                                    }
                                    mAttachmentBeanList.remove(i);
                                }
                            }
                            // Rebuilt on each delete from the items that remain. Example: baseline
                            // [V1, V2]; deleting group X, which holds every V2 item, gives
                            // mDelVerNameList [X, V2].
                            mNewDataVerNameList = new ArrayList<>();
                            for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                                String fileVersionName = mAttachmentBeanList.get(i).getFileVersionName();
                                if (!mNewDataVerNameList.contains(fileVersionName)) {
                                    mNewDataVerNameList.add(fileVersionName);
                                }
                            }
                            // Every baseline name no longer present is appended to mDelVerNameList
                            // once.
                            for (int i = 0; i < mAllVerNameList.size(); i++) {
                                String name = mAllVerNameList.get(i);
                                if (!mNewDataVerNameList.contains(name) && !mDelVerNameList.contains(name)) {
                                    mDelVerNameList.add(name);
                                }
                            }
                            // Resets the adapter to the full remaining list, which also replaces
                            // any search filter that was being shown.
                            receiptAttachmentRVAdapter.setData(mAttachmentBeanList);
                        }
                    });
                    //设置布局
                    receiptTableRv.setLayoutManager(linearLayoutManager);
                    //设置数据
                    receiptTableRv.setAdapter(receiptAttachmentRVAdapter);
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        Intent intent = new Intent();
        // The caller reads "receiptAtt" and "delVerNameList" from this RESULT_OK intent.
        intent.putExtra("receiptAtt",(Serializable)mAttachmentBeanList);
        intent.putExtra("delVerNameList",mDelVerNameList);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    /**
     * 高级搜索: the search drawer on the right (name, the version remarks of the receipts' folders,
     * dates); it opens on an empty search the first time.
     */
    @Override
    public void onRight2ButtonClick() {
        DrawerLayout drawer = findViewById(R.id.receipt_search_dl);
        // A second tap while the drawer is open only closes it.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
            return;
        }
        // LinkedHashSet drops repeats and keeps first-seen order, so dir IDs d1, d2, d1 become
        // "d1,d2".
        Set<String> dirIds = new LinkedHashSet<>();
        for (AttachmentBean bean : mAttachmentBeanList) {
            dirIds.add(bean.getDirId());
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstOpen", !mSearchOpened);
        bundle.putString("fileDirId", TextUtils.join(",", dirIds));
        ReceiptSearchDrawerLayoutFragment fragment = new ReceiptSearchDrawerLayoutFragment();
        fragment.setArguments(bundle);
        fragment.setListener(this, this);
        // A new fragment replaces the previous one on every open, so only this isFirstOpen flag
        // decides whether earlier conditions are cleared.
        getSupportFragmentManager().beginTransaction().replace(R.id.receipt_search_fl, fragment).commit();
        drawer.openDrawer(GravityCompat.END);
        mSearchOpened = true;
    }

    @Override
    public void onSelectTimeClickListener() {
    }

    /** The table shows the receipts whose name holds the text, of the chosen version, uploaded within the dates. */
    @Override
    public void OnSearchClick(String name, String remarks, String remarksId, String startDate, String endDate) {
        // The adapter exists only after a successful load, so a search before then does nothing.
        if (receiptTableRv.getAdapter() == null) {
            return;
        }
        List<AttachmentBean> found = new ArrayList<>();
        for (AttachmentBean bean : mAttachmentBeanList) {
            // uploadDate is parsed as a long and formatted with DEFAULT_DATE_PATTERN; an empty
            // uploadDate gives an empty day.
            String day = TextUtils.isEmpty(bean.getUploadDate()) ? "" : DateTimeUtil.dateToString(Long.parseLong(bean.getUploadDate()), DateTimeUtil.DEFAULT_DATE_PATTERN);
            // An empty name matches every display name. Days are compared as strings, so dates are
            // ordered correctly only when both sides use the same fixed-width pattern. An empty
            // day fails any start bound but passes an end-only bound.
            if (String.valueOf(bean.getDisplayName()).contains(name) && (TextUtils.isEmpty(remarks) || remarks.equals(bean.getFileVersionName()))
                    && (TextUtils.isEmpty(startDate) || day.compareTo(startDate) >= 0) && (TextUtils.isEmpty(endDate) || day.compareTo(endDate) <= 0)) {
                found.add(bean);
            }
        }
        ((ColumnReceiptAttachmentRVAdapter) receiptTableRv.getAdapter()).setData(found);
        ((DrawerLayout) findViewById(R.id.receipt_search_dl)).closeDrawer(GravityCompat.END);
    }
}
