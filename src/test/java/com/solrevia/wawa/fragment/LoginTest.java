/*
 * Robolectric tests for starting MainActivity with nobody logged in. In that case LoginFragment is
 * shown, and its agreement hint and login button each start a new activity, which startNext()
 * returns.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.MainActivity;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void startWithNobodyLoggedInShowsLoginPage() {
        // There is no logIn() call, so nobody is logged in and the login page is chosen.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(page(activity) instanceof LoginFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_selecelogin_wx).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bottom_hint).getVisibility());
    }

    @Test
    public void agreementLinkAndWeChatLogin() {
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hint under the login button opens the user agreement page.
        login.findViewById(R.id.tv_bottom_hint).performClick();
        Activity agreement = startNext();
        assertEquals(SimpleBackPage.USER_AGREEMENT.name(), agreement.getIntent().getStringExtra("BUNDLE_KEY_PAGE"));

        // Login finishes the login activity, stores the returned user id and starts a new activity
        // that shows the home page.
        login.findViewById(R.id.bt_selecelogin_wx).performClick();
        waitUntil(login::isFinishing);
        assertEquals("10001", AppContext.userId);
        assertTrue(page(startNext()) instanceof MainFragment);
    }
}
