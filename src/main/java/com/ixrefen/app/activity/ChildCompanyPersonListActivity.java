/*
 * Shows the staff of one company chosen in a fragment. start passes the company ID and name as
 * extras. onCreate titles the bar with the name and, on first creation only, puts a
 * HeadOfficeStaffsChildCompanyFragment into content_view with the same two values as its
 * arguments.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrefen.R;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.fragment.HeadOfficeStaffsChildCompanyFragment;

public class ChildCompanyPersonListActivity extends TitleBaseFragmentActivity {
    /**
     * The same keys are used for the intent extras and the fragment arguments, so the fragment
     * reads the values under the names this activity writes.
     */
    private static final String MY_COMPANY_NAME = "myCompanyName";
    private static final String HEADQUARTERS = "headquarters";

    public static void start(Fragment fragment, String selectedCompanyId, String selectedCompanyName) {
        Intent intent = new Intent(fragment.getContext(), ChildCompanyPersonListActivity.class);
        intent.putExtra(HEADQUARTERS, selectedCompanyId);
        intent.putExtra(MY_COMPANY_NAME, selectedCompanyName);
        // Started without a request code, so no result comes back to the fragment.
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_company_person_list);
        String selectedCompanyId = getIntent().getStringExtra(HEADQUARTERS);
        String selectedCompanyName = getIntent().getStringExtra(MY_COMPANY_NAME);
        // The company name passed by start becomes the title bar text.
        initActionBar(getWindow().getDecorView(), selectedCompanyName, R.drawable.ic_go_back, -1, -1);
        // After recreation the values are still read for the title, but no new fragment is added.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        HeadOfficeStaffsChildCompanyFragment staffsChildCompanyFragment = new HeadOfficeStaffsChildCompanyFragment();
        Bundle bundle =new Bundle();
        bundle.putString(HEADQUARTERS, selectedCompanyId);
        bundle.putString(MY_COMPANY_NAME, selectedCompanyName);
        staffsChildCompanyFragment.setArguments(bundle);
        // replace runs only on first creation. After recreation, the fragment restored by
        // super.onCreate is kept.
        beginTransaction.replace(R.id.content_view,staffsChildCompanyFragment);
        beginTransaction.commit();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
