/*
 * Delivers the Weather that CommonManager.getWeather builds, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Weather;

public interface GetWeatherListener {
    void onSuccess(Weather weather);
    void onFailure(String info);
}
