/*
 * Doublure de WiseFy (com.isupatches.wisefy), que le registre Maven ne sert pas : seuls les
 * membres appelés par Bel Ami, écrits sur le WifiManager d'Android.
 */
package com.isupatches.wisefy.callbacks;

import android.net.wifi.ScanResult;

import java.util.List;

public interface GetNearbyAccessPointsCallbacks {
    void getNearbyAccessPointsWiseFyFailure(Integer state);
    void retrievedNearbyAccessPoints(List<ScanResult> scanResults);
}
