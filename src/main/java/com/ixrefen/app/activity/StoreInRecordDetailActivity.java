/*
 * Shows a store-in record as a sliding menu of contracts beside a web view of that contract's
 * materials. mModel, read in parseIntent, must be set before afterInitView, since both
 * afterInitView and menuClickListener take the record id and name from it. afterInitView fetches
 * the record info, fills the menu and, when there is at least one contract, loads the first. mInfo
 * is set only once that request succeeds.
 */
package com.ixrefen.app.activity;

import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.BaseSlidingWebViewActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.fragment.SlidingStoreInRecordInfoLeftMenuFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.StoreInBaseInfoBean;
import com.ixrefen.model.intentModel.IntentStoreInModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * A store-in record: the left menu lists the contracts its materials come from (SHOW_INSTORE_INFO);
 * a contract shows the record's materials of that contract (GET_STORE_IN_MATERIAL_INFO page).
 */
public class StoreInRecordDetailActivity extends BaseSlidingWebViewActivity implements SlidingStoreInRecordInfoLeftMenuFragment.MenuClickListener {
    private IntentStoreInModel mModel;
    private SlidingStoreInRecordInfoLeftMenuFragment mMenuFragment;
    /**
     * Holds the contract list that menu positions index into.
     */
    private StoreInBaseInfoBean mInfo;

    @Override
    protected void parseIntent() {
        mModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
    }

    @Override
    public BaseFragment fragmentSetting() {
        mMenuFragment = new SlidingStoreInRecordInfoLeftMenuFragment();
        return mMenuFragment;
    }

    @Override
    public void afterInitView() {
        title.setText(mModel.getStoreInRecordName());
        OkGo.<CommonResponse<StoreInBaseInfoBean>>post(Urls.SHOW_INSTORE_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("instoreId", mModel.getStoreInRecordId())
                .execute(new JsonDialogCallBack<CommonResponse<StoreInBaseInfoBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<StoreInBaseInfoBean>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(StoreInRecordDetailActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                            mInfo = response.body().data;
                            // The listener is attached only here, after mInfo is set, because
                            // menuClickListener indexes mInfo's contract list.
                            mMenuFragment.setOnMenuClickListener(StoreInRecordDetailActivity.this);
                            mMenuFragment.setMenuList(mModel.getStoreInRecordName(), mInfo.getContractList());
                            if (!mInfo.getContractList().isEmpty()) {
                                // Opens the first contract at once so the web view is not left
                                // blank. An empty list leaves it unloaded.
                                menuClickListener(0, null);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /** The row's text is not needed: the position picks the contract. */
    @Override
    public void menuClickListener(int position, String planId) {
        StoreInBaseInfoBean.ContractListBean contract = mInfo.getContractList().get(position);
        // The contract title is URL-encoded so spaces or an & in it do not break the query; the
        // other params go in as they are.
        loadUrl(Urls.GET_STORE_IN_MATERIAL_INFO + "?operatorId=" + Preferences.getUserID() + "&instoreId=" + mModel.getStoreInRecordId()
                + "&contractTitle=" + android.net.Uri.encode(contract.getTitle()));
        title.setTextColor(getResources().getColor(R.color.default_black_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the SHOW_INSTORE_INFO request tagged with this activity if it is still running.
        OkGo.getInstance().cancelTag(this);
    }
}
