/*
 * Stand-in for the device's weather library and the weather server behind it, which can't be
 * had here. It serves a small city table of its own instead of the server's data.
 */
package com.motorola.weather.accuweather.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeatherCondition {

	public class WeatherResult {
		public String city;
		public Integer tempCurrent;
		public Integer tempHigh;
		public Integer tempLow;
		public Integer type;
		public String conditionTxt;
		public ArrayList<ForcastCondition> forcastList;
	}

	public class ForcastCondition {
		public Integer type;
		public String week;
		public String conditionTxt;
		public Integer tempHigh;
		public Integer tempLow;
	}

	public class CityInfo {
		public String mCity;
		public String mState;
		public String mcityCode;
	}

	/** One day of a city: condition type (0..44), its text, high and low in Celsius. */
	private static final class Day {
		final int type;
		final String text;
		final int high;
		final int low;

		Day(int type, String text, int high, int low) {
			this.type = type;
			this.text = text;
			this.high = high;
			this.low = low;
		}
	}

	private static final class City {
		final String code;
		final String name;
		final String state;
		final double latitude;
		final double longitude;
		final int current;
		final Day[] days;

		City(String code, String name, String state, double latitude, double longitude,
				int current, Day... days) {
			this.code = code;
			this.name = name;
			this.state = state;
			this.latitude = latitude;
			this.longitude = longitude;
			this.current = current;
			this.days = days;
		}
	}

	private static final City[] CITIES = {
		new City("EUR|DE|GM003|BERLIN", "Berlin", "DE", 52.52, 13.40, 9,
				new Day(7, "Cloudy", 11, 4), new Day(12, "Showers", 9, 3), new Day(1, "Sunny", 13, 5)),
		new City("NAM|US|CA|SAN FRANCISCO", "San Francisco", "CA", 37.77, -122.42, 17,
				new Day(11, "Fog", 19, 12), new Day(2, "Mostly Sunny", 21, 13), new Day(6, "Mostly Cloudy", 18, 12)),
		new City("NAM|US|CA|SAN DIEGO", "San Diego", "CA", 32.72, -117.16, 22,
				new Day(1, "Sunny", 25, 16), new Day(5, "Hazy Sunshine", 24, 15), new Day(30, "Hot", 31, 19)),
		new City("NAM|US|IL|CHICAGO", "Chicago", "IL", 41.88, -87.63, -3,
				new Day(22, "Snow", -1, -8), new Day(32, "Windy", 2, -5), new Day(19, "Flurries", 0, -6)),
		new City("ASI|JP|JA001|TOKYO", "Tokyo", "JP", 35.68, 139.69, 14,
				new Day(15, "Thunderstorms", 16, 10), new Day(18, "Rain", 15, 9), new Day(3, "Partly Sunny", 17, 8)),
	};

	/**
	 * The cities whose name starts with the text, ignoring case.
	 */
	public ArrayList<CityInfo> SearchCity(String text) {
		ArrayList<CityInfo> rv = new ArrayList<CityInfo>();
		String prefix = text.trim().toLowerCase(Locale.ROOT);
		for (City c : CITIES) {
			if (c.name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
				CityInfo info = new CityInfo();
				info.mCity = c.name;
				info.mState = c.state;
				info.mcityCode = c.code;
				rv.add(info);
			}
		}
		return rv;
	}

	/**
	 * Fills w with the weather of the city; tempUnit 0 gives Fahrenheit, otherwise Celsius.
	 * Returns -1 for an unknown city code.
	 */
	public int getWeather(String cityCode, Integer tempUnit, WeatherResult w) {
		for (City c : CITIES) {
			if (c.code.equals(cityCode)) {
				fill(c, tempUnit, w);
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Fills w with the weather of the city nearest to the coordinates. Returns -1 when they can't
	 * be read.
	 */
	public int getWeather(String latitude, String longitude, Integer tempUnit, WeatherResult w) {
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(latitude);
			lon = Double.parseDouble(longitude);
		} catch (NumberFormatException e) {
			return -1;
		}
		if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
			return -1;
		}
		City nearest = null;
		double best = Double.MAX_VALUE;
		for (City c : CITIES) {
			double dLat = c.latitude - lat;
			double dLon = (c.longitude - lon) * Math.cos(Math.toRadians(lat));
			double d = dLat * dLat + dLon * dLon;
			if (d < best) {
				best = d;
				nearest = c;
			}
		}
		fill(nearest, tempUnit, w);
		return 0;
	}

	private void fill(City c, Integer tempUnit, WeatherResult w) {
		w.city = c.name;
		w.tempCurrent = convert(c.current, tempUnit);
		w.tempHigh = convert(c.days[0].high, tempUnit);
		w.tempLow = convert(c.days[0].low, tempUnit);
		w.type = c.days[0].type;
		w.conditionTxt = c.days[0].text;
		w.forcastList = new ArrayList<ForcastCondition>();
		Calendar day = Calendar.getInstance();
		for (Day d : c.days) {
			ForcastCondition f = new ForcastCondition();
			f.type = d.type;
			f.week = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			f.conditionTxt = d.text;
			f.tempHigh = convert(d.high, tempUnit);
			f.tempLow = convert(d.low, tempUnit);
			w.forcastList.add(f);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private static int convert(int celsius, Integer tempUnit) {
		return (tempUnit != null && tempUnit == 0) ? Math.round(celsius * 9 / 5f + 32) : celsius;
	}
}
