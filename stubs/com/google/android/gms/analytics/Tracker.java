// Stand-in for Google Analytics' tracker: no analytics server is reached, so each hit goes to the
// Android log as "<tracking id> <category>/<action>".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " " + hit.get("&ec") + "/" + hit.get("&ea"));
    }
}
