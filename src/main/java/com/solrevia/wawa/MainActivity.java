/*
 * Replaces SimpleBackActivity's page lookup, so its Intent needs no page extra. The choice is made
 * only on a fresh start, when no fragment has been restored yet.
 */
package com.solrevia.wawa;

import android.content.Intent;
import android.os.Bundle;

import com.solrevia.wawa.fragment.LoginFragment;
import com.solrevia.wawa.fragment.MainFragment;

/**
 * The launcher: the home page, with the launch extras ("type", "extra") as its arguments, or the
 * login page while nobody is logged in.
 */
public class MainActivity extends SimpleBackActivity {

    @Override
    protected void show(Intent intent) {
        if (AppContext.getInstance().isLoggedIn()) {
            Bundle extras = intent.getExtras();
            show(MainFragment.class, extras != null ? extras : new Bundle());
        } else {
            show(LoginFragment.class, new Bundle());
        }
    }
}
