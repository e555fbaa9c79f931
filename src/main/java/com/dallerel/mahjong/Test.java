/*
 * Helpers that check a runtime permission and build a JSON string holding a device identifier and
 * the Wi-Fi or Ethernet MAC. getDeviceInfo uses checkPermission to decide whether to read the
 * telephony ID. For device_id it then falls back to the MAC and after that to ANDROID_ID.
 */
package com.dallerel.mahjong;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class Test {
    private final String TAG = "Test";
    private final boolean DEBUG = false;

    /**
     * 检查是否有该权限
     * @param permission 权限名，如：`Manifest.permission.ACCESS_FINE_LOCATION`
     */
    public static boolean checkPermission(Context context, String permission) {
        // From API 23, checkSelfPermission is called by reflection; any reflection or invoke
        // failure ends in the false below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int r = (int) method.invoke(context, permission);
                return r == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {

            }
        } else {
            // Before API 23, the manifest grant reported by PackageManager decides the result.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a string such as {"mac":…,"device_id":…}, or null if anything outside the inner
     * catches throws.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony ID is read only when READ_PHONE_STATE is granted. Otherwise, or when
            // the read is refused (API 29 and later), the MAC is tried next.
            if (Test.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    device_id = tm.getDeviceId();
                } catch (SecurityException e) {
                }
            }

            String mac = null;
            FileReader fstream = null;
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                // If eth0 is also unreadable, fstream stays null and the MAC is left out.
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e1) {
                }
            }

            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line of the address file is used.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    // Both readers are closed whether or not the read succeeded, and close errors
                    // are only printed.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // JSONObject.put with a null value removes the key, so "mac" is absent when neither
            // address file could be read.
            json.put("mac", mac);

            // The fallback order for device_id is the telephony ID, then the MAC, then ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                // ANDROID_ID is read here without any permission check.
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
