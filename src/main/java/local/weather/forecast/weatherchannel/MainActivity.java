/*
 * Shows a web page in a WebView and shows interstitial ads over it. onCreate reports an active
 * event, initView loads the page only when a network is connected, and initAd attaches the ad
 * listener. The first finished page load sets hasLoaded and requests an ad, and each onAdLoaded
 * shows the ad at once. Later resumes request another ad unless justClosed is set; justClosed is
 * raised when an ad opens or closes and cleared by a timer 10 seconds later. Back first walks the
 * web history, then needs two presses within 2 seconds to exit.
 */
package local.weather.forecast.weatherchannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    private WebView webView;
    private LinearLayout progressBar;
    private InterstitialAd mInterstitialAd;

    private boolean hasLoaded = false;
    /**
     * Written from Timer threads and read on the main thread in onResume, hence volatile; true
     * means an ad opened or closed within the last 10 seconds.
     */
    private volatile boolean justClosed = false;

    /**
     * Static, so the pending-exit state is not tied to one activity instance; it is true only
     * during the 2-second window after the first back press with no web history left.
     */
    private static volatile Boolean isReadyToExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sendEvent(Constant.EVENT_CATEGORY_ACTIVE, Constant.EVENT_ACTION_ACTIVE);
        initView();
        // Runs after initView, but onPageFinished arrives later on the main thread, so
        // mInterstitialAd is already set when the first load requests an ad.
        initAd();
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            Log.e("back", "back");
            webView.goBack();
        } else {
            // Example: a press at t=0 sets the flag and shows the toast; a second press before
            // t=2000 ms exits, while a press after the timer clears the flag starts a new window.
            if(!isReadyToExit){
                isReadyToExit = true;
                Toast.makeText(this, getText(R.string.press_2_exit), Toast.LENGTH_SHORT).show();
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isReadyToExit = false;
                        // Cancelling the Timer lets its background thread end once the single task
                        // has run.
                        tExit.cancel();
                    }
                }, 2000);
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first page load and for 10 seconds after an ad opens or closes, so
        // coming back from a shown ad does not at once request another.
        if(hasLoaded && !justClosed)
            requestNewInterstitial();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(){
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Offline, the WebView is neither configured nor loaded; hasLoaded stays false, so no ad
        // is requested until a new activity is created.
        if(!isNetworkConnected()){
            Toast.makeText(this, getText(R.string.not_connected_notice), Toast.LENGTH_LONG).show();
        } else {
            // App-private directory given to the WebView for its geolocation database.
            String databasePath = getDir("database", MODE_PRIVATE).getPath();
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(databasePath);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("onPageFinished", "onPageFinished");
                    // onPageFinished can fire on every navigation; the flag limits the ad request
                    // and the swap from the progress layout to the WebView to the first one.
                    if(!hasLoaded) {
                        hasLoaded = true;
                        requestNewInterstitial();
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                    super.onPageFinished(view, url);
                }
            });
            try {
                webView.loadUrl("https://www.yahoo.com/news/weather/");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Needs both the connected flag and the CONNECTED state; a missing service or no
                // active network counts as offline.
                return mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.stay_interstitial_ad));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Set again on close so the 10-second window is counted from the close, not only
                // from the open.
                justClosed = true;
                Timer tjustClosed = new Timer();
                tjustClosed.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        justClosed = false;
                        tjustClosed.cancel();
                    }
                }, 10000);
                sendEvent(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, Constant.EVENT_ACTION_ADCLOSED);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, Constant.EVENT_ACTION_ADLOADED);
                sendEvent(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, Constant.EVENT_ACTION_ADLOADED);
                // Shows as soon as loading completes, so each successful request ends in a
                // displayed ad.
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                justClosed = true;
                Timer tjustClosed = new Timer();
                tjustClosed.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        justClosed = false;
                        tjustClosed.cancel();
                    }
                }, 10000);
                sendEvent(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, Constant.EVENT_ACTION_ADOPENED);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, String.format("errorCode:%d", errorCode));
                // The error code becomes the event action, e.g. code 3 is sent as "errorCode:3".
                sendEvent(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, String.format("errorCode:%d", errorCode));
            }
        });
    }

    private void requestNewInterstitial() {
        Log.e(Constant.EVENT_CATEGORY_INTERSTITIAL_AD, "requestNewInterstitial");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
