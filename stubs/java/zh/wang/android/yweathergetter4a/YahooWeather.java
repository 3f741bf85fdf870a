/*
 * Doublure de yweathergetter4a (zh.wang.android.yweathergetter4a), que le registre Maven ne sert
 * pas : seuls les membres appelés par Bel Ami. La météo vient du service dont l'adresse est le
 * réglage weather_url de l'application (la doublure de stubs/ sur cette machine).
 */
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooWeather {

    public enum ErrorType {
        NoLocation,
        ConnectionFailed,
        ParsingFailed
    }

    private static YahooWeather instance;

    private boolean needDownloadIcons;

    public static YahooWeather getInstance() {
        if (instance == null) {
            instance = new YahooWeather();
        }
        return instance;
    }

    /** Sans les icônes, getCurrentConditionIconURL rend null. */
    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    /**
     * Météo de la dernière position connue ; la réponse arrive sur le fil principal, null avec
     * la cause quand il n'y a pas de position ou pas de réponse.
     */
    public void queryYahooWeatherByGPS(Context context, final YahooWeatherInfoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Location location = lastKnownLocation(context);
        if (location == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.gotWeatherInfo(null, ErrorType.NoLocation);
                }
            });
            return;
        }
        // Unlike the library, which asks Yahoo's weather service, this stub needs a weather_url
        // string resource; without one getIdentifier gives 0 and getString throws
        // Resources.NotFoundException.
        int setting = context.getResources().getIdentifier("weather_url", "string", context.getPackageName());
        final String url = context.getString(setting) + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        final boolean icons = needDownloadIcons;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherInfo info = null;
                ErrorType error = null;
                try {
                    JSONObject answer = new JSONObject(download(url));
                    // The answer must be JSON with an integer temp, else ParsingFailed.
                    info = new WeatherInfo(answer.getInt("temp"), icons ? answer.optString("icon", null) : null);
                } catch (IOException e) {
                    error = ErrorType.ConnectionFailed;
                } catch (JSONException e) {
                    error = ErrorType.ParsingFailed;
                }
                final WeatherInfo result = info;
                final ErrorType errorType = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.gotWeatherInfo(result, errorType);
                    }
                });
            }
        }).start();
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
