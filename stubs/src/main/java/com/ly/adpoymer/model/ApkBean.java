// Stands in for the ad aggregator SDK's app download description.
package com.ly.adpoymer.model;

public class ApkBean {
    public final String packageName;
    public final String appName;
    public final String url;

    public ApkBean(String packageName, String appName, String url) {
        this.packageName = packageName;
        this.appName = appName;
        this.url = url;
    }
}
