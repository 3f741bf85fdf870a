/*
 * Connects to one Wi-Fi network whose SSID and capability string arrive as intent extras. At
 * creation it picks a router picture from marker substrings in the SSID. On tap it registers the
 * network with WiseFy, using WPA2, WEP or open security chosen from the capabilities text, and
 * then asks WiseFy to connect. A successful connection stores a flag in the "wifi" preferences and
 * starts MainActivity. Each of the three failure callbacks shows an error, re-enables the button
 * and asks WiseFy to remove the network it just added.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.RemoveNetworkCallbacks;

import opteamit.com.belami.R;

public class WifiPasswordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);
        final ImageView photoBox = (ImageView)findViewById(R.id.imageView_photo_box);
        // Requires the launching intent to carry extras with a non-null "SSID". If no marker
        // substring matches, no image is set here.
        if(getIntent().getExtras().getString("SSID").contains("Livebox"))
        {
            photoBox.setImageResource(R.drawable.box_orange);
        }
        else if(getIntent().getExtras().getString("SSID").contains("Bbox"))
        {
            photoBox.setImageResource(R.drawable.box_bouygues);
        }
        else if(getIntent().getExtras().getString("SSID").contains("Freebox"))
        {
            photoBox.setImageResource(R.drawable.box_free);
        }
        else if(getIntent().getExtras().getString("SSID").contains("SFR"))
        {
            photoBox.setImageResource(R.drawable.box_sfr);
        }
        final Button btn_connect = (Button)findViewById(R.id.btn_wifi_connect);
        final WiseFy mWiseFy = new WiseFy.brains(getApplicationContext()).getSmarts();
        // The button starts enabled with its normal label; only the click handler changes that
        // state.
        btn_connect.setEnabled(true);
        btn_connect.setText("SE CONNECTER");
        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while a connection is pending so repeated taps cannot start overlapping
                // attempts. Every connect callback turns it back on.
                btn_connect.setEnabled(false);
                btn_connect.setText("PATIENTEZ...");
                EditText editText_password = (EditText) findViewById(R.id.editText_wifi);
                // "WPA" is tested before "WEP", so any capability string containing "WPA", such as
                // a WPA-only or mixed one, takes the WPA2 call. Open networks ignore the typed
                // password.
                if(getIntent().getExtras().getString("capabilities").contains("WPA"))
                    mWiseFy.addWPA2Network(getIntent().getExtras().getString("SSID"), editText_password.getText().toString());
                else if(getIntent().getExtras().getString("capabilities").contains("WEP"))
                    mWiseFy.addWEPNetwork(getIntent().getExtras().getString("SSID"), editText_password.getText().toString());
                else
                    mWiseFy.addOpenNetwork(getIntent().getExtras().getString("SSID"));
                // Connects by SSID with a wait limit of 40000 ms (40 s). The outcome arrives
                // through one of the four callbacks below.
                mWiseFy.connectToNetwork(getIntent().getExtras().getString("SSID"), 40000, new ConnectToNetworkCallbacks() {
                    @Override
                    public void connectedToNetwork() {
                        // Only the button reset is posted to the UI thread. The preference write
                        // and startActivity run on the thread that called back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_connect.setEnabled(true);
                                btn_connect.setText("SE CONNECTER");
                            }
                        });
                        // apply() writes the "wifi" flag asynchronously. This activity is not
                        // finished, so it stays beneath MainActivity.
                        SharedPreferences sharedPreferences = getSharedPreferences("wifi", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("wifi", true);
                        editor.apply();
                        Intent backToHomeIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(backToHomeIntent);
                    }

                    @Override
                    public void connectToNetworkWiseFyFailure(final Integer failure) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "ERREUR", Toast.LENGTH_SHORT).show();
                                btn_connect.setEnabled(true);
                                btn_connect.setText("SE CONNECTER");
                            }
                        });
                        // All four remove callbacks are empty, so whether the removal worked is
                        // ignored and the user is not told.
                        mWiseFy.removeNetwork(getIntent().getExtras().getString("SSID"), new RemoveNetworkCallbacks() { //Supprimer le réseaux en cas d'échec
                            @Override
                            public void removeNetworkWiseFyFailure(Integer state) {

                            }

                            @Override
                            public void failureRemovingNetwork() {

                            }

                            @Override
                            public void networkNotFoundToRemove() {

                            }

                            @Override
                            public void networkRemoved() {

                            }
                        });
                    }

                    @Override
                    public void failureConnectingToNetwork() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "ERREUR", Toast.LENGTH_SHORT).show();
                                btn_connect.setEnabled(true);
                                btn_connect.setText("SE CONNECTER");
                            }
                        });
                        // Removal is attempted even though the connection may have partly
                        // happened; the result is again ignored.
                        mWiseFy.removeNetwork(getIntent().getExtras().getString("SSID"), new RemoveNetworkCallbacks() { //Supprimer le réseaux en cas d'échec
                            @Override
                            public void removeNetworkWiseFyFailure(Integer state) {

                            }

                            @Override
                            public void failureRemovingNetwork() {

                            }

                            @Override
                            public void networkNotFoundToRemove() {

                            }

                            @Override
                            public void networkRemoved() {

                            }
                        });
                    }

                    @Override
                    public void networkNotFoundToConnectTo() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "ERREUR", Toast.LENGTH_SHORT).show();
                                btn_connect.setEnabled(true);
                                btn_connect.setText("SE CONNECTER");
                            }
                        });
                        // The network was added before connecting, so it is removed here too even
                        // though it was never found.
                        mWiseFy.removeNetwork(getIntent().getExtras().getString("SSID"), new RemoveNetworkCallbacks() { //Supprimer le réseaux en cas d'échec
                            @Override
                            public void removeNetworkWiseFyFailure(Integer state) {

                            }

                            @Override
                            public void failureRemovingNetwork() {

                            }

                            @Override
                            public void networkNotFoundToRemove() {

                            }

                            @Override
                            public void networkRemoved() {

                            }
                        });
                    }
                });
            }
        });
    }
}
