/*
 * Robolectric tests for the home page of MainActivity. Each test logs in through the shared
 * AppTest helpers, builds the activity and takes its MainFragment, then drives it with clicks,
 * touch gestures or launch extras. Network results arrive asynchronously, so checks on loaded data
 * or started activities wait with waitUntil, and next() takes started intents one at a time from
 * the application shadow. Some tests change the static AppConfig.serverUrl or AppContext fields
 * before the activity is built, because the page reads them while it loads.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppConfig;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.MainActivity;
import com.solrevia.wawa.bean.AdBeanList;
import com.solrevia.wawa.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Builds and fully starts MainActivity with the given launch intent (null for a plain start)
     * and returns page(activity) as the home fragment.
     */
    static MainFragment home(Intent intent) {
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return page(activity);
    }

    /**
     * Logs in first so that the home page opens instead of the login page, then blocks until the
     * first data load has filled dataList.
     */
    private MainFragment loadedHome() {
        logIn();
        MainFragment home = home(null);
        waitUntil(() -> home.dataList.size() > 0);
        return home;
    }

    /**
     * Reads which page a started intent targets; MainBackPressTest reuses it.
     */
    static String pageOf(Intent intent) {
        return intent.getStringExtra("BUNDLE_KEY_PAGE");
    }

    /**
     * Waits until some activity start has been recorded, then removes and returns the oldest one,
     * so consecutive calls see consecutive starts.
     */
    private static Intent next() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Sends one synthetic touch at a fixed x of 50, with the down time equal to the event time;
     * callers send ACTION_DOWN, ACTION_MOVE and ACTION_UP in that order to form one gesture.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    @Test
    public void gridWithFooterPullToRefreshAndNotice() {
        MainFragment home = loadedHome();
        assertTrue(home.dataList.get(0) instanceof AdBeanList);
        assertEquals(3, home.dataList.size());
        // In the two-column grid, the banner at position 0 and the footer at position
        // dataList.size() = 3 span both columns, while a type item such as position 1 takes one
        // column.
        GridLayoutManager grid = (GridLayoutManager) home.recyclerView.getLayoutManager();
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(3)); // the footer
        assertEquals(View.VISIBLE, home.footView.getVisibility());
        // An empty banner list with a single type still parses to two entries.
        assertEquals(2, ApiClient.parseHomeData("{\"bannerList\":[],\"typeList\":[{\"typeId\":3}]}").size());
        // Lets queued work run so that the signup notice dialog exists before its text is read.
        idle();
        TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals("新用户注册即送200娃娃币", notice.getText().toString());

        // Kept so the test can show that the refresh replaces the cached list with a new object.
        Object before = AppContext.getInstance().cachedList;
        View header = home.refreshLayout.getChildAt(1);
        // A downward drag from y 10 to y 400 (390 pixels) pulls the refresh layout. Its header,
        // child 1, must show during the refresh and disappear once the reload finishes.
        touch(home.refreshLayout, MotionEvent.ACTION_DOWN, 10);
        touch(home.refreshLayout, MotionEvent.ACTION_MOVE, 200);
        touch(home.refreshLayout, MotionEvent.ACTION_UP, 400);
        assertEquals(View.VISIBLE, header.getVisibility());
        waitUntil(() -> header.getVisibility() == View.GONE);
        assertNotSame(before, AppContext.getInstance().cachedList);
    }

    @Test
    public void serverDownShowsErrorViewAndTapRetries() {
        logIn();
        String url = AppConfig.serverUrl;
        // Port 1 on the loopback address is expected to refuse connections, so the first load
        // fails and the error view replaces the refresh layout.
        AppConfig.serverUrl = "http://127.0.0.1:1/";
        MainFragment home = home(null);
        waitUntil(() -> home.netErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.refreshLayout.getVisibility());
        // The URL is restored before the tap so the retry reaches the working server. The refresh
        // layout comes back at once, before the reload completes.
        AppConfig.serverUrl = url;
        home.netErrorView.performClick();
        assertEquals(View.VISIBLE, home.refreshLayout.getVisibility());
        waitUntil(() -> home.dataList.size() == 3);
    }

    @Test
    public void launchTypeRoutesToItsPage() {
        logIn();
        // Each pair maps a launch type extra to the page name the started intent must carry. The
        // extra URL matters only for the webview type, which passes it on as webview_url.
        String[][] routes = {{"webview", "WEBVIEW"}, {"invite", "INPUT_INVITION_CODE"}, {"recharge", "MYWAWACOIN"}};
        for (String[] route : routes) {
            home(new Intent().putExtra("type", route[0]).putExtra("extra", "http://127.0.0.1/a"));
            Intent started = next();
            assertEquals(route[1], pageOf(started));
            if (route[0].equals("webview")) {
                assertEquals("http://127.0.0.1/a", started.getBundleExtra("BUNDLE_KEY_ARGS").getString("webview_url"));
            }
        }
        // The app type opens its extra as the data URI of a VIEW intent instead of an app page.
        home(new Intent().putExtra("type", "app").putExtra("extra", "wawa://room/1001"));
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("wawa://room/1001", link.getDataString());
    }

    @Test
    public void typeOpensRoomListOrItsRoomAndBannerEntersRoom() {
        MainFragment home = loadedHome();
        // Drains the starts made during launch and loading, so next() only sees the activities
        // opened by the clicks below.
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView list = home.recyclerView;
        // Position 1 is a type item; it opens the room list for its typeId 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent roomList = next();
        assertEquals("ROOM_LIST", pageOf(roomList));
        assertEquals(1, roomList.getBundleExtra("BUNDLE_KEY_ARGS").getInt("typeId"));

        // Position 2 opens a room directly (room 1003) instead of a list.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent room = next();
        assertEquals("ROOM_LIVE_VIEW", pageOf(room));
        assertEquals(1003, room.getBundleExtra("BUNDLE_KEY_ARGS").getInt("room_id"));

        // The banner row's item view is the ViewPager itself, and its first page enters room 1001.
        ViewPager banner = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView;
        banner.getChildAt(0).performClick();
        assertEquals(1001, next().getBundleExtra("BUNDLE_KEY_ARGS").getInt("room_id"));
    }

    @Test
    public void backTwiceExits() {
        // -1 marks the config as not yet loaded. Waiting for it to change keeps the back press
        // from being judged before the server config has set the AppContext fields that
        // onBackPressed reads.
        AppContext.postLimit = -1;
        MainFragment home = loadedHome();
        waitUntil(() -> AppContext.postLimit != -1);
        // The first press only shows the exit toast and leaves the activity running; the second
        // press finishes it.
        home.getActivity().onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.getActivity().isFinishing());
        home.getActivity().onBackPressed();
        assertTrue(home.getActivity().isFinishing());
    }
}
