/*
 * Holder for current weather. It keeps day and night weather picture addresses, a pm25 reading and
 * the current temperature, all strings. The night address can be set but has no getter.
 */
package com.daldarex.bean;

public class Weather {
	private String day_weather_url;
	private String night_weather_url;
	private String pm25;
	private String nowTemperature;
	public String getDay_weather_url() {
		return day_weather_url;
	}
	public void setDay_weather_url(String day_weather_url) {
		this.day_weather_url = day_weather_url;
	}
	public void setNight_weather_url(String night_weather_url) {
		this.night_weather_url = night_weather_url;
	}
	public String getPm25() {
		return pm25;
	}
	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
	public String getNowTemperature() {
		return nowTemperature;
	}
	public void setNowTemperature(String nowTemperature) {
		this.nowTemperature = nowTemperature;
	}
}
