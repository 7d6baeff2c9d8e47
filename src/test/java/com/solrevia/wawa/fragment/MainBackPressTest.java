/*
 * Each test raises a back press on the logged-in home screen and checks which dialog appears.
 * Setup waits for the server config and then zeroes the pending, total and exchange counters, so
 * each test sets only the fields that select its branch. back() reports whether a press opened a
 * new dialog, and cancelOpens() taps the dialog's cancel button and returns the name of the page
 * it started.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.MainActivity;
import com.solrevia.wawa.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The prompt MainFragment.onBackPressed chooses from the server's config. */
public class MainBackPressTest extends AppTest {
    /**
     * The started MainActivity that each test presses back on.
     */
    Activity home;

    @Before
    public void openHome() {
        logIn();
        // -1 is a marker that changes once the config response has been applied.
        AppContext.postLimit = -1;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> AppContext.postLimit != -1);
        idle();
        // The reset comes after the config wait; if it came earlier, the server's values would
        // overwrite it and could pick a branch.
        AppContext.pendingCount = 0;
        AppContext.totalCount = 0;
        AppContext.exchangeEnabled = false;
        AppContext.exchangeCount = 0;
        // Clears the starts made during launch so that cancelOpens reads the activity started by
        // the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Compares the latest shown dialog before and after the press and returns null if no new one
     * appeared; a press that only shows a toast leaves it unchanged.
     */
    private Dialog back() {
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String cancelOpens(Dialog dialog) {
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        return HomeTest.pageOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pendingShowsDollsLeft() {
        // With 3 of 5 done, the title asks for 5 - 3 = 2 more dolls, and confirming finishes the
        // activity.
        AppContext.pendingCount = 3;
        AppContext.totalCount = 5;
        Dialog dialog = back();
        assertEquals("再夹2个娃娃", text(dialog, R.id.tv_dialog_title));
        assertEquals("再来一局", text(dialog, R.id.btn_dialog_confirm));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void pendingMessageSplitsOnSlashN() {
        AppContext.pendingCount = 3;
        AppContext.totalCount = 3;
        // When pending equals total, the message is used instead. It is split on the two literal
        // characters /n into the title and the body.
        AppContext.pendingMessage = "A/nB";
        Dialog dialog = back();
        assertEquals("A", text(dialog, R.id.tv_dialog_title));
        assertEquals("B", text(dialog, R.id.tv_dialog_message));
        assertEquals("NEWMYWAWA", cancelOpens(dialog));

        // With nothing after /n, no dialog opens and the press falls back to the exit toast.
        AppContext.pendingMessage = "A/n";
        assertNull(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeBeforeRetryBeforeDefault() {
        // With exchange enabled and a count of 10, the exchange dialog wins, and its cancel button
        // leads to the points exchange page.
        AppContext.exchangeEnabled = true;
        AppContext.exchangeCount = 10;
        AppContext.exchangeMessage = "E1/nE2";
        assertEquals("EXCHANGE_POINTS", cancelOpens(back()));

        // With exchange disabled and the count still 10, the retry dialog appears instead.
        AppContext.exchangeEnabled = false;
        AppContext.retryMessage = "R1/nR2";
        Dialog retry = back();
        assertEquals("R1", text(retry, R.id.tv_dialog_title));
        assertEquals("再夹一局", text(retry, R.id.btn_dialog_confirm));

        // Lowering the count to 9 gives the default dialog, whose confirm button exits.
        AppContext.exchangeCount = 9;
        AppContext.defaultMessage = "D1/nD2";
        Dialog dialog = back();
        assertEquals("D1", text(dialog, R.id.tv_dialog_title));
        assertEquals("明天再来", text(dialog, R.id.btn_dialog_cancel));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(home.isFinishing());
    }
}
