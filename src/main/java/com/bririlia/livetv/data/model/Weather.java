/*
 * The Gson converter fills this straight from getWeather, matching the JSON keys address, main and
 * weather to fields by name. main.temp and weather.icon therefore sit in nested objects, and temp
 * stays text.
 */
package com.bririlia.livetv.data.model;

/**
 * Current weather of a city: where it is, the temperature text and the icon URL.
 */
public class Weather {
    private String address;
    private Main main;
    private Condition weather;

    public String getAddress() {
        return address;
    }

    public Main getMain() {
        return main;
    }

    public Condition getWeather() {
        return weather;
    }

    public static class Main {
        private String temp;

        public String getTemp() {
            return temp;
        }
    }

    public static class Condition {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
