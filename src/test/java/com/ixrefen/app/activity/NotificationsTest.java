package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recent work's notification tab: system notifications, the staff tables by month. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public TestServer server = new TestServer();

    /** Login → the bottom bar's recent-work button → the screen it starts. */
    static RecentWorkListActivity openRecentWork() {
        MainActivity main = Ui.loginAsSeedUser();
        main.findViewById(R.id.main_recent_work_btn).performClick();
        Intent started = Ui.nextStarted();
        assertEquals(RecentWorkListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RecentWorkListActivity.class, started).setup().get();
    }

    /** The list scrolled to its end, then a finger dragged upwards over it: load more. */
    static void dragUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.waitUntil(() -> !list.canScrollVertically(1));
        View view = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void systemNotificationsPageAndOpenTheirWork() {
        RecentWorkListActivity recent = openRecentWork();
        View root = recent.getWindow().getDecorView();
        Ui.waitUntil(() -> Ui.findText(root, "发票是否齐全") != null);
        Ui.findText(root, "发票是否齐全").performClick();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertNotNull(Ui.findText(root, "系统通知(12)"));

        dragUp(list);
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Newest first: the oldest notification (钢筋采购审批, 06-01) is the last row.
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent detail = Ui.nextStarted();
        assertEquals(TaskDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("711", detail.getStringExtra("id"));
        assertEquals("钢筋采购审批", detail.getStringExtra("projectName"));
    }
}
