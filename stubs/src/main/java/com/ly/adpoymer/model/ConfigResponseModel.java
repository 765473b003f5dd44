// Stands in for the ad aggregator SDK's ad configuration (no ad server here gives one).
package com.ly.adpoymer.model;

public class ConfigResponseModel {

    public static class Config {
    }
}
