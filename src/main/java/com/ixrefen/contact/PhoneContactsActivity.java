/*
 * Lists the device's phone-number contacts once READ_CONTACTS is granted and returns the tapped
 * one to the caller. start() launches it for a result; onCreate builds the list, then asks for the
 * permission, and the permission callback fills the adapter from readContacts and shows the empty
 * text when nothing is listed. Each item is a two-element array, name then cleaned number, used
 * both for display and for the result extras.
 */
package com.ixrefen.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.utils.permissionUtils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a person from the phone's contacts: tapping one returns result code 101 with
 * "contactName" and "contactNum" (the number without spaces or dashes).
 */
public class PhoneContactsActivity extends TitleBaseFragmentActivity {
    /**
     * Sent as the result code instead of RESULT_OK, so callers check resultCode against this
     * value.
     */
    public static final int RESULT_CONTACT = 101;

    private QuickAdapter<String[]> mAdapter;
    private TextView mEmptyTv;

    public static void start(Activity activity, int requestCode) {
        // requestCode comes back unchanged to the caller's onActivityResult.
        activity.startActivityForResult(new Intent(activity, PhoneContactsActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        initActionBar(getWindow().getDecorView(), "手机通讯录", R.drawable.ic_go_back, -1, -1);
        mEmptyTv = findViewById(R.id.contacts_empty_tv);
        ListView listView = findViewById(R.id.contacts_lv);
        mAdapter = new QuickAdapter<String[]>(this, R.layout.item_phone_contact) {
            @Override
            protected void convert(BaseAdapterHelper helper, String[] item) {
                helper.setText(R.id.contact_name_tv, item[0]);
                helper.setText(R.id.contact_num_tv, item[1]);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] contact = mAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("contactName", contact[0]);
                data.putExtra("contactNum", contact[1]);
                // finish() right after setResult hands the picked contact back at once.
                setResult(RESULT_CONTACT, data);
                finish();
            }
        });
        // The adapter is attached before the permission result so the callback can fill the
        // existing list.
        PermissionUtils.requestPermission(this, true, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    mAdapter.replaceAll(readContacts());
                }
                // Runs on denial too, so a refused permission shows the empty text.
                mEmptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /** Name and number of every phone number in the contacts, by name. */
    private List<String[]> readContacts() {
        List<String[]> contacts = new ArrayList<>();
        // One row per phone number, sorted by display name, so a contact with two numbers is
        // listed twice.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor yields an empty list, which shows the empty text.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // A null number becomes "", and spaces and dashes are stripped: "+1 555-010 9999"
                // becomes "+15550109999".
                contacts.add(new String[]{cursor.getString(0), number == null ? "" : number.replaceAll("[\\s-]", "")});
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return contacts;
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
