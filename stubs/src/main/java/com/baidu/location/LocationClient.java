// Stands in for the location SDK's client, without a device: on start() it reports, on the main
// looper, the position the system property "location.fix" gives ("latitude,longitude[,radius]",
// taken as already in the coordinates the caller asked for); with no such setting there is no fix
// and nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is never read, so each start() gives at most one fix, unlike the real client,
     * which repeats fixes every scanSpan milliseconds.
     */
    public void start() {
        started = true;
        String fix = System.getProperty("location.fix");
        if (fix == null || fix.trim().isEmpty()) {
            return;
        }
        String[] parts = fix.split(",");
        final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
