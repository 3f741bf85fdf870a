/*
 * Doublure de yweathergetter4a (zh.wang.android.yweathergetter4a), que le registre Maven ne sert
 * pas : seuls les membres appelés par Bel Ami. La météo vient du service dont l'adresse est le
 * réglage weather_url de l'application (la doublure de stubs/ sur cette machine).
 */
package zh.wang.android.yweathergetter4a;

public interface YahooWeatherInfoListener {
    void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}
