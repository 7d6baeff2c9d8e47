/*
 * Tracks every live activity through the Application's lifecycle callbacks: each is added on
 * create and removed on destroy, and the list holds them strongly until then. exit finishes them
 * all. logout then starts MainActivity in a new task, and MainActivity picks its page from the
 * login state. So clearLoginInfo has to run before logout for the login page to appear; otherwise
 * the home page opens again.
 */
package com.solrevia.wawa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open: exit() finishes every one, logout() ends the session and goes
 * back to the start, where nobody is logged in.
 */
public class AppSession implements Application.ActivityLifecycleCallbacks {
    private static final AppSession instance = new AppSession();
    private final List<Activity> activities = new ArrayList<>();

    public static AppSession getInstance() {
        return instance;
    }

    public void exit() {
        // Iterates over a copy because finishing an activity can lead to onActivityDestroyed
        // removing it from the live list mid-loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void logout() {
        exit();
        Intent intent = new Intent(AppContext.context, MainActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
