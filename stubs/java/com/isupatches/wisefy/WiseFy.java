/*
 * Doublure de WiseFy (com.isupatches.wisefy), que le registre Maven ne sert pas : seuls les
 * membres appelés par Bel Ami, écrits sur le WifiManager d'Android.
 */
package com.isupatches.wisefy;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.GetNearbyAccessPointsCallbacks;
import com.isupatches.wisefy.callbacks.RemoveNetworkCallbacks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WiseFy {

    /** Code d'échec : pas de scan, ou un paramètre manque. */
    public static final int WIFI_UNAVAILABLE = 1;

    private static final long CHECK_INTERVAL_MS = 1000;

    private final WifiManager wifiManager;

    private WiseFy(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static class brains {
        private final Context context;

        public brains(Context context) {
            this.context = context;
        }

        public WiseFy getSmarts() {
            return new WiseFy(context);
        }
    }

    public boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    /**
     * Les réseaux du dernier scan ; avec filterDuplicates, le plus fort de chaque SSID.
     */
    public void getNearbyAccessPoints(boolean filterDuplicates, GetNearbyAccessPointsCallbacks callbacks) {
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            callbacks.getNearbyAccessPointsWiseFyFailure(WIFI_UNAVAILABLE);
            return;
        }
        if (filterDuplicates) {
            Map<String, ScanResult> strongest = new LinkedHashMap<>();
            for (ScanResult result : results) {
                ScanResult kept = strongest.get(result.SSID);
                if (kept == null || result.level > kept.level) {
                    strongest.put(result.SSID, result);
                }
            }
            results = new ArrayList<>(strongest.values());
        }
        callbacks.retrievedNearbyAccessPoints(results);
    }

    /** Le réseau auquel l'appareil est connecté, null s'il n'y en a pas. */
    public WifiInfo getCurrentNetwork() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getNetworkId() == -1 ? null : info;
    }

    public int addWPA2Network(String ssid, String password) {
        WifiConfiguration configuration = newConfiguration(ssid);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        configuration.preSharedKey = quote(password);
        return add(configuration);
    }

    public int addWEPNetwork(String ssid, String password) {
        WifiConfiguration configuration = newConfiguration(ssid);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        configuration.wepKeys[0] = quote(password);
        configuration.wepTxKeyIndex = 0;
        return add(configuration);
    }

    public int addOpenNetwork(String ssid) {
        WifiConfiguration configuration = newConfiguration(ssid);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return add(configuration);
    }

    /**
     * Active le réseau enregistré puis vérifie chaque seconde, sur le fil principal, qu'il est
     * connecté, jusqu'au délai donné.
     */
    public void connectToNetwork(final String ssid, final int timeoutMs, final ConnectToNetworkCallbacks callbacks) {
        if (ssid == null || ssid.isEmpty()) {
            callbacks.connectToNetworkWiseFyFailure(WIFI_UNAVAILABLE);
            return;
        }
        WifiConfiguration configuration = findSavedNetwork(ssid);
        if (configuration == null) {
            callbacks.networkNotFoundToConnectTo();
            return;
        }
        wifiManager.disconnect();
        wifiManager.enableNetwork(configuration.networkId, true);

        final long deadline = SystemClock.uptimeMillis() + timeoutMs;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                WifiInfo current = getCurrentNetwork();
                if (current != null && sameSsid(current.getSSID(), ssid)) {
                    callbacks.connectedToNetwork();
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    callbacks.failureConnectingToNetwork();
                } else {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        });
    }

    /** ssid peut être entre guillemets, comme le rend WifiInfo. */
    public void removeNetwork(String ssid, RemoveNetworkCallbacks callbacks) {
        if (ssid == null || ssid.isEmpty()) {
            callbacks.removeNetworkWiseFyFailure(WIFI_UNAVAILABLE);
            return;
        }
        WifiConfiguration configuration = findSavedNetwork(ssid);
        if (configuration == null) {
            callbacks.networkNotFoundToRemove();
        } else if (wifiManager.removeNetwork(configuration.networkId)) {
            wifiManager.saveConfiguration();
            callbacks.networkRemoved();
        } else {
            callbacks.failureRemovingNetwork();
        }
    }

    private WifiConfiguration newConfiguration(String ssid) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = quote(ssid);
        return configuration;
    }

    private int add(WifiConfiguration configuration) {
        int networkId = wifiManager.addNetwork(configuration);
        wifiManager.saveConfiguration();
        return networkId;
    }

    private WifiConfiguration findSavedNetwork(String ssid) {
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration configuration : saved) {
                if (sameSsid(configuration.SSID, ssid)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    private static boolean sameSsid(String a, String b) {
        return a != null && b != null && unquote(a).equals(unquote(b));
    }

    private static String quote(String text) {
        return "\"" + text + "\"";
    }

    private static String unquote(String ssid) {
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
