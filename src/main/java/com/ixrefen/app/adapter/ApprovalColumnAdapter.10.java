package com.ixrefen.app.adapter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.RelatedColumnListBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {
    private boolean postDelay = true;
    private boolean saveBeforeText = true;
    int clickCount = 0;
    int oldClickCount = 0;
    private String olderTextStr = "default"; //临时存储文字
    private boolean isChangeMode = false;
    private List<RelatedColumnListBean> mData;

    public void setChangeMode(boolean isChangeMode) {
        this.isChangeMode = isChangeMode;
    }

    @Override
    public long getItemId(int position) {
        // The ids are row positions, so the same bean gets a different id after rows are inserted
        // or removed above it.
        return position;
    }

    public void setApprovalColumnRequestFocusListener() {
    }

    public interface OnCalculateNumberListener {
        void onReceive(RelatedColumnListBean bean, double number);
    }

    public interface LoadColumnTemListener {
        void onColumnTemLoaded(ArrayList<RelatedColumnListBean> columns);
    }

    public interface ApprovalColumnRequestFocusListener {
        void onApprovalColumnRequestFocusListener(ArrayList<AttachmentBean> onClickBean, ArrayList<String> type);
    }

    public interface ApprovalColumnListener {
        void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> files, ArrayList<String> type);
    }

    public interface OnDataLoaded {
        void onDataLoaded();
    }

    public interface SelectPreTemWork {
        void onSelectPreTemWorkClick(int position, String value);
    }

    public interface AddContentListener {
        void onSelectContentClick(int position, int index);
    }

    public interface SpinnerSelectListener {
        void onDismiss();

        void onSelect(String value);
    }

    public interface SearchColumnDictionaryListener {
        void onSearchColumnDictionaryListener(String first, String second, String third, String fourth, int position, EditText editText);
    }

    public interface BottomDialogSelectListener {
        void onDismiss();

        void onSelect(int position);
    }

    public interface BottomSelectMoreDialogSelectListener {
        void onDismiss();

        void onSelect(ArrayList<HashMap<String, Boolean>> selections);
    }

    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> positions);
    }

    class TextSwitcher implements TextWatcher {

        private RelatedColumnListBean relatedColumn;
        private EditText editTextView;
        private int position;
        private int columnType = 0;
        private boolean editable = false;

        private String linshi = "default"; //临时存储文字


        TextSwitcher(RelatedColumnListBean relatedColumn, int position) {
            this.relatedColumn = relatedColumn;
            this.position = position;
        }

        private void setColumnType(int columnType){
            this.columnType = columnType;

        }
        public void setEditTextView(EditText editTextView){
            this.editTextView = editTextView;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            /**
             * 在输入的字符改变前调用的方法
             *
             * 参数charSequence :改变之前的字符串
             *
             * start :字符串改变位置的起始位置
             */
            if("number-8ldv1R".equals(relatedColumn.getLabelId())){
                // The text from before the edit is captured only while saveBeforeText is true.
                // Later edits keep this first value until the flag is set true again.
                if(saveBeforeText){
                    saveBeforeText=false;
                    olderTextStr = charSequence.toString();
                    /**
                     * 这里校验金额 是否为数字
                     */
                    if(TextUtils.isEmpty(olderTextStr)
                            || !isNotSymbol(olderTextStr)
                            || !NumberFormatUtils.isNumeric00(olderTextStr)){
                        // Empty or non-numeric earlier text is stored as "0", so olderTextStr
                        // always holds a value that passed these checks.
                        olderTextStr = "0";
                    }
                    //保存初始值 备用
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            /*
             * 在输入的字符改变时调用的方法
             *
             * 参数 charSequence :改变的字符串
             *
             * start :字符串改变位置的起始位置
             */
        }

        @Override
        public void afterTextChanged(Editable editable) {
            /**
             * 在输入的字符改变后调用的方法
             *
             * 参数 editable :改变后的字符串
             */

            clickCount++;
            // Formatting is not done here but waits on the debounce below.
            countDownFormat();
        }

        // 输入停止500毫秒后再格式化
        private void countDownFormat() {

            // postDelay, clickCount and oldClickCount belong to the adapter, so every TextSwitcher
            // shares them and at most one timer is pending across all fields at a time.
            if(postDelay){
                oldClickCount = clickCount;
                postDelay = false;
                // The no-argument Handler posts to the looper of the calling thread, so the
                // runnable runs on the same thread that delivers the text callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDelay = true;
                        // Format only when no edit arrived during the 500 ms wait. For example,
                        // three keystrokes take clickCount from 1 to 3 while oldClickCount stays
                        // 1, so the run reschedules instead.
                        if(clickCount == oldClickCount){
                            onTextChangeFormat(editTextView, mData,relatedColumn,position,columnType, editable);
                        }else{
                            // This waits another 500 ms from the latest count, so formatting runs
                            // only once typing has paused for a full interval.
                            countDownFormat();
                        }
                    }
                }, 500);
            }
        }


    }

}
