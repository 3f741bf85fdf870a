/*
 * Doublure de WiseFy (com.isupatches.wisefy), que le registre Maven ne sert pas : seuls les
 * membres appelés par Bel Ami, écrits sur le WifiManager d'Android.
 */
package com.isupatches.wisefy.callbacks;

public interface ConnectToNetworkCallbacks {
    void connectToNetworkWiseFyFailure(Integer failure);
    void connectedToNetwork();
    void failureConnectingToNetwork();
    void networkNotFoundToConnectTo();
}
