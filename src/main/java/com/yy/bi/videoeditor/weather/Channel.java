/*
 * Holds a weather answer as a location plus a current observation wrapping a condition. All fields
 * are private and have getters only, so nothing here sets them. Each toString builds on the nested
 * ones, so printing a Channel prints the place and the condition text and temperature together.
 */
package com.yy.bi.videoeditor.weather;

/**
 * The weather answer (JSON, format=json) of WeatherRepository: the place and its current condition.
 */
public class Channel {
    private Location location;
    private CurrentObservation current_observation;

    public Location getLocation() {
        return location;
    }

    public CurrentObservation getCurrent_observation() {
        return current_observation;
    }

    @Override
    public String toString() {
        // A part that is not set prints as "null".
        return "Channel{location=" + location + ", current_observation=" + current_observation + "}";
    }

    public static class Location {
        private String city;
        private String region;
        private String country;

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getCountry() {
            return country;
        }

        @Override
        public String toString() {
            // Gives "city, region, country". A missing part prints as null.
            return city + ", " + region + ", " + country;
        }
    }

    public static class CurrentObservation {
        private Condition condition;

        public Condition getCondition() {
            return condition;
        }

        @Override
        public String toString() {
            // String.valueOf prints "null" instead of throwing when no condition is set.
            return String.valueOf(condition);
        }
    }

    public static class Condition {
        private String text;
        private String temperature;

        public String getText() {
            return text;
        }

        public String getTemperature() {
            return temperature;
        }

        @Override
        public String toString() {
            // Prints the text and then the temperature, separated by one space.
            return text + " " + temperature;
        }
    }
}
