// Stands in for the ad aggregator SDK's ad server reply: creatives with their banner image,
// click action, app, and impression and click report addresses.
package com.ly.adpoymer.model;

import java.util.List;

public class ServerParam {

    public enum AT {
        link, app
    }

    public static class Creative {
        private Banner banner;
        private List<Event> event;
        private List<String> click;
        private List<String> impresstion;
        private App app;

        public Banner getBanner() {
            return banner;
        }

        public List<Event> getEvent() {
            return event;
        }

        public List<String> getClick() {
            return click;
        }

        public List<String> getImpresstion() {
            return impresstion;
        }

        public App getApp() {
            return app;
        }
    }

    public static class Banner {
        private String creative_url;

        public String getCreative_url() {
            return creative_url;
        }
    }

    public static class Event {
        private AT event_key;
        private String event_value;

        public AT getEvent_key() {
            return event_key;
        }

        public String getEvent_value() {
            return event_value;
        }
    }

    public static class App {
        private String app_package;
        private String app_name;

        public String getApp_package() {
            return app_package;
        }

        public String getApp_name() {
            return app_name;
        }
    }
}
