/*
 * Gives every test a server that is started the first time it is needed and reset before each
 * test, with serverUrl pointed at it. It also supplies a login helper that waits until AppContext
 * reports the user logged in, a polling wait that keeps running the main looper, and helpers that
 * build the activity the app last started and read its fragment, texts and list rows. Since
 * startServer overwrites serverUrl, a test that repoints the URL must do so after setup.
 */
package com.solrevia.wawa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.server.StandInServer;
import com.solrevia.wawa.util.UIHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the stand-in server on a free loopback port with the server setting pointed
 * at it, its state reseeded before each test, and the app's pages opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server instance serves every test that sees this field. It is started lazily
     * below and is not stopped here.
     */
    protected static StandInServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // Runs before every test so that grabs, orders, addresses or messages changed by an
        // earlier test do not carry over.
        server.reset();
        // Set on every run because some tests repoint serverUrl, for example to a closed port.
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Logs the seeded user in as the login page does. */
    protected void logIn() {
        ApiClient.login(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                AppContext.getInstance().saveLogin(body);
            }

            @Override
            public void onError(Throwable error) {
                // Throwing here turns a failed login into an AssertionError while waitUntil idles
                // the looper, so the test stops at once.
                throw new AssertionError(error);
            }
        });
        // isLoggedIn becomes true after saveLogin has handled the body, so this wait covers both
        // the request and the saving.
        waitUntil(() -> AppContext.getInstance().isLoggedIn());
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Answers are posted to the main looper from other threads. Idling runs those
            // callbacks before the condition is checked, so even a condition that is already true
            // costs one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            // The 10 ms pause gives request threads time to post between polls. fail throws, so
            // the loop ends either by returning or by failing.
            sleep(10);
        }
    }

    /** Lets pending requests land: idles the main looper for a while. */
    protected static void idle() {
        // Fifteen rounds of idle plus 20 ms, about 300 ms, for when pending work should finish but
        // there is no condition to wait on.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // A final idle runs callbacks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page through UIHelper and returns its fragment, resumed. */
    protected <T extends Fragment> T openPage(SimpleBackPage page, Bundle args) {
        UIHelper.startPage(RuntimeEnvironment.getApplication(), page, args);
        return page(startNext());
    }

    /** Builds and resumes the activity that the app started last. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A startNext() {
        // Takes the next intent off Robolectric's queue of started activities, so each call
        // consumes one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        try {
            Class<A> clz = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible. The idle
            // afterwards runs work the activity posted while starting, such as fragment
            // transactions.
            A activity = Robolectric.buildActivity(clz, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page a SimpleBackActivity (or MainActivity) shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(Activity activity) {
        // Returns null if no fragment sits in R.id.container. The cast throws if the activity is
        // not a FragmentActivity.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of a TextView under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays a list out and returns the view of the row at position. */
    protected static View row(RecyclerView list, int position) {
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at a fixed 1000 by 2000 first. A position outside what fits has no view holder, and this
        // line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
