package com.calranor.Splash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The start: Android (Robolectric) launches the app's launcher activity, then this plays the game's
 * scripts. mvn -q test -Dtest=SplashExample -Dwifi.ip=a.b.c.d -Dreview.package=NAME
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity, because getLaunchIntentForPackage returns
        // null without one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher activity does not extend
        // CustomSplash.
        Class<? extends CustomSplash> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(CustomSplash.class);
        CustomSplash activity = Robolectric.buildActivity(launcher, launch).setup().get();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Launched " + launcher.getName() + "; on the Unity player:");
        print(player, "  ");

        DhcpInfo dhcp = new DhcpInfo();
        // A dotted literal is parsed without a lookup, and getAddress returns the bytes in network
        // order a, b, c, d.
        byte[] ip = InetAddress.getByName(System.getProperty("wifi.ip", "0.0.0.0")).getAddress();
        dhcp.ipAddress = ByteBuffer.wrap(ip).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        System.out.println("GetSubnetMaskInt() for Wi-Fi address " + InetAddress.getByAddress(ip).getHostAddress()
                + ": " + activity.GetSubnetMaskInt());

        String review = System.getProperty("review.package", app.getPackageName());
        System.out.println("RequestReview(\"" + review + "\"): " + activity.RequestReview(review));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // started is null when RequestReview launched nothing.
        System.out.println("  started " + (started == null ? null : started.getAction() + " " + started.getData()));

        activity.onHideSplash();
        System.out.println("After onHideSplash(), on the Unity player:");
        print(player, "  ");
    }

    /**
     * Recurses into nested groups with deeper indentation and prints "(nothing)" only for a group
     * without children.
     */
    private static void print(ViewGroup group, String indent) {
        if (group.getChildCount() == 0) {
            System.out.println(indent + "(nothing)");
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Sizes come from getWidth and getHeight after layout, not from the layout params.
            System.out.println(indent + child.getClass().getSimpleName() + " " + child.getWidth() + "x" + child.getHeight());
            if (child instanceof ViewGroup) {
                print((ViewGroup) child, indent + "  ");
            }
        }
    }
}
