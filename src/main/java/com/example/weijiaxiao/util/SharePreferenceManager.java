/*
 * Every setter writes through the static sp that init assigns, so init must run first; before it,
 * sp is null and any setter throws NullPointerException. Each setter saves with apply, which
 * updates the in-memory values at once and writes the file in the background.
 */
package com.example.weijiaxiao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat account cached on the phone (user name, password, avatar), in the preferences file
 * named at init.
 */
public class SharePreferenceManager {

    private static final String CACHED_USERNAME = "cached_username";
    private static final String CACHED_PSW = "cached_psw";
    private static final String CACHED_AVATAR_PATH = "cached_avatar_path";

    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setCachedUsername(String username) {
        sp.edit().putString(CACHED_USERNAME, username).apply();
    }

    public static void setCachedPsw(String psw) {
        sp.edit().putString(CACHED_PSW, psw).apply();
    }

    public static void setCachedAvatarPath(String path) {
        sp.edit().putString(CACHED_AVATAR_PATH, path).apply();
    }
}
