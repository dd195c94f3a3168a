/*
 * Robolectric tests of MainActivity's start-up, page loading, interstitial ad and back-button
 * handling. Each test drives lifecycle and WebViewClient callbacks by hand through one
 * ActivityController. Results are read from the shadowed WebView, the latest toast and the Android
 * log. The stub tracker logs each analytics event under the Analytics tag, and ad requests are
 * counted as requestNewInterstitial messages under the interstitial category tag. Offline is
 * simulated by clearing the shadowed active network, which the stub ad checks when it loads.
 */
package local.weather.forecast.weatherchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own controller, and its later
     * pause, resume or destroy calls act on the activity that start() built.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // before any assertion.
        return controller.setup().get();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static void finishPage(MainActivity activity) {
        WebView webView = webView(activity);
        // The shadow records no real page load, so the finish is simulated by calling the
        // installed WebViewClient directly with the last URL passed to loadUrl.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the stub InterstitialAd fail with error code 2. It is set
        // before start() where the activity itself must see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static List<String> events() {
        // Tracker lines read "<id> <category>/<action>", so keeping what follows the first space
        // turns "<id> active/active" into "active/active".
        return ShadowLog.getLogsForTag("Analytics").stream()
                .map(log -> log.msg.substring(log.msg.indexOf(' ') + 1)).collect(Collectors.toList());
    }

    private static long adRequests() {
        return ShadowLog.getLogsForTag(Constant.EVENT_CATEGORY_INTERSTITIAL_AD).stream()
                .filter(log -> log.msg.equals("requestNewInterstitial")).count();
    }

    @Test
    public void launch() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, webView(activity).getVisibility());
        // Only the launch event is logged, because no page has finished and so no ad has been
        // requested yet.
        assertEquals(Arrays.asList("active/active"), events());
    }

    @Test
    public void offlineShowsNoticeAndLoadsNothing() {
        goOffline();
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.not_connected_notice), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        controller.pause().resume();
        // Resuming while offline must still request no ad.
        assertEquals(0, adRequests());
    }

    @Test
    public void firstFinishedPageShowsWebViewAndAsksOneAd() {
        MainActivity activity = start();
        WebView webView = webView(activity);
        assertEquals("https://www.yahoo.com/news/weather/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // No ad is requested before the first page finishes.
        assertEquals(0, adRequests());
        finishPage(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // A second finish must not request another ad, so the count stays at 1.
        finishPage(activity);
        assertEquals(1, adRequests());
    }

    @Test
    public void loadedAdIsShownAndEachStepSendsItsEvent() {
        finishPage(start());
        // The stub loads the ad synchronously and its show() opens and closes at once. One
        // finished page therefore logs loaded, opened and closed right after the launch event.
        assertEquals(Arrays.asList("active/active", "interstitial_ad/loaded", "interstitial_ad/opened",
                "interstitial_ad/closed"), events());
    }

    @Test
    public void resumeAsksNoAdRightAfterOneWasShown() {
        finishPage(start());
        // The ad was already shown and closed inside finishPage, so resume must not request a new
        // one.
        controller.pause().resume();
        assertEquals(1, adRequests());
    }

    @Test
    public void failedAdSendsErrorCodeAndResumeAsksAgain() {
        MainActivity activity = start();
        // Going offline after start lets the page load but makes the stub's ad load fail with
        // ERROR_CODE_NETWORK_ERROR, 2.
        goOffline();
        finishPage(activity);
        // Index 1, because index 0 is the launch event active/active.
        assertEquals("interstitial_ad/errorCode:2", events().get(1));
        controller.pause().resume();
        // After a failed load, resume requests again: one request from finishPage plus one from
        // resume gives 2.
        assertEquals(2, adRequests());
    }

    @Test
    public void backGoesBackThroughHistory() {
        MainActivity activity = start();
        // With history available, back must go back in the WebView instead of showing the exit
        // prompt.
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
    }

    @Test
    public void firstBackWithoutHistoryOnlyAsksForASecond() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_2_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void destroyDestroysWebView() {
        MainActivity activity = start();
        controller.destroy();
        assertTrue(shadowOf(webView(activity)).wasDestroyCalled());
    }
}
