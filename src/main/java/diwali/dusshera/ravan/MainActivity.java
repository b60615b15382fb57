/*
 * Hosts an HTML5 game bundled in the app's assets inside a WebView and links it to native
 * interstitial ads and image sharing. onCreate starts loading a Facebook and an AdMob
 * interstitial, sets up a rating prompt and exposes a JavaScript object named "handler" to the
 * page. Page scripts call handler.handleMessage to show whichever interstitial is ready, Facebook
 * first, and handler.shareit to share a bundled image once write-storage permission is held. Each
 * interstitial starts loading a replacement as soon as it is shown, so one can be ready for the
 * next call.
 */
package diwali.dusshera.ravan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.morsebyte.shailesh.twostagerating.TwoStageRate;

public class MainActivity extends AppCompatActivity{
    private static final String TAG = "ContentValues";
    WebView webView;
    /**
     * AdMob interstitial, shared by the listener set in onCreate and by displayLoadedAd.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Fully qualified because the imported AdMob InterstitialAd already takes the simple name.
     */
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
        this.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        // Loading is asynchronous, so the ad can be shown only after isAdLoaded turns true.
        this.fbInterstitialAd.loadAd();
        // Admob Ads
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // Sets rating thresholds of 5 install days, 10 launches and 5 events;
        // showIfMeetsConditions decides whether to prompt on this launch.
        TwoStageRate twoStageRate = TwoStageRate.with(this);
        twoStageRate.setInstallDays(5)
                .setLaunchTimes(10)
                .setEventsTimes(5);

        twoStageRate.showIfMeetsConditions();
        // Replaces the VM policy with one built with no detections enabled, so no VM-level
        // StrictMode checks run after this.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_main);

        /****** WEBVIEW SETUP ******/
        final WebView webView = findViewById(R.id.webview);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach this object as window.handler, and only its methods marked
        // @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(new WebViewJsInterface(getApplicationContext(), webView), "handler");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        webView.loadUrl("file:///android_asset/Stickman Archer Online 4 - 4j.com.html");

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // On close, a new ad is requested so a later displayLoadedAd call can find one loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        Log.i("ad", "loaded");

    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ad before the activity is torn down.
        this.fbInterstitialAd.destroy();
        super.onDestroy();
    }
    public void displayLoadedAd() {
        // JavaScript interface calls arrive on a WebView background thread, so showing is posted
        // to the UI thread; if neither ad is loaded, nothing is shown.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (MainActivity.this.fbInterstitialAd.isAdLoaded()) {
                    MainActivity.this.fbInterstitialAd.show();
                    MainActivity.this.fbInterstitialAd.loadAd();
                } else if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Inner class so it can call the activity's displayLoadedAd, getResources and startActivity.
     */
    public class WebViewJsInterface {
        private Context context;
        private WebView webView;
        InterstitialAd mInterstitialAd;
        /**
         * Cached image URI string, so repeated shares reuse one gallery entry; it stays null after
         * a failed insert, so the next share tries again.
         */
        private String path;

        public WebViewJsInterface(Context ctx, WebView wv) {
            webView = wv;
            context = ctx;
        }

        @JavascriptInterface
        public void handleMessage(String message) {
            displayLoadedAd();
        }

        @JavascriptInterface
        public void shareit(String message) {
            // Without permission the request is raised and nothing is shared; the user has to
            // press share again after granting.
            if (isStoragePermissionGranted())
            {
                if (path == null) {
                    Bitmap bm = BitmapFactory.decodeResource (getResources (), R.drawable.botsheet0);
                    path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bm, "temp", null);
                }
                // insertImage returns null when the insert fails, so sharing stops here.
                if (path == null) return;
                Uri imageUri =  Uri.parse(path);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Play this awesome game. Kill Ravan. " + "Download here - https://share.example/game");
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }

        }



    }
    /**
     * Returns true at once when permission is held or on API below 23; otherwise it starts the
     * request with code 1 and returns false without waiting for the answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Toast.makeText(getApplicationContext(), "Please Enable Storage Permission first",
                        Toast.LENGTH_SHORT).show();
                return false;

            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

}
