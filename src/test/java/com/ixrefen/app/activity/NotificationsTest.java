/*
 * Robolectric tests drive the notification tab of the recent-work screen against a TestServer that
 * each test gets fresh. Shared helpers log in as the seed user and open RecentWorkListActivity
 * from the main screen's button. They then find a page of the tab's inner pager by its fragment
 * tag, turn the month picker's wheels by hand, and read table rows back as space-joined strings.
 * One test pages the system notifications with simulated drags and opens a row's work. Another
 * sends the notification-click broadcast and follows the activities it starts through
 * WelcomeActivity to MainActivity. Each step waits with Ui.waitUntil or Ui.waitFor, so it begins
 * only after the earlier step's loading has settled.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.base.BaseApplication;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Recent work's notification tab: system notifications, the staff tables by month. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Each test gets its own server, and all the names, dates, ids and counts asserted below come
     * from its seed data.
     */
    @Rule
    public TestServer server = new TestServer();

    /** Login → the bottom bar's recent-work button → the screen it starts. */
    static RecentWorkListActivity openRecentWork() {
        MainActivity main = Ui.loginAsSeedUser();
        main.findViewById(R.id.main_recent_work_btn).performClick();
        // The class of the started intent is checked first, so a button that opens the wrong
        // screen fails here and not inside buildActivity.
        Intent started = Ui.nextStarted();
        assertEquals(RecentWorkListActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its pager and tabs exist
        // when the activity is returned.
        return Robolectric.buildActivity(RecentWorkListActivity.class, started).setup().get();
    }

    /** The list scrolled to its end, then a finger dragged upwards over it: load more. */
    static void dragUp(RecyclerView list) {
        // The list is scrolled to its last item, and the helper waits until it can no longer
        // scroll down. Only then does an upward drag pull for more instead of just scrolling the
        // list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.waitUntil(() -> !list.canScrollVertically(1));
        // The touches go to the list's parent, the refresh layout that the notification test casts
        // to SmartRefreshLayout, because that layout handles the load-more gesture.
        View view = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y=600, a move to y=100 50 ms later, then up: a 500-pixel upward drag at x=100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The notification tab's page at this position (SysNotificaFra's pager). */
    static View page(RecentWorkListActivity recent, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>". Index 2
        // of the recent-work pager is the notification tab.
        Fragment tab = recent.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.recent_work_view_pager + ":2");
        // The same tag scheme, applied inside the tab's child fragment manager to the inner
        // pager's page at this position.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        // The inner page may not be attached yet, so the helper waits for the tag before reading
        // the fragment's view.
        Ui.waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag(tag) != null);
        return tab.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The month picker of a staff table: year and month turned to the given month, then 确定. */
    static void pickMonth(View root, int year, int month) throws Exception {
        ((View) Ui.findText(root, "月份").getParent()).performClick();
        // Tapping the row that holds the 月份 label shows a dialog, and the latest dialog is taken
        // as the month picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are collected in view-tree order: the first is used as the year and the
        // second as the month.
        collect(picker.getWindow().getDecorView(), wheels);
        // The year wheel's value is the year minus 2000 (2027 gives 27). The month wheel is
        // zero-based (March, 3, gives 2).
        turn(wheels.get(0), year - 2000);
        turn(wheels.get(1), month - 1);
        Ui.findText(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Depth-first, it adds every NumberPicker below v in tree order. It does not look inside a
     * NumberPicker's own children.
     */
    private static void collect(View v, List<NumberPicker> wheels) {
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wheels);
            }
        }
    }

    /** A wheel turned by hand: its value changes and its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // The old value is kept so the listener is told the real old-to-new change.
        int old = wheel.getValue();
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand below.
        wheel.setValue(value);
        // The listener sits in the private field mOnValueChangeListener. If none is set, f.get
        // returns null and the call below throws NullPointerException.
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
    }

    /** The visible table rows: each row's cells joined by spaces. */
    static List<String> tableRows(View root) {
        List<String> rows = new ArrayList<>();
        collectRows(root, rows);
        return rows;
    }

    private static void collectRows(View v, List<String> rows) {
        // Only a shown right_container_listview that has an adapter counts, so the hidden tables
        // of other pages are skipped. A matched list is not searched further.
        if (v.getId() == R.id.right_container_listview && v.isShown() && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getView is called with a null convertView for every adapter item, so rows beyond
                // the screen are read too.
                View row = list.getAdapter().getView(i, null, list);
                // The three cells are joined by single spaces, e.g. "王师傅 2027-03-10 2027-02-08".
                rows.add(((TextView) row.findViewById(R.id.tv_table_content_right_item0)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_table_content_right_item1)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_table_content_right_item2)).getText());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectRows(((ViewGroup) v).getChildAt(i), rows);
            }
        }
    }

    @Test
    public void aTappedNotificationReopensTheApp() {
        Ui.loginAsSeedUser();
        // A 9-character session id is kept under its first eight characters, like every longer one.
        BaseApplication.sessionIdMap.put("12345678", 1);
        // One team text message addressed to the 9-character session id whose 8-character key was
        // just stored.
        ArrayList<IMMessage> messages = new ArrayList<>(Collections.singletonList(
                MessageBuilder.createTextMessage("123456789", SessionTypeEnum.Team, "钢筋采购审批已通过")));
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package and carries the message list as the
        // "type" extra.
        app.sendBroadcast(new Intent("notification_clicked").setPackage(app.getPackageName()).putExtra("type", messages));
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found while waiting.
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        assertEquals(WelcomeActivity.class.getName(), started[0].getComponent().getClassName());
        // Handling the click removes the session's entry from sessionIdMap.
        assertFalse(BaseApplication.sessionIdMap.containsKey("12345678"));

        // WelcomeActivity, once set up with the forwarded intent, starts MainActivity and passes
        // the message list on under the NIM notify-content extra; matching uuids show it is the
        // same message.
        Robolectric.buildActivity(WelcomeActivity.class, started[0]).setup();
        Intent main = Ui.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(messages.get(0).getUuid(), ((IMMessage) ((List<?>) main.getSerializableExtra(
                "com.netease.nim.EXTRA.NOTIFY_CONTENT")).get(0)).getUuid());
    }

    @Test
    public void aContractTableShowsTheMonthPicked() throws Exception {
        RecentWorkListActivity recent = openRecentWork();
        // The tab label appears only after loading, so the test waits for it. Tapping it selects
        // the inner page at position 1.
        Ui.waitUntil(() -> Ui.findText(recent.getWindow().getDecorView(), "劳动合同到期时间") != null);
        Ui.findText(recent.getWindow().getDecorView(), "劳动合同到期时间").performClick();
        View root = page(recent, 1);
        assertNotNull(Ui.findText(root, "到期时间"));
        pickMonth(root, 2027, 3);
        // The reload after a pick is asynchronous, so the test waits for the header to show
        // 2027-03 and for rows to appear.
        Ui.waitUntil(() -> Ui.findText(root, "2027-03") != null && !tableRows(root).isEmpty());
        // Company 1's staff only (赵队长 is of another company), that month only (张工's ends 2028-03).
        assertEquals(Arrays.asList("王师傅 2027-03-10 2027-02-08", "李工 2027-03-31 2027-03-01"), tableRows(root));
    }

    @Test
    public void birthdaysRecurEveryYearAndAnEmptyMonthEmptiesTheTable() throws Exception {
        // Page 0 of the inner pager is the birthday table.
        View root = page(openRecentWork(), 0);
        assertNotNull(Ui.findText(root, "生日时间"));
        pickMonth(root, 2027, 3);
        Ui.waitUntil(() -> !tableRows(root).isEmpty());
        // Each row gives the birth date and then that birthday in the picked year: 1978-03-02
        // becomes 2027-03-02.
        assertEquals(Arrays.asList("王师傅 1978-03-02 2027-03-02", "张工 1985-03-15 2027-03-15"), tableRows(root));
        pickMonth(root, 2027, 4);
        // No one has an April birthday, so after picking April the header shows 2027-04 and the
        // table has no rows.
        Ui.waitUntil(() -> Ui.findText(root, "2027-04") != null && tableRows(root).isEmpty());
    }

    @Test
    public void systemNotificationsPageAndOpenTheirWork() {
        RecentWorkListActivity recent = openRecentWork();
        View root = recent.getWindow().getDecorView();
        Ui.waitUntil(() -> Ui.findText(root, "发票是否齐全") != null);
        // Tapping this tab selects inner page 3, the system-notification list.
        Ui.findText(root, "发票是否齐全").performClick();
        RecyclerView list = page(recent, 3).findViewById(R.id.recycler_view);
        // SysNotificaFra reloads the shown page 800 ms after it opens: let that run, then the list loaded
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        // The first page holds ten items, and the refresh state must be back to None so that no
        // refresh is still running when the drag starts.
        Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10
                && ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.getParent()).getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        // The tab title shows the total of 12, although only ten are loaded.
        assertNotNull(Ui.findText(root, "系统通知(12)"));

        dragUp(list);
        // The first drag loads the second page: 10 + 2 = 12.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // The second page had fewer than ten: the last one, a further drag asks for nothing more.
        dragUp(list);
        Ui.waitUntil(() -> Ui.findText((View) list.getParent(), "没有更多数据了") != null);
        assertEquals(12, list.getAdapter().getItemCount());
        // measure(0, 0) measures with unspecified specs, and layout then creates the view holders
        // that findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Newest first: the oldest notification (钢筋采购审批, 06-01) is the last row.
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent detail = Ui.nextStarted();
        assertEquals(TaskDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes the work's id and project name to TaskDetailsActivity.
        assertEquals("711", detail.getStringExtra("id"));
        assertEquals("城东安置房项目", detail.getStringExtra("projectName"));
    }
}
