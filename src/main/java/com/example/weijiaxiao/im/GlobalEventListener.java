package com.example.weijiaxiao.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jpush.im.android.api.JMessageClient;

/**
 * The app-wide receiver of chat events, registered once by the application: while a screen lives,
 * the chat client hands the events to its chat event methods (onEvent, onEventMainThread), if it
 * has any.
 */
public class GlobalEventListener implements Application.ActivityLifecycleCallbacks {

    private final Context appContext;

    /**
     * Registers on the application rather than the given context, so the callbacks cover every
     * activity.
     */
    public GlobalEventListener(Context context) {
        appContext = context;
        ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity receives chat events from creation until destruction, including while it is
        // in the background.
        JMessageClient.registerEventReceiver(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the registration in onActivityCreated; without it, the destroyed activity
        // stays registered.
        JMessageClient.unRegisterEventReceiver(activity);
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
