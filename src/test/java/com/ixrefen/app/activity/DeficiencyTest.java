package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.model.MapRoles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deficiencies: a deficiency opened the way the work lists open it, its questions, texts and states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DeficiencyTest {
    @Rule
    public TestServer server = new TestServer();

    /** A list row's extras for a deficiency (TaskFragment / RecentWorkListFragment, infoType 4, request 3). */
    static DeficiencyDetailsActivity open(Activity list, String id, String flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("viewType", "");
        bundle.putString("tid", "team" + id);
        bundle.putString("infoType", "4");
        bundle.putString("projectId", "201");
        bundle.putString("projectName", "城东安置房项目");
        bundle.putString("id", id);
        bundle.putString("flag", flag);
        bundle.putString("currType", "1");
        bundle.putSerializable("map", new MapRoles());
        Intent intent = new Intent(list, DeficiencyDetailsActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(DeficiencyDetailsActivity.class, intent).setup().get();
    }

    static View shown(Activity activity, String text) {
        Ui.waitFor(() -> Ui.findText(activity.getWindow().getDecorView(), text) != null);
        return Ui.findText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void openFromListShowsQuestionsSuggestionAndState() {
        MainActivity main = Ui.loginAsSeedUser();
        DeficiencyDetailsActivity detail = open(main, "761", "0");
        shown(detail, "二层楼板临边无防护栏杆");
        shown(detail, "配电箱未上锁");
        shown(detail, "临边防护三日内补齐");
        shown(detail, "状态：草稿");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_deficiency_iv).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.publish_deficiency_ll).getVisibility());
        detail.findViewById(R.id.deficiency_details_btn).performClick();
        assertNotNull(shown(detail, "李工"));
    }
}
