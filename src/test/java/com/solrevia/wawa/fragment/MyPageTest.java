/*
 * Drives the personal page from the home screen for a logged-in user. It clicks my_view, waits for
 * the coin count to load and checks the profile texts. It then clicks each entry and checks that
 * the next started activity names the matching page. Finally it checks that the back control
 * finishes the activity.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.MainActivity;
import com.solrevia.wawa.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyPageTest extends AppTest {

    /**
     * Reads the shown text of the view with this id. A view that is not a TextView gives a
     * ClassCastException, and an id missing from the layout gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserAndOpensEachEntry() {
        logIn();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clears the activities started while the home screen was set up, so the queue holds only
        // what the clicks below start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.my_view).performClick();
        Activity my = startNext();
        // Waits on the coin text alone, so the assertions that follow rely on the other profile
        // texts being filled by the time the coin shows 200.
        waitUntil(() -> text(my, R.id.tv_mycoin_center).equals("200"));
        assertEquals("娃娃迷", text(my, R.id.tv_personal_center_nickname));
        assertEquals("ID:10001", text(my, R.id.tv_personal_center_id));
        assertEquals("800", text(my, R.id.tv_myintegral_center));
        assertEquals("已邀请2人", text(my, R.id.tv_invitation_num));

        // ids and pages are parallel arrays: the entry at index i must open the page named at
        // index i, so both arrays must change together.
        int[] ids = {R.id.my_account, R.id.cl_integral, R.id.cl_setting, R.id.cl_feedback, R.id.consume_records,
                R.id.cl_mydoll, R.id.cl_my_invitation_code, R.id.cl_input_invitation_code, R.id.cl_mymsg};
        String[] pages = {"MYWAWACOIN", "MY_POINTS", "SETTINGS", "FEEDBACK", "WAWA_COIN_BILL",
                "NEWMYWAWA", "MY_INVITION_CODE", "INPUT_INVITION_CODE", "USER_MSG"};
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(pages[i], HomeTest.pageOf(started));
            // The input-invitation entry must pass is_input_invitation_code as false; the default
            // of true makes a missing key fail as well.
            if (ids[i] == R.id.cl_input_invitation_code) {
                assertFalse(started.getBundleExtra("BUNDLE_KEY_ARGS").getBoolean("is_input_invitation_code", true));
            }
        }
        my.findViewById(R.id.back_view).performClick();
        assertTrue(my.isFinishing());
    }
}
