/*
 * Drives MainActivity under Robolectric, checking its WebView setup, the "handler" JavaScript
 * bridge, ad order, permission-gated sharing and the rating prompt. Bridge methods are called
 * directly on the interface object from the shadow WebView. Ad loads and dialog clicks complete on
 * the main looper, which tests idle before asserting; SharedPreferences persist across starts
 * within a test.
 */
package diwali.dusshera.ravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PAGE = "Stickman Archer Online 4 - 4j.com.html";

    /**
     * Each call is a fresh launch through resume, which the rating counter counts.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fetches the object registered with addJavascriptInterface as "handler".
     */
    private MainActivity.WebViewJsInterface handler(MainActivity activity) {
        return (MainActivity.WebViewJsInterface) shadowOf((WebView) activity.findViewById(R.id.webview))
                .getJavascriptInterface("handler");
    }

    /**
     * ShadowLog keeps the whole test's log, so counts are cumulative.
     */
    private long logged(String message) {
        return ShadowLog.getLogsForTag("ContentValues").stream().filter(log -> log.msg.equals(message)).count();
    }

    private void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handler and any dialog it opens before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithThePageAndTheBridge() throws Exception {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals("file:///android_asset/" + PAGE, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(handler(activity));
        // Fails the test by throwing if the page asset is missing.
        activity.getAssets().open(PAGE).close();
    }

    @Test
    public void showsFacebookFirstThenAdMobThenNothing() {
        MainActivity activity = start();
        handler(activity).handleMessage("ad");
        assertEquals(1, logged("Interstitial ad displayed."));
        assertTrue(activity.mInterstitialAd.isLoaded());
        // The first call showed Facebook with AdMob still loaded; this shows AdMob, which the stub
        // clears; the third finds neither ready.
        handler(activity).handleMessage("ad");
        assertFalse(activity.mInterstitialAd.isLoaded());
        handler(activity).handleMessage("ad");
        assertEquals(1, logged("Interstitial ad displayed."));
        // Idling completes the pending reloads, adding the second ready log.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logged("Interstitial ad is loaded and ready to be displayed!"));
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void sharesTheImageWithPermission() {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        handler(activity).shareit("share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        String image = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(image.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play this awesome game."));
    }

    @Test
    public void asksForThePermissionWithoutIt() {
        MainActivity activity = start();
        handler(activity).shareit("share");
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("Please Enable Storage Permission first", ShadowToast.getTextOfLatestToast());
        // The first recorded start is the permission request; null next proves no chooser
        // followed.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void asksForARatingOnTheTenthStartUntilAnswered() {
        for (int i = 1; i < 10; i++) {
            start();
        }
        // Nine starts leave the counter at 9, below the threshold; the tenth reaches it and
        // prompts.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity activity = start();
        // The first Yes opens the store question; the second launches the store intent.
        answerYes();
        answerYes();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=diwali.dusshera.ravan"), store.getData());
        // Clears the recorded dialog so this check sees only the eleventh start, which the saved
        // answer suppresses.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
