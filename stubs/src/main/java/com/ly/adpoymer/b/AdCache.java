// Stands in for the ad aggregator SDK's cache of report addresses: with no ad server to report
// to, the addresses stay in memory.
package com.ly.adpoymer.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdCache {
    private static AdCache instance;
    private final List<String> urls = new ArrayList<>();

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public synchronized void cache(String url) {
        urls.add(url);
    }
}
