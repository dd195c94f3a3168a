/*
 * Holds the category and action strings that the activity passes to sendEvent, pairing an
 * app-active event with interstitial ad load, open and close events.
 */
package local.weather.forecast.weatherchannel;

public class Constant {

    public static final String EVENT_CATEGORY_ACTIVE = "active";
    public static final String EVENT_ACTION_ACTIVE = "active";

    public static final String EVENT_CATEGORY_INTERSTITIAL_AD = "interstitial_ad";
    public static final String EVENT_ACTION_ADLOADED = "loaded";
    public static final String EVENT_ACTION_ADOPENED = "opened";
    public static final String EVENT_ACTION_ADCLOSED= "closed";

    public static final String EVENT_CATEGORY_AD = "ad";


}
