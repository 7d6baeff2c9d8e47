/*
 * Hosts exactly one BaseFragment in R.id.container. On a fresh start, show reads the page name and
 * the argument Bundle from the Intent under UIHelper's keys. After recreation, the FragmentManager
 * has already restored the fragment and it is only looked up again. Subclasses override
 * show(Intent) to choose the page another way.
 */
package com.solrevia.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solrevia.wawa.fragment.BaseFragment;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

/**
 * Shows one SimpleBackPage: the Bundle of the Intent becomes the fragment's arguments; results
 * and back presses go to the fragment.
 */
public class SimpleBackActivity extends AppCompatActivity {
    protected BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a fresh start builds a fragment; a restored one keeps its saved arguments.
        if (fragment == null) {
            show(getIntent());
        }
    }

    protected void show(Intent intent) {
        // valueOf throws when the name matches no constant, and a missing extra throws
        // NullPointerException.
        SimpleBackPage page = SimpleBackPage.valueOf(intent.getStringExtra(UIHelper.BUNDLE_KEY_PAGE));
        Bundle args = intent.getBundleExtra(UIHelper.BUNDLE_KEY_ARGS);
        show(page.getClz(), args != null ? args : new Bundle());
    }

    protected void show(Class<?> clz, Bundle args) {
        try {
            // Needs a public no-argument constructor; any reflection failure becomes an
            // IllegalStateException that stops the activity.
            fragment = (BaseFragment) clz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the hosted page so it sees the results of activities started from it.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
