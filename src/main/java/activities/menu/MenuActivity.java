/*
 * Drives the home menu. On creation it asks for missing runtime permissions, fetches and caches
 * the user id when none is stored, and starts or stops the overlay service according to a saved
 * flag. It also wires each category button either to an external package or to an in-app screen,
 * as the "edit" preferences choose. Each time the menu resumes it listens for local new-photo
 * broadcasts, refreshes the notification badge through a "user" request, shows the date and time,
 * and asks YahooWeather for GPS-based weather, which comes back through gotWeatherInfo. A battery
 * receiver opens BatteryActivity when the level falls below 5 and no AC or USB plug is reported.
 */
package activities.menu;

import activities.AideActivity;
import activities.BatteryActivity;
import activities.MainActivity;
import activities.PhotosContactsActivity;
import activities.SettingsActivity;

import mirovo.NotifsAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import opteamit.com.belami.AbonnementActivity;
import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONObject;

import overlay.OverlayShowingService;

import tools.JsonHTTPR;
import tools.PackageTools;
import tools.Request;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class MenuActivity extends Activity implements YahooWeatherInfoListener {
    /**
     * Static, so every MenuActivity instance shares it; each successful newphoto request replaces
     * its items with the latest unRead array.
     */
    static NotifsAdapter notifsadapter = new NotifsAdapter();
    /**
     * Static because tabletteIsConnected is static; it holds the last sticky battery intent that
     * method read.
     */
    static Intent intentBatteryChanger;
    ImageView img_meteo;
    TextView txt_meteo, txt_date, txt_hour;

    /**
     * Registering a null receiver for the battery action returns the current sticky battery intent
     * without subscribing, so this is a one-shot read. A plug value of -1 (extra absent) or any
     * plug type other than AC or USB gives false.
     */
    public static boolean tabletteIsConnected(Context context) {
        intentBatteryChanger = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int chargePlug = intentBatteryChanger.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        return (acCharge || usbCharge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        // The runtime permissions of the manifest that are not granted yet are asked for here;
        // onRequestPermissionsResult handles the answer.
        List<String> permissions = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                permissions.add(permission);
        }
        // Skipped when everything is already granted, and request code 1 is the only code this
        // class sends.
        if (!permissions.isEmpty())
            requestPermissions(permissions.toArray(new String[0]), 1);
        // The view with id imageView6 opens AbonnementActivity.
        findViewById(R.id.imageView6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AbonnementActivity.class);
                startActivity(intent);
            }
        });
        // "0" is the default for a missing key and means no user id is cached, so the "user"
        // endpoint is queried and its _id is stored. Later launches skip the request.
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        if (prefs.getString("id", "0").equals("0")) {
            Request.get(getApplicationContext(), "user", new JsonHTTPR(null) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                    // optString yields "" when _id is missing. That stores an empty id, which is
                    // not "0", so the request is not repeated on later launches.
                    editor.putString("id", response.optString("_id"));
                    editor.apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable a) {
                    super.onFailure(statusCode, headers, string, a);
                    // On a 403 the saved user, login and password are cleared in the separate
                    // "preferences" file, a toast is shown and MainActivity is started. Other
                    // failures only run the base handler.
                    if (statusCode == 403) {
                        SharedPreferences.Editor editor = MenuActivity.this.getSharedPreferences("preferences", MODE_PRIVATE).edit();
                        editor.putString("user", "");
                        editor.putString("login", "");
                        editor.putString("password", "");
                        editor.apply();
                        Toast.makeText(MenuActivity.this.getApplicationContext(), "VOTRE COMPTE EST BLOQU\u00c9", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MenuActivity.this.getApplicationContext(), MainActivity.class);
                        MenuActivity.this.startActivity(intent);
                    }
                }
            });
        }

        // The "edit" file holds the user's menu customisation. Its telecommande flag decides
        // whether OverlayShowingService runs, and stopping a service that is not running has no
        // effect.
        SharedPreferences prefs_edit = getSharedPreferences("edit", MODE_PRIVATE);
        if (prefs_edit.getBoolean("telecommande", false)) {
            startService(new Intent(this, OverlayShowingService.class));
        } else {
            this.stopService(new Intent(this, OverlayShowingService.class));
        }
        img_meteo = (ImageView)findViewById(R.id.imageView);
        txt_meteo = (TextView)findViewById(R.id.txt_meteo);
        txt_date = (TextView)findViewById(R.id.txt_date);
        txt_hour = (TextView)findViewById(R.id.txt_hour);
        ImageView jouer_img = (ImageView)findViewById(R.id.jouer_img);
        ImageView regarder_img = (ImageView)findViewById(R.id.regarder_img);
        ImageView lire_ecouter_img = (ImageView)findViewById(R.id.lire_ecouter_img);
        ImageView communiquer_img = (ImageView)findViewById(R.id.communiquer_img);
        ImageView decouvrir_img = (ImageView)findViewById(R.id.decouvrir_img);

        // For each category, a checked box makes the button launch the package named in the
        // matching editText_logo_* value; otherwise the built-in submenu opens. These values are
        // read once here, so later changes apply only when the activity is created again.
        final Boolean get_checkbox_logo_jouer = prefs_edit.getBoolean("check_logo_jouer", false);
        final Boolean get_checkbox_logo_regarder = prefs_edit.getBoolean("check_logo_regarder", false);
        final Boolean get_checkbox_logo_decouvrir = prefs_edit.getBoolean("check_logo_decouvrir", false);
        final Boolean get_checkbox_logo_lire_ecouter = prefs_edit.getBoolean("check_logo_lire_ecouter", false);
        final Boolean get_checkbox_logo_communiquer = prefs_edit.getBoolean("check_logo_communiquer", false);

        final String get_editText_logo_jouer = prefs_edit.getString("editText_logo_jouer", null);
        final String get_editText_logo_regarder = prefs_edit.getString("editText_logo_regarder", null);
        final String get_editText_logo_decouvrir = prefs_edit.getString("editText_logo_decouvrir", null);
        final String get_editText_logo_lire_ecouter = prefs_edit.getString("editText_logo_lire_ecouter", null);
        final String get_editText_logo_communiquer = prefs_edit.getString("editText_logo_communiquer", null);

        // change TOP images
        final String get_top_images_jouer = prefs_edit.getString("editText_logo_jouer_img", null);
        final String get_top_images_regarder = prefs_edit.getString("editText_logo_regarder_img", null);
        final String get_top_images_decouvrir = prefs_edit.getString("editText_logo_decouvrir_img", null);
        final String get_top_images_lire_ecouter = prefs_edit.getString("editText_logo_lire_ecouter_img", null);
        final String get_top_images_communiquer = prefs_edit.getString("editText_logo_communiquer_img", null);
        // imgModif maps a stored image name to a drawable id. A result of 0 keeps the layout's
        // default picture. It is called twice per slot: once to test the id and once to set it.
        if (SettingsActivity.imgModif(get_top_images_jouer) != 0)
            jouer_img.setImageResource(SettingsActivity.imgModif(get_top_images_jouer));
        if (SettingsActivity.imgModif(get_top_images_regarder) != 0)
            regarder_img.setImageResource(SettingsActivity.imgModif(get_top_images_regarder));
        if (SettingsActivity.imgModif(get_top_images_lire_ecouter) != 0)
            lire_ecouter_img.setImageResource(SettingsActivity.imgModif(get_top_images_lire_ecouter));
        if (SettingsActivity.imgModif(get_top_images_communiquer)!= 0)
            communiquer_img.setImageResource(SettingsActivity.imgModif(get_top_images_communiquer));
        if (SettingsActivity.imgModif(get_top_images_decouvrir) != 0)
            decouvrir_img.setImageResource(SettingsActivity.imgModif(get_top_images_decouvrir));

        findViewById(R.id.button_jouer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (get_checkbox_logo_jouer)
                    PackageTools.launchPackage(getApplicationContext(), get_editText_logo_jouer);
                else{
                    Intent intent = new Intent(MenuActivity.this, JouerActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.button_regarder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (get_checkbox_logo_regarder)
                    PackageTools.launchPackage(getApplicationContext(), get_editText_logo_regarder);
                else{
                    Intent intent = new Intent(MenuActivity.this, RegarderActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.button_lire_ecouter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (get_checkbox_logo_lire_ecouter)
                    PackageTools.launchPackage(getApplicationContext(), get_editText_logo_lire_ecouter);
                else{
                    Intent intent = new Intent(MenuActivity.this, LireEcouterActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.button_decouvrir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (get_checkbox_logo_decouvrir)
                    PackageTools.launchPackage(getApplicationContext(), get_editText_logo_decouvrir);
                else{
                    Intent intent = new Intent(MenuActivity.this, DecouvrirActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Travail has no launcher override and always opens TravailActivity; Aide below works the
        // same way.
        findViewById(R.id.button_travail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, TravailActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_communiquer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (get_checkbox_logo_communiquer)
                    PackageTools.launchPackage(getApplicationContext(), get_editText_logo_communiquer);
                else{
                    Intent intent = new Intent(MenuActivity.this, CommuniquerActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.button_aide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, AideActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.button_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens whatever camera app answers the still-image action, if there is one.
                Intent cam = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                if (cam.resolveActivity(getPackageManager()) != null) startActivity(cam);
            }
        });
        // The battery is watched for the menu's whole life: the sticky battery state is replayed
        // once here, not on each return to the menu. onDestroy unregisters it.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) return true;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-attaches the badge's click handler and refreshes the badge from the "user" endpoint. The
     * badge blinks when either unRead or unReadComm is non-empty. For example, unRead of length 0
     * and unReadComm of length 2 still shows it, while notifsadapter only receives unRead.
     */
    public void newphoto(Context con)
    {
        Log.d("GROSBUGLOC", "newPhoto");
        final ImageView img_notification = (ImageView)findViewById(R.id.imageView_notification);
        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PhotosContactsActivity.class);
                startActivity(intent);
            }
        });
        Request.get(con, "user", new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                notifsadapter.setItems(response.optJSONArray("unRead"));
                if ((response.optJSONArray("unRead").length() > 0) || (response.optJSONArray("unReadComm").length() > 0)) {
                    img_notification.setVisibility(View.VISIBLE);
                    // Alpha goes from 0.85 to 0.2 in 1000 ms, then REVERSE plays it back,
                    // repeating without end, so one full blink cycle lasts 2 seconds.
                    Animation anim = new AlphaAnimation(0.85f, 0.2f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    img_notification.startAnimation(anim);
                } else
                    img_notification.setVisibility(View.INVISIBLE);

            }

            // The three onFailure overloads cover string, JSON-array and JSON-object error bodies;
            // each hides the badge.
            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable a) {
                img_notification.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable a, JSONArray array) {
                img_notification.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable a, JSONObject object) {
                img_notification.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        newphoto(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregistration in onPause, so new-photo broadcasts are handled only
        // while the menu is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcastReceivers.NewPhoto");
        LocalBroadcastManager.getInstance(this).registerReceiver(newPhotoReceiver, intentFilter);
        newphoto(getApplicationContext());

        Date cal = new Date();

        // Long date style in the French locale, upper-cased before display.
        DateFormat datecal = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.FRANCE);

        txt_date.setText(datecal.format(cal).toUpperCase());

        Calendar c = Calendar.getInstance();
        // HH:mm is a 24-hour clock read once per resume, so the shown time does not advance while
        // the menu stays open.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");

        String formattedDate = df.format(c.getTime());
        txt_hour.setText(formattedDate);
        // The request is asynchronous. This activity is passed as the listener, so the result
        // arrives in gotWeatherInfo, with icon download switched on first.
        YahooWeather mYahooWeather = YahooWeather.getInstance();
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newPhotoReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBatInfoReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // For Back this returns false without calling super, so Back does not close the menu here;
        // other keys get the default handling.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, msg);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the answer is checked. If it was denied, the same permission
        // list is requested again with the same request code.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("perm", "Permission: " + permissions[0] + "was " + grantResults[0]);
        } else
            requestPermissions(permissions, requestCode);

    }

    /**
     * Receives the local "broadcastReceivers.NewPhoto" action registered in onResume; each
     * broadcast re-runs newphoto.
     */
    BroadcastReceiver newPhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GCM", "NEWPHOTO");
            newphoto(getApplicationContext());

        }
    };

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing level extra defaults to 0, which counts as low. With the value 3 and no AC
            // or USB plug, BatteryActivity starts, and it starts again on each later battery
            // broadcast while both conditions hold.
            final int level = intent.getIntExtra("level", 0);
            if (level < 5) {
                if(!tabletteIsConnected(getApplicationContext()))
                    startActivity(new Intent(MenuActivity.this, BatteryActivity.class));
            }
        }};


    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        Log.d("meteo error", errorType + "");
        if(weatherInfo != null) {
            Picasso.with(getApplicationContext()).load(weatherInfo.getCurrentConditionIconURL()).into(img_meteo);
            txt_meteo.setText(weatherInfo.getCurrentTemp() + "\u00baC");
        }

    }
}
