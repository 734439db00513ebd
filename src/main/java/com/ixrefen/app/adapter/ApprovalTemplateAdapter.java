/*
 * Binds the templates of a folder to an ExpandableListView: each template is a group, and its
 * subSetList rows are the children. setApprovalTemplateList stores the list and the template type.
 * getChildType picks one of six row kinds from each row's class, and getChildView inflates the
 * person layout, the end layout or the shared row layout to match. In choose mode the group
 * checkbox runs selectTemplate, which keeps a single template ticked through mSelectedPos. Person
 * checkboxes run selectPerson, which also ticks the template and recounts its chosen persons. All
 * tick state lives on the model objects themselves, so it survives redraws, and the host is told
 * through OnSelectClickListener.
 */
package com.ixrefen.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.model.ApprovalTemplateCCPerson;
import com.ixrefen.model.ApprovalTemplateCreateDate;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.ApprovalTemplatePerson;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedColumnWeatherBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.app.view.StatusCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The work templates of a folder: a group per template, opened to its rows (subSetList): columns,
 * the weather row, the person headers (batches) and persons, the CC header and CC persons, a closing
 * line. In choose mode a template is ticked alone (single choice) and its persons can be ticked;
 * with the select type "onlyGroup" only the template is chosen.
 */
public class ApprovalTemplateAdapter extends BaseExpandableListAdapter {

    /**
     * Called from selectTemplate on every tick or clear with the template and its position,
     * including the automatic tick made by selectPerson.
     */
    public interface OnSelectClickListener {
        void OnSingleSelectListener(ApprovalTemplateList mLselect, int selectPosition);
    }

    /**
     * These values must stay within 0 to 5, because getChildTypeCount reports 6 and the list
     * recycles child views only within the same type.
     */
    private static final int ROW_COLUMN = 0;
    private static final int ROW_WEATHER = 1;
    private static final int ROW_PERSON_HEADER = 2;
    private static final int ROW_PERSON = 3;
    private static final int ROW_CC_HEADER = 4;
    private static final int ROW_END = 5;

    private final Context mContext;
    /**
     * Choose mode: shows the template checkboxes and, unless the select type is onlyGroup, the
     * person checkboxes.
     */
    private final boolean isSelect;
    private String mSelectType;
    private String mType;
    /**
     * -1 means no template is ticked. The value is written by setSelectedPos and by
     * selectTemplate, and only selectTemplate reads it, to know which template to clear.
     */
    private int mSelectedPos = -1;
    private List<ApprovalTemplateList> mApprovalTemplateList = new ArrayList<>();
    private OnSelectClickListener mOnSelectClickListener;

    public ApprovalTemplateAdapter(Context context, boolean isSelect) {
        mContext = context;
        this.isSelect = isSelect;
    }

    public void setOnSelectClickListener(OnSelectClickListener listener) {
        mOnSelectClickListener = listener;
    }

    public void setSelectType(String selectType) {
        mSelectType = selectType;
    }

    /** The template already ticked (its position in the list). */
    public void setSelectedPos(int selectedPos) {
        // No redraw happens here. This position is the template that selectTemplate will clear
        // when a different one is ticked.
        mSelectedPos = selectedPos;
    }

    /** @param type 3 approval, 2 record, 1 task templates */
    public void setApprovalTemplateList(List<ApprovalTemplateList> approvalTemplateList, String type) {
        // The list is kept as given, so the tick flags set later land on the caller's own objects.
        mApprovalTemplateList = approvalTemplateList;
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Persons can be ticked only in choose mode, and never with the onlyGroup select type.
     */
    private boolean personsSelectable() {
        return isSelect && !"onlyGroup".equals(mSelectType);
    }

    private String personName() {
        // "1" gives 执行人, "2" gives 参与人, and any other value, including null, gives 审批人.
        return "1".equals(mType) ? "执行人" : "2".equals(mType) ? "参与人" : "审批人";
    }

    @Override
    public int getGroupCount() {
        return mApprovalTemplateList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A template with a null subSetList has no children.
        List<RelatedColumnListBean> rows = mApprovalTemplateList.get(groupPosition).getSubSetList();
        return rows == null ? 0 : rows.size();
    }

    @Override
    public ApprovalTemplateList getGroup(int groupPosition) {
        return mApprovalTemplateList.get(groupPosition);
    }

    @Override
    public RelatedColumnListBean getChild(int groupPosition, int childPosition) {
        // Called only for positions within getChildrenCount, so subSetList is non-null here.
        return mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and change whenever the list changes.
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return 6;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The class checks run in order and the first match wins. A row of any other
        // RelatedColumnListBean class falls through to ROW_COLUMN.
        RelatedColumnListBean row = getChild(groupPosition, childPosition);
        if (row instanceof RelatedColumnWeatherBean) {
            return ROW_WEATHER;
        } else if (row instanceof ApprovalTemplatePerson) {
            return ROW_PERSON_HEADER;
        } else if (row instanceof RelatedInfo) {
            return ROW_PERSON;
        } else if (row instanceof ApprovalTemplateCCPerson) {
            return ROW_CC_HEADER;
        } else if (row instanceof ApprovalTemplateCreateDate) {
            return ROW_END;
        }
        return ROW_COLUMN;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group view is recycled, so every field below is rebound on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_group, parent, false);
        }
        final ApprovalTemplateList template = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.template_title_tv)).setText(template.getTitle());
        ((ImageView) convertView.findViewById(R.id.template_arrow_iv)).setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        StatusCheckBox checkBox = convertView.findViewById(R.id.template_cb);
        checkBox.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        // Status 2 shows ticked and 0 shows clear.
        checkBox.setSelectStatus(template.isTemplateCheck() ? 2 : 0);
        // The click passes the inverse of the current flag, so tapping a ticked template clears
        // it.
        checkBox.setOnClickListener(v -> selectTemplate(groupPosition, !template.isTemplateCheck()));
        return convertView;
    }

    /** Ticks the template alone (clearing the one ticked before) or clears it. */
    private void selectTemplate(int groupPosition, boolean check) {
        // The earlier template is cleared only when it is a valid, different position. Example: 1
        // is ticked and 3 is tapped, so 1 is cleared, 3 is ticked and mSelectedPos becomes 3.
        // Tapping 3 again clears it but leaves mSelectedPos at 3.
        if (mSelectedPos >= 0 && mSelectedPos < mApprovalTemplateList.size() && mSelectedPos != groupPosition) {
            mApprovalTemplateList.get(mSelectedPos).setTemplateCheck(false);
        }
        ApprovalTemplateList template = mApprovalTemplateList.get(groupPosition);
        template.setTemplateCheck(check);
        // This is set even when clearing, so that template is the one compared against next time.
        mSelectedPos = groupPosition;
        if (mOnSelectClickListener != null) {
            mOnSelectClickListener.OnSingleSelectListener(template, groupPosition);
        }
        // A full redraw is needed so the previously ticked group's checkbox also updates.
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        RelatedColumnListBean row = getChild(groupPosition, childPosition);
        // Person rows have their own layout. Recycling by child type guarantees a convertView here
        // came from this layout.
        if (type == ROW_PERSON) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_person, parent, false);
            }
            final RelatedInfo person = (RelatedInfo) row;
            final ApprovalTemplateList template = getGroup(groupPosition);
            // 只显示前几位，其余的不显示
            convertView.findViewById(R.id.person_layout).setVisibility(person.isInTemVisible() ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.number_tv)).setText(person.getApprovalNodeNumber() + ".");
            ((TextView) convertView.findViewById(R.id.person_name_tv)).setText(person.getUserName());
            ((TextView) convertView.findViewById(R.id.company_name_tv)).setText(person.getCompanyName() == null ? "" : person.getCompanyName());
            StatusCheckBox checkBox = convertView.findViewById(R.id.person_cb);
            // CC persons never get a checkbox, even in choose mode.
            boolean cc = isCc(template, person);
            checkBox.setVisibility(personsSelectable() && !cc ? View.VISIBLE : View.GONE);
            checkBox.setSelectStatus(person.isSelect() ? 2 : 0);
            checkBox.setOnClickListener(v -> selectPerson(groupPosition, template, person));
            return convertView;
        }
        // Every type other than person and end shares the row layout, with its single title text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(type == ROW_END ? R.layout.item_approval_template_end
                    : R.layout.item_approval_template_row, parent, false);
        }
        // The closing line has nothing to bind.
        if (type == ROW_END) {
            return convertView;
        }
        TextView titleTv = convertView.findViewById(R.id.row_title_tv);
        if (type == ROW_WEATHER) {
            titleTv.setText(row.getTitle());
        } else if (type == ROW_PERSON_HEADER) {
            ApprovalTemplatePerson header = (ApprovalTemplatePerson) row;
            // Examples: an all-persons header with batch "3" shows the person label plus （共3批）. A
            // batch "2" header with 4 children shows 第2批（4人）. A header without a batch shows the
            // label plus （4人）.
            if (header.isAllApprovalTitle()) {
                titleTv.setText(personName() + "（共" + header.getBatchNumber() + "批）");
            } else if (!TextUtils.isEmpty(header.getBatchNumber())) {
                titleTv.setText("第" + header.getBatchNumber() + "批（" + header.getChildCount() + "人）");
            } else {
                titleTv.setText(personName() + "（" + header.getChildCount() + "人）");
            }
        } else if (type == ROW_CC_HEADER) {
            titleTv.setText("抄送人（" + ((ApprovalTemplateCCPerson) row).getChildCount() + "人）");
        } else {
            // A column shows "temName：title", or only the title when temName is empty.
            titleTv.setText(TextUtils.isEmpty(row.getTemName()) ? row.getTitle() : row.getTemName() + "：" + row.getTitle());
        }
        return convertView;
    }

    /**
     * Ticks or clears a person of the template (ticking one of another template chooses that
     * template); the template counts its ticked persons: status 0 none, 1 some, 2 all.
     */
    private void selectPerson(int groupPosition, ApprovalTemplateList template, RelatedInfo person) {
        // Ticking a person of an unticked template first ticks that template, which clears
        // whichever template was ticked before.
        if (!template.isTemplateCheck()) {
            selectTemplate(groupPosition, true);
        }
        person.setSelect(!person.isSelect());
        // isTemplateUser mirrors the tick, as "1" or an empty string.
        person.setIsTemplateUser(person.isSelect() ? "1" : "");
        // The recount covers every non-CC person of the template. Example: with 3 such persons and
        // 2 ticked, the count is 2 and the status 1; with all 3 ticked the status is 2; with none
        // ticked it is 0.
        int selected = 0;
        int all = 0;
        for (RelatedColumnListBean row : template.getSubSetList()) {
            if (row instanceof RelatedInfo && !isCc(template, (RelatedInfo) row)) {
                all++;
                if (((RelatedInfo) row).isSelect()) {
                    selected++;
                }
            }
        }
        template.setPersonSelectNum(selected);
        template.setPersonSelected(selected > 0);
        template.setPersonSelectStatus(selected == 0 ? 0 : selected == all ? 2 : 1);
        notifyDataSetChanged();
    }

    /** A CC person (listed under the CC header) is shown, not chosen. */
    private static boolean isCc(ApprovalTemplateList template, RelatedInfo person) {
        // Membership uses List.contains. A null CC list means no one is CC.
        return template.getRelatedCCPeopleList() != null && template.getRelatedCCPeopleList().contains(person);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never take clicks themselves; choosing happens only through the checkboxes.
        return false;
    }
}
