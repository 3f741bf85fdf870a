/*
 * Lists nearby Wi-Fi networks and opens a password screen for the one tapped. updateWifi runs on
 * every resume and on each tap of the refresh button. It enables Wi-Fi, hides the list, and asks
 * WiseFy for nearby access points. When the callback returns, it rebuilds the RecyclerView from
 * the scan results. The touch listener it installs reads the same itemsData list that backs the
 * adapter, so a tapped position maps to the matching network's SSID and capabilities.
 */
package activities;

import mirovo.WifiAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.GetNearbyAccessPointsCallbacks;

import java.util.ArrayList;
import java.util.List;

import models.WifiModel;

import opteamit.com.belami.R;
import opteamit.com.belami.RecyclerItemTouchListener;

public class WifiActivity extends Activity {
    /**
     * Holds the listener added by the latest successful refresh so the next refresh can detach it.
     * It is null until the first scan result arrives.
     */
    private RecyclerItemTouchListener touchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        findViewById(R.id.btn_wifi_actualiser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onResume directly, so a tap on the refresh button goes through the same
                // updateWifi path as coming back to the screen.
                onResume();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWifi();
    }

    public void updateWifi() {
        final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_wifi);
        // A new WiseFy instance is built on every refresh, from the application context rather
        // than the activity.
        final WiseFy mWiseFy = new WiseFy.brains(getApplicationContext()).getSmarts();
        mWiseFy.enableWifi();
        // The list stays hidden while the scan runs. Both callbacks make it visible again, whether
        // the scan succeeds or fails.
        recyclerView.setVisibility(View.INVISIBLE);
        mWiseFy.getNearbyAccessPoints(true, new GetNearbyAccessPointsCallbacks() {
            @Override
            public void getNearbyAccessPointsWiseFyFailure(Integer state) {
                // View changes and toasts are posted with runOnUiThread because the callback is
                // not assumed to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        Toast.makeText(WifiActivity.this, "IMPOSSIBLE DE RECUPERER LA LISTE DES WIFIS", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void retrievedNearbyAccessPoints(final List<ScanResult> scanResults) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        Toast.makeText(WifiActivity.this, "LISTE ACTUALISÉE", Toast.LENGTH_SHORT).show();
                        // Declared final because the item listener below captures it. Position n
                        // in this list is row n in the adapter, not index n in scanResults.
                        final ArrayList<WifiModel> itemsData = new ArrayList<>();
                        for (int i = 0; i < scanResults.size(); i++) {
                            // Hidden networks with a null or empty SSID are skipped, so the list
                            // can be shorter than scanResults.
                            if (scanResults.get(i).SSID != null && !scanResults.get(i).SSID.equals("")) {
                                // The four substring checks are tried in order and the first match
                                // wins. For example, an SSID containing both the first and the
                                // fourth marker gets only the first label. The label appears only
                                // in the second constructor argument; the first argument stays the
                                // raw SSID used for connecting.
                                if (scanResults.get(i).SSID.contains("Livebox")) {
                                    itemsData.add(new WifiModel(scanResults.get(i).SSID, scanResults.get(i).SSID + " (Orange)", scanResults.get(i).capabilities));
                                } else if (scanResults.get(i).SSID.contains("Bbox")) {
                                    itemsData.add(new WifiModel(scanResults.get(i).SSID, scanResults.get(i).SSID + " (Bouygues)", scanResults.get(i).capabilities));
                                } else if (scanResults.get(i).SSID.contains("Freebox")) {
                                    itemsData.add(new WifiModel(scanResults.get(i).SSID, scanResults.get(i).SSID + " (Freebox)", scanResults.get(i).capabilities));
                                } else if (scanResults.get(i).SSID.contains("SFR")) {
                                    itemsData.add(new WifiModel(scanResults.get(i).SSID, scanResults.get(i).SSID + " (SFR)", scanResults.get(i).capabilities));
                                } else {
                                    itemsData.add(new WifiModel(scanResults.get(i).SSID, scanResults.get(i).SSID, scanResults.get(i).capabilities));
                                }
                            }
                        }
                        // A new adapter and layout manager replace the old ones on each refresh,
                        // so the previous list is dropped rather than merged.
                        WifiAdapter adapter = new WifiAdapter(itemsData);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The previous refresh's listener is removed, so a tap reads this
                        // refresh's itemsData list and no older one.
                        recyclerView.removeOnItemTouchListener(touchListener);
                        recyclerView.addOnItemTouchListener(
                                touchListener = new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent pwdIntent = new Intent(getApplicationContext(), WifiPasswordActivity.class);
                                        // The extra keys "SSID" and "capabilities" are the ones
                                        // WifiPasswordActivity reads back.
                                        pwdIntent.putExtra("SSID", itemsData.get(position).getSSID());
                                        pwdIntent.putExtra("capabilities", itemsData.get(position).getCapabilities());
                                        startActivity(pwdIntent);
                                    }
                                })
                        );
                    }
                });
            }
        });
    }
}
