/*
 * Gives each subclass an analytics tracker, created in onCreate from the ga_tracking_id string,
 * and sends category/action events through it. sendEvent needs onCreate to have run first; before
 * that mTracker is still null.
 */
package local.weather.forecast.weatherchannel;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends Activity {

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
    }

    protected void sendEvent(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
