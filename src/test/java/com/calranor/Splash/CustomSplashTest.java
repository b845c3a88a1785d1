/*
 * Robolectric tests that build CustomSplash through create, start and resume, then check the Unity
 * player view placed under android.R.id.content. They cover the splash image and spinner overlay,
 * its removal on hide and destroy, the store-review intent, and the subnet-mask helpers. JUnit
 * makes a new instance for each test method, so the field initialisers run again and every test
 * starts from a freshly launched activity.
 */
package com.calranor.Splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class CustomSplashTest {

    private final ActivityController<CustomSplash> controller = Robolectric.buildActivity(CustomSplash.class).setup();
    private final CustomSplash activity = controller.get();
    /**
     * The player is the content frame's first child because UnityPlayerActivity.onCreate passes it
     * to setContentView.
     */
    private final UnityPlayer player =
            (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    @Test
    public void launchShowsTheSplashAndSpinnerOnceOnTheUnityPlayer() {
        // Real metrics give the full display size, which the splash is expected to fill.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        // Two children are expected: the splash image, then a LinearLayout holding the spinner.
        assertEquals(2, player.getChildCount());

        ImageView splash = (ImageView) player.getChildAt(0);
        int splashId = activity.getResources().getIdentifier("splash", "drawable", activity.getPackageName());
        // getIdentifier returns 0 when the drawable is missing, so this stops the next assertion
        // from comparing against an unset id.
        assertNotEquals(0, splashId);
        assertEquals(splashId, shadowOf(splash.getBackground()).getCreatedFromResId());
        assertEquals(dm.widthPixels, splash.getLayoutParams().width);
        assertEquals(dm.heightPixels, splash.getLayoutParams().height);

        ProgressBar spinner = (ProgressBar) ((LinearLayout) player.getChildAt(1)).getChildAt(0);
        // The spinner side is the display width divided by 15 with integer division, e.g. 1080
        // gives 72 and 320 gives 21.
        assertEquals(dm.widthPixels / 15, spinner.getLayoutParams().width);
        assertEquals(dm.widthPixels / 15, spinner.getLayoutParams().height);

        // Showing again while the splash is up must not add a second overlay, so the count stays
        // 2.
        activity.onShowSplash();
        assertEquals(2, player.getChildCount());
    }

    @Test
    public void hideSplashLeavesNothingOnThePlayer() throws Exception {
        activity.onHideSplash();
        assertEquals(0, player.getChildCount());
        // A second hide with nothing shown must leave the count at 0 rather than fail.
        activity.onHideSplash();
        assertEquals(0, player.getChildCount());

        // the game's scripts call from their own thread, so both removals are posted before either runs
        activity.onShowSplash();
        Thread script = new Thread(() -> {
            activity.onHideSplash();
            activity.onHideSplash();
        });
        script.start();
        // join makes sure both hides have been posted before the main looper runs anything.
        script.join();
        // idle() runs the tasks posted to the main looper, so the count is read after both
        // removals; the second must find nothing left.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void destroyHidesTheSplash() {
        // The lifecycle runs in Android's order, and onDestroy is expected to remove the overlay.
        controller.pause().stop().destroy();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void requestReviewOpensTheStoreOnlyWhenOneIsInstalled() throws Exception {
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so with no store installed RequestReview is expected to return
        // false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(activity.RequestReview("com.example.game"));

        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so without
        // it the fake store would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(store);
        packageManager.addIntentFilterForActivity(store, filter);

        assertTrue(activity.RequestReview("com.example.game"));
        // getNextStartedActivity returns the recorded intent and removes it from the queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
    }

    @Test
    public void subnetMaskOfTheInterfaceHoldingTheWifiAddress() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, held by the loopback interface with prefix 8
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Prefix 8 sets the top 8 of 32 mask bits, giving 255.0.0.0.
        assertEquals("255.0.0.0", activity.GetSubnetMaskInt());

        dhcp.ipAddress = 0; // 0.0.0.0, Wi-Fi not connected: no interface holds it
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The expected result is the literal string "null_str", not a null reference.
        assertEquals("null_str", activity.GetSubnetMaskInt());
    }

    @Test
    public void maskFromPrefixAndAddressBytesLowByteFirst() {
        // 24 one bits followed by 8 zero bits gives 255.255.255.0.
        assertEquals("255.255.255.0", activity.CalcSubnetMask(24));
        // The int's lowest byte, 0xC0, must come first in the array, matching how DhcpInfo stores
        // an address.
        assertArrayEquals(new byte[] {(byte) 0xC0, (byte) 0xA8, 0x00, 0x01}, CustomSplash.toByteArray(0x0100A8C0));
    }
}
