/*
 * onCreate reads the mode from the intent. In select mode the bottom confirm bar shows and the
 * adapter handles ticks; otherwise a tap opens the viewer and rows can be dragged. getData loads
 * the folder's attachments from SELECT_DRAWINGS into mAttachmentBeans, and saveOrder posts their
 * order after each drag and reloads if the server rejects it. The three selection callbacks only
 * refresh the confirm label from the beans' checked flags, and confirm returns those beans.
 * Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.ixrefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.adapter.SelectDrawingAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.AttachmentListBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one document folder (SELECT_DRAWINGS). Opened from the document trees to look at
 * them (a tap opens the viewer, a long press drags a file to a new place in the folder's order), or
 * from the document picker to choose one or several (up to maxSelectSize): the chosen files go back
 * under "checkedBos" (and the single one under "checkedBo").
 */
public class SelectDrawingActivity extends BaseActivity implements SelectDrawingAdapter.OnSelectClickListener {
    /**
     * Request code for startActivityForResult. Callers match their result on it.
     */
    public static final int REQUEST_CODE = 51;

    private String mId;
    private String mTitle;
    private String mType;
    private String mFromType;
    private boolean isSelect;
    private boolean isSingle;
    /**
     * 1 in single mode, otherwise the maxSelectSize extra (0 when absent). It is given to the
     * adapter and shown as the denominator of the confirm label.
     */
    private int mMaxSelectSize;
    /**
     * Given to the adapter when it is built. getData refills it in place and then notifies the
     * adapter.
     */
    private final List<AttachmentBean> mAttachmentBeans = new ArrayList<>();
    private SelectDrawingAdapter mAdapter;
    private TextView mConfirmTv;

    /**
     * Picks files of a folder for the calling screen.
     *
     * @param fromType "1" engineering drawings, "2" the company's documents
     * @param type     the folder's source type
     */
    public static void startActivity(Activity activity, String fromWhere, String id, String fromType, String type, String title,
                                     boolean isSelect, boolean isSingle, boolean isSelectProject, int maxSelectSize) {
        Intent intent = new Intent(activity, SelectDrawingActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("id", id);
        intent.putExtra("fromType", fromType);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("isSelectProject", isSelectProject);
        intent.putExtra("maxSelectSize", maxSelectSize);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startActivity(Activity activity, String fromWhere, String id, String fromType, String type, String title,
                                     boolean isSelect, boolean isSingle, int maxSelectSize) {
        // The shorter overload passes isSelectProject as false.
        startActivity(activity, fromWhere, id, fromType, type, title, isSelect, isSingle, false, maxSelectSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_drawing);
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("title");
        mType = intent.getStringExtra("type");
        mFromType = intent.getStringExtra("fromType");
        isSelect = intent.getBooleanExtra("isSelect", false);
        isSingle = intent.getBooleanExtra("isSingle", false);
        // Single mode forces the cap to 1, whatever maxSelectSize holds.
        mMaxSelectSize = isSingle ? 1 : intent.getIntExtra("maxSelectSize", 0);

        ((TextView) findViewById(R.id.title_tv)).setText(mTitle);
        findViewById(R.id.return_iv).setOnClickListener(v -> finish());
        mConfirmTv = findViewById(R.id.confirm_tv);
        findViewById(R.id.select_bottom_layout).setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mConfirmTv.setOnClickListener(v -> confirm());
        findViewById(R.id.cancel_tv).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.drawing_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectDrawingAdapter(mAttachmentBeans, recyclerView, isSelect, isSingle, mFromType);
        mAdapter.setMaxSelectSize(mMaxSelectSize);
        mAdapter.setSelectClickListener(this);
        // Set up only for viewing mode: tap opens the viewer and a long press drags. In select
        // mode neither is wired.
        if (!isSelect) {
            mAdapter.setOnItemClickListener((adapter, view, position) -> openFile(position));
            ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(mAdapter) {
                @Override
                public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                    super.clearView(rv, holder);
                    // clearView is called when a drag interaction and its animation are over, so
                    // the order is posted once per drag, even when the row ends where it started.
                    saveOrder();
                }
            });
            touchHelper.attachToRecyclerView(recyclerView);
            mAdapter.enableDragItem(touchHelper, 0, true);
        }
        recyclerView.setAdapter(mAdapter);
        // Sets the label before any data arrives, so a cap of 5 first shows a count of 0/5.
        refreshConfirm();
        getData();
    }

    private void getData() {
        OkGo.<CommonResponse<AttachmentListBean>>post(Urls.SELECT_DRAWINGS).tag(this)
                .params("dirId", "floder;" + mId)
                .params("operatorId", Preferences.getUserID())
                .params("isNorm", mType)
                .execute(new JsonDialogCallBack<CommonResponse<AttachmentListBean>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AttachmentListBean>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(SelectDrawingActivity.this).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // On SUCCESS with no data or attachment list, the rows and the empty
                            // hint are left as they were.
                            if (response.body().data != null && response.body().data.getAttList() != null) {
                                // Refilled in place, so mAttachmentBeans stays the same object
                                // that was given to the adapter.
                                mAttachmentBeans.clear();
                                mAttachmentBeans.addAll(response.body().data.getAttList());
                                mAdapter.notifyDataSetChanged();
                                findViewById(R.id.empty_tv).setVisibility(mAttachmentBeans.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /** The folder's files in the order they are shown now. */
    private void saveOrder() {
        StringBuilder ids = new StringBuilder();
        for (AttachmentBean bean : mAttachmentBeans) {
            // Joins the ids with commas and no leading comma, so ids a, b, c give "a,b,c".
            ids.append(ids.length() == 0 ? "" : ",").append(bean.getId());
        }
        OkGo.<CommonResponse<Void>>post(Urls.RESORT_ATTACHMENT).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("dirId", mId)
                .params("ids", ids.toString())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(SelectDrawingActivity.this).showDialog();
                        } else if (!"SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            getData();
                        }
                    }
                });
    }

    private void openFile(int position) {
        // The viewer gets the file list through a sticky EventBus event, a copy taken now, and the
        // tapped index as an extra. Sticky events remain posted until removed.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(mAttachmentBeans)));
        Intent intent = new Intent(this, ImageViewGlideActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        intent.putExtra("isSingle", false);
        intent.putExtra("previewTag", 1);
        intent.putExtra("isReceipt", false);
        startActivity(intent);
    }

    /**
     * Selection is read from each bean's checked flag. A reload from getData fills the list with
     * the beans from the response, so the flags then come from the server data.
     */
    private ArrayList<AttachmentBean> checked() {
        ArrayList<AttachmentBean> checked = new ArrayList<>();
        for (AttachmentBean bean : mAttachmentBeans) {
            if (bean.isChecked()) {
                checked.add(bean);
            }
        }
        return checked;
    }

    private void refreshConfirm() {
        // Single mode shows the bare label. Multi mode adds checked over cap, so 2 checked of 5
        // shows 2/5.
        mConfirmTv.setText(isSingle ? "确定" : "确定(" + checked().size() + "/" + mMaxSelectSize + ")");
    }

    private void confirm() {
        ArrayList<AttachmentBean> checked = checked();
        // An empty selection keeps the screen open and shows a toast.
        if (checked.isEmpty()) {
            setToastText("请选择文件");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("checkedBos", checked);
        if (isSingle) {
            // Single mode also puts the first checked file, in list order, under "checkedBo".
            intent.putExtra("checkedBo", checked.get(0));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void OnSingleSelectListener(AttachmentBean item, int selectedPos) {
        // All three adapter callbacks ignore their arguments and recount from the beans.
        refreshConfirm();
    }

    @Override
    public void OnMultiSelectListener(AttachmentBean item, int selectNum, List<AttachmentBean> data) {
        refreshConfirm();
    }

    @Override
    public void OnChildSelectSizeChangeListener(int tempSelectSize) {
        refreshConfirm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any list, order or reload request still running, so no callback touches the
        // closed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
