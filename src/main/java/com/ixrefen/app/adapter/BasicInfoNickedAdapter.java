/*
 * Binds each operation-history record into an item_record_list row, turning a status flag into a
 * Chinese action label and showing the operator name and a shortened creation time.
 * BaseQuickAdapter holds the list and calls convert once for each row it binds.
 */
package com.ixrefen.app.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.contract.RecordListModel;

import java.util.List;

/**
 * 描述：基本信息记录列表Adapter
 */
public class BasicInfoNickedAdapter extends BaseQuickAdapter<RecordListModel, BaseViewHolder> {

    public BasicInfoNickedAdapter(@Nullable List<RecordListModel> data) {
        super(R.layout.item_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListModel item) {
        String itemName = "";
        // Flags "0", "1" and "3" map to the create, edit and execute labels; any other flag, such
        // as "2", falls through and leaves the label empty, and a null flag throws in the switch.
        switch (item.getStatusFlag()) {
            case "0":
                itemName = "创建：";
                break;
            case "1":
                itemName = "编辑：";
                break;
            case "3":
                itemName = "执行：";
                break;
        }
        helper.setText(R.id.item_name, itemName);
        helper.setText(R.id.create_name_tv, item.getOperatorName());
        // Drops the last three characters, so a trailing time such as 12:30:45 shows as 12:30; the
        // date must be non-null and at least three characters long or substring throws.
        helper.setText(R.id.create_time_tv, item.getCreateDate().substring(0, item.getCreateDate().length() - 3));

    }
}
