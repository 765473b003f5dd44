package com.example.weijiaxiao.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

import cn.jpush.im.android.api.JMessageClient;

/**
 * The app-wide receiver of chat events, registered once by the application: while a screen with
 * chat event methods (onEvent, onEventMainThread) lives, the chat client hands it the events too.
 */
public class GlobalEventListener implements Application.ActivityLifecycleCallbacks {

    private final Context appContext;

    public GlobalEventListener(Context context) {
        appContext = context;
        ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    private static boolean receivesChatEvents(Activity activity) {
        for (Method method : activity.getClass().getMethods()) {
            if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].getName().startsWith("cn.jpush.im.android.api.event.")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (receivesChatEvents(activity)) {
            JMessageClient.registerEventReceiver(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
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
