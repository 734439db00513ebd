package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.model.MapRoles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The work detail (basic info and change records), started the way the work lists start it. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /** A list row's extras (TaskFragment / RecentWorkListFragment): flag is the row's statusFlag. */
    static TaskDetailsActivity open(Activity list, String id, String title, String flag, String currType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("viewType", "");
        bundle.putString("currentBatchNumber", "1");
        bundle.putString("tid", "team" + id);
        bundle.putString("infoType", "3");
        bundle.putString("projectId", "201");
        bundle.putString("projectName", "城东安置房项目");
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("flag", flag);
        bundle.putString("currType", currType);
        bundle.putSerializable("map", new MapRoles());
        Intent intent = new Intent(list, TaskDetailsActivity.class).putExtras(bundle);
        TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
        Ui.waitFor(() -> ((ListView) detail.findViewById(R.id.approval_person_lv)).getAdapter().getCount() > 0);
        return detail;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View shown(Activity activity, String text) {
        Ui.waitFor(() -> Ui.findText(root(activity), text) != null);
        return Ui.findText(root(activity), text);
    }

    /** The row of a list that holds this view. */
    static View rowOf(View view, Class<?> listType) {
        View row = view;
        while (!listType.isInstance(row.getParent())) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The form row of the given column, laid out. */
    static View column(Activity detail, String label) {
        RecyclerView form = detail.findViewById(R.id.approval_template_rv);
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        form.layout(0, 0, 1080, form.getMeasuredHeight());
        return rowOf(Ui.findText(form, label), RecyclerView.class);
    }

    static JsonObject work(TestServer server, String id) {
        return server.server().store().find("works", id);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    @Test
    public void aWorkShowsItsColumnsApproversCcTagsAndFilesAsTheServerHoldsThem() {
        TaskDetailsActivity detail = open(Ui.loginAsSeedUser(), "721", "商砼采购审批", "3", "1");

        assertEquals("商砼采购审批", detail.tv_actionbar_title.getText().toString());
        assertEquals("C30 商砼 120 方", ((TextView) column(detail, "材料").findViewById(R.id.column_content_et)).getText().toString());
        View li = rowOf(shown(detail, "李工"), ListView.class);
        assertEquals("通过", ((TextView) li.findViewById(R.id.tv_receive)).getText().toString());
        View sun = rowOf(shown(detail, "孙班长"), ListView.class);
        assertEquals("宏达劳务有限公司", ((TextView) sun.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("驳回", ((TextView) sun.findViewById(R.id.tv_receive)).getText().toString());
        ListView cc = detail.findViewById(R.id.cc_list_view);
        assertNotNull(Ui.findText(cc, "王师傅"));
        assertNotNull(Ui.findText(detail.findViewById(R.id.type_tag_lv), "混凝土"));
        assertNotNull(Ui.findText(detail.findViewById(R.id.location_tag_lv), "1单元"));
        assertNotNull(shown(detail, "配比单.pdf"));
        assertNotNull(Ui.findText(detail.findViewById(R.id.approval_opinion_rv), "单价偏高"));
    }
}
