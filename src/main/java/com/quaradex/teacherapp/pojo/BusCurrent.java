/*
 * Maps the bus_current JSON into nested holders: BusCurrent has two Shift entries, each Shift has
 * two Assignment entries, and each Assignment has one BusDetails. Any level is null when its key
 * is absent, so a chain such as getMorning().getReal().getDetails() needs a null check at each
 * step.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The teacher's current bus: a "morning" and an "evening" entry, each with the "real" and the
 * "final" assignment, whose "details" carry the bus and route ids.
 */
public class BusCurrent {

    @SerializedName("morning")
    @Expose
    private Shift morning;
    @SerializedName("evening")
    @Expose
    private Shift evening;

    public Shift getMorning() {
        return morning;
    }

    public Shift getEvening() {
        return evening;
    }

    public static class Shift {
        @SerializedName("real")
        @Expose
        private Assignment real;
        /**
         * Named finalAssignment because final is a Java keyword; the annotation still maps the
         * JSON key "final".
         */
        @SerializedName("final")
        @Expose
        private Assignment finalAssignment;

        public Assignment getReal() {
            return real;
        }

        public Assignment getFinal() {
            return finalAssignment;
        }
    }

    public static class Assignment {
        @SerializedName("details")
        @Expose
        private BusDetails details;

        public BusDetails getDetails() {
            return details;
        }
    }

    public static class BusDetails {
        @SerializedName("bus_id")
        @Expose
        private String bus_id;
        @SerializedName("route_id")
        @Expose
        private String route_id;

        public String getBus_id() {
            return bus_id;
        }

        public String getRoute_id() {
            return route_id;
        }
    }
}
