/*
 * Shows a list of folder nodes passed in by a fragment, lets the user reorder them by dragging,
 * and saves the new order to the server. After each touch release the names are renumbered by
 * position. Confirm joins the node ids in list order and posts them. On server success the
 * reordered list goes back to the caller under "newSortList" with RESULT_OK. The adapter's data
 * list is the shared state read by the renumbering, the confirm button and the result.
 */
package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.SortFolderRvAdapter;
import com.ixrefen.app.base.TitleBaseFragmentActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ToastUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.treelist.Node;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CreateFolderBean;
import com.ixrefen.model.SelectFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 排序文件页面
 */
public class SortFolderActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
    private Button cancelBtn;
    private Button confirmBtn;
    private SortFolderRvAdapter mAdapter;
    private List<Node> mSelectFolderList;

    /**
     * @param fragment        返回fragment
     * @param list            初始集合
     */
    public static void startActivity(Fragment fragment, ArrayList<Node> list) {
        Intent intent = new Intent(fragment.getActivity(), SortFolderActivity.class);
        intent.putExtra("selectFolderList", list);
        fragment.startActivityForResult(intent, 93);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_folder_activity);
        initActionBar(getWindow().getDecorView(), "文件夹排序", R.drawable.ic_go_back, -1, -1);
        initIntent();
        initView();
    }

    private void initIntent() {
        // Unchecked cast; the extra holds whatever list startActivity put under the same key.
        mSelectFolderList  = (List<Node>) getIntent().getSerializableExtra("selectFolderList");
    }

    private void initView() {
        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        final RecyclerView folderRv = findViewById(R.id.folder_list_rv);
        mAdapter = new SortFolderRvAdapter(this,mSelectFolderList);
        folderRv.setLayoutManager(new LinearLayoutManager(this));
        // The callback forwards drag moves to mAdapter, which reorders its own data list; the
        // ItemTouchHelper must be attached to folderRv for gestures to reach it.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(folderRv);
        // Dragging starts from the row view with id select_mobile_iv, and false keeps a long press
        // from starting a drag.
        mAdapter.enableDragItem(itemTouchHelper, R.id.select_mobile_iv, false);
        folderRv.setAdapter(mAdapter);
        folderRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != R.id.folder_list_rv)
                    return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // after a drag, renumber the last segment of each name by its new position
                        folderRv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<Node> data = mAdapter.getData();
                                for (int i = 0; i < data.size(); i++) {
                                    // Names are split on literal dots. Node 2.5.1 moved to the
                                    // fourth row splits into three parts and becomes 2.5.4, while
                                    // node 3 moved to the first row becomes 1.
                                    String[] split = data.get(i).getName().split("\\.");
                                    String num = "";
                                    if (split.length == 1) {
                                        num = String.valueOf(i + 1);
                                    } else if (split.length == 2) {
                                        num = split[0] + "." + String.valueOf(i + 1);
                                    } else if (split.length == 3) {
                                        num = split[0] + "." + split[1] + "." + String.valueOf(i + 1);
                                    } else {
                                        // A name with four or more dot-separated parts ends up as
                                        // an empty string.
                                        num = "";
                                    }
                                    data.get(i).setName(num);
                                }
                                // Redraws every row so the new names show; the node ids used by
                                // confirm are not changed.
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 300);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView and the drag
                // helper still receive it.
                return false;
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.confirm_btn:
                String superIds = "";
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // Each node's bean is cast to SelectFolder, so a node holding another type
                    // throws here. For ids 7, 3 and 9 in that order the loop builds "7,3,9," and
                    // the trailing comma is cut next.
                    superIds += ((SelectFolder) (mAdapter.getData().get(i).bean)).getId() + ",";
                }
                // An empty list leaves superIds empty, and the request is still sent with that
                // empty ids value.
                if (superIds.length()>0){
                    superIds = superIds.substring(0,superIds.length()-1);
                }
                saveFolderSortList(superIds);
                 break;
        }
    }

    private void saveFolderSortList(String superIds) {
        PostRequest<CommonResponse<CreateFolderBean>> request = OkGo.<CommonResponse<CreateFolderBean>>post(Urls.SORT_FOLDER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("ids", superIds);

        request.execute(new JsonDialogCallBack<CommonResponse<CreateFolderBean>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CreateFolderBean>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(SortFolderActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        ToastUtils.showToast(SortFolderActivity.this, "排序成功!");
                        Intent intent = new Intent();
                        // The adapter's list, in its dragged order and with renumbered names, is
                        // what the caller receives.
                        intent.putExtra("newSortList", (Serializable) mAdapter.getData());
                        setResult(RESULT_OK, intent);
                        SortFolderActivity.this.finish();
                    } else {
                        setToastText(response.body().message);
                    }
                }

            }
        });
    }
}
