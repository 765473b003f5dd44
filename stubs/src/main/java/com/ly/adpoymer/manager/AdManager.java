// Stands in for the ad aggregator SDK's manager: the flag that stops further banner requests.
package com.ly.adpoymer.manager;

public class AdManager {
    public static boolean isNotRequestBanner;
}
