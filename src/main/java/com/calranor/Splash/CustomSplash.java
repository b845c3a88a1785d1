/*
 * Shows a full-screen splash image with a white spinning progress indicator over the Unity player
 * view when the activity is created, and removes both views on the UI thread when it is destroyed.
 * The bgView field serves as the shown flag: onShowSplash builds views only while it is null, and
 * onHideSplash posts removal only while it is set, then clears all three view fields. Two helpers
 * open a store page for a package and report the Wi-Fi subnet mask as dotted text. The subnet
 * helper reaches the context through the static instance stored in onCreate, so it needs onCreate
 * to have run first.
 */
package com.calranor.Splash;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

public class CustomSplash extends UnityPlayerActivity {

    private ImageView bgView = null;
    private ProgressBar mProgressBar = null;
    private LinearLayout mProgressBarlayout = null;

    /**
     * Set in onCreate to the most recently created activity, so GetSubnetMaskInt can reach the
     * application context.
     */
    private static CustomSplash mInstance;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mInstance = this;
        // Runs after super.onCreate because the splash views are added to mUnityPlayer, which must
        // exist by then.
        onShowSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        onHideSplash();
    }

    @SuppressLint("NewApi")
    public void onShowSplash() {
        // A non-null bgView means the splash is already up, so a repeated call adds nothing.
        if (bgView == null) {
            try {
                Context context = this.getApplicationContext();
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Real metrics include the area under the system bars, so the image is sized to
                // the whole display.
                windowMgr.getDefaultDisplay().getRealMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;

                Resources r = UnityPlayer.currentActivity.getResources();
                bgView = new ImageView(UnityPlayer.currentActivity);
                // The drawable is looked up by name in the current activity's package at runtime
                // rather than through a generated R constant.
                int splash_bg = r.getIdentifier("splash", "drawable", UnityPlayer.currentActivity.getPackageName());
                bgView.setBackgroundResource(splash_bg);
                bgView.setScaleType(ImageView.ScaleType.CENTER);
                bgView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                mUnityPlayer.addView(bgView, width, height);

                mProgressBar = new ProgressBar(this);
                mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                mProgressBar.setVisibility(View.VISIBLE);
                // The spinner is a square one fifteenth of the screen width, e.g. 1080 px wide
                // gives 72 x 72 px.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / 15, width / 15);
                param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                mProgressBar.setLayoutParams(param);

                mProgressBarlayout = new LinearLayout(this);
                mProgressBarlayout.addView(mProgressBar);

                mUnityPlayer.addView(mProgressBarlayout);

                Log.d("[onShowSplash]", "onShowSplash-" + width + "," + height);
                Log.d("[onShowSplash]", "onShowSplash-" + r.getDisplayMetrics().widthPixels + "," + r.getDisplayMetrics().heightPixels);

            } catch (Exception e) {
                // Failures are only logged, so a splash problem does not interrupt activity
                // startup.
                Log.e("[onShowSplash]", e.toString());
            }
        }


    }

    public void onHideSplash() {
        try {
            if(bgView != null)
            {
                // Removal is posted to the UI thread, so a second hide can be posted before the
                // first runs; that one finds the fields null and leaves.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bgView == null) {
                            return;
                        }
                        // The spinner is detached from its layout before the layout and then the
                        // background are removed from the player view.
                        mProgressBarlayout.removeView(mProgressBar);
                        mUnityPlayer.removeView(mProgressBarlayout);
                        mUnityPlayer.removeView(bgView);
                        mProgressBar = null;
                        mProgressBarlayout = null;
                        bgView = null;
                    }
                });            
            }
        } catch (Exception e) {
            Log.e("[onHideSplash]", e.toString());
        }
    }

    /**
     * Puts the lowest byte first, so 0x0100A8C0 becomes bytes C0, A8, 00, 01, which InetAddress
     * reads as 192.168.0.1.
     */
    public static byte[] toByteArray(int value) {
        return new byte[] {
                (byte)value,
                (byte)(value >> 8),
                (byte)(value >> 16),
                (byte)(value >> 24) };
    }

    public static String intToIp(int i) {

        // Each shifted value is masked with 0xFF because >> copies the sign bit, which would
        // otherwise make octets negative.
        return (i >> 24 & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ( i & 0xFF) ;
    }
    public String CalcSubnetMask(int inetPrefix) {
        int offset = 32 - inetPrefix;
        // Shifting all ones left clears the host bits: a prefix of 24 gives offset 8, 0xFFFFFF00,
        // which prints as 255.255.255.0.
        return intToIp(0xFFFFFFFF << offset);
    }

    /**
     * Returns true only when an activity accepted the market link; false when none can handle it.
     */
    public boolean RequestReview(String packageName) {
        boolean ret = false;
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
            ret = true;
        } catch (ActivityNotFoundException e) {

        }
        return ret;
    }
    /**
     * Returns the mask of the interface holding the Wi-Fi DHCP address as dotted text, or
     * "null_str" when it cannot be found.
     */
    public String GetSubnetMaskInt() {
        Log.i("DEBUG", "GETSUBNETMASK");
        try {
            WifiManager wifiManager =  (WifiManager)mInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null)
            {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                int ip = dhcpInfo.ipAddress ;
                // The DHCP address is converted to bytes low byte first so it matches the
                // interface's own address.
                byte[] addr = toByteArray(ip);
                InetAddress inetAddress = InetAddress.getByAddress(addr);
                NetworkInterface networkInterface = null;
                try {
                    networkInterface = NetworkInterface.getByInetAddress(inetAddress);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // no interface holds the address, e.g. when Wi-Fi is not connected
                if (networkInterface == null) {
                    return "null_str";
                }
                List<InterfaceAddress> addresses = networkInterface.getInterfaceAddresses();
                // The first IPv4 entry supplies the prefix length; IPv6 entries on the same
                // interface are skipped.
                for (InterfaceAddress address : addresses) {
                    if(address.getAddress() instanceof Inet4Address)
                    {
                        Log.i("ADDRESS", "GetSubnetMaskInt: " + address.getNetworkPrefixLength());
                        return CalcSubnetMask(address.getNetworkPrefixLength());
                    }
                }
                short len = addresses.get(3).getNetworkPrefixLength();
                Log.i("Network len", "=" + len);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "null_str";
    }
}
